/*
 * Configures each digital unit other than DU-1 through the MO framework. For each unit it adds the
 * unit's slot to the DU_Extension SwAllocation, then, depending on the unit's InterPiuLink need
 * and on earlier units, links the slot to slot 1 with an InterPiuLink MO, gives it a PlugInUnit MO
 * of the SLAVE_DU PiuType, or does neither. execute is the entry point: it runs createExtendedPiu,
 * which loops over the DigitalEquipmentData units and calls createExtendedPlugInUnit for each, and
 * then setAutoConfigurationAllowed. Slot and link work runs in a fresh transaction per unit that
 * is committed at once, while the PiuType lookup, PlugInUnit creation and ManagedElementData
 * change use the caller's coordinator. init and setDigitalEquipmentData must be called before
 * execute, and PiuType installation waits on a confirmation callback delivered through the
 * PiuTypeInstallListener methods.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment;

import se.elnolia.cello.equipment.intma.PiuTypeAccess;
import se.elnolia.cello.managedelement.ManagedElementDataMo;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.swmanagement.ConfigurationVersionMo;
import se.elnolia.cello.swmanagement.PiuTypeMo;
import se.elnolia.cello.swmanagement.SwAllocationMo;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.cello.upgradepackage.main.interfaces.InstallRejectReason;
import se.elnolia.cello.upgradepackage.main.interfaces.PiuTypeInstallListener;
import se.elnolia.cello.upgradepackage.main.interfaces.PiuTypeInstallSupport;
import se.elnolia.cello.upgradepackage.main.interfaces.PiuTypeInstallSupportAdaptor;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradePackageMo;
import se.elnolia.crbs.cat.mao.rbsconfiguration.AbstractRbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationUnlockHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.DigitalEquipmentData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactoryImpl;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * The Helper class configuring the digital units other than DU-1. Inter PIU links are created for
 * the units that are connected to DU-1.
 * 
 */
public class ExtendedPlugInUnitHelper extends AbstractRbsConfigurationHelper implements TransactionPackage,
        PiuTypeInstallListener {

    /**
     * Resolved by name through loadClass at class initialization; it supplies the logger name and
     * the class argument of each trace call in this class.
     */
    private static final Class THIS_CLASS = loadClass("se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.ExtendedPlugInUnitHelper");

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * This is set only by configureSwAllocationAndRepertoires, which runs for DU-2 or for the first
     * extended unit handled. Until then it is null.
     */
    private SwAllocationMo duSwa; // Lazy initialization
    /**
     * Repository used for all LDN lookups in this class; set in init.
     */
    private MoRepositoryWrapper aMoRepository;
    /**
     * Factory manager used to look up the InterPiuLink, SwAllocation and PlugInUnit factories by
     * class name; set in init.
     */
    private MoFactoryMgrWrapper aFactoryMgr;
    /**
     * Cached Equipment=1 MO, filled on first need by findEquipment and used as the parent of every
     * InterPiuLink MO.
     */
    protected ManagedObject equipmentMo = null;
    /**
     * Compared with the coordinator's transaction ID so the SwAllocation and repertoire setup runs
     * at most once per transaction.
     */
    private int swAllocAndRepsConfigured = -1; // Id of the transaction that configured them, -1 if none
    /**
     * Source of the unit list and of the per-unit InterPiuLink decision; it must be set through
     * setDigitalEquipmentData before execute runs.
     */
    private DigitalEquipmentData digitalEquipmentData;
    /**
     * RbsConfigurationHelper fetched from the shared context in init; used to record a fault
     * reason when ManagedElementData cannot be changed.
     */
    private RbsConfigurationHelper helper;

    // This variable indicate the valide of installPiuType operation return result
    private volatile boolean installPiuTypeConfirmed;

    private static final String MANAGED_ELEMENT_LDN = "ManagedElement=1";

    /**
     * LDN read by isUpgradeOngoing to reach the current UpgradePackage and its state.
     */
    private static final String CONFIGURATION_VERSION_LDN = "ManagedElement=1,SwManagement=1,ConfigurationVersion=1";

    /**
     * Install service used by installPiuType; init sets it to
     * PiuTypeInstallSupportAdaptor.instance(), and when it is null the install step and its wait
     * are skipped.
     */
    private PiuTypeInstallSupport installAdaptor;

    /**
     * lmFilesInstallState value that counts as installed; any other value triggers installPiuType
     * unless an upgrade is in progress.
     */
    private static final int INSTALLED = 2;

    // The number of trying to wait the worker thread send back confirm/reject result
    private int MAX_INSTALLPIUTYPE_TRYING = 30;

    // The time sleep using to wait the worker thread send back confirm/reject result
    private int SLEEP_TIME = 10000;

    /* This tell if ExtendedPlugInUnitHelper has created InterPiuLink mo instance or not. */
    public static boolean hasInterPiuLink = false;

    /**
     * Replaces the install service. Because init assigns PiuTypeInstallSupportAdaptor.instance(),
     * a value set before init is overwritten, so this has to be called after init to take effect.
     */
    public void setInstallAdaptor(PiuTypeInstallSupport adaptor) {

        this.installAdaptor = adaptor;
    }

    /**
     * Sets the milliseconds slept between polls in installPiuType; with the default of 10000 and
     * the default limit of 30 the wait can reach 31 sleeps, about 310 seconds.
     */
    public void setSleepTime(int sleepTime) {

        this.SLEEP_TIME = sleepTime;
    }

    /**
     * Sets the poll limit; the loop in installPiuType runs while its counter is at most this
     * value, so a limit of n allows up to n + 1 sleeps.
     */
    public void setMaxInstallPIUTypeTrying(int maxTrying) {

        this.MAX_INSTALLPIUTYPE_TRYING = maxTrying;
    }

    /**
     * Sets the digital equipment data used to create the extended plug-in units.
     * 
     * @param inDigitalEquipmentData
     */
    public void setDigitalEquipmentData(final DigitalEquipmentData inDigitalEquipmentData) {
        this.digitalEquipmentData = inDigitalEquipmentData;
    }

    /**
     * Initialize the Helper acquiring the required components from the GenericMao context.
     * 
     * @param aGenericMaoContext
     *            the GenericMao context
     * @param aRbsConfiguration
     *            the MO to configure.
     *@param aRbsConfigurationContext
     *            the context shared by all the helper.
     * 
     */
    protected void init(GenericMaoContext aGenericMaoContext, RbsConfigurationMao aRbsConfiguration,
            RbsConfigurationContext aRbsConfigurationContext) {
        // The parent init must run first so genericMaoContext and rbsConfigurationContext are
        // available to the lookups below.
        super.init(aGenericMaoContext, aRbsConfiguration, aRbsConfigurationContext);
        aMoRepository = genericMaoContext.getMoRepositoryWrapper();
        aFactoryMgr = genericMaoContext.getMoFactoryMgrWrapper();
        helper = (RbsConfigurationHelper) rbsConfigurationContext.getHelper(se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper.class);
        installAdaptor = PiuTypeInstallSupportAdaptor.instance();
    }

    /**
     * This method checks what unitId is given, and does the appropriate configuration for it
     * 
     * @param identity
     *            the name of the extenstion card
     * @param coordinator
     *            used to operate in the same transaction.
     * @throws MoAccessException
     * @throws RbsConfigurationFailedException
     */
    protected void createExtendedPlugInUnit(String identity, Coordinator coordinator) throws MoAccessException {
        ManagedObject slot;
        if (identity != null) {
            logger.traceEnter(THIS_CLASS, "createExtendedPlugInUnit() identity=" + identity);
        } else {
            logger.traceEnter(THIS_CLASS, "createExtendedPlugInUnit() identity=null");
        }
        // Only identities beginning with DU are handled; anything else records a site equipment
        // fault reason on the helper and throws.
        if (identity.startsWith("DU")) {
            // The slot comes from the text after the first dash, e.g. DU-3 resolves
            // ManagedElement=1,Equipment=1,Subrack=1,Slot=3.
            slot = getSlot(identity);
            Control control;
            // Separate transaction for adding the slot and the inter PIU link
            Coordinator extCoordinator;
            try {
                // A new transaction is created with argument 0 for this unit, so the slot addition
                // and any InterPiuLink are committed on their own, apart from the caller's
                // coordinator.
                TransactionFactory transFact = TransactionServicesFactoryImpl.getInstance().getCppTransactionFactory();
                control = transFact.create(0);
                extCoordinator = control.getCoordinator();
                // DU-2, or any unit met while duSwa is still unset, triggers setup of the
                // DU_Extension SwAllocation and its repertoires. It must run before actionAddSlot,
                // because duSwa is assigned only by that setup.
                if (identity.equals("DU-2") || duSwa == null) {
                    configureSwAllocationAndRepertoires(extCoordinator);
                }
                // Adds the slot to the DU_Extension SwAllocation inside the per-unit transaction.
                duSwa.actionAddSlot(slot, extCoordinator);
            } catch (TransactionRolledBackException ex) {
                // A rolled-back transaction ends this unit with an exception, which propagates out
                // of the loop in createExtendedPiu and stops the remaining units.
                throw new RbsConfigurationFailedException("Cannot Add Slot, TransactionRolledBackException",
                        ex.getMessage());
            }

            //start ant set inter piu link
            if ((digitalEquipmentData.checkInterPiuLinkToDU1(identity))) {
                // the extended piu in this slot needs connection to DU-1
                createAntSetInterPiuLink(identity, slot, extCoordinator);
                // Static and shared by all instances: once set, later units in the same
                // createExtendedPiu run that need no link take the commit-only branch below and
                // get no PlugInUnit MO.
                hasInterPiuLink = true;

                try {
                    // Commits the slot addition and the new link together.
                    control.getTerminator().commit();
                } catch (TransactionRolledBackException e) {
                    throw new RbsConfigurationFailedException("Cannot commit transaction, TransactionRolledBackException",
                            e.getMessage());
                } catch (InactiveTransactionException e) {
                    // If commit reports the transaction as inactive, a rollback is tried; either
                    // way the method ends with an exception.
                    try {
                        control.getTerminator().rollback();
                    } catch (InactiveTransactionException ie) {
                        throw new RbsConfigurationFailedException("Cannot Add Slot, TransactionRolledBackException",
                                ie.getMessage());
                    }
                    throw new RbsConfigurationFailedException("Cannot commit add slot", e.getMessage());
                }
                //end inter piu line

            } else if (!hasInterPiuLink) {
                // Reached only while no unit in this run has needed an InterPiuLink. The slot
                // addition is committed first; the PiuType and PlugInUnit steps that follow run in
                // the caller's coordinator instead.
                try {
                    control.getTerminator().commit();
                } catch (TransactionRolledBackException e) {
                    throw new RbsConfigurationFailedException("Cannot commit transaction, TransactionRolledBackException",
                            e.getMessage());
                } catch (InactiveTransactionException e) {
                    try {
                        control.getTerminator().rollback();
                    } catch (InactiveTransactionException ie) {
                        throw new RbsConfigurationFailedException("Cannot Add Slot, TransactionRolledBackException",
                                ie.getMessage());
                    }
                    throw new RbsConfigurationFailedException("Cannot commit add slot", e.getMessage());
                }
                //Get the slave DU Piu type MO
                PiuTypeAccess slavePiuType = PiuTypeFinder.findPiuType("SLAVE_DU", aMoRepository, coordinator);
                // A missing PiuType stops this unit with an exception after its slot addition is
                // already committed.
                if (slavePiuType == null) {
                    String errMsg = "Cannot get PiuType for extended PlugInUnit, the PiuType is null.";
                    throw new RbsConfigurationFailedException(
                            "Cannot get PiuType for extended PlugInUnit, the PiuType is null.");
                }
                // Installation is started only when the state is not INSTALLED and
                // isUpgradeOngoing returns false; for example, a state other than 2 while the
                // upgrade state is 3 skips installation.
                int lmFilesInstalledState = slavePiuType.getLmFilesInstallState(null);
                if (lmFilesInstalledState != INSTALLED && !isUpgradeOngoing()) {
                    installPiuType((PiuTypeMo) slavePiuType);
                }

                // Created under the slot in the caller's coordinator; an existing PlugInUnit for
                // this identity is left in place.
                createExtendedPlugInUnitMo(slot, slavePiuType, identity, coordinator);
            } else {
                // A link was created for an earlier unit in this run and this unit needs none, so
                // only the slot addition is committed.
                logger.traceDebug(THIS_CLASS, "createExtendedPlugInUnit(): hasInterPiuLink = true");
                try {
                    control.getTerminator().commit();
                } catch (TransactionRolledBackException e) {
                    throw new RbsConfigurationFailedException("Cannot commit transaction, TransactionRolledBackException",
                            e.getMessage());
                } catch (InactiveTransactionException e) {
                    try {
                        control.getTerminator().rollback();
                    } catch (InactiveTransactionException ie) {
                        throw new RbsConfigurationFailedException("Cannot Add Slot, TransactionRolledBackException",
                                ie.getMessage());
                    }
                    throw new RbsConfigurationFailedException("Cannot commit add slot", e.getMessage());
                }
            }

            logger.traceReturn(THIS_CLASS, "createExtendedPlugInUnit()");
        } else {
            // Reached for any identity that does not start with DU.
            final String errorMessage = "Can not configure extended plugInUnit with id " + identity
                    + ". Unknown type.";
            ((RbsConfigurationHelper) rbsConfigurationContext
                    .getHelper(se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper.class)).setFaultReason(
                            RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, "Site Equipment failure",
                            errorMessage);
            throw new RbsConfigurationFailedException(errorMessage);
        }

    }

    /**
     * Starts LM file installation for a PiuType and blocks until the confirmation callback arrives
     * or the poll limit is reached. A null PiuType, or a null installAdaptor, returns without
     * starting anything or waiting.
     */
    public void installPiuType(final PiuTypeMo piuTypeMo) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "installPiuType()");
        if (piuTypeMo == null) {
            logger.traceDebug(THIS_CLASS, "piuTypeMo is null -> installPiuType() return");
            return;
        }
        // Read only for the trace below; the caller has already decided that installation is
        // needed.
        int lmFilesInstalledState = piuTypeMo.getLmFilesInstallState(null);
        logger.traceDebug(THIS_CLASS, "SW download (lmFilesInstalledState=" + lmFilesInstalledState + ")");

        if (installAdaptor != null) {
            logger.traceDebug(THIS_CLASS, "Found PiuTypeMo instance: " + piuTypeMo.getLocalDistinguishedName());
            // this is passed as the PiuTypeInstallListener, so the outcome arrives through
            // installPiuTypeConfirmed or one of the installPiuTypeRejected methods, and the action
            // id is only logged.
            int actionId = installAdaptor.installPiuType(piuTypeMo, this);
            logger.traceDebug(THIS_CLASS, "installPiuType triggered. actionId=" + actionId);

            //check install state
            int installedState = piuTypeMo.getLmFilesInstallState(null);
            logger.traceDebug(THIS_CLASS, "piuType installedState=" + installedState);

            int i = 0;
            try {
                // With the defaults the counter runs 0 through 30, so at most 31 sleeps of 10000
                // ms. A rejection callback does not set the flag, so after a rejection the loop
                // still waits until the limit.
                while (installPiuTypeConfirmed == false && i <= MAX_INSTALLPIUTYPE_TRYING) {
                    logger.traceDebug(THIS_CLASS, i + ". installPiuTypeConfirmed=" + installPiuTypeConfirmed);
                    Thread.sleep(SLEEP_TIME);
                    i++;

                }
            } catch (InterruptedException ie) {
                // An interrupt ends the wait early; the method then continues to the timeout check
                // and returns normally.
                logger.traceAbnormal(THIS_CLASS, "Thread interrupted when sleeping." + ie);
            }

            logger.traceDebug(THIS_CLASS, "InstallPiuType(): *** installPiuTypeConfirmed=" + installPiuTypeConfirmed);

            // After a full timeout the counter stands at the limit plus one, which meets this
            // check; the outcome is only logged, no exception is thrown, and the caller goes on to
            // create the PlugInUnit.
            if (i >= MAX_INSTALLPIUTYPE_TRYING) {
                logger.traceDebug(THIS_CLASS, "InstallPiuType(): *** Exceed max time" + MAX_INSTALLPIUTYPE_TRYING
                        + "for waiting installPiuTypeConfirmed");
            }
        }

        logger.traceReturn(THIS_CLASS, "installPiuType()");
    }

    /**
     * Checks if an upgrade is currently ongoing depending on upgradeState indicator.
     * 
     * @return true if the upgrade state is 2 or 3, otherwise false.
     * 
     * @throws MoAccessException
     */
    private boolean isUpgradeOngoing() throws MoAccessException {
        // Follows ConfigurationVersion=1 to its current UpgradePackage and reads that package's
        // state.
        ConfigurationVersionMo cvMo = (ConfigurationVersionMo) genericMaoContext.getMoRepositoryWrapper().lookup(
                CONFIGURATION_VERSION_LDN);
        logger.traceDebug(THIS_CLASS,
                "Check that ConfigurationVersionMo is not null: " + (cvMo != null ? true : false));
        // Starts at -1, so a missing ConfigurationVersion MO or a missing current UpgradePackage
        // counts as no upgrade.
        int upgradeState = -1;

        if (cvMo != null) {
            UpgradePackageMo upgradePackageMo = (UpgradePackageMo) cvMo.getCurrentUpgradePackage(null);
            logger.traceDebug(THIS_CLASS,
                    "Check that UpgradePackageMo is not null: " + (upgradePackageMo != null ? true : false));

            if (upgradePackageMo != null) {
                upgradeState = upgradePackageMo.getState(null);
            }
        }

        logger.traceDebug(THIS_CLASS, "Value of upgradeState: " + upgradeState);
        // Only states 2 and 3 count as ongoing; for example -1 from a missing MO, or any other
        // state, returns false.
        return upgradeState == 2
                || upgradeState == 3;
    }

    @Override
    public void installPiuTypeConfirmed(int id) {
        logger.traceEnter(THIS_CLASS, "installPiuTypeConfirmed(): id=" + id);
        // Releases the polling loop in installPiuType; the id is only logged and is not matched
        // against the action id returned when installation was started.
        this.installPiuTypeConfirmed = true;
        logger.traceReturn(THIS_CLASS, "installPiuTypeConfirmed(): id=" + id);
    }

    @Override
    public void installPiuTypeRejected(int id, InstallRejectReason reason) {
        // Rejections are only logged and leave the flag unset, so installPiuType keeps polling
        // until its limit.
        logger.traceError(THIS_CLASS, "installPiuTypeRejected(): " + id + ". " + reason);
    }

    @Override
    public void installPiuTypeRejected(int id, InstallRejectReason reason, String discription) {
        // Handled like the two-argument variant, with the description added to the log line.
        logger.traceError(THIS_CLASS, "installPiuTypeRejected(): " + id + ". " + reason + ". " + discription);
    }

    /**
     * 
     * This method connects the new added digital units to DU-1.
     * 
     * @param identity
     *            the name of the extenstion card
     * @param slot
     *            the slot of the digital unit to connect to DU-1
     * @param coordinator
     *            used to operate in the same transaction.
     * 
     * @throws RbsConfigurationFailedException
     */
    private void createAntSetInterPiuLink(String identity, ManagedObject slot, Coordinator coordinator)
            throws RbsConfigurationFailedException, MoAccessException {

        // Subrack 1, slot 1 is the primary end of the link; the slot being configured is the
        // secondary end.
        String subrackId = "1";
        String slotId = "1";
        final ManagedObject slot1 = findSlot(subrackId, slotId);

        int firstSeparator = identity.indexOf('-');
        // The InterPiuLink id is the text after the first dash, e.g. DU-3 gives InterPiuLink=3.
        String curSlotId = identity.substring(firstSeparator + 1);
        createInterPiuLink(slot1, slot, curSlotId, coordinator);

    }

    /**
     * Maps a unit identity to its slot in subrack 1 using the text after the first dash. Without a
     * dash indexOf returns -1 and the whole identity is used as slot id, and findSlot then throws
     * MoNotFoundException if no such slot exists.
     */
    protected ManagedObject getSlot(String identity) throws RbsConfigurationFailedException, MoAccessException {
        String subrackId = "1";
        String slotId = null;
        int firstSeparator = identity.indexOf('-');

        try {
            slotId = identity.substring(firstSeparator + 1);
        } catch (IndexOutOfBoundsException iobe) {
            throw new RbsConfigurationFailedException("MO create failed", "Incorrect unitId: " + identity);
        }

        final ManagedObject slot = findSlot(subrackId, slotId);

        return slot;
    }

    /**
     * Points duSwa at the DU_Extension SwAllocation, finding or creating it, and then adds the
     * extension repertoires to it. The order matters because addRepertoires calls through duSwa.
     */
    private void configureSwAllocationAndRepertoires(Coordinator coordinator) throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "configureSwAllocationAndRepertoires()");
        if (coordinator == null) {
            logger.traceError(THIS_CLASS, "configureSwAllocationAndRepertoires() coordinator=null");

        } else {
            logger.info(THIS_CLASS, "configureSwAllocationAndRepertoires() " + coordinator.getTransactionID());
        }

        try {
            // Example: if transaction 7 already ran the setup, a second call in transaction 7 does
            // nothing, while a call in transaction 8 repeats it; the repeat then finds the
            // existing SwAllocation rather than creating one.
            if (swAllocAndRepsConfigured != coordinator.getTransactionID()) {
                duSwa = findOrCreateSwAllocationMo(coordinator);
                addRepertoires(coordinator);
                // Recorded only after both steps succeed, so a failed attempt is tried again on
                // the next call in the same transaction.
                swAllocAndRepsConfigured = coordinator.getTransactionID();
            }
        } catch (MoAccessException mae) {
            logger.traceError(THIS_CLASS, "Exception when trying"
                    + " configure SwAllocation and repertoires. ", mae);
            // A MoAccessException from the lookups, creation or repertoire actions is wrapped with
            // its cause kept.
            throw new RbsConfigurationFailedException("Configuration fault",
                    "Could not configure SwAllocation and repertoires.", mae);
        }
        logger.traceReturn(THIS_CLASS, "configureSwAllocationAndRepertoires()");
    }

    /**
     * This method connects the new added digital unit to DU-1 by creating an InterPiuLink MO. If
     * the InterPiuLink already exists, it is left as it is.
     * 
     * @param primaryPiuSlot
     *            the slot of DU-1.
     * @param secondaryPiuSlot
     *            the slot of the given digital unit.
     * @param identity
     *            used to know the interPiulinkid.
     * @param coordinator
     *            used to operate in the same transaction.
     * 
     * @throws RbsConfigurationFailedException
     */
    private ManagedObject createInterPiuLink(final ManagedObject primaryPiuSlot,
            final ManagedObject secondaryPiuSlot, final String identity, final Coordinator coordinator)
            throws MoAccessException {

        ManagedObject interPiuLinkMo;
        logger.traceEnter(THIS_CLASS, "createInterPiuLink() identity=" + identity);
        // The factory is fetched by MO class name; a missing factory fails the unit before any
        // attributes are built.
        MoFactory interPiuLinkFactory = (MoFactory) aFactoryMgr.lookup("InterPiuLink");

        if (interPiuLinkFactory == null) {
            throw new RbsConfigurationFailedException("Could not find the MoFactory for InterPiuLink!");
        }

        // The attribute list holds both slot references plus administrativeState set to locked.
        AttrListImpl attrList = new AttrListImpl(aMoRepository);
        attrList.addElement("primaryPiuSlot", primaryPiuSlot);
        attrList.addElement("secondaryPiuSlot", secondaryPiuSlot);

        // The link is created locked
        attrList.addElement("administrativeState",
                RbsConfigurationDefinitions.ADMINISTRATIVE_STATE_LOCKED);
        interPiuLinkMo = null;

        // Equipment=1 is looked up once and cached in equipmentMo for later links.
        if (equipmentMo == null) {
            findEquipment();
        }

        try {
            // The link is created under Equipment=1 with identity as its id, inside the
            // transaction passed by the caller, which is the per-unit transaction.
            interPiuLinkMo = interPiuLinkFactory.createMo(equipmentMo, attrList, identity, null, coordinator);
            // Report action

            ConfigurationReportLoggerFactory.getLogger().logAction("InterPiuLink=" + identity, "create",
                    "primaryPiuSlot", "secondaryPiuSlot");
            // The creation is reported twice: once with attribute names only, and once with the
            // LDNs of the link and of both slots.
            ConfigurationReportLoggerFactory.getLogger().logAction("InterPiuLink=" + identity, "create",
                    new String[] { "LDN", "primaryPiuSlot", "secondaryPiuSlot" },
                    new Object[] { interPiuLinkMo.getLocalDistinguishedName(),
                            primaryPiuSlot.getLocalDistinguishedName(), secondaryPiuSlot.getLocalDistinguishedName() });
            try {
                // Registers the new link with the unlock helper in the same coordinator; an
                // inactive transaction here is turned into a configuration failure.
                RbsConfigurationUnlockHelper.getInstance().registerCreatedMo(interPiuLinkMo, coordinator);
            } catch (InactiveTransactionException e) {
                throw new RbsConfigurationFailedException(
                        "InactiveTransactionException: Could not register MO interPiuLinkMo");
            }
        } catch (MoNameAlreadyTakenException mnate) {
            // An existing link with this id is left untouched; interPiuLinkMo stays null and null
            // is returned.
            logger.traceDebug(THIS_CLASS, "InterPiuLink=" + identity + " does already exist.");
        }
        logger.traceReturn(THIS_CLASS, "createInterPiuLink() ldn="
                + (interPiuLinkMo != null ? interPiuLinkMo.getLocalDistinguishedName() : null));
        return interPiuLinkMo;
    }

    /**
     * Finds the system created MO Equipment
     * 
     * @throws RbsConfigurationFailedException
     *             if not found
     */
    protected void findEquipment() throws RbsConfigurationFailedException {
        // Fixed LDN; the result is stored in equipmentMo, so the caller's null check passes on
        // later calls.
        this.equipmentMo = aMoRepository.lookup("ManagedElement=1,Equipment=1");
        // A failed lookup throws instead of leaving equipmentMo null.
        if (equipmentMo == null) {
            throw new RbsConfigurationFailedException(
                    "The system created MO ManagedElement=1,Equipment=1 can not be found!");
        }
    }

    protected ManagedObject findSlot(final String subrackId, final String slotId) throws MoAccessException {
        // Builds an LDN such as ManagedElement=1,Equipment=1,Subrack=1,Slot=3.
        ManagedObject slot = aMoRepository.lookup("ManagedElement=1,Equipment=1,Subrack=" + subrackId + ","
                + "Slot" + "=" + slotId);

        if (slot == null) {
            // An absent slot is reported as MoNotFoundException rather than as a null return, so
            // callers never receive null.
            throw new MoNotFoundException("The requested slot " + slotId + " could not be found under the subrack!");
        }

        return slot;
    }

    /**
     * This method is used to find or create a SwAllocation Mo in the extension configuration.
     * 
     * @param coordinator
     *            The transaction coordinator
     * @return The SwAllocationMo
     * @throws RbsConfigurationFailedException
     *             Cannot create the Mo
     */
    protected final SwAllocationMo findOrCreateSwAllocationMo(Coordinator coordinator)
            throws RbsConfigurationFailedException {
        // An existing DU_Extension SwAllocation is reused as it is; creation happens only when
        // this lookup returns null.
        SwAllocationMo swa = (SwAllocationMo) this.aMoRepository
                .lookup("ManagedElement=1,SwManagement=1,SwAllocation=DU_Extension");
        if (swa == null) {
            ManagedObject swManagement = this.aMoRepository.lookup("ManagedElement=1,SwManagement=1");

            // SwManagement=1 must already exist as the parent; its absence ends the setup with an
            // exception.
            if (swManagement == null) {
                String msg = "Could not find the system created MO ManagedElement=1,SwManagement=1";
                throw new RbsConfigurationFailedException(msg);
            }

            try {
                // Create the MO
                MoFactory swAllocationMoFactory = (MoFactory) aFactoryMgr.lookup("SwAllocation");
                if (swAllocationMoFactory == null) {
                    throw new RbsConfigurationFailedException("Unable to lookup MO Factory for SwAllocation");
                }

                AttrListImpl attrList = new AttrListImpl(aMoRepository);
                // The role attribute and the MO id are both DU_Extension.
                attrList.addElement("role", "DU_Extension");

                // Created in the given coordinator, which in createExtendedPlugInUnit is the
                // per-unit transaction.
                swa = (SwAllocationMo) swAllocationMoFactory.createMo(swManagement, attrList,
                        "DU_Extension", null, coordinator);
                // Report action

                ConfigurationReportLoggerFactory.getLogger().logAction(
                        "SwAllocation=DU_Extension", "create",
                        "role", "DU_Extension");

            } catch (MoAccessException mae) {
                // The thrown message carries the MoAccessException variables as text, but the
                // exception itself is not attached as cause.
                String msg = "Failed to create the MO \"ManagedElement=1,SwManagement=1,SwAllocation=DU_Extension";
                throw new RbsConfigurationFailedException(
                        "Failed to create the MO \"ManagedElement=1,SwManagement=1,SwAllocation=DU_Extension"
                        + " Original message: " + mae.getVariablesAsString());
            }
        }
        return swa;
    }

    /**
     * This method checks if a repertoire exits and add the repertoire to extension SW allocation
     * 
     * @throws RbsConfigurationFailedException
     */
    protected final void addRepertoires(Coordinator coordinator) throws MoAccessException {
        // Precondition: duSwa must already be set, as configureSwAllocationAndRepertoires does
        // just before calling this.
        logger.traceEnter(THIS_CLASS, "addRepertoires()");
        String repertoireLdn;
        ManagedObject duRepertoire = null;

        logger.info(THIS_CLASS, "addRepertoires() rev2");

        // Each LDN in REPERTOIRE_EXTENDSION_DU_LDN is tried in turn; an empty array adds nothing.
        for (int i = 0; i < RbsConfigurationDefinitions.REPERTOIRE_EXTENDSION_DU_LDN.length; i++) {
            repertoireLdn = RbsConfigurationDefinitions.REPERTOIRE_EXTENDSION_DU_LDN[i];

            duRepertoire = aMoRepository.lookup(repertoireLdn);

            // A missing repertoire is skipped with a debug trace rather than treated as an error,
            // so the remaining entries are still added.
            if (duRepertoire == null) {
                logger.traceDebug(THIS_CLASS, "Repertoire with ldn=\"" + repertoireLdn + "\" not found");

            } else {
                // Adds the repertoire in the caller's transaction, then logs the SwAllocation and
                // repertoire LDNs to the configuration report.
                duSwa.actionAddRepertoire(duRepertoire, coordinator);
                // Report action

                ConfigurationReportLoggerFactory.getLogger().logAction(
                        "SwAllocation",
                        "Add repertoire",
                        new String[] { "SwAllocation", "Repertoire" },
                        new String[] { duSwa.getLocalDistinguishedName(), duRepertoire.getLocalDistinguishedName() });

            }

        }
        logger.traceReturn(THIS_CLASS, "addRepertoires()");
    }

    /**
     * Returns the runtime class name, so a subclass reports its own name.
     */
    public String getHelperName() {
        return this.getClass().getName();
    }

    /**
     * Order: all extended units are created first, then auto configuration is enabled on
     * ManagedElementData; an exception in the first step skips the second.
     */
    private void configureExtendedPlugInUnitsWithProgress(Coordinator coordinator)
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "configureExtendedPlugInUnitsWithProgress()");
        createExtendedPiu(coordinator);
        setAutoConfigurationAllowed(coordinator);
        logger.traceReturn(THIS_CLASS, "configureExtendedPlugInUnitsWithProgress()");
    }

    /**
     * TransactionPackage entry point; the given coordinator is used for the PiuType lookup,
     * PlugInUnit creation and ManagedElementData change, while slot work uses its own
     * transactions.
     */
    public void execute(Coordinator coordinator) throws MoAccessException, InactiveTransactionException {
        configureExtendedPlugInUnitsWithProgress(coordinator);
    }

    public void handleExecutionException(Exception exception) throws RbsConfigurationFailedException {
        //EMPTY
    }

    public void handleTransactionException(Exception exception) throws RbsConfigurationFailedException {
        //EMPTY
    }

    /**
     * calls CreateExtendedPlugInUnit to create the extended PIU
     * 
     * @param coordinator
     * @throws RbsConfigurationFailedException
     */
    private void createExtendedPiu(Coordinator coordinator) throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createExtendedPiu()");
        try {
            // Reset at the start of each run because the flag is static and would otherwise carry
            // over between runs and instances.
            hasInterPiuLink = false;
            // DU-1 is skipped and every other unit id is configured in array order; that order
            // decides which unit sets up the SwAllocation and when hasInterPiuLink becomes true.
            for (int digitalUnitIndex = 0; digitalUnitIndex < digitalEquipmentData.getDigitalUnit().length; digitalUnitIndex++) {
                if (digitalEquipmentData.getDigitalUnit()[digitalUnitIndex].unitId.equals("DU-1") == false) {
                    createExtendedPlugInUnit(digitalEquipmentData.getDigitalUnit()[digitalUnitIndex].unitId,
                            coordinator);
                }
            }

        } catch (MoAccessException mae) {
            String slogan = "MO create failed";
            String faultMsg = "Could not create all ExtendedPlugInUnits.";
            // The progress report receives the fault text with the cause's reason appended before
            // the failure is rethrown.
            ProgressReportHandler.getInstance().updateProgressReportInformation(1050,
                    4, ExceptionHelper.appendReason(faultMsg, mae), true);
            throw new RbsConfigurationFailedException("MO create failed", "Could not create all ExtendedPlugInUnits.",
                    mae);
        }
        logger.traceReturn(THIS_CLASS, "createExtendedPiu()");
    }

    /**
     * sets autoConfigurationAlloowed in ManagedElementData MO
     * 
     * @param coordinator
     * @throws RbsConfigurationFailedException
     */
    private void setAutoConfigurationAllowed(Coordinator coordinator) throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "setAutoConfigurationAllowed()");
        // Fixed LDN of ManagedElementData; the lookup result is used directly in the next step.
        ManagedElementDataMo managedElementData = (ManagedElementDataMo) aMoRepository
                .lookup("ManagedElement=1,ManagedElementData=1");
        try {
            // Enabled in the caller's coordinator, so it commits or rolls back with that
            // transaction.
            managedElementData.setAutoConfigurationAllowed(true, coordinator);

        } catch (MoAccessException mae) {
            String msg = "Could not activate autoConfiguration on Mo ManagedElementData.";
            // On failure the fault reason is recorded on the shared helper, the exception
            // variables are logged, and a configuration failure is thrown with the cause attached.
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, "Environment fault",
                    "Could not activate autoConfiguration on Mo ManagedElementData.");
            logger.traceError(THIS_CLASS,
                    "setAutoConfigurationAllowed():Could not activate autoConfiguration on Mo ManagedElementData."
                            + " Original exception: " + mae.getVariablesAsString());
            throw new RbsConfigurationFailedException("Configuration fault",
                    "Could not activate autoConfiguration on Mo ManagedElementData.", mae);
        }

        logger.traceReturn(THIS_CLASS, "setAutoConfigurationAllowed()");
    }

    /**
     * Creates the PlugInUnit Mo under a slot.
     * 
     * @param parent
     *            the relative parent object under which the mo should be created
     */
    private void createExtendedPlugInUnitMo(ManagedObject parent, PiuTypeAccess piuType, String identity,
            Coordinator coordinator) throws MoAccessException {
        ManagedObject piu = null;
        try {
            // findPlugInUnit signals absence by throwing RbsConfigurationFailedException; that
            // exception, not a null check, selects the create branch below.
            piu = PlugInUnitFinder.findPlugInUnit(identity, aMoRepository);

            String msg = new StringBuffer().append("PlugInUnit MO ").append(piu.getLocalDistinguishedName())
                    .append(" already exists, no need to create it agian").toString();
            logger.info(THIS_CLASS, msg);

        } catch (RbsConfigurationFailedException e) {
            String msg = new StringBuffer().append("PlugInUnit MO for ").append(identity)
                    .append(" does not exist, need to create it.").toString();
            logger.info(THIS_CLASS, msg);

            // A missing factory throws from inside the catch block and ends this unit.
            MoFactory piuFactory = aFactoryMgr.lookup("PlugInUnit");

            if (piuFactory == null) {
                throw new RbsConfigurationFailedException("Could not find the MoFactory for PlugInUnit!");
            }

            AttrListImpl attrList = new AttrListImpl(aMoRepository);
            attrList.addElement("piuType", piuType);//Piutype is the reference to PiuType Mo
            try {
                // The PlugInUnit is created with id 1 under the given slot in the caller's
                // coordinator, then set unlocked in that same coordinator, whereas the
                // InterPiuLink is created locked.
                piu = piuFactory.createMo(parent, attrList, "1", null, coordinator);
                // Report action
                ConfigurationReportLoggerFactory.getLogger().logAction("PlugInUnit", "create",
                        new String[] { "LDN", "piuType" },
                        new Object[] { piu.getLocalDistinguishedName(),
                                ((ManagedObject) piuType).getRelativeDistinguishedName() });

                // Unlock the new PlugInUnit
                piu.setAttribute("administrativeState", RbsConfigurationDefinitions.ADMINISTRATIVE_STATE_UNLOCKED,
                        coordinator);

            } catch (MoAccessException moAccessExc) {
                String msg1 = new StringBuffer().append("Failed to create PlugInUnit MO under ").append(parent)
                        .toString();

                // The cause is kept, and the message names the parent through its toString.
                throw new RbsConfigurationFailedException("Cannot create MO.", msg1, moAccessExc);
            }
        }
    }

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError with the original as cause; since
     * THIS_CLASS is built from it, a failure surfaces when this class is initialized.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}

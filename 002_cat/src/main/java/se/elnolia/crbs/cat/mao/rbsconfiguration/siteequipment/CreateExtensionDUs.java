/*
 * Creates PlugInUnit MOs for digital units other than DU-1 and DU-2 in subrack 1, and only when
 * ExtendedPlugInUnitHelper.hasInterPiuLink is set. execute walks the DigitalEquipmentData unit
 * list and passes each remaining unit id on. For each such unit the code resolves the unit's slot,
 * checks the inter-PIU link and looks up the SLAVE_DU PiuType. It then creates and unlocks a
 * PlugInUnit unless one already exists. Every MO write goes through the caller's Coordinator, and
 * MoAccessException during the walk is reported to the progress report and rethrown as
 * RbsConfigurationFailedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment;

import se.elnolia.cello.equipment.intma.PiuTypeAccess;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.DigitalEquipmentData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class CreateExtensionDUs implements TransactionPackage {
    private static final Class THIS_CLASS = CreateExtensionDUs.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Taken from the context in the constructor, so the context must already hold its wrappers
     * when this package is built.
     */
    private MoRepositoryWrapper aMoRepository = null;

    private MoFactoryMgrWrapper aFactoryMgr = null;

    private final RbsConfigurationContext rbsConfigurationContext;

    /**
     * Supplies the unit list walked by execute and the inter-PIU link check per unit.
     */
    private DigitalEquipmentData digitalEquipmentData = null;

    public CreateExtensionDUs(final RbsConfigurationContext inRbsConfigurationContext,
            final DigitalEquipmentData inDigitalEquipmentData) {
        super();
        this.rbsConfigurationContext = inRbsConfigurationContext;
        this.aFactoryMgr = rbsConfigurationContext.getMoFactoryMgrWrapper();
        this.aMoRepository = rbsConfigurationContext.getMoRepositoryWrapper();
        this.digitalEquipmentData = inDigitalEquipmentData;

    }

    /**
     * Rejects any id not starting with "DU". The slot is looked up before the link check, so a
     * missing slot fails even for a unit that would not get a PlugInUnit. Units for which
     * checkInterPiuLinkToDU1 returns true, and DU-2, are skipped without creating anything.
     */
    private void createExtendedPlugInUnitForIDL2(final String identity, final Coordinator coordinator) throws MoAccessException {

        final String enter = "createExtendedPlugInUnitForIDL2() identity=" + identity;
        logger.traceEnter(THIS_CLASS, enter);
        if (identity != null && identity.startsWith("DU")) {
            final ManagedObject slot = getSlot(identity);
            if (!digitalEquipmentData.checkInterPiuLinkToDU1(identity)) {
                if (!identity.equals("DU-2")) {
                    final PiuTypeAccess slavePiuType = PiuTypeFinder.findPiuType("SLAVE_DU",
                            aMoRepository, coordinator);
                    // A missing SLAVE_DU PiuType fails the whole package rather than skipping the
                    // unit.
                    if (slavePiuType == null) {
                        final String errMsg = "Cannot get PiuType for extended PlugInUnit, the PiuType is null.";
                        throw new RbsConfigurationFailedException(errMsg);
                    }
                    createExtendedPlugInUnitMo(slot, slavePiuType, identity, coordinator);
                }
            }

            logger.traceReturn(THIS_CLASS, "createExtendedPlugInUnitForIDL2()");
        } else {
            final String errorMessage = "Can not configure extended plugInUnit with id " + identity + ". Unknown type.";
            throw new RbsConfigurationFailedException(errorMessage);
        }

    }

    private void createDu3andBiggerPiuForIDL2(final Coordinator coordinator) throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createDu3andBiggerPiuForIDL2()");

        // Static flag: when false, execute creates nothing and returns normally.
        if (ExtendedPlugInUnitHelper.hasInterPiuLink) {
            try {
                // Units are handled in array order. A failure stops the loop, leaving units
                // already created earlier in the same coordinator's transaction.
                for (int digitalUnitIndex = 0; digitalUnitIndex < digitalEquipmentData.getDigitalUnit().length; digitalUnitIndex++) {
                    if (!digitalEquipmentData.getDigitalUnit()[digitalUnitIndex].unitId.equals("DU-1")) {
                        if (!digitalEquipmentData.getDigitalUnit()[digitalUnitIndex].unitId.equals("DU-2")) {
                            createExtendedPlugInUnitForIDL2(digitalEquipmentData.getDigitalUnit()[digitalUnitIndex].unitId,
                                    coordinator);

                        }
                    }
                }
            } catch (final MoAccessException mae) {
                final String slogan = "MO create failed";
                final String faultMsg = "Could not create all ExtendedPlugInUnits for IDL2.";
                // The progress report carries the MO exception's reason appended to the fault text
                // before the failure is rethrown to the transaction framework.
                ProgressReportHandler.getInstance().updateProgressReportInformation(
                        1050,
                        4,
                        ExceptionHelper.appendReason(faultMsg, mae), true);
                throw new RbsConfigurationFailedException(slogan, faultMsg, mae);
            }
        } // if there is intersubrack extended slot
        logger.traceReturn(THIS_CLASS, "createDu3andBiggerPiuForIDL2()");
    }

    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException {
        // The whole package's work. The coordinator is passed down to every factory and attribute
        // call.
        createDu3andBiggerPiuForIDL2(coordinator);

    }

    @Override
    public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {
        // Only traces; the exception is not inspected or logged.
        logger.traceEnter(THIS_CLASS, "handleExecutionException()");
        logger.traceReturn(THIS_CLASS, "handleExecutionException()");
    }

    @Override
    public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {
        // Like handleExecutionException, only traces; it adds no cleanup.
        logger.traceEnter(THIS_CLASS, "handleTransactionException()");
        logger.traceReturn(THIS_CLASS, "handleTransactionException()");
    }

    // The slot id is the part of the unit id after the first '-'
    private ManagedObject getSlot(final String identity) throws RbsConfigurationFailedException, MoAccessException {
        // For "DU-3", indexOf gives 1 and the slot id is "3". Without a '-', indexOf returns -1,
        // so substring(0) makes the whole id the slot id.
        final int firstSeparator = identity.indexOf('-');
        // The subrack is always 1, so units in other subracks cannot be addressed.
        final String subrackId = "1";
        String slotId = null;
        try {
            slotId = identity.substring(firstSeparator + 1);
        } catch (final IndexOutOfBoundsException iobe) {
            throw new RbsConfigurationFailedException("MO create failed", "Incorrect unitId: " + identity);
        }

        final ManagedObject slot = findSlot(subrackId, slotId);
        return slot;
    }

    private ManagedObject findSlot(final String subrackId, final String slotId) throws MoAccessException {
        // For slot "3" the lookup string is "ManagedElement=1,Equipment=1,Subrack=1,Slot=3".
        final ManagedObject slot = aMoRepository.lookup("ManagedElement=1,Equipment=1," + "Subrack=" + subrackId + ","
                + "Slot" + "=" + slotId);

        // A null lookup result is turned into an exception, so callers never receive a null slot.
        if (slot == null) {
            throw new MoNotFoundException("The requested slot " + slotId + " could not be found under the subrack!");
        }

        return slot;
    }

    private void createExtendedPlugInUnitMo(final ManagedObject parent, final PiuTypeAccess piuType, final String identity,
            final Coordinator coordinator) throws MoAccessException {

        // Presence is detected by exception. A successful find means the existing PlugInUnit is
        // left as is, including its administrative state, while the catch branch is the creation
        // path.
        ManagedObject piu = null;

        try {
            // Find out if the relevant PIU already exists.
            piu = PlugInUnitFinder.findPlugInUnit(identity, aMoRepository);

            final String msg = "PlugInUnit MO " + piu.getLocalDistinguishedName() + " already exists, "
                    + "no need to create it agian";
            logger.info(THIS_CLASS, msg);
        } catch (final RbsConfigurationFailedException e) {
            final String msg = "PlugInUnit MO for " + identity + " does not exist, need to create it.";
            logger.info(THIS_CLASS, msg);

            // The factory is looked up on each creation. A null factory aborts with a
            // configuration failure instead of an NPE.
            final MoFactory piuFactory = aFactoryMgr.lookup("PlugInUnit");

            if (piuFactory == null) {
                throw new RbsConfigurationFailedException("Could not find the MoFactory for PlugInUnit!");
            }

            // Set the piuType attribute in the plugInUnit mo
            final AttrListImpl attrList = new AttrListImpl(aMoRepository);
            // piuType is the only attribute passed to the factory, so the PlugInUnit gets the
            // SLAVE_DU type found by the caller.
            attrList.addElement("piuType", piuType);

            try {
                // The new MO is created under the slot with local id "1" inside the caller's
                // transaction.
                piu = piuFactory.createMo(parent, attrList, "1", null, coordinator);

                // The cast requires the PiuTypeAccess object also to be a ManagedObject so its RDN
                // can be logged.
                ConfigurationReportLoggerFactory.getLogger().logAction("PlugInUnit", "create",
                        new String[] { "LDN", "piuType" },
                        new Object[] { piu.getLocalDistinguishedName(),
                                ((ManagedObject) piuType).getRelativeDistinguishedName() });

                // Unlocked only right after creation, in the same transaction, so a later rollback
                // undoes both.
                piu.setAttribute("administrativeState",
                        RbsConfigurationDefinitions.ADMINISTRATIVE_STATE_UNLOCKED, coordinator);

            } catch (final MoAccessException moAccessExc) {
                // Creation or unlock failures are wrapped with the parent slot in the message, so
                // they leave this method as RbsConfigurationFailedException.
                final String msg1 = "Failed to create PlugInUnit MO under " + parent;
                throw new RbsConfigurationFailedException("Cannot create MO.", msg1, moAccessExc);
            }
        }

    }
}

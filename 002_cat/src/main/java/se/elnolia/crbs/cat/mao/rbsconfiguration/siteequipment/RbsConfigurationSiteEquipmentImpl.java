/*
 * Runs the site equipment stage of a node configuration: execute parses an XML file into
 * SiteEquipmentData, configures extra digital units when the parsed data asks for more than one,
 * hands the data to SiteEquipmentConfigurator, unlocks plug-in units and records the configuration
 * level. The two exception handlers set a fault reason and delete the MOs listed by the
 * RbsConfigurationUnlockHelper singleton. The execution handler may also set getNewFile, which
 * makes the next loop call download the file again before the retry. formatData, nodeData and
 * digitalEquipmentData are filled in place by each parse and shared with the returned data and the
 * getters, and isFileParsed lets getDigitalEquipmentData skip a second parse.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.managedelement.ManagedElementDataMo;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoHasChildrenException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationSmrsHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationUnlockHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.FormatData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.DigitalEquipmentData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.DigitalUnitData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.NodeData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.RiLinkData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.SectorEquipmentData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.SiteEquipmentData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactoryImpl;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.omf.mao.xml.Parser;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

/**
 * This class is the implementation of the Site Equipment level. It will be
 * instanced and run at the Site Equipment level of the configuration.
 */
public class RbsConfigurationSiteEquipmentImpl implements RbsConfigurationSiteEquipment {
    private final static Class THIS_CLASS = RbsConfigurationSiteEquipmentImpl.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    private final transient MoRepositoryWrapper moRepositoryWrapper;
    /**
     * Set to true by handleExecutionException only when a remote path exists; read by loop to
     * decide whether the local file is replaced before the next attempt.
     */
    private boolean getNewFile;
    private final RbsConfigurationHelper helper;
    private final RbsConfigurationMao rbsConfiguration;
    private final RbsConfigurationContext rbsConfigurationContext;
    /**
     * Taken once from FileParameters; whether it exists and is not empty chooses which fault text
     * handleExecutionException writes and whether a new file is requested.
     */
    private final String RemoteFilePath;
    private final boolean validateXml;
    volatile int statusAvc = 0;
    /**
     * Monitor used only by waitForAutoConfig; its timed wait releases the monitor between polls.
     */
    private final Object lock = new Object();
    public boolean subscriptionProblemReported = false;
    private final FileParameters fileParameters;
    /**
     * Null until setSchemaPath runs; execute sets it before parsing, but a direct call to
     * getDigitalEquipmentData parses with whatever value is set at that time.
     */
    private String schemaPath = null;
    /**
     * These three holders start empty and are filled in place by each parse, so every caller that
     * kept a reference sees the latest parsed content.
     */
    private final FormatData formatData;
    private final NodeData nodeData;
    private final DigitalEquipmentData digitalEquipmentData;
    private final CreateSectorEquipments createSectorEquipments;
    private final SiteEquipmentConfigurator siteEquipmentConfigurator;
    /**
     * Becomes true only after every parsing step has succeeded, never on the swallowed error path.
     */
    private boolean isFileParsed = false;

    /**
     * Constructor of the RbsConfigurationSiteEquipment.
     * 
     * @param inRbsConfiguration
     *            is the Mo implementation.
     * @param inValidateXml
     *            is the validate parse variable.
     */
    public RbsConfigurationSiteEquipmentImpl(final RbsConfigurationMao inRbsConfiguration,
                                             final boolean inValidateXml) {
        // The context must be read first, because the repository wrapper and the helper below are
        // both taken from it.
        this.rbsConfiguration = inRbsConfiguration;
        this.rbsConfigurationContext = inRbsConfiguration.getRbsConfigurationContext();
        this.moRepositoryWrapper = this.rbsConfigurationContext.getGenericMaoContext()
                .getMoRepositoryWrapper();
        this.helper = (RbsConfigurationHelper) this.rbsConfigurationContext
                .getHelper(RbsConfigurationHelper.class);
        // Paths for the local and remote Site Equipment files come from this object.
        this.fileParameters = FileParameters.instance(this.rbsConfiguration);
        this.RemoteFilePath = this.fileParameters.getSiteEquipmentRemotePath();
        this.validateXml = inValidateXml;
        // Empty placeholders: no revision, three false node flags and zero digital units until the
        // create methods fill them during parsing.
        this.formatData = new FormatData(null);
        this.nodeData = new NodeData(null, false, false, false);
        this.digitalEquipmentData = new DigitalEquipmentData(new DigitalUnitData[0]);
        this.createSectorEquipments = new CreateSectorEquipments();
        // The configurator works on the same repository wrapper as this class, so MOs it creates
        // can be found by the lookups here.
        this.siteEquipmentConfigurator = new SiteEquipmentConfigurator(this.moRepositoryWrapper,
                                                                       this.rbsConfiguration);
    }

    /**
     * Parses the Site Equipment file, configures the extended DU plug in units
     * if needed, configures the site equipment MOs and unlocks all plug in
     * units.
     * 
     * @throws MoAccessException
     */
    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException {
        // With testCase false the first argument is ignored, so the fixed schema folder is always
        // used in production runs.
        setSchemaPath(this.schemaPath, false);
        // Can throw RbsConfigurationFailedException, or return a wrapper whose inner data is null
        // when the revision error was swallowed during parsing.
        SiteEquipmentData siteEquipmentData = parseSiteEquipmentFile();
        // The null check covers that swallowed case; the multi-DU branch runs only when parsed
        // data reports more than one digital unit.
        if ((siteEquipmentData.digitalEquipmentData != null)
            && (siteEquipmentData.digitalEquipmentData.checkMultiDu())) {
            // Reports step 1050 with state 3 before the extended units are configured and state 5
            // after them; the else branch reports state 2 for the same step.
            ProgressReportHandler.getInstance().updateProgressReportInformation(
                    1050,
                    3,
                    "Configuring Extended Du Plug In Units", true);
            // The helper comes from the shared context and gets the parsed digital data before it
            // is run in a transaction of its own.
            ExtendedPlugInUnitHelper extDuTp = (ExtendedPlugInUnitHelper) this.rbsConfigurationContext
                    .getHelper(ExtendedPlugInUnitHelper.class);
            extDuTp.setDigitalEquipmentData(siteEquipmentData.digitalEquipmentData);
            TransactionHandler.run(extDuTp);
            // Must finish before the second transaction: it throws on timeout, so
            // CreateExtensionDUs is not run unless the slot 2 unit appeared and auto configuration
            // went idle.
            waitForAutoConfig();
            CreateExtensionDUs idl2ExtDuTp = new CreateExtensionDUs(this.rbsConfigurationContext,
                    siteEquipmentData.digitalEquipmentData);
            TransactionHandler.run(idl2ExtDuTp);
            ProgressReportHandler.getInstance().updateProgressReportInformation(
                    1050,
                    5,
                    "Configuring Extended Du Plug In Units", true);
        } else {
            ProgressReportHandler.getInstance().updateProgressReportInformation(
                    1050,
                    2,
                    "Configuring Extended Du Plug In Units", true);
        }
        // Unlike the extended DU steps, the site equipment MOs are written through the caller's
        // coordinator, so their commit is left to the caller.
        this.siteEquipmentConfigurator.configureSiteEquipmentMos(siteEquipmentData, coordinator);
        // Runs after the configurator so the MOs it created are already recorded and can be
        // unlocked in the same coordinator.
        unlockAllPluginUnits(coordinator);
        // Set the configuration level
        this.helper.setRbsConfigLevel(RbsConfigurationDefinitions.RBS_CL_SITE_EQUIPMENT);
    }

    /**
     * Unlocks the MOs recorded as created, then sets every PlugInUnit found by type lookup to
     * unlocked; a failure on one unit is reported and the loop moves on to the next.
     */
    private void unlockAllPluginUnits(final Coordinator coordinator) {
        // unlock the created MOs
        RbsConfigurationUnlockHelper.getInstance().unlockAllCreatedMos(coordinator);
        // unlock all plug in units
        final MoIterator piuMos = this.moRepositoryWrapper.lookupType("PlugInUnit");
        // A null iterator means there is nothing to unlock and the method returns quietly.
        if (piuMos != null) {
            while (piuMos.hasMoreElements()) {
                final ManagedObject piuMo = piuMos.nextMo();
                try {
                    // The change goes into the caller's coordinator, so it takes effect only when
                    // that transaction commits.
                    piuMo.setAttribute("administrativeState",
                                       RbsConfigurationDefinitions.ADMINISTRATIVE_STATE_UNLOCKED,
                                       coordinator);
                    // The report line is written only after setAttribute returned without an
                    // exception.
                    ConfigurationReportLoggerFactory.getLogger().logAttribute(
                            piuMo.getRelativeDistinguishedName(), "administrativeState", "UNLOCKED");
                } catch (MoAccessException mae) {
                    // The failure is not rethrown, so execute still sets the configuration level
                    // even when some units stay locked.
                    ConfigurationReportLoggerFactory.getLogger().logFailure(
                            "Failed to unlock",
                            "Could not unlock the MO : " + piuMo.getLocalDistinguishedName() + " "
                                    + "Please unlock this manually later! " + "Reason: "
                                    + mae
                                    + " "
                                    + RbsConfigurationFailedException.convertVariablesMessage(mae
                                            .getVariablesAsString()));
                }
            }
        }
    }

    /**
     * Parses the SiteEquipment XML file.
     * 
     * @throws RbsConfigurationFailedException
     * @return SiteEquipmentData
     */
    protected SiteEquipmentData parseSiteEquipmentFile() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "parseSiteEquipmentFile()");
        boolean isMultiCabConf = false;
        // Stays null if the revision error below is swallowed; the wrapper at the end is then
        // built around null.
        SiteEquipmentData siteEquipmentData = null;
        try {
            // Assemble data
            ProgressReportHandler
                    .getInstance()
                    .updateProgressReportInformation(
                            1000,
                            3,
                            "Parsing Site Equipment file: "
                                    + StringHelper.doubleQuote(this.fileParameters
                                            .getSiteEquipmentFilePath()), true);

            // The parser validates against the schema folder only when validateXml is true.
            final Parser parser = ParserHelper.createParser(this.fileParameters
                    .getSiteEquipmentFilePath(), this.validateXml, getSchemaPath());
            List xmlList = parser.getXMLelements();
            // A null element list is turned into an IOException so it goes through the same catch,
            // and progress report, as a read failure.
            if (xmlList == null) {
                throw new IOException("Could not parse Site Equipment File, invalid XML.");
            }
            // Checked on the raw element list, before the elements are grouped by type.
            isMultiCabConf = checkMulticabConf(xmlList);
            // Every data builder below reads its elements from this type-to-element map rather
            // than from the list.
            Map typeElementMap = ParserHelper.createXmlTypeElementMap(xmlList);
            // These calls change the field holders in place, so a second parse overwrites what an
            // earlier parse stored in them.
            this.formatData.createRevision(typeElementMap);
            this.nodeData.createNodeData(typeElementMap);
            this.digitalEquipmentData.createDigitalEquipment(typeElementMap);
            List riLinkDataList = RiLinkData.createRiLinkData(typeElementMap);
            SectorEquipmentData[] sectorEquipments = this.createSectorEquipments
                    .createSectorEquipments(typeElementMap);
            // The revision read by formatData is stored with the rest so later steps can tell
            // which file format was parsed.
            siteEquipmentData = new SiteEquipmentData(this.nodeData, riLinkDataList,
                    this.digitalEquipmentData, sectorEquipments, this.formatData.getRevision());
            ProgressReportHandler
                    .getInstance()
                    .updateProgressReportInformation(
                            1000,
                            5,
                            "Successfully parsed Site Equipment file: "
                                    + StringHelper.doubleQuote(this.fileParameters
                                            .getSiteEquipmentFilePath()), true);
            // Reached only when every step above succeeded; an exception leaves the flag
            // unchanged.
            isFileParsed = true;
        } catch (IOException ioe) {
            logger.traceGeneral(THIS_CLASS, "Exception caught: " + ioe.getMessage());
            String slogan = "IO Fault";
            String faultMsg = "Could not parse file needed for Site Equipment.";
            // Step 1000 is reported with state 4 here, against 3 at the start and 5 on success.
            ProgressReportHandler.getInstance().updateProgressReportInformation(
                    1000,
                    4,
                    "Exception caught: " + ioe.getMessage(), true);
            throw new RbsConfigurationFailedException(slogan, faultMsg, ioe);
        } catch (NoClassDefFoundError exc) {
            String errorMsg = "Faulty SiteEquipment File.";
            logger.traceGeneral(THIS_CLASS, "NoClassDefFoundError " + exc.getMessage());
            // Only a missing SQLException class is taken as an unsupported file revision: the
            // fault reason is set and parsing returns with null data, while any other
            // NoClassDefFoundError is rethrown.
            if (exc.getMessage().equalsIgnoreCase("java.sql.SQLException")) {
                logger.traceGeneral(THIS_CLASS, "Unsupported revision of SiteEquipment XML file.");
                this.helper.setFaultReason(
                        RbsConfigurationDefinitions.RBS_FR_OAM_CONFIG_FILE_FAULT,
                        "ErroneousInput", errorMsg);
            } else {
                throw exc;
            }
        }
        // Also runs on the swallowed path, where it wraps null together with the multi-cabinet
        // flag computed before the error.
        final SiteEquipmentData siteEquipmentDataWithVersion = new SiteEquipmentData(
                siteEquipmentData, isMultiCabConf);
        logger.traceReturn(THIS_CLASS, "parseSiteEquipmentFile()");
        return siteEquipmentDataWithVersion;
    }

    /**
     * Looks only at top-level elements of type CommonSupportSystem and their direct children,
     * comparing types case-insensitively. Example: a CommonSupportSystem holding a Cabinet returns
     * true at once, while a Cabinet at top level with no such parent leaves the result false.
     */
    private boolean checkMulticabConf(List xmlList) {
        Iterator xmlIter = xmlList.iterator();
        while (xmlIter.hasNext()) {
            XMLElement xmlChild = (XMLElement) xmlIter.next();
            if ("CommonSupportSystem".equalsIgnoreCase(xmlChild
                    .getType())) {
                List xmlChildren = xmlChild.getChildren();
                Iterator xmlChildIter = xmlChildren.iterator();
                while (xmlChildIter.hasNext()) {
                    XMLElement xmlChildin = (XMLElement) xmlChildIter.next();
                    String xmlChildType = xmlChildin.getType();
                    if ("ClimateSystem".equalsIgnoreCase(xmlChildType)
                            || "Cabinet".equalsIgnoreCase(xmlChildType)
                            || "EcBus".equalsIgnoreCase(xmlChildType)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Waits for a retry and, if the previous file was faulty, fetches a new
     * Site Equipment file.
     * 
     * @param noOfLoops
     *            the no of times the loop has been called
     * @throws RbsConfigurationFailedException
     * 
     */
    @Override
    public boolean loop(final int noOfLoops) throws RbsConfigurationFailedException {
        // Called between attempts; after the helper's retry wait, a file fault flagged by
        // handleExecutionException makes it download the remote file over the local path, so the
        // next parse reads the new copy.
        this.helper.waitForRetry("Site Equipment");
        if (this.getNewFile) {
            RbsConfigurationSmrsHelper smrsHelper = (RbsConfigurationSmrsHelper) this.rbsConfigurationContext
                    .getHelper(RbsConfigurationSmrsHelper.class);
            // into the local file that is parsed
            smrsHelper.getFileFromFtp(
                    1000,
                    this.RemoteFilePath, this.fileParameters.getSiteEquipmentFilePath());
        }
        // True is returned on every call; the loop count is not consulted here.
        return true;
    }

    /**
     * Will be called when an execution exception occurs. Sets the fault
     * reason.
     * 
     * @param exception
     *            the exception to be handled.
     */
    @Override
    public void handleExecutionException(final Exception exception) {
        // With a remote path the fault text says a new file is being fetched and the flag for loop
        // is set; without one the text asks for the file on the node to be replaced and the flag
        // is left as it was.
        if (RbsConfigurationHelper.existsAndNotEmpty(this.RemoteFilePath)) {
            this.helper.setFaultReason(
                    RbsConfigurationDefinitions.RBS_FR_OAM_CONFIG_FILE_FAULT,
                    "Site Equipment failure!",
                    "Existing Site Equipment xml file is not correct. "
                            + "Getting new file. " + "Original trace: "
                            + (exception instanceof RbsConfigurationFailedException
                                    ? ((RbsConfigurationFailedException) exception)
                                            .getFormattedMessages() : exception.toString()));
            // Read by the next loop call, which downloads the remote file before the retry.
            this.getNewFile = true;
        } else {
            this.helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_OAM_CONFIG_FILE_FAULT,
                                       "Site Equipment failure!",
                                       "Existing Site Equipment xml file is not correct. "
                                               + "Replace the file on node "
                                               + "with a correct version. " + "Original trace: "
                                               + (exception instanceof RbsConfigurationFailedException
                                                       ? ((RbsConfigurationFailedException) exception)
                                                               .getFormattedMessages() : exception
                                                               .toString()));
        }
        // Delete the created MOs
        deleteMos(RbsConfigurationUnlockHelper.getInstance().getCreatedMos());
        // Clearing after deletion gives the next attempt an empty list, so it does not try to
        // delete or unlock the same MOs again.
        RbsConfigurationUnlockHelper.getInstance().clearAllCreatedMos();
    }

    /**
     * Will be called when a transaction exception occurs. Sets the fault
     * reason.
     * 
     * @param exception
     *            the exception to be handled.
     */
    @Override
    public void handleTransactionException(final Exception exception) {
        // Unlike execution failures, this path does not request a new file; it only sets an
        // undefined fault reason and removes the created MOs.
        this.helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED,
                                   "Configuration failed!", "Transaction failure. Retrying.");
        // Delete the created MOs
        deleteMos(RbsConfigurationUnlockHelper.getInstance().getCreatedMos());
        RbsConfigurationUnlockHelper.getInstance().clearAllCreatedMos();
    }

    /**
     * Deletes the MOs in the input list. To be used from the
     * handleExecutionException AND from the handleTransactionException method.
     * 
     * @param createdMos
     */
    private void deleteMos(final List createdMos) {
        // Deletes each listed MO with its whole subtree in one transaction that is committed after
        // every MO; a failure on one MO sets a fault reason and the loop goes on with the rest.
        logger.traceEnter(THIS_CLASS, "deleteMos()");
        final Iterator it = createdMos.iterator();
        Control control = null;
        try {
            // One transaction is created for the whole list, and its coordinator is shared by
            // every deletion below.
            control = TransactionServicesFactoryImpl.getInstance().getCppTransactionFactory()
                    .create(0);
            final Coordinator coordinator = control.getCoordinator();
            while (it.hasNext()) {
                final ManagedObject mo = (ManagedObject) it.next();
                logger.traceDebug(THIS_CLASS, "Deleting: " + mo.getLocalDistinguishedName());
                try {
                    // An MO with children has its children deleted first, then the MO itself.
                    if (mo.getChildren().hasMoreElements()) {
                        // Children must be removed first so the MO itself has none left when it is
                        // deleted.
                        deleteAllChildrenIteratively(mo.getChildren(), coordinator);
                        mo.delete(coordinator);
                    } else {
                        mo.delete(coordinator);
                    }
                    // Committing after each MO means MOs already handled stay deleted even if a
                    // later one fails.
                    control.getTerminator().commit();
                } catch (MoHasChildrenException mac) {
                    logger.traceError(THIS_CLASS,
                            "Unexpected exception: " + mac.getLocalizedMessage());
                } catch (MoAccessException mae) {
                    // Only the changes pending for this MO are rolled back before the loop
                    // continues with the next one.
                    control.getTerminator().rollback();
                    logger.traceError(THIS_CLASS, "Failed to delete: " + mo.getLocalDistinguishedName()
                            + " because: " + mae.getLocalizedMessage());
                    this.helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED,
                            "Configuration failed!", "Failed to delete: " + mo.getLocalDistinguishedName()
                                    + " because: " + mae.getLocalizedMessage());
                    // After setting the faultReason the deletion continues
                    // with the remaining MOs.
                }

            }
        } catch (TransactionRolledBackException e) {
            // If either transaction exception escapes, the loop stops, the remaining MOs stay
            // undeleted and a retry fault reason is set.
            logger.traceError(THIS_CLASS, "Transaction exception: Could not get Control Object!");
            this.helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED,
                    "Rollback failed!", "Transaction failure. Retrying.");
        } catch (InactiveTransactionException e) {
            logger.traceError(THIS_CLASS, "Transaction exception: Could not commit deleted MOs!");
            this.helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED,
                    "Rollback failed!", "Transaction failure. Retrying.");
        }
        logger.traceReturn(THIS_CLASS, "deleteMos()");
    }

    /**
     * Deletes the given MOs, deleting the children of each MO first.
     * 
     * @param inChildren
     * @param coordinator
     */
    private void deleteAllChildrenIteratively(final MoIterator inChildren,
                                              final Coordinator coordinator)
            throws MoHasChildrenException, MoAccessException {
        // Deletes depth first, each MO after its own descendants: for A with child B holding C,
        // the order is C, then B, and the caller then deletes A.
        while (inChildren.hasMoreElements()) {
            final ManagedObject tempMo = inChildren.nextMo();
            logger.traceDebug(THIS_CLASS, "Deleting child: " + tempMo.getLocalDistinguishedName());
            // Delete all the MO's children recursively
            if (tempMo.getChildren().hasMoreElements()) {
                // Recursion depth equals the depth of the MO tree below the starting MO.
                deleteAllChildrenIteratively(tempMo.getChildren(), coordinator);
            }

            tempMo.delete(coordinator);
        }
    }

    /**
     * Waits until the PlugInUnit in slot 2 exists and the auto configuration
     * status is idle, or until the timeout expires.
     * 
     * @throws MoAccessException
     * 
     */
    private void waitForAutoConfig() throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "waitForAutoConfig()");
        // The wait is tied to this fixed distinguished name, the plug-in unit in slot 2.
        String ldn = "ManagedElement=1,Equipment=1,Subrack=1,Slot=2,PlugInUnit=1";
        final ManagedElementDataMo managedElementData = (ManagedElementDataMo) this.moRepositoryWrapper
                .lookup("ManagedElement=1,ManagedElementData=1");
        // At most 120000 ms in steps of 1000 ms, so the loop polls up to 120 times.
        final int maxwait = 120000;
        final int wait = 1000;
        int waited = 0;
        boolean becameBusy = false;
        boolean becameIdle = false;
        while (waited < maxwait) {
            synchronized (this.lock) {
                try {
                    // Read on each poll without a transaction, as is the plug-in unit lookup
                    // below.
                    final int status = managedElementData.getAutoConfigurationStatus(null);
                    final ManagedObject piu1 = this.moRepositoryWrapper.lookup(ldn);
                    // Seeing the unit once is enough; becameBusy never goes back to false.
                    if (piu1 != null) {
                        if (!becameBusy) {
                            becameBusy = true;
                        }
                    }
                    // A status of 0 counts as idle only after the unit has been seen, so an idle
                    // status before the unit appears does not end the wait.
                    if (status == 0) {
                        if (becameBusy) {
                            if (!becameIdle) {
                                becameIdle = true;
                            }
                        }
                    }
                    // Both conditions must hold; the loop ends at the first poll where they do.
                    if (becameBusy && becameIdle) {
                        break;
                    }
                    // The wait releases the lock for up to 1000 ms, and the full interval is added
                    // even if the wait ends early.
                    this.lock.wait(wait);
                    waited += wait;
                } catch (InterruptedException ie) {
                    // After an interrupt the waited time is not increased, so the loop polls again
                    // without using up any of the timeout.
                    logger.traceDebug(THIS_CLASS, "Interrupted while waiting. " + ie);
                }
            }
        }
        // Either flag still false after the timeout ends the stage with a failure that reports
        // both flags.
        if (!becameBusy || !becameIdle) {
            throw new RbsConfigurationFailedException("Timeout during waiting for Auto Configuration"
                    + " of " + ldn + ". Auto Configuration became busy:" + becameBusy
                    + " Auto Configuration became idle:" + becameIdle);
        }
        logger.traceReturn(THIS_CLASS, "waitForAutoConfig()");
    }

    /**
     * @return the schemaPath
     */
    public String getSchemaPath() {
        return this.schemaPath;
    }

    /**
     * Sets the schema path used by the xml parser.
     * 
     * @param inSchemaPath
     * @param testCase
     *            if the called is a Junit testCase, then the value is true.
     */
    public void setSchemaPath(final String inSchemaPath, final boolean testCase) {
        // Only a test run supplies its own path; every other call uses the fixed relative schema
        // folder.
        if (testCase) {
            this.schemaPath = inSchemaPath;
        } else {

            this.schemaPath = "rbsManagerMetaData/rbsConfiguration/";
        }
    }

    /**
     * Sets the waiter used by the site equipment configurator.
     * 
     * @param inWaiter
     *            - the requested waiter implemented.
     */
    public void setWaiter(final IWaiter inWaiter) {
        // Passed straight to the configurator, which holds the waiter.
        this.siteEquipmentConfigurator.setWaiter(inWaiter);
    }

    /**
     * Returns the digital equipment data, parsing the Site Equipment file
     * first if it has not been parsed yet.
     * 
     * @return the digitalEquipmentData
     */
    public DigitalEquipmentData getDigitalEquipmentData() {
        // Parses lazily on first use; a parse failure is only logged, so the caller then gets the
        // holder in whatever state it was left, possibly still empty.
        if (!isFileParsed) {
            try {
                parseSiteEquipmentFile();
            } catch (RbsConfigurationFailedException e) {
                logger.traceError(THIS_CLASS, "Parse SiteEquipment file failed.");
            }
        }
        return this.digitalEquipmentData;
    }

    public NodeData getNodeData() {
        // The same holder the parser fills in place; it stays empty until a parse has run.
        return this.nodeData;
    }
}

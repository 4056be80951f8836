/*
 * Starts an automatic integration run from a managed-object action that carries GUI parameters and
 * a site installation file string. execute first resets data left by earlier runs and marks the
 * integration as started. It then parses the GUI data, sets the node clock, parses the site
 * installation file and picks a scenario from which SMRS and SFTP data arrived. Next it stores the
 * site file encrypted on local disk, aligns the logical name and moves the state handler either to
 * IP configuration (scenario 1) or to file fetching. The private steps share guiParser, scenario,
 * isiHelper and fileParameters, so they must run in the order execute calls them.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.actions;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.PersistentDataCleaner;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.DomXmlModifyHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.isi.RbsConfigurationIsiHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.transactionpackages.SetLogicalNameTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.NodeParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.ScenarioParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.SecurityParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.security.FileEncryptor;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.fetchsiteinstallation.SiteInstallationFileParser;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialipconfiguration.IpStackConfigurator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.common.FileHelper;
import se.elnolia.crbs.logging.FileLogger;

/**
 * This action handles auto integration requests and provide automatic integration for Rbs.
 *
 */
public class StartNetworkLoaderAction extends AbstractRbsConfigurationAction {

    /**
     * Created and parsed inside execute. setNodeTime, decideScenario and copySummaryFilePath read
     * it, so they are only valid after that point.
     */
    private StartNetworkLoaderGuiDataParser guiParser;
    private final String guiParameters;
    private final String sif;
    /**
     * Holds 0 from the constructor, then 1 (SMRS only), 2 (SMRS and SFTP), 3 (SFTP only) or -1
     * (neither), as set by decideScenario. It stays at its previous value when GUI parsing is not
     * done.
     */
    private int scenario;
    /**
     * Reassigned from FileParameters.instance in cleanUp and copySummaryFilePath, and read for the
     * SMRS credentials written into the saved site file.
     */
    private FileParameters fileParameters = FileParameters.instance(rbsConfigurationMao);
    private static final Class THIS_CLASS = StartNetworkLoaderAction.class;

    /**
     * Set in cleanUp, which init calls first. execute later uses it to get the XML encryption key,
     * so it must not be read before init has run.
     */
    private RbsConfigurationIsiHelper isiHelper;


    /**
     * Constructor for StartNetworkLoaderAction
     *
     * @param inputRbsConfigurationMao
     *            MAO that is responsible for the action
     * @param receivedGuiParameters
     *            gui parameters sent with the action
     * @param receivedSif
     *            SIF file in a string
     */
    public StartNetworkLoaderAction(final RbsConfigurationMao inputRbsConfigurationMao, final String receivedGuiParameters,
            final String receivedSif) {
        super(THIS_CLASS, inputRbsConfigurationMao);
        guiParameters = receivedGuiParameters;
        sif = receivedSif;
        scenario = 0;
    }

    /**
     * Implementation of the public method execute() for the abstract base class.
     *
     * @throws RbsConfigurationFailedException
     *             thrown if execution fails
     */
    @Override
    public void execute() throws RbsConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "execute()");
        // Any init failure is recorded as an other-fault reason, and the integration is marked
        // finished or failed before the exception is rethrown to the caller.
        try {
            init();
        } catch (final RbsConfigurationFailedException e) {
            rbsConfigurationMao.setFaultReason(RbsConfigurationDefinitions.RBS_FR_OTHER_FAULT, "Action StartNetworkLoader failed",
                    e.getFormattedMessages(), null);
            rbsConfigurationMao.integrationFinishedOrFailed();
            throw e;
        }

        // The parser must run before setNodeTime, decideScenario and copySummaryFilePath, because
        // each of them acts on its parse results.
        guiParser = new StartNetworkLoaderGuiDataParser(guiParameters, rbsConfigurationMao);
        guiParser.parse();

        setNodeTime();

        // The raw sif string is parsed here, and it is also saved to disk further down.
        SiteInstallationFileParser SifParser = new SiteInstallationFileParser(sif, rbsConfigurationMao);
        SifParser.parse();


        // Must come before encryptAndSaveStringToFile, which reads the scenario back from
        // ScenarioParameters to decide whether to write SMRS credentials.
        decideScenario();


        copySummaryFilePath();
        final String localPath = ((RbsConfigurationHelper) rbsConfigurationContext.getHelper(RbsConfigurationHelper.class)).getLocalPath();
        // The path is the helper's local path with SiteInstallation.xml appended. The file is
        // written in plain form first and encrypted in place afterwards.
        encryptAndSaveStringToFile(localPath + "SiteInstallation.xml", sif, isiHelper.getXmlEncryptionKey());

        setLogicalName();

        // When the handler is already waiting, the request only resets it to the chosen step and
        // clears the flag. Otherwise the step is set through the config level, the flag is raised
        // and the handler is started. Example: a first call with scenario 2 takes the else branch,
        // marks steps 20 to 250 as skipped, sets level 21 and starts. A second call with scenario
        // 1 resets to 11 and clears the flag.
        if (stateHandler.getWaitForIntegrate()) {
            logger.traceDebug(THIS_CLASS, "WaitForAutoIntegrationActionStateExecutor received new request to start downloading");
            if (scenario != 1) {
                // go to FetchFilesStateExecutor
                logger.traceDebug(THIS_CLASS, "state executor will be continued with: FetchFilesStateExecutor");
                stateHandler.reset(21);
            } else {
                logger.traceDebug(THIS_CLASS, " state executorwill be continued with: IpConfigurationStateExecutor");
                // jump to IpConfigurationStateExecutor

                stateHandler.reset(11);
            }
            stateHandler.setWaitForIntegrate(false);

        } else {
            // Every scenario other than 1 goes to file fetching, including 3, -1 and the initial
            // 0.
            if (scenario != 1) {
                updateProgressReport();
                // go to FetchFilesStateExecutor
                helper.setConfigurationStateAndProgressLevel(21);
            } else {
                final String detailedInformation = "Skipped by MO action - StartNetworkLoaderAction";
                // The laptop scenario marks only steps 20 and 50 as skipped, because it jumps
                // straight to level 11.
                updateProgressReportInformation(20, 2, detailedInformation, true);
                updateProgressReportInformation(50, 2, detailedInformation, true);
                // jump to IpConfigurationStateExecutor
                helper.setConfigurationStateAndProgressLevel(11);
            }
            stateHandler.setWaitForIntegrate(true);
            stateHandler.start();

        }

        logger.traceReturn(THIS_CLASS, "execute()");

    }

    /**
     * Marks seven integration steps (20, 50, 95, 100, 150, 200, 250) with status 2 and the same
     * text. It is used only on the non-waiting, non-laptop path.
     */
    private void updateProgressReport() {

        final String detailedInformation = "Skipped by MO action - StartNetworkLoaderAction";
        updateProgressReportInformation(20, 2, detailedInformation, true);
        updateProgressReportInformation(50, 2, detailedInformation, true);
        updateProgressReportInformation(95, 2, detailedInformation, true);
        updateProgressReportInformation(100, 2, detailedInformation, true);
        updateProgressReportInformation(150, 2, detailedInformation, true);
        updateProgressReportInformation(200, 2, detailedInformation, true);
        updateProgressReportInformation(250, 2, detailedInformation, true);
    }

    /**
     * Passes all four arguments unchanged to the ProgressReportHandler singleton.
     */
    private void updateProgressReportInformation(final int integrationStepNumber, final int status,
            final String detailedInformation, final boolean updateProgressReport) {
        ProgressReportHandler
                .getInstance()
                .updateProgressReportInformation(integrationStepNumber, status, detailedInformation,
                        updateProgressReport);
    }

    /**
     * Runs only when SFTP data was received, that is in scenarios 2 and 3. It copies the SMRS
     * summary file path into the SFTP summary file path.
     */
    private void copySummaryFilePath() {
        if (guiParser.sftpDataReceived()) {
            fileParameters = FileParameters.instance(rbsConfigurationMao);
            final String sftpSummaryFilePath = fileParameters.getSmrsSummaryFilePath();
            fileParameters.setSftpSummaryFilePath(sftpSummaryFilePath);
        }
    }

    /**
     * Order matters here. Cleanup runs first, then the integration is marked started,
     * progressLevel is reset to 0 and the log path is stored. After that the config level is
     * checked, progress reporting is set up, the fault reason is cleared and report files are
     * rotated. Last, the configurationReport attribute is moved into the report logger.
     */
    private void init() throws RbsConfigurationFailedException {

        cleanUp();
        final FileLogger progressReportFileHandler = rbsConfigurationMao.getFileLogger();
        final ProgressReportHandler progressReportHandler = rbsConfigurationMao.getProgressReportHandler();

        rbsConfigurationMao.integrationStarted();
        try {
            rbsConfigurationMao.setReadOnlyAttribute("progressLevel", new Integer(0));

            /* Store path to the MAO log file */
            rbsConfigurationMao.storePersistently("integrationLogFilePath",
                    progressReportFileHandler.getDefaultFileLogPath());
        } catch (final MoAccessException e1) {
            // A MO access failure here is recorded as a fault and ends the integration before it
            // is wrapped, so execute's own catch records it again.
            rbsConfigurationMao.setFaultReason(RbsConfigurationDefinitions.RBS_FR_OTHER_FAULT, "Action StartNetworkLoader failed.",
                    e1.getMessage(), null);
            rbsConfigurationMao.integrationFinishedOrFailed();
            throw new RbsConfigurationFailedException("MO Access error", "Action StartNetworkLoader failed with a MO access error", e1);
        }

        helper.verifyConfigLevel(RbsConfigurationDefinitions.RBS_CL_BASIC_CV);

        final boolean activateSecurity = SecurityParameters.instance(rbsConfigurationMao).getActivateSecurityAsBoolean();
        final boolean activateIpSecurity = SecurityParameters.instance(rbsConfigurationMao).getActivateIpSecurityAsBoolean();

        logger.traceDebug(THIS_CLASS,
                new StringBuffer()
                        .append("startNetworkLoader::downloadFiles(): calling progressReportHandler with activateSecurity = ")
                        .append(activateSecurity).toString());
        // Both security flags are passed so the progress report can reflect the steps that this
        // run will need.
        progressReportHandler.integrationHasBeenStarted(activateSecurity, activateIpSecurity);
        ProgressReportHandler.getInstance().setIntegrationCanBeCancelled(Boolean.TRUE);

        helper.clearConfigFaultReason();

        ConfigurationReportLoggerFactory.getLogger().removeOldBackupFiles(true);
        ConfigurationReportLoggerFactory.getLogger().finishAndSaveReportFile(false);

        // get the report file info if it does exist inside the MO tree. Initialize it otherwise.
        // If the MO tree is not working, catch the exception and throw out...
        try {
            // A null attribute gives an empty buffer. Otherwise the existing report text is
            // carried over into the logger, and the attribute is then blanked.
            final Object reportAttr = rbsConfigurationMao.getAttribute("configurationReport");
            final StringBuffer reportAttrBuffer = reportAttr == null ? new StringBuffer() : new StringBuffer((String) reportAttr);
            ConfigurationReportLoggerFactory.getLogger().setConfigurationReportStringBuffer(reportAttrBuffer);
            rbsConfigurationMao.setReadOnlyAttribute("configurationReport", "");
        } catch (final MoAccessException e) {
            rbsConfigurationMao.setFaultReason(RbsConfigurationDefinitions.RBS_FR_OTHER_FAULT, "Action StartNetworkLoader failed.",
                    e.getMessage(), null);
            rbsConfigurationMao.integrationFinishedOrFailed();
            throw new RbsConfigurationFailedException("MO Access error", "Action StartNetworkLoader failed with a MO access error", e);
        }
    }


    /**
     * Deep cleanup runs only when a non-empty SMRS summary file path is stored. It cleans the IP
     * stack, clears persistent attributes and files for the prefix init_, and resets the config
     * level to basic CV. The ISI temp-file cleanup after it always runs.
     */
    private void cleanUp() {
        fileParameters = FileParameters.instance(rbsConfigurationMao);
        // check if cleanup needed
        if (RbsConfigurationHelper.existsAndNotEmpty(fileParameters.getSmrsSummaryFilePath())) {
            final IpStackConfigurator ipStackConfigurator = new IpStackConfigurator(rbsConfigurationMao);
            // Clean IP stack
            ipStackConfigurator.cleanIpStack(true);
            // clear persistent attributes and remove files
            final PersistentDataCleaner persistentAttributesCleaner = new PersistentDataCleaner(rbsConfigurationMao);
            persistentAttributesCleaner.cleanPersistentAttributesAndRemoveFiles("init_");
            helper.setRbsConfigLevel(RbsConfigurationDefinitions.RBS_CL_BASIC_CV);
        }
        // delete configuration files and ISI temp files if they exist
        isiHelper = (RbsConfigurationIsiHelper) rbsConfigurationMao.getRbsConfigurationContext().getHelper(
                RbsConfigurationIsiHelper.class);
        // Both failures are only logged at debug level, so init continues even if files could not
        // be removed.
        try {
            isiHelper.cleanConfigurationFilesAndIsiTempFiles("");
            isiHelper.removeMergedIbpLoadModules("", rbsConfigurationMao);
        } catch (final FileHelper.FileException e) {
            logger.traceDebug(THIS_CLASS,
                    new StringBuffer().append("Fail to remove File: ").append(e.getMessage()).toString());
        } catch (final MoAccessException e) {
            logger.traceDebug(THIS_CLASS,
                    new StringBuffer().append("Fail to get Executing CV name: ").append(e.getMessage()).toString());
        }

    }

    private void setNodeTime() {

        logger.traceEnter(THIS_CLASS, "setNodeTime()");

        if (guiParser.isParsingDone()) {
            if (guiParser.didGuiDataContainTime()) {
                // utcTime stays 0 when parsing fails, so the later check skips setting the clock.
                // Example: "abc" gives 0 and no time is set; "-5" also parses but is skipped.
                long utcTime = 0;
                try {
                    utcTime = Long.parseLong(guiParser.getGuiDataUtcTime());
                } catch (final NumberFormatException e) {
                    final String errorMsg = ExceptionHelper.appendReason("Wrong format on timestamp in StartNetworkLoader action", e);
                    logger.traceAbnormal(THIS_CLASS, errorMsg);
                }
                if (utcTime > 0) {
                    // A failure to set the time is only logged, and execute continues.
                    final ClientTimeSetter clientTimeSetter = new ClientTimeSetter(moRepositoryWrapper, helper);
                    try {
                        clientTimeSetter.setTime(utcTime);
                    } catch (final MoAccessException e) {
                        final String errorMsg = ExceptionHelper.appendReason("Failed to set time on the node", e);
                        logger.traceAbnormal(THIS_CLASS, errorMsg);
                    }
                }
            }
        } else {
            logger.traceAbnormal(THIS_CLASS, "setNodeTime() called before Gui Data was parsed");
        }
        logger.traceReturn(THIS_CLASS, "setNodeTime()");

    }

    /**
     * Maps the received data to a scenario: SMRS and SFTP give 2, SMRS only gives 1, SFTP only
     * gives 3, and neither gives -1. The value is written to ScenarioParameters even when parsing
     * was not done, in which case the field's previous value is stored.
     */
    private void decideScenario() {

        logger.traceEnter(THIS_CLASS, "decideScenario()");

        if (guiParser.isParsingDone()) {
            if (guiParser.smrsDataReceived()) {
                if (guiParser.sftpDataReceived()) {
                    scenario = 2;
                    logger.traceGeneral(THIS_CLASS, "Running Warehouse scenario");
                } else {
                    scenario = 1;
                    logger.traceGeneral(THIS_CLASS, "Running Auto Integration With Laptop scenario");
                }
            } else if (guiParser.sftpDataReceived()) {
                scenario = 3;
                logger.traceGeneral(THIS_CLASS, "Running Semi Automatic scenario");
            } else {
                scenario = -1;
                logger.traceAbnormal(THIS_CLASS, "There is no scenario when neither smrs nor sftp data is provided");
            }
        } else {
            logger.traceAbnormal(THIS_CLASS, "decideScenario() called before Gui Data was parsed");
        }

        ScenarioParameters.instance(rbsConfigurationMao).setWithGuiScenario(scenario);

        logger.traceReturn(THIS_CLASS, "decideScenario()");

    }

    /**
     * Looks up the Licensing MO and compares its fingerprint attribute with the configured logical
     * name. It runs SetLogicalNameTp only when they differ. A missing MO is only logged;
     * MoAccessException is wrapped, and RbsConfigurationFailedException is rethrown unchanged.
     */
    private void setLogicalName() throws RbsConfigurationFailedException {

        try {
            final ManagedObject licensingMo = this.moRepositoryWrapper.lookup("ManagedElement=1,SystemFunctions=1,Licensing=1");
            if (licensingMo == null) {
                logger.traceError(THIS_CLASS, "Unable to find LicensingMo!");
            } else {
                String fingerPrint;
                fingerPrint = (String) licensingMo.getAttribute("fingerprint", null);
                if (!NodeParameters.instance().getLogicalName().equals(fingerPrint)) {
                    TransactionHandler.run(new SetLogicalNameTp(NodeParameters.instance().getLogicalName(), this.moRepositoryWrapper));
                }
            }
        } catch (final RbsConfigurationFailedException e) {
            throw e;
        } catch (final MoAccessException e) {
            throw new RbsConfigurationFailedException("Access error",
                    "Access exception caught while setting up parameters for download", e);
        }

    }

    /**
     * Writes the string to filePath, then for scenarios 1 and 2 overwrites the SmrsData userName
     * and password attributes with values from fileParameters, and finally encrypts the file with
     * the given key. If encryption fails, the file is deleted and the failure is only logged, so
     * execute carries on.
     */
    private void encryptAndSaveStringToFile(final String filePath, final String dataString, final String encryptionKey) throws RbsConfigurationFailedException {
        saveStringToFile(filePath, dataString);

        // laptop and warehouse scenarios carry SMRS credentials
        final int scenarioId = ScenarioParameters.instance(rbsConfigurationMao).getWithGuiScenario();
        if ((scenarioId == 1) ||
                (scenarioId == 2)) {
            final DomXmlModifyHelper domXmlModifier = new DomXmlModifyHelper(filePath);
            domXmlModifier.updateXmlAttribute("SmrsData", "userName", fileParameters.getSmrsUserName());
            domXmlModifier.updateXmlAttribute("SmrsData", "password", fileParameters.getSmrsPassword());
            domXmlModifier.writeToFile();
        }

        final FileEncryptor encryptor = new FileEncryptor();
        try {
            encryptor.encryptFile(filePath, encryptionKey);
        } catch (final IOException ioe) {
            logger.traceDebug(THIS_CLASS,
                    new StringBuffer().append("Read ").append(filePath).append(" failed: ").append(ioe.getMessage()).toString());
            deleteFileIfItExists(filePath);
        } catch (final GeneralSecurityException gse) {
            logger.traceDebug(
                    THIS_CLASS,
                    new StringBuffer().append("Encryption of ").append(filePath).append(" failed: ").append(gse.getMessage()).toString()
                            );
            deleteFileIfItExists(filePath);
        }
    }

    /**
     * Removes any existing file first, so the new content never mixes with an old file.
     */
    private void saveStringToFile(final String filePath, final String dataString) {
        deleteFileIfItExists(filePath);

        FileHelper.writeToFile(filePath, dataString, true);
    }

    /**
     * The result of delete is ignored, so a file that cannot be removed goes unreported.
     */
    private void deleteFileIfItExists(final String fileName) {
        final File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
    }


}

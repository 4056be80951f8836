package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Map;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationSmrsHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.isi.RbsConfigurationIsiHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.ScenarioParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.SecurityParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.UpgradeParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.createcv.CreateAiCvFactory;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * State 21; fetches and checks the Summary file and is also the retry target for SMRS, parsing and
 * Warehouse CV failures.
 */
public class FetchFilesStateExecutor extends AbstractStateExecutor {

    private static final Class  THIS_CLASS = FetchFilesStateExecutor.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Empty in normal runs, so Nlh.xml is looked up at its absolute path; tests set a prefix to
     * redirect it.
     */
    private String rootPrefix = "";

    /**
     * Constructor.
     *
     * @param inRbsConfigurationMao
     *            the active instance of the RbsConfigurationMao.
     */
    public FetchFilesStateExecutor(final RbsConfigurationMao inRbsConfigurationMao) {
        super(THIS_CLASS.getName(), inRbsConfigurationMao, true, 21);
    }

    /**
     * Get dynamic parameters from SMRS.
     *
     * <pre>
     * Restores the auto integration parameters if Nlh.xml exists,
     * fetches and processes the Summary file and chooses the next state.
     * In the Warehouse scenario a CV is created right after the Summary file is fetched.
     * Finally decides whether security shall be activated.
     * </pre>
     */
    @Override
    public void execute() {
        logger.traceEnter(THIS_CLASS, "execute()");

        final RbsConfigurationSmrsHelper smrsHelper = (RbsConfigurationSmrsHelper) rbsConfigurationContext
                .getHelper(se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationSmrsHelper.class);
        try {
            // Determine self-configuration mode, stored in the attribute nodeSelfConfigurationMode
            restoreAutoIntegrationParametersIfNlhExists();

            // Fetch summary file
            smrsHelper.getAndProcessSummaryFile();

            // Runs only when the Summary file was fetched and processed without an exception; it
            // picks the next state even if the integrity check failed.
            chooseNextState(smrsHelper.isIntegrityCheckPassed());
        } catch (final RbsConfigurationFailedException rcfe) {
            final String errorMsg = ExceptionHelper.appendReason("SMRS info has been lost.", rcfe);
            // The same error is written to steps 300, 400, 1500 and 900; only the last call passes
            // true.
            updateProgressReportInformation(300, 4, errorMsg,false);
            updateProgressReportInformation(400, 4, errorMsg,false);
            updateProgressReportInformation(1500, 4, errorMsg,false);
            updateProgressReportInformation(900, 4, errorMsg, true);
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_SMRS_CONNECTION_FAULT, "Missing information", errorMsg);

            // Stays in state 21, so the Summary fetch is retried.
            stateHolder = new StateHolder(true, 21);
        // Erroneous summary file input can end in a
        // SQLException (thrown as java.lang.NoClassDefFoundError)
        } catch (NoClassDefFoundError exc) {
            final String errorMsg = "Faulty SummaryFile";
                logger.traceGeneral(THIS_CLASS, "NoClassDefFoundError " + exc.getMessage());
                // A null message here would throw NullPointerException instead of the original
                // error.
                if (exc.getMessage().equalsIgnoreCase("java.sql.SQLException")) {
                   logger.traceGeneral(THIS_CLASS, "Error parsing Summary XML file");
                   helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_SUMMARY_FILE_FAULT,
                           "ErroneousInput", "Faulty SummaryFile");
                   stateHolder = new StateHolder(true, 21);
                 } else {
                    throw exc;
                 }
        }

        // Create CV right after getting summary file, only for Warehouse scenario
        if (ScenarioParameters.instance(rbsConfigurationMao).getWithGuiScenario() == 2
                && !nlhExists() && stateHandler.getWaitForIntegrate() && smrsHelper.isIntegrityCheckPassed()) {
            try {
                createWareHouseCv();
            } catch (RbsConfigurationFailedException e) {
                // CV creation failed, restart from getting summary file
                stateHolder = new StateHolder(true, 21);
            }
        }

        // Runs on every path, including the failure paths that return to state 21.
        decideIfToActivateSecurity();

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * Chooses the next step for state machine.
     * Sets whether the integration should wait and continues from the next state executor if the state machine was reset.
     *
     * @param continueWithNextStep
     *            false if the Integrity Check did not pass.
     */
    private void chooseNextState(final boolean continueWithNextStep) {
        // A failed integrity check is only reported; the next state is still chosen below as if it
        // had passed.
        if (!continueWithNextStep) {
            final StringBuffer errorMsg = new StringBuffer("Stopping re-trying... Reason: ");
            errorMsg.append("Integration Basic Package does not pass Integrity Check.");

            updateProgressReportInformation(410, 0, errorMsg.toString(), true);
        }

        stateHandler.setIntegrationShouldWait(shouldWaitForIntegrateAction());
        logger.info(THIS_CLASS, "Setting waitToIntegrate to " + stateHandler.isIntegrationPaused());

        // -100 means the state machine was not reset, so the normal next state 25 is used;
        // otherwise integration resumes at the stored executor.
        if (stateHandler.getNextStateExecutorIfReset() == -100) {
            stateHolder = new StateHolder(true, 25);
        } else {
            stateHolder = new StateHolder(true, stateHandler.getNextStateExecutorIfReset());
        }
    }

    /**
     * @return true if the integration should wait for the integrate action, false otherwise.
     */
    private boolean shouldWaitForIntegrateAction() {
        // Without a reset the stored wait flag is kept; after a reset, waiting depends only on the
        // GUI scenario.
        if (stateHandler.getNextStateExecutorIfReset() == -100) {
            return stateHandler.getWaitForIntegrate();
        }

        final int scenario = ScenarioParameters.instance(rbsConfigurationMao).getWithGuiScenario();
        // Scenarios 1, 2 and 3 wait for the integrate action; any other value, such as 0, does
        // not.
        return (scenario == 1)
                || (scenario == 3)
                || (scenario == 2);
    }

    /**
     * Will set parameter activate Security to true if localInitialSecurityConfigurationFile exists.<br>
     * If it does not set it to false.
     */
    public void decideIfToActivateSecurity() {
        logger.traceEnter(THIS_CLASS, "decideIfToActivateSecurity()");
        // The value read here is only logged; the decision below depends only on the ISCF file.
        boolean activateSecurity = SecurityParameters.instance(rbsConfigurationMao).getActivateSecurityAsBoolean();
        String localIscf = SecurityParameters.instance().getLocalInitialSecurityConfigurationFile();
        logger.traceDebug(THIS_CLASS, "decideIfToActivateSecurity() localIscf: " + localIscf + ", activateSecurity:" + activateSecurity);
        // A blank path disables security without touching the file system; a null path would throw
        // NullPointerException here.
        if (localIscf.trim().length()==0) {
            SecurityParameters.instance().setActivateSecurity("false");
        } else {
            File localIscfFile = new File(localIscf);
            // A path that is set but whose file is missing also disables security.
            if (localIscfFile.exists()) {
                SecurityParameters.instance().setActivateSecurity("true");
            } else {
                SecurityParameters.instance().setActivateSecurity("false");
            }
        }
        logger.traceReturn(THIS_CLASS, "decideIfToActivateSecurity() activateSecurity: " + SecurityParameters.instance(rbsConfigurationMao).getActivateSecurity());
    }

    /**
     * This method will check if the node has been auto-integrated, and if so restores the
     * auto integration parameters from the Nlh.xml file.
     *
     * If Nlh.xml exists, the self configuration mode is set to "InitialSoftwareInstallationPerformed",
     * and the upgrade package remotePath is restored from the Nlh.xml file.
     *
     * If Nlh.xml does not exist, the self configuration mode is set to "InitialSoftwareInstallationNotPerformed".
     *
     * @throws RbsConfigurationFailedException
     *             If an auto integration was performed, but the restoring the
     *             parameters failed.
     */
    private void restoreAutoIntegrationParametersIfNlhExists() throws RbsConfigurationFailedException {
        if (nlhExists()) {
            // Node has been auto-integrated
            // Restore parameters from Nlh.xml.

            final RbsConfigurationIsiHelper isiHelper = (RbsConfigurationIsiHelper) rbsConfigurationMao
                    .getRbsConfigurationContext().getHelper(
                            se.elnolia.crbs.cat.mao.rbsconfiguration.isi.RbsConfigurationIsiHelper.class);

            try {
                // Parameters are restored before the upgrade path is read; both use the same
                // Nlh.xml.
                isiHelper.restoreAutoIntegrationParameters(rootPrefix + "/c/systemfiles/lte/autointegration/Nlh.xml");

                // read the upgrade file path from Nlh.xml and store it as the upgrade package remote path
                final Map sftpData = isiHelper.getSftpData(
                        rootPrefix + "/c/systemfiles/lte/autointegration/Nlh.xml");

                // If there is no SFTP data, the stored remote upgrade path is left unchanged.
                if (sftpData != null) {
                    final String upPath = (String) sftpData.get("upgradeFilePath");
                    UpgradeParameters.instance(rbsConfigurationMao).setUpgradePackageRemotePath(upPath);
                }
            } catch (final IOException ioe) {
                final String slogen = "Failure while trying to restore AutoIntegration Parameters ";
                logger.traceError(THIS_CLASS, slogen + ioe.getMessage(), ioe);
                // Only the message is passed on, not the cause; the cause is only in the trace
                // log.
                throw new RbsConfigurationFailedException(slogen);
            } catch (final GeneralSecurityException gse) {
                final String slogen = "Failure while trying to decrypt nlh.xml ";
                logger.traceError(THIS_CLASS, slogen + gse.getMessage(), gse);
                throw new RbsConfigurationFailedException(slogen);
            }

            // The mode is set only after a successful restore; on an exception it stays as it was.
            FileParameters.instance(rbsConfigurationMao).setNodeSelfConfigurationMode(
                    "InitialSoftwareInstallationPerformed");
        } else {
            // Node has NOT been auto-integrated
            FileParameters.instance(rbsConfigurationMao).setNodeSelfConfigurationMode(
                    "InitialSoftwareInstallationNotPerformed");
        }
    }

    /**
     * Returns true if Nlh.xml file exists.
     *
     * @return true if Nlh.xml exists and is a file
     */
    private boolean nlhExists() {
        final File nlhFile = new File(rootPrefix + "/c/systemfiles/lte/autointegration/Nlh.xml");
        // A directory named Nlh.xml does not count, so the node is treated as not auto-integrated.
        return nlhFile.exists() && nlhFile.isFile();
    }

    /**
     * USED FOR UNIT TESTING ONLY!!!
     *
     * @param prefix
     *            the path prefixed to the Nlh.xml path.
     */
    protected void setUnitTestRootPrefix(final String prefix) {
        rootPrefix = prefix;
    }

    /**
     * Useful for testing purpose.
     *
     * @return the root prefix of the Nlh.xml path
     */
    protected String getUnitTestRootPrefix() {
        return rootPrefix;
    }

    private void createWareHouseCv() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "CreateWareHouseCv()");

        boolean success = CreateAiCvFactory.instance(rbsConfigurationMao).createCv(
                "NetWorkLoaderDownloadingComplete",
                "CV created after download complete.",
                "Could not create CV after finishing Network Loader downloading");

        // The report log is flushed before the result is logged, whether creation succeeded or
        // failed.
        ConfigurationReportLoggerFactory.getLogger().flushLogEntryBufferToFile();

        if (success) {
            ConfigurationReportLoggerFactory.getLogger().logInformation("Network Loader",
                    "Warehouse CV " + "NetWorkLoaderDownloadingComplete" + " is created and startable.");
            logger.traceReturn(THIS_CLASS, "CreateWareHouseCv() : NetWorkLoaderDownloadingComplete");
        } else {
            ConfigurationReportLoggerFactory.getLogger().logFailure("Network Loader Failure",
                    "Warehouse CV " + "NetWorkLoaderDownloadingComplete" + " is NOT created.");
            // Caught in execute, which then returns to state 21.
            throw new RbsConfigurationFailedException("Failed to create CV for Warehouse scenario");
        }
    }
}

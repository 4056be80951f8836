/*
 * Drives an integration as a state machine on its own thread. The persisted configuration state
 * picks the first StateExecutor, and after each execute() the executor's StateHolder gives the
 * next state. That state is persisted through the helper before the next executor is built, so a
 * restart resumes at the same step. On startup the progress report, configuration report and
 * informOss attribute are restored or reset, depending on whether an integration was already under
 * way. Other threads can stop the loop, roll back under runLock, or hold it before each executor
 * is built until setWaitForIntegrate(false) releases it.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import java.io.File;

import se.elnolia.cello.ipsec.IpSecMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.interfaces.NodeAddressChange;
import se.elnolia.crbs.cat.mao.nodeaddresschange.NodeAddressChangeParams;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.AutoIntParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.SecurityParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.security.AbstractIpSecThread;
import se.elnolia.crbs.cat.mao.rbsconfiguration.security.IpSecThreadFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.security.SecurityProgressReporter;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.NodeAddressChangeParamsHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.AbstractConfigureRetProfileThread;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.ConfigureRetProfileThreadFactory;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.security.cppsec.esa.ExpressSecurityActivation;
import se.elnolia.security.cppsec.esa.ExpressSecurityActivationFactory;

/**
 * Implements Runnable so that start() can run the whole state loop in run() on a dedicated thread,
 * while the StateHandler methods are called from other threads.
 */
public class StateHandlerImpl implements Runnable, StateHandler {

    /**
     * Logging related members
     */
    private static final Class THIS_CLASS = StateHandlerImpl.stateHandlerImplClass == null ? StateHandlerImpl.stateHandlerImplClass =
            StateHandlerImpl.loadClass("se.elnolia.crbs.cat.mao.rbsconfiguration.state.StateHandlerImpl")
            : StateHandlerImpl.stateHandlerImplClass;

    /**
     * Named after the class resolved for THIS_CLASS; the textual order of the static initializers
     * makes sure THIS_CLASS is set before this line runs.
     */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    protected boolean securitySuccess = false;

    /**
     * Set only by start(); a live thread here makes a second start() just log instead of launching
     * a second loop.
     */
    protected Thread stateHandlerThread = null;

    /**
     * Every read and write of the current executor goes through this wrapper, so
     * rollbackIntegration on a caller thread sees the executor the state thread last installed.
     */
    protected StateExecutorWrapper stateExecutorWrapper = new StateExecutorWrapper();

    /**
     * Holds the current executor behind this wrapper's own monitor, separate from runLock and from
     * this handler's monitor used for the integrate wait.
     */
    private class StateExecutorWrapper {

        private StateExecutor stateExecutor = null;

        private synchronized StateExecutor getStateExecutor() {
            return stateExecutor;
        }

        private synchronized void setStateExecutor(final StateExecutor stateExecutorIn) {
            this.stateExecutor = stateExecutorIn;
        }

        /**
         * With no executor installed yet the answer is true, so a rollback before the first state
         * is built assumes a node restart; otherwise the current executor decides, and holding the
         * monitor stops it from being swapped during the call.
         */
        private synchronized boolean prepareNodeRestart() {
            return stateExecutor == null ? true : stateExecutor.prepareNodeRestart();
        }
    }

    private final ProgressReportHandler progressReportHandler;
    /**
     * Created once in the constructor and handed, together with esaLock, to every executor that
     * needs it and to the rollback executor, so they all share one instance.
     */
    private final ExpressSecurityActivation esa;
    private final RbsConfigurationHelper helper;

    /**
     * The MO has been previously restored. Read once in the constructor.
     */
    private final boolean moRestored;
    /**
     * Source of all persisted attributes read and written here, such as configurationState,
     * informOss, configurationReport and progressReport.
     */
    private final RbsConfigurationMao rbsConfigurationMao;

    /**
     * Assigned only when the executor for state 63 is built and handed to the executor for state
     * 70; if the loop starts directly at 70 from the persisted state, null is passed.
     */
    private AbstractIpSecThread ipSecThread = null;

    /**
     * Assigned only when the executor for state 65 is built and later handed to the executor for
     * state 130.
     */
    private AbstractConfigureRetProfileThread retProfileThread = null;

    // Lock shared with the state executors that use the express security activation.
    private final Object esaLock = new Object();

    // Guards keepRunning, so the state loop does not read it while a rollback is running.
    private final Object runLock = new Object();

    /**
     * Cleared by stop() and rollbackIntegration(); read only through isKeepRunning().
     */
    private boolean keepRunning = true;

    /**
     * Guarded by this object's monitor; while true, waitForStartAutoIntegrationAction keeps the
     * state thread waiting.
     */
    private boolean waitForIntegrate = false;

    /**
     * When true, the wait gate in getNextStateExecutor runs before every executor is built.
     */
    private boolean shouldWaitForIntegrate = false;

    /**
     * Only stored by reset() and returned by getNextStateExecutorIfReset(); the state loop does
     * not read it.
     */
    protected int nextConfigurationState = -100;

    /**
     * Constructor for StateHandlerImpl
     * 
     * @param inRbsConfigurationMao
     */
    public StateHandlerImpl(final RbsConfigurationMao inRbsConfigurationMao) {
        // The singleton is captured once here and used for all later progress report updates made
        // by this handler.
        progressReportHandler = ProgressReportHandler.getInstance();
        rbsConfigurationMao = inRbsConfigurationMao;
        // Decides in initializeProgressReportHandling whether the saved progress report is read
        // back or an empty one is used.
        moRestored = inRbsConfigurationMao.isMoRestored();

        RbsConfigurationContext rbsConfigurationContext = inRbsConfigurationMao.getRbsConfigurationContext();
        // Looks up the helper registered in the context under the RbsConfigurationHelper class;
        // runExecutors relies on it to persist each next state.
        helper =
                (RbsConfigurationHelper) rbsConfigurationContext
                        .getHelper(StateHandlerImpl.rbsConfigurationHelperClass == null ? StateHandlerImpl.rbsConfigurationHelperClass =
                                StateHandlerImpl.loadClass("se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper")
                                : StateHandlerImpl.rbsConfigurationHelperClass);

        SecurityProgressReporter progressReporter = new SecurityProgressReporter();
        // The reporter passed here lets the security activation publish its own progress.
        esa = ExpressSecurityActivationFactory.createExpressSecurityActivation(progressReporter);
    }

    /**
     * @see se.elnolia.crbs.cat.mao.rbsconfiguration.state.StateHandler#start()
     */
    public void start() {
        logger.traceEnter(THIS_CLASS, "start()");

        // Only a thread that is still running blocks a new start; after the previous loop has
        // ended, start() launches a fresh thread, which re-reads the persisted state.
        if ((stateHandlerThread != null) && stateHandlerThread.isAlive()) {
            logger.traceGeneral(THIS_CLASS, new StringBuffer().append("State handling thread already started: ")
                    .append(StringHelper.doubleQuote(stateHandlerThread.getName())).toString());
            // Assumes the running thread has already installed an executor; the wrapper is read
            // without null handling.
            logger.traceGeneral(THIS_CLASS, new StringBuffer().append("State handler executing state: ")
                    .append(StringHelper.doubleQuote(stateExecutorWrapper.getStateExecutor().getExecutorName())).toString());
        } else {
            // The thread runs this object's run(), so every field here is shared between the state
            // thread and the callers of the public methods.
            stateHandlerThread = new Thread(this, "CRBS_lmCatOamLmU_RbsConfiguration_start");

            stateHandlerThread.start();
            logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Started state handling in a separate thread: ")
                    .append(StringHelper.doubleQuote(stateHandlerThread.getName())).toString());
        }
        logger.traceReturn(THIS_CLASS, "start()");
    }

    /**
     * @see se.elnolia.crbs.cat.mao.rbsconfiguration.state.StateHandler#stop()
     */
    public void stop() {
        // Only checked between states in runExecutors; the executor now running finishes its
        // execute() first. The field is guarded by runLock, so this waits for a running rollback.
        synchronized (runLock) {
            // Takes runLock, so a rollback in progress finishes before this flag is written.
            keepRunning = false;
        }
    }

    /**
     * Reading under runLock makes the state loop wait for a running rollback before checking
     * whether to go on.
     */
    private boolean isKeepRunning() {
        synchronized (runLock) {
            return keepRunning;
        }
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // Any exception from the state handling ends the thread with only a logged error; start()
        // can launch a new thread later.
        try {
            stateHandler();
        } catch (Exception e) {
            final String errorMsg = "State handler received an unexpected exception - will terminate!";
            logger.traceError(THIS_CLASS, ExceptionHelper.appendReason(errorMsg, e), e);
        }
    }

    /**
     * Handle the different state executions.
     * 
     * @throws MoAccessException
     */
    private void stateHandler() throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "stateHandler()");

        // Example: a persisted state of 60 counts as ongoing, while 0 or 110 counts as not
        // ongoing.
        final int integrationState = getConfigurationState();
        boolean integrationOnGoing = integrationState != 0 && integrationState != 110;

        if (integrationOnGoing) {
            // Only an integration that was under way is reported as continued.
            this.rbsConfigurationMao.integrationContinued();
        }

        // Whether integration can be started is checked only when no integration is under way.
        initializeProgressReportHandling(!integrationOnGoing);

        // In case we are reconnected to an already executing integration the next step is taken from the persisted state.
        stateExecutorWrapper.setStateExecutor(getNextStateExecutor(null));

        // When an integration has been started, restore the configuration report kept in the MO attribute.
        if (stateExecutorWrapper.getStateExecutor().getStateHolder().getNextState() != 0) {
            // The path is the helper's local directory followed by Nlh.xml; whether that file
            // exists is passed on to the report restore.
            final String nlhFilePath = (new StringBuffer().append(helper.getLocalPath()).append("Nlh.xml").toString());
            final boolean nlhFileExists = (new File(nlhFilePath)).exists();
            final Object reportAttr = rbsConfigurationMao.getAttribute("configurationReport");

            StringBuffer reportAttrBuffer = null;
            // A missing attribute is restored as an empty report rather than as null.
            if (reportAttr == null) {
                reportAttrBuffer = new StringBuffer();
            } else {
                reportAttrBuffer = new StringBuffer((String) reportAttr);
            }

            // Clear the attribute before the report logger restores the saved content.
            rbsConfigurationMao.setReadOnlyAttribute("configurationReport", "");
            // Runs after the attribute was cleared, so the restored content starts from an empty
            // attribute.
            ConfigurationReportLoggerFactory.getLogger().restoreConfigurationReport(nlhFileExists, reportAttrBuffer);
        }

        // Make sure to set correct values for the informOss attribute persistently.
        if (integrationOnGoing) {
            // On a resumed integration, an interrupted or already sent OSS notification is
            // completed before the loop runs.
            restartInformOssState();
        } else {
            // A fresh start always resets the persisted informOss value to NOT_STARTED.
            storeInformOssAttribute("NOT_STARTED");
        }

        // Blocks this thread until the loop stops or reaches a terminal state.
        runExecutors();

        final int lastIntegrationState = getConfigurationState();
        // Reads the state the loop left persisted; e.g. 90 or 130 pass the node address change
        // parameters on, while 80 or below do not.
        if (lastIntegrationState > 80) {
            setNodeAddressChangeParams();
        }

        // Writes any report entries still buffered once the loop has ended.
        ConfigurationReportLoggerFactory.getLogger().flushLogEntryBufferToFile();

        logger.traceReturn(THIS_CLASS, "stateHandler()");
    }

    /**
     * Passes the node address change parameters to the NodeAddressChange service, if available.
     */
    private void setNodeAddressChangeParams() {
        logger.traceEnter(THIS_CLASS, "setNodeAddressChangeParams()");
        final NodeAddressChange nodeAddressChange = rbsConfigurationMao.getNodeAddressChange();
        // Without the service, the parameters are not computed at all and only an abnormal trace
        // is written.
        if (nodeAddressChange != null) {
            final NodeAddressChangeParams params = NodeAddressChangeParamsHandler.getNodeAddressChangeParams(rbsConfigurationMao);
            nodeAddressChange.setParameters(params);
        } else {
            logger.traceAbnormal(THIS_CLASS, "rbsConfigurationMao.getNodeAddressChange() returned null.");
        }

        logger.traceReturn(THIS_CLASS, "setNodeAddressChangeParams()");
    }

    /**
     * Runs one executor per pass; the next state is persisted before the next executor is built,
     * so a restart after any step resumes from the persisted state.
     */
    private void runExecutors() {
        logger.traceDebug(THIS_CLASS, progressReportHandler.getTraceMessage());
        logger.traceDebug(THIS_CLASS, AutoIntParameters.instance(rbsConfigurationMao).toString());

        boolean doContinue = true;
        // The flag is checked only between executors; stop() or a rollback cannot interrupt an
        // execute() already running.
        while (isKeepRunning() && doContinue) {
            logger.traceGeneral(THIS_CLASS, new StringBuffer().append("State handler executing state: ")
                    .append(StringHelper.doubleQuote(stateExecutorWrapper.getStateExecutor().getExecutorName())).toString());

            stateExecutorWrapper.getStateExecutor().execute();

            logger.traceDebug(THIS_CLASS, progressReportHandler.getTraceMessage());
            logger.traceDebug(THIS_CLASS, AutoIntParameters.instance(rbsConfigurationMao).toString());

            logger.traceGeneral(THIS_CLASS, new StringBuffer().append("State handler executed state: ")
                    .append(StringHelper.doubleQuote(stateExecutorWrapper.getStateExecutor().getExecutorName())).toString());
            // The current executor's holder gives the step to run next.
            final int nextState = stateExecutorWrapper.getStateExecutor().getStateHolder().getNextState();
            // A next state of -10 ends the loop without persisting anything, so the previously
            // persisted state stays in place.
            if (nextState == -10) {
                doContinue = false;
            } else {
                // Persisted before checking whether to continue, so even a step that asks to stop
                // leaves its next state for a later run.
                helper.setConfigurationStateAndProgressLevel(nextState);
                doContinue = stateExecutorWrapper.getStateExecutor().getStateHolder().doContinueWithNextStep();
                if (doContinue) {
                    // Retrieve next step executor.
                    stateExecutorWrapper.setStateExecutor(getNextStateExecutor(stateExecutorWrapper.getStateExecutor()));
                    logger.traceGeneral(THIS_CLASS, new StringBuffer().append("State handler retrieved next state: ")
                            .append(StringHelper.doubleQuote(stateExecutorWrapper.getStateExecutor().getExecutorName())).toString());
                } else {
                    logger.traceGeneral(THIS_CLASS, "State handler instructed to stop");
                }
            }
        }
    }

    private void restartInformOssState() {
        logger.traceEnter(THIS_CLASS, "restartInformOssState()");

        // A missing persisted value is treated as NOT_STARTED, which causes no action below.
        String currentInformOss = "NOT_STARTED";

        final Object currInformOssObj = rbsConfigurationMao.retrievePersistently("informOss");
        if (currInformOssObj != null) {
            currentInformOss = (String) currInformOssObj;
        }

        // STARTED means the notification had begun, so the InformOss executor is run again right
        // here, outside the state loop.
        if (currentInformOss.compareToIgnoreCase("STARTED") == 0) {
            final StateExecutor stateExecutor = new InformOssStateExecutor(false, rbsConfigurationMao);
            logger.traceGeneral(THIS_CLASS, new StringBuffer().append("State handler executing state (restart): ")
                    .append(StringHelper.doubleQuote(stateExecutor.getExecutorName())).toString());

            stateExecutor.execute();
            logger.traceGeneral(THIS_CLASS, new StringBuffer().append("State handler executed state (restart): ")
                    .append(StringHelper.doubleQuote(stateExecutor.getExecutorName())).toString());
        } else if (currentInformOss.compareToIgnoreCase("SENT_MESSAGE") == 0) {
            ProgressReportHandler.getInstance().updateProgressReportInformation(2300,
                    5, "Successfuly informed OSS that the RBS is up and running", true);

            storeInformOssAttribute("FINISHED");

            logger.traceGeneral(THIS_CLASS, "Report Inform OSS Finished after restart.");
        }

        logger.traceReturn(THIS_CLASS, "restartInformOssState()");
    }

    private void storeInformOssAttribute(final String attributeValue) {
        // A store failure is only logged; callers go on as if the value had been stored.
        try {
            rbsConfigurationMao.storePersistently("informOss", attributeValue);
            logger.traceGeneral(THIS_CLASS, new StringBuffer().append("The attribute informOss has been successfully stored with the value ")
                    .append(attributeValue).append(" persistently.").toString());
        } catch (MoAccessException ignore) {
            logger.traceError(THIS_CLASS, new StringBuffer().append("Could not store the attribute informOss with the value ").append(attributeValue)
                    .append(" persistently.").toString());
        }
    }

    /**
     * Return the persisted configurationState.
     * 
     * @return the configuration state, 0 if none is persisted.
     */
    public final int getConfigurationState() {
        logger.traceEnter(THIS_CLASS, "getConfigurationState()");

        // Returns 0 when nothing is persisted; a stored value that is not an Integer fails the
        // cast.
        int currentState = 0;
        final Object currStateObj = rbsConfigurationMao.retrievePersistently("configurationState");
        if (currStateObj != null) {
            currentState = ((Integer) currStateObj).intValue();
        }

        logger.traceReturn(THIS_CLASS, new StringBuffer().append("getConfigurationState() = ").append(currentState).toString());
        return currentState;
    }

    /**
     * Initialize the internal state of the progress report handling at Mo creation or after Mo restore.
     * 
     * @param checkIntegrationCanBeStarted
     *            True if it shall be checked whether the integration can be started.
     */
    protected void initializeProgressReportHandling(final boolean checkIntegrationCanBeStarted) {
        logger.traceEnter(THIS_CLASS, "initializeProgressReportHandling()");
        String progressReport = "";

        // Only a restored MO has a saved progress report worth reading back; otherwise an empty
        // report is used.
        if (moRestored) {
            // Read the previously stored progress report from the restored MO.
            try {
                progressReport = (String) rbsConfigurationMao.getAttribute("progressReport");
                logger.traceGeneral(THIS_CLASS, "progressReport attribute read from attribute: " + progressReport);
            } catch (MoAccessException mae) {
                // A failed read falls back to an empty report instead of aborting initialization.
                logger.traceAbnormal(THIS_CLASS, ExceptionHelper.appendReason("Failed to read progressReport attribute", mae));
                progressReport = "";
                logger.traceGeneral(THIS_CLASS, "progressReport attribute created from scratch: " + progressReport);
            }
        } else {
            progressReport = "";
            logger.traceGeneral(THIS_CLASS, "progressReport attribute created from scratch: " + progressReport);
        }

        // The handler must be initialized before the start check below updates the
        // integration-can-be-started flag.
        progressReportHandler.init("", progressReport, rbsConfigurationMao);

        if (checkIntegrationCanBeStarted) {
            // A null coordinator makes the attribute read and the flag update happen outside any
            // transaction.
            checkAndSetIntegrationCanBeStarted(null);
        }

        // Writes the handler's current report back after init and the optional flag update.
        progressReportHandler.setProgressReport(progressReportHandler.getProgressReport(), false, null);
        logger.traceReturn(THIS_CLASS, "initializeProgressReportHandling()");
    }

    /**
     * Returns true only when no integration has started and rbsConfigLevel equals RBS_CL_BASIC_CV;
     * the same result is stored in the progress report, and the coordinator is used for both the
     * read and the write.
     */
    public final boolean checkAndSetIntegrationCanBeStarted(final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "checkAndSetIntegrationCanBeStarted()");
        // Determine if the integration can be started.
        boolean result = false;
        try {
            final Integer correctConfigLevel = RbsConfigurationDefinitions.RBS_CL_BASIC_CV;
            final Integer currentConfigLevel = (Integer) rbsConfigurationMao.getAttribute("rbsConfigLevel", coordinator);

            // Uses equals on the expected Integer, so a null rbsConfigLevel gives false instead of
            // an exception.
            final Boolean integrationCanBeStarted =
                    (!rbsConfigurationMao.isIntegrationStarted()) && correctConfigLevel.equals(currentConfigLevel) ? Boolean.TRUE
                            : Boolean.FALSE;
            progressReportHandler.setIntegrationCanBeStarted(integrationCanBeStarted, coordinator);
            result = integrationCanBeStarted;
        } catch (MoAccessException e) {
            // A failed read records the flag as false, and the method returns false.
            progressReportHandler.setIntegrationCanBeStarted(Boolean.FALSE, coordinator);
        }
        logger.traceReturn(THIS_CLASS, "checkAndSetIntegrationCanBeStarted()");
        return result;
    }

    /**
     * Rollback integration.
     */
    public void rollbackIntegration() {
        logger.traceEnter(THIS_CLASS, "rollbackIntegration()");
        // Holding runLock for the whole rollback makes the state loop block in isKeepRunning until
        // it ends, so it cannot start another executor while the rollback runs.
        synchronized (runLock) {
            keepRunning = false;

            // Asked before the rollback runs, so the current executor decides whether the node
            // needs a restart.
            final boolean prepareNodeRestart = stateExecutorWrapper.prepareNodeRestart();
            final RollbackIntegrationStateExecutor rollbackIntegrationStateExecutor =
                    new RollbackIntegrationStateExecutor(rbsConfigurationMao, esa, esaLock, prepareNodeRestart);

            // Runs synchronously on the caller's thread, not on the state thread.
            rollbackIntegrationStateExecutor.execute();

            // If a restart is not needed, we can keep on running
            if (!prepareNodeRestart) {
                // The loop resumes only when no restart is needed; it still has to be running to
                // pick this up.
                keepRunning = true;
            }
        }

        logger.traceReturn(THIS_CLASS, "rollbackIntegration()");
    }

    /**
     * With null, the first executor comes from the persisted state; otherwise from the given
     * executor's holder, so a resumed integration continues where it stopped.
     */
    private StateExecutor getNextStateExecutor(final StateExecutor currentStateExecutor) {
        logger.traceEnter(THIS_CLASS, "getNextStateExecutor()");

        StateExecutor stateExecutor = null;
        int nextState;
        if (currentStateExecutor == null) {
            // Read the persisted configuration state from the rbsConfigurationMao
            nextState = getConfigurationState();
        } else {
            final StateHolder stateHolder = currentStateExecutor.getStateHolder();
            nextState = stateHolder.getNextState();

        }
        // The gate applies to every executor built while the flag is set, including the first; it
        // blocks only while waitForIntegrate is also true.
        if (shouldWaitForIntegrate) {
            logger.traceGeneral(THIS_CLASS, "Wait for start autointegration is enabled");
            progressReportHandler.setAutoIntegrationAndNetworkLoaderCanBeStarted();
            waitForStartAutoIntegrationAction();
            progressReportHandler.setIntegrationAndNetworkLoaderStarted();
        }
        // Each known state number maps to one executor; any other value, e.g. 35, produces an
        // UnknownStateExecutor carrying that number.
        switch (nextState) {
        case 0:
            stateExecutor = new IntegrationNotStartedStateExecutor(rbsConfigurationMao);
            break;
        case 10:
            stateExecutor = new VlanScanStateExecutor(rbsConfigurationMao);
            break;
        case 11:
            stateExecutor = new IpConfigurationStateExecutor(rbsConfigurationMao);
            break;
        case 20:
            stateExecutor = new FetchSiteInstallationFileStateExecutor(rbsConfigurationMao);
            break;
        case 21:
            stateExecutor = new FetchFilesStateExecutor(rbsConfigurationMao);
            break;
        case 25:
            stateExecutor = new InitialSoftwareInstallationStateExecutor(rbsConfigurationMao);
            break;
        case 30:
            stateExecutor = new UpgradeStateExecutor(rbsConfigurationMao);
            break;
        case 40:
            stateExecutor = new ContinueUpgradeStateExecutor(rbsConfigurationMao);
            break;
        case 50:
            stateExecutor = new InstallLicenseStateExecutor(rbsConfigurationMao);
            break;
        case 60:
            stateExecutor = new ActivateSiteBasicStateExecutor(rbsConfigurationMao, esa, esaLock);
            break;
        case 63:
            // The thread obtained here is kept in a field because the executor for state 70 needs
            // the same instance.
            ipSecThread = IpSecThreadFactory.getInstance().getIpSecThread(rbsConfigurationMao);
            stateExecutor = new PrepareIpSecurityStateExecutor(rbsConfigurationMao, ipSecThread);
            break;
        case 65:
            // Kept in a field so the executor for state 130 receives the same thread.
            retProfileThread = ConfigureRetProfileThreadFactory.getInstance().getConfigureRetProfileThread(rbsConfigurationMao);
            stateExecutor = new ActivateSiteEquipmentStateExecutor(rbsConfigurationMao, retProfileThread);
            break;
        case 70:
            logger.traceDebug(THIS_CLASS, new StringBuffer().append("state RBS_CS_WAIT_FOR_IP_SECURITY: ipSecThread = ").append(ipSecThread).toString());
            stateExecutor = new WaitForIpSecurityThreadStateExecutor(rbsConfigurationMao, ipSecThread);
            break;
        case 71:
            stateExecutor = new ActivateExtensionDUStateExecutor(rbsConfigurationMao);
            break;
        case 72:
            stateExecutor = new ActivateIpSecurityStateExecutor(rbsConfigurationMao);
            break;
        case 73:
            stateExecutor = new VerifyOssConnectivityStateExecutor(rbsConfigurationMao, esa, esaLock);
            break;
        case 75:
            stateExecutor = new PrepareSecurityStateExecutor(rbsConfigurationMao, esa, esaLock);
            break;
        case 76:
            stateExecutor = new ActivateSecurityLevelStateExecutor(rbsConfigurationMao, esa);
            break;
        case 80:
            // States 80 and 110 use the same executor class, with false here and true for 110.
            stateExecutor = new InformOssStateExecutor(false, rbsConfigurationMao);
            break;
        case 90:
            stateExecutor = new CreateCvStateExecutor(rbsConfigurationMao);
            break;
        case 95:
            stateExecutor = new CvCreatedStateExecutor(rbsConfigurationMao);
            break;
        case 100:
            stateExecutor = new WaitForS1StateExecutor(rbsConfigurationMao);
            break;
        case 110:
            stateExecutor = new InformOssStateExecutor(true, rbsConfigurationMao);
            break;
        case 115:
            stateExecutor = new WaitForGeoLocationCheckStateExecutor(rbsConfigurationMao);
            break;
        case 120:
            stateExecutor = new WaitForCellsToBeEnabledStateExecutor(rbsConfigurationMao);
            break;
        case 130:
            stateExecutor = new ReadyForServiceStateExecutor(rbsConfigurationMao, retProfileThread);
            break;
        default:
            stateExecutor = new UnknownStateExecutor(nextState, rbsConfigurationMao);
            break;
        }

        // Every switch branch assigns an executor, so the name is always available here.
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("getNextStateExecutor(").append(stateExecutor.getExecutorName()).append(")").toString());

        return stateExecutor;
    }

    /**
     * Delegates to the ProgressReportHandler singleton with the same arguments.
     */
    protected void updateProgressReportInformation(final int integrationStepNumber, final int status, final String detailedInformation,
                                                   final boolean updateProgressReport) {

        ProgressReportHandler.getInstance().updateProgressReportInformation(integrationStepNumber, status, detailedInformation, updateProgressReport);
    }

    /**
     * Returns true only when the IPsec license is enabled, a local ISCF file exists and IP
     * security activation is requested; otherwise one progress entry with the last failing reason
     * is reported.
     */
    public boolean checkOkToStartIpSecThread() {
        logger.traceEnter(THIS_CLASS, "checkOkToStartIpSecThread()");
        boolean runIpSec = false;

        final MoRepositoryWrapper moRepository = rbsConfigurationMao.getRbsConfigurationContext().getGenericMaoContext().getMoRepositoryWrapper();
        // A missing MO at this fixed name leaves licenseIsEnabled false.
        final IpSecMo ipSecMo = (IpSecMo) moRepository.lookup("ManagedElement=1,IpSystem=1,IpSec=1");

        boolean licenseIsEnabled = false;
        String errorMessage = "Missing IPSec MO or wrong LicenseState on IPSec MO!";

        if (ipSecMo == null) {
            logger.traceGeneral(THIS_CLASS, "ipSecMo is null!");
        } else {
            licenseIsEnabled = isLicenseEnabled(ipSecMo);
            logger.traceDebug(THIS_CLASS, new StringBuffer().append("Param: licenseIsEnabled = ").append(licenseIsEnabled).toString());
        }

        final boolean activateIpSecurity = isActivateIpSecurity();
        logger.traceDebug(THIS_CLASS, new StringBuffer().append("Param: activateIpSecurity = ").append(activateIpSecurity).toString());

        // The reason is overwritten in check order, so the last failing check wins; e.g. a
        // disabled license and a missing ISCF report the missing ISCF path.
        if (!activateIpSecurity) {
            errorMessage = "Installation of IPSec certificates disabled by user";
        }

        // A null path counts as missing, via isLocalIscfExisting.
        final String localIscf = SecurityParameters.instance(rbsConfigurationMao).getLocalInitialSecurityConfigurationFile();
        final boolean localIscfExists = isLocalIscfExisting(localIscf);
        logger.traceDebug(THIS_CLASS, new StringBuffer().append("Param: localIscfExists = ").append(localIscfExists).toString());

        if (localIscfExists == false) {
            errorMessage = new StringBuffer().append("Missing ISCF with path: ").append(localIscf).toString();
        }

        if (licenseIsEnabled && localIscfExists && activateIpSecurity) {
            runIpSec = true;
        } else {
            updateProgressReportInformation(2100, 2,
                    errorMessage, true);
        }
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("checkOkToStartIpSecThread(), runIpSec = ").append(runIpSec).toString());

        return runIpSec;
    }

    /**
     * Check if the locally copied iscf file exists
     * 
     * @param localIscf
     *            the path to the locally copied iscf file.
     * @return true if the file exist, false otherwise.
     */
    private boolean isLocalIscfExisting(final String localIscf) {
        // A null path returns false without touching the file system.
        boolean iscfExists = false;
        if (localIscf != null) {
            final File localIscfFile = new File(localIscf);
            iscfExists = localIscfFile.exists();
        }
        return iscfExists;
    }

    /**
     * Check if the attribute activateIpSecurity in SecurityParameters is true or false.
     * 
     * @return the boolean value of the parameter activateIpSecurity.
     */
    private boolean isActivateIpSecurity() {
        final SecurityParameters sp = SecurityParameters.instance(rbsConfigurationMao);
        final String rbsIntegrationCode = sp.getIntegrationCode();
        // Defaults to true when the integration code is null or empty; the activateIpSecurity
        // value is used only when a code is present.
        boolean activateIpSecurity = true;

        if ((rbsIntegrationCode != null) && !rbsIntegrationCode.equals("")) {
            final String retreievedActivateIpSec = sp.getActivateIpSecurity();
            // Boolean.valueOf gives true only for "true" in any case; null or any other text gives
            // false.
            activateIpSecurity = Boolean.valueOf(retreievedActivateIpSec);
        }
        return activateIpSecurity;
    }

    /**
     * Check if the attribute licenseState in ipSecMo is enabled.
     * 
     * @param ipSecMo
     *            is the reference to the ipSecMo where we can fetch the attribute from.
     * @return true if the licenseState is enabled, false otherwise.
     */
    private boolean isLicenseEnabled(final IpSecMo ipSecMo) {
        // The license counts as enabled only when licenseState is exactly 1.
        final int enabled = 1;
        boolean licenseIsEnabled;
        try {
            final Integer licenseState = (Integer) ipSecMo.getAttribute("licenseState", null);
            licenseIsEnabled = (licenseState.intValue() == enabled);
        } catch (Exception e) {
            licenseIsEnabled = false;
            logger.traceError(THIS_CLASS, "The attribute: licenseState could not be fetched from the IpSec MO!");
        }
        return licenseIsEnabled;
    }

    /**
     * Use to continue with executing service loader activities, currently just initial software installation state, if
     * configured to wait.
     */
    public void continueWithInitialSoftwareInstallation() {
        // The gate is disabled before the waiter is released, so no later executor stops at it
        // again.
        setIntegrationShouldWait(false);
        setWaitForIntegrate(false);
    }

    /**
     * Synchronized on this object, the same monitor used by setWaitForIntegrate, so the flag
     * update and notifyAll reach this wait.
     */
    public synchronized void waitForStartAutoIntegrationAction() {
        logger.traceEnter(THIS_CLASS, "waitForStartAutoIntegrationAction()");
        // Re-checks the flag after each wakeup, so spurious or unrelated wakeups do not let the
        // state thread through.
        while (waitForIntegrate == true) {
            try {
                logger.traceGeneral(THIS_CLASS, "Waiting for startAutoIntegration action trigger");
                // Each pass writes a waiting entry to the configuration report and flushes it, so
                // the pause shows in the saved report.
                ConfigurationReportLoggerFactory.getLogger().logInformation("Network Loader", "Waiting for integration action or restart node to continue...");
                ConfigurationReportLoggerFactory.getLogger().flushLogEntryBufferToFile();
                this.wait();

            } catch (InterruptedException e) {
                logger.traceAbnormal(THIS_CLASS, new StringBuffer().append("Failed when waiting for Integrate action trigger: ").append(e.getMessage())
                                                                   .toString());
            }
        }

        logger.traceReturn(THIS_CLASS, "waitForStartAutoIntegrationAction()");
    }

    public synchronized void setWaitForIntegrate(final boolean inWaitForIntegrate) {
        logger.traceAbnormal(THIS_CLASS, new StringBuffer().append("Setting waitToIntegrate to ").append(inWaitForIntegrate).toString());
        this.waitForIntegrate = inWaitForIntegrate;
        // Wakes every thread waiting on this object; a thread blocked in
        // waitForStartAutoIntegrationAction leaves once the flag is false.
        this.notifyAll();
    }

    public synchronized boolean getWaitForIntegrate() {
        return this.waitForIntegrate;
    }

    /**
     * Only arms or disarms the gate; it does not itself block or wake the state thread.
     */
    public synchronized void setIntegrationShouldWait(final boolean shouldWaitIntegrate) {
        this.shouldWaitForIntegrate = shouldWaitIntegrate;
    }

    public boolean isIntegrationPaused() {
        // Returns the gate flag, not whether the state thread is actually waiting.
        return shouldWaitForIntegrate;
    }

    public void reset(final int configurationState) {
        // Only records the value; the running state loop is not affected.
        nextConfigurationState = configurationState;
    }

    public int getNextStateExecutorIfReset() {
        return nextConfigurationState;
    }

    /**
     * Resolves a class by name, turning a ClassNotFoundException into a NoClassDefFoundError that
     * keeps the original exception as its cause.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
        }
    }

    /**
     * Caches filled on first use by the THIS_CLASS initializer and the constructor's helper
     * lookup, so each class name is resolved through loadClass only once.
     */
    static Class stateHandlerImplClass;
    static Class rbsConfigurationHelperClass;
}

/*
 * Sends each antenna configuration file listed in the site equipment file to its RET sender, then
 * follows calibrationStatus changes on every RetSubUnit until calibration ends, is re-run or
 * stalls. Control runs from run to configureRetProfile, which calls runConfigurationFiles (one
 * transaction per file through ActionTransactionPackage), launchSubscription and then
 * waitForCalibrationStatusNotifications, and always unregisters the subscription afterwards.
 * calibrationStatusProgress maps each unit's LDN to a status name; transaction packages, reportAvc
 * callbacks and the waiting loop all read or write it. The static WAITING_MUTEX lets reportAvc
 * wake the waiting loop, and results go to the progress report handler and the configuration
 * report logger.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.interfaces.RetAntennaConfigurationFileSender;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationSmrsHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.smrs.SmrsInfo;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.logger.ConfigurationReportLogger;
import se.elnolia.crbs.omf.mao.indications.avc.AvcRegistratorFactoryImpl;
import se.elnolia.crbs.omf.mao.indications.avc.AvcSubscriber;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class ConfigureRetProfileThreadImpl extends AbstractConfigureRetProfileThread implements AvcSubscriber {

    /**
     * Default upper bound, in milliseconds, for one wait between calibration notifications.
     */
    private static final int DEFAULT_MAX_WAITING_TIME = 10 * 1000; // 10 sec

    /**
     * Read once at class load: when the UNIT_TEST system property equals "true" (any case) the
     * wait is 500 ms, otherwise 10000 ms, so changing the property later has no effect.
     */
    private static final int MAX_WAITING_TIME = "true".equalsIgnoreCase(System.getProperty("UNIT_TEST")) ? 500
            : DEFAULT_MAX_WAITING_TIME;

    protected static final String CALIBRATION_STATUS_ATTR = "calibrationStatus";

    protected final static String THREAD_NAME = "CRBS_lmCatOamLmU_RbsConfiguration_configureRetProfileThread";

    /**
     * Static, so it is one monitor shared by every instance; a notifyAll from any instance wakes
     * waiters of all instances.
     */
    protected final static Object WAITING_MUTEX = new Object();

    private static final Class THIS_CLASS = ConfigureRetProfileThreadImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Status codes double as indices into CALIBRATION_STATUS_VALUES, so a reported integer outside
     * 0..3 raises ArrayIndexOutOfBoundsException in logCalibratingProgress.
     */
    protected final static int UNKNOWN = 0;

    protected final static int STARTED = 1;

    protected final static int FINISHED = 2;

    protected final static int FAILED = 3;

    /**
     * Names are compared ignoring case against the map values, in the same order as the codes
     * above.
     */
    protected final static String[] CALIBRATION_STATUS_VALUES = { "UNKNOWN", "STARTED", "FINISHED", "FAILED" };

    private static final String RBS_CONFIGURATION_REPORT_LOG_SLOGAN = "Load RET-profile and perform calibration status:";

    private final RbsConfigurationMao rbsConfigurationMao;

    private final MoRepositoryWrapper moRepositoryWrapper;

    private final RbsConfigurationContext rbsConfigurationContext;

    private final ProgressReportHandler progressReportHandler;

    private final ConfigurationReportLogger rbsConfigurationReportLogger;

    /**
     * Gains one line per download attempt, success or failure, and is never cleared, so a re-run
     * on the same object appends to the earlier lines.
     */
    private final StringBuffer configFileProgressMessage;

    /**
     * Set by a failed download or a FAILED calibration and never reset; once true, every
     * boolean-based progress update reports status 6.
     */
    private boolean oneOrMoreFailed = false;

    /**
     * LDN to status-name string; entries start as UNKNOWN when a file is sent and are overwritten
     * by each notification for that LDN.
     */
    private final Map calibrationStatusProgress = new HashMap();

    private boolean hasBeenStarted = false;

    private boolean hasFinsihed = false;

    /**
     * Set by a second run while an earlier one is still waiting; the earlier run's wait loop polls
     * it and stops.
     */
    protected boolean reRunRequested = false;

    /**
     * Thread that executes or last executed run; null until run has started once.
     */
    private Thread runningThread;

    /**
     * Only collects collaborators from the MAO and its context; nothing runs until start or run is
     * called.
     */
    public ConfigureRetProfileThreadImpl(final RbsConfigurationMao inRbsConfigurationMao) {
        super(THREAD_NAME);

        this.rbsConfigurationMao = inRbsConfigurationMao;
        this.rbsConfigurationContext = inRbsConfigurationMao.getRbsConfigurationContext();
        this.moRepositoryWrapper = this.rbsConfigurationContext.getGenericMaoContext().getMoRepositoryWrapper();

        configFileProgressMessage = new StringBuffer();
        this.progressReportHandler = ProgressReportHandler.getInstance();
        rbsConfigurationReportLogger = ConfigurationReportLoggerFactory.getLogger();
    }

    public Thread getThread() {
        return runningThread;
    }

    /**
     * Each call creates a fresh thread with this object as its Runnable, so getThread returns the
     * new thread only after run has assigned runningThread.
     */
    public void start() {
        Thread newThread = new Thread(this, threadName);
        newThread.start();
    }

    /**
     * A run after an earlier one has finished simply runs again; a run while one is active sets
     * reRunRequested so the active wait loop exits, then joins that thread before starting its own
     * work.
     */
    public void run() {

        logger.traceEnter(THIS_CLASS, "run()");
        try {

            if (hasFinsihed) {
                logger.traceGeneral(THIS_CLASS, "This thread has already been run and finished at least once. Re-run requested.");
            } else if (hasBeenStarted && runningThread != null) {
                logger.traceAbnormal(THIS_CLASS, "This thread has already been run - re-run requested.");

                reRunRequested = true;
                try {
                    logger.traceGeneral(THIS_CLASS, "Waiting for previous run to finish first");
                    runningThread.join();
                } catch (java.lang.InterruptedException ie) {
                    logger.traceAbnormal(THIS_CLASS, "Previous thread interrupted");
                }
                logger.traceGeneral(THIS_CLASS, "Previous run to finish. Running again");
            }
            // Flags are reset after the join, so the new run's wait loop does not see the re-run
            // request meant for the previous run.
            hasBeenStarted = true;
            hasFinsihed = false;
            reRunRequested = false;
            runningThread = Thread.currentThread();

            configureRetProfile();

        } finally {
            // Marked finished even if configureRetProfile throws, so a later run is not treated as
            // concurrent.
            hasFinsihed = true;
        }

        logger.traceReturn(THIS_CLASS, "run()");
    }

    private void configureRetProfile() {

        logger.traceEnter(THIS_CLASS, "configureRetProfile()");

        final FileParameters fileParameters = FileParameters.instance(rbsConfigurationMao);

        // The parser reads the holders (target LDN plus file name) from this path.
        final String altSiteEquipmentFilePath = fileParameters.getSiteEquipmentFilePath();
        try {

            RetSubUnitParser retSubUnitParser = RetSubUnitParserFactory.getInstance().getRetSubUnitParser(rbsConfigurationMao);
            RetSubUnitParserImpl.AntennaConfigurationFileHolder[] antennaConfigurationFileHolders = retSubUnitParser
                    .parseAntennaConfigurationFiles(altSiteEquipmentFilePath);

            // With no files, status 2 is reported and neither the subscription nor the wait
            // happens.
            if (antennaConfigurationFileHolders.length == 0) {
                updateProgressReportInformation(2, "No antenna configuration files specified");
            } else {

                runConfigurationFiles(antennaConfigurationFileHolders);
                launchSubscription();
                waitForCalibrationStatusNotifications();
            }

        } catch (Exception e) {
            // Any failure while parsing, sending, subscribing or waiting ends the job with status
            // 6 and the exception's reason appended.
            final String errorMsg = ExceptionHelper.appendReason("Failed to calibrate antennas", e);
            updateProgressReportInformation(6, errorMsg);
        }

        finally {
            // Runs even when registration never took place, such as with no files or an exception
            // before launchSubscription.
            AvcRegistratorFactoryImpl.getInstance().getAvcRegistrator()
                    .unregisterForUpdate(this, "RetSubUnit", CALIBRATION_STATUS_ATTR);
        }

        logger.traceReturn(THIS_CLASS, "configureRetProfile()");
    }

    /**
     * Each pass waits up to MAX_WAITING_TIME, ending early when reportAvc notifies, then checks in
     * order for a re-run, all FINISHED, all FINISHED or FAILED, and finally a full timeout with no
     * unit STARTED; if none matches it waits again.
     */
    private void waitForCalibrationStatusNotifications() {

        logger.traceEnter(THIS_CLASS, "waitForCalibrationStatusNotifications()");

        while (true) {

            long startTime = System.currentTimeMillis();

            synchronized (WAITING_MUTEX) {
                try {

                    // Wakes any other thread already waiting on the shared monitor before this one
                    // begins waiting.
                    WAITING_MUTEX.notifyAll();
                    // May return on a notify, on timeout or spuriously; the checks below decide
                    // whether to continue.
                    WAITING_MUTEX.wait(MAX_WAITING_TIME);
                } catch (Exception e) {
                    logger.traceAbnormal(THIS_CLASS, ExceptionHelper.appendReason("Failed to wait for next notification", e));
                }
            }

            // Checked first so a pending re-run stops this run without judging results that the
            // re-run will replace.
            if (reRunRequested) {

                final String message = "\nCalibration of antennas will be re-run. Result will not be check unil after re-run";
                updateProgressReportInformation(true, message);
                logInformationInConfigurationReport(message);
                break;

            } else if (allFinished()) {

                final String message = "\nAll calibrated successfully";
                final StringBuffer tmpBuf = getProgressMessage(message);

                updateProgressReportInformation(true, tmpBuf.toString());
                logInformationInConfigurationReport(tmpBuf.toString());
                break;

            } else if (allFinishedOrFailed()) {
                logInformationInConfigurationReport(getProgressMessage(null).toString());
                break;

            }

            else if (activityOnGoing(startTime)) {

                // Dividing by 1000. yields a double, so the text reads "10.0 sec." with the
                // default limit.
                final String message = new StringBuffer().append("\nNo calibration ongoing and supervising timer has timed out after ").append(
                        MAX_WAITING_TIME / 1000.).append(" sec.")
                        .toString();
                logger.traceAbnormal(THIS_CLASS, message);
                logInformationInConfigurationReport(getProgressMessage(message).toString());
                break;
            }
        }
        logger.traceReturn(THIS_CLASS, "waitForCalibrationStatusNotifications()");
    }

    private boolean activityOnGoing(long startTime) {

        // startTime is taken before entering the synchronized block, so the elapsed time includes
        // any time spent waiting for the monitor.
        return ((System.currentTimeMillis() - startTime) >= MAX_WAITING_TIME) && !oneOrMoreStarted();
    }

    private void logInformationInConfigurationReport(final String message) {
        rbsConfigurationReportLogger.logInformation(RBS_CONFIGURATION_REPORT_LOG_SLOGAN, message);
    }

    /**
     * Combines download lines, then one calibration line per unit, then the optional message; a
     * null message is left out.
     */
    private StringBuffer getProgressMessage(String message) {

        StringBuffer tmpBuf = new StringBuffer(5000);
        tmpBuf.append(configFileProgressMessage);
        tmpBuf.append(getCalibrationProgressMessage());
        if (message != null) {
            tmpBuf.append(message);
        }
        return tmpBuf;
    }

    /**
     * Stops at the first value that is not FINISHED; an empty map yields true.
     */
    private boolean allFinished() {
        final Iterator values = calibrationStatusProgress.values().iterator();

        boolean allAreFinished = true;
        while (values.hasNext()) {
            if (!values.next().toString().equalsIgnoreCase(CALIBRATION_STATUS_VALUES[FINISHED])) {
                allAreFinished = false;
                break;
            }
        }
        return allAreFinished;
    }

    /**
     * Only UNKNOWN or STARTED values make this false; an empty map yields true.
     */
    private boolean allFinishedOrFailed() {

        final Iterator values = calibrationStatusProgress.values().iterator();

        boolean allAreFinishedOrFailed = true;
        while (values.hasNext()) {
            final Object nextValue = values.next();
            if (nextValue.toString().equalsIgnoreCase(CALIBRATION_STATUS_VALUES[UNKNOWN])
                    || nextValue.toString().equalsIgnoreCase(CALIBRATION_STATUS_VALUES[STARTED])) {

                allAreFinishedOrFailed = false;
                break;
            }
        }
        return allAreFinishedOrFailed;
    }

    /**
     * True as soon as any unit reports STARTED; used to tell a stalled calibration from a slow
     * one.
     */
    private boolean oneOrMoreStarted() {
        final Iterator values = calibrationStatusProgress.values().iterator();

        boolean foundStarted = false;
        while (values.hasNext()) {
            if (values.next().toString().equalsIgnoreCase(CALIBRATION_STATUS_VALUES[STARTED])) {

                foundStarted = true;
                break;
            }
        }
        return foundStarted;
    }

    private void launchSubscription() throws MoAccessException {

        // The current status of every RetSubUnit is read before registering, so units whose
        // calibration already changed are recorded; a null coordinator is passed for this read.
        fetchCurrentCalibrationStatus(null);
        // Subscribe for update
        AvcRegistratorFactoryImpl.getInstance().getAvcRegistrator()
                .registerForUpdate(this, "RetSubUnit", CALIBRATION_STATUS_ATTR);

    }

    /**
     * SMRS details are fetched once and shared by every file; each file runs in its own
     * transaction, so one failure does not stop the others.
     */
    private void runConfigurationFiles(final RetSubUnitParserImpl.AntennaConfigurationFileHolder[] antennaConfigurationFileHolders) {

        logger.traceEnter(THIS_CLASS, "runConfigurationFiles()");

        RbsConfigurationSmrsHelper rbsConfigurationSmrsHelper = null;
        rbsConfigurationSmrsHelper = (RbsConfigurationSmrsHelper) rbsConfigurationContext.getHelper(RbsConfigurationSmrsHelper.class);

        SmrsInfo smrsInfo = rbsConfigurationSmrsHelper.getSmrsInfo();

        for (int i = 0; i < antennaConfigurationFileHolders.length; i++) {

            // The holder's LDN must resolve to a RetAntennaConfigurationFileSender, or the cast
            // throws ClassCastException, which configureRetProfile turns into status 6.
            final RetAntennaConfigurationFileSender retAntennaConfigurationFileSender = (RetAntennaConfigurationFileSender) moRepositoryWrapper
                    .lookup(antennaConfigurationFileHolders[i].ldn);

            // Sent once per file with the same text, before that file's transaction runs.
            updateProgressReportInformation(3, "Activating antenna configuration files");

            final ActionTransactionPackage actionTransactionPackage = new ActionTransactionPackage(retAntennaConfigurationFileSender,
                    smrsInfo, antennaConfigurationFileHolders[i].antennaConfigurationFile);

            try {
                TransactionHandler.run(actionTransactionPackage);

            } catch (RbsConfigurationFailedException rcfe) {
                logSendConfigFileProgress(retAntennaConfigurationFileSender.getLocalDistinguishedName(),
                        antennaConfigurationFileHolders[i].antennaConfigurationFile, rcfe);
            }

        }

        logger.traceReturn(THIS_CLASS, "runConfigurationFiles()");
    }

    /**
     * A null exception marks a successful download; any non-null exception marks it failed and
     * sets oneOrMoreFailed.
     */
    protected void logSendConfigFileProgress(final String ldn, final String antennaConfigurationFile, Exception exception) {
        if (exception == null) {
            configFileProgressMessage.append("Successful download of ");
            configFileProgressMessage.append(StringHelper.doubleQuote(antennaConfigurationFile));
            configFileProgressMessage.append(" to: ");
            configFileProgressMessage.append(ldn);
            configFileProgressMessage.append('\n');
        } else {
            oneOrMoreFailed = true;
            configFileProgressMessage.append("Failed download of ");
            configFileProgressMessage.append(StringHelper.doubleQuote(antennaConfigurationFile));
            configFileProgressMessage.append(" to: ");
            configFileProgressMessage.append(ldn);
            configFileProgressMessage.append('\n');
        }
        // Passing false reports status 3, or 6 once any failure is recorded.
        updateProgressReportInformation(false, configFileProgressMessage.toString());
    }

    private void logCalibratingProgress(final String ldn, int calibrationStatus) {
        // Overwrites any earlier status for this LDN, so only the latest notification per unit
        // counts.
        calibrationStatusProgress.put(ldn, CALIBRATION_STATUS_VALUES[calibrationStatus]);

        if (calibrationStatus == FAILED) {
            oneOrMoreFailed = true;
        }

        final StringBuffer tmpBuf = new StringBuffer(5000);
        tmpBuf.append(configFileProgressMessage);
        tmpBuf.append(getCalibrationProgressMessage());

        updateProgressReportInformation(false, tmpBuf.toString());
    }

    /**
     * HashMap iteration order is unspecified, so the order of units in the text may differ between
     * calls.
     */
    private String getCalibrationProgressMessage() {
        final StringBuffer resultBuf = new StringBuffer(1000);
        Iterator entrySet = calibrationStatusProgress.entrySet().iterator();
        Map.Entry entry;
        while (entrySet.hasNext()) {
            entry = (Map.Entry) entrySet.next();

            resultBuf.append("Calibration of: ");
            resultBuf.append(StringHelper.doubleQuote(entry.getKey().toString()));
            resultBuf.append(" - ");
            resultBuf.append(entry.getValue().toString());
            resultBuf.append('\n');
        }
        return resultBuf.toString();
    }

    private void updateProgressReportInformation(boolean allFinished, String message) {

        // Example: allFinished true with no failures gives 5, false gives 3, and any recorded
        // failure gives 6 regardless of the flag.
        final int finishedOrWarningStatus = allFinished ? 5 : 3;
        final int status = oneOrMoreFailed ? 6 : finishedOrWarningStatus;

        updateProgressReportInformation(status, message);
    }

    private void updateProgressReportInformation(int status, String message) {
        // Every update from this class passes the same fixed first argument, with the caller's
        // status and message.
        progressReportHandler.updateProgressReportInformation(2575, status, message,
                true);
    }

    @Override
    public void reportAvc(String ldn, String attributeName, Object attributeValue, Coordinator coordinator) {
        // Holding the monitor keeps each map update and its notify ordered with the waiting loop;
        // updates for other attributes or non-Integer values are ignored but still wake the
        // waiter.
        synchronized (WAITING_MUTEX) {
            if (CALIBRATION_STATUS_ATTR.equalsIgnoreCase(attributeName) && attributeValue instanceof Integer) {
                final Integer intValue = (Integer) attributeValue;
                logCalibratingProgress(ldn, intValue.intValue());
            }

            // Wake up the thread waiting for calibration status notifications
            WAITING_MUTEX.notifyAll();
        }
    }

    /**
     * Called when the subscription reports a problem; re-reads every unit so missed notifications
     * are replaced by current values.
     */
    public void reportSubscriptionProblem(final Coordinator coordinator) throws MoAccessException, NoSuchAttributeException {
        // Resynchronize by reading the current calibration status of all RetSubUnits
        fetchCurrentCalibrationStatus(coordinator);
    }

    /**
     * Each unit's value goes through reportAvc, so the same Integer check, map update and wake-up
     * apply as for live notifications.
     */
    private void fetchCurrentCalibrationStatus(final Coordinator coordinator) throws MoAccessException, NoSuchAttributeException {

        final MoIterator moIterator = moRepositoryWrapper.lookupType("RetSubUnit");

        ManagedObject retSubUnitMo;
        Object calirationStatus;

        while (moIterator.hasMoreElements()) {
            retSubUnitMo = moIterator.nextMo();
            calirationStatus = retSubUnitMo.getAttribute(CALIBRATION_STATUS_ATTR, coordinator);

            reportAvc(retSubUnitMo.getLocalDistinguishedName(), CALIBRATION_STATUS_ATTR, calirationStatus, coordinator);
        }
    }

    /**
     * to handle exception in case of transactions for send configuration file action
     *
     */
    private class ActionTransactionPackage implements TransactionPackage {

        /**
         * Target of the send action; also supplies the LDN used as the map key and in progress
         * lines.
         */
        private final RetAntennaConfigurationFileSender retAntennaConfigurationFileSender;

        private final SmrsInfo smrsInfo;

        private final String antennaConfigurationFile;

        public ActionTransactionPackage(final RetAntennaConfigurationFileSender theRetAntennaConfigurationFileSender,
                final SmrsInfo theSmrsInfo, final String theAntennaConfigurationFile) {

            retAntennaConfigurationFileSender = theRetAntennaConfigurationFileSender;
            smrsInfo = theSmrsInfo;
            antennaConfigurationFile = theAntennaConfigurationFile;
        }

        /* @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#execute(se.elnolia.cello.transaction.Coordinator)
         * @see se.elnolia.cello.transaction.Coordinator
         */
        @Override
        public void execute(Coordinator coordinator) throws MoAccessException {

            // The UNKNOWN entry is put before the action runs, so the unit stays tracked, and
            // blocks an all-finished result, even if the action throws.
            final String ldn = retAntennaConfigurationFileSender.getLocalDistinguishedName();

            calibrationStatusProgress.put(ldn, CALIBRATION_STATUS_VALUES[UNKNOWN]);

            final String smrsServer = smrsInfo.getSmrsServer();
            final String smrsUserName = smrsInfo.getSmrsUserName();
            final String smrsPassword = smrsInfo.getSmrsPassword();

            // The password is passed to the node here but masked as "***" when the action is
            // logged.
            retAntennaConfigurationFileSender.actionSendAntennaConfigurationFile(smrsServer, antennaConfigurationFile, smrsUserName, smrsPassword,
                    coordinator);

            // The action is logged and success recorded only after the action returns without an
            // exception.
            logActionInConfigurationReport(smrsServer, smrsUserName);
            logSendConfigFileProgress(ldn, antennaConfigurationFile, null);
        }

        private void logActionInConfigurationReport(final String smrsServer, final String smrsUserName) {
            final String[] attributesNames = { "server", "path", "userName", "password" };
            // Values line up by position with the names above; the password slot is always the
            // mask.
            final String[] attributeValues = { smrsServer, antennaConfigurationFile, smrsUserName, "***" };
            rbsConfigurationReportLogger.logAction(retAntennaConfigurationFileSender.getType(), "actionSendAntennaConfigurationFile",
                    attributesNames, attributeValues);
        }

        /* @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#handleExecutionException(java.lang.Exception)
         * @see java.lang.Exception
         */
        @Override
        public void handleExecutionException(Exception exception) {
            // An execution failure is recorded as a failed download for this package's file and
            // LDN.
            logSendConfigFileProgress(retAntennaConfigurationFileSender.getLocalDistinguishedName(), antennaConfigurationFile, exception);
        }

        /* @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#handleTransactionException(java.lang.Exception)
         * @see java.lang.Exception
         */
        @Override
        public void handleTransactionException(Exception exception) {
            // A transaction failure is recorded the same way as an execution failure.
            logSendConfigFileProgress(retAntennaConfigurationFileSender.getLocalDistinguishedName(), antennaConfigurationFile, exception);
        }

    }

}

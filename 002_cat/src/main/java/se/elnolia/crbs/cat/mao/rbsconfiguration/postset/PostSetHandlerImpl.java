/*
 * Turns configuration levels into post-set executors and runs them on one background thread that
 * the constructor starts. Callers register executors, either built from a level by a fixed chain
 * of checks or passed in ready-made. Each one is appended to a queue guarded by the shared
 * MUTEX_OBJECT, and the thread is woken. The thread drains the whole queue at once and runs that
 * batch inside one new transaction, so every executor in a batch uses the same coordinator. A
 * failure rolls the transaction back and records a fault reason. stop() ends the loop and blocks
 * until the thread has finished.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.postset;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.FileLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactoryImpl;
import se.elnolia.security.cppsec.esa.ExpressSecurityActivation;
import se.elnolia.security.cppsec.esa.ExpressSecurityActivationFactory;

/**
 * This class implements the PostSetHandler.
 * It is responsible for executing PostSetExecutors.
 *
 */
public class PostSetHandlerImpl implements PostSetHandler {

    /**
     * Public lock shared by the queue, the worker's wait and the wakeup after each batch; any
     * other code holding it delays registration of new executors.
     */
    public static final Object MUTEX_OBJECT = new Object();
    /**
     * Must stay above logger: static fields initialise in text order, and logger reads
     * THIS_CLASS.getName(), which would throw a NullPointerException if this field were still
     * null.
     */
    private static final Class THIS_CLASS = loadClass("se.elnolia.crbs.cat.mao.rbsconfiguration.postset.PostSetHandlerImpl");
    private static final AbstractLogger logger = LoggingService.getLogger(PostSetHandlerImpl.THIS_CLASS.getName());
    private final RbsConfigurationMao rbsConfigurationMao;
    private final ExpressSecurityActivation esa;
    private final FileLogger progressReportFileHandler;
    private final PostSetExecutingThread postSetExecutingThread;
    private final RbsConfigurationHelper helper;

    public PostSetHandlerImpl(final RbsConfigurationMao inputRbsConfigurationMao) {
        this.rbsConfigurationMao = inputRbsConfigurationMao;
        // Used only by finalizeSecurityActivation in the code here.
        this.esa = ExpressSecurityActivationFactory.createExpressSecurityActivation(null);
        this.progressReportFileHandler = this.rbsConfigurationMao.getFileLogger();
        this.helper = (RbsConfigurationHelper) inputRbsConfigurationMao.getRbsConfigurationContext().getHelper(RbsConfigurationHelper.class);
        // The worker starts during construction, so executors registered right afterwards are
        // queued for it; stop() is the shown way to end it.
        this.postSetExecutingThread = new PostSetExecutingThread();
        this.postSetExecutingThread.start();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void finalizeSecurityActivation() {
        logger.traceEnter(THIS_CLASS, "finalizeSecurityActivation()");
        this.esa.finalizeActivation();
        logger.traceReturn(THIS_CLASS, "finalizeSecurityActivation()");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerExecutorBasedOnConfigLevel(final Integer configurationLevel) {
        logger.traceEnter(THIS_CLASS, "registerExecutorBasedOnConfigLevel()");
        // The executor is chosen now, on the caller's thread, and only queued; it runs later on
        // the worker thread.
        this.postSetExecutingThread.addPostSetExecutor(getPostSetExecutor(configurationLevel));
        logger.traceReturn(THIS_CLASS, "registerExecutorBasedOnConfigLevel()");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerExecutor(final PostSetExecutor postSetExecutor) {
        logger.traceEnter(THIS_CLASS, "registerExecutor()");
        this.postSetExecutingThread.addPostSetExecutor(postSetExecutor);
        logger.traceReturn(THIS_CLASS, "registerExecutor()");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stop() throws InterruptedException {
        // Blocks until the worker exits; a batch the worker has already taken from the queue is
        // run to the end first.
        this.postSetExecutingThread.stopIt();
    }

    /**
     * Picks the executor class for a level; the checks are tried in order and the first match
     * wins, and any level no branch names gets a DoNothingPostSetExecutor. For example,
     * RBS_CL_S1_NOT_NEEDED is matched by isPostSetS1ResponseRelated and yields an
     * S1CompletePostSetExecutor carrying that level.
     */
    private PostSetExecutor getPostSetExecutor(final Integer configurationLevel) {

        PostSetExecutor postSetExecutor = new DoNothingPostSetExecutor(configurationLevel, this.rbsConfigurationMao);

        if (isPostSetOssRelated(configurationLevel)) {
            postSetExecutor = new OssPostSetExecutor(configurationLevel, this.rbsConfigurationMao, this.progressReportFileHandler);
        } else if (isPostSetS1ResponseRelated(configurationLevel)) {
            postSetExecutor = new S1CompletePostSetExecutor(configurationLevel, this.rbsConfigurationMao);
        } else if (RbsConfigurationDefinitions.RBS_CL_INTEGRATION_COMPLETE.equals(configurationLevel)) {
            postSetExecutor = new IntegrationCompletePostSetExecutor(this.rbsConfigurationMao, this.progressReportFileHandler);
        } else if (RbsConfigurationDefinitions.RBS_CL_SITE_CONFIG_COMPLETE.equals(configurationLevel)) {
            postSetExecutor = new SiteConfigurationCompletePostSetExecutor(this.rbsConfigurationMao);
        } else if (isPosSetFeatureRelated(configurationLevel)) {
            postSetExecutor = new FeaturePostSetExecutor(configurationLevel, this.rbsConfigurationMao);
        } else if (isPostSetCellRelated(configurationLevel)) {
            postSetExecutor = new CellPostSetExecutor(configurationLevel, this.rbsConfigurationMao);
        }

        return postSetExecutor;
    }

    private boolean isPostSetS1ResponseRelated(final Integer configurationLevel) {
        return RbsConfigurationDefinitions.RBS_CL_S1_COMPLETE.equals(configurationLevel) || RbsConfigurationDefinitions.RBS_CL_S1_NOT_NEEDED
                .equals(configurationLevel);
    }

    private boolean isPostSetOssRelated(final Integer configurationLevel) {
        return RbsConfigurationDefinitions.RBS_CL_OSS_ACTIVATING_CONFIGURATION.equals(configurationLevel) || RbsConfigurationDefinitions.RBS_CL_OSS_CONFIGURATION_SUCCESSFUL
                .equals(configurationLevel) || RbsConfigurationDefinitions.RBS_CL_OSS_CONFIGURATION_FAILED.equals(configurationLevel);
    }

    private boolean isPostSetCellRelated(final Integer configurationLevel) {
        return RbsConfigurationDefinitions.RBS_CL_UNLOCKING_CELLS.equals(configurationLevel) || RbsConfigurationDefinitions.RBS_CL_CELLS_UNLOCKED.equals(configurationLevel) || RbsConfigurationDefinitions.RBS_CL_UNLOCKING_CELLS_FAILED
                .equals(configurationLevel);
    }

    private boolean isPosSetFeatureRelated(final Integer configurationLevel) {
        return RbsConfigurationDefinitions.RBS_CL_ACTIVATING_FEATURES.equals(configurationLevel) || RbsConfigurationDefinitions.RBS_CL_FEATURES_ACTIVATED.equals(configurationLevel) || RbsConfigurationDefinitions.RBS_CL_ACTIVATING_FEATURES_FAILED
                .equals(configurationLevel);
    }

    /**
     * Worker thread that owns the queue; the list is only read or changed while MUTEX_OBJECT is
     * held.
     */
    private class PostSetExecutingThread extends Thread {

        private final List postSetQueueList;
        /**
         * Set false only by stopIt, under the mutex; run re-reads it at the top of each pass.
         */
        private boolean keepRunning;

        public PostSetExecutingThread() {
            super("lteRbs_PostSetExecutor");
            this.postSetQueueList = new ArrayList();
            this.keepRunning = true;
        }

        public void addPostSetExecutor(final PostSetExecutor postSetExecutor) {
            synchronized (PostSetHandlerImpl.MUTEX_OBJECT) {
                this.postSetQueueList.add(postSetExecutor);
                // Wakes the worker if it is parked in wait() on an empty queue.
                PostSetHandlerImpl.MUTEX_OBJECT.notifyAll();
            }
        }

        public void stopIt() throws InterruptedException {
            synchronized (PostSetHandlerImpl.MUTEX_OBJECT) {
                this.keepRunning = false;
                // The interrupt breaks a wait() in progress so run can see the cleared flag. The
                // join runs outside the lock, because the worker must reacquire the lock to leave
                // its synchronized block.
                this.interrupt();
            }
            this.join();
        }

        @Override
        public void run() {
            while (this.keepRunning) {
                final List copiedPostSetQueueList = new ArrayList();
                synchronized (PostSetHandlerImpl.MUTEX_OBJECT) {
                    // Waits only when the queue is empty. A wakeup by interrupt is logged and the
                    // pass goes on, so the drain below may find nothing, and the loop then repeats
                    // or ends.
                    if (this.postSetQueueList.size() == 0) {
                        try {
                            PostSetHandlerImpl.MUTEX_OBJECT.wait();
                        } catch (final InterruptedException e) {
                            logger.traceDebug(PostSetHandlerImpl.THIS_CLASS, "Interrupted while waiting. " + e);
                        }
                    }
                    // Copies everything queued so far and empties the shared list, so the
                    // executors run without the lock held and new registrations are not blocked
                    // meanwhile.
                    copiedPostSetQueueList.addAll(this.postSetQueueList);
                    this.postSetQueueList.clear();
                }

                if (copiedPostSetQueueList.size() > 0) {
                    executeExecutorsInQueue(copiedPostSetQueueList);
                    // After a batch, wakes every thread waiting on the public mutex.
                    synchronized (PostSetHandlerImpl.MUTEX_OBJECT) {
                        PostSetHandlerImpl.MUTEX_OBJECT.notifyAll();
                    }
                    copiedPostSetQueueList.clear();
                }

            }
        }

        private void executeExecutorsInQueue(final List copiedPostSetQueueList) {
            // Runs one batch in one transaction: each executor is given the same coordinator, so
            // all of them act within this single transaction.
            Control control = null;
            // Tracks the executor currently running so the error message can name it; if it is
            // still null, the message logs it as "not set".
            PostSetExecutor postSetExecutor = null;
            try {
                final TransactionFactory transactionFactory = TransactionServicesFactoryImpl.getInstance().getCppTransactionFactory();
                control = transactionFactory.create(0);
                final Coordinator newCoordinator = control.getCoordinator();
                try {
                    for (int i = 0; i < copiedPostSetQueueList.size(); i++) {
                        postSetExecutor = (PostSetExecutor) copiedPostSetQueueList.get(i);
                        logger.traceGeneral(PostSetHandlerImpl.THIS_CLASS, "Executing post set executor: " + postSetExecutor.getExecutorName());
                        // A level-based executor first writes its level's name, looked up by index
                        // in RBS_CL, to the configuration report.
                        if (postSetExecutor.isBasedOnConfigLevel()) {
                            final Integer configurationLevel = postSetExecutor.getConfigurationLevel();

                            ConfigurationReportLoggerFactory.getLogger().logAttribute("RbsConfiguration", "rbsConfigLevel",
                                    RbsConfigurationDefinitions.RBS_CL[configurationLevel.intValue()]);
                        }
                        postSetExecutor.execute(newCoordinator);
                    }
                } catch (final Exception e) {
                    control.getTerminator().rollback();
                    logger.traceError(PostSetHandlerImpl.THIS_CLASS,
                            "Failed to execute post set executor: " + ExceptionHelper.appendReason((postSetExecutor == null) ? "\"not set\"" : postSetExecutor.getExecutorName(), e));
                    helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_OTHER_FAULT, "Configuration failed!", "Transaction failure. Retrying.");
                }

                // Reached both after the loop completes and after the catch above; the outer
                // catches map a rolled-back or inactive transaction to the same fault reason.
                control.getTerminator().commit();
            } catch (final TransactionRolledBackException e) {
                helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_OTHER_FAULT, "Configuration failed!", "Transaction failure. Retrying.");
            } catch (final InactiveTransactionException e) {
                helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_OTHER_FAULT, "Configuration failed!", "Transaction failure. Retrying.");
            }
        }
    }

    /**
     * Resolves a class by name and rethrows a missing class as a NoClassDefFoundError with the
     * original exception attached as its cause.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}

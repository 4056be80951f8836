/*
 * Handles a cancel request for an integration: it first tries to zip the node's log files, using
 * ManagedElement's logicalName, and then checks the configuration level. Depending on that level
 * it either rejects the cancel with a fixed message or starts a background thread that rolls the
 * integration back. Failures while collecting logs are only traced, so they never block the level
 * check. execute returns as soon as the rollback thread has started and does not wait for the
 * rollback to finish.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.actions;

import java.io.IOException;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.su.mom.ConfigurationVersion;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.log.LogHandler;
import se.elnolia.crbs.common.ExceptionHelper;

public class CancelRbsIntegrationAction extends AbstractRbsConfigurationAction {
    // CHECKSTYLE:OFF    

    protected static final String DEFAULT_ROLLBACK_THREAD_NAME = "Rollback Thread - Will be replaced";

    protected static final String EXCEPTION_MSG_FOR_UNDEFINED_CONFIG_LEVEL = "Integration can not be cancelled. No integration in progress.";

    protected static final String EXCEPTION_MSG_FOR_READY_ROR_SERVICE_CONFIG_LEVEL = "Integration can not be cancelled in ready for service. Already completed.";

    protected static final String EXCEPTION_MSG_FOR_INTEGRATION_COMPLETE_CONFIG_LEVEL = "Integration can not be cancelled. Already completed.";

    protected static final String EXCEPTION_MSG_FOR_OSS_CONTACT = "Integration can not be cancelled. Node already in contact with OSS.";

    /**
     * Starts as a named but unstarted placeholder; doRollBack replaces it with the thread that
     * actually runs the rollback.
     */
    protected Thread rollbackThread = new Thread(DEFAULT_ROLLBACK_THREAD_NAME);

    private final Coordinator coordinator;

    private final static Class THIS_CLASS = CancelRbsIntegrationAction.class;

    public CancelRbsIntegrationAction(final RbsConfigurationMao inputRbsConfigurationMao, final Coordinator inCoordinator) {
        super(THIS_CLASS, inputRbsConfigurationMao);
        coordinator = inCoordinator;
    }

    @Override
    public void execute() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "execute()");

        try {
            // A null lookup result or a null logicalName surfaces as a NullPointerException, which
            // the last catch traces.
            final ManagedObject managedElement = moRepositoryWrapper.lookup("ManagedElement=1");
            final String logicalName = managedElement.getAttribute("logicalName", coordinator).toString();

            ConfigurationVersion configurationVersion;
            configurationVersion = (ConfigurationVersion) moRepositoryWrapper.lookup("ManagedElement=1,SwManagement=1,ConfigurationVersion=1");
            LogHandler.makeZipFileOfLogFiles(logicalName, configurationVersion, rbsConfigurationMao, coordinator);
        } catch (final NoSuchAttributeException nsae) {
            logger.traceAbnormal(THIS_CLASS, ExceptionHelper.appendReason("Failed to get ManagedElement logicalName", nsae));
        } catch (final MoAccessException mae) {
            logger.traceAbnormal(THIS_CLASS, ExceptionHelper.appendReason("Failure during collecting log files and adding them to ZIP", mae));
        } catch (final IOException ioe) {
            logger.traceAbnormal(THIS_CLASS, ExceptionHelper.appendReason("Failed to create ZIP file containing log files", ioe));
        } catch (final NullPointerException npe) {
            logger.traceAbnormal(THIS_CLASS, ExceptionHelper.appendReason("Null pointer found during collecting of log files ", npe));
        }

        // Verify that configuration level is correct
        final Integer currentConfigLevel = helper.getRbsConfigLevel();
        if (RbsConfigurationDefinitions.RBS_CL_UNDEFINED.equals(currentConfigLevel)) {
            throw new RbsConfigurationFailedException(EXCEPTION_MSG_FOR_UNDEFINED_CONFIG_LEVEL);
        } else if (RbsConfigurationDefinitions.RBS_CL_READY_FOR_SERVICE.equals(currentConfigLevel)) {
            throw new RbsConfigurationFailedException(EXCEPTION_MSG_FOR_READY_ROR_SERVICE_CONFIG_LEVEL);
        } else if (RbsConfigurationDefinitions.RBS_CL_INTEGRATION_COMPLETE.equals(currentConfigLevel)) {
            throw new RbsConfigurationFailedException(EXCEPTION_MSG_FOR_INTEGRATION_COMPLETE_CONFIG_LEVEL);
        } else if (RbsConfigurationDefinitions.RBS_CL_OSS_ACTIVATING_CONFIGURATION.equals(currentConfigLevel)//
                || RbsConfigurationDefinitions.RBS_CL_OSS_CONFIGURATION_SUCCESSFUL.equals(currentConfigLevel)) {
            throw new RbsConfigurationFailedException(EXCEPTION_MSG_FOR_OSS_CONTACT);
        } else { // Do roll back
            doRollBack();
            logger.traceReturn(THIS_CLASS, "execute()");
        }
    }

    /**
     * The rollback retries until stateHandler.rollbackIntegration returns without throwing,
     * waiting through helper.waitForRetry between attempts. Because Throwable is caught, an Error
     * is retried as well. Each call replaces the rollbackThread reference, while any earlier
     * thread keeps running.
     */
    private void doRollBack() {
        // Runnable
        final Runnable handler = new Runnable() {
            @Override
            public void run() {
                boolean rollBackIsOk = false;
                while (!rollBackIsOk) {
                    try {
                        stateHandler.rollbackIntegration();
                        rollBackIsOk = true;
                    } catch (final Throwable e) {
                        logger.traceAbnormal(THIS_CLASS, ExceptionHelper.convertToString(e));
                        helper.waitForRetry("CancelRbsIntegration action");
                    }
                }

            }

        };

        // Thread
        rollbackThread = new Thread(handler, "RbsConfiguration_CatOam_rollback");
        rollbackThread.start();
    }
}

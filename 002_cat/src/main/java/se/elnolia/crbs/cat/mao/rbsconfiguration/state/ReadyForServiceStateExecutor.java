/*
 * Runs the final configuration step. execute() first waits for the antenna RET profile thread to
 * terminate, then polls isNodeReadyForService() every 2000 ms until it returns true. Readiness
 * requires that the integration-complete post-set has run and that rbsConfigLevel is integration
 * complete or ready for service. When ready, the step reports progress, sets the config level to
 * ready for service, sets progressLevel to 100 and stores a StateHolder; exceptions during a poll
 * are reported and retried.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.AbstractConfigureRetProfileThread;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Waits for the node to be ready for service and sets the RBSCL to readyForService
 */
public class ReadyForServiceStateExecutor extends AbstractStateExecutor {

    private final static Class THIS_CLASS = ReadyForServiceStateExecutor.class;

    private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Pause in milliseconds between readiness polls, applied only after a poll that did not find
     * the node ready.
     */
    private static final long WAIT_FOR_NEXT_RETRY_INTERVAL = 2000;

    private final AbstractConfigureRetProfileThread configureRetProfileThread;

    /**
     * Creates an instance of ReadyForServiceStateExecutor
     * 
     * @param inRbsConfigurationMao
     */
    public ReadyForServiceStateExecutor(
                                        final RbsConfigurationMao inRbsConfigurationMao,
                                        final AbstractConfigureRetProfileThread inConfigureRetProfileThread) {

        super(THIS_CLASS.getName(),
                inRbsConfigurationMao,
                true,
                130);

        configureRetProfileThread = inConfigureRetProfileThread;

    }

    @Override
    public void execute() {

        logger.traceEnter(THIS_CLASS, "execute()");

        // Must finish before polling, since the RET thread may still update managed objects.
        waitForConfigureRetProfileThread();

        boolean readyForService = false;
        while (!readyForService) {

            try {
                // An exception thrown here, or while setting the config level or progressLevel,
                // makes the pass count as not ready, so the whole pass, including these writes, is
                // repeated.
                readyForService = isNodeReadyForService();

                if (readyForService) {
                    updateProgressReportInformation(
                            2700,
                            5,
                            "Node is ready for service",
                            true);

                    helper.setRbsConfigLevel(RbsConfigurationDefinitions.RBS_CL_READY_FOR_SERVICE);

                    rbsConfigurationMao.setReadOnlyAttribute("progressLevel", new Integer(100));

                } else {
                    updateProgressReportInformation(
                            2700,
                            3,
                            "Waiting for node to be ready for service",
                            true);
                }
            } catch (Exception e) {
                readyForService = false;
                String errorMessage = new StringBuffer().
                        append("Failed to determine whether the node is ready for service or not due to: ").
                        append(ExceptionHelper.getExceptionMessage(e)).
                        append("\nWill retry...").toString();
                updateProgressReportInformation(
                        2700,
                        4,
                        errorMessage,
                        true);

                logger.traceAbnormal(THIS_CLASS, errorMessage);
            } finally {
                // Sleeps only when not ready, so the loop exits without delay once ready; an
                // interrupt is logged and polling continues.
                if (!readyForService) {
                    try {
                        Thread.sleep(WAIT_FOR_NEXT_RETRY_INTERVAL);
                    } catch (InterruptedException ignore) {
                        logger.traceAbnormal(THIS_CLASS, "Wait thread killed");
                    }
                }
            }
        }
        stateHolder = new StateHolder(false, 110);

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * 
     * @return true if the node is ready for service
     * @throws MoAccessException
     */
    protected boolean isNodeReadyForService() throws MoAccessException {

        final boolean integrationFinished = helper.hasIntegrationCompletePostSetBeenExecuted();
        final Integer configLevel = (Integer) rbsConfigurationMao.getAttribute("rbsConfigLevel");
        // A null rbsConfigLevel or an unfinished post-set gives false. A level already at ready
        // for service also counts, so a rerun after an earlier success still passes.
        final boolean correctConfigLevel = integrationFinished && ((configLevel != null) && ((configLevel.intValue() == RbsConfigurationDefinitions.RBS_CL_INTEGRATION_COMPLETE
                .intValue()) || (configLevel.intValue() == RbsConfigurationDefinitions.RBS_CL_READY_FOR_SERVICE.intValue())));

        return correctConfigLevel;
    }

    /**
     * Wait for the antenna config thread to terminate since it will update the
     * MO
     */
    private void waitForConfigureRetProfileThread() {
        logger.traceEnter(THIS_CLASS, "waitForConfigureRetProfileThread()");

        // Make sure that the thread has terminated (otherwise it may update
        // MO's later on)
        while ((configureRetProfileThread != null) && (configureRetProfileThread.getThread() != null)
                && (configureRetProfileThread.getThread().isAlive())) {
            try {
                updateProgressReportInformation(
                        2700,
                        3,
                        "Waiting for antenna calibration",
                        true);
                logger.traceGeneral(THIS_CLASS, "Waiting for ConfigureRetProfileThread to terminate...");
                configureRetProfileThread.getThread().join(2500L);
            } catch (InterruptedException e1) {
                logger.traceAbnormal(THIS_CLASS, new StringBuffer().
                        append("Main thread interrupted.  ").
                        append(ExceptionHelper.convertToString(e1)).
                        append("\n Resuming waiting.").toString());
            }
        }
        logger.traceGeneral(THIS_CLASS, "ConfigureRetProfileThread thread terminated");

        logger.traceReturn(THIS_CLASS, "waitForConfigureRetProfileThread()");
    }

}

/*
 * Creates a named configuration version with the inherited CV helpers. After that it removes
 * "RbsConfiguration_Initial" from the rollback list and deletes it. All progress goes to the
 * ProgressReportHandler singleton under integration step 2350. Both caught failure types report
 * the error, mark integration as cancellable, record an MO configuration fault reason and return
 * false. The nested WaitForRetry pauses between retries, with a longer delay after the first few.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state.createcv;

import se.elnolia.cello.configurationversion.main.exception.ConfigurationVersionException;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.swmanagement.ConfigurationVersionMo;
import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.aicv.AbstractAiCv;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class CreateAiCvImpl extends AbstractAiCv implements CreateAiCv {

    private static final Class THIS_CLASS = CreateAiCvImpl.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final String CV_CREATION_FAULT_REASON = "CV creation failure";

    public boolean createCv(final String newCvName, final String comment, final String faultMsg) {
        logger.traceEnter(THIS_CLASS, "createCv()" + newCvName);

        boolean success = false;
        final int cvIntegrationStep = 2350;
        final ConfigurationVersionMo cvMo = getCvMo();

        // With no CV MO or a null name, the method returns false with no progress report and no
        // fault reason.
        if (cvMo != null && newCvName != null) {
            try {
                handleCreateCv(newCvName, false, comment, faultMsg, cvIntegrationStep, cvMo);

                // Runs only after creation succeeded. If creation throws, the initial CV is left
                // untouched.
                removeCvFromRollbackListAndDeleteCv("RbsConfiguration_Initial", faultMsg, cvIntegrationStep, cvMo);

                ProgressReportHandler.getInstance().updateProgressReportInformation(cvIntegrationStep, 5,
                        "Successfully created CV: " + StringHelper.doubleQuote(newCvName), true);
                // Cancellation is allowed on success and in both failure branches.
                ProgressReportHandler.getInstance().setIntegrationCanBeCancelled(Boolean.TRUE);
                success = true;

            } catch (ConfigurationVersionException cve) {
                // The message is the caller's fault text followed by the exception's string form.
                final String errorMsg = faultMsg + " " + cve;
                ProgressReportHandler.getInstance().updateProgressReportInformation(cvIntegrationStep, 0, errorMsg, true);
                ProgressReportHandler.getInstance().setIntegrationCanBeCancelled(Boolean.TRUE);

                setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, CV_CREATION_FAULT_REASON, errorMsg);

            } catch (MoAccessException mae) {
                // Here the exception's variables, converted to a readable message, replace the
                // exception text.
                final String errorMsg = faultMsg + " "
                        + RbsConfigurationFailedException.convertVariablesMessage(mae.getVariablesAsString());

                ProgressReportHandler.getInstance().updateProgressReportInformation(cvIntegrationStep, 0, errorMsg, true);
                ProgressReportHandler.getInstance().setIntegrationCanBeCancelled(Boolean.TRUE);

                setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, CV_CREATION_FAULT_REASON, errorMsg);
            }
        }

        logger.traceReturn(THIS_CLASS, "createCv() success: " + success);
        return success;

    }

    /**
     * Protected, so callers outside the package and subclasses obtain instances through
     * CreateAiCvFactory.
     */
    protected CreateAiCvImpl(final RbsConfigurationMao rbsConfigurationMaoIn) {
        super(rbsConfigurationMaoIn);
    }

    /**
     * Each instance keeps its own retry count, so the delay grows per instance, not globally.
     */
    protected class WaitForRetry {

        final Class THIS_INNER_CLASS = WaitForRetry.class;
        private int noOfRetries = 0;

        /**
         * Waits a predefined amount of time before a new retry; the wait is longer after the first few retries.
         *
         * @param actionName
         *            String with the name of the action we retry.
         */
        public void waitForRetry(final String actionName) {
            logger.traceEnter(THIS_CLASS, "waitForRetry(action) - " + actionName);
            long time;
            // A system property UNIT_TEST equal to "true", in any case, forces a 10 ms wait
            // whatever the count.
            if ("true".equalsIgnoreCase(System.getProperty("UNIT_TEST"))) {
                time = 10L;
            } else if (noOfRetries <= 3) {
                time = 5000L;
            } else {
                time = 100000L;
            }

            try {
                logger.traceDebug(THIS_INNER_CLASS, "Sleeping for " + (time / 1000.0) + " seconds before new retry. This is the retry number "
                        + noOfRetries
                        + ".");

                // wait requires holding the monitor of the object waited on. The lock is the
                // WaitForRetry class object, shared by all instances. A notify or spurious wakeup
                // can end the wait early.
                synchronized (THIS_INNER_CLASS) {
                    THIS_INNER_CLASS.wait(time);
                }
            } catch (final InterruptedException ie) {
                logger.traceError(THIS_INNER_CLASS,
                        "waitForRetry(action - " + actionName + "):" + "Interrupted while waiting to retry action "
                                + actionName, ie);
            }
            // Incremented after every wait, including interrupted ones, so an interrupt still
            // moves the count toward the longer delay.
            ++noOfRetries;
            logger.traceReturn(THIS_INNER_CLASS, "waitForRetry(action) - " + actionName);
        }
    }

}

/*
 * Runs the final post-set step once the configuration level reaches RBS_CL_INTEGRATION_COMPLETE,
 * doing everything from one execute call in a fixed order. It finalizes security activation,
 * clears the fault reason and reports progress. It then reports feature activation or cell
 * unlocking as not performed when their persisted flags read false, and zips the log files. Last,
 * it cleans persistent data and marks the integration as finished in the progress report, the file
 * logger and the helper. Failures in zipping and cleaning are logged and swallowed, so the
 * finishing notifications still run.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.postset;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.su.mom.ConfigurationVersion;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.PersistentDataCleaner;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.log.LogHandler;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.FileLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Handles post set actions for constraint RBS_CL_INTEGRATION_COMPLETE.
 * 
 */
public class IntegrationCompletePostSetExecutor extends AbstractPostSetExecutor {
    /** The unlocking of cells not performed string. */
    private static final String UNLOCKING_OF_CELLS_NOT_PERFORMED = "Unlocking of cells not performed";

    /** The activation of features not performed string. */
    private static final String ACTIVATION_OF_FEATURES_NOT_PERFORMED = "Activation of features not performed";

    /** The OSS is done finishing RBS configuration progress string. */
    public static final String OSS_IS_DONE_FINISHING_RBS_CONFIGURATION = "OSS is done finishing RBS configuration";

    private final static Class THIS_CLASS = IntegrationCompletePostSetExecutor.class;

    /**
     * Logger.
     */
    private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * File logger that is told the integration has ended, as one of the last steps of execute.
     */
    private final FileLogger progressReportFileHandler;

    /**
     * Constructor.
     * 
     * @param inRbsConfigurationMao
     *            RbsConfigurationMao MO instance
     * @param fileHandler
     *            The progress report file logger
     */
    public IntegrationCompletePostSetExecutor(final RbsConfigurationMao inRbsConfigurationMao, FileLogger fileHandler) {
        // The configuration level is fixed here instead of being passed in, because this executor
        // only ever handles integration complete.
        super(THIS_CLASS.getName(), inRbsConfigurationMao, RbsConfigurationDefinitions.RBS_CL_INTEGRATION_COMPLETE);
        this.progressReportFileHandler = fileHandler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "execute()");

        // Security activation is finalized first, before any fault or progress reporting.
        postSetHandler.finalizeSecurityActivation();

        // Overwrites any earlier fault reason with RBS_FR_UNDEFINED and empty texts, such as the
        // OSS configuration fault set after a failed feature activation.
        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED, "", "", coordinator);

        updateProgressReportInformation(2600, 5, OSS_IS_DONE_FINISHING_RBS_CONFIGURATION, true,
                coordinator);

        // Report if activation of features or unlocking of cells was never triggered
        final String featuresBooleanStr = (String) rbsConfigurationMao.retrievePersistently("featureActivationTriggered");
        // Only an explicit stored "false", in any letter case, triggers the report. A flag that
        // was never stored (null) or was set to "true" by FeaturePostSetExecutor skips it.
        if (Boolean.FALSE.toString().equalsIgnoreCase(featuresBooleanStr)) {
            updateProgressReportInformation(2525, 2, ACTIVATION_OF_FEATURES_NOT_PERFORMED, true,
                    coordinator);
        }

        // Works the same way as the feature flag, but for the unlocking-of-cells step.
        final String cellsBooleanStr = (String) rbsConfigurationMao.retrievePersistently("unlockingOfCellsTriggered");
        if (Boolean.FALSE.toString().equalsIgnoreCase(cellsBooleanStr)) {
            updateProgressReportInformation(2550, 2, UNLOCKING_OF_CELLS_NOT_PERFORMED, true, coordinator);
        }

        // Zip up all log files
        try {
            // Any exception from the lookups, the ConfigurationVersion cast or the zipping is
            // caught below. This means a missing MO or a null logicalName does not stop the
            // cleanup and finish steps.
            final ManagedObject managedElement = moRepositoryWrapper.lookup("ManagedElement=1");
            final String logicalName = managedElement.getAttribute("logicalName", coordinator).toString();
            final ConfigurationVersion configurationVersion = (ConfigurationVersion) moRepositoryWrapper
                    .lookup("ManagedElement=1,SwManagement=1,ConfigurationVersion=1");
            LogHandler.makeZipFileOfLogFiles(logicalName, configurationVersion, rbsConfigurationMao, coordinator);
        } catch (final Exception e) {
            logger.traceAbnormal(THIS_CLASS, ExceptionHelper.appendReason("Failed to create ZIP file containing log files", e));
        }

        // Runs after the persisted flags have been read and the logs zipped.
        cleanData(coordinator);

        // Integration is marked finished only after cleanup has been attempted, whether or not the
        // cleanup succeeded.
        progressReportHandler.setIntegrationFinished(coordinator);

        progressReportFileHandler.integrationFinishedOrFailed();

        helper.integrationCompletePostSetHasBeenExecuted();

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * Protected so that a subclass can override it. Only MoAccessException is caught, so other
     * runtime exceptions propagate out of execute and skip the finishing notifications.
     */
    protected void cleanData(Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "cleanData()");
        try {
            final PersistentDataCleaner persistentAttributesCleaner = new PersistentDataCleaner(rbsConfigurationMao);
            persistentAttributesCleaner.cleanPersistentAttributesAndRemoveFiles("complete_", coordinator);
        } catch (final MoAccessException mae) {
            logger.traceAbnormal(THIS_CLASS, "Clean of sensitive data failed.");
        }
        logger.traceReturn(THIS_CLASS, "cleanData()");
    }
}

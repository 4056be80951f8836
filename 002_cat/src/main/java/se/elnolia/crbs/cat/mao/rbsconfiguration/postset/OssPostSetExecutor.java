/*
 * Reacts to the three OSS configuration levels, dispatching on the level given at construction to
 * one action per level. While OSS is activating, it reports progress and blocks cancellation. On
 * success, it clears the fault reason, reports progress, notifies the MME helper and keeps
 * cancellation blocked. On failure, it records a configuration fault with the OSS failure text,
 * reports stage 0, tells the file logger the integration ended and allows cancellation.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.postset;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationMmeHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.FileLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Handles post set actions RBS_CL_OSS_ACTIVATING_CONFIGURATION, RBS_CL_OSS_CONFIGURATION_SUCCESSFUL and
 * RBS_CL_OSS_CONFIGURATION_FAILED.
 * 
 */
public class OssPostSetExecutor extends AbstractPostSetExecutor {

    /** The OSS is activating planned configuration. */
    public static final String OSS_IS_ACTIVATING_PLANNED_CONFIGURATION = "OSS is activating planned configuration";

    /** The OSS is done activating planned configuration. */
    public static final String OSS_IS_DONE_ACTIVATING_PLANNED_CONFIGURATION = "OSS is done activating planned configuration";

    private final static Class THIS_CLASS = OssPostSetExecutor.class;

    /**
     * Logger.
     */
    private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Used only by the failure branch, to signal that the integration has ended.
     */
    private final FileLogger progressReportFileHandler;

    /**
     * Constructor.
     * 
     * @param theConfigurationLevel
     *            The configuration level
     * @param theRbsConfigurationMao
     *            The RBS Configuration MAO instance
     * @param fileHandler
     *            The progress report file logger
     */
    public OssPostSetExecutor(final Integer theConfigurationLevel, final RbsConfigurationMao theRbsConfigurationMao, FileLogger fileHandler) {
        // The level is kept by the superclass and read as configurationLevel in execute.
        super(THIS_CLASS.getName(), theRbsConfigurationMao, theConfigurationLevel);
        this.progressReportFileHandler = fileHandler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "execute()");

        // Uses equals on the stored level, so a null level or any level outside these three
        // matches no branch, and execute then only traces.
        if (RbsConfigurationDefinitions.RBS_CL_OSS_ACTIVATING_CONFIGURATION.equals(configurationLevel)) {
            executeOssActivatingConfiguration(coordinator);
        } else if (RbsConfigurationDefinitions.RBS_CL_OSS_CONFIGURATION_SUCCESSFUL.equals(configurationLevel)) {
            executeOssConfigurationSuccessful(coordinator);
        } else if (RbsConfigurationDefinitions.RBS_CL_OSS_CONFIGURATION_FAILED.equals(configurationLevel)) {
            executeOssConfigurationFailed(coordinator);
        }

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * Executor action for configuration level
     * RBS_CL_OSS_ACTIVATING_CONFIGURATION.
     * 
     * @param coordinator
     *            The transaction coordinator
     */
    private void executeOssActivatingConfiguration(final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "executeOssActivatingConfiguration()");

        updateProgressReportInformation(2400, 3,
                OSS_IS_ACTIVATING_PLANNED_CONFIGURATION, true, coordinator);
        // Once OSS starts activating the planned configuration, the integration can no longer be
        // cancelled.
        progressReportHandler.setIntegrationCanBeCancelled(Boolean.FALSE, coordinator);

        logger.traceReturn(THIS_CLASS, "executeOssActivatingConfiguration()");
    }

    /**
     * Executor action for configuration level RBS_CL_OSS_CONFIGURATION_SUCCESSFUL.
     * 
     * @param coordinator
     *            The transaction coordinator
     */
    private void executeOssConfigurationSuccessful(final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "executeOssConfigurationSuccessful()");

        // Resets any earlier fault reason to RBS_FR_UNDEFINED with empty texts before progress is
        // reported.
        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED, "", "", coordinator);

        updateProgressReportInformation(2400, 5,
                OSS_IS_DONE_ACTIVATING_PLANNED_CONFIGURATION, true, coordinator);

        // The MME helper is looked up by class from the shared configuration context and cast, so
        // the context must hold an RbsConfigurationMmeHelper for this branch.
        final RbsConfigurationMmeHelper mmeHelper = (RbsConfigurationMmeHelper) rbsConfigurationContext.getHelper(RbsConfigurationMmeHelper.class);
        mmeHelper.reportOssComplete();
        progressReportHandler.setIntegrationCanBeCancelled(Boolean.FALSE, coordinator);

        logger.traceReturn(THIS_CLASS, "executeOssConfigurationSuccessful()");
    }

    /**
     * Executor action for configuration level RBS_CL_OSS_CONFIGURATION_FAILED.
     * 
     * @param coordinator
     *            The transaction coordinator
     */
    private void executeOssConfigurationFailed(final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "executeOssConfigurationFailed()");

        // The OSS failure text is fetched before the fault is set, so that it becomes the fault's
        // detail.
        final String faultReason = getOssFailureMessage(coordinator);

        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, "OSS Configuration Failed",
                faultReason, coordinator);

        // Reports stage 0 for sequence 2400, where the other two branches report stages 3 and 5.
        updateProgressReportInformation(2400, 0,
                "External configuration by OSS has failed.", true, coordinator);

        // This is the same end signal that IntegrationCompletePostSetExecutor sends, so the file
        // logger is closed on both success and failure.
        progressReportFileHandler.integrationFinishedOrFailed();
        // This is the only branch that sets the flag to TRUE, allowing the failed integration to
        // be cancelled.
        progressReportHandler.setIntegrationCanBeCancelled(Boolean.TRUE, coordinator);

        logger.traceReturn(THIS_CLASS, "executeOssConfigurationFailed()");
    }
}

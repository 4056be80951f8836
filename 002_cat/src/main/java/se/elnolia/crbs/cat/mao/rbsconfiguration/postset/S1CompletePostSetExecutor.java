/*
 * Post-set executor for the two S1 levels; it moves configuration state and progress reporting
 * forward. execute() picks a path from the inherited configurationLevel. At S1 complete it first
 * reads and logs the activated features, while at S1 not needed it goes straight to the updates.
 * Any other level does nothing beyond tracing. All reads and writes go through the coordinator
 * passed in, so they act within the caller's transaction.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.postset;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.OptionalFeaturesHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * This class is an PostSetExecutor for when the configuration level is S1 complete or S1 not needed.
 *
 */
public class S1CompletePostSetExecutor extends AbstractPostSetExecutor {

    /**
     * Progress texts; the last update on each path shows one of the first two, and both paths show
     * the third.
     */
    public static final String S1_CONNECTION_SUCCESSFULY_ESTABLISHED = "S1 connection successfuly established";
    public static final String S1_CONNECTION_NOT_NEEDED = "S1 connection not needed";
    public static final String OSS_IS_FINISHING_RBS_CONFIGURATION = "OSS is finishing RBS configuration";
    private static final Class THIS_CLASS = loadClass("se.elnolia.crbs.cat.mao.rbsconfiguration.postset.S1CompletePostSetExecutor");
    private static final AbstractLogger logger = LoggingService.getLogger(S1CompletePostSetExecutor.THIS_CLASS.getName());

    /**
     * This constructor will initialize the object.
     *
     * @param theConfigurationLevel theConfigurationLevel
     * @param inRbsConfigurationMao the MAO object
     */
    public S1CompletePostSetExecutor(final Integer theConfigurationLevel, final RbsConfigurationMao inRbsConfigurationMao) {
        // Passes the class name and the level to the base class; execute() later branches on that
        // level.
        super(S1CompletePostSetExecutor.THIS_CLASS.getName(), inRbsConfigurationMao, theConfigurationLevel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(final Coordinator coordinator) {
        logger.traceEnter(S1CompletePostSetExecutor.THIS_CLASS, "execute()");

        if (RbsConfigurationDefinitions.RBS_CL_S1_COMPLETE.equals(configurationLevel)) {
            executeStandardCellSetup(coordinator);
        } else if (RbsConfigurationDefinitions.RBS_CL_S1_NOT_NEEDED.equals(configurationLevel)) {
            executeWihtoutCellSetup(coordinator);
        }

        logger.traceReturn(S1CompletePostSetExecutor.THIS_CLASS, "execute()");
    }

    private void executeStandardCellSetup(final Coordinator coordinator) {
        logger.traceEnter(S1CompletePostSetExecutor.THIS_CLASS, "executeStandardCellSetup()");

        final OptionalFeaturesHelper optionalFeaturesHelper = new OptionalFeaturesHelper(this.moRepositoryWrapper);

        // Read through the coordinator and then logged under a fixed heading, before any state
        // change is made.
        final OptionalFeaturesHelper.FeaturesHolder[] featuresAtS1Complete = optionalFeaturesHelper.getActivatedFeatures(coordinator);

        logActivatedFeatures("Features after S1 complete reached", featuresAtS1Complete, coordinator);

        // Both paths set the same state and progress level and post the same first report; they
        // differ only in the feature log and the final message.
        helper.setConfigurationStateAndProgressLevel(110, coordinator);

        updateProgressReportInformation(2600, 3, OSS_IS_FINISHING_RBS_CONFIGURATION,
                false, coordinator);

        updateProgressReportInformation(2500, 5,
                S1_CONNECTION_SUCCESSFULY_ESTABLISHED, true, coordinator);

        logger.traceReturn(S1CompletePostSetExecutor.THIS_CLASS, "executeStandardCellSetup()");
    }

    private void executeWihtoutCellSetup(final Coordinator coordinator) {
        logger.traceEnter(S1CompletePostSetExecutor.THIS_CLASS, "executeWihtoutCellSetup()");

        helper.setConfigurationStateAndProgressLevel(110, coordinator);

        updateProgressReportInformation(2600, 3, OSS_IS_FINISHING_RBS_CONFIGURATION,
                false, coordinator);

        updateProgressReportInformation(2500, 5,
                S1_CONNECTION_NOT_NEEDED, true, coordinator);

        logger.traceReturn(S1CompletePostSetExecutor.THIS_CLASS, "executeWihtoutCellSetup()");
    }

    /**
     * A missing class becomes a NoClassDefFoundError that carries the original exception as its
     * cause.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}

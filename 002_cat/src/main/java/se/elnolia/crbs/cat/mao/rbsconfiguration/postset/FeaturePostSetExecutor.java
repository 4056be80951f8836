package se.elnolia.crbs.cat.mao.rbsconfiguration.postset;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.OptionalFeaturesHelper;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Handles activation of features for constraint RBS_CL_ACTIVATING_FEATURES,
 * RBS_CL_FEATURES_ACTIVATED and RBS_CL_ACTIVATING_FEATURES_FAILED.
 * 
 */
public class FeaturePostSetExecutor extends AbstractPostSetExecutor {
    /** Header of the progress message. */
    private static final String[] HEADER = { "##################################\n", "# List of:                       #\n", "# ACTIVATED/DEACTIVATED features #\n",
            "# ENABLED/DISABLED licenses      #\n", "##################################\n" };

    /** The separator between mo type and attribute name. */
    private static final String SEPARATOR = "::";

    /** Spacing between mo type and attribute name and value. */
    private static final int PADDING_LENGTH = 90;

    /** Character used for padding, i.e. the spacing. */
    private static final char PAD_CHAR = ' ';

    /** The OSS activating features string. */
    private static final String OSS_ACTIVATING_FEATURES = "OSS activating features";

    private final static Class THIS_CLASS = FeaturePostSetExecutor.class;

    /**
     * Logger.
     */
    private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Constructor.
     * 
     * @param theConfigurationLevel
     *            The configuration level
     * @param theRbsConfigurationMao
     *            The RBS Configuration MAO instance
     */
    public FeaturePostSetExecutor(final Integer theConfigurationLevel, final RbsConfigurationMao theRbsConfigurationMao) {
        super(THIS_CLASS.getName(), theRbsConfigurationMao, theConfigurationLevel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "execute()");

        // Each of the three levels first records that OSS triggered feature activation, so the
        // integration-complete step does not report activation as not performed. A level outside
        // these three does nothing.
        if (RbsConfigurationDefinitions.RBS_CL_ACTIVATING_FEATURES.equals(configurationLevel)) {
            setActivationOfFeaturesTriggered(coordinator);
            executeActivatingFeatures(coordinator);
        } else if (RbsConfigurationDefinitions.RBS_CL_FEATURES_ACTIVATED.equals(configurationLevel)) {
            setActivationOfFeaturesTriggered(coordinator);
            executeFeaturesActivated(coordinator);
        } else if (RbsConfigurationDefinitions.RBS_CL_ACTIVATING_FEATURES_FAILED.equals(configurationLevel)) {
            setActivationOfFeaturesTriggered(coordinator);
            executeActivatingFeaturesFailed(coordinator);
        }

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * Set featureActivationTriggered to true.
     * 
     * @param coordinator
     *            Transaction coordinator
     */
    private void setActivationOfFeaturesTriggered(final Coordinator coordinator) {

        try {
            // Stored as the string "true"; IntegrationCompletePostSetExecutor compares the stored
            // string case-insensitively against "false".
            rbsConfigurationMao.storePersistently("featureActivationTriggered", Boolean.TRUE.toString(), coordinator);
        } catch (final MoAccessException mae) {
            final String errorMsg = "Failed to set indication that activation of features have been triggered by OSS";
            logger.traceAbnormal(THIS_CLASS, ExceptionHelper.appendReason(errorMsg, mae));
        }
    }

    /**
     * Executor action for configuration level RBS_CL_ACTIVATING_FEATURES.
     * 
     * @param coordinator
     *            The transaction coordinator
     */
    private void executeActivatingFeatures(final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "executeActivatingFeatures()");

        // Step 3 under progress code 2525 marks activation in progress; step 5 marks success and
        // step 6 marks failure.
        updateProgressReportInformation(2525, 3, OSS_ACTIVATING_FEATURES, true,
                coordinator);

        logger.traceReturn(THIS_CLASS, "executeActivatingFeatures()");
    }

    /**
     * Executor action for configuration level RBS_CL_FEATURES_ACTIVATED.
     * 
     * @param coordinator
     *            The transaction coordinator
     */
    private void executeFeaturesActivated(final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "executeFeaturesActivated()");

        final OptionalFeaturesHelper optionalFeaturesHelper = new OptionalFeaturesHelper(moRepositoryWrapper);
        final OptionalFeaturesHelper.FeaturesHolder[] activatedFeatures = optionalFeaturesHelper.getActivatedFeatures(coordinator);
        logActivatedFeatures("Features after successful activation", activatedFeatures, coordinator);

        // The progress text lists the features as they are after activation, not as they were
        // requested.
        updateProgressReportInformation(2525, 5, getProgressMessage(activatedFeatures), true,
                coordinator);

        logger.traceReturn(THIS_CLASS, "executeFeaturesActivated()");
    }

    /**
     * Executor action for configuration level RBS_CL_ACTIVATING_FEATURES_FAILED.
     * 
     * @param coordinator
     *            The transaction coordinator
     */
    private void executeActivatingFeaturesFailed(final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "executeActivatingFeaturesFailed()");

        final OptionalFeaturesHelper optionalFeaturesHelper = new OptionalFeaturesHelper(moRepositoryWrapper);
        final OptionalFeaturesHelper.FeaturesHolder[] activatedFeatures = optionalFeaturesHelper.getActivatedFeatures(coordinator);
        logActivatedFeatures("Features after failed activation", activatedFeatures, coordinator);

        // The fault reason is set before the progress update, so the failure step is reported with
        // the fault already recorded.
        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_OSS_CONFIGURATION_FAULT,
                "Activation of features failure", getOssFailureMessage(coordinator), coordinator);

        updateProgressReportInformation(2525, 6, getProgressMessage(activatedFeatures), true,
                coordinator);

        logger.traceReturn(THIS_CLASS, "executeActivatingFeaturesFailed()");
    }

    /**
     * Creates prettyprint message of enabled/disabled features and licenses and their states.
     * 
     * @param activatedFeatures
     *            Activated features
     * 
     * @return pretty format of activated features
     */
    private String getProgressMessage(final OptionalFeaturesHelper.FeaturesHolder[] activatedFeatures) {
        // The initial capacity of 2000 only sizes the buffer up front; longer messages still grow
        // it as needed.
        final StringBuffer progressMessage = new StringBuffer(2000);

        for (int i = 0; i < HEADER.length; i++) {
            progressMessage.append(HEADER[i]);
        }

        // With an empty array the message is just the five header lines. No newline follows the
        // last feature line.
        for (int i = 0; i < activatedFeatures.length; i++) {
            // Each line is "moType::attributeName" padded to 90 characters, then the value. For
            // example, "A::b" (4 characters) gets 86 spaces, so the value starts at column 91. A
            // longer name is not cut and pushes the value right.
            progressMessage.append(padString(activatedFeatures[i].moType + SEPARATOR + activatedFeatures[i].attributeName, PADDING_LENGTH));
            progressMessage.append(activatedFeatures[i].attributeValue);

            if (i < activatedFeatures.length - 1) {
                progressMessage.append('\n');
            }
        }

        return progressMessage.toString();
    }

    /**
     * Pads the string with PAD_CHAR up to requiredLength.
     * 
     * @param text
     *            the string to be padded
     * @param requiredLength
     *            the required total length of the padded string
     * @return the padded string
     */
    private StringBuffer padString(final String text, final int requiredLength) {
        StringBuffer result = new StringBuffer(text);
        final int strLength = result.length();
        // A text already at or above the required length, or a length of zero or less, comes back
        // unchanged with no padding.
        if (requiredLength > 0 && requiredLength > strLength) {
            for (int i = strLength; i < requiredLength; i++) {
                result.append(PAD_CHAR);
            }
        }
        return result;
    }
}

package se.elnolia.crbs.cat.mao.rbsconfiguration.postset;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.OptionalFeaturesHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.logger.ConfigurationReportLogger;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Abstract base class for the different post set executors
 */
public abstract class AbstractPostSetExecutor implements PostSetExecutor {

    /**
     * Default ossConfigurationFaultreason is done when the code for ossConfigurationFaultReason
     * was not RBS-FR-OSS-CONFIGURATION-FAULT.
     */
    public static final String EXTERNAL_CONFIGURATION_BY_OSS_HAS_FAILED = "External configuration by "
            + "OSS has failed.";
    private static final Class THIS_CLASS = AbstractPostSetExecutor.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    /**
     * Sentinel passed as the configuration level by executors that do not react to a level; it
     * makes isBasedOnConfigurationLevel false.
     */
    protected static final Integer CONFIGURATION_LEVEL_NOT_USED = new Integer(-1);
    protected final String executorName;
    protected final ProgressReportHandler progressReportHandler;
    protected RbsConfigurationMao rbsConfigurationMao;
    protected final RbsConfigurationContext rbsConfigurationContext;
    protected final MoRepositoryWrapper moRepositoryWrapper;
    protected final MoFactoryMgrWrapper moFactoryMgrWrapper;
    protected final RbsConfigurationHelper helper;
    protected final PostSetHandler postSetHandler;
    protected final Integer configurationLevel;
    protected final boolean basedOnConfigurationLevel;

    /**
     * Constructor for the class
     * 
     * @param theExecutorName
     *            the name of the executor
     * @param theRbsConfigurationMao
     *            the anchor
     * @param theConfigurationLevel
     *            the configurationLevel that the executor should be created for,
     *            {@link #CONFIGURATION_LEVEL_NOT_USED} if this executor is not based on configuration level
     */
    public AbstractPostSetExecutor(final String theExecutorName, final RbsConfigurationMao theRbsConfigurationMao,
            Integer theConfigurationLevel) {
        logger.traceEnter(THIS_CLASS, "AbstractPostSetExecutor(" + theExecutorName + ")");
        executorName = theExecutorName;
        rbsConfigurationMao = theRbsConfigurationMao;
        // The context must come from the anchor first, because the helper and both wrappers below
        // are read from it.
        rbsConfigurationContext = theRbsConfigurationMao.getRbsConfigurationContext();
        helper = (RbsConfigurationHelper) rbsConfigurationContext.getHelper(RbsConfigurationHelper.class);
        moRepositoryWrapper = rbsConfigurationContext.getGenericMaoContext().getMoRepositoryWrapper();
        moFactoryMgrWrapper = theRbsConfigurationMao.getRbsConfigurationContext().getGenericMaoContext()
                .getMoFactoryMgrWrapper();
        progressReportHandler = ProgressReportHandler.getInstance();
        // The post set handler is looked up per anchor, so executors built for the same anchor
        // share whatever handler the factory returns for it.
        postSetHandler = PostSetHandlerFactory.getInstance().getPostSetHandler(theRbsConfigurationMao);
        configurationLevel = theConfigurationLevel;
        // Compares by int value, not by reference, so any Integer holding -1 marks the executor as
        // not level based, even one that is not the shared constant. A null level throws a
        // NullPointerException here.
        basedOnConfigurationLevel = CONFIGURATION_LEVEL_NOT_USED.intValue() != configurationLevel.intValue();
        logger.traceReturn(THIS_CLASS, "AbstractPostSetExecutor(" + theExecutorName + ")");
    }

    public String getExecutorName() {
        return executorName;
    }

    public abstract void execute(final Coordinator coordinator);

    public final boolean isBasedOnConfigLevel() {
        return basedOnConfigurationLevel;
    }

    public final Integer getConfigurationLevel() {
        return configurationLevel;
    }

    /**
     * Method to get the updated fault reason from the MO.
     * 
     * @param coordinator
     *            the transaction coordinator
     * @return The reason for oss configuration failure.
     */
    protected String getOssFailureMessage(Coordinator coordinator) {
        String faultReason = EXTERNAL_CONFIGURATION_BY_OSS_HAS_FAILED;
        try {
            // The default message is kept unless the stored fault reason code is the OSS
            // configuration fault code; only then is its faultInformation text used instead.
            Object attributeValueObject = rbsConfigurationMao.getAttribute("configFaultReason", coordinator);
            if (attributeValueObject != null) {
                Struct attributeValue = (Struct) attributeValueObject;
                // Throws a NullPointerException if the struct has no faultReason value; only
                // MoAccessException is caught below, so that would reach the caller.
                if (attributeValue.getValue("faultReason")
                        .equals(RbsConfigurationDefinitions.RBS_FR_OSS_CONFIGURATION_FAULT)) {
                    faultReason = attributeValue.getValue("faultInformation").toString();
                }
            }
        } catch (MoAccessException e) {
            // A failed read of the attribute falls back to the generic message rather than
            // aborting the caller.
            faultReason = EXTERNAL_CONFIGURATION_BY_OSS_HAS_FAILED;
        }
        return faultReason;
    }

    /**
     * Update the progress report with the specified information
     * 
     * @param integrationStepNumber
     *            the integration step number to update
     * @param progressReportStatus
     *            the new status of the integration step
     * @param detailedInformation
     *            the detailed information
     * @param updateProgressReport
     *            true if the progress report should be updated, false otherwise
     * @param coordinator
     *            the transaction coordinator
     */
    protected void updateProgressReportInformation(final int integrationStepNumber, final int progressReportStatus,
            final String detailedInformation, final boolean updateProgressReport, final Coordinator coordinator) {
        progressReportHandler.updateProgressReportInformation(integrationStepNumber, progressReportStatus,
                detailedInformation, updateProgressReport, coordinator);
    }

    /**
     * Method to log the features and attribute values that have been activated
     * 
     * @param headerMessage
     *            the message to be added in the header of configurationfeaturereport
     * @param activatedFeatures
     *            the activated features
     * @param coordinator
     *            the transaction coordinator
     */
    protected void logActivatedFeatures(final String headerMessage,
            final OptionalFeaturesHelper.FeaturesHolder[] activatedFeatures, Coordinator coordinator) {
        ConfigurationReportLogger configurationReportLogger = ConfigurationReportLoggerFactory.getLogger();
        configurationReportLogger.logInformation("Activation of features", headerMessage);
        // An empty array still writes the header line, with no attribute lines after it.
        for (int i = 0; i < activatedFeatures.length; i++) {
            configurationReportLogger.logAttribute(activatedFeatures[i].moType, activatedFeatures[i].attributeName,
                    activatedFeatures[i].attributeValue);
        }
    }
}

package se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialipconfiguration;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CleanIpConfigurationTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.RemoveTemporaryTunnelTp;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * 
 * This class encapsulates common delete to ensure all IpConfigurator instances clean the IP configuration in the same way.
 */
public abstract class IpConfigurator {

    private static final Class THIS_CLASS = IpConfigurator.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    final RbsConfigurationMao rbsConfigurationMao;
    protected RbsConfigurationHelper helper;
    protected GenericMaoContext genericMaoContext;

    /**
     * Constructor setting internal field
     * @param inRbsConfigurationMao GetRbsConfigurationMao
     */
    public IpConfigurator(final RbsConfigurationMao inRbsConfigurationMao ){
        logger.traceEnter(THIS_CLASS, "IpConfigurator()");
        rbsConfigurationMao = inRbsConfigurationMao;
        // Both the helper and the MO context come from the MAO configuration context, so every
        // subclass works on the same context as that MAO.
        helper = (RbsConfigurationHelper)inRbsConfigurationMao.getRbsConfigurationContext().getHelper(RbsConfigurationHelper.class);
        genericMaoContext = inRbsConfigurationMao.getRbsConfigurationContext().getGenericMaoContext();
        logger.traceReturn(THIS_CLASS, "IpConfigurator()");

    }

    /**
     * Used only for BT, in order to test without having access to POJ.
     * @param inRbsConfigurationHelper
     */
    public void setRbsConfigurationHelperOnlyForBT(RbsConfigurationHelper inRbsConfigurationHelper) {
        helper = inRbsConfigurationHelper;
    }

    /**
     * This method removes the temporary tunnel and cleans the IP configuration created in previous steps.
     */
    public void cleanIpStack(boolean inputFlag) {
        try {
            // The temporary tunnel is removed before the IP configuration is cleaned. A failure in
            // either step skips the rest and is reported as a fault rather than thrown.
            TransactionHandler.run(new RemoveTemporaryTunnelTp(genericMaoContext, true));
            TransactionHandler.run(new CleanIpConfigurationTp(genericMaoContext, inputFlag));
        } catch (RbsConfigurationFailedException rcfe) {
            final String errorMsg = "Unable to clean IP settings, original message: " + rcfe.getLocalizedMessage();
            // The same message is recorded under step 100 without triggering a report, then under
            // step 200 with the report triggered. This is followed by setting the fault reason on
            // the helper.
            updateProgressReportInformation(100, 0, errorMsg, false);
            updateProgressReportInformation(200, 0, errorMsg, true);
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, "IP configuration fault", errorMsg);
        }
    }


    /**
     * This method sets ProgressReportContainer with the supplied values.
     * 
     * @param integrationStepNumber Integration step.
     * @param status Integration status code.
     * @param detailedInformation Extracted error message.
     * @param updateProgressReport Flag that controls if the ProgressReportContainer should be immediately triggered
     */
    public void updateProgressReportInformation(final int integrationStepNumber, final int status, final String detailedInformation, final boolean updateProgressReport) {
        ProgressReportHandler.getInstance().updateProgressReportInformation(integrationStepNumber, status, detailedInformation, updateProgressReport);
    }
}

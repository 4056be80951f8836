package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.createcv.CreateAiCvFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * State 90; creates the site-equipment-complete CV and always moves to the final state 100.
 */
public class CreateCvStateExecutor extends AbstractStateExecutor {

    private static final Class  THIS_CLASS = CreateCvStateExecutor.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Constructor.
     *
     * @param inRbsConfigurationMao
     *            the active instance of the RbsConfigurationMao.
     */
    public CreateCvStateExecutor(final RbsConfigurationMao inRbsConfigurationMao) {
        super(THIS_CLASS.getName(), inRbsConfigurationMao, true, 90);
    }

    /**
     * The "execute" in case of CV creation. Creates the CV and moves on to the final state.
     */
    @Override
    public void execute() {
        logger.traceEnter(THIS_CLASS, "execute()");

        // Create CV and ending integration
        createCv();
        // The final state is set even if CV creation reports failure, because the createCv return
        // value is not checked.
        stateHolder = new StateHolder(true, 100);

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * Creates the CV "RbsConfiguration_SiteEquipmentComplete" and sets the configuration level to site config complete.
     */
    private void createCv() {
        logger.traceEnter(THIS_CLASS, "createCv()");

        String message = "CV autocreated during Integration.";
        // The message is written as step 2350 with result 3 before the CV is created, so it shows
        // even if creation fails.
        updateProgressReportInformation(2350, 3, "CV autocreated during Integration.", true);

        // Disallow cancel integration from now on
        progressReportHandler.setIntegrationCanBeCancelled(Boolean.FALSE);

        // Progress level 95 is set before the CV exists; it matches the state number of
        // CvCreatedStateExecutor.
        helper.setConfigurationStateAndProgressLevel(95);

        CreateAiCvFactory.instance(rbsConfigurationMao).createCv(
                "RbsConfiguration_SiteEquipmentComplete",
                "CV autocreated during Integration.",
                "Could not create the CV before handover to OSS. ");

        // Successful integration
        helper.setRbsConfigLevel(RbsConfigurationDefinitions.RBS_CL_SITE_CONFIG_COMPLETE);

        logger.traceReturn(THIS_CLASS, "createCv()");
    }
}

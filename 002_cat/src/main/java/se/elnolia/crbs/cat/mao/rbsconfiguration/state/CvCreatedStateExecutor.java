package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * State 95; only sets the config level to site config complete and goes to the final state 100,
 * without creating a CV.
 */
public class CvCreatedStateExecutor extends AbstractStateExecutor {

    private static final Class  THIS_CLASS = CvCreatedStateExecutor.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Constructor.
     *
     * @param inRbsConfigurationMao
     *            the active instance of the RbsConfigurationMao.
     */
    public CvCreatedStateExecutor(final RbsConfigurationMao inRbsConfigurationMao) {
        super(THIS_CLASS.getName(), inRbsConfigurationMao, true, 95);
    }

    /**
     * Sets the configuration level to site config complete and moves on to the final state.
     */
    @Override
    public void execute() {
        logger.traceEnter(THIS_CLASS, "execute()");

        helper.setRbsConfigLevel(RbsConfigurationDefinitions.RBS_CL_SITE_CONFIG_COMPLETE);

        stateHolder = new StateHolder(true, 100);

        logger.traceReturn(THIS_CLASS, "execute()");
    }
}

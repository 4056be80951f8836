/*
 * Runs the site-equipment step. execute() gets a site-equipment configuration from its factory and
 * runs it once through TransactionHandler. It then starts the RET profile thread supplied at
 * construction and moves on to next state 70 without waiting for that thread.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.AbstractConfigureRetProfileThread;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.RbsConfigurationSiteEquipment;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.RbsConfigurationSiteEquipmentFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Activate site equipment state executor
 */
public class ActivateSiteEquipmentStateExecutor extends AbstractStateExecutor {
    private static final Class THIS_CLASS = ActivateSiteEquipmentStateExecutor.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Supplied by the caller and started by configureRetProfile() only after the site-equipment
     * transaction has returned; execute() never joins it.
     */
    private final AbstractConfigureRetProfileThread retProfileThread;

    /**
     * @param inRbsConfigurationMao Instance of the RbsConfigurationMao
     * @param inRetProfileThread thread configuring the RET profile
     */
    public ActivateSiteEquipmentStateExecutor(final RbsConfigurationMao inRbsConfigurationMao,
            final AbstractConfigureRetProfileThread inRetProfileThread) {
        super(THIS_CLASS.getName(), inRbsConfigurationMao, true,
                65);
        retProfileThread = inRetProfileThread;
    }

    /**
     * Run operations required at this state.
     */
    public void execute() {
        logger.traceEnter(THIS_CLASS, "execute()");
        final RbsConfigurationSiteEquipment siteEquipment = RbsConfigurationSiteEquipmentFactory
                .getInstance()
                .getRbsConfigurationSiteEquipment(rbsConfigurationMao,
                        false);
        // The order matters here: the RET profile thread starts only after this call returns, not
        // alongside it.
        TransactionHandler.runWithLoopWithoutException(siteEquipment);

        configureRetProfile();

        // The state advances to 70 while the RET profile thread may still be running.
        stateHolder = new StateHolder(true, 70);
        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * Configure RET profile
     */
    private void configureRetProfile() {
        retProfileThread.start();
    }

}

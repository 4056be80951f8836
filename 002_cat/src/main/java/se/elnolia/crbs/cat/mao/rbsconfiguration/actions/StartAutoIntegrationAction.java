package se.elnolia.crbs.cat.mao.rbsconfiguration.actions;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;

/**
 * Action for startAutoIntegration used to start auto integration. The action
 * may only be called while the integration is paused.
 *
 */
public class StartAutoIntegrationAction extends AbstractRbsConfigurationAction {

    /**
     * Neither message is used in execute(); they are protected constants open to subclasses.
     */
    protected static final String EXCEPTION_MSG_FOR_UNDEFINED_CONFIG_LEVEL =
            "Integration can not be cancelled. No integration in progress.";
    protected static final String EXCEPTION_MSG_FOR_NOT_IMPLEMENTED_ACTION =
            "This action is not implemented yet.";
    private static final Class THIS_CLASS = StartAutoIntegrationAction.class;

    /**
     * Create an action object
     *
     * @param inputRbsConfigurationMao
     *            the MAO constructing this action object
     */
    public StartAutoIntegrationAction(final RbsConfigurationMao inputRbsConfigurationMao) {
        super(THIS_CLASS, inputRbsConfigurationMao);
    }

    /**
     * Perform the actual work for the action
     *
     * @throws RbsConfigurationFailedException
     */
    @Override
    public void execute() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "execute()");
        // Only a paused integration can be resumed; any other state is rejected before the
        // configuration state is touched, so a failed call changes nothing.
        if (!stateHandler.isIntegrationPaused()) {
            throw new RbsConfigurationFailedException("startAutoIntegrationAction failed.", "Node in wrong state");
        }

        // The state and progress level are set to 25 before the state handler is told to continue,
        // so the resumed work sees the new level.
        helper.setConfigurationStateAndProgressLevel(25);
        logger.traceAbnormal(THIS_CLASS, "action startAutoIntegration called. set ISI state and notify");

        stateHandler.continueWithInitialSoftwareInstallation();
        logger.traceAbnormal(THIS_CLASS, "notify sent");

        logger.traceReturn(THIS_CLASS, "execute()");
    }

}

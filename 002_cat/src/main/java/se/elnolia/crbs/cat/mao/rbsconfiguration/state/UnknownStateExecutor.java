package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Executed when an unknown state is encountered. Atm a nice message will be written into the log and the integration
 * process will be stopped.
 */
public class UnknownStateExecutor extends AbstractStateExecutor {

    /**
     * Cache for this class's Class object, filled by the initializer of THIS_CLASS.
     */
    static Class unknownStateExecutorClass;

    private static final Class THIS_CLASS = ( unknownStateExecutorClass == null ? (unknownStateExecutorClass = loadClass("se.elnolia.crbs.cat.mao.rbsconfiguration.state.UnknownStateExecutor")) : unknownStateExecutorClass);

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    
    private final int configurationState;
    
    /**
     * 
     * @param inConfigurationState int - The state which caused the unknown state executor to be instantiated.
     * @param inRbsConfigurationMao
     */
    public UnknownStateExecutor(final int inConfigurationState,
                                final RbsConfigurationMao inRbsConfigurationMao) {
        // Passes the unknown state to the base executor so that state is what the executor reports
        // before execute runs.
        super(THIS_CLASS.getName(), inRbsConfigurationMao, true, inConfigurationState);
        this.configurationState = inConfigurationState;
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.crbs.cat.mao.rbsconfiguration.state.StateExecutor#execute()
     */
    @Override
    public void execute() {
        logger.traceEnter(THIS_CLASS, "execute()");

        // Logged as abnormal because the requested state had no matching executor.
        logger.traceAbnormal(THIS_CLASS, new StringBuffer("Current configuration step, ").append(configurationState).append(
                " is unknown, exiting start() without performing actions.").toString());
        // false stops the state handler; the -10 next state is not valid, since getNextState is
        // only valid when continuing.
        stateHolder = new StateHolder(false, -10);

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}

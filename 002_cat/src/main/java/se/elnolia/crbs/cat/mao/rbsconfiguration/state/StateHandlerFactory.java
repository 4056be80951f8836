package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;

/**
 * Holds a single process-wide StateHandler; the factory itself is a singleton created in the
 * static initializer.
 */
public class StateHandlerFactory {

    private static StateHandler stateHandler = null;
    private static StateHandlerFactory instance = null;

    private StateHandlerFactory() {
        // Intentionally left out
    }
    
    static{
        // Created eagerly when the class is loaded, so getInstance never returns null and needs no
        // locking.
        instance = new StateHandlerFactory();
    }

    public static StateHandlerFactory getInstance() {
        return instance;
    }

    /**
     * Returns the singleton StateHandler instance, creating it on first call.
     * 
     * @param rbsConfigurationMao
     *            the RBS Configuration MAO used when the state handler is created
     */
    public StateHandler getStateHandler(final RbsConfigurationMao rbsConfigurationMao){
        
        // Locks on the StateHandlerImpl Class object, loading it on first use, so lazy creation
        // and setStateHandler are serialised. The argument is used only on the first call; later
        // calls return the existing handler and ignore it.
        synchronized(StateHandlerFactory.stateHandlerImplClass == null ? (StateHandlerFactory.stateHandlerImplClass = loadClass("se.elnolia.crbs.cat.mao.rbsconfiguration.state.StateHandlerImpl")) : StateHandlerFactory.stateHandlerImplClass) {
            if (stateHandler == null) {
                stateHandler = new StateHandlerImpl(rbsConfigurationMao);
            }
            return stateHandler;
        }
    }

    /**
     * This method overrides any active StateHandler in case it would be needed.
     * 
     * @param inputStateHandler
     *            the stateHandler to set (instance that already has possibly been created)
     */
    public void setStateHandler(final StateHandler inputStateHandler) {
        synchronized(StateHandlerFactory.stateHandlerImplClass == null ? (StateHandlerFactory.stateHandlerImplClass = loadClass("se.elnolia.crbs.cat.mao.rbsconfiguration.state.StateHandlerImpl")) : StateHandlerFactory.stateHandlerImplClass) {
            // Replaces the shared handler for all later callers; setting null makes the next
            // getStateHandler build a new StateHandlerImpl.
            stateHandler = inputStateHandler;
        }
    }
    /**
     * Cached Class object used as the lock; it is filled inside the synchronized expression on
     * first use.
     */
    static Class stateHandlerImplClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}

package se.elnolia.crbs.cat.mao.mohandler.program.handler;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * Singleton that hands out SwAllocationHandler instances; a stub set through
 * setSwAllocationHandler replaces the real implementation for every later caller until it is set
 * back to null.
 */
public class SwAllocationHandlerFactory {
    private static final Class THIS_CLASS = classForName("se.elnolia.crbs.cat.mao.mohandler.program.handler.SwAllocationHandlerFactory");
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final SwAllocationHandlerFactory instance = new SwAllocationHandlerFactory();
    private SwAllocationHandler swAllocationHandlerStub = null;

    private SwAllocationHandlerFactory() {};

    public static SwAllocationHandlerFactory getInstance() {
        return instance;
    }

    /**
     * Method to get an instance of the SwAllocationHandler.
     * Returns the stub if one has been set, otherwise a new SwAllocationHandlerImpl.
     * 
     * @param genericMaoContext
     * @return
     */
    public SwAllocationHandler getSwAllocationHandler(GenericMaoContext genericMaoContext) {
        SwAllocationHandler swAllocationHandler;

        // Without a stub a new SwAllocationHandlerImpl is built per call, bound to the given
        // context; a stub ignores the context and is shared by all callers.
        if (swAllocationHandlerStub == null) {
            swAllocationHandler =  new SwAllocationHandlerImpl(genericMaoContext);
        } else {
            swAllocationHandler = swAllocationHandlerStub;
        }

        return swAllocationHandler;
    }

    /**
     * Method to set a stub of the SwAllocationHandler, it will be returned by the getSwAllocationHandler method.
     * 
     * @param swAllocationHandler
     */
    public void setSwAllocationHandler(final SwAllocationHandler swAllocationHandler) {
        // Passing null clears the stub so later calls build real handlers again.
        swAllocationHandlerStub = swAllocationHandler;

        logger.traceGeneral(THIS_CLASS, "Set a BT instance of SwAllocationHandler: " + swAllocationHandler);
    }

    /**
     * Turns a missing class into an error at class initialisation, so the logger fields can never
     * see a null class.
     */
    static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
		}
	}
 
}

package se.elnolia.crbs.cat.mao.mohandler.program.handler;

import se.elnolia.crbs.cat.mao.auxpluginunit.AuxPlugInUnitMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * Factory for creating RuIncompatibleHwHandler instances
 * 
 */
public class RuIncompatibleHwHandlerFactory {
    private static final Class THIS_CLASS = RuIncompatibleHwHandlerFactory.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Created eagerly once; every caller shares this factory and its stub field.
     */
    private static final RuIncompatibleHwHandlerFactory instance = new RuIncompatibleHwHandlerFactory();

    private RuIncompatibleHwHandler ruIncompatibleHwHandlerStub = null;

    /**
     * Constructor made private to discourage instantiation (Singleton instantiation pattern)
     */
    private RuIncompatibleHwHandlerFactory() {
    }

    /**
     * Get method for retrieving the factory instance
     * 
     * @return the RuIncompatibleHwHandlerFactory instance
     */
    public static RuIncompatibleHwHandlerFactory getInstance() {
        return instance;
    }

    /**
     * Factory method for returning an implementation of the RuIncompatibleHwHandler interface
     * 
     * @param theAuxPlugInUnitMao
     *            the plug-in unit
     * @param theGenericMaoContext
     *            the MAO framework's context
     * 
     * @return a new implementation of the RuIncompatibleHwHandler interface, or the stub if one is set
     */
    public RuIncompatibleHwHandler getRuIncompatibleHwHandler(AuxPlugInUnitMao theAuxPlugInUnitMao,
                                                              GenericMaoContext theGenericMaoContext) {
        RuIncompatibleHwHandler ruIncompatibleHwHandler;

        // Without a stub, each call returns a new handler bound to the given unit and context.
        if (ruIncompatibleHwHandlerStub == null) {
            ruIncompatibleHwHandler = new RuIncompatibleHwHandlerImpl(theAuxPlugInUnitMao, theGenericMaoContext);
        } else {
            ruIncompatibleHwHandler = ruIncompatibleHwHandlerStub;
        }

        return ruIncompatibleHwHandler;
    }

    // -----------------
    // Stubbing methods:
    // -----------------

    /**
     * Method used for setting an instance implementing the RuIncompatibleHwHandler BT used for stubbing
     * 
     * @param ruIncompatibleHwHandler
     *            a RuIncompatibleHwHandler BT instance
     */
    public void setRuIncompatibleHwHandler(RuIncompatibleHwHandler ruIncompatibleHwHandler) {
        // Null turns the stub off; unlike the program factory, getRuIncompatibleHwHandler does not
        // log which instance it returns.
        this.ruIncompatibleHwHandlerStub = ruIncompatibleHwHandler;

        logger.traceGeneral(THIS_CLASS, "Set a BT instance of RuIncompatibleHwHandler: " + ruIncompatibleHwHandler);
    }

}

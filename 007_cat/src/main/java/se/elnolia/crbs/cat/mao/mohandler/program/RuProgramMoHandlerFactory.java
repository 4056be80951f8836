package se.elnolia.crbs.cat.mao.mohandler.program;

import se.elnolia.crbs.cat.mao.auxpluginunit.AuxPlugInUnitMaoImpl;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * Factory for creating RuProgramMoHandler instances
 */
public class RuProgramMoHandlerFactory {
    private static final Class THIS_CLASS = RuProgramMoHandlerFactory.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Built eagerly when the class loads, so getInstance needs no locking.
     */
    private static final RuProgramMoHandlerFactory instance = new RuProgramMoHandlerFactory();

    /**
     * When this is non-null every caller gets this one shared instance and no new handler is
     * built, until it is set back to null.
     */
    private RuProgramMoHandler ruProgramMoHandlerStub = null;

    /**
     * Constructor made private to discourage instantiation (Singleton instantiation pattern)
     */
    private RuProgramMoHandlerFactory() {
    }

    /**
     * Get method for retrieving the factory instance
     * 
     * @return the RuProgramMoHandlerFactory instance
     */
    public static RuProgramMoHandlerFactory getInstance() {
        return instance;
    }

    /**
     * Factory method for returning an implementation of the RuProgramMoHandler interface
     * 
     * @param theAuxPlugInUnitMaoImpl
     *            the plug-in unit
     * @param theGenericMaoContext
     *            the MAO framework's context
     * 
     * @return a new implementation of the RuProgramMoHandler interface, or the stub if one is set
     */
    public RuProgramMoHandler getRuProgramMoHandler(AuxPlugInUnitMaoImpl theAuxPlugInUnitMaoImpl,
                                                    GenericMaoContext theGenericMaoContext) {
        RuProgramMoHandler ruProgramMoHandler;

        // Without a stub, each call builds a fresh handler, so no state is shared between plug-in
        // units.
        if (ruProgramMoHandlerStub == null) {
            ruProgramMoHandler = new RuProgramMoHandlerImpl(theAuxPlugInUnitMaoImpl, theGenericMaoContext);

            logger.traceGeneral(THIS_CLASS, "Returned a new implementation of the RuProgramMoHandler interface: "
                    + ruProgramMoHandler);
        } else {
            ruProgramMoHandler = ruProgramMoHandlerStub;

            logger.traceGeneral(THIS_CLASS, "Returned the BT implementation of the RuProgramMoHandler interface: "
                    + ruProgramMoHandler);
        }

        return ruProgramMoHandler;
    }

    // -----------------
    // Stubbing methods:
    // -----------------

    /**
     * Method used for setting an instance implementing the RuProgramMoHandler BT used for stubbing
     * 
     * @param ruProgramMoHandler
     *            a RuProgramMoHandler BT instance
     */
    public void setRuProgramMoHandler(RuProgramMoHandler ruProgramMoHandler) {
        // Passing null restores normal creation; the field is not volatile and is not
        // synchronized.
        this.ruProgramMoHandlerStub = ruProgramMoHandler;

        logger.traceGeneral(THIS_CLASS, "Set a BT instance of RuProgramMoHandler: " + ruProgramMoHandler);
    }

}

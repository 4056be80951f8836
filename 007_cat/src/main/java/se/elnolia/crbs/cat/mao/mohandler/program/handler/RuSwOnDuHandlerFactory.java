package se.elnolia.crbs.cat.mao.mohandler.program.handler;

import se.elnolia.crbs.cat.mao.auxpluginunit.AuxPlugInUnitMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * This factory is used to instantiate the use of a RuSwOnDuHandler
 */
public class RuSwOnDuHandlerFactory {
    private final static Class THIS_CLASS = se.elnolia.crbs.cat.mao.mohandler.program.handler.RuSwOnDuHandlerFactory.class;
    private final static AbstractLogger logger = LoggingService.getLogger( THIS_CLASS
            .getName());

    /**
     * There is one shared instance, so a stub set through setRuSwOnDuHandler affects every caller
     * until it is set back to null.
     */
    private static final RuSwOnDuHandlerFactory instance = new RuSwOnDuHandlerFactory();
    private RuSwOnDuHandler ruSwOnDuHandlerStub = null;

    /**
     * Private constructor, to protect against other instantiation of this
     * single
     */
    private RuSwOnDuHandlerFactory() {
    }

    /**
     * 
     * Accessor method for the instance of the RuSwOnDuHandlerFactory
     * 
     * @return The static RuSwOnDuHandlerFactory instance
     */
    public static RuSwOnDuHandlerFactory getInstance() {
        return RuSwOnDuHandlerFactory.instance;
    }

    /**
     * Accessor method for a RuSwOnDuHandler; returns the set stub if there is
     * one
     * 
     * @param auxPlugInUnitMo
     *            The MO involved
     * @param genericMaoContext
     *            The context
     * 
     * @return The RuSwOnDuHandler
     */
    public RuSwOnDuHandler getRuSwOnDuHandler(
            final AuxPlugInUnitMao auxPlugInUnitMo,
            final GenericMaoContext genericMaoContext) {
        RuSwOnDuHandler ruSwOnDuHandler;
        // With no stub set, every call builds a new RuSwOnDuHandlerImpl for the given MO and
        // context. A set stub is returned for every call, and the arguments are ignored.
        if (ruSwOnDuHandlerStub == null) {
            ruSwOnDuHandler = new RuSwOnDuHandlerImpl(auxPlugInUnitMo, genericMaoContext);
        } else {
            ruSwOnDuHandler = ruSwOnDuHandlerStub;
        }
        return ruSwOnDuHandler;
    }

    /**
     * Setter for a stub to use instead of the default implementation.
     * 
     * @param ruSwOnDuHandlerStub
     *            The RuSwOnDuHandler to use
     */
    public void setRuSwOnDuHandler(final RuSwOnDuHandler ruSwOnDuHandlerStub) {
        // Passing null removes the stub and brings back the default implementation. The field is
        // not synchronized.
        this.ruSwOnDuHandlerStub = ruSwOnDuHandlerStub;
        logger.traceGeneral(THIS_CLASS,
                new StringBuffer()
                        .append("Set a BT instance of RuSwOnDuHandler: ").append(
                                this.ruSwOnDuHandlerStub).toString());
    }
}

package se.elnolia.crbs.cat.mao.mohandler.program.handler;

import se.elnolia.crbs.cat.mao.auxpluginunit.AuxPlugInUnitMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * Possibility for test frameworks to have stubbed version of this handler available. Static instance is meant to be used in production
 * code. To set customized handler for B Testing (or test), use method {@link #setRuNoMatchHandler(RuNoMatchHandler)}. After test
 * execution,call this method with null argument to unset stubbed instance.
 */
public class RuNoMatchHandlerFactory {
    private static final Class          THIS_CLASS = RuNoMatchHandlerFactory.class;

    private final static AbstractLogger logger   = LoggingService.getLogger(THIS_CLASS.getName());

    private static final RuNoMatchHandlerFactory instance = new RuNoMatchHandlerFactory();

    /**
     * Not volatile, so a stub set on one thread is not guaranteed to be seen by others; it is
     * meant for test setup only.
     */
    private RuNoMatchHandler     ruNoMatchHandlerStub    = null;

    /**
     * Private constructor to avoid external instantiation.
     */
    private RuNoMatchHandlerFactory() {
    }

    /**
     * Access singleton instance of this class
     * 
     * @return static singleton instance of this class
     */
    public static RuNoMatchHandlerFactory getInstance() {
        return instance;
    }

    /**
     * @param auxPlugInUnitMao
     * @param maoContext
     * @return RuNoMatchHandler
     */
    public RuNoMatchHandler getRuNoMatchHandler(final AuxPlugInUnitMao auxPlugInUnitMao, final GenericMaoContext maoContext) {

        final RuNoMatchHandler ruNoMatchHandler;
        // While a stub is set, every caller gets the same stub object and the arguments are
        // ignored; otherwise a new handler is built for each call.
        if (ruNoMatchHandlerStub == null) {
            ruNoMatchHandler = new RuNoMatchHandlerImpl(auxPlugInUnitMao, maoContext);
        } else {
            ruNoMatchHandler = ruNoMatchHandlerStub;
        }

        return ruNoMatchHandler;
    }

    /**
     * @param stub stubbed {@link RuNoMatchHandler}, or null to unset it
     */
    public void setRuNoMatchHandler(final RuNoMatchHandler stub) {
        // Passing null unsets the stub and restores the production handler.
        ruNoMatchHandlerStub = stub;
        final StringBuffer buf = new StringBuffer();
        buf.append("Set a BT instance of RuNoMatchHandler: ");
        buf.append(stub);
        logger.traceGeneral(THIS_CLASS, buf.toString());
    }

}

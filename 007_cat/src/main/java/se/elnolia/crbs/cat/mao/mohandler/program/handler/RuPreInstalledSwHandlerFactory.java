package se.elnolia.crbs.cat.mao.mohandler.program.handler;

import se.elnolia.crbs.cat.mao.auxpluginunit.AuxPlugInUnitMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * Possibility for test frameworks to have stubbed version of this handler available. Static instance is meant to be used in production
 * code. To set customized handler for B Testing (or test), use method {@link #setRuPreInstalledSwHandler(RuPreInstalledSwHandler)}.
 * After test execution,call this method with null argument to unset stubbed instance.
 */
public class RuPreInstalledSwHandlerFactory {
    private static final Class          THIS_CLASS                 = RuPreInstalledSwHandlerFactory.class;

    private final static AbstractLogger logger                     = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final RuPreInstalledSwHandlerFactory instance         = new RuPreInstalledSwHandlerFactory();

    /**
     * Not volatile or synchronized, so the stub should be set before handlers are requested on
     * other threads.
     */
    private RuPreInstalledSwHandler     ruPreInstalledSwHandlerStub    = null;

    /**
     * Private constructor to avoid external instantiation.
     */
    private RuPreInstalledSwHandlerFactory() {
    }

    /**
     * Access singleton instance of this class
     * 
     * @return static singleton instance of this class
     */
    public static RuPreInstalledSwHandlerFactory getInstance() {
        return instance;
    }

    /**
     * @param auxPlugInUnitMao
     * @param maoContext
     * @return RuPreInstalledSwHandler
     */
    public RuPreInstalledSwHandler getRuPreInstalledSwHandler(final AuxPlugInUnitMao auxPlugInUnitMao,
            final GenericMaoContext maoContext) {

        final RuPreInstalledSwHandler ruPreInstalledSwHandler;
        // While a stub is set, every caller shares that single stub and the given MAO and context
        // are not used; with no stub, each call builds a new handler.
        if (ruPreInstalledSwHandlerStub == null) {
            ruPreInstalledSwHandler = new RuPreInstalledSwHandlerImpl(auxPlugInUnitMao, maoContext);
        } else {
            ruPreInstalledSwHandler = ruPreInstalledSwHandlerStub;
        }

        return ruPreInstalledSwHandler;
    }

    /**
     * @param stub stubbed {@link RuPreInstalledSwHandler}, or null to unset it
     */
    public void setRuPreInstalledSwHandler(final RuPreInstalledSwHandler stub) {
        // Passing null restores production behaviour; a stub left set after a test would leak into
        // later callers of this singleton.
        ruPreInstalledSwHandlerStub = stub;
        final StringBuffer buf = new StringBuffer();
        buf.append("Set a BT instance of RuPreInstalledSwHandler: ");
        buf.append(stub);
        logger.traceGeneral(THIS_CLASS, buf.toString());
    }
}

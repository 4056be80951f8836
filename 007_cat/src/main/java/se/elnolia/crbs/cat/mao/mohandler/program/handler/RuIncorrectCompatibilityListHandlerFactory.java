package se.elnolia.crbs.cat.mao.mohandler.program.handler;

import se.elnolia.crbs.cat.mao.auxpluginunit.AuxPlugInUnitMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * Possibility for test frameworks to have stubbed version of this handler available. Static instance is meant to be used in production
 * code. To set customized handler for B Testing (or test), use method
 * {@link #setRuIncorrectCompatibilityListHandler(RuIncorrectCompatibilityListHandler)}. After test execution,call this method with null
 * argument to unset stubbed instance.
 */
public class RuIncorrectCompatibilityListHandlerFactory {
    private static final Class                     THIS_CLASS                            = RuIncorrectCompatibilityListHandlerFactory.class;

    private final static AbstractLogger            logger                                = LoggingService
                                                                                                 .getLogger(THIS_CLASS.getName());

    /**
     * Created eagerly when the class loads, so getInstance always returns this one instance and
     * needs no locking.
     */
    private static final RuIncorrectCompatibilityListHandlerFactory instance = new RuIncorrectCompatibilityListHandlerFactory();

    /**
     * Not volatile or synchronized, so a stub set on one thread is not guaranteed to be seen by
     * another; setting and clearing it is meant for test setup.
     */
    private RuIncorrectCompatibilityListHandler ruIncorrectCompatibilityListHandlerStub = null;

    /**
     * Private constructor to avoid external instantiation.
     */
    private RuIncorrectCompatibilityListHandlerFactory() {
    }

    /**
     * Access singleton instance of this class
     * 
     * @return static singleton instance of this class
     */
    public static RuIncorrectCompatibilityListHandlerFactory getInstance() {
        return instance;
    }

    /**
     * @param auxPlugInUnitMao
     * @param maoContext
     * @return {@link RuIncorrectCompatibilityListHandler}
     */
    public RuIncorrectCompatibilityListHandler getRuIncorrectCompatibilityListHandler(final AuxPlugInUnitMao auxPlugInUnitMao,
            final GenericMaoContext maoContext) {

        final RuIncorrectCompatibilityListHandler ruIncorrectCompatibilityListHandler;
        // While a stub is set, every caller gets that same stub object, whatever arguments they
        // pass; the arguments only reach a newly built handler when no stub is set.
        if (ruIncorrectCompatibilityListHandlerStub == null) {
            ruIncorrectCompatibilityListHandler = new RuIncorrectCompatibilityListHandlerImpl(auxPlugInUnitMao, maoContext);
        } else {
            ruIncorrectCompatibilityListHandler = ruIncorrectCompatibilityListHandlerStub;
        }
        return ruIncorrectCompatibilityListHandler;
    }

    /**
     * @param stub stubbed {@link RuIncorrectCompatibilityListHandler}, or null to unset it
     */
    public void setRuIncorrectCompatibilityListHandler(final RuIncorrectCompatibilityListHandler stub) {
        // Passing null restores production behaviour, where each call builds a new handler from
        // its arguments.
        ruIncorrectCompatibilityListHandlerStub = stub;
        final StringBuffer buf = new StringBuffer();
        buf.append("Set a BT instance of RuIncorrectCompatibilityListHandler: ");
        buf.append(stub);
        logger.traceGeneral(THIS_CLASS, buf.toString());
    }

}

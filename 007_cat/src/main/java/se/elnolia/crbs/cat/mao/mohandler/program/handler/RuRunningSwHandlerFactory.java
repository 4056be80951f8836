package se.elnolia.crbs.cat.mao.mohandler.program.handler;

import se.elnolia.crbs.cat.mao.auxpluginunit.AuxPlugInUnitMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/** Factory that returns an instance of RuRunningSwHandler. */
public class RuRunningSwHandlerFactory {
    private final static Class<?> THIS_CLASS = RuRunningSwHandlerFactory.class;
    private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private final static RuRunningSwHandlerFactory instance = new RuRunningSwHandlerFactory();

    /**
     * While this is null every call builds a fresh handler; once set, the same stub is returned to
     * every caller.
     */
    private RuRunningSwHandler ruRunningSwHandlerStub = null;

    /** Private constructor; use getInstance() */
    private RuRunningSwHandlerFactory() {
        super();
    }

    /** Return an instance of this class */
    public static RuRunningSwHandlerFactory getInstance() {
        return instance;
    }

    /** Get an instance of RuRunningSwHandler */
    public RuRunningSwHandler getRuRunningSwHandler(final AuxPlugInUnitMao piuMo,
            final GenericMaoContext genericMaoContext) {
        final RuRunningSwHandler handler;

        // Without a stub, each call returns a new RuRunningSwHandlerImpl bound to the given PIU MO
        // and context; with a stub set, both arguments are ignored.
        if (ruRunningSwHandlerStub == null) {
            handler = new RuRunningSwHandlerImpl(piuMo, genericMaoContext);
        } else {
            handler = ruRunningSwHandlerStub;
        }

        return handler;
    }

    /** Only for testing purpose. Sets the handler returned instead of a new instance. */
    public void setRuRunningSwHandler(final RuRunningSwHandler ruRunningSwHandler) {
        // The stub is kept on the shared singleton, so it stays in force for all later callers
        // until it is set back to null.
        this.ruRunningSwHandlerStub = ruRunningSwHandler;

        logger.traceGeneral(THIS_CLASS, new StringBuffer()
                .append("Set a BT instance of RuRunningSwHandler: ")
                .append(ruRunningSwHandler).toString());
    }
}

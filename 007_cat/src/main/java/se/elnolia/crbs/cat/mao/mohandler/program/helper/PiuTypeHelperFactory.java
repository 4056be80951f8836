package se.elnolia.crbs.cat.mao.mohandler.program.helper;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Supplies PiuTypeHelper instances; a helper set for BT takes the place of the normal
 * implementation.
 */
public class PiuTypeHelperFactory {

    private static final Class<?> THIS_CLASS = PiuTypeHelperFactory.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final PiuTypeHelperFactory instance = new PiuTypeHelperFactory();

    private PiuTypeHelper piuTypeHelperStub = null;

    /**
     * Hide constructor, always use getInstance!
     */
    private PiuTypeHelperFactory() {
    }

    /**
     * Look up the only instance of this class
     *
     * @return the only instance of PiuTypeHelperFactory
     */
    public static PiuTypeHelperFactory getInstance() {
        return instance;
    }

    /**
     * Look up the PiuTypeHelper instance that this factory holds
     *
     * @return the PiuTypeHelper instance that this factory holds
     */
    public PiuTypeHelper getPiuTypeHelper() {
        // Without a BT helper, every call builds a new PiuTypeHelperImpl, so callers must not
        // expect the same instance twice.
        PiuTypeHelper piuTypeHelper = null;
        if (piuTypeHelperStub == null) {
            piuTypeHelper = new PiuTypeHelperImpl();
            logger.traceGeneral(THIS_CLASS, "Returned a new implementation of the PiuTypeHelper interface: "
                    + piuTypeHelper);
        } else {
            piuTypeHelper = piuTypeHelperStub;
            logger.traceGeneral(THIS_CLASS,
                    "Returned the BT implementation of the PiuTypeHelper interface: " + piuTypeHelper);
        }

        return piuTypeHelper;
    }

    /**
     * Use to insert a mockup instance of the PiuTypeHelper interface (BT)
     *
     * @param piuTypeHelper
     *            the PiuTypeHelper instance to use
     */
    public void setPiuTypeHelper(final PiuTypeHelper piuTypeHelper) {
        // The value is not checked; passing null makes getPiuTypeHelper create new implementations
        // again.
        piuTypeHelperStub = piuTypeHelper;
        logger.traceGeneral(THIS_CLASS, "Set a BT instance of PiuTypeHelper: " + piuTypeHelper);
    }
}

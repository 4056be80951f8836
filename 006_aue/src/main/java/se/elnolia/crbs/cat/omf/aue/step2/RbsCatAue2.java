/*
 * CAT variant of the shared step-2 upgrade. It hands one static RbsCatMetaData instance to the
 * base constructor and supplies CatLastConversionStep as the last conversion step. upgrade only
 * adds enter and return tracing around the base class's upgrade.
 */
package se.elnolia.crbs.cat.omf.aue.step2;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.crbs.cat.omf.aue.common.RbsCatMetaData;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.RbsAueMetaData;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step2.AbstractLastConversionStep;
import se.elnolia.crbs.omf.aue.step2.AbstractRbsAueStep2;

/**
 * <code>RbsCatAue2</code> class represents the CAT AUE step 2
 */
public class RbsCatAue2 extends AbstractRbsAueStep2 {

    /**
     * Resolved during class initialization through loadClass, which throws NoClassDefFoundError if
     * the name cannot be found.
     */
    static Class RbsCatAue2_class = loadClass("se.elnolia.crbs.cat.omf.aue.step2.RbsCatAue2");

    private static final Class THIS_CLASS = RbsCatAue2_class == null ? (RbsCatAue2_class = loadClass("se.elnolia.crbs.cat.omf.aue.step2.RbsCatAue2")) : RbsCatAue2_class;

    /** Logging */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Static, so every RbsCatAue2 shares this one metadata object. It is created when the class
     * initializes, before any constructor passes it to the base class.
     */
    public static final RbsAueMetaData rbsAueMetaData = new RbsCatMetaData();

    /**
     * <code>RbsCatAue2</code>
     * 
     * @throws CrbsAueException exception if any
     */
    public RbsCatAue2() throws CrbsAueException {
        super(rbsAueMetaData);
        logger.traceDebug(THIS_CLASS, "RbsCatAue2(): super() invoked");
        // Reads the name from the same shared metadata that was given to the base constructor.
        logger.traceDebug(THIS_CLASS, "started aue " + rbsAueMetaData.getAueName());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * se.elnolia.crbs.omf.aue.step2.AbstractRbsAueStep2#upgrade(se.elnolia
     * .cello.aueframework.converter.ConverterContext,
     * java.lang.Integer)
     */
    @Override
    public void upgrade(final ConverterContext context, final Integer currentSequenceNumber) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "upgrade()");
        // All upgrade work is delegated to the base class with the same context and sequence
        // number.
        super.upgrade(context, currentSequenceNumber);
        logger.traceReturn(THIS_CLASS, "upgrade()");
    }

    /**
     * <code>getLastConversionStep</code> method returns last conversion step
     * 
     * @param xmlConfig xml holder
     * @return CatLastConversionStep
     */
    @Override
    public AbstractLastConversionStep getLastConversionStep(final XmlHolder xmlConfig) {
        // Each call builds a new step, so the transaction factory and proxy that each step stores
        // are not shared with other instances.
        return new CatLastConversionStep(xmlConfig);
    }

    /**
     * Same name lookup as in CatLastConversionStep: a ClassNotFoundException is wrapped in
     * NoClassDefFoundError and rethrown unchecked.
     */
    static Class loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException exception) {
                throw new NoClassDefFoundError().initCause(exception);
            }
        } catch (Throwable x) {
            throw rethrow(x);

        }
    }

    static private <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }
}

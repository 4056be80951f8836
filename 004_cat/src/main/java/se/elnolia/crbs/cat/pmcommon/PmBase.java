/*
 * Gives subclasses a per-instance logger plus one-line trace helpers. The logger is picked in the
 * constructor from a static factory if one was set, otherwise from LoggingService. Each helper
 * passes THIS_CLASS along with the text.
 */
package se.elnolia.crbs.cat.pmcommon;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class PmBase {

    /**
     * getClass() yields the runtime subclass, so logs carry the concrete class. As a field
     * initializer it is set before the constructor body reads it.
     */
    protected final Class THIS_CLASS = getClass();
    private final AbstractLogger logger;

    private static PmLoggerFactory loggerFactory;

    /**
     * Affects only objects built afterwards; existing instances keep the logger chosen at
     * construction.
     */
    public static void setLoggerFactory(PmLoggerFactory lf) {
	loggerFactory = lf;
    }

    public static AbstractLogger getDefaultLogger(String className) {
	return LoggingService.getLogger(className);
    }
    
    public static AbstractLogger getLogger(String className) {
	// Reads the static field once, so the null check and the call see the same factory.
	PmLoggerFactory lf = loggerFactory;
	if (lf != null) {
	    return lf.createLogger(className);
	} else {
	    return getDefaultLogger(className);
	}
    }

    public PmBase() {
	logger = getLogger(THIS_CLASS.getName());
    }

    public void info(String comment) {
	logger.info(THIS_CLASS, comment);
    }

    public void general(String comment) {
	logger.traceGeneral(THIS_CLASS, comment);
    }

    public void error(String comment) {
	logger.traceError(THIS_CLASS, comment);
    }

    public void abnormal(String comment) {
	logger.traceAbnormal(THIS_CLASS, comment);
    }

    public void debug(String comment) {
	logger.traceDebug(THIS_CLASS, comment);
    }

    public void param(String comment) {
	logger.traceParam(THIS_CLASS, comment);
    }

    public void enter(String comment) {
	logger.traceEnter(THIS_CLASS, comment);
    }

    public interface PmLoggerFactory {
	AbstractLogger createLogger(String className);
    }
}

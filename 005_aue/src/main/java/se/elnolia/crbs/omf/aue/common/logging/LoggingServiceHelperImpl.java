/*
 * Keeps the single logger choice behind LoggingService. getLogger lazily builds the class named by
 * the ELIB.LOG_SERVICES system property, or CppLogger when it is unset, and caches it; setBtLogger
 * swaps in a StdioLogger for basic tests; reset and restore clear the current logger and put the
 * remembered btLogger back. The logger and btLogger fields are shared by all these methods.
 * Getters and setters lock on this, while reset and restore lock on the LoggingService class, so
 * the two groups do not exclude each other.
 */
package se.elnolia.crbs.omf.aue.common.logging;

/**
 * Helper implementation for the logging service. The Singleton object is obtained through the
 * static instance method.
 * 
 */
public class LoggingServiceHelperImpl extends AbstractLoggingServiceHelper {

  private AbstractLogger logger;
  /**
   * Only setBtLogger and the getLogger path assign btLogger, so setLogger and resetBtLogger leave
   * it in place for restoreBtLogger to reinstall.
   */
  private AbstractLogger btLogger; // Keeps track of btLogger in spite of manipulations to guide
  // the logging
  private boolean btLoggerCreated = false; // Used to identify if the btLogger is created
  private static LoggingServiceHelperImpl instance = new LoggingServiceHelperImpl();

  private final static String LOGGING_SERVICES_ARGNAME = "ELIB.LOG_SERVICES";

  private final static String LOGGING_SERVICES_CLASSNAME =
      "se.elnolia.crbs.omf.aue.common.logging.CppLogger";

  public static LoggingServiceHelperImpl instance() {
    return instance;
  }

  private LoggingServiceHelperImpl() {}

  public AbstractLogger getLogger() {
    synchronized (this) {
      if (logger == null) {
        // With the property unset, CppLogger is created. A named class needs an accessible
        // no-argument constructor, or getNamedClassInstanceByReflection throws.
        final String unitTestClassName = System.getProperty(LOGGING_SERVICES_ARGNAME);
        final String classNameToUse =
            unitTestClassName == null ? LOGGING_SERVICES_CLASSNAME : unitTestClassName;
        final Object result = getNamedClassInstanceByReflection(classNameToUse);
        logger = (AbstractLogger) result;
        // Remembers a StdioLogger chosen through the property, so restoreBtLogger can bring it
        // back later.
        if (logger instanceof StdioLogger) {
          btLogger = logger;
        }
      }
      return logger;
    }
  }

  public AbstractLogger getLogger(final String componentName) {
    return getLogger(); // Same logger for every component
  }

  /**
   * Each reflection failure becomes an IllegalArgumentException naming the class; logger stays
   * null, so the next getLogger call tries again.
   */
  private Object getNamedClassInstanceByReflection(final String className) {
    try {
      final Class clazz = Class.forName(className);
      return clazz.newInstance();
    } catch (ClassNotFoundException cnfx) {
      throw new IllegalArgumentException(className + " could not be instantiated. "
          + cnfx.getMessage());
    } catch (InstantiationException ix) {
      throw new IllegalArgumentException(className + " could not be instantiated. "
          + ix.getMessage());
    } catch (IllegalAccessException iax) {
      throw new IllegalArgumentException(className + " could not be instantiated. "
          + iax.getMessage());
    }
  }

  public void setBtLogger() {
    setBtLogger(true, true, true);
  }

  public void setBtLogger(final boolean basicOn, final boolean debugOn, final boolean enterReturnOn) {
    synchronized (this) {
      // If the property is "false", the StdioLogger gets all three flags off; if it is unset or
      // "TRUE", it gets the flags as passed.
      final String showOutputStr = System.getProperty("show.output.for.basic.test");
      if (!btLoggerCreated) { // Only create the StdioLogger once; output is silenced unless
        // the property is unset or "true"
        if (showOutputStr != null && !showOutputStr.equalsIgnoreCase("true")) {
          logger = new StdioLogger(false, false, false);
          btLogger = logger;
        } else {
          logger = new StdioLogger(basicOn, debugOn, enterReturnOn);
          btLogger = logger;
        }
      }
      btLoggerCreated = true;
    }
  }

  /**
   * btLogger is kept. The next getLogger rebuilds from the property, and the next setBtLogger
   * creates a fresh StdioLogger.
   */
  public void resetBtLogger() {
    synchronized (LoggingService.class) {
      logger = null;
      btLoggerCreated = false; // You could set your own logger and later on bring back the
      // original logging with resetBtLogger & restoreBtLogger
    }
  }

  public void restoreBtLogger() {
    synchronized (LoggingService.class) {
      logger = null;
      // Marking the logger as created stops a later setBtLogger from replacing the restored one.
      // If btLogger is null, logger ends up null and getLogger rebuilds it.
      btLoggerCreated = true;
      setLogger(btLogger);
    }
  }

  public void restoreBtLogger(final boolean basicOn, final boolean debugOn, final boolean enterReturnOn) {
    synchronized (LoggingService.class) {
      logger = null;
      // Here the flag is left false, so a following setBtLogger still creates a new StdioLogger;
      // the flags below change the existing instance in place.
      btLoggerCreated = false;
      if (btLogger instanceof StdioLogger) {
        final StdioLogger stdIoLogger = (StdioLogger) btLogger;
        stdIoLogger.basicOn = basicOn;
        stdIoLogger.debugOn = debugOn;
        stdIoLogger.enterReturnOn = enterReturnOn;
      }
      setLogger(btLogger);
    }
  }

  public void setLogger(final AbstractLogger aLogger) {
    synchronized (this) {
      logger = aLogger;
    }
  }

  public void addListeningLogger(final AbstractLogger listeningLogger) {
    synchronized (this) {
      // Listeners attach to the current logger object, so they do not follow a later setLogger or
      // reset.
      if (logger != null) {
        logger.addListeningLogger(listeningLogger);
      }
    }
  }

  public void removeListeningLogger(final AbstractLogger listeningLogger) {
    synchronized (this) {
      if (logger != null) {
        logger.removeListeningLogger(listeningLogger);
      }
    }
  }

}

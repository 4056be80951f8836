package se.elnolia.crbs.omf.aue.common.logging;

import se.elnolia.cello.support.debug.MessageLog;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;

/**
 * <p>
 * LoggingService is an utility class that exposes a generic logging capability that can be used
 * both within the development and in unit test code. The actual logging is delegated to a logger
 * implementation, by default the CppLogger which uses MessageLog.
 * </p>
 * <p>
 * The logger implementation to use can be chosen by passing its class name with java's "-D"
 * option as the system property ELIB.LOG_SERVICES. For basic tests a StdioLogger can be set
 * with setBtLogger.
 * </p>
 */
public class LoggingService {

  /**
   * Cache for this class's Class object, filled by THIS_CLASS's initializer. It is used as the
   * trace source if the helper cannot be obtained.
   */
  static Class loggingServiceClass;

  private static final Class THIS_CLASS = loggingServiceClass == null ? (loggingServiceClass =
      classForName("se.elnolia.crbs.omf.aue.common.logging.LoggingService"))
      : loggingServiceClass;

  /**
   * Stays null if the lookup in the static block fails. Every public method below then throws
   * NullPointerException.
   */
  private static AbstractLoggingServiceHelper helper = null;

  static {
    try {
      helper = AbstractLoggingServiceHelper.getHelperInstance();
    } catch (CrbsAueException cae) {
      // The failure is only traced, not rethrown, so loading this class succeeds even without a
      // helper.
      MessageLog.traceError(THIS_CLASS, "Failed to get a AbstractLoggingServiceHelper instance",
          cae);
    }
  }

  /**
   * Obtain the standard logger.
   * 
   * @return The logger
   */
  public static AbstractLogger getLogger() {
    return helper.getLogger();
  }

  /**
   * Places the interest to differentiate loggers into unit tests and components.
   * 
   * @return The logger for the component
   */
  public static AbstractLogger getLogger(final String componentName) {
    return helper.getLogger(componentName);
  }

  /**
   * Sets the BtLogger to use for logging tracing - uses default settings.
   */
  public static void setBtLogger() {
    // Turns on all three trace kinds: basic, debug and enter/return.
    helper.setBtLogger(true, true, true);
  }

  /**
   * Sets the BtLogger to use for logging tracing.
   * 
   * @param basicOn Sets if the logging will use simple trace
   * @param debugOn Sets if the logging will use debug trace
   * @param enterReturnOn Sets if the logging will use entry/exit trace
   */
  public static void setBtLogger(final boolean basicOn, final boolean debugOn,
      final boolean enterReturnOn) {
    helper.setBtLogger(basicOn, debugOn, enterReturnOn);
  }

  /**
   * Reset the BtLogger logging for later restore.
   */
  public static void resetBtLogger() {
    helper.resetBtLogger();
  }

  /**
   * Restores the BtLogger for use in logging tracing - uses default settings to restore.
   */
  public static void restoreBtLogger() {
    helper.restoreBtLogger();
  }

  /**
   * Restores the BtLogger for use in logging tracing, but sets the correct tracing status.
   * 
   * @param basicOn Sets if the logging will use simple trace
   * @param debugOn Sets if the logging will use debug trace
   * @param enterReturnOn Sets if the logging will use entry/exit trace
   */
  public static void restoreBtLogger(final boolean basicOn, final boolean debugOn,
      final boolean enterReturnOn) {
    helper.restoreBtLogger(basicOn, debugOn, enterReturnOn);
  }

  /**
   * Provide the possibility to set a logger from the outside.
   * This allows for hierarchies of loggers to be set up.
   * This can be useful if one has a logger which needs to have more than one other logger as
   * its backbone.
   * 
   * @param aLogger The logger to set
   */
  public static void setLogger(final AbstractLogger aLogger) {
    helper.setLogger(aLogger);
  }

  /**
   * Adds a specific logger that will receive all the logging messages sent to the current logger
   * of the helper implementation. Nothing is added if no logger is set.
   * 
   * @param listeningLogger the logger to add
   */
  public static void addListeningLogger(final AbstractLogger listeningLogger) {
    helper.addListeningLogger(listeningLogger);
  }

  public static void removeListeningLogger(final AbstractLogger listeningLogger) {
    helper.removeListeningLogger(listeningLogger);
  }

  private LoggingService() {}

  /**
   * Converts the checked ClassNotFoundException into an Error, so it can be used in a static field
   * initializer.
   */
  static Class classForName(final String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

}

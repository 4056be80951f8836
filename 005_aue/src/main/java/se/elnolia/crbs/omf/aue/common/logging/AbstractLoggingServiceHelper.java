package se.elnolia.crbs.omf.aue.common.logging;

import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.util.HelperClassUtil;

/**
 * Helper class for the logging service. The Singleton object is obtained by name through the
 * static instance method of LoggingServiceHelperImpl.
 * 
 */
abstract class AbstractLoggingServiceHelper {

  /**
   * Fully qualified name of the implementation, looked up by reflection so this abstract class has
   * no compile-time dependency on it. Renaming or moving that class breaks helper lookup at run
   * time.
   */
  private static String LOGGING_SERVER_HELPER_IMPL =
      "se.elnolia.crbs.omf.aue.common.logging.LoggingServiceHelperImpl";
  private static String INSTANCE_METHOD = "instance";

  static AbstractLoggingServiceHelper getHelperInstance() throws CrbsAueException {

    // Calls the named static no-argument method on the implementation class. Any failure surfaces
    // as CrbsAueException, which LoggingService only traces, leaving its helper null.
    return (AbstractLoggingServiceHelper) HelperClassUtil.getInstance(LOGGING_SERVER_HELPER_IMPL,
        INSTANCE_METHOD);
  }

  public abstract AbstractLogger getLogger();

  /**
   * Places the interest to differentiate loggers into unit tests and components.
   */
  public abstract AbstractLogger getLogger(final String componentName);

  /**
   * Switches the current logger to a standard-output logger for basic tests.
   */
  public abstract void setBtLogger();

  public abstract void setBtLogger(boolean _basicOn, boolean _debugOn, boolean _enterReturnOn);

  /**
   * Clears the current logger so that the next call to getLogger or setBtLogger builds a new one.
   */
  public abstract void resetBtLogger();

  /**
   * Puts back the basic-test logger that was kept aside, with its existing flag settings.
   */
  public abstract void restoreBtLogger();

  public abstract void restoreBtLogger(final boolean _basicOn, final boolean _debugOn,
      final boolean _enterReturnOn);

  /**
   * Replaces the current logger outright; listeners registered on the old logger stay with it.
   */
  public abstract void setLogger(AbstractLogger aLogger);

  public abstract void addListeningLogger(final AbstractLogger listeningLogger);

  public abstract void removeListeningLogger(final AbstractLogger listeningLogger);
}

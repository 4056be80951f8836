package se.elnolia.crbs.omf.aue.common.db;

import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.util.HelperClassUtil;

/**
 * Holds one process-wide DbWrapper, created lazily by class name so the implementation is only
 * loaded on first use.
 */
public class DbWrapperFactory {

  /**
   * Used as the lock object for creating the singleton.
   */
  private static Class THIS_CLASS = classForName("se.elnolia.crbs.omf.aue.common.db.DbWrapperFactory");

  private static String DB_WRAPPER_IMPL = "se.elnolia.crbs.omf.aue.common.db.DbWrapperImpl";

  private static DbWrapperFactory instance = null;

  /** The shared wrapper instance, replaceable in test mode */
  private DbWrapper dbWrapperInstance = null;

  /** Constructor is private */
  private DbWrapperFactory() {
  }

  /**
   * Double-checked locking without volatile on instance, so the null checks may race across
   * threads.
   */
  public static DbWrapperFactory getInstance() {
    if (instance == null) {
      synchronized (THIS_CLASS) {
        if (instance == null) {
          instance = new DbWrapperFactory();
        }
      }
    }
    return instance;
  }

  /**
   * Every caller shares the same wrapper, and so the same connection.
   */
  public DbWrapper getDbWrapper() throws CrbsAueException {
    if (dbWrapperInstance == null) {
      synchronized (this) {
        if (dbWrapperInstance == null) {

          // instantiate the implementation class by its name
          dbWrapperInstance = (DbWrapper) HelperClassUtil.getInstance(DB_WRAPPER_IMPL);
        }
      }
    }
    return dbWrapperInstance;
  }

  /** For test mode to pass a dummy instance */
  public void setTestMode(DbWrapper dbwrapper) {
    synchronized (this) {
      // Replaces the shared wrapper for all later callers, including ones created before this
      // call.
      dbWrapperInstance = dbwrapper;
    }
  }

  // Loads a class by name, turning a missing class into an error.
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // A missing class becomes an Error, so class initialisation fails instead of leaving
      // THIS_CLASS null.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}

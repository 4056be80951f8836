package se.elnolia.crbs.logging;

/**
 * Static singleton access point for the Logger interface. To register listening
 * loggers call addListeningLogger and removeListeningLogger methods on the
 * instance reference returned by getLogger. The default Logger is CppLogger,
 * alternatively the default can be overridden by setting the system property
 * "ELIB.LOG_SERVICES" the class must have a no arg constructor.
 *
 */
public class LoggingService {

	private static final String LOGGING_SERVICES_ARGNAME = "ELIB.LOG_SERVICES";
	private static final String FILE_LOGGING_SERVICES_ARGNAME = "FILE.ELIB.LOG_SERVICES";
	private static final String LOGGING_SERVICES_CLASSNAME = "se.elnolia.crbs.logging.CppLogger";
	private static final String FILE_LOGGING_SERVICES_CLASSNAME = "se.elnolia.crbs.logging.FileLoggerImpl";

	private static AbstractLogger logger;
	private static AbstractLogger btLogger; // Used for unit testing
	private static FileLogger fileLogger;
	private static boolean btLoggerCreated = false;
	
	/**
	 * Lock object shared by every static method; it is filled lazily, so two threads may both
	 * assign it, but both get the same Class object, so they still lock on one monitor.
	 */
	static Class loggingServiceClass = null;
	
	/**
	 * Return reference to the Logger instance, the default is a CppLogger.
	 *
	 * @return logging service reference
	 */
	public static AbstractLogger getLogger() {
		
		if ( loggingServiceClass == null ) {
			Class c = classForName( "se.elnolia.crbs.logging.LoggingService" );
			loggingServiceClass = c;
		}	
		
		AbstractLogger currentLogger;
		// The check for null and the creation happen under one lock, so concurrent first callers
		// build only one logger.
		synchronized ( loggingServiceClass ) {
			if (logger == null) {
				String unitTestClassName = System
						.getProperty(LOGGING_SERVICES_ARGNAME);
				// The system property names any AbstractLogger class with a public no-arg
				// constructor; when it is unset, CppLogger is used.
				String classNameToUse = unitTestClassName == null ? LOGGING_SERVICES_CLASSNAME
						: unitTestClassName;
	
				Object result = getNamedClassInstanceByReflection(classNameToUse);
				// A class that is not an AbstractLogger fails here with ClassCastException, after
				// logger was still null, so the next call tries again.
				logger = ((AbstractLogger) result);
	
				// If we are testing.
				if (logger instanceof StdioLogger) {
					// Set the new instance to the bt logger.
					btLogger = logger;
				}
			}
			// Copy taken inside the lock so the caller gets a consistent reference even if
			// setLogger runs right after.
			currentLogger = logger;
		}
		return currentLogger;
	}

    /**
     * Return reference to the File Logger instance, the default is FileLoggerImpl.
     *
     * @return logging service reference
     */
    public static FileLogger getFileLogger() {
    	if ( loggingServiceClass == null ) {
    		Class c = classForName( "se.elnolia.crbs.logging.LoggingService" );
    		loggingServiceClass = c;
    	}	
    	
    	FileLogger currentFileLogger;
    	synchronized ( loggingServiceClass ) {
    		if (fileLogger == null) {
    			String unitTestClassName = System.getProperty(FILE_LOGGING_SERVICES_ARGNAME);
    			String classNameToUse = unitTestClassName == null ? FILE_LOGGING_SERVICES_CLASSNAME : unitTestClassName;
    			
    			Object result = getNamedClassInstanceByReflection(classNameToUse);

    			// Set the correct object for later use.
    			if (result instanceof FileLogger) {
					fileLogger = ((FileLogger) result);
    			} else {
    				// The created instance is not a FileLogger, so no file logger is available.
    				fileLogger = null;
    			}
    		}
    		currentFileLogger = fileLogger;
    	}
    	return currentFileLogger;
    }

	/**
	 * Return reference to the Logger instance, the default is a CppLogger.
	 *
	 * @param className the calling class, ignored
	 * @return logging service reference
	 */
	public static AbstractLogger getLogger(final String className) {
		return getLogger();
	}

	/**
	 * Turns every reflection failure into IllegalArgumentException carrying the class name, so the
	 * getters report one exception type.
	 */
	private static Object getNamedClassInstanceByReflection(
			final String className) {
		String errorString;
		try {
			Class clazz = Class.forName(className);
			// Requires a public no-arg constructor; exceptions thrown by that constructor are not
			// caught here.
			return clazz.newInstance();
		} catch (ClassNotFoundException cnfx) {
			errorString = className + " could not be instantiated. "
					+ cnfx.getMessage();
		} catch (InstantiationException ix) {
			errorString = className + " could not be instantiated. "
					+ ix.getMessage();
		} catch (IllegalAccessException iax) {
			errorString = className + " could not be instantiated. "
					+ iax.getMessage();
		}
		throw new IllegalArgumentException(errorString);
	}

	/**
	 * Set the btLogger to a Stdio sub class, Unit Testing call this and assume
	 * control by the test bed. Reflection is not used, as we have the
	 * implementation here.
	 */
	public static void setBtLogger() {
		setBtLogger(true, true, true);
	}

	/**
	 * Set the btLogger to a Stdio sub class, Unit Testing call this and assume
	 * control by the test bed. Reflection is not used, as we have the
	 * implementation here. A new logger is only created if none has been
	 * created since the last reset.
	 *
	 * @param basicOn
	 *            = true send basic to the test bed.
	 * @param debugOn
	 *            = true send debug to the test bed.
	 * @param enterReturnOn
	 *            = true send enter/return to the test bed.
	 */
	public static void setBtLogger(boolean basicOn, boolean debugOn,
			boolean enterReturnOn) {

		if (loggingServiceClass == null ) {
			Class c = classForName("se.elnolia.crbs.logging.LoggingService");
			loggingServiceClass = c;
		}	

		synchronized ( loggingServiceClass ) {
			String showOutputStr = System.getProperty("show.output.for.basic.test");

			// Keeps the first StdioLogger made since the last reset, so later calls with other
			// flags change nothing until resetBtLogger is called.
			if (!btLoggerCreated) {
				// Any value of show.output.for.basic.test other than "true" forces all output off;
				// an unset property uses the given flags.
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
	 * Call this at the start of a test to create a new btLogger when calling
	 * setBtLogger(). Allows new setting to be enforced.
	 */
	public static void resetBtLogger() {
		Class c;
		if (loggingServiceClass == null) {
			c = classForName("se.elnolia.crbs.logging.LoggingService");
			loggingServiceClass = c;
		} else {
			c = loggingServiceClass;
		}

		synchronized (c) {
			// Clearing logger makes the next getLogger rebuild from the system property unless
			// setBtLogger is called first.
			logger = null;
			btLoggerCreated = false;
		}
	}

	/**
	 * Clears the current logger setting, and restores the original logger
	 * settings held in btLogger.
	 */
	public static void restoreBtLogger() {
		Class c;
		if (loggingServiceClass == null) {
			c = classForName("se.elnolia.crbs.logging.LoggingService");
			loggingServiceClass = c;
		} else {
			c = loggingServiceClass;
		}

		synchronized (c) {
			logger = null;
			// Marks the logger as created so a later setBtLogger keeps btLogger and does not
			// replace it.
			btLoggerCreated = true;
			// If no btLogger was ever set, this leaves logger null and the next getLogger builds a
			// new one.
			setLogger(btLogger);
		}
	}

	/**
	 * Clears the current logger setting, and restores the original logger
	 * settings held in btLogger. Also updates the values. This is to be called
	 * if Set is not being used but the basic, debug or enterReturn values need
	 * to change.
	 *
	 * @param basicOn
	 *            = true send basic to the test bed.
	 * @param debugOn
	 *            = true send debug to the test bed.
	 * @param enterReturnOn
	 *            = true send enter/return to the test bed.
	 */
	public static void restoreBtLogger(boolean basicOn, boolean debugOn,
			boolean enterReturnOn) {
		Class c;
		if (loggingServiceClass == null) {
			c = classForName("se.elnolia.crbs.logging.LoggingService");
			loggingServiceClass = c;
		} else {
			c = loggingServiceClass;
		}
		synchronized (c) {
			logger = null;
			// Unlike restoreBtLogger(), a later setBtLogger call may still replace the restored
			// logger with a fresh one.
			btLoggerCreated = false;
			// Set the class variables of the btLogger if it is a StdioLogger.
			if (btLogger instanceof StdioLogger) {
				StdioLogger stdIoLogger = (StdioLogger) btLogger;
				// These fields are written directly, so the show.output check done in the
				// constructor does not apply to the new values.
				stdIoLogger.basicOn = basicOn;
				stdIoLogger.debugOn = debugOn;
				stdIoLogger.enterReturnOn = enterReturnOn;
			}
			// Restore the original logger.
			setLogger(btLogger);
		}
	}

	/**
	 * Set the logging service reference.
	 *
	 * @param aLogger
	 *            logging service reference
	 */
	public static void setLogger(final AbstractLogger aLogger) {
		Class c;

		if (loggingServiceClass == null) {
			c = classForName("se.elnolia.crbs.logging.LoggingService");
			loggingServiceClass = c;
		} else {
			c = loggingServiceClass;
		}

		synchronized (c) {
			logger = aLogger;
		}
	}

	/**
	 * Adds a listening logger, if a logger class was added.
	 *
	 * @param listeningLogger
	 *            Other logger
	 */
	public static void addListeningLogger(AbstractLogger listeningLogger) {
		Class c;
		if (loggingServiceClass == null) {
			c = classForName("se.elnolia.crbs.logging.LoggingService");
			loggingServiceClass = c;
		} else {
			c = loggingServiceClass;
		}

		synchronized (c) {
			// Listeners are attached to the current logger only; a logger built later by getLogger
			// or a reset does not receive them.
			if (logger != null) {
				logger.addListeningLogger(listeningLogger);
			}
		}
	}

	/**
	 * Remove the listening logger, if a logger exists.
	 *
	 * @param listeningLogger
	 *            Other logger
	 */
	public static void removeListeningLogger(AbstractLogger listeningLogger) {

		Class c;
		if (loggingServiceClass == null) {
			c = classForName("se.elnolia.crbs.logging.LoggingService");
			loggingServiceClass = c;
		} else {
			c = loggingServiceClass;
		}

		synchronized (c) {
			if (logger != null) {
				logger.removeListeningLogger(listeningLogger);
			}
		}

	}

	private LoggingService() { /* Empty constructor disables instantiation. */}

	/**
	 * Helper method to acquire a Class object or class, or if not throw a
	 * NoClassDefFoundError.
	 *
	 * @param name
	 *            class name.
	 * @return class object
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Failure to find this class itself is treated as a broken deployment, not a
			// recoverable error.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}

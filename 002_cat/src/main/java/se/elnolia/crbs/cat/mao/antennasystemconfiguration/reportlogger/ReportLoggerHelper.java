package se.elnolia.crbs.cat.mao.antennasystemconfiguration.reportlogger;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Process-wide entry point for report logging; callers may log before any report logger is
 * registered, in which case only a debug trace is written.
 */
public class ReportLoggerHelper {
	
	/** composition of this class, used for logging purposes */
	private static final Class THIS_CLASS = ReportLoggerHelper.class;
	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName()); 
	private static ReportLoggerHelper instance;
	/**
	 * Static, so every registration replaces the logger for all callers; registering null falls
	 * back to debug tracing.
	 */
	private static AntennaSystemConfigurationReportLogger reportLogger;
	
	/**
	 * Constructor
	 */
	private ReportLoggerHelper() {
	}
	
	/**
	 * Get reference to class instance
	 * 
	 * @return class instance
	 */
	public static ReportLoggerHelper getInstance() {
		// Locks on the class object so that concurrent first calls create only one instance.
		synchronized (THIS_CLASS) {
			if (instance == null) {
				instance = new ReportLoggerHelper();
			}
			return instance;
		}
	}

	/**
	 * Sets the reference to the active report logger
	 * 
	 * @param aReportLogger			Active report logger
	 */
	public void registerReportLogger(AntennaSystemConfigurationReportLogger aReportLogger) {
		// The field is written without the lock used in getInstance, so another thread calling a
		// log method concurrently is not guaranteed to see the new logger at once.
		reportLogger = aReportLogger;
	}

	/**
	 * Writes the specified action related to a Mo into the active report file
	 * 
	 * @param moType			MO the action relates to
	 * @param action			Performed action (create, delete or set)
	 * @param attribute			Attributes involved in the action
	 * @param attributeValue	Value of attributes involved in the action
	 */
	public void logAction(String moType, String action, String attribute, String attributeValue) {
		if (reportLogger == null) {
			// Fallback trace keeps only the MO type and action; attribute names and values are
			// dropped.
			logger.traceDebug(THIS_CLASS, new StringBuffer()
					.append(moType).append(" - ").append(action).toString());
		} else {
			reportLogger.logAction(moType, action, attribute, attributeValue);
		}
	}
	
	/**
	 * Writes the specified action related to a Mo into the active report file
	 * 
	 * @param moType			MO the action relates to
	 * @param action			Performed action (create, delete or set)
	 * @param attribute			Attributes involved in the action
	 * @param attributeValue	Value of attributes involved in the action
	 */
	public void logAction(String moType, String action, String[] attribute, Object[] attributeValue) {
		if (reportLogger == null) {
			// Fallback trace drops the attribute and value arrays; only the MO type and action are
			// traced.
			logger.traceDebug(THIS_CLASS, new StringBuffer()
					.append(moType).append(" - ").append(action).toString());
		} else {
			reportLogger.logAction(moType, action, attribute, attributeValue);
		}
	}
	
	/**
	 * Writes the specified attribute related to a Mo into the active report file
	 * 
	 * @param moType			MO the attribute relates to
	 * @param attribute			Attribute name
	 * @param attributeValue	Value of the attribute
	 */
	public void logAttribute(String moType, String attribute, String attributeValue) {
		if (reportLogger == null) {
			// Fallback trace records just the MO type with a fixed " - set" suffix, not the
			// attribute or its value.
			logger.traceDebug(THIS_CLASS, new StringBuffer()
					.append(moType).append(" - set").toString());
		} else {
			reportLogger.logAttribute(moType, attribute, attributeValue);
		}
	}
	
	/**
	 * Writes the specified attributes related to a Mo into the active report file
	 * 
	 * @param AttributeList		 Values of the attributes
	 */
	public void logAttributes(String moType, String[] moList, Object[] AttributeList) {
		if (reportLogger == null) {
			logger.traceDebug(THIS_CLASS, new StringBuffer()
					.append(moType).append(" - set").toString());
		} else {
			reportLogger.logAttributes(moType, moList, AttributeList);
		}	
	}
	
	/**
	 * Writes the specified failure related to a Mo into the active report file
	 * 
	 * @param description		Description of the failure
	 */
	public void logFailure(String slogan, String description) {
		if (reportLogger == null) {
			logger.traceDebug(THIS_CLASS, new StringBuffer()
					.append(slogan).append(" - ").append(description).toString());
		} else {
			reportLogger.logFailure(slogan, description);
		}
	}
	
	/**
	 * Writes the specified information into the active report file
	 * 
	 * @param description		Information text
	 */
	public void logInformation(String slogan, String description) {
		if (reportLogger == null) {
			logger.traceDebug(THIS_CLASS, new StringBuffer()
					.append(slogan).append(" - ").append(description).toString());
		} else {
			reportLogger.logInformation(slogan, description);
		}
	}
}

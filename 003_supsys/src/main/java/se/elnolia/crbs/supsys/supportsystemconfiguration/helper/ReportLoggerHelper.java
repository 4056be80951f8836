/*
 * Forwards support system configuration report entries to a registered report logger, or writes a
 * debug trace line when no report logger is registered. The single instance is created lazily
 * under a lock on the class object. The report logger is kept in a static field, so one
 * registration affects all callers. The fallback trace keeps only the target and the action or
 * message; attribute names and values are dropped.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.supsys.supportsystemconfiguration.reportlogger.SupportSystemConfigurationReportLogger;

public class ReportLoggerHelper {

    private static final Class THIS_CLASS = ReportLoggerHelper.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    private static ReportLoggerHelper instance;
    /**
     * Stays null until registerReportLogger is called. Registering null switches every method back
     * to the trace fallback.
     */
    private static SupportSystemConfigurationReportLogger reportLogger = null;

    private ReportLoggerHelper() {
        // Empty
    }

    public static ReportLoggerHelper getInstance() {
        // Locking on the class object ensures that concurrent first calls create only one
        // instance.
        synchronized (THIS_CLASS) {
            if (instance == null) {
                instance = new ReportLoggerHelper();
            }
            return instance;
        }
    }

    public void registerReportLogger(SupportSystemConfigurationReportLogger aReportLogger) {
        // A later registration replaces the earlier one. No locking is used here, unlike in
        // getInstance.
        reportLogger = aReportLogger;
    }

    public void logAction(String actionTarget, String action, String actionAttrName, String actionAttrValue) {
        if (reportLogger == null) {
            logger.traceDebug(THIS_CLASS, actionTarget + " - " + action);
        }
        else {
            reportLogger.logAction(actionTarget, action, actionAttrName, actionAttrValue);
        }
    }

    public void logAction(String actionTarget, String action, String[] actionAttrName, Object[] actionAttrValue) {
        if (reportLogger == null) {
            logger.traceDebug(THIS_CLASS, actionTarget + " - " + action);
        }
        else {
            reportLogger.logAction(actionTarget, action, actionAttrName, actionAttrValue);
        }
    }

    /**
     * When no report logger is registered, the attribute name and value are not traced; only
     * "<target> - set" is written.
     */
    public void logAttribute(String moTarget, String attrName, String attrValue) {
        if (reportLogger == null) {
            logger.traceDebug(THIS_CLASS, moTarget + " - set");
        }
        else {
            reportLogger.logAttribute(moTarget, attrName, attrValue);
        }
    }

    public void logAttributes(String moTarget, String[] attrName, Object[] attrValue) {
        if (reportLogger == null) {
            logger.traceDebug(THIS_CLASS, moTarget + " - set");
        }
        else {
            reportLogger.logAttributes(moTarget, attrName, attrValue);
        }
    }

    public void logFailure(String moTarget, String message) {
        if (reportLogger == null) {
            logger.traceDebug(THIS_CLASS, moTarget + " - " + message);
        }
        else {
            reportLogger.logFailure(moTarget, message);
        }
    }

    public void logInformation(String moTarget, String message) {
        if (reportLogger == null) {
            logger.traceDebug(THIS_CLASS, moTarget + " - " + message);
        }
        else {
            reportLogger.logInformation(moTarget, message);
        }
    }

}

package se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger;

import se.elnolia.crbs.cat.mao.antennasystemconfiguration.reportlogger.AntennaSystemConfigurationReportLogger;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Class with methods for logging into the report file.
 * Logs only when the report file and the callback object have been set in
 * ConfigurationReportLoggerFactory.
 * This implements the interface AntennaSystemConfigurationReportLogger
 */
public class AntennaSystemConfigurationReportLoggerImpl implements AntennaSystemConfigurationReportLogger {

    // Logging
    private static final Class THIS_CLASS = AntennaSystemConfigurationReportLoggerImpl.class;
    /**
     * Only used for the error trace when the report logger is not yet initialised.
     */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Ctor
     */
    public AntennaSystemConfigurationReportLoggerImpl() {
    }

    /**
     * Logs an action performed on an MO.
     * @param fdn Input example: ManagedElement=1
     * @param actions A string representation of the action or command that will be performed.
     * @param controlAttribute An attribute for the concerning fdn.
     * @param controlValue The value for the concerning attribute.
     */
    public void logAction(String fdn, String actions, String controlAttribute, String controlValue) {
        // Forwards only after ConfigurationReportLoggerFactory.init has stored a non-null report
        // file and callback; otherwise the entry is dropped and only traced.
        if (isNotNullCheck() == true) {
            // getLogger is looked up per call, so a logger installed later with setLogger takes
            // effect at once.
            ConfigurationReportLoggerFactory.getLogger().logAction(fdn, actions, controlAttribute, controlValue);
        } else {
            // Only the action name is traced; fdn and the attribute and value are not kept.
            String msg = new StringBuffer().append("Failed to log ").append(actions).toString();
            logger.traceError(THIS_CLASS, msg);
        }
    }

    /**
     * Logs an action performed on an MO.
     * @param mo The MO name.
     * @param action A string representation of the action or command that will be performed.
     * @param attributeNames An Array of attribute names.
     * @param attributeValues An Array of values for the attributes.
     */
    public void logAction(String mo, String action, String[] attributeNames, Object[] attributeValues) {
        // Same guard as the other methods; the arrays are passed through unchecked, so their
        // lengths are the callee's concern.
        if (isNotNullCheck() == true) {
            ConfigurationReportLoggerFactory.getLogger().logAction(mo, action, attributeNames, attributeValues);
        } else {
            String msg = new StringBuffer().append("Failed to log ").append(action).toString();
            logger.traceError(THIS_CLASS, msg);
        }
    }

    /**
     * Logs one attribute value.
     * @param fdn The FDN.
     * @param attribute An attribute name.
     * @param attributeValue A value for the configuration attribute.
     */
    public void logAttribute(String fdn, String attribute, String attributeValue) {
        if (isNotNullCheck() == true) {
            ConfigurationReportLoggerFactory.getLogger().logAttribute(fdn, attribute, attributeValue);
        } else {
            String msg = new StringBuffer().append("Failed to log ").append(attribute).toString();
            logger.traceError(THIS_CLASS, msg);
        }
    }

    /**
     * Logs several attribute values.
     * @param fdn The FDN.
     * @param attributes A list of attribute names.
     * @param attributeValues A list of attribute values.
     */
    public void logAttributes(String fdn, String[] attributes, Object[] attributeValues) {
        if (isNotNullCheck() == true) {
            ConfigurationReportLoggerFactory.getLogger().logAttributes(fdn, attributes, attributeValues);
        } else {
            // attributes is an array, so the trace shows the array's default string form, not the
            // names.
            String msg = new StringBuffer().append("Failed to log ").append(attributes).toString();
            logger.traceError(THIS_CLASS, msg);
        }
    }

    /**
     * Logs a failure in the report.
     * @param failureString The failure slogan.
     * @param failure The failure description.
     */
    public void logFailure(String failureString,
            String failure) {
        if (isNotNullCheck() == true) {
            ConfigurationReportLoggerFactory.getLogger().logFailure(failureString, failure);
        } else {
            String msg = new StringBuffer().append("Failed to log ").append(failureString).toString();
            logger.traceError(THIS_CLASS, msg);
        }
    }

    /**
     * Logs whatever information you want to show up in the report.
     * @param information The information slogan.
     * @param value The information.
     */
    public void logInformation(String information,
            String value) {
        if (isNotNullCheck() == true) {
            ConfigurationReportLoggerFactory.getLogger().logInformation(information, value);
        } else {
            String msg = new StringBuffer().append("Failed to log ").append(information).toString();
            logger.traceError(THIS_CLASS, msg);
        }
    }

    /**
     * Both factory fields must be set; either one being null counts as not initialised.
     */
    private boolean isNotNullCheck() {
        // Reads the static factory fields with no locking, so it reflects whichever init call last
        // ran.
        if ((ConfigurationReportLoggerFactory.getReportFile() != null)
                && (ConfigurationReportLoggerFactory.getTheCallbackObject() != null)) {
            return true;
        } else {
            return false;
        }
    }

}

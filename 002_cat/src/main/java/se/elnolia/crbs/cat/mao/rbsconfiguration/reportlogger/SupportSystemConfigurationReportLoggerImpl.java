package se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger;

import se.elnolia.crbs.supsys.supportsystemconfiguration.reportlogger.SupportSystemConfigurationReportLogger;

/**
 * Class with methods for logging into the report file.
 * This implements the interface SupportSystemConfigurationReportLogger
 */
public class SupportSystemConfigurationReportLoggerImpl implements SupportSystemConfigurationReportLogger {

    /**
     * Ctor
     */
    public SupportSystemConfigurationReportLoggerImpl() {
    }

    /**
     * Logs an action performed on an MO.
     * @param fdn Input example: ManagedElement=1
     * @param actions A string representation of the action or command that will be performed.
     * @param controlAttribute An attribute for the concerning fdn.
     * @param controlValue The value for the concerning attribute.
     */
    public void logAction(String fdn, String actions, String controlAttribute, String controlValue) {
        // Unlike AntennaSystemConfigurationReportLoggerImpl there is no check that init has run;
        // every call goes straight to the current logger.
        ConfigurationReportLoggerFactory.getLogger().logAction(fdn, actions, controlAttribute, controlValue);
    }

    /**
     * Logs an action performed on an MO.
     * @param mo The MO name.
     * @param action A string representation of the action or command that will be performed.
     * @param attributeNames An Array of attribute names.
     * @param attributeValues An Array of values for the attributes.
     */
    public void logAction(String mo, String action, String[] attributeNames, Object[] attributeValues) {
        // The arrays are handed on as given; no length or null check is made here.
        ConfigurationReportLoggerFactory.getLogger().logAction(mo, action, attributeNames, attributeValues);
    }

    /**
     * Logs one attribute value.
     * @param fdn The FDN.
     * @param attribute An attribute name.
     * @param attributeValue A value for the configuration attribute.
     */
    public void logAttribute(String fdn, String attribute, String attributeValue) {
        // Reports go wherever getLogger points at call time, so a later setLogger redirects them.
        ConfigurationReportLoggerFactory.getLogger().logAttribute(fdn, attribute, attributeValue);
    }

    /**
     * Logs several attribute values.
     * @param fdn The FDN.
     * @param attributes A list of attribute names.
     * @param attributeValues A list of attribute values.
     */
    public void logAttributes(String fdn, String[] attributes, Object[] attributeValues) {
        // Same pass-through; attributes and attributeValues are expected to line up index by
        // index.
        ConfigurationReportLoggerFactory.getLogger().logAttributes(fdn, attributes, attributeValues);
    }

    /**
     * Logs a failure in the report.
     * @param failureString The failure slogan.
     * @param failure The failure description.
     */
    public void logFailure(String failureString,
            String failure) {
        // Failures are forwarded even before init, so what happens then depends on the logger
        // itself.
        ConfigurationReportLoggerFactory.getLogger().logFailure(failureString, failure);
    }

    /**
     * Logs whatever information you want to show up in the report.
     * @param information The information slogan.
     * @param value The information.
     */
    public void logInformation(String information, String value) {
        // Pure delegation; this class holds no state of its own.
        ConfigurationReportLoggerFactory.getLogger().logInformation(information, value);
    }
}

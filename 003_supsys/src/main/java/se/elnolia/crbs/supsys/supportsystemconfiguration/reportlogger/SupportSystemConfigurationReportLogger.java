package se.elnolia.crbs.supsys.supportsystemconfiguration.reportlogger;

/**
 * Interface for writing reports during support system configuration actions.
 *
 */
public interface SupportSystemConfigurationReportLogger {

    /**
     * Notifies the result of an action.
     *
     * @param actionName the name of the action
     * @param targetName the name of the target
     * @param sourceName the name of the source
     * @param result     the result of the action
     */
    void logAction(String actionName, String targetName, String sourceName, String result);

    /**
     * Notifies a multi-parameter result of an action.
     *
     * @param actionName the name of the action
     * @param targetName the name of the target
     * @param names      the names of the parameters
     * @param values     the values of the parameters
     */
    void logAction(String actionName, String targetName, String[] names, Object[] values);

    /**
     * Notifies a failure.
     *
     * @param targetName    the name of the target MO
     * @param failureCause  the cause of the failure
     */
    void logFailure(String targetName, String failureCause);

    /**
     * Notifies that an attribute has been set to a value.
     *
     * @param targetName the name of the target MO
     * @param name       the name of the attribute
     * @param value      the value of the attribute
     */
    void logAttribute(String targetName, String name, String value);

    /**
     * Notifies that some attributes have been set to values.
     *
     * @param targetName        the name of the target MO
     * @param attributeNames    the names of the attributes
     * @param attributeValues   the values of the attributes
     */
    void logAttributes(String targetName, String[] attributeNames, Object[] attributeValues);

    /**
     * Notifies a general information, not tied to a specific attribute.
     *
     * @param targetName  the name of the target MO
     * @param information a general information about the system. The caller is responsible
     *                    for giving the information in the correct format.
     */
    void logInformation(String targetName, String information);

}

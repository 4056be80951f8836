package se.elnolia.crbs.cat.mao.antennasystemconfiguration.reportlogger;

/**
 * Sink for report entries about MO actions, attributes, failures and information;
 * ReportLoggerHelper forwards each of its calls to a registered implementation of this interface,
 * so all six methods need an implementation even when one has nothing to write.
 */
public interface AntennaSystemConfigurationReportLogger {
	
	/**
	 * Writes the specified action related to a Mo into the active report file
	 * 
	 * @param moType			MO the action relates to
	 * @param action			Performed action (create, delete or set)
	 * @param attribute			Attributes involved in the action
	 * @param attributeValue	Value of attributes involved in the action
	 */
	public void logAction(String moType, String action, String attribute, String attributeValue);
	
	/**
	 * Writes the specified action related to a Mo into the active report file
	 * 
	 * @param moType			MO the action relates to
	 * @param action			Performed action (create, delete or set)
	 * @param attribute			Attributes involved in the action
	 * @param attributeValue	Value of attributes involved in the action
	 */
	public void logAction(String moType, String action, String[] attribute, Object[] attributeValue);
	
	/**
	 * Writes the specified attribute related to a Mo into the active report file
	 * 
	 * @param moType			MO the attribute relates to
	 * @param attribute			Attribute name
	 * @param attributeValue	Value of the attribute
	 */
	public void logAttribute(String moType, String attribute, String attributeValue);
	
	/**
	 * Writes the specified attributes related to a Mo into the active report file
	 * 
	 * @param AttributeList		 Values of the attributes
	 */
	public void logAttributes(String moType, String[] moList, Object[] AttributeList);
	
	/**
	 * Writes the specified failure related to a Mo into the active report file
	 * 
	 * @param description		Description of the failure
	 */
	public void logFailure(String slogan, String description);
	
	/**
	 * Writes the specified information into the active report file
	 * 
	 * @param description		Information text
	 */
	public void logInformation(String slogan, String description);
}

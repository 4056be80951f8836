package se.elnolia.crbs.omf.aue.common;

/**
 * Describes the naming data one AUE supplies: MOM files, table names, properties files and the
 * default start version.
 */
public interface RbsAueMetaData {

	/**
 	 * @return The AUE specific part of the MO attribute names
 	 */
	public String getAuePrefix();
	
	/**
 	 * @return The file name of the MOM 
 	 */
	public String getMomFileName();
	
	/**
 	 * @return The file names of the MOM
 	 */
	public String[] getMomFileNames();
	
	/**
 	 * @return The directory of the MOM 
 	 */
	public String getMomDir();
	
	/**
 	 * @return The DTD of the MOM
 	 */
	public String getMomDtdFileName();
	
	/**
 	 * @return The name of the AUE
 	 */
	public String getAueName();
	
	/**
 	 * @return The name of the AUE properties file
 	 */
	public String getPropertiesFileStep1();
	
	/**
 	 * @return The name of the AUE properties file
 	 */
	public String getPropertiesFileStep2();
	
	/**
 	 * @return The name of the table containing AUE persistency data
 	 */
	public String getAuePersistencyTableName();
	
	/**
 	 * @return The name of the table containing the versions which have been implemented
 	 */
	public String getFroVersionsTableName();
	
	/**
 	 * @return The name of the table containing the attributes which have been implemented
 	 */
	public String getFroAttributesTableName();
	
	/**
 	 * @return The prefix of the FRO data
 	 */
	public String getFroDataPrefix();
	
	/**
	 * Gets the default start version from the (upgrade) AUE.
	 * 
	 * @return the default start version
	 * @throws CrbsAueException
	 */
	public String getDefaultStartVersion() throws CrbsAueException; 
	
}

package se.elnolia.crbs.omf.aue.common;

/**
 * Builds every table name by putting the subclass's AUE prefix in front of a fixed base name, so
 * two AUE types never share a table.
 */
public abstract class AbstractRbsAueMetaData implements RbsAueMetaData {

	/**
	 * The name of the AUE persistency table
	 */
	private static final String AUE_PERSISTENCY = "AUE_PERSISTENCY";

	/**
	 * The prefix used on FRO data table names
	 */
	private static final String FRO_DATA_PREFIX = "frodata_";

	private static final String FRO_VERSIONS = "fro_versions";

	private static final String FRO_ATTRIBUTES = "fro_attributes";

	private static final String MOM_DTD_FILE_NAME = "mp.dtd";

	/**
	 * @see se.elnolia.crbs.omf.aue.common.RbsAueMetaData#getAuePersistencyTableName()
	 */
	@Override
	public String getAuePersistencyTableName() {
		// For example, a prefix "x_" gives "x_AUE_PERSISTENCY".
		return getAuePrefix() + AUE_PERSISTENCY;
	}

	@Override
	public String getMomDtdFileName() {
		return MOM_DTD_FILE_NAME;
	}
	
	/**
	 * @see se.elnolia.crbs.omf.aue.common.RbsAueMetaData#getFroDataPrefix()
	 */
	@Override
	public String getFroDataPrefix() {
		// This is a prefix for table names, not a full table name; callers append their own part.
		return getAuePrefix() + FRO_DATA_PREFIX;
	}

	/**
	 * @see se.elnolia.crbs.omf.aue.common.RbsAueMetaData#getFroVersionsTableName()
	 */
	@Override
	public String getFroVersionsTableName() {
		return getAuePrefix() + FRO_VERSIONS;
	}

	/**
	 * @see se.elnolia.crbs.omf.aue.common.RbsAueMetaData#getFroAttributesTableName()
	 */
	@Override
	public String getFroAttributesTableName() {
		return getAuePrefix() + FRO_ATTRIBUTES;
	}

	/**
	 * @see se.elnolia.crbs.omf.aue.common.RbsAueMetaData#getPropertiesFileStep1()
	 */
	@Override
	public String getPropertiesFileStep1() {
		// Resource base name in the subclass's package, e.g. package "a.b" gives "a.b.Step1".
		return getPropertiesFilePackage() + ".Step1";
	}

	/**
	 * @see se.elnolia.crbs.omf.aue.common.RbsAueMetaData#getPropertiesFileStep2()
	 */
	@Override
	public String getPropertiesFileStep2() {
		return getPropertiesFilePackage() + ".Step2";
	}	
	
	/**
	 * Returns an array holding only the single MOM file name.
	 * 
	 * @see se.elnolia.crbs.omf.aue.common.RbsAueMetaData#getMomFileNames()
	 */
	@Override
	public String[] getMomFileNames() {
		// A fresh one-element array on every call, so a caller that changes it does not affect
		// later calls.
		return new String[] { getMomFileName() };
	}
	
	/**
	 * Accessor for the properties file used for this RBS AUE type.
	 * 
	 * @return Name of java package.
	 */
	protected abstract String getPropertiesFilePackage();
}

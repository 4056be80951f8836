/*
 * Declares the lookups over MO metadata that MoMetaDataFinderImpl loads: the MO, struct, enum and
 * relationship maps, the MIM identity strings, and per-MO attribute filters. The constants name
 * the bundle keys for the ID and for each XML file, and the two finder types.
 */
package se.elnolia.crbs.omf.mao.commonmo.metadata.finder;

import java.util.List;
import java.util.Map;

import se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;

public interface MoMetaDataFinder {

	/**
	 * Interface fields are implicitly public static final, and these keys must match the keys that
	 * MoMetaDataBundle puts in its contents.
	 */
	static final String ID = "ID";

	static final String NODE_COMPLETE_XML_PROPERTY_NAME = "RBS_NODE_COMPLETE_XML_FILE_NAME";
	static final String DESIGN_MOM_XML_PROPERTY_NAME = "DESIGN_MOM_XML_FILE_NAME";
	static final String SYSINSTMIB_XML_PROPERTY_NAME = "SYSINSTMIB_XML_FILE_NAME";
	static final String ALARMDEFINITIONS_XML_PROPERTY_NAME = "ALARMDEFINITIONS_XML_FILE_NAME";

	/**
	 * Passed as metaDataType. MOM_META_DATA selects parsing of the node and design MOM files, and
	 * the implementation handles any other value the way it handles SYSTEM_MO_INSTANCE_DATA.
	 */
	static final String MOM_META_DATA = "MOM_META_DATA";
	static final String SYSTEM_MO_INSTANCE_DATA = "SYSTEM_MO_INSTANCE_DATA";

	public Map getAVCAttributes(final String moName);

	public Map getBiDirectionalRelationshipMap();

	public List getChildMetaData(String childMoType);

	public Map getEnumMap();

	public String getFinderType();

	public Map getMandatoryAndOptionalAttributes(final String moName);

	public Map getMandatoryAttributes(String moName);

	public String getMimRelease();

	public String getMimType();

	public String getMimVersion();


	public Map getMoAttributes(String moName);

	public AttributeMetaData getMoAttributes(String moName, String attributeName);

	public MoMetaData getMoData(String moName);

	public Map getMoMap();

	public Map getOptionalAttributes(String moName);

	public Map getReadOnlyAttributes(String moName);

	public Map getRestrictedAttributes(String moName);

	public Map getStructmap();
}

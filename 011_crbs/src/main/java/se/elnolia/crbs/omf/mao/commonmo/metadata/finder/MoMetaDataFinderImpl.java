/*
 * Loads MO metadata from XML files once per type-and-ID key and answers lookups over the resulting
 * maps. getInstance caches each finder in a static map. The constructor fills the MO,
 * child-parent, struct, enum and relationship maps and the MIM type, version and release by
 * passing parsed elements to the factory and handler classes. For MOM_META_DATA, design struct
 * positions are stored before the node MOM is parsed, and then the design MOM and alarm
 * definitions are applied. The per-MO query methods filter one MO's attribute map into a new map,
 * while the plain getters return the internal maps themselves.
 */
package se.elnolia.crbs.omf.mao.commonmo.metadata.finder;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.xml.sax.helpers.AttributesImpl;

import se.elnolia.crbs.omf.mao.commonmo.Definitions;
import se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.factory.AlarmInfoHandler;
import se.elnolia.crbs.omf.mao.commonmo.metadata.factory.DesignMomHandler;
import se.elnolia.crbs.omf.mao.commonmo.metadata.factory.EnumFactory;
import se.elnolia.crbs.omf.mao.commonmo.metadata.factory.MoFactory;
import se.elnolia.crbs.omf.mao.commonmo.metadata.factory.RelationshipFactory;
import se.elnolia.crbs.omf.mao.commonmo.metadata.factory.StructFactory;
import se.elnolia.crbs.omf.mao.xml.Parser;
import se.elnolia.crbs.omf.mao.xml.ParserFactory;
import se.elnolia.crbs.omf.mao.xml.ParserFactoryImpl;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

class MoMetaDataFinderImpl implements MoMetaDataFinder {

	/**
	 * Shared by every caller and never cleared here, so a finder for a given key is built once and
	 * then reused.
	 */
	private static Map instances = new HashMap();

	public static MoMetaDataFinder getInstance(final String metaDataType, final ResourceBundle aBundle) throws IOException {
		MoMetaDataFinder requiredMetaData = null;
		// Example: type MOM_META_DATA with bundle ID node1 gives the key MOM_META_DATA-node1. A
		// bundle without the ID key makes getString throw MissingResourceException.
		final String key = metaDataType + "-" + aBundle.getString("ID");
		if (instances.containsKey(key)) {
			requiredMetaData = (MoMetaDataFinder) instances.get(key);
		} else {
			requiredMetaData = new MoMetaDataFinderImpl(metaDataType, aBundle);
			instances.put(key, requiredMetaData);
		}
		return requiredMetaData;
	}

	/** The parser factory. */
	private final ParserFactory parserFactory;

	/** Map of meta data. */
	private final Map moMap;

	private final Map childParentMap;

	private final Map structMap;

	private final Map enumMap;

	private final Map biDirectionalRelationshipMap;

	private final ResourceBundle myBundle;

	/**
	 * mimType, mimVersion and mimRelease start as empty strings. storeMOMData overwrites them, and
	 * each becomes null when the MIM element lacks that attribute.
	 */
	private String mimType;

	private String mimVersion;

	private String mimRelease;

	private final String finderType;

	/**
	 * Private constructor
	 * 
	 * @param aBundle
	 * @throws IOException
	 */
	private MoMetaDataFinderImpl(final String metaDataType, final ResourceBundle aBundle) throws IOException {
		parserFactory = new ParserFactoryImpl();
		moMap = new HashMap();
		childParentMap = new HashMap();
		structMap = new HashMap();
		enumMap = new HashMap();
		biDirectionalRelationshipMap = new HashMap();
		mimType = "";
		mimVersion = "";
		mimRelease = "";
		finderType = metaDataType;
		myBundle = aBundle;

		final String[] MOM_FILES = getMomFiles();
		final String[] DESIGN_MOM_FILES = getDesignMomFiles();

		// Any metaDataType other than MOM_META_DATA, including SYSTEM_MO_INSTANCE_DATA, takes the
		// else branch.
		if (metaDataType.equals(MOM_META_DATA)) {

			// The design MOM structs must be stored before the node MOM is parsed.
			// StructFactory.storeStruct reads DesignMomHandler.getStructs() to take each member's
			// position from them.
			final Parser momParser = parserFactory.createParser(myBundle.getString(DESIGN_MOM_XML_PROPERTY_NAME), "");
			DesignMomHandler.storeStructs(momParser);

			final List momFiles = Arrays.asList(MOM_FILES);
			// The node complete MOM fills the maps first. The design MOM pass that follows hands
			// this finder to DesignMomHandler only after those maps are populated.
			parseXMLFiles(momFiles, true);
			final List designMomFiles = Arrays.asList(DESIGN_MOM_FILES);
			parseXMLFiles(designMomFiles, false);
		} else {
			// Reads only the system instance file, so the node MOM, design MOM and alarm files are
			// not parsed for this finder type.
			final Parser systemCreatedMomParser = parserFactory.createParser(myBundle.getString(SYSINSTMIB_XML_PROPERTY_NAME), "");
			storeMOMData(systemCreatedMomParser);
		}
	}

	/**
	 * moName must be a key of moMap. Otherwise moMetaData is null and getAttributes throws
	 * NullPointerException, and the same holds for every per-MO query below.
	 */
	public Map getAVCAttributes(final String moName) {
		final HashMap avcMap = new HashMap();

		final MoMetaData moMetaData = (MoMetaData) moMap.get(moName);

		final Map allAttributes = moMetaData.getAttributes();

		final Iterator attributeIter = allAttributes.values().iterator();
		while (attributeIter.hasNext()) {
			final AttributeMetaData currentAttribute = (AttributeMetaData) attributeIter.next();

			// Keeps only attributes without the no-notification flag, keyed by attribute name.
			if (!currentAttribute.isNoNotification()) {
				avcMap.put(currentAttribute.getName(), currentAttribute);
			}
		}

		return avcMap;
	}

	public Map getBiDirectionalRelationshipMap() {
		return biDirectionalRelationshipMap;
	}

	/**
	 * Returns null when no relationship stored a list for childMoType.
	 */
	public List getChildMetaData(final String childMoType) {
		return (List) childParentMap.get(childMoType);
	}

	/**
	 * Returns the design MOM file name configured in the bundle.
	 * 
	 * @return array with the design MOM file name, or an empty array if there is no bundle
	 */
	private String[] getDesignMomFiles() {
		// Starts as a zero-length array, so a null bundle yields an empty array rather than null.
		String[] result = new String[0];

		if (myBundle != null) {
			final String designMomFile = myBundle.getString(DESIGN_MOM_XML_PROPERTY_NAME);

			result = new String[] { designMomFile };
		}

		return result;
	}

	public Map getEnumMap() {
		return enumMap;
	}

	public String getFinderType() {
		return finderType;
	}

	/**
	 * This method returns all mandatory and optional attribute for a given Mo, excluding id and pm attribute.
	 * 
	 * @param moName
	 * @return Map containing the attributes
	 */
	public Map getMandatoryAndOptionalAttributes(final String moName) {
		final HashMap attrMap = new HashMap();

		final MoMetaData moMetaData = (MoMetaData) moMap.get(moName);
		final Map allAttributes = moMetaData.getAttributes();
		final Iterator attributeIter = allAttributes.values().iterator();
		while (attributeIter.hasNext()) {
			final AttributeMetaData currentAttribute = (AttributeMetaData) attributeIter.next();
			// Drops the naming attribute, which is the MO name plus "Id" (FooId for MO Foo). Also
			// drops any attribute that Definitions.isPmAttribute reports as a PM attribute.
			if (!currentAttribute.getName().equals(moName + "Id") && !Definitions.isPmAttribute(currentAttribute.getName())) {
				attrMap.put(currentAttribute.getName(), currentAttribute);
			}
		}
		return attrMap;
	}

	/**
	 * Gets all the mandatory attributes present in a MO
	 * 
	 * @param moName
	 * @return Map containing all mandatory attributes present in a MO
	 */
	public Map getMandatoryAttributes(final String moName) {
		final HashMap mandatoryMap = new HashMap();

		final MoMetaData moMetaData = (MoMetaData) moMap.get(moName);
		final Map allAttributes = moMetaData.getAttributes();
		final Iterator attributeIter = allAttributes.values().iterator();
		while (attributeIter.hasNext()) {
			final AttributeMetaData currentAttribute = (AttributeMetaData) attributeIter.next();
			// Unlike getMandatoryAndOptionalAttributes, PM attributes are kept here, and only the
			// naming attribute is dropped.
			if (currentAttribute.isMandatory() && !currentAttribute.getName().equals(moName + "Id")) {
				mandatoryMap.put(currentAttribute.getName(), currentAttribute);
			}
		}
		return mandatoryMap;
	}

	public String getMimRelease() {
		return mimRelease;
	}

	public String getMimType() {
		return mimType;
	}

	public String getMimVersion() {
		return mimVersion;
	}

	public Map getMoAttributes(final String moName) {
		final MoMetaData moMetaData = (MoMetaData) moMap.get(moName);
		// Returns the MO's own attribute map rather than a filtered copy.
		return moMetaData.getAttributes();
	}

	/**
	 * Gets the mo attributes.
	 * 
	 * @return the mo attributes
	 */
	public AttributeMetaData getMoAttributes(final String moName, final String attributeName) {

		final MoMetaData moMetaData = (MoMetaData) moMap.get(moName);
		final Map moAttributes = moMetaData.getAttributes();
		// Null when the MO has no attribute of that name.
		final AttributeMetaData attributeData = (AttributeMetaData) moAttributes.get(attributeName);
		return attributeData;
	}

	public MoMetaData getMoData(final String moName) {
		return (MoMetaData) moMap.get(moName);
	}

	/**
	 * Returns the internal map, so changes made by a caller are seen by every user of this cached
	 * instance.
	 */
	public Map getMoMap() {
		return moMap;
	}

	/**
	 * Returns the node complete MOM file name configured in the bundle.
	 * 
	 * @return array with the node MOM file name, or an empty array if there is no bundle
	 */
	private String[] getMomFiles() {
		String[] result = new String[0];

		if (myBundle != null) {
			final String nodeMomFile = myBundle.getString(NODE_COMPLETE_XML_PROPERTY_NAME);

			result = new String[] { nodeMomFile };
		}

		return result;
	}

	/**
	 * Gets all the optional attributes present in a MO
	 * 
	 * @param moName
	 * @return Map containing all optional attributes present in a MO
	 */
	public Map getOptionalAttributes(final String moName) {
		final HashMap opMap = new HashMap();

		final MoMetaData moMetaData = (MoMetaData) moMap.get(moName);
		final Map allAttributes = moMetaData.getAttributes();
		final Iterator attributeIter = allAttributes.values().iterator();
		while (attributeIter.hasNext()) {
			final AttributeMetaData currentAttribute = (AttributeMetaData) attributeIter.next();
			// The naming attribute is not excluded here, so a non-mandatory FooId on MO Foo
			// appears in the result.
			if (!currentAttribute.isMandatory() && !Definitions.isPmAttribute(currentAttribute.getName())) {
				opMap.put(currentAttribute.getName(), currentAttribute);
			}
		}
		return opMap;
	}

	/**
	 * Gets all the read only attributes present in a MO
	 * 
	 * @param moName
	 * @return Map containing all read only attributes present in a MO
	 */
	public Map getReadOnlyAttributes(final String moName) {
		final HashMap readOnlyMap = new HashMap();

		final MoMetaData moMetaData = (MoMetaData) moMap.get(moName);
		final Map allAttributes = moMetaData.getAttributes();
		final Iterator attributeIter = allAttributes.values().iterator();
		while (attributeIter.hasNext()) {
			final AttributeMetaData currentAttribute = (AttributeMetaData) attributeIter.next();
			// Filters on the read-only flag alone, so naming and PM attributes are kept.
			if (currentAttribute.isReadOnly()) {
				readOnlyMap.put(currentAttribute.getName(), currentAttribute);
			}
		}
		return readOnlyMap;
	}

	/**
	 * Gets all the restricted attributes present in a MO
	 * 
	 * @param moName
	 * @return Map containing all restricted attributes present in a MO
	 */
	public Map getRestrictedAttributes(final String moName) {
		final HashMap restrictedMap = new HashMap();

		final MoMetaData moMetaData = (MoMetaData) moMap.get(moName);
		final Map allAttributes = moMetaData.getAttributes();
		final Iterator attributeIter = allAttributes.values().iterator();
		while (attributeIter.hasNext()) {
			final AttributeMetaData currentAttribute = (AttributeMetaData) attributeIter.next();
			// Filters on the restricted flag alone, so naming and PM attributes are kept.
			if (currentAttribute.isRestricted()) {
				restrictedMap.put(currentAttribute.getName(), currentAttribute);
			}
		}
		return restrictedMap;
	}

	public Map getStructmap() {
		return structMap;
	}

	/**
	 * This method parse list of XML files.
	 * 
	 * @param filesToParse
	 * @param isMomStructure
	 * @throws IOException
	 */
	private void parseXMLFiles(final List filesToParse, final boolean isMomStructure) throws IOException {
		// Each file gets its own parser, which is closed after that file's data is stored.
		final Iterator fileIter = filesToParse.iterator();
		while (fileIter.hasNext()) {
			final String currentFileName = (String) fileIter.next();
			final Parser momParser = parserFactory.createParser(currentFileName, "");

			if (isMomStructure) {
				storeMOMData(momParser);
			} else {
				DesignMomHandler.storeDesignMOMData(momParser, this); // NOSONAR

				//Parsing for alarm info extraction
				final Parser alarmInfoParser = parserFactory.createParser(myBundle.getString(ALARMDEFINITIONS_XML_PROPERTY_NAME), "");
				AlarmInfoHandler.storeAlarmInfo(alarmInfoParser, this);
			}

			momParser.close();

		}
	}

	private void storeMOMData(final Parser momParser) throws IOException {
		final List nodeMomElements = momParser.getXMLelements();

		// The last parsed element is taken as the MIM element. An empty list makes get(-1) throw
		// IndexOutOfBoundsException.
		final XMLElement mimElement = (XMLElement) nodeMomElements.get(nodeMomElements.size() - 1);
		final AttributesImpl mimAttribs = mimElement.getAttributes();
		final String type = mimAttribs.getValue("name");
		final String version = mimAttribs.getValue("version");
		final String release = mimAttribs.getValue("release");
		mimType = type;
		mimVersion = version;
		mimRelease = release;
		final List mimChildren = mimElement.getChildren();

		final Iterator mimChildIter = mimChildren.iterator();
		while (mimChildIter.hasNext()) {
			// Each child is cast to XMLElement. Child types other than class, relationship, struct
			// and enum are ignored.
			final XMLElement currentMimChild = (XMLElement) mimChildIter.next();
			final String mimChildType = currentMimChild.getType();
			if ("class".equals(mimChildType)) {
				MoFactory.storeMo(currentMimChild, moMap);
			} else if ("relationship".equals(mimChildType)) {
				RelationshipFactory.storeRelationship(currentMimChild, childParentMap, biDirectionalRelationshipMap, this);
			} else if ("struct".equals(mimChildType)) {
				StructFactory.storeStruct(currentMimChild, structMap);
			} else if ("enum".equals(mimChildType)) {
				EnumFactory.storeEnum(currentMimChild, enumMap);
			}
		}

		// Runs after the loop, so it sees every relationship stored from this file.
		RelationshipFactory.storeReferencedMOTypes(biDirectionalRelationshipMap, this);
	}
}

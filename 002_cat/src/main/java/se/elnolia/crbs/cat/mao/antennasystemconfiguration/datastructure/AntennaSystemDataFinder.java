/*
 * Reads an antenna-system XML file into a tree of data objects. parseAntennaSystemXmlFile gets the
 * parsed top-level elements from a Parser, picks out the CommonAntennaSystem element and hands it
 * to a chain of private parse methods. Those methods descend from groups to units, sub-units and
 * ports. At most levels the steps are the same: scan the attributes by case-insensitive name,
 * apply string defaults, pass required values and child counts to
 * AntennaSystemConfigurationParserHelper, convert text to Integer or Boolean values, and build the
 * data object. The MO repository given to the entry method is kept in a field and later passed
 * into the RfBranch, AntennaNearUnit and ExternalTMA objects, so the private methods rely on the
 * entry call having set it first.
 */
package se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.helpers.AttributesImpl;

import se.elnolia.crbs.cat.common.FileHelper;
import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.AntennaSystemConfigurationFailedException;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.helper.AntennaSystemConfigurationHelper;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.helper.AntennaSystemConfigurationParserHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.omf.mao.xml.Parser;
import se.elnolia.crbs.omf.mao.xml.ParserFactory;
import se.elnolia.crbs.omf.mao.xml.ParserFactoryImpl;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

/**
 * Stateful between calls only through the repository field, which each parseAntennaSystemXmlFile
 * call overwrites; two parses running at the same time on one instance would share that field.
 */
public class AntennaSystemDataFinder {

	/**
	 * One factory per finder instance, used by both the entry method and createParser; both pass
	 * the file name and the directory as separate arguments.
	 */
	private final ParserFactory parserFactory = new ParserFactoryImpl();
	 
  	/**
  	 * Assigned at the start of every parseAntennaSystemXmlFile call and read only when
  	 * RfBranchData, AntennaNearUnitData and ExternalTmaData are constructed; it is null until the
  	 * first call.
  	 */
  	private MoRepositoryWrapper aMoRepository;
	/**
	 * Used both as the tag for every traceEnter and traceReturn call and to name the logger below.
	 */
	private static final Class THIS_CLASS = AntennaSystemDataFinder.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * This method takes the file path as input and returns the Object containing
	 * the parsed Data
	 * 
	 * @param filePath
	 * @param inputMoRepository
	 * @return the parsed data, or null if the file has no CommonAntennaSystem element
	 * @throws IOException 
	 * @throws AntennaSystemConfigurationFailedException 
	 */
	public AntennaSystemData parseAntennaSystemXmlFile(
			final String filePath,
			final MoRepositoryWrapper inputMoRepository) throws IOException, AntennaSystemConfigurationFailedException {
		
		Parser parser;
		AntennaSystemData antennaSystemData = null;
		logger.traceEnter(THIS_CLASS, "parseAntennaSystemXmlFile()");
		// Stored before any parsing starts, because the private methods read this field rather
		// than taking the repository as a parameter.
		aMoRepository = inputMoRepository;
		
		// The path is split because the factory takes directory and name separately. This method
		// calls the factory directly rather than createParser below, so the existence and
		// directory checks there are not applied on this path.
		final String fileDir = FileHelper.extractFileDirFromFilePath(filePath);
		final String fileName = FileHelper.extractFileNameFromFilePath(filePath);

		parser = parserFactory.createParser(fileName, fileDir);
		// The list is raw, so each element is cast to XMLElement as it is read.
		final List xmlList = parser.getXMLelements();
		final Iterator xmlIter = xmlList.iterator();

		// Only top-level elements whose type equals CommonAntennaSystem, ignoring case, are
		// parsed; all others are skipped. If a file holds several, each one is fully parsed,
		// including its progress reports and checks, but only the last result is kept, because
		// each assignment overwrites the previous one.
		while (xmlIter.hasNext()) {
			final XMLElement xmlChild = (XMLElement)xmlIter.next();
			if ("CommonAntennaSystem".equalsIgnoreCase(xmlChild.getType())) {
				antennaSystemData = parseAntennaSystemData(xmlChild);
			}
		}
		// The whole-object check runs only when a CommonAntennaSystem element was found. With
		// none, the method returns null, so callers must handle a null result.
		if (antennaSystemData != null) {
			AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem", antennaSystemData);
		}

		// The trace calls are not in a finally block, so an exception thrown by any parse step
		// leaves the enter trace without its matching return trace; the same holds in every method
		// below.
		logger.traceReturn(THIS_CLASS, "parseAntennaSystemXmlFile()");
		return antennaSystemData;
	}
	
    /**
     * This method is used to create a Parser object which parses the specified file.
     * 
     * @param filePath the complete file path.
     * @return A parser object which parsed the file.
     */
    protected Parser createParser(final String filePath) throws IOException {

        // Both checks throw IOException before the factory is asked for a parser. A missing path
        // reports that the file cannot be found; an existing folder path reports that it is not a
        // file.
        final File xmlFile = new File(filePath);
        if (!xmlFile.exists()) {
            throw new IOException("Unable to find file: " + filePath);
        }

        if (xmlFile.isDirectory()) {
            throw new IOException("Provided path is not a file! " + filePath);
        }

        final String fileDir = FileHelper.extractFileDirFromFilePath(filePath);
        final String fileName = FileHelper.extractFileNameFromFilePath(filePath);

        return parserFactory.createParser(fileName, fileDir);

    }
	
	/**
	 * Turns a CommonAntennaSystem element into AntennaSystemData by parsing every AntennaUnitGroup
	 * child in document order. Children of any other type are ignored.
	 */
	private AntennaSystemData parseAntennaSystemData(final XMLElement xmlElement) throws IOException, AntennaSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "parseAntennaSystemData()");
		
		AntennaUnitGroupData[] antennaUnitGroupData = null;
		
		String xmlChildType;
		XMLElement xmlChild;
		final List xmlChildren = xmlElement.getChildren();
		final Iterator xmlChildIter = xmlChildren.iterator();
		// Collects parsed groups in document order; it is turned into an array only after the
		// loop.
		final List antennaUnitGroupList = new ArrayList();
		
		while (xmlChildIter.hasNext()) {
			xmlChild = (XMLElement)xmlChildIter.next();
			xmlChildType = xmlChild.getType();
			// Each group is parsed completely, down to its ports and sub-units, before the next
			// sibling is looked at.
			if ("AntennaUnitGroup".equalsIgnoreCase(xmlChildType)) {
				AntennaUnitGroupData antennaUnitGroup = parseAntennaUnitGroupData(xmlChild);
				// A duplicate AntennaUnitId or RfBranchId inside a group is only written as an
				// error line to the progress report, tagged with the group id; parsing continues
				// and the group is still added to the list.
				if (!antennaUnitGroup.checkIfAntennaUnitIdIsUnique()) {
					ProgressReportHandler.getInstance().updateProgressReportInformation(1300, 3, "ERROR: AntennaUnitId is not unique per Antenna Unit Group " + antennaUnitGroup.antennaUnitGroupId, true);
				}
				if (!antennaUnitGroup.checkIfRfBranchIdIsUnique()) {
					ProgressReportHandler.getInstance().updateProgressReportInformation(1300, 3, "ERROR: RfBranchId is not unique per Antenna Unit Group " + antennaUnitGroup.antennaUnitGroupId, true);
				}
				antennaUnitGroupList.add(antennaUnitGroup);
			}
		}
		
		// The array is created only when at least one group was found. An element with no groups
		// therefore yields a null array rather than an empty one, and that null is what
		// checkCardinality and the AntennaSystemData constructor receive. For example, three
		// groups give a length-3 array in document order.
		if (!antennaUnitGroupList.isEmpty()) {
			antennaUnitGroupData = new AntennaUnitGroupData[antennaUnitGroupList.size()];
			antennaUnitGroupData = (AntennaUnitGroupData[])antennaUnitGroupList.toArray(antennaUnitGroupData);
		}
		
		// The group count is checked against the bounds 0 and 24 only after all groups are parsed,
		// so errors inside a group surface before any count error.
		AntennaSystemConfigurationParserHelper.checkCardinality("CommonAntennaSystem.AntennaUnitGroup", antennaUnitGroupData, 
																   0, 
				                                                   24);
			
		final AntennaSystemData antennaSystemData = new AntennaSystemData(antennaUnitGroupData);
				
		logger.traceReturn(THIS_CLASS, "parseAntennaSystemData()");
		return antennaSystemData;
	}

	/**
	 * Builds one AntennaUnitGroupData by reading the group id and sorting every child element into
	 * one of six lists by type. It then turns the lists into arrays, checks each array's count and
	 * passes everything to the constructor.
	 */
	private AntennaUnitGroupData parseAntennaUnitGroupData(final XMLElement xmlElement) throws IOException, AntennaSystemConfigurationFailedException {
		
		logger.traceEnter(THIS_CLASS, "parseAntennaUnitGroupData()");
		
		AntennaUnitData[] antennaUnitData;
		RfBranchData[] rfBranchData;
		AntennaNearUnitData[] antennaNearUnitData;
    	MulticastAntennaBranchData[] multicastAntennaBranchData;
    	TmfConfigurationData[] tmfConfigurationData;
    	
		XMLElement xmlChild;
		String xmlChildType;
    	String antennaUnitGroupId = null;
    	
    	AttributesImpl attributes = xmlElement.getAttributes();
    	// The id is read and checked before any child is parsed, so a group without an id is
    	// reported before any problem in its children.
    	antennaUnitGroupId = parseAntennaUnitGroupId(attributes);
    	AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.antennaUnitGroupId", antennaUnitGroupId);
    	
    	final List antennaUnitList = new ArrayList();
    	final List rfBranchList = new ArrayList();
		final List antennaNearUnitList = new ArrayList();
		final List externalTmaList = new ArrayList();
		final List multicastAntennaBranchList = new ArrayList();
		final List tmfConfigurationList = new ArrayList();
		
		final List xmlChildren = xmlElement.getChildren();
		final Iterator xmlChildIter = xmlChildren.iterator();
		
		// Child types are matched ignoring case and each match is delegated to its parse method,
		// which may descend further. A child of any other type is silently skipped.
		while (xmlChildIter.hasNext()) {
			xmlChild = (XMLElement)xmlChildIter.next();
			xmlChildType = xmlChild.getType();
				
			if ("AntennaUnit".equalsIgnoreCase(xmlChildType)) {
				final AntennaUnitData aud = parseAntennaUnitData(xmlChild);
				antennaUnitList.add(aud);
			}
			else if ("RfBranch".equalsIgnoreCase(xmlChildType)) {
				final RfBranchData rbd = parseRfBranchData(xmlChild);
				rfBranchList.add(rbd);
			}
			else if ("AntennaNearUnit".equalsIgnoreCase(xmlChildType)) {
				final AntennaNearUnitData anud = parseAntennaNearUnitData(xmlChild);
				antennaNearUnitList.add(anud);
			}
			else if ("ExternalTMA".equalsIgnoreCase(xmlChildType)) {
				final ExternalTmaData etd = parseExternalTmaData(xmlChild);
				externalTmaList.add(etd);
			}
			else if ("MulticastAntennaBranch".equalsIgnoreCase(xmlChildType)) {
				final MulticastAntennaBranchData mab = parseMulitcastAntennaBranchData(xmlChild);
				multicastAntennaBranchList.add(mab);
			}
			else if ("TmfConfiguration".equalsIgnoreCase(xmlChildType)) {
				final TmfConfigurationData tcd = parseTmfConfigurationData(xmlChild);
				tmfConfigurationList.add(tcd);
			}
		}
		
		// Unlike the group array and the AntennaSubUnit array, these six arrays are always
		// created, empty when no child of that type exists, so checkCardinality and the
		// constructor never receive null from here. toArray fills a presized array in place, which
		// is why its return value is not used.
		antennaUnitData = new AntennaUnitData[antennaUnitList.size()];
		antennaUnitList.toArray(antennaUnitData);
		      
		rfBranchData = new RfBranchData[rfBranchList.size()];
		rfBranchList.toArray(rfBranchData);
		
		antennaNearUnitData = new AntennaNearUnitData[antennaNearUnitList.size()];
		antennaNearUnitList.toArray(antennaNearUnitData);
		
		// ExternalTMA children are parsed into ExternalTmaData objects, which are stored under
		// this name.
		ExternalTmaData[] externalTmaData = new ExternalTmaData[externalTmaList.size()];
		externalTmaList.toArray(externalTmaData);
		
		multicastAntennaBranchData = new MulticastAntennaBranchData[multicastAntennaBranchList.size()];
		multicastAntennaBranchList.toArray(multicastAntennaBranchData);
		
		tmfConfigurationData = new TmfConfigurationData[tmfConfigurationList.size()];
		tmfConfigurationList.toArray(tmfConfigurationData);  
		      
		// The upper bounds differ by child type: 8 AntennaUnits, 24 RfBranches, 48
		// AntennaNearUnits, 24 ExternalTMAs, 2 MulticastAntennaBranches and 1 TmfConfiguration,
		// each with a lower bound of 0. The checks run in this fixed order after all children are
		// parsed.
		AntennaSystemConfigurationParserHelper.checkCardinality("CommonAntennaSystem.AntennaUnitGroup.AntennaUnit", 
				                                                   antennaUnitData, 
				                                                   0,
				                                                   8);
		AntennaSystemConfigurationParserHelper.checkCardinality("CommonAntennaSystem.AntennaUnitGroup.RfBranch", 
																   rfBranchData, 
																   0,
																   24);		
		AntennaSystemConfigurationParserHelper.checkCardinality("CommonAntennaSystem.AntennaUnitGroup.AntennaNearUnit", 
																   antennaNearUnitData, 
																   0,
																   48);		
		AntennaSystemConfigurationParserHelper.checkCardinality("CommonAntennaSystem.AntennaUnitGroup.ExternalTMA", 
																   externalTmaData, 
																   0,
																   24);		
		AntennaSystemConfigurationParserHelper.checkCardinality("CommonAntennaSystem.AntennaUnitGroup.MulticastAntennaBranch", 
																   multicastAntennaBranchData, 
																   0,
																   2);		
		AntennaSystemConfigurationParserHelper.checkCardinality("CommonAntennaSystem.AntennaUnitGroup.TmfConfiguration", 
																   tmfConfigurationData, 
																   0,
				                                                   1);		
		
		// The argument order must match the AntennaUnitGroupData constructor: the six child arrays
		// first, then the group id last.
		final AntennaUnitGroupData antennaUnitGroupData = new AntennaUnitGroupData(antennaUnitData, 
																				   rfBranchData,
																				   antennaNearUnitData,
																				   externalTmaData,
																				   multicastAntennaBranchData,
																				   tmfConfigurationData,  
																				   antennaUnitGroupId);
					
		logger.traceReturn(THIS_CLASS, "parseAntennaUnitGroupData()");
		return antennaUnitGroupData;
	}

	/**
	 * Returns the group id, or null when no attribute has that name. All attributes are scanned
	 * without stopping at a match, so if the name appears twice in different case, for example
	 * antennaUnitGroupId and ANTENNAUNITGROUPID, the later one wins.
	 */
	private String parseAntennaUnitGroupId(final AttributesImpl attributes) {
		
		logger.traceEnter(THIS_CLASS, "parseAntennaUnitGroupId()");
		
		String antennaUnitGroupId = null;
	
		// Matching uses the qualified name, ignoring case, so a namespace prefix on the attribute
		// would prevent a match.
		for (int index = 0; index < attributes.getLength(); index++) {
			if ("antennaUnitGroupId".equalsIgnoreCase(attributes.getQName(index))) {
				antennaUnitGroupId = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
		}
		
		logger.traceReturn(THIS_CLASS, "parseAntennaUnitGroupId()");
		return antennaUnitGroupId;
	}

	/**
	 * Builds AntennaUnitData from the unit's id, its mechanical tilt and its AntennaSubUnit
	 * children.
	 */
	private AntennaUnitData parseAntennaUnitData(final XMLElement xmlElement) throws IOException {
		logger.traceEnter(THIS_CLASS, "parseAntennaUnitData()");
		
		AntennaSubUnitData[] antennaSubUnitData;
		XMLElement xmlChild;
		String xmlChildType;
		String antennaUnitId = null;
		// The default is kept as text so that the default and a value read from the file go
		// through the same integer conversion.
		final String defaultmechanicalAntennaTilt = "0";
		String mechanicalAntennaTilt = defaultmechanicalAntennaTilt;
		AttributesImpl attributes = xmlElement.getAttributes();

		// Later duplicates of an attribute name, in any case, overwrite earlier ones; attributes
		// with other names are ignored.
		for (int index = 0; index < attributes.getLength(); index++) {		
			if ("antennaUnitId".equalsIgnoreCase(attributes.getQName(index))) {
				antennaUnitId = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("mechanicalAntennaTilt".equalsIgnoreCase(attributes.getQName(index))) {
				mechanicalAntennaTilt = StringHelper.emptyStringToDefault(attributes.getValue(index), defaultmechanicalAntennaTilt);
			}
		}
		
		// The id check comes first, then a conversion of the tilt under its full attribute path;
		// the result of that conversion is not kept.
		AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.AntennaUnit.antennaUnitId", antennaUnitId);
		AntennaSystemConfigurationParserHelper.convertIntegerAttribute("CommonAntennaSystem.AntennaUnitGroup.AntennaUnit.mechanicalAntennaTilt", mechanicalAntennaTilt);
		
		// Explicitly reset so that an AntennaUnit with no sub-units ends with a null array, not an
		// empty one.
		antennaSubUnitData = null;
		
		final List antennaSubUnitList = new ArrayList();
		final List xmlChildren = xmlElement.getChildren();
		final Iterator xmlChildIter = xmlChildren.iterator();
		
		while (xmlChildIter.hasNext()) {
			xmlChild = (XMLElement)xmlChildIter.next();
			xmlChildType = xmlChild.getType();

			if ("AntennaSubUnit".equalsIgnoreCase(xmlChildType)) {
				final AntennaSubUnitData asud = parseAntennaSubUnitData(xmlChild);
				antennaSubUnitList.add(asud);
			}
		}
		
		// As with groups, the sub-unit array exists only when at least one AntennaSubUnit child
		// was found; otherwise null goes to the bound check and to the constructor.
		if (!antennaSubUnitList.isEmpty()) {
			antennaSubUnitData = new AntennaSubUnitData[antennaSubUnitList.size()];
			antennaSubUnitData = (AntennaSubUnitData[])antennaSubUnitList.toArray(antennaSubUnitData);
		}
		
		// Bounds 0 and 8 for sub-units per antenna unit.
		AntennaSystemConfigurationParserHelper.checkCardinality("CommonAntennaSystem.AntennaUnitGroup.AntennaUnit.AntennaSubUnit", 
				                                                   antennaSubUnitData, 
				                                                   0,
				                                                   8);
		
		// The tilt stored in the object comes from a second conversion of the same string, this
		// time with an empty attribute name.
		final AntennaUnitData antennaUnitData = new AntennaUnitData(antennaSubUnitData, antennaUnitId, AntennaSystemConfigurationParserHelper.convertIntegerAttribute("",mechanicalAntennaTilt));		
		logger.traceReturn(THIS_CLASS, "parseAntennaUnitData()");
		return antennaUnitData;
	}

	/**
	 * Builds AntennaSubUnitData from the sub-unit id, its minimum and maximum total tilt and its
	 * AuPort children.
	 */
	private AntennaSubUnitData parseAntennaSubUnitData(final XMLElement xmlElement) throws IOException {
		logger.traceEnter(THIS_CLASS, "parseAntennaSubUnitData()");
		
		AuPortData[] auPortData;
		XMLElement xmlChild;
		String xmlChildType;		
		String antennaSubUnitId = null;
		// Both tilt limits default to "0" as text when their attributes are absent, so the
		// conversion below always gets a string from the default or from the file.
		final String defaultMinTotalTilt = "0";
		final String defaultMaxTotalTilt = "0";
		String minTotalTilt = defaultMinTotalTilt;
		String maxTotalTilt = defaultMaxTotalTilt;
		AttributesImpl attributes = xmlElement.getAttributes();
		
		// The same scan as for antenna units: names are matched ignoring case, the last duplicate
		// wins and unknown attributes are ignored.
		for (int index = 0; index < attributes.getLength(); index++) {		
			if ("antennaSubUnitId".equalsIgnoreCase(attributes.getQName(index))) {
				antennaSubUnitId = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("minTotalTilt".equalsIgnoreCase(attributes.getQName(index))) {
				minTotalTilt = StringHelper.emptyStringToDefault(attributes.getValue(index), defaultMinTotalTilt);
			}
			else if ("maxTotalTilt".equalsIgnoreCase(attributes.getQName(index))) {
				maxTotalTilt = StringHelper.emptyStringToDefault(attributes.getValue(index), defaultMaxTotalTilt);
			}
		}
		
		// Only the sub-unit id is mandatory; the tilt limits always have a value because of their
		// defaults.
		AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.AntennaUnit.AntennaSubUnit.antennaSubUnitId", 
					                                                      antennaSubUnitId);
		
		final List auPortList = new ArrayList();
		final List xmlChildren = xmlElement.getChildren();
		final Iterator xmlChildIter = xmlChildren.iterator();
		
		while (xmlChildIter.hasNext()) {
			xmlChild = (XMLElement)xmlChildIter.next();
			xmlChildType = xmlChild.getType();

			if ("AuPort".equalsIgnoreCase(xmlChildType)) {
				final AuPortData apd = parseAuPortData(xmlChild);
				auPortList.add(apd);
			}
		}
		
		// Unlike the sub-unit array of the parent, this array is always created, so a sub-unit
		// without ports carries an empty array.
		auPortData = new AuPortData[auPortList.size()];
		auPortList.toArray(auPortData);
		
		// Bounds 0 and 8 for AuPort children per sub-unit.
		AntennaSystemConfigurationParserHelper.checkCardinality("CommonAntennaSystem.AntennaUnitGroup.AntennaUnit.AntennaSubUnit.AuPort", 
				                                                   auPortData, 
				                                                   0,
				                                                   8);
		
		// The two tilt limits are converted with the single-argument overload, which is given no
		// attribute path, unlike most conversions in this file.
		final AntennaSubUnitData antennaSubUnitData = new AntennaSubUnitData(auPortData, 
																			 antennaSubUnitId, 
																			 AntennaSystemConfigurationParserHelper.convertIntegerAttribute(minTotalTilt), 
																			 AntennaSystemConfigurationParserHelper.convertIntegerAttribute(maxTotalTilt)
																			 );
				
		logger.traceReturn(THIS_CLASS, "parseAntennaSubUnitData()");
		return antennaSubUnitData;
	}
	
	/**
	 * Builds AuPortData from its one required auPortId attribute; child elements are not read.
	 */
	private AuPortData parseAuPortData(final XMLElement xmlElement) throws IOException {
		logger.traceEnter(THIS_CLASS, "parseAuPortData()");
		
		String auPortId = null;
		AttributesImpl attributes = xmlElement.getAttributes();
		
		for (int index = 0; index < attributes.getLength(); index++) {		
			if ("auPortId".equalsIgnoreCase(attributes.getQName(index))) {
				auPortId = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
		}
		
	    AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.AntennaUnit.AntennaSubUnit.AuPort.auPortId", 
				                                                          auPortId);

	    final AuPortData auPortData = new AuPortData(auPortId);
	    
        logger.traceReturn(THIS_CLASS, "parseAuPortData()");
		return auPortData;
	}
	
	/**
	 * Builds RfBranchData from its attributes and AuPortRef children. Unlike most methods here, it
	 * reads attributes with AttributesImpl.getValue(qName), which matches the qualified name
	 * exactly and returns null when it is absent. RfBranch attribute names are therefore
	 * case-sensitive, while other elements accept any case.
	 */
	private RfBranchData parseRfBranchData(final XMLElement xmlElement) throws IOException, AntennaSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "parseRfBranchData()");
		
		String rfBranchId = null;
    	String rfPortRef = null;
    	String strDlAttenuation = null;
    	String strUlAttenuation = null;
    	String strDlTrafficDelay = null;
    	String strUlTrafficDelay = null;
    	String vswrSupervisionActive;
    	// Fallbacks for the two optional supervision attributes when they are absent.
    	final String defaultVswrSupervisionActive = "NO";
    	String vswrSupervisionSensitivity;
    	final String defaultVswrSupervisionSensitivity = "1"; 

    	AttributesImpl attributes = xmlElement.getAttributes();
        	   	 
    	rfBranchId = StringHelper.emptyStringToNull(attributes.getValue("rfBranchId"));
    	rfPortRef = StringHelper.emptyStringToNull(attributes.getValue("rfPortRef")); 		
    	strDlAttenuation = StringHelper.emptyStringToNull(attributes.getValue("dlAttenuation"));
    	strUlAttenuation = StringHelper.emptyStringToNull(attributes.getValue("ulAttenuation"));
    	// Each traffic delay may be given under either of two attribute names. The first name
    	// listed takes precedence.
    	final String dlTrafficDelay = attributes.getValue("dlTrafficDelay");
    	final String trafficDlDelay = attributes.getValue("trafficDlDelay");
    	// The alternate name is used only when the primary attribute is completely absent.
    	// Example: dlTrafficDelay="" with trafficDlDelay="5" takes the empty primary value through
    	// emptyStringToNull and ignores the 5; with no dlTrafficDelay attribute, the 5 is used.
    	strDlTrafficDelay = (dlTrafficDelay == null) ? StringHelper.emptyStringToNull(trafficDlDelay) : StringHelper.emptyStringToNull(dlTrafficDelay);
    	final String ulTrafficDelay = attributes.getValue("ulTrafficDelay");
    	final String trafficUlDelay = attributes.getValue("trafficUlDelay");
    	strUlTrafficDelay = (ulTrafficDelay == null) ? StringHelper.emptyStringToNull(trafficUlDelay) : StringHelper.emptyStringToNull(ulTrafficDelay);
    	// Defaults of "NO" and "1" replace these values through emptyStringToDefault, so the
    	// conversions at construction always get text.
    	vswrSupervisionActive = StringHelper.emptyStringToDefault(attributes.getValue("vswrSupervisionActive"), defaultVswrSupervisionActive); 		
    	vswrSupervisionSensitivity = StringHelper.emptyStringToDefault(attributes.getValue("vswrSupervisionSensitivity"), defaultVswrSupervisionSensitivity);
    	
    	// All six required values are checked before any conversion, in the order id, port
    	// reference, downlink and uplink attenuation, then downlink and uplink traffic delay.
    	AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.RfBranch.rfBranchId", 
    			                                                          rfBranchId);
    	AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.RfBranch.rfPortRef", 
    			                                                          rfPortRef);   	
    	AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.RfBranch.dlAttenuation", 
    			                                                          strDlAttenuation);
    	AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.RfBranch.ulAttenuation", 
    			                                                          strUlAttenuation);
    	AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.RfBranch.dlTrafficDelay", 
    			                                                          strDlTrafficDelay);
    	AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.RfBranch.ulTrafficDelay", 
						                                                          strUlTrafficDelay);
    	
    	// The four attenuation and delay strings are turned into Integer arrays rather than single
    	// values. Each call gets its attribute path together with the text.
    	final Integer[] dlAttenuationArray = AntennaSystemConfigurationHelper.stringToIntArray("CommonAntennaSystem.AntennaUnitGroup.RfBranch.dlAttenuation", strDlAttenuation);
    	final Integer[] ulAttenuationArray = AntennaSystemConfigurationHelper.stringToIntArray("CommonAntennaSystem.AntennaUnitGroup.RfBranch.ulAttenuation", strUlAttenuation);
    	final Integer[] dlTrafficDelayArray = AntennaSystemConfigurationHelper.stringToIntArray("CommonAntennaSystem.AntennaUnitGroup.RfBranch.dlTrafficDelay", strDlTrafficDelay);
    	final Integer[] ulTrafficDelayArray = AntennaSystemConfigurationHelper.stringToIntArray("CommonAntennaSystem.AntennaUnitGroup.RfBranch.ulTrafficDelay", strUlTrafficDelay);

    	
    	// AuPortRef children are gathered after the attribute checks, so attribute problems are
    	// raised before any problem in a port reference.
    	AuPortRefData[] auPortRefData = getAuPortRefChildren(xmlElement);
    	
    	// Bounds 0 and 4 for AuPortRef children per RF branch.
    	AntennaSystemConfigurationParserHelper.checkCardinality("CommonAntennaSystem.AntennaUnitGroup.RfBranch.AuPortRef", 
				   auPortRefData, 
				   0,
				   4);
    	
        // The shared repository field goes first. Java evaluates the arguments left to right, so
        // vswrSupervisionActive is converted before vswrSupervisionSensitivity.
        final RfBranchData rfBranchData = new RfBranchData(aMoRepository,
        		                                           auPortRefData,
                                                           rfBranchId, 
                                                           rfPortRef, 
                                                           dlAttenuationArray, 
                                                           ulAttenuationArray, 
                                                           dlTrafficDelayArray, 
                                                           ulTrafficDelayArray, 
                                                           AntennaSystemConfigurationParserHelper.convertOptionBoolean("vswrSupervisionActive", vswrSupervisionActive), 
               							       			   AntennaSystemConfigurationParserHelper.convertIntegerAttribute("vswrSupervisionSensitivity", vswrSupervisionSensitivity)
        	   											   );
    	
    	logger.traceReturn(THIS_CLASS, "parseRfBranchData()");
		return rfBranchData;
	}

	/**
	 * Parses every AuPortRef child in document order into an array that is never null, empty when
	 * there are none; other child types are skipped.
	 */
	private AuPortRefData[] getAuPortRefChildren(final XMLElement xmlElement) throws IOException {

		final List auPortRefList = new ArrayList();
		final List xmlChildren = xmlElement.getChildren();
		final Iterator xmlChildIter = xmlChildren.iterator();
		XMLElement xmlChild;
		String xmlChildType;		
		
		while (xmlChildIter.hasNext()) {
			xmlChild = (XMLElement)xmlChildIter.next();
			xmlChildType = xmlChild.getType();

			if ("AuPortRef".equalsIgnoreCase(xmlChildType)) {
				final AuPortRefData aprd = parseAuPortRefData(xmlChild);
				auPortRefList.add(aprd);
			}
		}
		
		final AuPortRefData[] auPortRefData = new AuPortRefData[auPortRefList.size()];
		auPortRefList.toArray(auPortRefData);

		return auPortRefData;
	}
	

	/**
	 * Builds AntennaNearUnitData from its attributes and its RetSubUnit or TmaSubUnit children,
	 * after checking that both child kinds are not present together.
	 */
	private AntennaNearUnitData parseAntennaNearUnitData(
			final XMLElement xmlElement) throws IOException, AntennaSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "parseAntennaNearUnitData()");
		
		String antennaNearUnitId = null; 
		String rfPortRef = null; 
		// IUANT is the only anuType that convertAnuType accepts, so an element that omits the
		// attribute passes that check.
		final String defaultAnuType = "IUANT";
		String strAnuType = defaultAnuType;
		String iuantDeviceType = null;
		String uniqueId = null;  
		
        final AttributesImpl attributes = xmlElement.getAttributes();

		// Names are matched ignoring case and later duplicates overwrite earlier ones. uniqueId is
		// read but never checked, so it may stay null.
		for (int index = 0; index < attributes.getLength(); index++) {	
			if ("antennaNearUnitId".equalsIgnoreCase(attributes.getQName(index))) {
				antennaNearUnitId = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("rfPortRef".equalsIgnoreCase(attributes.getQName(index))) {
				rfPortRef = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("anuType".equalsIgnoreCase(attributes.getQName(index))) {
				strAnuType = StringHelper.emptyStringToDefault(attributes.getValue(index), defaultAnuType);
			}
			else if ("iuantDeviceType".equalsIgnoreCase(attributes.getQName(index))) {
				iuantDeviceType = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("uniqueId".equalsIgnoreCase(attributes.getQName(index))) {
				uniqueId = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
		}
		
		// Three attributes are required: the unit id, the RF port reference and the device type.
		// anuType is not checked here because it has a default.
		AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.AntennaNearUnit.antennaNearUnitId", 
				                                                          antennaNearUnitId);
		AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.AntennaNearUnit.rfPortRef", 
				                                                          rfPortRef);
		AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.AntennaNearUnit.iuantDeviceType", 
				                                                          iuantDeviceType);

		// An anuType other than IUANT makes convertAnuType throw IOException, so this happens
		// before any child is parsed.
		final Integer anuType = convertAnuType(strAnuType);
		final Integer intIuantDeviceType = AntennaSystemConfigurationParserHelper.convertIntegerAttribute("CommonAntennaSystem.AntennaUnitGroup.AntennaNearUnit.iuantDeviceType", iuantDeviceType);
		// Empty lists that getRetAndTmaChildren fills in document order; they are turned into
		// arrays that are never null.
		final List tmaSubUnitList = new ArrayList(); 
		final List retSubUnitList = new ArrayList(); 
		getRetAndTmaChildren(xmlElement, tmaSubUnitList, retSubUnitList);
		
		final RetSubUnitData[] retSubUnitData = new RetSubUnitData[retSubUnitList.size()];
		retSubUnitList.toArray(retSubUnitData);
		final TmaSubUnitData[] tmaSubUnitData = new TmaSubUnitData[tmaSubUnitList.size()];
		tmaSubUnitList.toArray(tmaSubUnitData);
		
		// The exclusivity check runs before the count checks, so a unit with one RET child and one
		// TMA child fails with this IOException even though both counts are within bounds.
		checkRetTma(retSubUnitData, tmaSubUnitData);
		
		// Bounds 0 and 8 for RetSubUnit and 0 and 4 for TmaSubUnit.
		AntennaSystemConfigurationParserHelper.checkCardinality("CommonAntennaSystem.AntennaUnitGroup.AntennaNearUnit.RetSubUnit",
                                                                   retSubUnitData, 
                                                                   0,
                                                                   8);
		AntennaSystemConfigurationParserHelper.checkCardinality("CommonAntennaSystem.AntennaUnitGroup.AntennaNearUnit.TmaSubUnit",
                                                                   tmaSubUnitData, 
                                                                   0,
                                                                   4);
		
		// The repository field is passed along with the TMA array before the RET array, which is
		// the reverse of how they were built above.
		final AntennaNearUnitData antennaNearUnitData = new AntennaNearUnitData(aMoRepository,
				                                                                tmaSubUnitData, retSubUnitData, 
        		                                                                antennaNearUnitId, rfPortRef, anuType, 
        		                                                                intIuantDeviceType, uniqueId);

		logger.traceReturn(THIS_CLASS, "parseAntennaNearUnitData()");
		return antennaNearUnitData;
	}

	/**
	 * Fills the two lists passed in rather than returning new ones: each RetSubUnit child goes to
	 * the RET list and each TmaSubUnit child to the TMA list, both matched ignoring case. Other
	 * children are skipped.
	 */
	private void getRetAndTmaChildren(final XMLElement xmlElement, final List tmaSubUnitList, final List retSubUnitList) throws IOException, AntennaSystemConfigurationFailedException {
		
		final List xmlChildren = xmlElement.getChildren();
		final Iterator xmlChildIter = xmlChildren.iterator();
		XMLElement xmlChild;
		String xmlChildType;
		
		while (xmlChildIter.hasNext()) {
			xmlChild = (XMLElement)xmlChildIter.next();
			xmlChildType = xmlChild.getType();
			
			if ("RetSubUnit".equalsIgnoreCase(xmlChildType)) {
				final RetSubUnitData rsud = parseRetSubUnitData(xmlChild);
				retSubUnitList.add(rsud);
			}
			else if ("TmaSubUnit".equalsIgnoreCase(xmlChildType)) {
				final TmaSubUnitData tsud = parseTmaSubUnitData(xmlChild); 
				tmaSubUnitList.add(tsud);
			}
		}
	}

	/**
	 * Throws only when both arrays are non-null and non-empty. Example: 2 RET and 0 TMA passes, 0
	 * and 0 passes, 1 and 1 throws. Null arrays also pass.
	 */
	private void checkRetTma(final RetSubUnitData[] ret, final TmaSubUnitData[] tma) throws IOException {
		if ((ret != null) && (ret.length > 0) && (tma != null) && (tma.length > 0)) {
			throw new IOException("Invalid XML file: Only one of either RetSubUnit and TmaSubUnit can exist.");
		}
		else {
			return;
		}
	}

	/**
	 * Maps the anuType text to a number: "IUANT" in any case, such as "iuant", gives 0. Any other
	 * string, for example "ABC", throws IOException, so the method never returns null.
	 */
	private Integer convertAnuType(final String strAnuType) throws IOException {
		Integer result = null;
		
		if ("IUANT".equalsIgnoreCase(strAnuType)) {
			result = new Integer(0);
		}
		else {
			throw new IOException("Invalid XML file: CommonAntennaSystem.AntennaUnitGroup.AntennaNearUnit.anuType is not a correct value.");
		}
		
		return result;
	}
	
	/**
	 * Builds RetSubUnitData from the id, the antenna sub-unit reference, the electrical tilt and
	 * the configuration file name; child elements are not read.
	 */
	private RetSubUnitData parseRetSubUnitData(
			final XMLElement xmlElement) throws IOException, AntennaSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "parseRetSubUnitData()");
		
	    String retSubUnitId = null; 
	    String antennaSubUnitRef = null;
		// Tilt defaults to "0" as text, and the configuration file defaults to an empty string
		// when its attribute is absent.
		final String defaultElecricalAntennaTilt = "0";
	    String elecricalAntennaTilt = defaultElecricalAntennaTilt;
	    final String defaultAntennaConfigurationFile = "";
	    String antennaConfigurationFile = defaultAntennaConfigurationFile;

		final AttributesImpl attributes = xmlElement.getAttributes();

		// The scan matches attribute names ignoring case, and the last duplicate wins.
		for (int index = 0; index < attributes.getLength(); index++) {		
			if ("retSubUnitId".equalsIgnoreCase(attributes.getQName(index))) {
				
				retSubUnitId = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("antennaSubUnitRef".equalsIgnoreCase(attributes.getQName(index))) {
				antennaSubUnitRef = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("electricalAntennaTilt".equalsIgnoreCase(attributes.getQName(index))) {
				elecricalAntennaTilt = StringHelper.emptyStringToDefault(attributes.getValue(index), defaultElecricalAntennaTilt);
			}
			else if ("antennaConfigurationFile".equalsIgnoreCase(attributes.getQName(index))) {
				antennaConfigurationFile = StringHelper.emptyStringToDefault(attributes.getValue(index), defaultAntennaConfigurationFile);
			}
		}

		// The id and the sub-unit reference are required; the tilt and the file name always hold
		// at least their defaults.
		AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.AntennaNearUnit.RetSubUnit.retSubUnitId", retSubUnitId);
		AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.AntennaNearUnit.RetSubUnit.antennaSubUnitRef", antennaSubUnitRef);
		// Only the tilt is converted; the configuration file name is passed to the constructor as
		// text.
		final Integer intElecricalAntennaTilt = AntennaSystemConfigurationParserHelper.convertIntegerAttribute("CommonAntennaSystem.AntennaUnitGroup.AntennaNearUnit.RetSubUnit.electricalAntennaTilt", elecricalAntennaTilt);
		
		final RetSubUnitData retSubUnitData = new RetSubUnitData(retSubUnitId, antennaSubUnitRef, intElecricalAntennaTilt, antennaConfigurationFile);
		
	    logger.traceReturn(THIS_CLASS, "parseRetSubUnitData()");
		return retSubUnitData;
	}
	
	/**
	 * Builds TmaSubUnitData from six attributes. Only the id and the RF branch reference are
	 * required; the other four have no defaults.
	 */
	private TmaSubUnitData parseTmaSubUnitData(
			final XMLElement xmlElement) throws IOException {
		
		logger.traceEnter(THIS_CLASS, "parseTmaSubUnitData()");
		
	    String tmaSubUnitId = null; 
	    String rfBranchRef = null; 
	    String dlAttenuation = null; 
	    String dlTrafficDelay = null; 
	    String ulTrafficDelay = null; 
	    String tmaType = null; 
	    
		final AttributesImpl attributes = xmlElement.getAttributes();

		// Names are matched ignoring case, and later duplicates overwrite earlier ones.
		for (int index = 0; index < attributes.getLength(); index++) {		
			if ("tmaSubUnitId".equalsIgnoreCase(attributes.getQName(index))) {
				tmaSubUnitId = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("rfBranchRef".equalsIgnoreCase(attributes.getQName(index))) {
				rfBranchRef = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("dlAttenuation".equalsIgnoreCase(attributes.getQName(index))) {
				dlAttenuation = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("dlTrafficDelay".equalsIgnoreCase(attributes.getQName(index))) {
				dlTrafficDelay = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("ulTrafficDelay".equalsIgnoreCase(attributes.getQName(index))) {
				ulTrafficDelay = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("tmaType".equalsIgnoreCase(attributes.getQName(index))) {
				tmaType = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
		}

		AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.AntennaNearUnit.TmaSubUnit.tmaSubUnitId", tmaSubUnitId);
		AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.AntennaNearUnit.TmaSubUnit.rfBranchRef", rfBranchRef);

        // The four numeric attributes are converted even when absent, in which case null is what
        // the conversion receives.
        final Integer intDlAttenuation = AntennaSystemConfigurationParserHelper.convertIntegerAttribute("CommonAntennaSystem.AntennaUnitGroup.AntennaNearUnit.TmaSubUnit.dlAttenuation", dlAttenuation);
		final Integer intDlTrafficDelay = AntennaSystemConfigurationParserHelper.convertIntegerAttribute("CommonAntennaSystem.AntennaUnitGroup.AntennaNearUnit.TmaSubUnit.dlTrafficDelay", dlTrafficDelay);
		final Integer intUlTrafficDelay = AntennaSystemConfigurationParserHelper.convertIntegerAttribute("CommonAntennaSystem.AntennaUnitGroup.AntennaNearUnit.TmaSubUnit.ulTrafficDelay", ulTrafficDelay);
		final Integer intTmaType = AntennaSystemConfigurationParserHelper.convertIntegerAttribute("CommonAntennaSystem.AntennaUnitGroup.AntennaNearUnit.TmaSubUnit.tmaType", tmaType);

		// Argument order for the constructor: id, branch reference, then attenuation, downlink
		// delay, uplink delay and TMA type.
		final TmaSubUnitData retSubUnitData = new TmaSubUnitData(tmaSubUnitId, rfBranchRef, 
				                                                 intDlAttenuation, intDlTrafficDelay, intUlTrafficDelay, intTmaType);
			
        logger.traceReturn(THIS_CLASS, "parseTmaSubUnitData()");
		return retSubUnitData;
	}
	
	/**
	 * Builds AuPortRefData for one AuPortRef child of an RfBranch, using the same auPortId
	 * attribute name as an AuPort.
	 */
	private AuPortRefData parseAuPortRefData(final XMLElement xmlElement) throws IOException {
		logger.traceEnter(THIS_CLASS, "parseAuPortRefData()");
		
    	String auPortId = null;
    	
        final AttributesImpl attributes = xmlElement.getAttributes();
        
        // Only auPortId is looked for; a later duplicate in different case overwrites an earlier
        // one.
        for (int index = 0; index < attributes.getLength(); index++) {		
			if ("auPortId".equalsIgnoreCase(attributes.getQName(index))) {
				auPortId = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
        }

        AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.RfBranch.AuPortRef.auPortId", auPortId);
         
    	final AuPortRefData auPortRefData = new AuPortRefData(auPortId);

        logger.traceReturn(THIS_CLASS, "parseAuPortRefData()");
		return auPortRefData;
	}

	/**
	 * Builds ExternalTmaData from its id, its RF port reference, three YES/NO options and its
	 * ExtTmaConnector children.
	 */
	private ExternalTmaData parseExternalTmaData(
			final XMLElement xmlElement) throws IOException, AntennaSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "parseExternalTmaData()");
		
		String externalTmaId = null;
		String rfPortRef = null;	
		// Each option starts at "NO"; for internalPower and tmaDegradedSupported that default
		// holds only when the attribute is absent.
		final String defaultInternalPower = "NO";
		String internalPower = defaultInternalPower;
		final String defaultTmaDegradedSupporteded = "NO";
		String tmaDegradedSupporteded = defaultTmaDegradedSupporteded;
		final String defaultPowerSupervisionSupported = "NO";
		String powerSupervisionSupported = defaultPowerSupervisionSupported;
		
        final AttributesImpl attributes = xmlElement.getAttributes();
        
        for (int index = 0; index < attributes.getLength(); index++) {		
			if ("externalTmaId".equalsIgnoreCase(attributes.getQName(index))) {
				externalTmaId = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("rfPortRef".equalsIgnoreCase(attributes.getQName(index))) {
				rfPortRef = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("internalPower".equalsIgnoreCase(attributes.getQName(index))) {
				// These two options go through emptyStringToNull, while powerSupervisionSupported
				// below goes through emptyStringToDefault. A value present in the file therefore
				// reaches the boolean conversion by a different route for these two.
				internalPower = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("tmaDegradedSupported".equalsIgnoreCase(attributes.getQName(index))) {
				tmaDegradedSupporteded = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("powerSupervisionSupported".equalsIgnoreCase(attributes.getQName(index))) {
				powerSupervisionSupported = StringHelper.emptyStringToDefault(attributes.getValue(index), defaultPowerSupervisionSupported);
			}
        }
        
		// The id and the RF port reference are required; the three options always reach the
		// conversion below.
		AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.ExternalTMA.externalTmaId", externalTmaId);
		AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.ExternalTMA.rfPortRef", rfPortRef);

        // Connector children are parsed after the attribute checks, so a missing id or port
        // reference is reported before any connector problem.
        final ExtTmaConnectorData[] extTmaConnectorData = getExternalTmaChildren(xmlElement);

        // Bounds 0 and 2 for ExtTmaConnector children.
        AntennaSystemConfigurationParserHelper.checkCardinality("CommonAntennaSystem.AntennaUnitGroup.ExternalTMA.ExtTmaConnector",
																   extTmaConnectorData, 
																   0,
																   2);
		
        // The repository field and the connector array come first. The three options are converted
        // left to right in the order internalPower, tmaDegradedSupported,
        // powerSupervisionSupported.
        final ExternalTmaData externalTmaData = new ExternalTmaData(aMoRepository,extTmaConnectorData, externalTmaId, rfPortRef, 
        		                                               AntennaSystemConfigurationParserHelper.convertOptionBoolean("internalPower", internalPower), 
                                                               AntennaSystemConfigurationParserHelper.convertOptionBoolean("tmaDegradedSupported", tmaDegradedSupporteded), 
        		                                               AntennaSystemConfigurationParserHelper.convertOptionBoolean("powerSupervisionSupported", powerSupervisionSupported)
        		                                               );
		
        logger.traceReturn(THIS_CLASS, "parseExternalTmaData()");
		return externalTmaData;
	}

	/**
	 * Parses every ExtTmaConnector child in document order into an array that is never null, empty
	 * when there are none; other child types are skipped.
	 */
	private ExtTmaConnectorData[] getExternalTmaChildren(
			final XMLElement xmlElement) throws IOException {
		final List extTmaConnectorList = new ArrayList();
		final List xmlChildren = xmlElement.getChildren();
		final Iterator xmlChildIter = xmlChildren.iterator();
		XMLElement xmlChild;
		String xmlChildType;		
		
		while (xmlChildIter.hasNext()) {
			xmlChild = (XMLElement)xmlChildIter.next();
			xmlChildType = xmlChild.getType();

			if ("ExtTmaConnector".equalsIgnoreCase(xmlChildType)) {
				final ExtTmaConnectorData etcd = parseExtTmaConnectorData(xmlChild);
				extTmaConnectorList.add(etcd);
			}
		}
		
		final ExtTmaConnectorData[] extTmaConnectorData = new ExtTmaConnectorData[extTmaConnectorList.size()];
		extTmaConnectorList.toArray(extTmaConnectorData);
		return extTmaConnectorData;
	}

	/**
	 * Builds ExtTmaConnectorData from five attributes, of which only the connector id is required.
	 */
	private ExtTmaConnectorData parseExtTmaConnectorData(final XMLElement xmlElement) throws IOException {
		logger.traceEnter(THIS_CLASS, "parseExtTmaConnectorData()");
		
		String extTmaConnectorId = null;
		String dlAttenuation = null;
		String ulGain = null;
		String dlTrafficDelay = null;
		String ulTrafficDelay = null;
		
        final AttributesImpl attributes = xmlElement.getAttributes();
        
        for (int index = 0; index < attributes.getLength(); index++) {		
			if ("extTmaConnectorId".equalsIgnoreCase(attributes.getQName(index))) {
				extTmaConnectorId = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("dlAttenuation".equalsIgnoreCase(attributes.getQName(index))) {
				dlAttenuation = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("ulGain".equalsIgnoreCase(attributes.getQName(index))) {
				ulGain = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("dlTrafficDelay".equalsIgnoreCase(attributes.getQName(index))) {
				dlTrafficDelay = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("ulTrafficDelay".equalsIgnoreCase(attributes.getQName(index))) {
				ulTrafficDelay = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
        }

		AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.ExternalTMA.ExtTmaConnector.extTmaConnectorId", extTmaConnectorId);

        // The four numeric values are converted even when absent, in which case null is what each
        // conversion receives.
        final Integer intDlAttenuation = AntennaSystemConfigurationParserHelper.convertIntegerAttribute("CommonAntennaSystem.AntennaUnitGroup.ExternalTMA.ExtTmaConnector.dlAttenuation", dlAttenuation);
		final Integer intUlGain = AntennaSystemConfigurationParserHelper.convertIntegerAttribute("CommonAntennaSystem.AntennaUnitGroup.ExternalTMA.ExtTmaConnector.ulGain", ulGain);
		final Integer intDlTrafficDelay = AntennaSystemConfigurationParserHelper.convertIntegerAttribute("CommonAntennaSystem.AntennaUnitGroup.ExternalTMA.ExtTmaConnector.dlTrafficDelay", dlTrafficDelay);
		final Integer intUlTrafficDelay = AntennaSystemConfigurationParserHelper.convertIntegerAttribute("CommonAntennaSystem.AntennaUnitGroup.ExternalTMA.ExtTmaConnector.ulTrafficDelay", ulTrafficDelay);

		final ExtTmaConnectorData extTmaConnectorData = new ExtTmaConnectorData(extTmaConnectorId, intDlAttenuation, intUlGain, intDlTrafficDelay, intUlTrafficDelay);

        logger.traceReturn(THIS_CLASS, "parseExtTmaConnectorData()");
		return extTmaConnectorData;
	}

	/**
	 * Returns one entry for each transceiverId attribute found on a TransceiverRef child, in
	 * document order. A TransceiverRef without that attribute adds nothing, and one that carries
	 * it twice in different case adds two entries.
	 */
	private String[] getTransceiverRefChildren(final XMLElement xmlElement) throws IOException {
		final List transceiverRefList = new ArrayList();
		final List xmlChildren = xmlElement.getChildren();
		final Iterator xmlChildIter = xmlChildren.iterator();
		XMLElement xmlChild;
		String xmlChildType;		
		
		while (xmlChildIter.hasNext()) {
			xmlChild = (XMLElement)xmlChildIter.next();
			xmlChildType = xmlChild.getType();

			if ("TransceiverRef".equalsIgnoreCase(xmlChildType)) {
        	    final AttributesImpl attributes = xmlChild.getAttributes();
        	    
				for (int index = 0; index < attributes.getLength(); index++) {		
					if ("transceiverId".equalsIgnoreCase(attributes.getQName(index))) {
						// Each value is added after emptyStringToNull without a required-value
						// check, so the array may hold whatever that helper returns for an empty
						// value.
						final String transceiverRef = StringHelper.emptyStringToNull(attributes.getValue(index));
						transceiverRefList.add(transceiverRef);
					}
				}
			}
		}
		
		final String[] transceiverRefArray = new String[transceiverRefList.size()];
		transceiverRefList.toArray(transceiverRefArray);
		return transceiverRefArray;
	}

	/**
	 * Builds MulticastAntennaBranchData from its id and the transceiver references collected from
	 * its TransceiverRef children.
	 */
	private MulticastAntennaBranchData parseMulitcastAntennaBranchData(final XMLElement xmlElement) throws IOException, AntennaSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "parseMulitcastAntennaBranchData()");
		
    	String multicastAntennaBranchId = null;
    	
    	final AttributesImpl attributes = xmlElement.getAttributes();
        
    	// Read with exact-case getValue, like the RfBranch attributes, so only the name
    	// multicastAntennaBranchId spelled exactly this way is found.
    	multicastAntennaBranchId = StringHelper.emptyStringToNull(attributes.getValue("multicastAntennaBranchId"));
        // References are collected before the id check; collecting them performs no checks, so the
        // id check still comes before the count check.
        final String[] transceiverRef = getTransceiverRefChildren(xmlElement);
        
        AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.MulticastAntennaBranch.multicastAntennaBranchId", multicastAntennaBranchId);

        // Bounds 0 and 8 for transceiver references, counted over entries rather than over
        // TransceiverRef elements.
        AntennaSystemConfigurationParserHelper.checkCardinality("CommonAntennaSystem.AntennaUnitGroup.MulticastAntennaBranch.TransceiverRef", 
				                                                  transceiverRef, 
				                                                  0,
				                                                  8);
        
	    final MulticastAntennaBranchData multicastAntennaBranchData = new MulticastAntennaBranchData(multicastAntennaBranchId, transceiverRef);

        logger.traceReturn(THIS_CLASS, "parseMulitcastAntennaBranchData()");
		return multicastAntennaBranchData;
    }

	/**
	 * Builds TmfConfigurationData from eleven attributes: an id, three required numbers, two
	 * optional numbers and five YES/NO flags. Child elements are not read.
	 */
	private TmfConfigurationData parseTmfConfigurationData(final XMLElement xmlElement) throws IOException, AntennaSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "parseTmfConfigurationData()");
		
    	String tmfConfigurationId = null;
    	String operatingBand = null;      		
    	String operatingMode = null;     		
    	String channelNumber1 = null;
    	// Optional values start at their defaults as text, "0" for the numbers and "NO" for all
    	// flags except dcToRetBlocked.
    	final String defaultChannelNumber2 = "0"; 
    	String channelNumber2 = defaultChannelNumber2;
    	final String defaultFrequencyDistance = "0";
    	String frequencyDistance = defaultFrequencyDistance;
    	final String defaultAntBtoRbsB = "NO"; 
    	String antBtoRbsB = defaultAntBtoRbsB;
    	final String defaultDcMonitoringRbsA = "NO";
    	String dcMonitoringRbsA = defaultDcMonitoringRbsA;
    	// dcToRetBlocked is the only flag here whose default is YES.
    	final String defaultDcToRetBlocked = "YES";  	
    	String dcToRetBlocked = defaultDcToRetBlocked;
    	final String defaultDcMonitoringAntA = "NO"; 	  
    	String dcMonitoringAntA = defaultDcMonitoringAntA;
    	final String defaultDcMonitoringAntB = "NO";
    	String dcMonitoringAntB = defaultDcMonitoringAntB;
    	
 	    final AttributesImpl attributes = xmlElement.getAttributes();
	    
		// Names are matched ignoring case; a later duplicate overwrites an earlier one, and
		// unknown attributes are ignored.
		for (int index = 0; index < attributes.getLength(); index++) {		
			if ("tmfConfigurationId".equalsIgnoreCase(attributes.getQName(index))) {
				tmfConfigurationId = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("operatingBand".equalsIgnoreCase(attributes.getQName(index))) {
				operatingBand = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("operatingMode".equalsIgnoreCase(attributes.getQName(index))) {
				operatingMode = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("channelNumber1".equalsIgnoreCase(attributes.getQName(index))) {
				channelNumber1 = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
			else if ("channelNumber2".equalsIgnoreCase(attributes.getQName(index))) {
				channelNumber2 = StringHelper.emptyStringToDefault(attributes.getValue(index),defaultChannelNumber2);
			}
			else if ("frequencyDistance".equalsIgnoreCase(attributes.getQName(index))) {
				frequencyDistance = StringHelper.emptyStringToDefault(attributes.getValue(index),defaultFrequencyDistance);
			}
			else if ("antBtoRbsB".equalsIgnoreCase(attributes.getQName(index))) {
				antBtoRbsB = StringHelper.emptyStringToDefault(attributes.getValue(index),defaultAntBtoRbsB);
			}
			else if ("dcMonitoringRbsA".equalsIgnoreCase(attributes.getQName(index))) {
				dcMonitoringRbsA = StringHelper.emptyStringToDefault(attributes.getValue(index),defaultDcMonitoringRbsA);
			}
			else if ("dcToRetBlocked".equalsIgnoreCase(attributes.getQName(index))) {
				dcToRetBlocked = StringHelper.emptyStringToDefault(attributes.getValue(index),defaultDcToRetBlocked);
			}
			else if ("dcMonitoringAntA".equalsIgnoreCase(attributes.getQName(index))) {
				dcMonitoringAntA = StringHelper.emptyStringToDefault(attributes.getValue(index),defaultDcMonitoringAntA);
			}
			else if ("dcMonitoringAntB".equalsIgnoreCase(attributes.getQName(index))) {
				dcMonitoringAntB = StringHelper.emptyStringToDefault(attributes.getValue(index),defaultDcMonitoringAntB);
			}
		}
		
        // Id, band, mode and first channel number are required, and they are checked in that order
        // before any conversion.
        AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.TmfConfiguration.tmfConfigurationId", tmfConfigurationId);
        AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.TmfConfiguration.operatingBand", operatingBand);
        AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.TmfConfiguration.operatingMode", operatingMode);
        AntennaSystemConfigurationParserHelper.checkMandatoryAttribute("CommonAntennaSystem.AntennaUnitGroup.TmfConfiguration.channelNumber1", channelNumber1);
        
        // Numbers are converted before flags, in the order band, mode, channel 1, channel 2,
        // frequency distance, so the first failing value in that order is the one raised.
        final Integer intOperatingBand = AntennaSystemConfigurationParserHelper.convertIntegerAttribute("CommonAntennaSystem.AntennaUnitGroup.TmfConfiguration.operatingBand", operatingBand);
        final Integer intOperatingMode = AntennaSystemConfigurationParserHelper.convertIntegerAttribute("CommonAntennaSystem.AntennaUnitGroup.TmfConfiguration.operatingMode", operatingMode);
        final Integer intChannelNumber1 = AntennaSystemConfigurationParserHelper.convertIntegerAttribute("CommonAntennaSystem.AntennaUnitGroup.TmfConfiguration.channelNumber1", channelNumber1);
        final Integer intChannelNumber2 = AntennaSystemConfigurationParserHelper.convertIntegerAttribute("CommonAntennaSystem.AntennaUnitGroup.TmfConfiguration.channelNumber2", channelNumber2);
        final Integer intFrequencyDistance = AntennaSystemConfigurationParserHelper.convertIntegerAttribute("CommonAntennaSystem.AntennaUnitGroup.TmfConfiguration.frequencyDistance", frequencyDistance);
        // Each flag is converted under its bare attribute name rather than the full path used for
        // the numbers.
        final Boolean boolAntBtoRbsB = AntennaSystemConfigurationParserHelper.convertOptionBoolean("antBtoRbsB", antBtoRbsB); 
        final Boolean boolDcMonitoringRbsA = AntennaSystemConfigurationParserHelper.convertOptionBoolean("dcMonitoringRbsA", dcMonitoringRbsA); 
        final Boolean boolDcToRetBlocked = AntennaSystemConfigurationParserHelper.convertOptionBoolean("dcToRetBlocked", dcToRetBlocked); 
        final Boolean boolDcMonitoringAntA = AntennaSystemConfigurationParserHelper.convertOptionBoolean("dcMonitoringAntA", dcMonitoringAntA); 
        final Boolean boolDcMonitoringAntB = AntennaSystemConfigurationParserHelper.convertOptionBoolean("dcMonitoringAntB", dcMonitoringAntB); 
	    // The constructor takes the id, then the five numbers, then the five flags, in the same
	    // order as the conversions above.
	    final TmfConfigurationData tmfConfigurationData = new TmfConfigurationData(tmfConfigurationId, 
	    																		   intOperatingBand, 
	    																		   intOperatingMode, 
	    																		   intChannelNumber1, 
	    																		   intChannelNumber2, 
	    																		   intFrequencyDistance, 
	    																		   boolAntBtoRbsB, 
	    																		   boolDcMonitoringRbsA, 
	    		                                                                   boolDcToRetBlocked, 
	    																		   boolDcMonitoringAntA, 
	    																		   boolDcMonitoringAntB);

        logger.traceReturn(THIS_CLASS, "parseTmfConfigurationData()");
		return tmfConfigurationData;
    }

        	   
    
}

/*
 * Reads one support-system XML file into a SupportSystemData object. parseSupportSystemXmlFile
 * splits the path into directory and file name, asks the injected ParserFactory for the parsed
 * elements, and walks them in document order. A Format element sets the instance field xmlVersion.
 * A CommonSupportSystem element is built into the main data object by parseSupportSystemData and
 * the smaller element parsers it calls. Each SectorEquipment element then appends radio equipment
 * to that object. Every later step reads xmlVersion to decide which attributes are accepted, which
 * are mandatory and which constructor overload is used, so Format has to come before the elements
 * it governs.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.helpers.AttributesImpl;

import se.elnolia.crbs.common.ParserHelper;
import se.elnolia.crbs.common.StringHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.xml.ParserFactory;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

/**
 * One instance keeps the parsed format version in a field between calls, so parses that share an
 * instance also share that version until a new Format element overwrites it.
 */
public class SupportSystemDataFinder {
	/**
	 * Set to 1, 2 or 3 from the Format element's revision. It stays 0 until a Format element is
	 * read, and every check below compares with > 1 or > 2, so elements parsed while it is 0
	 * follow the version-1 rules.
	 */
	private int xmlVersion = 0;
	/**
	 * Supplies the parser for each file. Marked transient, so Java serialization of this object
	 * leaves it out.
	 */
	private final transient ParserFactory parserFactory;

	/**
	 * Used as the logger name and as the class argument of every trace call in this class.
	 */
	private static final Class THIS_CLASS;

	static {
		// Resolved by name while the class is being initialised. If the lookup fails, loadClass
		// raises NoClassDefFoundError and the class cannot be initialised.
		THIS_CLASS = loadClass("se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.SupportSystemDataFinder");
	}

	/**
	 * Must stay below the static block: static initialisers run in textual order, and getName
	 * needs THIS_CLASS to be set already.
	 */
	private final static AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());


	/**
	 * Nothing is parsed here. xmlVersion starts at 0 until a file with a Format element is parsed.
	 */
	public SupportSystemDataFinder(final ParserFactory parserFactory){
		this.parserFactory = parserFactory;
	}
	/**
	 * This method extracts the file name from a path.
	 *
	 * @param filePath
	 *            This is the file path to extract from, e.g. /project/topo.xml
	 * @return This is the file name, e.g. topo.xml
	 */
	protected String extractFileNameFromFilePath(final String filePath) {
		// Splits only on the platform separator (for example '\' on Windows). When no separator is
		// found, lastIndexOf gives -1, the start index becomes 0 and the whole input is returned
		// as the file name.
		return filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
	}

	/**
	 * This method extracts the directory from a path.
	 *
	 * @param filePath
	 *            This is the file path to extract from, e.g. /project/topo.xml
	 * @return This is the directory path, e.g. /project/
	 */
	protected String extractFileDirFromFilePath(final String filePath) {
		// The trailing separator is kept, so directory plus file name rebuilds the input. With no
		// separator the end index is -1 + 1 = 0 and the result is the empty string.
		return filePath.substring(0, filePath.lastIndexOf(File.separatorChar)
				+ 1);
	}

	/**
	 * Parses a whole file and returns the object built from its CommonSupportSystem element, with
	 * radio equipment from any SectorEquipment elements appended. Throws IOException when the
	 * version rules are broken or no CommonSupportSystem element is present.
	 */
	public SupportSystemData parseSupportSystemXmlFile(final String filePath)
			throws IOException {

		// Stays null until a CommonSupportSystem element is seen. A second CommonSupportSystem
		// replaces the object built from the first.
		SupportSystemData supportSystemData = null;

		final String fileDir = extractFileDirFromFilePath(filePath);
		final String fileName = extractFileNameFromFilePath(filePath);

		// Element types in this list are matched ignoring case. Nested content is reached later by
		// the helper parsers through getChildren.
		final List<?> xmlElements = parserFactory.createParser(fileName, fileDir).getXMLelements();

		// Unchecked cast: every entry is treated as an XMLElement, so an entry of any other type
		// would raise ClassCastException inside the loop.
		for (final XMLElement element : (List<XMLElement>) xmlElements) {
			if ("Format".equalsIgnoreCase(element.getType())) {
				// Sets the field as a side effect before any later element is parsed. For example,
				// revision "K" gives version 2 and revision "AB" gives version 3.
				setXmlVersion(parseFormatData(element));
				if (xmlVersion == 3) {
					logger.traceDebug(THIS_CLASS,
							"parseSupportSystemXmlFile() -> XmlVersion = 3");
				} else if (xmlVersion == 0) {
					throw new IOException("Invalid XML file: Unknown revision ");
				}
			}
			// Built with whatever xmlVersion holds at this point, so a Format element placed after
			// this one does not change how it is parsed.
			if ("CommonSupportSystem".equalsIgnoreCase(element.getType())) {
				supportSystemData = parseSupportSystemData(element);
			}
			// Appends to the object built so far, so a SectorEquipment element is expected to
			// follow CommonSupportSystem in the file.
			if ("SectorEquipment".equalsIgnoreCase(element.getType())) {
				supportSystemData = parseAndAppendSupportSystemData(
						supportSystemData, element);
			}
		}

		// Also reached when the element list is empty.
		if (supportSystemData == null) {
			throw new IOException(
					"Invalid XML file: CommonSupportSystem is missing.");
		}

		return supportSystemData;
	}

	/**
	 * Compares the revision's revValue with the values of "J" (74) and "Z" (90). Single letters A
	 * to J give version 1 and K to Z give version 2. Any two-letter revision, such as "AA"
	 * (65*90+65 = 5915), is above 90 and gives version 3.
	 */
	private void setXmlVersion(final String revision) {
		final int revValue = revValue(revision);

		if (revValue <= revValue("J")) {
			xmlVersion = 1;
		} else if (revValue > revValue("J") && revValue <= revValue("Z")) {
			xmlVersion = 2;
		} else if (revValue > revValue("Z")) {
			xmlVersion = 3;
		}
	}

	/**
	 * Treats the upper-cased string as base-90 digits, using each character's code as the digit.
	 * For example, "b" becomes 'B' = 66, and "AB" becomes 65*90+66 = 5916. Lower- and upper-case
	 * revisions score the same. From five characters on, the product can pass the int range and
	 * wrap around.
	 */
	private int revValue(final String revStr) {
		int revValue = 0;
		for (int i = 0; i < revStr.length(); i++) {
			revValue = revValue * 90 + revStr.toUpperCase().charAt(i);
		}
		return revValue;
	}

	/**
	 * Collect the file format version from element.
	 *
	 * @param element
	 *            , the XML element to parse
	 * @return version of file format
	 */
	private static String parseFormatData(final XMLElement element) {
		// Static, and independent of xmlVersion, because it only reads the Format element's own
		// attributes.
		logger.traceEnter(THIS_CLASS, "parseFormatData()");

		String revision = null;

		final AttributesImpl attributes = element.getAttributes();
		for (int index = 0; index < attributes.getLength(); index++) {
			// The name is matched ignoring case. If the revision attribute appears more than once,
			// the last value wins. Without it the method returns null.
			if ("revision".equalsIgnoreCase(attributes.getQName(index))) {
				revision = StringHelper.emptyStringToNull(attributes
						.getValue(index));
			}
		}

		logger.traceReturn(THIS_CLASS, "parseFormatData()");
		return revision;
	}

	/**
	 * Parsing supportsystem data.
	 * 
	 * @param element
	 *            , the XML element to parse
	 * 
	 * @return supportsystem data object
	 * @throws IOException
	 *             if parsing fails.
	 */
	private SupportSystemData parseSupportSystemData(final XMLElement element)
			throws IOException {
		logger.traceEnter(THIS_CLASS, "parseSupportSystemData()");

		// Default attribute values
		String climateSystem = "STANDARD";
		String climateRegulationSystem = "NOT_APPLICABLE";
		String climateControlMode = "NORMAL";
		String supportSystemControl = "true";
		String cabinetType = "RBS6201";
		// We set default value during parsing.
		String noOfExternalNodes = null;
		boolean smokeDetector = false;

		// Keeps only the last PowerSystem child. Every PowerSystem child is also collected in
		// multiplePowerSystemdatas for the multi-cabinet data.
		PowerSystemData powerSystemData = null;
		HwUnitData[] hwUnitData = null;
		PlugInUnitData [] plugInUnitData = null;
		ExternalNodeData[] externalNodeData = null;
		CabinetData[] cabinetData = null;
		EcBusData[] ecBusData = null;
		PowerSystemData[] multiplePowerSystemData = null;
		ClimateSystemData[] climateSystemData = null;
		EcPortConnectionData[] ecPortConnectionData = null;
		ExternalAlarmsData[] externalAlarmsData = null;

		final AttributesImpl attributes = element.getAttributes();
		// Attribute names in this element are matched ignoring case, while most child parsers
		// below use exact equals.
		for (int index = 0; index < attributes.getLength(); index++) {

			if ("climateControlMode"
					.equalsIgnoreCase(attributes.getQName(index))) {
				climateControlMode = StringHelper.emptyStringToDefault(
						attributes.getValue(index),
						"NORMAL");
			}
			if ("climateSystem"
					.equalsIgnoreCase(attributes.getQName(index))) {
				climateSystem = StringHelper.emptyStringToDefault(
						attributes.getValue(index),
						"STANDARD");
			}
			if ("climateRegulationSystem"
					.equalsIgnoreCase(attributes.getQName(index))) {
				climateRegulationSystem = StringHelper.emptyStringToDefault(
						attributes.getValue(index),
						"NOT_APPLICABLE");
			}
			if ("supportSystemControl"
					.equalsIgnoreCase(attributes.getQName(index))) {
				supportSystemControl = StringHelper.emptyStringToDefault(
						attributes.getValue(index),
						"true");
			}

			// Only allowed for XML version <= 1
			if ("noOfExternalNodes".equalsIgnoreCase(attributes.getQName(index))) {
				// Relies on Format having been parsed first. While xmlVersion is still 0, this
				// attribute is accepted.
				if (xmlVersion > 1) {
					throw new IOException("Invalid XML file: "
					+ "noOfExternalNodes" + " should not exbatteryTypeist in this version.");
				}
				noOfExternalNodes = StringHelper.emptyStringToNull(attributes.getValue(index));
			}


			if ("cabinetType"
					.equalsIgnoreCase(attributes.getQName(index))) {
				cabinetType = StringHelper
						.emptyStringToDefault(attributes.getValue(index),
								"RBS6201");
			}

			if ("smokeDetector"
					.equalsIgnoreCase(attributes.getQName(index))) {
				// Only the exact lower-case string "true" yields true, so "TRUE" here yields
				// false.
				smokeDetector = (StringHelper.emptyStringToDefault(
								attributes.getValue(index), "false").equals("true")) ? true : false;
			}
			if ("Cabinet".equalsIgnoreCase(attributes.getQName(index))) {
				// An attribute named Cabinet also writes smokeDetector, using the same exact
				// "true" comparison. Whichever of the two comes later in attribute order decides
				// the value.
				smokeDetector = (StringHelper.emptyStringToDefault(
								attributes.getValue(index), null).equals("true")) ? true : false;
			}
		}
		// Mandatory attributes check

		if (xmlVersion > 1) {
			// Versions 2 and 3 always use "0" (the attribute was already rejected in the loop for
			// them). Version 1, or 0 when no Format element has been seen, requires the attribute
			// through checkMandatoryAttribute.
			noOfExternalNodes = "0";
		}else{
			ParserHelper.checkMandatoryAttribute(
			"noOfExternalNodes", noOfExternalNodes);
		}

		// Parsing supportsystem child element attributes

		final Iterator iter = element.getChildren().iterator();
		// One list per child type. Children of the same type build up in document order.
		final List hwUnitdatas = new ArrayList();
		final List plugInUnitdatas = new ArrayList();
		final List externalNodebatteryDataList = new ArrayList();
		final List cabinetDataList = new ArrayList();
		final List ecBusdatas = new ArrayList();
		final List multiplePowerSystemdatas = new ArrayList();
		final List climateSystemdatas = new ArrayList();
		final List ecportconnectionDataList = new ArrayList();
		final List externalAlarmsDataList = new ArrayList();

		// Each child's type is compared with every known name ignoring case. Unknown types are
		// skipped without error.
		while (iter.hasNext()) {
			final XMLElement xmlChild = (XMLElement) iter.next();

			final String xmlChildType = xmlChild.getType();
			logger.traceDebug(THIS_CLASS,
					"parseSupportSystemData() xmlChildType = " + xmlChildType);
                // If child is Power system
			if ("PowerSystem"
					.equalsIgnoreCase(xmlChildType)) {
				powerSystemData = parsePowerSystemData(xmlChild);
				// The same object goes both into the single power-system slot (last one wins) and
				// into the full list.
				multiplePowerSystemdatas.add(powerSystemData);
			}
			if ("HwUnit"
					.equalsIgnoreCase(xmlChildType)) {
				hwUnitdatas.add(parseHwUnit(xmlChild));
			}

			if ("PlugInUnit"
					.equalsIgnoreCase(xmlChildType)) {
				logger.traceDebug(THIS_CLASS,
						"parseSupportSystemData() xmlChild=" + xmlChild.getText());
				final PlugInUnitData piud = parsePlugInUnit(xmlChild);
				logger.traceDebug(THIS_CLASS,
						"parseSupportSystemData() piud.positionRef=" + piud.positionRef + ", piud.unitId=" + piud.unitId);
				plugInUnitdatas.add(piud);
			}


			if ("ExternalNode"
					.equalsIgnoreCase(xmlChildType)) {
				externalNodebatteryDataList.add(parseExternalNode(xmlChild));
			}
			if ("Cabinet"
					.equalsIgnoreCase(xmlChildType)) {
				cabinetDataList.add(parseCabinet(xmlChild));
			}
			if ("EcBus".equalsIgnoreCase(xmlChildType)) {
				ecBusdatas.add(parseEcBus(xmlChild));
			}
			if ("ClimateSystem"
					.equalsIgnoreCase(xmlChildType)) {
				climateSystemdatas.add(parseClimateSystem(xmlChild));

			}
			if ("EcPortConnection"
					.equalsIgnoreCase(xmlChildType)) {
				final EcPortConnectionData ecPortConnectionData2 = parseEcPortConnections(xmlChild);
				ecportconnectionDataList.add(ecPortConnectionData2);
			}

			if ("ExternalAlarms"
					.equalsIgnoreCase(xmlChildType)) {
				externalAlarmsDataList.add(parseExternalAlarms(xmlChild));
			}
		}

		// Each list becomes an array only when it is non-empty, so a child type that never
		// appeared is passed on as null rather than an empty array.
		if (!cabinetDataList.isEmpty()) {
			cabinetData = (CabinetData[]) cabinetDataList
					.toArray(new CabinetData[cabinetDataList.size()]);
		}

		if (!ecBusdatas.isEmpty()) {
			ecBusData = (EcBusData[]) ecBusdatas.toArray(new EcBusData[ecBusdatas
					.size()]);
		}
		if (!multiplePowerSystemdatas.isEmpty()) {
			multiplePowerSystemData = (PowerSystemData[]) multiplePowerSystemdatas
					.toArray( new PowerSystemData[multiplePowerSystemdatas.size()]);
		}
		if (!climateSystemdatas.isEmpty()) {
			climateSystemData = (ClimateSystemData[]) climateSystemdatas
					.toArray(new ClimateSystemData[climateSystemdatas.size()]);
		}
		if (!hwUnitdatas.isEmpty()) {
			hwUnitData = (HwUnitData[]) hwUnitdatas
			.toArray(new HwUnitData[hwUnitdatas.size()]);
		}
		if (!plugInUnitdatas.isEmpty()) {
			plugInUnitData = (PlugInUnitData[]) plugInUnitdatas
			.toArray(new PlugInUnitData[plugInUnitdatas.size()]);
		}
		if (!externalNodebatteryDataList.isEmpty()) {
			externalNodeData = (ExternalNodeData[]) externalNodebatteryDataList
					.toArray(new ExternalNodeData[externalNodebatteryDataList.size()]);
		}
		if (!ecportconnectionDataList.isEmpty()) {
			ecPortConnectionData = (EcPortConnectionData[]) ecportconnectionDataList
					.toArray(new EcPortConnectionData[ecportconnectionDataList.size()]);
		}
		if (!externalAlarmsDataList.isEmpty()) {
			externalAlarmsData = (ExternalAlarmsData[]) externalAlarmsDataList
					.toArray(new ExternalAlarmsData[externalAlarmsDataList.size()]);
		}
		// Build either a single cabinet or a multi cabinet SupportSystemData
		SupportSystemData supportSystemData = null;
		//Only for multi cab
		if(xmlVersion > 2 && cabinetData != null){
			// Taken only for version 3 files that have at least one Cabinet child. The
			// single-cabinet part gets the same values as the else branch. The cabinets, climate
			// systems, EC buses and full power-system list go into the multi-cabinet part. For
			// version 3 with no Cabinet children, the else branch is used and those three arrays
			// are not passed on.
			final SupportSystemSingleCabinetData SupportSystemSingleCabinetData = new SupportSystemSingleCabinetData(
					powerSystemData, hwUnitData, plugInUnitData, externalNodeData, climateSystem,
					climateRegulationSystem, climateControlMode, ParserHelper
					.convertOptionBoolean(
							"supportSystemControl",
							supportSystemControl).booleanValue(), cabinetType,
							smokeDetector, ecPortConnectionData, externalAlarmsData, ParserHelper
									.convertIntegerAttribute(
											"noOfExternalNodes",
											noOfExternalNodes).intValue(), xmlVersion);

			final SupportSystemMultiCabinetData supportSystemMultiCabinetData = new SupportSystemMultiCabinetData(cabinetData, climateSystemData, ecBusData, multiplePowerSystemData);

			supportSystemData = new SupportSystemData(
					SupportSystemSingleCabinetData, supportSystemMultiCabinetData);
		} else{
			// Versions 1 and 2, and version 3 without cabinets. supportSystemControl is turned
			// into a boolean and noOfExternalNodes into an int here; for versions 2 and 3 the
			// count is the forced "0", which gives 0.
			supportSystemData = new SupportSystemData(
					powerSystemData, hwUnitData, plugInUnitData, externalNodeData, climateSystem,
					climateRegulationSystem, climateControlMode, ParserHelper
					.convertOptionBoolean(
							"supportSystemControl",
							supportSystemControl).booleanValue(), cabinetType,
							smokeDetector, ecPortConnectionData, externalAlarmsData, ParserHelper
									.convertIntegerAttribute(
											"noOfExternalNodes",
											noOfExternalNodes).intValue(), xmlVersion);
		}


		logger.traceReturn(THIS_CLASS, "parseSupportSystemData()");
		return supportSystemData;

	}


	/**
	 * Collects the RadioEquipment children of one SectorEquipment element and hands them to append
	 * on the given object, then returns that same object. Other child types are ignored.
	 */
	private SupportSystemData parseAndAppendSupportSystemData(final SupportSystemData supportSystemData,
			final XMLElement element) throws IOException {
		logger.traceEnter(THIS_CLASS, "parseAndAppendSupportSystemData()");

		RadioEquipmentData[] radioEquipmentData = null;

		final Iterator iter = element.getChildren().iterator();
		final List radioEquipmentdatas = new ArrayList();

		while (iter.hasNext()) {
			final XMLElement xmlChild = (XMLElement) iter.next();
			if ("RadioEquipment"
					.equalsIgnoreCase(xmlChild.getType())) {
				radioEquipmentdatas.add(parseRadioEquipment(xmlChild));
			}

		}

		// With no RadioEquipment children the array stays null, and append receives null.
		if (!radioEquipmentdatas.isEmpty()) {
			radioEquipmentData = (RadioEquipmentData[]) radioEquipmentdatas
					.toArray(new RadioEquipmentData[radioEquipmentdatas.size()]);
		}
		supportSystemData.append(radioEquipmentData);

		logger.traceReturn(THIS_CLASS, "parseAndAppendSupportSystemData()");
		return supportSystemData;
	}

	/**
	 * Parsing power system data.
	 * 
	 * @param element
	 *            , the XML element to parse
	 * @return power system data object
	 * @throws IOException
	 *             if parsing fails.
	 */

	private PowerSystemData parsePowerSystemData(final XMLElement element)
			throws IOException {
		logger.traceEnter(THIS_CLASS, "parsePowerSystemData()");

		// Default attribute values
		String batteryInstallationDate = "00000000";
		String batteryType = "UNKNOWN";
		String minimumBackupTime = "60";
		String minimumStateOfHealth = "70";
		String testMode = "DISABLED";
		String testStartDay = "25";
		String testStartTime = "01:00";
		// Default test months. A TestStartMonths child that yields at least one Month replaces
		// both of them as a whole rather than merging.
		String[] strArrayTestStartMonths = new String[2];
                strArrayTestStartMonths[0] = "MARCH";
                strArrayTestStartMonths[1] = "SEPTEMBER";
		boolean sharedBattery = true;
		boolean multiplePowerSystem = true;

		String strNoOfPsu = null;
		String strNoOfPdu = null;
		String strNoOfBfu = null;
                String controlDomainRef = null;
                String powerSystemId = null;

		final AttributesImpl attributes = element.getAttributes();
		// Unlike the CommonSupportSystem attributes, names here are matched case-sensitively, so
		// "BatteryType" would be ignored.
		for (int index = 0; index < attributes.getLength(); index++) {

			if ("batteryInstallationDate"
					.equals(attributes.getQName(index))) {
				batteryInstallationDate = StringHelper.emptyStringToDefault(
						attributes.getValue(index),
						"00000000");
			}
			if ("batteryType".equals(attributes
					.getQName(index))) {
				batteryType = StringHelper.emptyStringToDefault(attributes
						.getValue(index), "UNKNOWN");
			}
			if ("minimumBackupTime"
					.equals(attributes.getQName(index))) {
				minimumBackupTime = StringHelper.emptyStringToDefault(
						attributes.getValue(index),
						"60");
			}
			if ("minimumStateOfHealth"
					.equals(attributes.getQName(index))) {
				minimumStateOfHealth = StringHelper.emptyStringToDefault(
						attributes.getValue(index),
						"70");
			}
			if ("testMode".equals(attributes
					.getQName(index))) {
				testMode = StringHelper.emptyStringToDefault(attributes
						.getValue(index), "DISABLED");
			}
			if ("testStartDay".equals(attributes
					.getQName(index))) {
				testStartDay = StringHelper.emptyStringToDefault(attributes
						.getValue(index), "25");
			}
			if ("testStartTime".equals(attributes
					.getQName(index))) {
				testStartTime = StringHelper.emptyStringToDefault(attributes
						.getValue(index), "01:00");
			}
			if ("sharedBattery".equals(attributes
					.getQName(index))) {
				String str = StringHelper.emptyStringToDefault(attributes
						.getValue(index),
						"TRUE");
				// Only the exact upper-case string "TRUE" gives true, so a lower-case "true"
				// yields false. This is the opposite case rule from smokeDetector in
				// parseSupportSystemData.
				sharedBattery  = (str.equals("TRUE")) ? true : false;
			}
			if ("multiplePowerSystem".equals(attributes
					.getQName(index))) {
				String str = StringHelper.emptyStringToDefault(attributes.getValue(index), "TRUE");
				multiplePowerSystem = (str.equals("TRUE")) ? true : false;
			}
			if ("noOfPsu".equals(attributes
					.getQName(index))) {
				// The three unit counts exist only in version 1 files. Later versions reject them
				// here and set them to "0" after the loop.
				if (xmlVersion > 1) {
					throw new IOException(
							"Invalid XML file: strNoOfPsu should not exist in this version.");
				}
				strNoOfPsu = StringHelper.emptyStringToNull(attributes
						.getValue(index));
			}
			if ("noOfPdu".equals(attributes
					.getQName(index))) {
				if (xmlVersion > 1) {
					throw new IOException(
							"Invalid XML file: strNoOfPdu should not exist in this version.");
				}
				strNoOfPdu = StringHelper.emptyStringToNull(attributes
						.getValue(index));
			}
			if ("noOfBfu".equals(attributes
					.getQName(index))) {
				if (xmlVersion > 1) {
					throw new IOException(
							"Invalid XML file: strNoOfBfu should not exist in this version.");
				}
				strNoOfBfu = StringHelper.emptyStringToNull(attributes
						.getValue(index));
			}
                        // controlDomainRef and powerSystemId are read only for version 3.
                        // Otherwise they stay null and are unused, because only the version-3
                        // constructor takes them.
                        if (xmlVersion > 2) {
				if ("controlDomainRef".equals(attributes.getQName(index))) {
					controlDomainRef = StringHelper.emptyStringToNull(attributes.getValue(index));
				}
				if ("powerSystemId".equals(attributes.getQName(index))) {
					powerSystemId = StringHelper.emptyStringToNull(attributes.getValue(index));
				}
                        }
		}

		final List strlist = new ArrayList();
		final List<?> subXmlElementList = element.getChildren();
		// Only Month elements nested in a TestStartMonths child are collected. Months from several
		// TestStartMonths children are joined in document order.
		for (final XMLElement xmlElement : (List<XMLElement>) subXmlElementList) {
			if ("TestStartMonths"
					.equalsIgnoreCase(xmlElement.getType())) {

				final List<?> testSTrMonthList = xmlElement.getChildren();
				for (final XMLElement monthElement : (List<XMLElement>) testSTrMonthList) {
					if ("Month"
							.equalsIgnoreCase(monthElement.getType())) {
						strlist.add(parseMonth(monthElement));
					}
				}
			}

		}

		// A Month without a name contributes a null entry, which is kept in the array.
		if (!strlist.isEmpty()) {
			strArrayTestStartMonths = (String[]) strlist
					.toArray(new String[strlist.size()]);
		}
		// Same rule as noOfExternalNodes: versions 2 and 3 always use "0", and version 1 must
		// supply all three counts.
		if (xmlVersion > 1) {
			strNoOfPsu = "0";
			strNoOfPdu = "0";
			strNoOfBfu = "0";
		} else {
			ParserHelper.checkMandatoryAttribute(
					"noOfPsu", strNoOfPsu);
			ParserHelper.checkMandatoryAttribute(
					"noOfPdu", strNoOfPdu);
			ParserHelper.checkMandatoryAttribute(
					"noOfBfu", strNoOfBfu);
		}

		PowerSystemData powerSystemData;

                // Version 3 uses the overload with controlDomainRef and powerSystemId and no unit
                // counts. Versions 1 and 2 use the overload with the three counts, which are 0 for
                // version 2.
                if(xmlVersion > 2){
                    powerSystemData = new PowerSystemData(
                            batteryInstallationDate,
                            batteryType, sharedBattery, ParserHelper.convertIntegerAttribute(
                                                        "minimumBackupTime",
                                                        minimumBackupTime).intValue(),	ParserHelper.convertIntegerAttribute("minimumStateOfHealth",
                                                        minimumStateOfHealth).intValue(), testMode,
                                                        ParserHelper.convertIntegerAttribute("testStartDay",
                                                        testStartDay).intValue(), testStartTime, strArrayTestStartMonths, multiplePowerSystem, controlDomainRef, powerSystemId);
                }else{
                    powerSystemData = new PowerSystemData(
                            batteryInstallationDate, batteryType, sharedBattery,
                            ParserHelper.convertIntegerAttribute(
                                    "minimumBackupTime",
                                    minimumBackupTime).intValue(),
                                    ParserHelper.convertIntegerAttribute(
                                            "minimumStateOfHealth",
                                            minimumStateOfHealth).intValue(), testMode,
                                            ParserHelper.convertIntegerAttribute(
                                                    "testStartDay",
                                                    testStartDay).intValue(), testStartTime,
                                                    strArrayTestStartMonths, multiplePowerSystem,
                                                    ParserHelper.convertIntegerAttribute(
                                                            "noOfPsu",
                                                            strNoOfPsu).intValue(),
                                                            ParserHelper.convertIntegerAttribute(
                                                                    "noOfPdu",
                                                                    strNoOfPdu).intValue(),
                                                                    ParserHelper.convertIntegerAttribute(
                                                                            "noOfBfu",
                                                                            strNoOfBfu).intValue());
                }

		logger.traceReturn(THIS_CLASS, "parsePowerSystemData()");
		return powerSystemData;
	}

	/**
	 * Returns the value of the last name attribute, or null when there is none.
	 */
	private String parseMonth(final XMLElement element) throws IOException {
		String monthname = null;
		final AttributesImpl attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			if ("name".equals(attributes
					.getQName(i))) {
				monthname = StringHelper.emptyStringToNull(attributes
						.getValue(i));
			}

		}
		return monthname;
	}

	/**
	 * unitType is mandatory in every version. positionRef is read in a second pass over the same
	 * attributes, and only for version 3.
	 */
	private HwUnitData parseHwUnit(final XMLElement element) throws IOException {
		logger.traceEnter(THIS_CLASS, "parseHwUnit()");
		String unitType = null;
		AlarmPortData[] alarmPortData = null;
		EcPortConnectionData[] ecPortConnectionData = null;
		HwUnitData hwUnitData;
		String positionRef = null;

		final AttributesImpl attributes = element.getAttributes();
		for (int index = 0; index < attributes.getLength(); index++) {

			if ("unitType".equals(attributes
					.getQName(index))) {
				unitType = StringHelper.emptyStringToNull(attributes
						.getValue(index));
			}

		}
		ParserHelper.checkMandatoryAttribute(
				"unitType", unitType);

		if (xmlVersion > 2) {
			for (int index = 0; index < attributes.getLength(); index++){
				if ("positionRef".equals(attributes.getQName(index))) {
					positionRef = StringHelper.emptyStringToNull(attributes.getValue(index));
				}
			}
		}

		final Iterator iter = element.getChildren().iterator();
		final List alarmPortDataList = new ArrayList();
		final List ecPortConnectionDataList = new ArrayList();
		while (iter.hasNext()) {
			final XMLElement xmlChild = (XMLElement) iter.next();

			final String xmlChildType = xmlChild.getType();
			// AlarmPort children become alarm ports. EcPort children go through
			// parseEcPortConnections, so each one needs a unit reference and either a hub position
			// or a cascading order.
			if ("AlarmPort"
					.equalsIgnoreCase(xmlChildType)) {
				alarmPortDataList.add(parseAlarmPort(xmlChild));
			}
			if ("EcPort".equalsIgnoreCase(xmlChildType)) {
				ecPortConnectionDataList.add(parseEcPortConnections(xmlChild));
			}

		}

		if (!alarmPortDataList.isEmpty()) {
			alarmPortData = (AlarmPortData[]) alarmPortDataList.toArray(new AlarmPortData[alarmPortDataList.size()]);
		}
		if (!ecPortConnectionDataList.isEmpty()) {
			ecPortConnectionData = (EcPortConnectionData[]) ecPortConnectionDataList.toArray(new EcPortConnectionData[ecPortConnectionDataList.size()]);
		}

		// The four-argument overload carrying positionRef is used only for version 3.
		if(xmlVersion > 2){
			hwUnitData = new HwUnitData(unitType, alarmPortData, ecPortConnectionData, positionRef);
		}else{
			hwUnitData = new HwUnitData(unitType, alarmPortData, ecPortConnectionData);
		}

		logger.traceReturn(THIS_CLASS, "parseHwUnit()");
		return hwUnitData;
	}

	/**
	 * Reads no attributes of its own. The result wraps the RadioUnit children, or null when there
	 * are none.
	 */
	private RadioEquipmentData parseRadioEquipment(final XMLElement element)
			throws IOException {
		logger.traceEnter(THIS_CLASS, "parseRadioEquipment()");

		RadioUnitData[] radioUnitData = null;

		final Iterator iter = element.getChildren().iterator();
		final List radioUnitdataList = new ArrayList();
		while (iter.hasNext()) {
			final XMLElement xmlChild = (XMLElement) iter.next();
			if ("RadioUnit"
					.equalsIgnoreCase(xmlChild.getType())) {
				radioUnitdataList.add(parseRadioUnit(xmlChild));
			}
		}

		if (!radioUnitdataList.isEmpty()) {
			radioUnitData = (RadioUnitData[]) radioUnitdataList
					.toArray(new RadioUnitData[radioUnitdataList.size()]);
		}
		logger.traceReturn(THIS_CLASS, "parseRadioEquipment()");
		return new RadioEquipmentData(radioUnitData);
	}

	/**
	 * unitId is mandatory. AlarmPort children are the only nested content read.
	 */
	private RadioUnitData parseRadioUnit(final XMLElement element)
			throws IOException {
		logger.traceEnter(THIS_CLASS, "parseRadioUnit()");
		String unitId = null;

		AlarmPortData[] alarmPortData = null;

		final AttributesImpl attributes = element.getAttributes();
		for (int index = 0; index < attributes.getLength(); index++) {
			if ("unitId".equals(attributes
					.getQName(index))) {
				unitId = StringHelper.emptyStringToNull(attributes
						.getValue(index));
			}

		}
		ParserHelper.checkMandatoryAttribute(
				"unitId", unitId);
		final Iterator iter = element.getChildren().iterator();
		final List alarmPortDataList = new ArrayList();
		while (iter.hasNext()) {
			final XMLElement xmlChild = (XMLElement) iter.next();

			if ("AlarmPort".equalsIgnoreCase(xmlChild
					.getType())) {
				alarmPortDataList.add(parseAlarmPort(xmlChild));
			}

		}

		if (!alarmPortDataList.isEmpty()) {
			alarmPortData = (AlarmPortData[]) alarmPortDataList
					.toArray(new AlarmPortData[alarmPortDataList.size()]);
		}

		logger.traceReturn(THIS_CLASS, "parseRadioUnit()");
		return new RadioUnitData(unitId, alarmPortData);
	}

	/**
	 * alarmPortId is the only mandatory attribute. The other four start from defaults, and the
	 * defaults are also passed as the fallback when an attribute is present.
	 */
	private AlarmPortData parseAlarmPort(final XMLElement element)
			throws IOException {
		logger.traceEnter(THIS_CLASS, "parseAlarmPort()");

		String alarmPortId = null;
		String alarmSlogan = "";
		String normallyOpen = "TRUE";
		String perceivedSeverity = "MINOR";
		String probableCause = "550";

		final AttributesImpl attributes = element.getAttributes();
		for (int index = 0; index < attributes.getLength(); index++) {
			if ("alarmPortId"
					.equals(attributes.getQName(index))) {
				alarmPortId = StringHelper.emptyStringToNull(attributes
						.getValue(index));
			}
			if ("alarmSlogan"
					.equals(attributes.getQName(index))) {
				alarmSlogan = StringHelper.emptyStringToDefault(attributes
						.getValue(index), "");
			}
			if ("normallyOpen".equals(attributes
					.getQName(index))) {
				normallyOpen = StringHelper.emptyStringToDefault(attributes
						.getValue(index), "TRUE");
			}
			if ("perceivedSeverity".equals(attributes
					.getQName(index))) {
				perceivedSeverity = StringHelper.emptyStringToDefault(
						attributes.getValue(index),
						"MINOR");
			}
			if ("probableCause".equals(attributes
					.getQName(index))) {
				probableCause = StringHelper.emptyStringToDefault(attributes
						.getValue(index), "550");
			}
		}

		// Mandatory attributes check
		ParserHelper.checkMandatoryAttribute(
				"alarmPortId", alarmPortId);

		logger.traceReturn(THIS_CLASS, "parseAlarmPort()");
		// normallyOpen and probableCause are passed on as the Boolean and Integer objects that
		// ParserHelper returns, not unboxed as in the other parsers.
		return new AlarmPortData(alarmPortId, alarmSlogan, ParserHelper
				.convertOptionBoolean("normallyOpen",
						normallyOpen), perceivedSeverity,
				ParserHelper.convertIntegerAttribute(
						"probableCause", probableCause));

	}

	/**
	 * Builds one EC port connection. It is used for EcPortConnection children of
	 * CommonSupportSystem and for EcPort children of hardware units, plug-in units and external
	 * nodes.
	 */
	private EcPortConnectionData parseEcPortConnections(
			final XMLElement element) throws IOException {
		logger.traceEnter(THIS_CLASS, "parseEcPortConnections()");

		String unitRef = null;
		String hubPosition = null;
		String cascadingOrder = null;
		String ecBusRef = null;
		EcPortConnectionData ecPortConnectionData;

		final AttributesImpl attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			if ("unitRef".equals(attributes
					.getQName(i))) {
				unitRef = StringHelper.emptyStringToNull(attributes
						.getValue(i));
			}
			if ("ecPortId".equals(attributes
					.getQName(i))) {
				// An ecPortId attribute also fills unitRef. If both unitRef and ecPortId are
				// present, the later one in attribute order wins.
				unitRef = StringHelper.emptyStringToNull(attributes
						.getValue(i));
			}
			if ("hubPosition".equals(attributes
					.getQName(i))) {
				// hubPosition and cascadingOrder are trimmed before emptyStringToNull, unlike the
				// other attributes in this file.
				hubPosition = StringHelper.emptyStringToNull(attributes
						.getValue(i).trim());
			}
			if ("cascadingOrder".equals(attributes
					.getQName(i))) {
				cascadingOrder = StringHelper.emptyStringToNull(attributes
						.getValue(i).trim());
			}
			// ecBusRef is read only for version 3 and is passed only to the four-argument overload
			// below.
			if (xmlVersion > 2) {
				if ("ecBusRef".equals(attributes
						.getQName(i))) {
				ecBusRef = StringHelper.emptyStringToNull(attributes
						.getValue(i));
				}
			}

		}

		ParserHelper.checkMandatoryAttribute("unitRef",
				unitRef);

		// At least one of the two must be present. For example, an EcPort with unitRef but neither
		// hubPosition nor cascadingOrder ends here with IOException.
		if ((hubPosition == null) && (cascadingOrder == null)) {
			throw new IOException(
					"Invalid XML file, neither hubPosition nor cascadingOrder is set on EcPort.");
		}

		if(xmlVersion > 2){
			ecPortConnectionData = new EcPortConnectionData(
					unitRef,hubPosition,
					cascadingOrder, ecBusRef);

		}else{
			ecPortConnectionData = new EcPortConnectionData(
					unitRef,hubPosition,
					cascadingOrder);

		}
		logger.traceReturn(THIS_CLASS, "parseEcPortConnections()");
		return ecPortConnectionData;
	}

	/**
	 * Mirrors parseHwUnit without alarm ports. unitId is mandatory, positionRef is read only for
	 * version 3, and EcPort children become EC port connections.
	 */
	private PlugInUnitData parsePlugInUnit(final XMLElement element)
	throws IOException {
		logger.traceEnter(THIS_CLASS, "parsePlugInUnit()");
		String unitId = null;
		EcPortConnectionData[] ecPortConnectionData = null;
		PlugInUnitData purUnitData;
		String positionRef = null;

		final AttributesImpl attributes = element.getAttributes();
		for (int index = 0; index < attributes.getLength(); index++) {
			// Traces each attribute name and the expected name, to show why unitId did or did not
			// match.
			logger.traceDebug(THIS_CLASS,
					"parsePlugInUnit() attributes.getQName(index)=" + attributes.getQName(index));
			logger.traceDebug(THIS_CLASS, "parsePlugInUnit() supportSystemConfigurationDefinitions.UNIT_ID=" + "unitId");
			if ("unitId".equals(attributes.getQName(index))) {
				unitId = StringHelper.emptyStringToNull(attributes.getValue(index));
				logger.traceDebug(THIS_CLASS,
						"parsePlugInUnit() unitId=" + unitId);
			}
		}
		ParserHelper.checkMandatoryAttribute("unitId", unitId);

		if (xmlVersion > 2) {
			for (int index = 0; index < attributes.getLength(); index++){
				if ("positionRef".equals(attributes.getQName(index))) {
					positionRef = StringHelper.emptyStringToNull(attributes.getValue(index));
				}
			}
		}

		final Iterator iter = element.getChildren().iterator();
		final List ecPortConnectionDataList = new ArrayList();
		while (iter.hasNext()) {
			final XMLElement xmlChild = (XMLElement) iter.next();
			if ("EcPort".equalsIgnoreCase(xmlChild.getType())) {
				ecPortConnectionDataList.add(parseEcPortConnections(xmlChild));
			}
		}
		if (!ecPortConnectionDataList.isEmpty()) {
			ecPortConnectionData = (EcPortConnectionData[]) ecPortConnectionDataList
					.toArray(new EcPortConnectionData[ecPortConnectionDataList.size()]);
		}

		logger.traceDebug(THIS_CLASS, "parsePlugInUnit() " +
				"unitId=" + unitId);
		// The overload carrying positionRef is used only for version 3.
		if(xmlVersion > 2){
			purUnitData = new PlugInUnitData(unitId, ecPortConnectionData, positionRef);
		}else{
			purUnitData = new PlugInUnitData(unitId, ecPortConnectionData);
		}

		logger.traceReturn(THIS_CLASS, "parsePlugInUnit()");
		return purUnitData;
	}


	/**
	 * externalNodeId is mandatory. Its EcPort children become its EC port connections, and the
	 * array is null when there are none.
	 */
	private ExternalNodeData parseExternalNode(final XMLElement element)
			throws IOException {
		logger.traceEnter(THIS_CLASS, "parseExternalNode()");

		String externalNodeId = null;
		EcPortConnectionData[] ecPortConnectionData = null;

		final AttributesImpl attributes = element.getAttributes();
		for (int index = 0; index < attributes.getLength(); index++) {
			if ("externalNodeId"
					.equals(attributes.getQName(index))) {
				externalNodeId = StringHelper.emptyStringToNull(attributes
						.getValue(index));
			}
		}
		ParserHelper.checkMandatoryAttribute("externalNodeId", externalNodeId);

		final Iterator iter = element.getChildren().iterator();
		final List ecPortConnectionDataList = new ArrayList();
		while (iter.hasNext()) {
			final XMLElement xmlChild = (XMLElement) iter.next();
			if ("EcPort".equalsIgnoreCase(xmlChild
					.getType())) {
				ecPortConnectionDataList.add(parseEcPortConnections(xmlChild));
			}

		}
		if (!ecPortConnectionDataList.isEmpty()) {
			ecPortConnectionData = (EcPortConnectionData[]) ecPortConnectionDataList
					.toArray(new EcPortConnectionData[ecPortConnectionDataList.size()]);
		}
		logger.traceReturn(THIS_CLASS, "parseExternalNode()");
		return new ExternalNodeData(externalNodeId, ecPortConnectionData);
	}

	/**
	 * ecBusId and ecBusConnectorRef are mandatory. connectionType is the empty string when absent,
	 * but a present value goes through emptyStringToNull rather than a default.
	 */
	private EcBusData parseEcBus(final XMLElement element) throws IOException {
		logger.traceEnter(THIS_CLASS, "parseEcBus()");
		String ecBusId = null;
		String ecBusConnectorRef = null;
		String connectionType = "";

		final AttributesImpl attributes = element.getAttributes();
		for (int index = 0; index < attributes.getLength(); index++) {
			if ("ecBusId"
					.equals(attributes.getQName(index))) {
				ecBusId = StringHelper.emptyStringToNull(attributes
						.getValue(index));
			}
			if ("ecBusConnectorRef"
					.equals(attributes.getQName(index))) {
				ecBusConnectorRef = StringHelper.emptyStringToNull(attributes
						.getValue(index));
			}
			if ("connectionType".equals(attributes.getQName(index))) {
				connectionType = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
		}

		ParserHelper.checkMandatoryAttribute("ecBusId", ecBusId);
		ParserHelper.checkMandatoryAttribute("ecBusConnectorRef", ecBusConnectorRef);
		logger.traceReturn(THIS_CLASS, "parseEcBus()");

		return new EcBusData(ecBusId, ecBusConnectorRef, connectionType);
	}

	/**
	 * unitId is mandatory, and AlarmPort children are collected.
	 */
	private ExternalAlarmsData parseExternalAlarms(final XMLElement element) throws IOException {
		logger.traceEnter(THIS_CLASS, "parseExternalAlarms()");

		String unitId = null;

		final AttributesImpl attributes = element.getAttributes();
		for (int index = 0; index < attributes.getLength(); index++) {
			if ("unitId".equals(attributes.getQName(index))) {
				unitId = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
		}
		ParserHelper.checkMandatoryAttribute("unitId", unitId);

		final Iterator iter = element.getChildren().iterator();
		final List alarmPortDataList = new ArrayList();

		while (iter.hasNext()) {
			final XMLElement xmlChild = (XMLElement) iter.next();
			if ("AlarmPort".equalsIgnoreCase(xmlChild.getType())) {
				alarmPortDataList.add(parseAlarmPort(xmlChild));
			}
		}

		// Unlike the other parsers, this array is always created, and it is empty rather than null
		// when there are no AlarmPort children.
		final AlarmPortData[] alarmPortData = (AlarmPortData[]) alarmPortDataList.toArray(new AlarmPortData[alarmPortDataList.size()]);
		logger.traceReturn(THIS_CLASS, "parseExternalAlarms()");

		return new ExternalAlarmsData(unitId, alarmPortData);
	}

	/**
	 * cabinetId is mandatory. The else-if chain with exact names lets each attribute set at most
	 * one field. Defaults apply only when an attribute is absent, since a present one goes through
	 * emptyStringToNull.
	 */
	private CabinetData parseCabinet(final XMLElement element) throws IOException {
		logger.traceEnter(THIS_CLASS, "parseCabinet()");
		String cabinetId = null;
		String climateSystem = "STANDARD";
		String climateRegulationSystem = "NOT_APPLICABLE";
		boolean smokeDetector = false;
		String userLabel = "";
		String sharedCabinetIdentifier = "";

		final AttributesImpl attributes = element.getAttributes();

		for(int index = 0; index < attributes.getLength(); index++){
			if ("cabinetId".equals(attributes.getQName(index))) {
				cabinetId = StringHelper.emptyStringToNull(attributes.getValue(index));
			}else if ("climateSystem".equals(attributes.getQName(index))) {
				climateSystem = StringHelper.emptyStringToNull(attributes.getValue(index));
			}else if ("climateRegulationSystem".equals(attributes.getQName(index))) {
				climateRegulationSystem = StringHelper.emptyStringToNull(attributes.getValue(index));
			}else if ("smokeDetector".equals(attributes.getQName(index))) {
				// Boolean.valueOf accepts "true" in any letter case and gives false for anything
				// else, including null. The Boolean result is unboxed into the primitive field.
				smokeDetector = Boolean.valueOf(StringHelper.emptyStringToNull(attributes.getValue(index)));
			}else if ("userLabel".equals(attributes.getQName(index))) {
				userLabel = StringHelper.emptyStringToNull(attributes.getValue(index));
			}else if ("sharedCabinetIdentifier".equals(attributes.getQName(index))) {
				sharedCabinetIdentifier = StringHelper.emptyStringToNull(attributes.getValue(index));
			}
		}
		ParserHelper.checkMandatoryAttribute("cabinetId", cabinetId);
		logger.traceReturn(THIS_CLASS, "parseCabinet()");

		return new CabinetData(cabinetId, climateSystem, climateRegulationSystem, smokeDetector, userLabel, sharedCabinetIdentifier);
	}

	/**
	 * climateSystemId is mandatory. controlDomainRef is read here in every version, unlike in
	 * parsePowerSystemData where it is read only for version 3.
	 */
	private ClimateSystemData parseClimateSystem(final XMLElement element) throws IOException {
		logger.traceEnter(THIS_CLASS, "parseClimateSystem()");

		String climateControlMode = "NORMAL";
		String climateSystemId = null;
		String controlDomainRef = null;

		final AttributesImpl attributes = element.getAttributes();
		for (int index = 0; index < attributes.getLength(); index++) {
			if ("climateSystemId".equals(attributes.getQName(index))) {
				climateSystemId = StringHelper.emptyStringToNull(attributes.getValue(index));
			}else if ("climateControlMode".equals(attributes.getQName(index))){
				climateControlMode = StringHelper.emptyStringToNull(attributes.getValue(index));
			}else if ("controlDomainRef".equals(attributes.getQName(index))) {
            	controlDomainRef = StringHelper.emptyStringToNull(attributes.getValue(index));
      		}
		}
		ParserHelper.checkMandatoryAttribute("climateSystemId", climateSystemId);
		logger.traceReturn(THIS_CLASS, "parseClimateSystem()");
		return new ClimateSystemData(climateSystemId, climateControlMode, controlDomainRef);
	}
/**
 * Looks up a class by its fully qualified name with Class.forName and returns it.
 */
static Class loadClass(
		final String value){
 		try{
 			return java.lang.Class.forName(value); 
		}
 		catch (final ClassNotFoundException localclassnotfoundexception){
 			// A ClassNotFoundException becomes the cause of a NoClassDefFoundError. The throw
 			// keyword only satisfies the compiler's need for a return here, because to always
 			// throws.
 			throw to(new NoClassDefFoundError().initCause(localclassnotfoundexception));
		}
 	}
/**
 * Throws its argument as the type T through an unchecked generic cast. Erasure removes the check
 * at run time, so callers need not declare checked exceptions. The RuntimeException return type
 * lets callers write throw to(...), and the method never returns normally.
 */
private static <T extends Throwable>RuntimeException to(
		final Throwable toRethrow)throws T {
 		throw ((T) toRethrow);
 	}
}

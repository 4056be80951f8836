/*
 * Builds SectorEquipmentData objects from already-parsed XML elements. The incoming map groups
 * child elements by lower-cased tag name. createSectorEquipments hands each SectorEquipment
 * element to parseSectorEquipment, which reads its attributes and then parses at most one
 * AntennaEquipment and at most one RadioEquipment child. Inside RadioEquipment, RadioUnits are
 * parsed before RadioDotUnits, because each dot unit must reference a RadioUnit id that is already
 * recorded. The three sets are shared by every call on one instance, so ids seen in an earlier
 * sector, or an earlier call, still count as duplicates or as valid references later.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.AntennaEquipmentData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.PositionCoordinatesData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.RadioDotUnitData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.RadioEquipmentData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.RadioUnitData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.RiPortData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.SectorEquipmentData;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

/**
 * Create SectorEquipment related configurations for the network devices in the
 * site.
 */
public class CreateSectorEquipments {

	private static final Class THIS_CLASS = CreateSectorEquipments.class;
	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	/**
	 * unitId of every RadioDotUnit parsed by this instance, across all sectors; a repeated id
	 * makes createRadioDotUnit throw.
	 */
	private HashSet siteRadioDotUnitIds;
	/**
	 * rdiPortRef of every RadioDotUnit parsed by this instance; two dot units naming the same port
	 * reference are rejected, even in different sectors.
	 */
	private HashSet siteRadioDotUnitRdiPortRefs;
	/**
	 * unitIds of RadioUnits parsed so far, filled by parseRadioUnit and read by createRadioDotUnit
	 * to check dot-unit references.
	 */
	private HashSet siteRadioUnits;

	public CreateSectorEquipments() {
		siteRadioDotUnitIds = new HashSet();
		siteRadioDotUnitRdiPortRefs = new HashSet();
		siteRadioUnits = new HashSet();
	}

	/**
	 * Returns an empty array, not null, when the map has no SectorEquipment entry; otherwise one
	 * entry per element, in list order, and the first failing element aborts the whole call.
	 */
	public SectorEquipmentData[] createSectorEquipments(Map typeElementMap)
			throws IOException {
		logger.traceEnter(THIS_CLASS, "createSectorEquipments()");

		List sectorEquipments = new ArrayList();
		// The tag is lower-cased to match how the type-element map is keyed, the same convention
		// used for every tag and attribute lookup in this class.
		String xmlTag = "SectorEquipment".toLowerCase(Locale
				.getDefault());
		if (typeElementMap.containsKey(xmlTag)) {
			List xmlElementList = (List) typeElementMap.get(xmlTag);
			for (Iterator iter = xmlElementList.iterator(); iter.hasNext();) {
				XMLElement xmlChild = (XMLElement) iter.next();
				SectorEquipmentData sectorEquipment = parseSectorEquipment(xmlChild);
				sectorEquipments.add(sectorEquipment);
			}
		}

		SectorEquipmentData[] sectorEquipmentArr = new SectorEquipmentData[sectorEquipments
				.size()];
		sectorEquipments.toArray(sectorEquipmentArr);
		logger.traceReturn(THIS_CLASS, "createSectorEquipments()");

		return sectorEquipmentArr;
	}

	/**
	 * Reads the sector attributes first and the child equipment second, so an attribute error is
	 * reported before any child is looked at.
	 */
	private SectorEquipmentData parseSectorEquipment(XMLElement xmlElement)
			throws IOException {
		logger.traceEnter(THIS_CLASS, "parseSectorEquipment()");

		String sectorFunctionId = null;
		// configuredOutputPower falls back to "0" when the attribute is absent or empty, so for
		// example configuredOutputPower="" yields Integer 0 rather than a conversion error.
		String defaultConfiguredOutputPower = "0";
		String configuredOutputPower = defaultConfiguredOutputPower;
		String mixedModeRadio = null;
		AntennaEquipmentData antennaEquipment = null;
		RadioEquipmentData radioEquipment = null;
		String txPowerPersistentLock = null;

		AttributesImpl attributes = xmlElement.getAttributes();
		Map attrNameValueMap = ParserHelper.createAttrNameValueMap(attributes);

		sectorFunctionId = getStringValueEmptyStringToNull(attrNameValueMap,
				"SectorFunctionId");
		configuredOutputPower = getStringValueEmptyStringToDefault(
				attrNameValueMap, "configuredOutputPower",
				defaultConfiguredOutputPower);
		// Conversion runs before the SectorFunctionId check, so a non-numeric power is reported
		// ahead of a missing id.
		Integer intConfiguredOutputPower = ParserHelper
				.convertIntegerAttribute("SectorEquipment.configuredOutputPower",
						configuredOutputPower);
		mixedModeRadio = getStringValueEmptyStringToNull(attrNameValueMap,
				"mixedModeRadio");
		txPowerPersistentLock = getStringValueEmptyStringToNull(
				attrNameValueMap, "txPowerPersistentLock");
		ParserHelper.checkMandatoryAttribute("SectorEquipment.SectorFunctionId",
				sectorFunctionId);
		Map typeElementMap = ParserHelper.createXmlTypeElementMap(xmlElement
				.getChildren());

		// Either result may be null when the matching child element is absent, and
		// SectorEquipmentData receives it as is.
		antennaEquipment = createAntennaEquipment(typeElementMap);
		radioEquipment = createRadioEquipment(typeElementMap);

		logger.traceReturn(THIS_CLASS, "parseSectorEquipment()");

		return new SectorEquipmentData(antennaEquipment, radioEquipment,
				sectorFunctionId, intConfiguredOutputPower,
				mixedModeRadio, txPowerPersistentLock);
	}

	/**
	 * Allows at most one RadioEquipment child; a second one throws. Absence is only logged and
	 * yields null, despite the "Min: 1" wording in the message.
	 */
	private RadioEquipmentData createRadioEquipment(Map typeElementMap)
			throws IOException {
		logger.traceEnter(THIS_CLASS, "createRadioEquipment()");

		RadioEquipmentData radioEquipment = null;
		String xmlTag = "RadioEquipment".toLowerCase(Locale
				.getDefault());
		if (typeElementMap.containsKey(xmlTag)) {
			List xmlElementList = (List) typeElementMap.get(xmlTag);
			if (xmlElementList.size() > 1) {
				throw new IOException(
						"Invalid XML file: SectorEquipment.RadioEquipment is out of bounds. Min: 1 Max: 1.");
			}
			// Safe to take index 0 here because the key is present and the list was just checked
			// to hold no more than one element.
			radioEquipment = parseRadioEquipment((XMLElement) xmlElementList
					.get(0));
		} else {
			logger.info(THIS_CLASS,
					"createRadioEquipment() SectorEquipment.RadioEquipment missing.");
		}

		logger.traceReturn(THIS_CLASS, "createRadioEquipment()");

		return radioEquipment;
	}

	/**
	 * Same at-most-one rule as createRadioEquipment, but a missing AntennaEquipment returns null
	 * without logging.
	 */
	private AntennaEquipmentData createAntennaEquipment(Map typeElementMap)
			throws IOException {
		logger.traceEnter(THIS_CLASS, "createAntennaEquipment()");

		AntennaEquipmentData antennaEquipment = null;
		String xmlTag = "AntennaEquipment".toLowerCase(Locale
				.getDefault());
		if (typeElementMap.containsKey(xmlTag)) {
			List xmlElementList = (List) typeElementMap.get(xmlTag);
			if (xmlElementList.size() > 1) {
				throw new IOException(
						"Invalid XML file: SectorEquipment.AntennaEquipment is out of bounds. Min: 1 Max: 1.");
			}
			antennaEquipment = parseAntennaEquipment((XMLElement) xmlElementList
					.get(0));
		}

		logger.traceReturn(THIS_CLASS, "createAntennaEquipment()");

		return antennaEquipment;
	}

	/**
	 * Radio units must be parsed before dot units: createRadioUnit fills siteRadioUnits, which
	 * createRadioDotUnit then checks each rdiPortRef target against.
	 */
	private RadioEquipmentData parseRadioEquipment(XMLElement xmlElement)
			throws IOException {
		logger.traceEnter(THIS_CLASS, "parseRadioEquipment()");

		List xmlChildren = xmlElement.getChildren();
		Map typeElementMap = ParserHelper.createXmlTypeElementMap(xmlChildren);
		RadioUnitData[] radioUnitArr = createRadioUnit(typeElementMap);
		RadioDotUnitData radioDotUnitArr[] = createRadioDotUnit(typeElementMap);

		// At least one RadioUnit is required, while dot units are optional. The dot-unit reference
		// checks have already run by this point, so a dot-unit error surfaces before a
		// missing-RadioUnit error.
		ParserHelper.checkCardinality(
				"SectorEquipment.RadioEquipment.RadioUnit", radioUnitArr,
				1, Integer.MAX_VALUE);

		ParserHelper.checkCardinality(
				"SectorEquipment.RadioEquipment.RadioDotUnit", radioDotUnitArr,
				0, Integer.MAX_VALUE);

		logger.traceReturn(THIS_CLASS, "parseRadioEquipment()");

		// The two-argument constructor is used only when dot units exist, so a RadioEquipment
		// without dot units is built from radio units alone.
		if (radioDotUnitArr.length != 0)
			return new RadioEquipmentData(radioUnitArr, radioDotUnitArr);
		else
			return new RadioEquipmentData(radioUnitArr);
	}

	/**
	 * Parses every RadioUnit child in list order and returns an empty array when there are none;
	 * the caller enforces the minimum count.
	 */
	private RadioUnitData[] createRadioUnit(Map typeElementMap)
			throws IOException {
		logger.traceEnter(THIS_CLASS, "createRadioUnit()");

		List radioUnits = new ArrayList();
		String xmlTag = "RadioUnit".toLowerCase(Locale
				.getDefault());
		if (typeElementMap.containsKey(xmlTag)) {
			List xmlElementList = (List) typeElementMap.get(xmlTag);
			for (Iterator iter = xmlElementList.iterator(); iter.hasNext();) {
				XMLElement xmlChild = (XMLElement) iter.next();
				RadioUnitData radioUnit = parseRadioUnit(xmlChild);
				radioUnits.add(radioUnit);
			}
		}

		RadioUnitData[] radioUnitArr = new RadioUnitData[radioUnits.size()];
		radioUnits.toArray(radioUnitArr);
		logger.traceReturn(THIS_CLASS, "createRadioUnit()");

		return radioUnitArr;
	}

	/**
	 * Each dot unit passes three checks in order: a unique unitId, a unique rdiPortRef, and an
	 * existing referenced RadioUnit. The first failure throws and discards the units gathered so
	 * far.
	 */
	private RadioDotUnitData[] createRadioDotUnit(Map typeElementMap)
			throws IOException {
		logger.traceEnter(THIS_CLASS, "createRadioDotUnit()");

		List radioDotUnits = new ArrayList();
		String xmlTag = "RadioDotUnit".toLowerCase(Locale
				.getDefault());
		if (typeElementMap.containsKey(xmlTag)) {
			List xmlElementList = (List) typeElementMap.get(xmlTag);
			for (Iterator iter = xmlElementList.iterator(); iter.hasNext();) {
				XMLElement xmlChild = (XMLElement) iter.next();
				RadioDotUnitData radioDotUnit = parseRadioDotUnit(xmlChild);

				// HashSet.add returns false when the value is already present, which is how
				// repeats are detected; the id stays recorded even if a later check in this loop
				// throws.
				if (!siteRadioDotUnitIds.add(radioDotUnit.unitId)) {
					throw new IOException("duplicated unitId "
							+ radioDotUnit.unitId + " found for "
							+ "RadioDotUnit");
				}
				// Example: two dot units both with rdiPortRef "X", in any sectors handled by this
				// instance, make the second one fail here.
				if (!siteRadioDotUnitRdiPortRefs.add(radioDotUnit.rdiPortRef)) {
					throw new IOException("duplicated rdiPortRef "
							+ radioDotUnit.rdiPortRef + " found for "
							+ "RadioDotUnit");
				}
				// the referenced radio unit must already have been parsed
				if (!siteRadioUnits.contains(radioDotUnit
						.getReferencedIru())) {
					throw new IOException("rdiPortRef of RadioDotUnit "
							+ radioDotUnit.unitId
							+ " is referencing non existing "
							+ "RadioUnit" + " "
							+ radioDotUnit.getReferencedIru());
				}

				radioDotUnits.add(radioDotUnit);
			}
		}

		RadioDotUnitData radioDotUnitArr[] = new RadioDotUnitData[radioDotUnits
				.size()];
		radioDotUnits.toArray(radioDotUnitArr);
		logger.traceReturn(THIS_CLASS, "createRadioDotUnit()");

		return radioDotUnitArr;
	}

	/**
	 * Accepts between 0 and 24 rfBranchRef children; an empty AntennaEquipment is still valid.
	 */
	private AntennaEquipmentData parseAntennaEquipment(XMLElement xmlElement)
			throws IOException {
		logger.traceEnter(THIS_CLASS, "parseAntennaEquipment()");

		List xmlChildren = xmlElement.getChildren();
		Map typeElementMap = ParserHelper.createXmlTypeElementMap(xmlChildren);
		String[] rbBranchRefArr = createRfBranch(typeElementMap);

		ParserHelper.checkCardinality(
				"SectorEquipment.AntennaEquipment.rfBranchRef", rbBranchRefArr,
				0, 24);

		logger.traceReturn(THIS_CLASS, "parseAntennaEquipment()");

		return new AntennaEquipmentData(rbBranchRefArr);
	}

	/**
	 * Collects the rfBranchId of each rfBranchRef child in list order, returning an empty array
	 * when there are none.
	 */
	private String[] createRfBranch(Map typeElementMap) throws IOException {
		logger.traceEnter(THIS_CLASS, "createRfBranch()");

		List rfBranchRefs = new ArrayList();
		String xmlTag = "rfBranchRef"
				.toLowerCase(Locale.getDefault());
		if (typeElementMap.containsKey(xmlTag)) {
			List xmlElementList = (List) typeElementMap.get(xmlTag);
			for (Iterator iter = xmlElementList.iterator(); iter.hasNext();) {
				XMLElement xmlChild = (XMLElement) iter.next();
				String rfBranchRef = parseRfBranchRef(xmlChild);
				rfBranchRefs.add(rfBranchRef);
			}
		}

		String[] rbBranchRefArr = (String[]) rfBranchRefs
				.toArray(new String[rfBranchRefs.size()]);
		logger.traceReturn(THIS_CLASS, "createRfBranch()");

		return rbBranchRefArr;
	}

	/**
	 * rfBranchId is mandatory, and an empty value counts as missing because it is normalised
	 * through the empty-to-null lookup first.
	 */
	private String parseRfBranchRef(XMLElement xmlElement) throws IOException {
		logger.traceEnter(THIS_CLASS, "parseRfBranchRef()");

		String rfBranchId = null;
		AttributesImpl attributes = xmlElement.getAttributes();
		Map attrNameValueMap = ParserHelper.createAttrNameValueMap(attributes);
		rfBranchId = getStringValueEmptyStringToNull(attrNameValueMap,
				"rfBranchId");
		ParserHelper
				.checkMandatoryAttribute("SectorEquipment.AntennaEquipment.rfBranchRef.rfBranchId",
						rfBranchId);

		logger.traceReturn(THIS_CLASS, "parseRfBranchRef()");

		return rfBranchId;
	}

	/**
	 * Builds a RadioUnit from its attributes plus any RiPort children, and records its unitId in
	 * the instance-wide set used for dot-unit references.
	 */
	private RadioUnitData parseRadioUnit(XMLElement xmlElement)
			throws IOException {
		logger.traceEnter(THIS_CLASS, "parseRadioUnit()");

		AttributesImpl attributes = xmlElement.getAttributes();
		Map attrNameValueMap = ParserHelper.createAttrNameValueMap(attributes);

		String unitId = getStringValueEmptyStringToNull(attrNameValueMap,
				"unitId");
		String primaryPort = getStringValueEmptyStringToNull(attrNameValueMap,
				"primaryPort");
		String positionRef = getStringValueEmptyStringToNull(attrNameValueMap,
				"positionRef");
		String secondaryPort = getStringValueEmptyStringToNull(
				attrNameValueMap, "secondaryPort");

		ParserHelper
				.checkMandatoryAttribute("SectorEquipment.RadioEquipment.RadioUnit.unitId",
						unitId);

		// Only unitId is checked as mandatory; positionRef and both port attributes may be null.
		RadioUnitData rud = new RadioUnitData(unitId, positionRef);

		// The primaryPort and secondaryPort attributes become RiPorts named DATA_1 and DATA_2 and
		// are added before any RiPort child elements. Example: primaryPort="A" plus a child RiPort
		// id="DATA_3" ref="B" gives ports DATA_1→A, then DATA_3→B.
		if (primaryPort != null) {
			rud.addRiPort(new RiPortData("DATA_1", primaryPort));
		}
		if (secondaryPort != null) {
			rud.addRiPort(new RiPortData("DATA_2", secondaryPort));
		}
		// Recorded before the RiPort children are scanned, so the id is registered even when those
		// children add nothing.
		siteRadioUnits.add(unitId);

		List riPorts = xmlElement.getChildren();
		for (int riPortsIndex = 0; riPortsIndex < riPorts.size(); riPortsIndex++) {
			XMLElement riPort = (XMLElement) riPorts.get(riPortsIndex);
			// The child type is compared case-insensitively, and children of other types are
			// ignored.
			if (riPort.getType().equalsIgnoreCase("RiPort")) {
				Map riPortAttrNameValueMap = ParserHelper
						.createAttrNameValueMap(riPort.getAttributes());
				String id = getStringValueEmptyStringToNull(
						riPortAttrNameValueMap, "id");
				String ref = getStringValueEmptyStringToNull(
						riPortAttrNameValueMap, "ref");
				// An RiPort child missing either id or ref, or having either empty, is skipped
				// silently rather than rejected.
				if (id != null && ref != null) {
					rud.addRiPort(new RiPortData(id, ref));
				}
			}
		}

		logger.traceReturn(THIS_CLASS, "parseRadioUnit()");

		return rud;
	}

	/**
	 * unitId and rdiPortRef are mandatory; the uniqueness and reference checks happen afterwards
	 * in createRadioDotUnit, not here.
	 */
	private RadioDotUnitData parseRadioDotUnit(XMLElement xmlElement)
			throws IOException {
		logger.traceEnter(THIS_CLASS, "parseRadioDotUnit()");

		AttributesImpl attributes = xmlElement.getAttributes();
		Map attrNameValueMap = ParserHelper.createAttrNameValueMap(attributes);

		String unitId = getStringValueEmptyStringToNull(attrNameValueMap,
				"unitId");
		String rdiPortRef = getStringValueEmptyStringToNull(attrNameValueMap,
				"rdiPortRef");
		String positionInformation = getStringValueEmptyStringToNull(
				attrNameValueMap, "positionInformation");

		ParserHelper
				.checkMandatoryAttribute("SectorEquipment.RadioEquipment.RadioDotUnit.unitId",
						unitId);
		ParserHelper
				.checkMandatoryAttribute("SectorEquipment.RadioEquipment.RadioDotUnit.rdiPortRef",
						rdiPortRef);

		// positionInformation chooses the constructor, so a missing or empty value uses the
		// two-argument form.
		RadioDotUnitData rdud = positionInformation != null ? new RadioDotUnitData(
				unitId, rdiPortRef, positionInformation)
				: new RadioDotUnitData(unitId, rdiPortRef);

		List positionCoordinates = xmlElement.getChildren();
		for (int positionCoordinatesIndex = 0; positionCoordinatesIndex < positionCoordinates
				.size(); positionCoordinatesIndex++) {
			XMLElement positionCoordinate = (XMLElement) positionCoordinates
					.get(positionCoordinatesIndex);
			if (positionCoordinate.getType().equalsIgnoreCase(
					"PositionCoordinates")) {
				Map positionCoordinatesAttrNameValueMap = ParserHelper
						.createAttrNameValueMap(positionCoordinate
								.getAttributes());
				String longitude = getStringValueEmptyStringToNull(
						positionCoordinatesAttrNameValueMap, "longitude");
				String latitude = getStringValueEmptyStringToNull(
						positionCoordinatesAttrNameValueMap, "latitude");
				String altitude = getStringValueEmptyStringToNull(
						positionCoordinatesAttrNameValueMap, "altitude");
				String geoDatum = getStringValueEmptyStringToNull(
						positionCoordinatesAttrNameValueMap, "geoDatum");
				// A PositionCoordinates child is added only when all four attributes are
				// non-empty; a partial set is dropped without error, and several complete children
				// are all added in order.
				if (longitude != null && latitude != null && altitude != null
						&& geoDatum != null) {
					rdud.addPositionCoordinates(new PositionCoordinatesData(
							longitude, latitude, altitude, geoDatum));
				}
			}
		}

		logger.traceReturn(THIS_CLASS, "parseRadioDotUnit()");
		return rdud;
	}

	/**
	 * The key is lower-cased in the default locale before lookup, so callers pass names such as
	 * "SectorFunctionId" in their mixed-case form. Callers treat a null result as absent.
	 */
	private String getStringValueEmptyStringToNull(Map attrNameValueMap,
			String key) {
		String value = StringHelper.emptyStringToNull((String) attrNameValueMap
				.get(key.toLowerCase(Locale.getDefault())));
		return value;
	}

	/**
	 * Like getStringValueEmptyStringToNull, but routes the value through
	 * StringHelper.emptyStringToDefault with the caller's default, which parseSectorEquipment uses
	 * for configuredOutputPower.
	 */
	private String getStringValueEmptyStringToDefault(Map attrNameValueMap,
			String key, String defaultValue) {
		String value = StringHelper.emptyStringToDefault((String) attrNameValueMap
				.get(key.toLowerCase(Locale.getDefault())), defaultValue);
		return value;
	}
}

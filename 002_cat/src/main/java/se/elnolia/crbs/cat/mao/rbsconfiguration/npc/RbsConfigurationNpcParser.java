/*
 * Reads an NPC production configuration XML file into an NpcConfigData holding transport settings,
 * cells, cell relations and sector carriers. parseNpcProductionConfigFile walks the top-level
 * elements and sends each one, by its type compared ignoring case, to a per-element parser. Every
 * per-element parser first loads the element's attributes into the shared xmlTagsMap and then
 * reads values back through getXmlTagString, so those two calls must stay paired for each element.
 * Cell parsing adds FDD or TDD fields on top of the common fields from parseNpcGenericCellData.
 * After the loop, cells and transport data are cross-checked and the lists are turned into arrays.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.npc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure.CellDataFdd;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure.CellDataTdd;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure.CellRelationData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure.GenericCellData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure.NpcConfigData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure.SectorCarrierData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure.TransportNetworkData;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.xml.Parser;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

public class RbsConfigurationNpcParser {

    private static final Class THIS_CLASS = RbsConfigurationNpcParser.class;
    private static final AbstractLogger logger = LoggingService.getLogger(RbsConfigurationNpcParser.THIS_CLASS
            .getName());

    /**
     * Schema location handed to ParserHelper.createParser together with the validation flag; being
     * protected and not final, a subclass may reassign it before parsing.
     */
    protected String schemaPath = "rbsManagerMetaData/rbsConfiguration/";

    /**
     * Field names of the frameStartOffset struct, matched by position to the two values built in
     * parseNpcCellDataTdd: index 0 takes the leading digit and index 1 takes the remainder.
     */
    private static final String[] frame_start_offset_names = { "subFrameOffset", "timeOffset" };

    /**
     * Attribute name to value map of the element currently being parsed; it is cleared and
     * refilled by putAttributesInXmlTagsMap, so it holds one element's attributes at a time and
     * overlapping parses on one instance would read each other's values.
     */
    private final Map xmlTagsMap = new HashMap();

    /**
     * Returns NpcConfigData whose cell and relation arrays are null rather than empty when the
     * file has none, while the sector carrier array is non-null and possibly empty. Unparseable
     * XML or inconsistent content raises IOException, whereas non-numeric values in numeric
     * attributes surface as NumberFormatException.
     */
    public NpcConfigData parseNpcProductionConfigFile(String filePath, boolean validateXml)
            throws IOException {
        logger.traceEnter(
                RbsConfigurationNpcParser.THIS_CLASS,
                "parseNpcProductionConfigFile()" + " - " +
                        "filePath" + " = " + filePath + ", " +
                        "validate" + " = " + validateXml);

        final Parser parser = ParserHelper.createParser(filePath, validateXml, schemaPath);
        TransportNetworkData transportNetworkData = null;
        List cellDataList = new ArrayList();
        List cellRelationDataList = new ArrayList();
        List sectorCarriers = new ArrayList();
        final List xmlList = parser.getXMLelements();
        // A null element list from the parser is reported as invalid XML.
        if (xmlList == null) {
            throw new IOException("Could not parse Npc Production Config file, invalid XML.");
        }
        final Iterator xmlIter = xmlList.iterator();
        while (xmlIter.hasNext()) {
            final XMLElement xmlChild = (XMLElement) xmlIter.next();
            final String xmlNpcConfigChildType = xmlChild.getType();
            // Element types are compared ignoring case; elements of any other type are skipped
            // without error.
            if ("TransportNetwork".equalsIgnoreCase(xmlNpcConfigChildType)) {
                transportNetworkData = parseNpcTransportNetwork(xmlChild);
            } else if ("Cells".equalsIgnoreCase(xmlNpcConfigChildType)) {
                // Assigns rather than appends, so CellData elements met before a Cells element are
                // dropped, while later ones are added to the returned list.
                cellDataList = parseNpcCells(xmlChild.getChildren());
            } else if ("CellData".equalsIgnoreCase(xmlNpcConfigChildType)) {
                // A top-level CellData element is always parsed as FDD; TDD cells are only
                // recognised inside a Cells element.
                final GenericCellData cellData = parseNpcCellDataFdd(xmlChild);
                cellDataList.add(cellData);
            } else if ("CellRelation".equalsIgnoreCase(xmlNpcConfigChildType)) {
                final CellRelationData cellRelationData = parseNpcCellRelation(xmlChild);
                cellRelationDataList.add(cellRelationData);
            } else if ("SectorCarrier".equalsIgnoreCase(xmlNpcConfigChildType)) {
                final SectorCarrierData sectorCarrierData = parseNpcSectorCarrier(xmlChild);
                sectorCarriers.add(sectorCarrierData);
            }
        }

        final GenericCellData[] cellDataArr = checkCellDataAndTransportNetworkData(cellDataList,
                transportNetworkData);
        boolean fddType = false;
        CellRelationData[] cellRelationDataArr = null;
        if ((cellDataArr != null) && (cellDataArr.length > 0)) {
            // The duplex type comes from the first cell only: with an FDD cell first and a TDD
            // cell second, fddType is true.
            fddType = (cellDataArr[0] instanceof CellDataFdd);
            // Relations are converted only when cells exist; otherwise they are discarded and the
            // array stays null.
            cellRelationDataArr = checkCellRelationData(cellRelationDataList);
        }
        logger.traceReturn(RbsConfigurationNpcParser.THIS_CLASS, "parseNpcProductionConfigFile()");

        return new NpcConfigData(
                transportNetworkData,
                cellDataArr,
                cellRelationDataArr,
                (SectorCarrierData[]) sectorCarriers
                        .toArray(new SectorCarrierData[sectorCarriers.size()]),
                fddType);
    }

    /**
     * Neither id is checked for presence, so missing attributes reach SectorCarrierData as null.
     * The id is read under the name SectorCarrierId with a capital S, and the lookup is
     * case-sensitive.
     */
    private SectorCarrierData parseNpcSectorCarrier(final XMLElement xmlElement)
            throws IOException {
        logger.traceEnter(RbsConfigurationNpcParser.THIS_CLASS, "parseNpcSectorCarrier");

        putAttributesInXmlTagsMap(xmlElement);

        final String sectorCarrierId = getXmlTagString("SectorCarrierId");
        final String sectorEquipmentFunctionId = getXmlTagString("sectorEquipmentFunctionId");

        logger.traceReturn(RbsConfigurationNpcParser.THIS_CLASS, "parseNpcSectorCarrier");

        return new SectorCarrierData(
                sectorCarrierId,
                sectorEquipmentFunctionId);
    }

    /**
     * Returns null for an empty list instead of a zero-length array.
     */
    private CellRelationData[] checkCellRelationData(final List cellRelationDataList) {
        CellRelationData[] cellRelationDataArr = null;
        if (!cellRelationDataList.isEmpty()) {
            cellRelationDataArr = new CellRelationData[cellRelationDataList.size()];
            cellRelationDataList.toArray(cellRelationDataArr);
        }
        return cellRelationDataArr;
    }

    /**
     * Requires cells and TransportNetwork to appear together: cells without transport, or
     * transport without cells, raise IOException. With neither, it returns null rather than an
     * empty array, which makes the caller skip relations and leave fddType false.
     */
    private GenericCellData[] checkCellDataAndTransportNetworkData(
            final List cellDataList,
            final TransportNetworkData transportNetworkData) throws IOException {
        if ((transportNetworkData == null) && !cellDataList.isEmpty()) {
            throw new IOException("Invalid NPC Configuration file: TransportNetwork is missing.");

        } else if (cellDataList.isEmpty() && (transportNetworkData != null)) {
            throw new IOException("Invalid NPC Configuration file: CellDataFDD or CellDataTDD is missing.");
        }

        GenericCellData[] cellDataArr = null;
        if (!cellDataList.isEmpty()) {
            cellDataArr = new GenericCellData[cellDataList.size()];
            cellDataList.toArray(cellDataArr);
        }
        return cellDataArr;
    }

    /**
     * All seven values are optional here; any absent or empty attribute is passed on as null.
     */
    private TransportNetworkData parseNpcTransportNetwork(final XMLElement xmlElement)
            throws IOException {
        logger.traceEnter(RbsConfigurationNpcParser.THIS_CLASS, "parseNpcTransportNetwork");

        putAttributesInXmlTagsMap(xmlElement);

        final String ipAddress = getXmlTagString("ipAddress");
        final String defaultRouter = getXmlTagString("defaultRouter");
        final String subnetworkMask = getXmlTagString("subnetworkMask");
        final String eNBId = getXmlTagString("eNBId");
        final String eNBPlmnId = getXmlTagString("eNBPlmnId");
        final String mmeIpAddress = getXmlTagString("mmeIpAddress");
        final String domainName = getXmlTagString("domainName");

        logger.traceReturn(RbsConfigurationNpcParser.THIS_CLASS, "parseNpcTransportNetwork");
        return new TransportNetworkData(ipAddress, defaultRouter, subnetworkMask, eNBId, eNBPlmnId,
                mmeIpAddress, domainName);
    }

    /**
     * Only CellDataFDD and CellDataTDD children, matched ignoring case, become cells; any other
     * child type is ignored. A Cells element without a children list is treated as invalid XML.
     */
    private List parseNpcCells(final List xmlElements) throws IOException {
        logger.traceEnter(RbsConfigurationNpcParser.THIS_CLASS, "parseNpcCells");
        final List cellDataList = new ArrayList();

        if (xmlElements == null) {
            throw new IOException("Could not parse Npc Production Config file, invalid XML.");
        }
        final Iterator xmlIter = xmlElements.iterator();
        while (xmlIter.hasNext()) {
            final XMLElement xmlChild = (XMLElement) xmlIter.next();
            final String xmlNpcConfigChildType = xmlChild.getType();
            if ("CellDataFDD".equalsIgnoreCase(xmlNpcConfigChildType)) {
                final GenericCellData cellData = parseNpcCellDataFdd(xmlChild);
                cellDataList.add(cellData);
            } else if ("CellDataTDD".equalsIgnoreCase(xmlNpcConfigChildType)) {
                final GenericCellData cellData = parseNpcCellDataTdd(xmlChild);
                cellDataList.add(cellData);
            }
        }

        logger.traceReturn(RbsConfigurationNpcParser.THIS_CLASS, "parseNpcCells");
        return cellDataList;
    }

    /**
     * Parses the attributes and sectorCarrierRef children shared by FDD and TDD cells. A cell may
     * name its sector by the sectorEquipmentFunctionId attribute or by sectorCarrierRef children
     * but not both; with neither, the carrier id array is empty and the function id is null.
     */
    private GenericCellData parseNpcGenericCellData(final XMLElement xmlElement)
            throws IOException {
        logger.traceEnter(RbsConfigurationNpcParser.THIS_CLASS, "parseNpcGenericCellData");

        putAttributesInXmlTagsMap(xmlElement);

        final String cellId = getXmlTagString("cellId");
        final String physicalLayerCellIdGroup = getXmlTagString("physicalLayerCellIdGroup");
        final String physicalLayerSubCellId = getXmlTagString("physicalLayerSubCellId");
        final String sectorEquipmentFunctionId = getXmlTagString("sectorEquipmentFunctionId");
        final String tac = getXmlTagString("tac");
        // keepLocked stays a string and is not checked, so it may be null.
        final String keepLocked = getXmlTagString("keepLocked");

        // Attribute check
        ParserHelper.checkMandatoryAttribute("cellId", cellId);
        ParserHelper.checkMandatoryAttribute("physicalLayerCellIdGroup", physicalLayerCellIdGroup);
        ParserHelper.checkMandatoryAttribute("physicalLayerSubCellId", physicalLayerSubCellId);
        ParserHelper.checkMandatoryAttribute("tac", tac);

        // SectorCarrierRef child optional
        final List sectorCarriers = new ArrayList();
        final List children = xmlElement.getChildren();

        // Any child at all counts here, so even a child of another type conflicts with the
        // attribute.
        if (null != sectorEquipmentFunctionId && null != children && !children.isEmpty()) {
            throw new IOException(
                    "Invalid NPC.xml. Both SectorCarrierRef as chile and sectorEquipmentFunctionId as attribute are defined.");
        }

        if (null != children && !children.isEmpty()) {
            for (final Iterator iterator = children.iterator(); iterator.hasNext();) {
                final XMLElement next = (XMLElement) iterator.next();
                if ("sectorCarrierRef".equalsIgnoreCase(next.getType())) {
                    // Collects the sectorCarrierId attribute of each reference in document order;
                    // a reference lacking that attribute adds null.
                    sectorCarriers.add(next.getAttributes().getValue("sectorCarrierId"));
                } else {
                    // Every child must be a sectorCarrierRef, matched ignoring case.
                    throw new IOException("Invalid XML file, unknown type on SectorCarrierRef: "
                            + next.getType());
                }
            }
        }

        logger.traceReturn(RbsConfigurationNpcParser.THIS_CLASS, "parseNpcGenericCellData");
        // The mandatory numeric fields are converted only here, so a value such as abc for tac
        // passes the presence check and then fails with NumberFormatException.
        return new GenericCellData(
                new Integer(cellId),
                new Integer(physicalLayerCellIdGroup),
                new Integer(physicalLayerSubCellId),
                sectorEquipmentFunctionId,
                (String[]) sectorCarriers.toArray(new String[sectorCarriers.size()]),
                new Integer(tac),
                keepLocked);
    }

    /**
     * Builds the common cell fields first, then adds the FDD frequencies and bandwidths.
     */
    private GenericCellData parseNpcCellDataFdd(final XMLElement xmlElement) throws IOException {
        logger.traceEnter(RbsConfigurationNpcParser.THIS_CLASS, "parseNpcCellDataFdd");

        final GenericCellData genericCellData = parseNpcGenericCellData(xmlElement);

        // The generic parse already loaded this element; reloading keeps the reads below
        // independent of what that call left in the shared map.
        putAttributesInXmlTagsMap(xmlElement);

        final String earfCnDl = getXmlTagString("earfcndl");
        final String earfCnUl = getXmlTagString("earfcnul");
        // The bandwidths are not presence-checked but still go through new Integer below, so each
        // must be present and numeric.
        final String dlChannelBandwidth = getXmlTagString("dlChannelBandwidth");
        final String ulChannelBandwidth = getXmlTagString("ulChannelBandwidth");
        // Attribute check
        ParserHelper.checkMandatoryAttribute("earfcndl", earfCnDl);
        ParserHelper.checkMandatoryAttribute("earfcnul", earfCnUl);

        logger.traceReturn(RbsConfigurationNpcParser.THIS_CLASS, "parseNpcCellDataFdd");
        // Copies the generic fields into the FDD subtype, because parseNpcGenericCellData returns
        // a plain GenericCellData.
        return new CellDataFdd(
                genericCellData.cellId,
                genericCellData.physicalLayerCellIdGroup,
                genericCellData.physicalLayerSubCellId,
                genericCellData.sectorEquipmentFunctionId,
                genericCellData.sectorCarrierIds,
                genericCellData.tac,
                genericCellData.keepLocked,
                new Integer(earfCnDl),
                new Integer(earfCnUl),
                new Integer(dlChannelBandwidth),
                new Integer(ulChannelBandwidth));
    }

    /**
     * Like the FDD variant, builds the generic fields first, then reloads this element's
     * attributes for the TDD-specific ones.
     */
    private GenericCellData parseNpcCellDataTdd(final XMLElement xmlElement) throws IOException {
        logger.traceEnter(RbsConfigurationNpcParser.THIS_CLASS, "parseNpcCellDataTdd");

        final GenericCellData genericCellData = parseNpcGenericCellData(xmlElement);
        Struct frameStartOffset = null;

        putAttributesInXmlTagsMap(xmlElement);
        final String earfcn = getXmlTagString("earfcn");
        // channelBandwidth and specialSubframePattern are left out of the checks below but are
        // converted with new Integer at the end, so they must still be present and numeric.
        final String channelBandwidth = getXmlTagString("channelBandwidth");
        final String frameStartOffsetString = getXmlTagString("frameStartOffset");
        final String subframeAssignment = getXmlTagString("subframeAssignment");
        final String specialSubframePattern = getXmlTagString("specialSubframePattern");

        // Attribute check
        ParserHelper.checkMandatoryAttribute("earfcn", earfcn);
        ParserHelper.checkMandatoryAttribute("frameStartOffset", frameStartOffsetString);
        ParserHelper.checkMandatoryAttribute("subframeAssignment", subframeAssignment);

        // Runs after the mandatory check, so the string is non-null here; a single character such
        // as 3 is rejected because no time offset would remain.
        if (frameStartOffsetString.length() < 2) {
            throw new IOException(
                    "Invalid NPC Configuration file: frameStartOffset must contain at least two digits.");
        }
        // First digit is the sub frame offset, the rest is the time offset
        try {
            // Splits after the first character: 312 gives subFrameOffset 3 and timeOffset 12, and
            // 05 gives 0 and 5. A leading sign, as in -5, leaves the minus sign alone and fails to
            // parse.
            final Integer[] values = {
                    new Integer(frameStartOffsetString.substring(0, 1)),
                    new Integer(frameStartOffsetString.substring(1))
            };
            frameStartOffset = new StructImpl(frame_start_offset_names, values);
        } catch (NumberFormatException nfe) {
            // Only this conversion's NumberFormatException is mapped to IOException; the other
            // numeric fields keep their runtime exception.
            throw new IOException(
                    "Invalid NPC Configuration file: frameStartOffset is not a number.");
        }

        logger.traceReturn(RbsConfigurationNpcParser.THIS_CLASS, "parseNpcCellDataTdd");
        return new CellDataTdd(
                genericCellData.cellId,
                genericCellData.physicalLayerCellIdGroup,
                genericCellData.physicalLayerSubCellId,
                genericCellData.sectorEquipmentFunctionId,
                genericCellData.sectorCarrierIds,
                genericCellData.tac,
                genericCellData.keepLocked,
                new Integer(earfcn),
                new Integer(channelBandwidth),
                frameStartOffset,
                new Integer(subframeAssignment),
                new Integer(specialSubframePattern));
    }

    /**
     * Both ids are required but stay strings; they are not checked against the parsed cells.
     */
    private CellRelationData parseNpcCellRelation(final XMLElement xmlElement) throws IOException {
        logger.traceEnter(RbsConfigurationNpcParser.THIS_CLASS, "parseNpcCellRelation");

        putAttributesInXmlTagsMap(xmlElement);
        final String fromCellId = getXmlTagString("fromCellId");
        final String toCellId = getXmlTagString("toCellId");

        if (fromCellId == null) {
            throw new IOException("Invalid NPC Configuration file: fromCellId is missing.");
        }
        if (toCellId == null) {
            throw new IOException("Invalid NPC Configuration file: toCellId is missing.");
        }

        logger.traceReturn(RbsConfigurationNpcParser.THIS_CLASS, "parseNpcCellRelation");
        return new CellRelationData(fromCellId, toCellId);
    }

    /**
     * Replaces the contents of the tag map with the attributes of the given element.
     */
    private void putAttributesInXmlTagsMap(final XMLElement xmlElement) {
        // Clearing first stops attributes of the previous element from leaking into reads for this
        // one when this element lacks them.
        xmlTagsMap.clear();

        final AttributesImpl attributes = xmlElement.getAttributes();
        for (int index = 0; index < attributes.getLength(); index++) {
            final String qualifiedName = attributes.getQName(index);
            final String valueStr = attributes.getValue(index);

            // Keyed by qualified name, so a prefixed attribute is only found under its prefixed
            // name; a repeated name keeps the last value.
            xmlTagsMap.put(qualifiedName, valueStr);
        }
    }

    /**
     * Returns the attribute value for the tag, or null if it is absent or empty.
     */
    private String getXmlTagString(final String tagName) {
        String xmlString = null;
        // The lookup is exact and case-sensitive, unlike the element type checks.
        if (xmlTagsMap.containsKey(tagName)) {
            xmlString = StringHelper.emptyStringToNull(xmlTagsMap.get(tagName).toString());
        }
        return xmlString;
    }
}

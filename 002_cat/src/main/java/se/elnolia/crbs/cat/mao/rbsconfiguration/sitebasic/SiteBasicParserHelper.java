/*
 * Builds one SiteBasicData tree from a flat list of parsed XML elements.
 * createSiteBasicDataStructure first asks ParserHelper for a map that groups the elements under
 * lowercased type names. It passes that map to one builder per top-level part (format, eNodeB
 * function, managed element, IP system, IP interfaces, timing unit, sync references,
 * synchronization) and separately scans the raw list for the Ip element. Each builder reads
 * attributes by lowercased name, descends into child elements by building a further type map from
 * those children, and wraps the values in the matching data object. Most single-part builders read
 * only the first element of their type and return null when it is absent, while repeated parts
 * come back as lists or arrays.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.AccessControlListData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.AclEntriesData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.AllowedTransformsDataIkePeer;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.AllowedTransformsDataIpSecTunnel;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.DnsResolverData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.ENodeBFunctionData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.FormatData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.GpsOutSyncLinkData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.GpsSyncRefData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.HptsiSyncRefData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IkePeerData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpAccessHostEtData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpHostLinkData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpInterfaceData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpRoutingTableData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpSecData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpSecTunnelData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpSyncRefData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpSystemData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.Ipv6Data;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.Ipv6InterfaceData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.ManagedElementDataData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.NodeGroupSyncMemberData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.OaMAlternativeAccessSourceData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.PacketFrequencySyncRefData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.PacketTimeSyncRefData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.RbsConfigurationData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.SiteBasicData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.StaticRoutesData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.SyncRiPort;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.SynchronizationData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.TimingUnitData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.TrafficSelectorIpAddressRange;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.TuSyncRefData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.VpnInterfaceData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.WantedPositionData;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

/**
 * Converts the parsed site basic XML elements into a SiteBasicData structure.
 */
public class SiteBasicParserHelper {

    /**
     * Class reference passed as the first argument of every trace call; its name also selects the
     * logger below.
     */
    private static final Class THIS_CLASS = SiteBasicParserHelper.class;

    /**
     * Shared logger. Each builder logs traceEnter on entry and traceReturn just before returning,
     * so an exception thrown midway leaves an enter with no matching return in the trace.
     */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * First of three parallel tables indexed 0 to 7. createSynchronizationData reads entry i of
     * each table together, and the attribute suffix is i + 1, which is also the Integer key used
     * in the resulting maps. All three must keep the same length and order, because the loop bound
     * comes from this array alone.
     */
    private final static String[] syncPriorityAttributes = { "syncPriorityRef1", "syncPriorityRef2",
            "syncPriorityRef3", "syncPriorityRef4", "syncPriorityRef5", "syncPriorityRef6", "syncPriorityRef7",
            "syncPriorityRef8" };

    /**
     * Second parallel table: entry i names the admin quality attribute that belongs to
     * syncPriorityRef(i + 1). If this table were shorter than syncPriorityAttributes, the
     * synchronization loop would throw ArrayIndexOutOfBoundsException.
     */
    private final static String[] adminQualityAttributes = { "adminQuality1", "adminQuality2", "adminQuality3",
            "adminQuality4", "adminQuality5", "adminQuality6", "adminQuality7", "adminQuality8" };

    /**
     * Third parallel table. Its entries are spelled useReceivedQl although the field says
     * useReceiverQl, and it is the spelling of these strings, lowercased, that is looked up in the
     * attribute map.
     */
    private final static String[] useReceiverQlAttributes = { "useReceivedQl1", "useReceivedQl2", "useReceivedQl3",
            "useReceivedQl4", "useReceivedQl5", "useReceivedQl6", "useReceivedQl7", "useReceivedQl8" };

    /**
     * Private and empty so the class is never instantiated; every member is static and is reached
     * through the class name.
     */
    private SiteBasicParserHelper() {
        // Do Nothing.
    }

    /**
     * Converts the XML structure into a SiteBasicData-object.
     * 
     * @param xmlList
     *            the list containing the XML-elements
     * 
     * @throws RbsConfigurationFailedException
     * @throws IOException
     * 
     */
    protected static SiteBasicData createSiteBasicDataStructure(final List xmlList) throws IOException, RbsConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "createSiteBasicDataStructure()");

        // Every builder below reads this map with lowercased type names as keys and casts each
        // value to a List of XMLElement, so this code relies on that shape.
        final Map xmlElementMap = ParserHelper.createXmlTypeElementMap(xmlList);
        // The raw list is walked separately only to find the Ip element; the type map is not used
        // for that lookup.
        final Iterator xmlIter = xmlList.iterator();

        // Stays null when the list holds no element of type Ip, and SiteBasicData then receives
        // null for it.
        IpData ipData = null;

        // The builders run in this fixed order, and an exception from any one of them aborts the
        // whole build, so nothing is returned.
        final FormatData formatData = SiteBasicParserHelper.createFormatData(xmlElementMap);
        final ENodeBFunctionData eNodeBFunctionData = SiteBasicParserHelper.createENodeBFunctionData(xmlElementMap);
        final ManagedElementDataData managedElementDataData = SiteBasicParserHelper
                .createManagedElementDataData(xmlElementMap);
        final IpSystemData ipSystemData = SiteBasicParserHelper.createIpSystemData(xmlElementMap);
        // Returns an empty list rather than null when there is no IpInterface element, so the
        // array built from it below has length zero.
        final List ipInterfaceDataList = SiteBasicParserHelper.createIpInterfaceData(xmlElementMap);
        // Unlike the other single-element builders, this one supplies a default object when
        // TimingUnit is missing. It can still return null when the element exists but carries
        // neither output attribute.
        final TimingUnitData timingUnitData = SiteBasicParserHelper.createTimingUnitData(xmlElementMap);
        final List tuSyncRefDataList = SiteBasicParserHelper.createTuSyncRefData(xmlElementMap);
        final List gpsSyncRefDataList = SiteBasicParserHelper.createGpsSyncRefData(xmlElementMap);
        final List gpsOutSyncLinkDataList = SiteBasicParserHelper.createGpsOutSyncLinkData(xmlElementMap);
        final List hptsiSyncRefDataList = SiteBasicParserHelper.createHptsiSyncRefData(xmlElementMap);

        // Also builds the packet frequency and packet time sync references. Their
        // mandatory-attribute checks can fail the whole parse even when the list has no
        // Synchronization element.
        final SynchronizationData synchronizationData = SiteBasicParserHelper.createSynchronizationData(xmlElementMap);

        // Types are matched case-insensitively and the scan does not stop at a hit, so with
        // several Ip elements the last one wins. Only the top level of the list is scanned, not
        // the children of its elements.
        while (xmlIter.hasNext()) {
            final XMLElement xmlChild = (XMLElement) xmlIter.next();
            if ("Ip".equalsIgnoreCase(xmlChild.getType())) {
                ipData = SiteBasicParserHelper.createIpData(xmlChild);
            }
        }

        // Each top-level list is copied into an exactly sized typed array. An empty list gives a
        // zero-length array, not null, unlike most nested builders, which return null for empty
        // collections.
        final IpInterfaceData[] ipInterfaceData = new IpInterfaceData[ipInterfaceDataList.size()];
        ipInterfaceDataList.toArray(ipInterfaceData);

        final TuSyncRefData[] tuSyncRefData = new TuSyncRefData[tuSyncRefDataList.size()];
        tuSyncRefDataList.toArray(tuSyncRefData);

        final GpsSyncRefData[] gpsSyncRefData = new GpsSyncRefData[gpsSyncRefDataList.size()];
        gpsSyncRefDataList.toArray(gpsSyncRefData);

        final GpsOutSyncLinkData[] gpsOutSyncLinkData = new GpsOutSyncLinkData[gpsOutSyncLinkDataList
                .size()];
        gpsOutSyncLinkDataList.toArray(gpsOutSyncLinkData);

        final HptsiSyncRefData[] hptsiSyncRefData = new HptsiSyncRefData[hptsiSyncRefDataList.size()];
        hptsiSyncRefDataList.toArray(hptsiSyncRefData);

        // ipData may be null and the five arrays may have length zero; nothing here checks them
        // before they are handed to SiteBasicData.
        final SiteBasicData siteBasicData = new SiteBasicData(formatData, ipData, eNodeBFunctionData,
                managedElementDataData, ipSystemData, ipInterfaceData, timingUnitData, tuSyncRefData,
                gpsSyncRefData, gpsOutSyncLinkData, hptsiSyncRefData, synchronizationData);

        logger.traceReturn(THIS_CLASS, "createSiteBasicDataStructure()");

        return siteBasicData;
    }

    /**
     * Converts the TimingUnit XML-element into the corresponding TimingUnitData; when no TimingUnit element
     * exists, a default (disabled) TimingUnitData is returned.
     * 
     * @param xmlElementMap
     *            the Map contains all xml-elements
     * 
     * @throws IOException
     * 
     */
    private static TimingUnitData createTimingUnitData(final Map xmlElementMap) throws IOException {

        logger.traceEnter(THIS_CLASS, "createTimingUnitData()");
        TimingUnitData timingUnitData = null;

        // Lowercased with the default locale because the type map is read by lowercased name;
        // every builder repeats this pattern for both type names and attribute names.
        final String xmlTag = "TimingUnit".toLowerCase(Locale.getDefault());
        final String outhptsienable;
        final String outgpsenable;

        if (xmlElementMap.containsKey(xmlTag)) {
            // Only the first TimingUnit element is read; any further ones are ignored.
            final XMLElement xmlElement = (XMLElement) ((List) xmlElementMap.get(xmlTag)).get(0);

            // The attribute map is read by lowercased attribute names, as the keys built just
            // below show.
            final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());
            // These lowercased names are used both as lookup keys and as the first constructor
            // argument, so TimingUnitData receives "hptsioutenabled" or "gpsoutenabled" rather
            // than the camel-case attribute name.
            outhptsienable = "hptsiOutEnabled".toLowerCase(Locale.getDefault());
            outgpsenable = "gpsOutEnabled".toLowerCase(Locale.getDefault());
            // hptsiOutEnabled takes precedence: if both attributes are present, only the HPTSI
            // value is kept. If neither is present, timingUnitData stays null even though the
            // element exists, so the default below applies only when the element itself is
            // missing.
            if (attrNameValueMap.containsKey(outhptsienable)) {
                timingUnitData = new TimingUnitData(outhptsienable,
                        (String) attrNameValueMap.get(outhptsienable));
            } else if (attrNameValueMap.containsKey(outgpsenable)) {
                // The value key is recomputed inline here; it is the same string as outgpsenable.
                timingUnitData = new TimingUnitData(outgpsenable,
                        (String) attrNameValueMap.get("gpsOutEnabled".toLowerCase(Locale.getDefault())));
            }
        } else {
            // Default for a missing TimingUnit element: a descriptive label and a value text stand
            // where an attribute name and its value would otherwise go.
            timingUnitData = new TimingUnitData("GPS or HPTSI out not specified",
                    "disabled set by default");
        }

        logger.traceReturn(THIS_CLASS, "createTimingUnitData()");

        return timingUnitData;
    }

    /**
     * Converts Ip XML-elements into the corresponding class in the data structure.
     * 
     * @param xmlElement
     *            the xml.XMLElement containing all needed data.
     * 
     * @throws IOException
     * 
     */
    private static IpData createIpData(final XMLElement xmlElement) throws IOException {

        logger.traceEnter(THIS_CLASS, "createIpData()");

        // Walks only the direct children of the Ip element, matching each child's type
        // case-insensitively.
        final List xmlChildren = xmlElement.getChildren();
        final Iterator xmlChildIter = xmlChildren.iterator();

        // Single-valued children: if the Ip element has more than one IpRoutingTable or IpHostLink
        // child, each later one replaces the earlier one.
        IpRoutingTableData ipRoutingTableData = null;
        IpHostLinkData ipHostLinkData = null;
        OaMAlternativeAccessSourceData[] oaMAlternativeAccessSourceData;
        // Collects every oaMAlternativeAccessSource child in document order; all of them are kept.
        final List oaMAlternativeAccessSourceDataList = new ArrayList();

        while (xmlChildIter.hasNext()) {
            final XMLElement xmlChild = (XMLElement) xmlChildIter.next();
            if ("IpRoutingTable".equalsIgnoreCase(xmlChild.getType())) {
                ipRoutingTableData = SiteBasicParserHelper.createIpRoutingTableData(xmlChild);
            }
            if ("IpHostLink".equalsIgnoreCase(xmlChild.getType())) {
                ipHostLinkData = SiteBasicParserHelper.createIpHostLinkData(xmlChild);
            }
            if ("oaMAlternativeAccessSource".equalsIgnoreCase(xmlChild.getType())) {
                oaMAlternativeAccessSourceDataList
                        .add(SiteBasicParserHelper.createOaMAlternativeAccessSourceData(xmlChild));
            }
        }
        // An empty collection becomes null rather than a zero-length array, so IpData receives
        // null when there are no alternative access sources.
        if (oaMAlternativeAccessSourceDataList.isEmpty()) {
            oaMAlternativeAccessSourceData = null;
        } else {
            oaMAlternativeAccessSourceData = new OaMAlternativeAccessSourceData[oaMAlternativeAccessSourceDataList
                    .size()];
            oaMAlternativeAccessSourceDataList.toArray(oaMAlternativeAccessSourceData);
        }

        // Unlike most builders, Ip attributes are read through getAttribute, which scans the raw
        // attribute list case-insensitively instead of building a name-value map.
        final AttributesImpl attributes = xmlElement.getAttributes();

        // Each value is null when its attribute is absent; getAttribute describes how duplicates
        // are handled.
        final String dnsServer1 = SiteBasicParserHelper.getAttribute("dnsServer1", attributes);
        final String dnsServer2 = SiteBasicParserHelper.getAttribute("dnsServer2", attributes);
        final String dnsServer3 = SiteBasicParserHelper.getAttribute("dnsServer3", attributes);
        final String dscp = SiteBasicParserHelper.getAttribute("dscp", attributes);
        final String oaMAlternativeAccess = SiteBasicParserHelper.getAttribute("oaMAlternativeAccess",
                attributes);

        final IpData ipData = new IpData(dnsServer1, dnsServer2, dnsServer3, dscp, ipRoutingTableData,
                oaMAlternativeAccess, ipHostLinkData, oaMAlternativeAccessSourceData);
        logger.traceReturn(THIS_CLASS, "createIpData()");

        return ipData;
    }

    /**
     * Builds one alternative access source from ipAddress and networkMask. Either value is null
     * when absent, and nothing is validated here.
     */
    private static OaMAlternativeAccessSourceData createOaMAlternativeAccessSourceData(
            final XMLElement xmlElement) {

        logger.traceEnter(THIS_CLASS, "createOaMAlternativeAccessSourceData()");
        final AttributesImpl attributes = xmlElement.getAttributes();
        final String ipAddress = SiteBasicParserHelper.getAttribute("ipAddress", attributes);
        final String networkMask = SiteBasicParserHelper.getAttribute("networkMask", attributes);
        final OaMAlternativeAccessSourceData oaMAlternativeAccessSource = new OaMAlternativeAccessSourceData(
                ipAddress, networkMask);
        logger.traceReturn(THIS_CLASS, "createOaMAlternativeAccessSourceData()");

        return oaMAlternativeAccessSource;
    }

    private static IpHostLinkData createIpHostLinkData(final XMLElement xmlElement)
            throws IOException {

        logger.traceEnter(THIS_CLASS, "createIpHostLinkData()");

        final AttributesImpl attributes = xmlElement.getAttributes();

        // getAttribute ignores case, so an attribute written ipHostLinkId or IPHOSTLINKID is found
        // as well.
        final String ipHostLinkId = SiteBasicParserHelper.getAttribute("IpHostLinkId", attributes);
        final String ipAddress = SiteBasicParserHelper.getAttribute("ipAddress", attributes);
        final String ipInterfaceMoRef = SiteBasicParserHelper.getAttribute("ipInterfaceMoRef", attributes);
        final String userLabel = SiteBasicParserHelper.getAttribute("userLabel", attributes);

        // All four values are passed as strings in constructor order, and any of them may be null.
        final IpHostLinkData ipHostLink = new IpHostLinkData(ipHostLinkId, ipAddress, ipInterfaceMoRef,
                userLabel);

        logger.traceReturn(THIS_CLASS, "createIpHostLinkData()");

        return ipHostLink;
    }

    private static IpRoutingTableData createIpRoutingTableData(final XMLElement xmlElement)
            throws IOException {

        logger.traceEnter(THIS_CLASS, "createIpRoutingTableData()");

        final AttributesImpl attributes = xmlElement.getAttributes();

        String ipRoutingTableId = null;
        String userLabel = null;
        StaticRoutesData[] staticRoutesData = null;

        // Repeats the scan from getAttribute inline for two attributes, so the same rules hold.
        // Names match ignoring case, the last occurrence wins, and each value passes through
        // StringHelper.emptyStringToNull.
        for (int index = 0; index < attributes.getLength(); index++) {

            if ("IpRoutingTableId".equalsIgnoreCase(attributes.getQName(index))) {
                ipRoutingTableId = StringHelper.emptyStringToNull(attributes.getValue(index));
            } else if ("userLabel".equalsIgnoreCase(attributes.getQName(index))) {
                userLabel = StringHelper.emptyStringToNull(attributes.getValue(index));
            }

        }

        // Static routes come from the routing table's child elements, not its attributes. The
        // result is null when there are none.
        staticRoutesData = SiteBasicParserHelper.createStaticRoutesData(xmlElement);

        final IpRoutingTableData ipRoutingTableData = new IpRoutingTableData(ipRoutingTableId,
                staticRoutesData, userLabel);

        logger.traceReturn(THIS_CLASS, "createIpRoutingTableData()");

        return ipRoutingTableData;
    }

    private static StaticRoutesData[] createStaticRoutesData(final XMLElement xmlElement)
            throws IOException {

        logger.traceEnter(THIS_CLASS, "createStaticRoutesData()");

        // Reads only the direct children of the routing table, in document order; children of
        // other types are skipped.
        final List xmlChildren = xmlElement.getChildren();
        final Iterator xmlChildIter = xmlChildren.iterator();
        StaticRoutesData[] staticRoutesData;

        final List staticRoutesDataList = new ArrayList();

        while (xmlChildIter.hasNext()) {
            final XMLElement xmlChild = (XMLElement) xmlChildIter.next();
            if ("staticRoutes".equalsIgnoreCase(xmlChild.getType())) {
                staticRoutesDataList.add(SiteBasicParserHelper.createStaticRoute(xmlChild));
            }
        }

        // Returns null, not an empty array, when no staticRoutes child exists.
        if (staticRoutesDataList.isEmpty()) {

            staticRoutesData = null;
        } else {
            staticRoutesData = new StaticRoutesData[staticRoutesDataList.size()];
            staticRoutesDataList.toArray(staticRoutesData);
        }

        logger.traceReturn(THIS_CLASS, "createStaticRoutesData()");

        return staticRoutesData;
    }

    private static StaticRoutesData createStaticRoute(final XMLElement xmlElement) throws IOException {

        logger.traceEnter(THIS_CLASS, "createStaticRoute()");

        final AttributesImpl attributes = xmlElement.getAttributes();

        // All six route fields stay strings, including indexOfStaticRoute and routeMetric. Nothing
        // is parsed or range-checked here, so a malformed number passes through unchanged.
        final String indexOfStaticRoute = SiteBasicParserHelper.getAttribute("indexOfStaticRoute",
                attributes);
        final String ipAddress = SiteBasicParserHelper.getAttribute("ipAddress", attributes);
        final String networkMask = SiteBasicParserHelper.getAttribute("networkMask", attributes);
        final String nextHopIpAddr = SiteBasicParserHelper.getAttribute("nextHopIpAddr", attributes);
        final String redistribute = SiteBasicParserHelper.getAttribute("redistribute", attributes);
        final String routeMetric = SiteBasicParserHelper.getAttribute("routeMetric", attributes);

        final StaticRoutesData staticRoute = new StaticRoutesData(indexOfStaticRoute, ipAddress,
                networkMask, nextHopIpAddr, redistribute, routeMetric);
        logger.traceReturn(THIS_CLASS, "createStaticRoute()");

        return staticRoute;
    }

    /**
     * Returns the value of the attribute whose qualified name equals attributeName ignoring case,
     * after StringHelper.emptyStringToNull, or null when no name matches. The loop never breaks
     * early, so if both dnsServer1 and DNSSERVER1 are present, the later one in the attribute list
     * wins.
     */
    private static String getAttribute(final String attributeName, final AttributesImpl attributes) {
        String attributeValue = null;
        for (int index = 0; index < attributes.getLength(); index++) {
            if (attributeName.equalsIgnoreCase(attributes.getQName(index))) {
                attributeValue = StringHelper.emptyStringToNull(attributes.getValue(index));
            }
        }
        return attributeValue;
    }

    /**
     * Converts All IpInterface XML-elements into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements
     * 
     * @throws IOException
     * 
     */
    private static List createIpInterfaceData(final Map xmlTypeElementMap) throws IOException {

        logger.traceEnter(THIS_CLASS, "createIpInterfaceData()");
        final List ipInterfaceDataList = new ArrayList();
        // Lowercased for the type-map lookup, like every other tag below.
        String xmlTag = "IpInterface".toLowerCase(Locale.getDefault());

        // A missing type leaves the empty list created above, so the caller never receives null.
        if (xmlTypeElementMap.containsKey(xmlTag)) {
            final Iterator iter = ((List) xmlTypeElementMap.get(xmlTag)).iterator();
            IpInterfaceData ipInterfaceData;
            while (iter.hasNext()) {
                final XMLElement xmlElement = (XMLElement) iter.next();
                // A fresh name-value map is built per element, so attributes of one interface
                // never leak into the next.
                final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());

                // Ten positional string arguments, each lowercased for lookup and null when
                // absent. Keep their order in step with the IpInterfaceData constructor, because
                // every argument is a String and a swap would still compile.
                ipInterfaceData = new IpInterfaceData((String) attrNameValueMap.get("accessControlListRef"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("IpInterfaceId"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("networkPrefixLength"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("defaultRouter0"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                        .get("vid".toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("ipInterfaceSlot"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("configurationMode"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("userLabel"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("dhcpClientIdentifierType"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("dhcpClientIdentifier"
                        .toLowerCase(Locale.getDefault())));
                // One IpInterfaceData per element, in the order the type map lists them.
                ipInterfaceDataList.add(ipInterfaceData);
            }
        }

        logger.traceReturn(THIS_CLASS, "createIpInterfaceData()");

        return ipInterfaceDataList;
    }

    /**
     * Converts All Synchronizaion XML-element into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements
     * 
     * @throws IOException
     * 
     */
    //CHECKSTYLE:OFF
    private static SynchronizationData createSynchronizationData(final Map xmlTypeElementMap)
            throws RbsConfigurationFailedException, IOException {

        logger.traceEnter(THIS_CLASS, "createSynchronizationData()");

        SynchronizationData synchronizationData = null;

        // Packet frequency and time references are read from the map passed in, which is the whole
        // list's type map, not from Synchronization's children. They are also built before the
        // Synchronization check, so their mandatory checks run even without that element.
        final PacketFrequencySyncRefData[] packetFrequencySyncRefData = SiteBasicParserHelper
                .createPacketFrequencySyncRefData(xmlTypeElementMap);

        final PacketTimeSyncRefData[] packetTimeSyncRefData = SiteBasicParserHelper
                .createPacketTimeSyncRefData(xmlTypeElementMap);

        final String xmlTag = "Synchronization".toLowerCase(Locale.getDefault());

        // Reused on each pass to hold the three lowercased attribute names for slot i.
        String syncPriority;
        String adminQuality;
        String useReceiverQl;

        // Without a Synchronization element the result stays null, and the packet references
        // computed above are dropped.
        if (xmlTypeElementMap.containsKey(xmlTag)) {
            // Only the first Synchronization element is used.
            final XMLElement xmlElement = (XMLElement) ((List) xmlTypeElementMap.get(xmlTag)).get(0);
            final List xmlChildren = xmlElement.getChildren();
            // NodeGroupSyncMember is looked up only among the direct children of Synchronization.
            final Map childelementMap = ParserHelper.createXmlTypeElementMap(xmlChildren);
            final NodeGroupSyncMemberData nodeGroupSyncMemberData = SiteBasicParserHelper
                    .createNodeGroupSyncMemberData(childelementMap);
            final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());
            // Three maps keyed by Integer slot numbers 1 to 8. A slot appears in all three or in
            // none, because the admin quality and useReceivedQl entries are written only when that
            // slot's syncPriorityRef attribute exists.
            final Map syncPriorityRefMap = new HashMap();
            final Map adminQualityMap = new HashMap();
            final Map useReceivedQlMap = new HashMap();

            // Read once and used below to choose a default admin quality; null when the attribute
            // is absent.
            final String telecomStandard = (String) attrNameValueMap.get("telecomStandard"
                    .toLowerCase(Locale.getDefault()));

            // Worked example: syncPriorityRef3 is present, adminQuality3 and useReceivedQl3 are
            // absent, and telecomStandard is OPTION_II. The loop then stores slot 3 with the
            // priority value, "QL_ST2" and "FALSE" in the three maps. Slots without
            // syncPriorityRef are left out of all three.
            for (int i = 0; i < syncPriorityAttributes.length; i++) {
                syncPriority = SiteBasicParserHelper.syncPriorityAttributes[i].toLowerCase(Locale.getDefault());
                adminQuality = SiteBasicParserHelper.adminQualityAttributes[i].toLowerCase(Locale.getDefault());
                useReceiverQl = SiteBasicParserHelper.useReceiverQlAttributes[i].toLowerCase(Locale.getDefault());

                // A slot whose priority attribute is missing is skipped entirely. Gaps are
                // allowed, so the keys need not be contiguous; for example, only 1 and 4 may
                // appear.
                if (attrNameValueMap.containsKey(syncPriority)) { //this will be executed just in case of the current parameter is set 
                    syncPriorityRefMap.put(new Integer(i + 1), attrNameValueMap.get(syncPriority));

                    // An explicit adminQuality value is stored as given, without checking it
                    // against the telecom standard.
                    if (attrNameValueMap.containsKey(adminQuality)) {
                        adminQualityMap.put(new Integer(i + 1), attrNameValueMap.get(adminQuality));
                    } else {
                        // Default admin quality, chosen by comparing telecomStandard
                        // case-sensitively. Null, or any value other than OPTION_II or OPTION_III,
                        // gives QL_SSU_A; OPTION_II gives QL_ST2; OPTION_III gives QL_UNK. A
                        // lowercase "option_ii" therefore falls through to QL_SSU_A.
                        if (telecomStandard == null) {
                            adminQualityMap.put(new Integer(i + 1), "QL_SSU_A");
                        } else if (telecomStandard.equals("OPTION_II")) {
                            adminQualityMap.put(new Integer(i + 1), "QL_ST2");
                        } else if (telecomStandard.equals("OPTION_III")) {
                            adminQualityMap.put(new Integer(i + 1), "QL_UNK");
                        } else {
                            adminQualityMap.put(new Integer(i + 1), "QL_SSU_A");
                        }
                    }

                    // When a configured slot has no useReceivedQl attribute, the string "FALSE" is
                    // stored for it.
                    if (attrNameValueMap.containsKey(useReceiverQl)) {
                        useReceivedQlMap.put(new Integer(i + 1), attrNameValueMap.get(useReceiverQl));
                    } else {
                        useReceivedQlMap.put(new Integer(i + 1), "FALSE");
                    }
                }

            }

            // minQualityLevel and selectionProcessMode pass through as raw strings and are null
            // when absent.
            final String minQualityLevel = (String) attrNameValueMap.get("minQualityLevel"
                    .toLowerCase(Locale.getDefault()));

            final String selectionProcessMode = (String) attrNameValueMap.get("selectionProcessMode"
                    .toLowerCase(Locale.getDefault()));

            // The argument order mixes maps, strings and arrays, with userLabel read inline. Keep
            // it in step with the SynchronizationData constructor.
            synchronizationData = new SynchronizationData(syncPriorityRefMap, (String) attrNameValueMap
                    .get("userLabel".toLowerCase(Locale.getDefault())), packetFrequencySyncRefData,
                    packetTimeSyncRefData, nodeGroupSyncMemberData, telecomStandard, minQualityLevel,
                    selectionProcessMode, adminQualityMap, useReceivedQlMap);
        }
        logger.traceReturn(THIS_CLASS, "createSynchronizationData()");
        return synchronizationData;
    }
    //CHECKSTYLE:ON

    /**
     * Converts All TuSyncRef XML-elements into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements
     * 
     */
    private static List createTuSyncRefData(final Map xmlTypeElementMap) {

        logger.traceEnter(THIS_CLASS, "createTuSyncRefData()");
        Iterator iter;

        final List tuSyncRefDataList = new ArrayList();
        final String xmlTag = "TuSyncRef".toLowerCase(Locale.getDefault());

        // Without any TuSyncRef element the result is the empty list, never null.
        if (xmlTypeElementMap.containsKey(xmlTag)) {
            iter = ((List) xmlTypeElementMap.get(xmlTag)).iterator();
            TuSyncRefData tuSyncRefData;
            while (iter.hasNext()) {
                final XMLElement xmlElement = (XMLElement) iter.next();
                final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());

                // One TuSyncRefData per element, built from its id and slot strings; an absent
                // attribute becomes null.
                tuSyncRefData = new TuSyncRefData((String) attrNameValueMap.get("TuSyncRefId"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("tuSyncRefSlot"
                        .toLowerCase(Locale.getDefault())));
                tuSyncRefDataList.add(tuSyncRefData);
            }
        }

        logger.traceReturn(THIS_CLASS, "createTuSyncRefData()");

        return tuSyncRefDataList;
    }

    /**
     * Converts All WantedPosition XML-element into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements with Type 'WantedPosition'
     * 
     */
    public static WantedPositionData createWantedPositionData(final Map xmlTypeElementMap) {

        // The only public builder. It expects a type map of an RbsConfiguration element's
        // children, which is what createRbsConfigurationData passes in.
        logger.traceEnter(THIS_CLASS, "createWantedPositionData()");
        // Default tolerance of 50, kept unless the element carries a tolerance attribute.
        Integer tolerance = new Integer(50);
        // Returned unchanged when no wantedPosition element exists, with "-" for longitude,
        // latitude and altitude.
        WantedPositionData wantedPositionData = new WantedPositionData("-", "-", "-", tolerance);

        final String xmlTag = "wantedPosition".toLowerCase(Locale.getDefault());

        if (xmlTypeElementMap.containsKey(xmlTag)) {
            // Only the first wantedPosition element is read.
            final XMLElement xmlElement = (XMLElement) ((List) xmlTypeElementMap.get(xmlTag)).get(0);
            final AttributesImpl attributes = xmlElement.getAttributes();
            final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(attributes);

            // The key is already lowercase, so it is looked up as written. A non-numeric value
            // makes Integer.parseInt throw NumberFormatException, which is not caught here and
            // propagates to the caller.
            if (attrNameValueMap.containsKey("tolerance")) {
                tolerance = new Integer(Integer.parseInt(attrNameValueMap.get("tolerance").toString()));
            }
            // Once the element exists, missing coordinates become null rather than "-"; the dash
            // defaults apply only when the element is missing. Example: an element carrying only
            // latitude gives null longitude, the latitude string, null altitude and tolerance 50.
            wantedPositionData = new WantedPositionData((String) attrNameValueMap.get("longitude"
                    .toLowerCase(Locale.getDefault())),
                    (String) attrNameValueMap.get("latitude".toLowerCase(Locale.getDefault())),
                    (String) attrNameValueMap.get("altitude".toLowerCase(Locale.getDefault())), tolerance);
        }

        logger.traceReturn(THIS_CLASS, "createWantedPositionData()");

        return wantedPositionData;
    }

    /**
     * Converts All GpsSyncRef XML-elements into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements
     * 
     */
    private static List createGpsSyncRefData(final Map xmlTypeElementMap) {

        logger.traceEnter(THIS_CLASS, "createGpsSyncRefData()");
        final List gpsSyncRefDataList = new ArrayList();
        final String xmlTag = "GpsSyncRef".toLowerCase(Locale.getDefault());

        // Without any GpsSyncRef element the result is the empty list.
        if (xmlTypeElementMap.containsKey(xmlTag)) {
            final Iterator iter = ((List) xmlTypeElementMap.get(xmlTag)).iterator();
            GpsSyncRefData gpsSyncRefData;

            while (iter.hasNext()) {
                final XMLElement xmlElement = (XMLElement) iter.next();
                final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());

                // One GpsSyncRefData per element, from its id and slot strings.
                gpsSyncRefData = new GpsSyncRefData((String) attrNameValueMap.get("GpsSyncRefId"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("gpsSyncRefSlot"
                        .toLowerCase(Locale.getDefault())));
                gpsSyncRefDataList.add(gpsSyncRefData);
            }
        }

        logger.traceReturn(THIS_CLASS, "createGpsSyncRefData()");

        return gpsSyncRefDataList;
    }

    /**
     * Converts All GpsOutSyncLink XML-elements into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements
     * 
     */
    private static List createGpsOutSyncLinkData(final Map xmlTypeElementMap) {

        logger.traceEnter(THIS_CLASS, "createGpsOutSyncLinkData()");
        final List gpsOutSyncLinkDataList = new ArrayList();
        final String xmlTag = "GpsOutSyncLink".toLowerCase(Locale.getDefault());

        // Without any GpsOutSyncLink element the result is the empty list.
        if (xmlTypeElementMap.containsKey(xmlTag)) {
            final Iterator iter = ((List) xmlTypeElementMap.get(xmlTag)).iterator();
            GpsOutSyncLinkData gpsOutSyncLinkData;
            while (iter.hasNext()) {

                final XMLElement xmlElement = (XMLElement) iter.next();
                final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());

                // Only the id attribute is read; any other attributes of the element are ignored.
                gpsOutSyncLinkData = new GpsOutSyncLinkData((String) attrNameValueMap.get("GpsOutSyncLinkId"
                        .toLowerCase(Locale.getDefault())));
                gpsOutSyncLinkDataList.add(gpsOutSyncLinkData);
            }
        }

        logger.traceReturn(THIS_CLASS, "createGpsOutSyncLinkData()");

        return gpsOutSyncLinkDataList;
    }

    /**
     * Converts All NodeGroupSyncMember XML-element into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements with Type 'NodeGroupSyncMember'
     * @throws IOException
     * 
     */
    private static NodeGroupSyncMemberData createNodeGroupSyncMemberData(
            final Map xmlTypeElementMap) throws IOException {

        logger.traceEnter(THIS_CLASS, "createNodeGroupSyncMemberData()");
        NodeGroupSyncMemberData nodeGroupSyncMemberData = null;
        String xmlTag = "NodeGroupSyncMember".toLowerCase(Locale.getDefault());

        // Only the first NodeGroupSyncMember is read; without one the result is null.
        if (xmlTypeElementMap.containsKey(xmlTag)) {
            final XMLElement xmlElement = (XMLElement) ((List) xmlTypeElementMap.get(xmlTag)).get(0);
            // Port candidates come from this member's own direct children.
            final Map childelementMap = ParserHelper.createXmlTypeElementMap(xmlElement.getChildren());
            final List syncRiPortList = SiteBasicParserHelper.createSyncRiPortCandidateData(childelementMap);
            SyncRiPort[] syncRiPortArray = null;

            // An empty candidate list leaves the array null rather than zero-length.
            if (!syncRiPortList.isEmpty()) {
                syncRiPortArray = new SyncRiPort[syncRiPortList.size()];
                syncRiPortList.toArray(syncRiPortArray);
            }

            final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());

            final String nodeGroupSyncMemberId = (String) attrNameValueMap.get("NodeGroupSyncMemberId"
                    .toLowerCase(Locale.getDefault()));
            // syncNodePriority is passed on as a string; it is neither parsed nor range-checked.
            final String syncNodePrio = (String) attrNameValueMap.get("syncNodePriority"
                    .toLowerCase(Locale.getDefault()));

            nodeGroupSyncMemberData = new NodeGroupSyncMemberData(nodeGroupSyncMemberId, syncNodePrio,
                    syncRiPortArray);
        }

        logger.traceReturn(THIS_CLASS, "createNodeGroupSyncMemberData()");

        return nodeGroupSyncMemberData;
    }

    /**
     * Converts All syncRiPortCandidate XML-element into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements with Type 'syncRiPortCandidate'
     * @throws IOException
     * 
     */
    private static List createSyncRiPortCandidateData(final Map xmlTypeElementMap) throws IOException {

        logger.traceEnter(THIS_CLASS, "createSyncRiPortCandidateData()");
        Iterator iter;
        final List syncRiPortCandidateList = new ArrayList();
        final String xmlTag = "syncRiPortCandidate".toLowerCase(Locale.getDefault());

        // Without any syncRiPortCandidate child the result is the empty list, and the caller then
        // leaves its array null.
        if (xmlTypeElementMap.containsKey(xmlTag)) {
            iter = ((List) xmlTypeElementMap.get(xmlTag)).iterator();

            SyncRiPort syncRiPort;
            while (iter.hasNext()) {
                final XMLElement xmlElement = (XMLElement) iter.next();
                final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());
                // One SyncRiPort per candidate, built from duNumber and duRiPort as strings; an
                // absent value is null.
                syncRiPort = new SyncRiPort((String) attrNameValueMap.get("duNumber"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("duRiPort"
                        .toLowerCase(Locale.getDefault())));
                syncRiPortCandidateList.add(syncRiPort);
            }
        }

        logger.traceReturn(THIS_CLASS, "createSyncRiPortCandidateData()");

        return syncRiPortCandidateList;
    }

    /**
     * Converts All HptsiSyncRef XML-elements into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements
     * 
     */
    private static List createHptsiSyncRefData(final Map xmlTypeElementMap) {

        logger.traceEnter(THIS_CLASS, "createHptsiSyncRefData()");
        Iterator iter;
        final List hptsiSyncRefDataList = new ArrayList();
        final String xmlTag = "HptsiSyncRef".toLowerCase(Locale.getDefault());
        // Without any HptsiSyncRef element the result is the empty list.
        if (xmlTypeElementMap.containsKey(xmlTag)) {

            iter = ((List) xmlTypeElementMap.get(xmlTag)).iterator();
            HptsiSyncRefData htpsiSyncRefData;

            while (iter.hasNext()) {
                final XMLElement xmlElement = (XMLElement) iter.next();
                final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());

                // One HptsiSyncRefData per element, from its id and slot strings.
                htpsiSyncRefData = new HptsiSyncRefData((String) attrNameValueMap.get("HptsiSyncRefId"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("hptsiSyncRefSlot"
                        .toLowerCase(Locale.getDefault())));
                hptsiSyncRefDataList.add(htpsiSyncRefData);

            }
        }

        logger.traceReturn(THIS_CLASS, "createHptsiSyncRefData()");

        return hptsiSyncRefDataList;
    }

    /**
     * Converts IpSystem XML-element into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements with Type 'IpSystem'
     * 
     * @throws IOException
     * 
     */
    private static IpSystemData createIpSystemData(final Map xmlTypeElementMap) throws IOException,
            RbsConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "createIpSystemData()");
        IpSystemData ipSystemData = null;

        String xmlTag = "IpSystem".toLowerCase(Locale.getDefault());

        // Only the first IpSystem element is read; without one the whole IP system part is null.
        if (xmlTypeElementMap.containsKey(xmlTag)) {
            final XMLElement xmlElement = (XMLElement) ((List) xmlTypeElementMap.get(xmlTag)).get(0);
            final List xmlChildren = xmlElement.getChildren();

            // Every nested builder below reads this map of IpSystem's direct children. So IpSec,
            // ACLs, DNS resolvers and the other parts are found only as direct children of
            // IpSystem, not deeper.
            final Map childelementMap = ParserHelper.createXmlTypeElementMap(xmlChildren);

            final List ipAccessHostEtDataList = SiteBasicParserHelper.createIpAccessHostEtData(childelementMap);
            final List vpnInterfaceDataList = SiteBasicParserHelper.createVpnInterfaceData(childelementMap);
            // IpSec is single-valued and null when absent.
            final IpSecData ipSecData = SiteBasicParserHelper.createIpSecData(childelementMap);
            final List accessControlListDataList = SiteBasicParserHelper.createAccessControlListData(childelementMap);
            final List ipv6DataList = SiteBasicParserHelper.createIpv6ListData(childelementMap);
            final List ipv6InterfaceDataList = SiteBasicParserHelper.createIpv6InterfaceListData(childelementMap);
            final List dnsResolverDataList = SiteBasicParserHelper.createDnsResolverData(childelementMap);

            // Each list becomes an exactly sized array, or stays null when empty, so IpSystemData
            // receives null rather than zero-length arrays.
            IpAccessHostEtData[] ipAccessHostEtData = null;
            if (!ipAccessHostEtDataList.isEmpty()) {
                ipAccessHostEtData = new IpAccessHostEtData[ipAccessHostEtDataList.size()];
                ipAccessHostEtDataList.toArray(ipAccessHostEtData);
            }
            VpnInterfaceData[] vpnInterfaceData = null;
            if (!vpnInterfaceDataList.isEmpty()) {
                vpnInterfaceData = new VpnInterfaceData[vpnInterfaceDataList.size()];
                vpnInterfaceDataList.toArray(vpnInterfaceData);
            }

            AccessControlListData[] accessControlListData = null;
            if (!accessControlListDataList.isEmpty()) {
                accessControlListData = new AccessControlListData[accessControlListDataList.size()];
                accessControlListDataList.toArray(accessControlListData);
            }

            Ipv6Data[] ipv6Data = null;
            if (!ipv6DataList.isEmpty()) {
                ipv6Data = new Ipv6Data[ipv6DataList.size()];
                ipv6DataList.toArray(ipv6Data);
            }

            Ipv6InterfaceData[] ipv6InterfaceData = null;
            if (!ipv6InterfaceDataList.isEmpty()) {
                ipv6InterfaceData = new Ipv6InterfaceData[ipv6InterfaceDataList.size()];
                ipv6InterfaceDataList.toArray(ipv6InterfaceData);
            }

            DnsResolverData[] dnsResolverData = null;
            if (!dnsResolverDataList.isEmpty()) {
                dnsResolverData = new DnsResolverData[dnsResolverDataList.size()];
                dnsResolverDataList.toArray(dnsResolverData);
            }

            // Seven positional arguments: six arrays, any of which may be null, and ipSecData in
            // third place.
            ipSystemData = new IpSystemData(ipAccessHostEtData, vpnInterfaceData, ipSecData, accessControlListData,
                    ipv6Data, ipv6InterfaceData, dnsResolverData);
        }

        logger.traceReturn(THIS_CLASS, "createIpSystemData()");

        return ipSystemData;
    }

    /**
     * Converts Ipv6 XML-elements into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements with Type 'Ipv6'
     * 
     * @throws IOException
     * 
     */
    private static List createIpv6ListData(final Map xmlTypeElementMap) throws IOException {

        logger.traceEnter(THIS_CLASS, "createIpv6ListData()");
        Iterator iter;
        final List ipv6ListData = new ArrayList();
        final String xmlTag = "Ipv6".toLowerCase(Locale.getDefault());

        // Without any Ipv6 element the result is the empty list.
        if (xmlTypeElementMap.containsKey(xmlTag)) {

            iter = ((List) xmlTypeElementMap.get(xmlTag)).iterator();
            while (iter.hasNext()) {
                final XMLElement xmlElement = (XMLElement) iter.next();
                final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());
                // One Ipv6Data per element, from featureState and userLabel as strings.
                final Ipv6Data ipv6Data = new Ipv6Data((String) attrNameValueMap.get("featureState"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("userLabel"
                        .toLowerCase(Locale.getDefault())));
                ipv6ListData.add(ipv6Data);
            }
        }

        logger.traceReturn(THIS_CLASS, "createIpv6ListData()");

        return ipv6ListData;
    }

    /**
     * Converts Ipv6Interface XML-elements into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements with Type 'Ipv6Interface'
     * 
     * @throws IOException
     * 
     */
    private static List createIpv6InterfaceListData(final Map xmlTypeElementMap) throws IOException {

        logger.traceEnter(THIS_CLASS, "createIpv6InterfaceListData()");
        Iterator iter;
        final List ipv6InterfaceListData = new ArrayList();
        final String xmlTag = "Ipv6Interface".toLowerCase(Locale.getDefault());

        // Without any Ipv6Interface element the result is the empty list.
        if (xmlTypeElementMap.containsKey(xmlTag)) {

            iter = ((List) xmlTypeElementMap.get(xmlTag)).iterator();
            while (iter.hasNext()) {

                final XMLElement xmlElement = (XMLElement) iter.next();
                final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());

                // Seven string arguments in a fixed order. Keep it in step with the
                // Ipv6InterfaceData constructor; since all are strings, a swap would still
                // compile.
                final Ipv6InterfaceData ipv6InterfaceData = new Ipv6InterfaceData((String) attrNameValueMap
                        .get("accessControlListRef".toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                        .get("ethernetRef".toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                        .get("Ipv6InterfaceId".toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                        .get("mtu".toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("vid"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("vLan"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("userLabel"
                        .toLowerCase(Locale.getDefault())));
                ipv6InterfaceListData.add(ipv6InterfaceData);

            }
        }

        logger.traceReturn(THIS_CLASS, "createIpv6InterfaceListData()");

        return ipv6InterfaceListData;
    }

    /**
     * Converts AccessControlList XML-elements into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements with Type 'AccessControlList'
     * 
     * @throws IOException
     * 
     */
    private static List createAccessControlListData(final Map xmlTypeElementMap) throws IOException {

        logger.traceEnter(THIS_CLASS, "createAccessControlListData()");
        Iterator iter;
        final List accessControlListDataList = new ArrayList();
        final String xmlTag = "AccessControlList".toLowerCase(Locale.getDefault());

        // Without any AccessControlList element the result is the empty list.
        if (xmlTypeElementMap.containsKey(xmlTag)) {

            iter = ((List) xmlTypeElementMap.get(xmlTag)).iterator();
            while (iter.hasNext()) {

                final XMLElement xmlElement = (XMLElement) iter.next();
                final List xmlChildren = xmlElement.getChildren();
                final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());

                // Entries are children of each AccessControlList element, so a fresh child type
                // map is built for each list.
                final Map childelementMap = ParserHelper.createXmlTypeElementMap(xmlChildren);
                final List aclEntriesDataList = SiteBasicParserHelper.createAclEntriesData(childelementMap);
                // Unlike most nested collections here, a list without entries gets a zero-length
                // array, not null.
                final AclEntriesData[] aclEntriesData = new AclEntriesData[aclEntriesDataList.size()];
                aclEntriesDataList.toArray(aclEntriesData);

                // Id and userLabel are strings and null when absent; the entries array is never
                // null.
                final AccessControlListData accessControlListData = new AccessControlListData((String) attrNameValueMap
                        .get("AccessControlListId".toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                        .get("userLabel".toLowerCase(Locale.getDefault())), aclEntriesData);
                accessControlListDataList.add(accessControlListData);

            }
        }

        logger.traceReturn(THIS_CLASS, "createAccessControlListData()");

        return accessControlListDataList;
    }

    /**
     * Converts aclEntries XML-elements into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements with Type 'aclEntries'
     * 
     * @throws IOException
     * 
     */
    private static List createAclEntriesData(final Map xmlTypeElementMap) throws IOException {

        logger.traceEnter(THIS_CLASS, "createAclEntriesData()");
        Iterator iter;
        final List aclEntriesDataList = new ArrayList();
        final String xmlTag = "aclEntries".toLowerCase(Locale.getDefault());

        // Without any aclEntries child the result is the empty list.
        if (xmlTypeElementMap.containsKey(xmlTag)) {
            iter = ((List) xmlTypeElementMap.get(xmlTag)).iterator();
            while (iter.hasNext()) {
                final XMLElement xmlElement = (XMLElement) iter.next();
                final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());

                // Twelve positional string arguments: action, ICMP type and priority first, then
                // the four local values, protocol, then the four remote values. Keep this order in
                // step with AclEntriesData's constructor, because a swap among strings would still
                // compile.
                final AclEntriesData aclEntriesData = new AclEntriesData((String) attrNameValueMap.get("aclAction"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("icmpType"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("aclPriority"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("localIpAddress"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("localIpAddressMask"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("localPort"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("localPortFiltering"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("protocol"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("remoteIpAddress"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("remoteIpAddressMask"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("remotePort"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("remotePortFiltering"
                        .toLowerCase(Locale.getDefault())));

                aclEntriesDataList.add(aclEntriesData);
            }

        }

        logger.traceReturn(THIS_CLASS, "createAclEntriesData()");

        return aclEntriesDataList;
    }

    /**
     * Converts IpSec XML-element into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements with Type 'IpSec'
     * 
     * @throws IOException
     * 
     */
    private static IpSecData createIpSecData(final Map xmlTypeElementMap) throws IOException,
            RbsConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "createIpSecData()");
        IpSecData ipSecData = null;
        String xmlTag = "IpSec".toLowerCase(Locale.getDefault());

        if (xmlTypeElementMap.containsKey(xmlTag)) {
            // Only the first IpSec element among IpSystem's children is read.
            final XMLElement xmlElement = (XMLElement) ((List) xmlTypeElementMap.get(xmlTag)).get(0);
            final List xmlChildren = xmlElement.getChildren();
            // Attributes and children come from the same IpSec element.
            final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());
            // IKE peers and tunnels are looked up among IpSec's own direct children.
            final Map childelementMap = ParserHelper.createXmlTypeElementMap(xmlChildren);
            final List ikePeerDataList = SiteBasicParserHelper.createIkePeerData(childelementMap);
            final List ipSecTunnelDataList = SiteBasicParserHelper.createIpSecTunnelData(childelementMap);
            IkePeerData[] ikePeerData = null;
            // Both arrays stay null when their lists are empty.
            if (!ikePeerDataList.isEmpty()) {
                ikePeerData = new IkePeerData[ikePeerDataList.size()];
                ikePeerDataList.toArray(ikePeerData);
            }
            IpSecTunnelData[] ipSecTunnelData = null;
            if (!ipSecTunnelDataList.isEmpty()) {
                ipSecTunnelData = new IpSecTunnelData[ipSecTunnelDataList.size()];
                ipSecTunnelDataList.toArray(ipSecTunnelData);
            }

            // certExpirWarnTime, featureState and userLabel pass through as strings, followed by
            // the two arrays.
            ipSecData = new IpSecData((String) attrNameValueMap.get("certExpirWarnTime"
                    .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("featureState"
                    .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("userLabel"
                    .toLowerCase(Locale.getDefault())), ikePeerData, ipSecTunnelData);
        }

        logger.traceReturn(THIS_CLASS, "createIpSecData()");

        return ipSecData;
    }

    /**
     * Converts IpSecTunnel XML-elements into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements with Type 'IpSecTunnel'
     * 
     * @throws IOException
     * 
     */
    //CHECKSTYLE:OFF
    private static List createIpSecTunnelData(final Map xmlTypeElementMap) throws IOException,
            RbsConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "createIpSecTunnelData()");
        Iterator iter;
        final List ipSecTunnelDataList = new ArrayList();
        final String xmlTag = "IpSecTunnel".toLowerCase(Locale.getDefault());

        // Without any IpSecTunnel element the result is the empty list.
        if (xmlTypeElementMap.containsKey(xmlTag)) {
            iter = ((List) xmlTypeElementMap.get(xmlTag)).iterator();
            IpSecTunnelData ipSecTunnelData;

            while (iter.hasNext()) {

                final XMLElement xmlElement = (XMLElement) iter.next();
                final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());
                // This tunnel's child map feeds both the allowed-transforms builder and the
                // remote-range builder.
                final Map childelementMap = ParserHelper.createXmlTypeElementMap(xmlElement.getChildren());
                final List allowedTransformsDataIpSecTunnelList = SiteBasicParserHelper.createAllowedTransformsDataIpSecTunnel(childelementMap);
                // The local side always gets exactly one range, built from the tunnel's own
                // tsLocalIpAddress and tsLocalIpAddressMask attributes. If both are absent, the
                // range holds two nulls but is still added.
                final List tsLocalIpAddressRangesDataList = new ArrayList();
                final String inIpAddress = (String) attrNameValueMap.get("tsLocalIpAddress"
                        .toLowerCase(Locale.getDefault()));
                final String inMask = (String) attrNameValueMap.get("tsLocalIpAddressMask"
                        .toLowerCase(Locale.getDefault()));
                tsLocalIpAddressRangesDataList.add(new TrafficSelectorIpAddressRange(inIpAddress, inMask));
                // Remote ranges come from tsRemoteIpAddressRanges children and may number zero or
                // more; the list is passed on as is and is empty when there are none.
                final List tsRemoteIpAddressRangesDataList = SiteBasicParserHelper
                        .createTsRemoteIpAddressRanges(childelementMap);

                // Stays null when the tunnel has no allowedTransforms children.
                AllowedTransformsDataIpSecTunnel[] allowedTransformsDataIpSecTunnel = null;
                if (!allowedTransformsDataIpSecTunnelList.isEmpty()) {
                    allowedTransformsDataIpSecTunnel = new AllowedTransformsDataIpSecTunnel[allowedTransformsDataIpSecTunnelList
                            .size()];
                    allowedTransformsDataIpSecTunnelList.toArray(allowedTransformsDataIpSecTunnel);
                }
                // Local and remote ranges are passed as Lists while transforms are passed as an
                // array. Keep the argument order in step with the IpSecTunnelData constructor.
                ipSecTunnelData = new IpSecTunnelData((String) attrNameValueMap.get("ikePeerRef"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("IpSecTunnelId"
                        .toLowerCase(Locale.getDefault())), tsLocalIpAddressRangesDataList,
                        (String) attrNameValueMap.get("tsProtocols".toLowerCase(Locale.getDefault())),
                        (String) attrNameValueMap.get("priority".toLowerCase(Locale.getDefault())),
                        (String) attrNameValueMap.get("userLabel".toLowerCase(Locale.getDefault())),
                        (String) attrNameValueMap.get("vpnInterfaceRef".toLowerCase(Locale.getDefault())),
                        allowedTransformsDataIpSecTunnel, tsRemoteIpAddressRangesDataList);
                ipSecTunnelDataList.add(ipSecTunnelData);

            }
        }

        logger.traceReturn(THIS_CLASS, "createIpSecTunnelData()");

        return ipSecTunnelDataList;
    }
    //CHECKSTYLE:ON

    /**
     * Converts tsRemoteIpAddressRanges XML-elements into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements with Type 'tsRemoteIpAddressRanges'
     * 
     * @throws IOException
     * 
     */
    private static List createTsRemoteIpAddressRanges(final Map xmlTypeElementMap)
            throws IOException {

        logger.traceEnter(THIS_CLASS, "createTsRemoteIpAddressRanges()");
        Iterator iter;
        final List tsRemoteIpAddressRangesDataList = new ArrayList();
        final String xmlTag = "tsRemoteIpAddressRanges".toLowerCase(Locale.getDefault());

        // Without any tsRemoteIpAddressRanges child the result is the empty list.
        if (xmlTypeElementMap.containsKey(xmlTag)) {

            iter = ((List) xmlTypeElementMap.get(xmlTag)).iterator();
            TrafficSelectorIpAddressRange tsRemoteIpAddressRangesData;

            while (iter.hasNext()) {
                final XMLElement xmlElement = (XMLElement) iter.next();
                final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());

                // Reads ipAddress and mask from each child. The key here is mask, whereas static
                // routes and alternative access sources use networkMask.
                tsRemoteIpAddressRangesData = new TrafficSelectorIpAddressRange(
                        (String) attrNameValueMap.get("ipAddress".toLowerCase(Locale.getDefault())),
                        (String) attrNameValueMap.get("mask".toLowerCase(Locale.getDefault())));
                tsRemoteIpAddressRangesDataList.add(tsRemoteIpAddressRangesData);

            }
        }

        logger.traceReturn(THIS_CLASS, "createTsRemoteIpAddressRanges()");

        return tsRemoteIpAddressRangesDataList;
    }

    /**
     * Converts the allowedTransforms XML-elements into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements with Type 'allowedTransforms'
     * 
     */
    private static List createAllowedTransformsDataIpSecTunnel(final Map xmlTypeElementMap) {

        logger.traceEnter(THIS_CLASS, "createAllowedTransformsDataIpSecTunnel()");
        Iterator iter;
        final List allowedTransformsDataList = new ArrayList();
        final String xmlTag = "allowedTransforms".toLowerCase(Locale.getDefault());
        // This builder reads the same allowedTransforms tag as createAllowedTransformsData but
        // builds the tunnel variant. Which builder runs depends only on whether the caller is
        // handling a tunnel's child map or an IKE peer's.
        if (xmlTypeElementMap.containsKey(xmlTag)) {

            iter = ((List) xmlTypeElementMap.get(xmlTag)).iterator();
            AllowedTransformsDataIpSecTunnel allowedTransformsDataIpSecTunnel;

            while (iter.hasNext()) {
                final XMLElement xmlElement = (XMLElement) iter.next();
                final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());

                // The tunnel variant keeps only encryptionAlgorithm and integrityAlgorithm.
                allowedTransformsDataIpSecTunnel = new AllowedTransformsDataIpSecTunnel(
                        (String) attrNameValueMap.get("encryptionAlgorithm".toLowerCase(Locale.getDefault())),
                        (String) attrNameValueMap.get("integrityAlgorithm".toLowerCase(Locale.getDefault())));
                allowedTransformsDataList.add(allowedTransformsDataIpSecTunnel);

            }
        }

        logger.traceReturn(THIS_CLASS, "createAllowedTransformsDataIpSecTunnel()");

        return allowedTransformsDataList;
    }

    /**
     * Converts IkePeer XML-element into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements with Type 'IkePeer'
     * 
     * @throws IOException
     * 
     */
    private static List createIkePeerData(final Map xmlTypeElementMap) throws IOException,
            RbsConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "createIkePeerData()");
        Iterator iter;
        final List ikePeerDataList = new ArrayList();
        final String xmlTag = "IkePeer".toLowerCase(Locale.getDefault());

        // Without any IkePeer element the result is the empty list.
        if (xmlTypeElementMap.containsKey(xmlTag)) {

            iter = ((List) xmlTypeElementMap.get(xmlTag)).iterator();
            IkePeerData ikePeerData;

            while (iter.hasNext()) {
                final XMLElement xmlElement = (XMLElement) iter.next();
                // Attribute lookups ignore the case of the original names, so peerIdentityIdfqdn
                // and ownIdentityIdFqdn are both found after lowercasing despite their different
                // capitalization.
                final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());

                // Each peer's allowedTransforms children are read with the IKE variant builder,
                // which gives four algorithm fields per transform.
                final Map childelementMap = ParserHelper.createXmlTypeElementMap(xmlElement.getChildren());
                final List allowedTransformsDataList = SiteBasicParserHelper.createAllowedTransformsData(childelementMap);
                AllowedTransformsDataIkePeer[] allowedTransformsData = null;

                // Stays null when a peer has no allowedTransforms children.
                if (!allowedTransformsDataList.isEmpty()) {
                    allowedTransformsData = new AllowedTransformsDataIkePeer[allowedTransformsDataList
                            .size()];
                    allowedTransformsDataList.toArray(allowedTransformsData);
                }

                // Seventeen positional arguments: thirteen strings, then the transforms array,
                // then three ownIdentity strings. Keep this order in step with IkePeerData's
                // constructor, because neighbouring strings could be swapped without a compile
                // error.
                ikePeerData = new IkePeerData((String) attrNameValueMap.get("authenticationMethod"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("childSaLifeTimeDataLimit"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("childSaLifeTime"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("IkePeerId"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("ikeSaLifeTime"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("logging"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("peerIdentityIdfqdn"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("peerIdentityIdType"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("peerIdentityIpv4Address"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("peerIpAddress"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("encoding"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("preSharedKey"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("userLabel"
                        .toLowerCase(Locale.getDefault())), allowedTransformsData, 
                        (String) attrNameValueMap.get("ownIdentityIdFqdn"
                                .toLowerCase(Locale.getDefault())), 
                        		(String) attrNameValueMap.get("ownIdentityIdType"
                                 .toLowerCase(Locale.getDefault())), 
                        		 (String) attrNameValueMap.get("ownIdentityIpv4Address"
                                 .toLowerCase(Locale.getDefault())));

                ikePeerDataList.add(ikePeerData);

            }
        }

        logger.traceReturn(THIS_CLASS, "createIkePeerData()");

        return ikePeerDataList;
    }

    /**
     * Converts the allowedTransforms XML-elements into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements with Type 'allowedTransforms'
     * 
     */
    private static List createAllowedTransformsData(final Map xmlTypeElementMap) {

        logger.traceEnter(THIS_CLASS, "createAllowedTransformsData()");
        Iterator iter;
        final List allowedTransformsDataList = new ArrayList();
        final String xmlTag = "allowedTransforms".toLowerCase(Locale.getDefault());

        // Without any allowedTransforms child the result is the empty list.
        if (xmlTypeElementMap.containsKey(xmlTag)) {

            iter = ((List) xmlTypeElementMap.get(xmlTag)).iterator();
            AllowedTransformsDataIkePeer allowedTransformsDataIkePeer;

            while (iter.hasNext()) {
                final XMLElement xmlElement = (XMLElement) iter.next();
                final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());
                // Four strings in positional order: diffieHellmanGroup, encryptionAlgorithm,
                // integrityAlgorithm, pseudoRandomFunction.
                allowedTransformsDataIkePeer = new AllowedTransformsDataIkePeer((String) attrNameValueMap
                        .get("diffieHellmanGroup"
                                .toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                        .get("encryptionAlgorithm"
                                .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("integrityAlgorithm"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                        .get("pseudoRandomFunction"
                                .toLowerCase(Locale.getDefault())));
                allowedTransformsDataList.add(allowedTransformsDataIkePeer);

            }
        }

        logger.traceReturn(THIS_CLASS, "createAllowedTransformsData()");

        return allowedTransformsDataList;
    }

    /**
     * Converts VpnInterface XML-element into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements with Type 'VpnInterface'
     * 
     * @throws IOException
     * 
     */
    private static List createVpnInterfaceData(final Map xmlTypeElementMap) throws IOException {

        logger.traceEnter(THIS_CLASS, "createVpnInterfaceData()");
        Iterator iter;
        final List vpnInterfaceDataList = new ArrayList();

        final String xmlTag = "VpnInterface".toLowerCase(Locale.getDefault());

        // Without any VpnInterface element the result is the empty list.
        if (xmlTypeElementMap.containsKey(xmlTag)) {

            iter = ((List) xmlTypeElementMap.get(xmlTag)).iterator();
            VpnInterfaceData vpnInterfaceData;

            while (iter.hasNext()) {
                final XMLElement xmlElement = (XMLElement) iter.next();
                final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());

                // Six string fields per element in the constructor's order, including
                // ipAccessHostEtRef; each is null when absent.
                vpnInterfaceData = new VpnInterfaceData((String) attrNameValueMap.get("VpnInterfaceId"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("ipAccessHostEtRef"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("networkPrefixLength"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("configurationMode"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("ipVersion"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("userLabel"
                        .toLowerCase(Locale.getDefault())));

                vpnInterfaceDataList.add(vpnInterfaceData);

            }
        }

        logger.traceReturn(THIS_CLASS, "createVpnInterfaceData()");

        return vpnInterfaceDataList;
    }

    /**
     * Converts DnsResolver XML-element into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements with Type 'DnsResolver'
     * 
     * @throws IOException
     * 
     */
    private static List createDnsResolverData(final Map xmlTypeElementMap) throws IOException {

        logger.traceEnter(THIS_CLASS, "createDnsResolverData()");

        Iterator iter;
        final List dnsResolverDataList = new ArrayList();

        final String xmlTag = "DnsResolver".toLowerCase(Locale.getDefault());

        // Without any DnsResolver element the result is the empty list.
        if (xmlTypeElementMap.containsKey(xmlTag)) {

            iter = ((List) xmlTypeElementMap.get(xmlTag)).iterator();

            DnsResolverData dnsResolverData;
            while (iter.hasNext()) {
                final XMLElement xmlElement = (XMLElement) iter.next();
                final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());

                // Eleven string fields per element. dnsServerAutoConfig and isSubDomainName are
                // passed as raw strings, not booleans.
                dnsResolverData = new DnsResolverData((String) attrNameValueMap.get("defDomainName"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("DnsResolverId"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("dnsServerAddress1"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("dnsServerAddress2"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                        .get("dnsServerAddress3".toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                        .get("dnsServerAddress4".toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                        .get("dnsServerAutoConfig".toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                        .get("dscp".toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("ipAccessHostEtRef"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("isSubDomainName"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("userLabel"
                        .toLowerCase(Locale.getDefault())));

                dnsResolverDataList.add(dnsResolverData);

            }
        }

        logger.traceReturn(THIS_CLASS, "createDnsResolverData()");

        return dnsResolverDataList;
    }

    /**
     * Converts IpAccessHostEt XML-element into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements with Type 'IpAccessHostEt'
     * 
     * @throws IOException
     * 
     */
    private static List createIpAccessHostEtData(final Map xmlTypeElementMap) throws IOException {

        logger.traceEnter(THIS_CLASS, "createIpAccessHostEtData()");

        Iterator iter = null;
        final List ipAccessHostEtDataList = new ArrayList();

        final String xmlTag = "IpAccessHostEt".toLowerCase(Locale.getDefault());

        // Without any IpAccessHostEt element the result is the empty list.
        if (xmlTypeElementMap.containsKey(xmlTag)) {

            iter = ((List) xmlTypeElementMap.get(xmlTag)).iterator();
            IpAccessHostEtData ipAccessHostEtData;

            while (iter.hasNext()) {

                final XMLElement xmlElement = (XMLElement) iter.next();
                final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());
                // IpSyncRef entries are children of each IpAccessHostEt, so a child type map is
                // built for each host.
                final Map childelementMap = ParserHelper.createXmlTypeElementMap(xmlElement.getChildren());
                final List ipSyncRefDataList = SiteBasicParserHelper.createIpSyncRefData(childelementMap);

                // A host without IpSyncRef children gets a zero-length array, not null.
                final IpSyncRefData[] ipSyncRefData = new IpSyncRefData[ipSyncRefDataList.size()];
                ipSyncRefDataList.toArray(ipSyncRefData);

                // Id, ipAddress, ipInterfaceMoRef and userLabel are strings, followed by the sync
                // reference array.
                ipAccessHostEtData = new IpAccessHostEtData((String) attrNameValueMap.get("IpAccessHostEtId"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("ipAddress"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("ipInterfaceMoRef"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("userLabel"
                        .toLowerCase(Locale.getDefault())), ipSyncRefData);

                ipAccessHostEtDataList.add(ipAccessHostEtData);

            }
        }

        logger.traceReturn(THIS_CLASS, "createIpAccessHostEtData()");

        return ipAccessHostEtDataList;
    }

    /**
     * Converts IpSyncRef XML-element into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements with Type 'IpSyncRef'
     * 
     */
    private static List createIpSyncRefData(final Map xmlTypeElementMap) {

        logger.traceEnter(THIS_CLASS, "createIpSyncRefData()");

        Iterator iter;
        final List ipSyncRefDataList = new ArrayList();

        final String xmlTag = "IpSyncRef".toLowerCase(Locale.getDefault());

        // Without any IpSyncRef child the result is the empty list.
        if (xmlTypeElementMap.containsKey(xmlTag)) {

            iter = ((List) xmlTypeElementMap.get(xmlTag)).iterator();
            IpSyncRefData ipSyncRefData;

            while (iter.hasNext()) {

                final XMLElement xmlElement = (XMLElement) iter.next();
                final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());

                // Id, ntpServerIpAddress and userLabel are passed as strings.
                ipSyncRefData = new IpSyncRefData((String) attrNameValueMap.get("IpSyncRefId"
                        .toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                        .get("ntpServerIpAddress"
                                .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("userLabel"
                        .toLowerCase(Locale.getDefault())));

                ipSyncRefDataList.add(ipSyncRefData);

            }
        }

        logger.traceReturn(THIS_CLASS, "createIpSyncRefData()");

        return ipSyncRefDataList;
    }

    /**
     * Converts ManagedElementData XML-element into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements with Type 'ManagedElementData'
     * 
     * @throws IOException
     * 
     */
    private static ManagedElementDataData createManagedElementDataData(final Map xmlTypeElementMap) throws IOException {

        logger.traceEnter(THIS_CLASS, "createManagedElementDataData()");
        ManagedElementDataData managedElementDataData = null;

        final String xmlTag = "ManagedElementData".toLowerCase(Locale.getDefault());

        if (xmlTypeElementMap.containsKey(xmlTag)) {
            // Only the first ManagedElementData element is read; without one the result is null.
            final XMLElement xmlElement = (XMLElement) ((List) xmlTypeElementMap.get(xmlTag)).get(0);
            final AttributesImpl attributes = xmlElement.getAttributes();

            final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(attributes);
            // Eleven string attributes: the document server, three NTP address and active-flag
            // pairs, time zone, daylight saving, software server URL list and docLibUserDefined.
            // Flags such as ntpServiceActivePrimary stay strings.
            managedElementDataData = new ManagedElementDataData((String) attrNameValueMap
                    .get("documentServerAddress"
                            .toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                    .get("ntpServerAddressPrimary"
                            .toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                    .get("ntpServiceActivePrimary"
                            .toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                    .get("ntpServerAddressSecondary"
                            .toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                    .get("ntpServiceActiveSecondary"
                            .toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                    .get("ntpServerAddressThird"
                            .toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                    .get("ntpServiceActiveThird"
                            .toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                    .get("nodeLocalTimeZone"
                            .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("daylightSavingTime"
                    .toLowerCase(Locale.getDefault())),
                    (String) attrNameValueMap.get("swServerUrlList".toLowerCase(Locale.getDefault())),
                    (String) attrNameValueMap.get("docLibUserDefined".toLowerCase(Locale.getDefault())));
        }

        logger.traceReturn(THIS_CLASS, "createManagedElementDataData()");

        return managedElementDataData;
    }

    /**
     * Converts ENodeBFunction XML-element into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements with Type 'ENodeBFunction'
     * 
     * @throws IOException
     * 
     */
    private static ENodeBFunctionData createENodeBFunctionData(final Map xmlTypeElementMap) throws IOException {

        logger.traceEnter(THIS_CLASS, "createENodeBFunctionData()");
        ENodeBFunctionData eNodeBFunctionData = null;

        final String xmlTag = "ENodeBFunction".toLowerCase(Locale.getDefault());
        if (xmlTypeElementMap.containsKey(xmlTag)) {
            // Only the first ENodeBFunction element is read; without one the result is null.
            final XMLElement xmlElement = (XMLElement) ((List) xmlTypeElementMap.get(xmlTag)).get(0);
            final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());
            // RbsConfiguration is looked up only among ENodeBFunction's direct children, and is
            // null when absent.
            final Map childelementMap = ParserHelper.createXmlTypeElementMap(xmlElement.getChildren());
            final RbsConfigurationData rbsConfigurationData = SiteBasicParserHelper
                    .createRbsConfigurationData(childelementMap);

            // upIpAddressRef is preferred; upIpAccessHostRef supplies the value only when the
            // first lookup gives null. With only upIpAccessHostRef="X" the result is "X"; with
            // both present, the upIpAddressRef value wins.
            String upIpAddressRef = (String) attrNameValueMap.get("upIpAddressRef".toLowerCase(Locale.getDefault()));

            if (upIpAddressRef == null) {
                upIpAddressRef = (String) attrNameValueMap.get("upIpAccessHostRef".toLowerCase(Locale.getDefault()));
            }

            // Eleven arguments: the reference, the RbsConfiguration data, then nine strings for
            // timing alignment, deviations and DNS selection, in constructor order.
            eNodeBFunctionData = new ENodeBFunctionData(upIpAddressRef, rbsConfigurationData,
                    (String) attrNameValueMap.get("timeAndPhaseSynchCritical"
                            .toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                            .get("timeAndPhaseSynchAlignment"
                                    .toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                            .get("timePhaseMaxDeviation"
                                    .toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                            .get("timePhaseMaxDeviationCdma2000"
                                    .toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                            .get("timePhaseMaxDeviationMbms"
                                    .toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                            .get("timePhaseMaxDeviationOtdoa"
                                    .toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                            .get("timePhaseMaxDeviationSib16"
                                    .toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                            .get("timePhaseMaxDeviationTdd"
                                    .toLowerCase(Locale.getDefault())), (String) attrNameValueMap
                            .get("dnsSelectionS1X2Ref"
                                    .toLowerCase(Locale.getDefault())));
        }

        logger.traceReturn(THIS_CLASS, "createENodeBFunctionData()");

        return eNodeBFunctionData;
    }

    /**
     * Converts RbsConfiguration XML-element into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements with Type 'RbsConfiguration'
     * 
     */
    private static RbsConfigurationData createRbsConfigurationData(final Map xmlTypeElementMap) {

        logger.traceEnter(THIS_CLASS, "createRbsConfigurationData()");

        RbsConfigurationData rbsConfigurationData = null;

        final String xmlTag = "RbsConfiguration".toLowerCase(Locale.getDefault());

        if (xmlTypeElementMap.containsKey(xmlTag)) {
            // Only the first RbsConfiguration element is read; without one the result is null.
            final XMLElement xmlElement = (XMLElement) ((List) xmlTypeElementMap.get(xmlTag)).get(0);
            final AttributesImpl attributes = xmlElement.getAttributes();
            final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(attributes);

            // Fetches the same first RbsConfiguration element from the map again. It is the
            // element already held in xmlElement, so its children are what supply wantedPosition.
            final Map childelementMap = ParserHelper.createXmlTypeElementMap(((XMLElement) ((List) xmlTypeElementMap
                    .get(xmlTag)).get(0)).getChildren());
            // Never null here, because createWantedPositionData falls back to its defaults when no
            // wantedPosition child exists.
            final WantedPositionData wantedPositionData = SiteBasicParserHelper
                    .createWantedPositionData(childelementMap);

            // ossCorbaNameServer, nodeIdType and nodeIdValue are passed as strings, followed by
            // the position.
            rbsConfigurationData = new RbsConfigurationData((String) attrNameValueMap
                    .get("ossCorbaNameServer"
                            .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("nodeIdType"
                    .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("nodeIdValue"
                    .toLowerCase(Locale.getDefault())), wantedPositionData);
        }

        logger.traceReturn(THIS_CLASS, "createRbsConfigurationData()");

        return rbsConfigurationData;
    }

    /**
     * Converts Format XML-element into the corresponding class in the data structure.
     * 
     * @param xmlTypeElementMap
     *            the Map contains all xml-elements with Type 'Format'
     * 
     */
    private static FormatData createFormatData(final Map xmlTypeElementMap) {

        logger.traceEnter(THIS_CLASS, "createFormatData()");

        FormatData formatData = null;
        final String xmlTag = "Format".toLowerCase(Locale.getDefault());

        if (xmlTypeElementMap.containsKey(xmlTag)) {
            // Only the first Format element is read; without one the result is null.
            final XMLElement xmlElement = (XMLElement) ((List) xmlTypeElementMap.get(xmlTag)).get(0);
            final AttributesImpl attributes = xmlElement.getAttributes();

            final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(attributes);
            // Only the revision attribute is kept.
            formatData = new FormatData((String) attrNameValueMap.get("revision".toLowerCase(Locale.getDefault())));
        }

        logger.traceReturn(THIS_CLASS, "createFormatData()");

        return formatData;
    }

    /**
     * Builds one PacketFrequencySyncRefData per PacketFrequencySyncRef element in the map it is
     * given, which is the top-level map. Returns null when the type is absent; otherwise returns
     * an array in map order.
     */
    private static PacketFrequencySyncRefData[] createPacketFrequencySyncRefData(final Map xmlTypeElementMap)
            throws IOException {

        logger.traceEnter(THIS_CLASS, "createPacketFrequencySyncRefData()");

        PacketFrequencySyncRefData[] packetFrequencySyncRefDataArr = null;
        List packetFrequencySyncRefDataArray;
        final String xmlTag = "PacketFrequencySyncRef".toLowerCase(Locale.getDefault());

        if (xmlTypeElementMap.containsKey(xmlTag)) {

            final Iterator iter = ((List) xmlTypeElementMap.get(xmlTag)).iterator();
            // Created only when the type exists, so absence gives null and a zero-length array is
            // not produced when the map has no entry for the type.
            packetFrequencySyncRefDataArray = new ArrayList();

            while (iter.hasNext()) {
                final XMLElement xmlElement = (XMLElement) iter.next();
                final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());

                final String ipAccessHostEtRef = (String) attrNameValueMap.get("ipAccessHostEtRef"
                        .toLowerCase(Locale.getDefault()));
                String packetFrequencySyncRefId = (String) attrNameValueMap.get("PacketFrequencySyncRefId"
                        .toLowerCase(Locale.getDefault()));
                // keep only the part after the last '-'
                if (packetFrequencySyncRefId != null) {
                    // Example: "ref-2" becomes "2". With no '-' at all, lastIndexOf returns -1, so
                    // substring(0) keeps the whole id; a trailing '-' leaves the empty string.
                    packetFrequencySyncRefId = packetFrequencySyncRefId.substring(packetFrequencySyncRefId
                            .lastIndexOf('-') + 1);
                }

                final String ptpDomain = (String) attrNameValueMap.get("ptpDomain"
                        .toLowerCase(Locale.getDefault()));
                final String serverAddress = (String) attrNameValueMap.get("serverAddress"
                        .toLowerCase(Locale.getDefault()));
                // The checks run after trimming, so the trimmed id is the value that is checked.
                // All four run before the object is built, each with the camel-case attribute name
                // as its first argument.
                ParserHelper.checkMandatoryAttribute("ipAccessHostEtRef", ipAccessHostEtRef);
                ParserHelper.checkMandatoryAttribute("PacketFrequencySyncRefId", packetFrequencySyncRefId);
                ParserHelper.checkMandatoryAttribute("ptpDomain", ptpDomain);
                ParserHelper.checkMandatoryAttribute("serverAddress", serverAddress);

                final PacketFrequencySyncRefData packetFrequencySyncRefData = new PacketFrequencySyncRefData(ipAccessHostEtRef,
                        packetFrequencySyncRefId, ptpDomain, serverAddress);

                packetFrequencySyncRefDataArray.add(packetFrequencySyncRefData);
            }

            // The list is copied into an exactly sized array once every element has passed its
            // checks.
            packetFrequencySyncRefDataArr = new PacketFrequencySyncRefData[packetFrequencySyncRefDataArray.size()];
            packetFrequencySyncRefDataArray.toArray(packetFrequencySyncRefDataArr);
        }

        logger.traceReturn(THIS_CLASS, "createPacketFrequencySyncRefData()");

        return packetFrequencySyncRefDataArr;
    }

    /**
     * Same pattern as createPacketFrequencySyncRefData, applied to PacketTimeSyncRef elements:
     * three mandatory values and no ipAccessHostEtRef, with null returned when the type is absent.
     */
    private static PacketTimeSyncRefData[] createPacketTimeSyncRefData(final Map xmlTypeElementMap) throws IOException {

        logger.traceEnter(THIS_CLASS, "createPacketTimeSyncRefData()");

        PacketTimeSyncRefData[] packetTimeSyncRefDataArr = null;
        List packetTimeSyncRefDataArray;
        final String xmlTag = "PacketTimeSyncRef".toLowerCase(Locale.getDefault());

        if (xmlTypeElementMap.containsKey(xmlTag)) {

            final Iterator iter = ((List) xmlTypeElementMap.get(xmlTag)).iterator();
            packetTimeSyncRefDataArray = new ArrayList();

            while (iter.hasNext()) {
                final XMLElement xmlElement = (XMLElement) iter.next();
                final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());

                String packetTimeSyncRefId = (String) attrNameValueMap.get("PacketTimeSyncRefId"
                        .toLowerCase(Locale.getDefault()));
                if (packetTimeSyncRefId != null) {
                    // Same trimming rule as the frequency references: only the text after the last
                    // '-' is kept, or the whole id when there is no '-'.
                    packetTimeSyncRefId = packetTimeSyncRefId.substring(packetTimeSyncRefId.lastIndexOf('-') + 1);
                }

                final String ptpDomain = (String) attrNameValueMap.get("ptpDomain"
                        .toLowerCase(Locale.getDefault()));
                final String transportLayerRef = (String) attrNameValueMap.get("transportLayerRef"
                        .toLowerCase(Locale.getDefault()));
                // The trimmed id, ptpDomain and transportLayerRef are checked before the object is
                // built.
                ParserHelper.checkMandatoryAttribute("PacketTimeSyncRefId", packetTimeSyncRefId);
                ParserHelper.checkMandatoryAttribute("ptpDomain", ptpDomain);
                ParserHelper.checkMandatoryAttribute("transportLayerRef", transportLayerRef);

                final PacketTimeSyncRefData packetTimeSyncRefData = new PacketTimeSyncRefData(packetTimeSyncRefId,
                        ptpDomain, transportLayerRef);

                packetTimeSyncRefDataArray.add(packetTimeSyncRefData);
            }

            // The list is copied into an exactly sized array once every element has passed its
            // checks.
            packetTimeSyncRefDataArr = new PacketTimeSyncRefData[packetTimeSyncRefDataArray.size()];
            packetTimeSyncRefDataArray.toArray(packetTimeSyncRefDataArr);
        }

        logger.traceReturn(THIS_CLASS, "createPacketTimeSyncRefData()");

        return packetTimeSyncRefDataArr;
    }

}

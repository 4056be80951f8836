/*
 * Turns an XML OAM access configuration element into a SiteBasicData structure for the site basic
 * configuration. The public entry point sorts the element's children into NetworkSync, Servers and
 * IPoverGigabitEthernet elements, then hands each to a private builder: Servers feeds the managed
 * element data, NetworkSync entries feed the synchronization map and TU sync references, and the
 * Gigabit Ethernet element feeds the IP interface and the IP system. The IpInterfaceData built
 * first is passed on, so the IP access host can refer to it. Every attribute lookup lower-cases
 * the camelCase name with the default locale before reading the name/value map. All methods are
 * static and share only the logger.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationIpHelperImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.AccessControlListData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.DnsResolverData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.ENodeBFunctionData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.GpsOutSyncLinkData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.GpsSyncRefData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.HptsiSyncRefData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpAccessHostEtData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpInterfaceData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpSecData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpSyncRefData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpSystemData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.Ipv6Data;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.Ipv6InterfaceData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.ManagedElementDataData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.RbsConfigurationData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.SiteBasicData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.SynchronizationData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.TimingUnitData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.TuSyncRefData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.VpnInterfaceData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.WantedPositionData;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

/**
 * Static-only converter with a private constructor; the constants below are XML attribute names
 * that are lower-cased at each lookup.
 */
public class DtdSiteBasicDataConverter {

   /**
    * Four-character prefix compared against the first four characters of each network sync value
    * to pick TU sync references.
    */
   private static final String DU_ = "DU-";

   private static final String SYNC_SUBNET_MASK = "syncSubnetMask";

   private static final String SYNC_VID = "syncVid";

   private static final String SYNC_IP_SLOT = "syncIpSlot";

   private static final String NTP_SERVER_ADDRESS = "ntpServerAddress";

   private static final String DOCUMENT_SERVER_WEB_ADDRESS = "documentServerWebAddress";

   private static final String DOC_LIB_USER_DEFINED = "docLibUserDefined";

   private static final String PRIMARY_NTP_SERVER_IP_ADDRESS = "primaryNtpServerIpAddress";

   private static final String SECONDARY_NTP_SERVER_IP_ADDRESS = "secondaryNtpServerIpAddress";

   private static final String SYNC_IP_ADDRESS = "syncIpAddress";

   private static final String LOCAL_TIME_ZONE = "localTimeZone";

   private static final String PRIMARY_NTP_SERVICE_ACTIVE = "primaryNtpServiceActive";

   private static final String SECONDARY_NTP_SERVICE_ACTIVE = "secondaryNtpServiceActive";

   private static final Class THIS_CLASS = DtdSiteBasicDataConverter.class;

   private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

   private DtdSiteBasicDataConverter() {
   }

   /**
    * Builds the whole SiteBasicData in one pass: children are classified first, then each part is
    * derived, and IP data, timing unit and the GPS/HPTSI arrays are left null or empty. The
    * Servers and IPoverGigabitEthernet children must be present, because the builders call
    * getAttributes on them and a missing one gives a NullPointerException.
    */
   public static SiteBasicData convertOamAccessConfiguration(final XMLElement oamAccessConfigurationElement, final MoRepositoryWrapper aMoRepository) throws IOException, NoSuchAttributeException,
         MoAccessException {
      logger.traceEnter(THIS_CLASS, "convertOamAccessConfiguration()");
      final List oamAccessConfigurationChildren = oamAccessConfigurationElement.getChildren();
      final Iterator oamAccessConfigurationChildrenIter = oamAccessConfigurationChildren.iterator();
      final AttributesImpl attributes = oamAccessConfigurationElement.getAttributes();
      XMLElement ipOverGigabitEthernetElement = null;
      XMLElement serversElement = null;
      // Sized to the child count so every child could be a NetworkSync; unused trailing slots stay
      // null and the array is passed on with them.
      XMLElement[] networkSyncElements = new XMLElement[oamAccessConfigurationChildren.size()];
      int networkSyncCounter = 0;
      while (oamAccessConfigurationChildrenIter.hasNext()) {
         final XMLElement xmlChild = (XMLElement) oamAccessConfigurationChildrenIter.next();
         // Type names match case-insensitively; a repeated Servers or IPoverGigabitEthernet child
         // replaces the earlier one, and any other child type is ignored.
         if ("NetworkSync".equalsIgnoreCase(xmlChild.getType())) {
            networkSyncElements[networkSyncCounter] = xmlChild;
            ++networkSyncCounter;
         } else if ("Servers".equalsIgnoreCase(xmlChild.getType())) {
            serversElement = xmlChild;
         } else if ("IPoverGigabitEthernet".equalsIgnoreCase(xmlChild.getType())) {
            ipOverGigabitEthernetElement = xmlChild;
         }
      }

      // Fixed wanted-position values used only to fill the RbsConfigurationData.
      WantedPositionData wantedPositionData = new WantedPositionData("-", "-", "-", new Integer(50));
      RbsConfigurationData rbsConfigurationData = null;
      // If no attribute is named ossCorbaNameServer (any case), rbsConfigurationData stays null
      // and the ENodeBFunctionData receives null.
      for (int index = 0; index < attributes.getLength(); index++) {
         if ("ossCorbaNameServer".equalsIgnoreCase(attributes.getQName(index))) {
            rbsConfigurationData = new RbsConfigurationData(attributes.getValue(index), "FDN", "", wantedPositionData);
         }
      }
      String upIpAddressRef = "1";
      // The map is keyed by Integer positions; createTuSyncRefData later reads keys 1 to 7 and
      // expects String values.
      Map networkSyncMap = DtdAttributesHandler.createHashMapFromNetworkSync(networkSyncElements, ipOverGigabitEthernetElement);
      SynchronizationData synchronizationData = new SynchronizationData(networkSyncMap, null);

      ENodeBFunctionData eNodeBFunctionData = new ENodeBFunctionData(upIpAddressRef, rbsConfigurationData);

      ManagedElementDataData managedElementDataData = createManagedElementData(serversElement);

      TuSyncRefData[] tuSyncRefData = createTuSyncRefData(networkSyncMap);

      // The interface id is resolved through the MO repository before the interface data is built,
      // and the single resulting object is reused for the IP system below.
      String ipInterFaceId = DtdAttributesHandler.handleIpInterfaceId(aMoRepository, ipOverGigabitEthernetElement);
      IpInterfaceData[] ipInterfaceData = { createIpInterfaceData(ipOverGigabitEthernetElement, ipInterFaceId) };

      IpSystemData ipSystemData = createIpSystemData(ipOverGigabitEthernetElement, ipInterfaceData[0]);

      IpData ipData = null;
      TimingUnitData timingUnitData = null;
      GpsSyncRefData[] gpsSyncRefData = new GpsSyncRefData[0];
      GpsOutSyncLinkData[] gpsOutSyncLinkData = new GpsOutSyncLinkData[0];
      HptsiSyncRefData[] hptsiSyncRefData = new HptsiSyncRefData[0];

      SiteBasicData siteBasicData = new SiteBasicData(null, ipData, eNodeBFunctionData, managedElementDataData, ipSystemData,
            ipInterfaceData, timingUnitData, tuSyncRefData, gpsSyncRefData, gpsOutSyncLinkData, hptsiSyncRefData, synchronizationData);
      logger.traceReturn(THIS_CLASS, "convertOamAccessConfiguration()");
      return siteBasicData;
   }

   private static IpSystemData createIpSystemData(final XMLElement ipOverGigabitEthernetElement, final IpInterfaceData ipInterfaceData) throws IOException {
      logger.traceEnter(THIS_CLASS, "createIpSystemData()");
      IpAccessHostEtData[] ipAccessHostEtData = { createIpAccessHostEtData(ipOverGigabitEthernetElement, ipInterfaceData) };
      VpnInterfaceData[] vpnInterfaceData = null;
      IpSecData ipsecData = null;
      AccessControlListData[] accessControlListData = null;
      Ipv6Data[] ipv6Data = null;
      Ipv6InterfaceData[] ipv6InterfaceData = null;
      DnsResolverData[] dnsResolverData = null;

      IpSystemData ipSystemData = new IpSystemData(ipAccessHostEtData, vpnInterfaceData, ipsecData, accessControlListData, ipv6Data, ipv6InterfaceData, dnsResolverData);
      logger.traceReturn(THIS_CLASS, "createIpSystemData()");
      return ipSystemData;
   }

   /**
    * Builds the only IP access host entry: the id is fixed at "1" and the address comes from the
    * syncIpAddress attribute. The sync references are built before the address check, so a bad
    * IpSyncRef child is reported before a missing syncIpAddress.
    */
   private static IpAccessHostEtData createIpAccessHostEtData(final XMLElement ipOverGigabitEthernetElement, final IpInterfaceData ipInterfaceData) throws IOException {
      logger.traceEnter(THIS_CLASS, "createIpAccessHostEtData()");

      Map attrNameValueMap = ParserHelper.createAttrNameValueMap(ipOverGigabitEthernetElement.getAttributes());
      Map xmlTypeElementMap = ParserHelper.createXmlTypeElementMap(ipOverGigabitEthernetElement.getChildren());

      String ipAccessHostEtId = "1"; // using static value
      String ipAddress = (String) attrNameValueMap.get(SYNC_IP_ADDRESS.toLowerCase(Locale.getDefault()));

      String ipInterfaceMoRef = DtdAttributesHandler.handleIpInterFaceMoRef(ipInterfaceData);
      String userLabel = null;
      IpSyncRefData[] ipSyncRefData = createIpSyncRefData(xmlTypeElementMap);

      ParserHelper.checkMandatoryAttribute("ipAddress", ipAddress);

      IpAccessHostEtData ipAccessHostEtDataResult = new IpAccessHostEtData(ipAccessHostEtId, ipAddress, ipInterfaceMoRef, userLabel, ipSyncRefData);
      logger.traceReturn(THIS_CLASS, "createIpAccessHostEtData()");
      return ipAccessHostEtDataResult;
   }

   /**
    * Returns an array that is always seven long, filled from index 0 in child order with unused
    * slots left null; with two IpSyncRef children, slots 0 and 1 hold them and slots 2 to 6 are
    * null. An eighth child would overrun the array with ArrayIndexOutOfBoundsException.
    */
   private static IpSyncRefData[] createIpSyncRefData(final Map xmlTypeElementMap) throws IOException {
      logger.traceEnter(THIS_CLASS, "createIpSyncRefData()");
      int ipSyncRefCounter = 0;

      IpSyncRefData[] ipSyncRefDataArr = new IpSyncRefData[7];

      String xmlTag = "IpSyncRef".toLowerCase(Locale.getDefault());
      // With no IpSyncRef children the array comes back with all seven entries null.
      if (xmlTypeElementMap.containsKey(xmlTag)) {
         final Iterator iter = ((List) xmlTypeElementMap.get(xmlTag)).iterator();
         while (iter.hasNext()) {
            final XMLElement xmlElement = (XMLElement) iter.next();

            final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(xmlElement.getAttributes());
            final String ipSyncRefId = (String) attrNameValueMap.get("IpSyncRefId".toLowerCase(Locale.getDefault()));
            final String ntpServerIpAddress = (String) attrNameValueMap.get(NTP_SERVER_ADDRESS.toLowerCase(Locale.getDefault()));

            final String userLabel = (String) attrNameValueMap.get("userLabel".toLowerCase(Locale.getDefault()));

            // IpSyncRefId and ntpServerAddress must be present on each child; userLabel may be
            // null.
            ParserHelper.checkMandatoryAttribute("IpSyncRefId", ipSyncRefId);
            ParserHelper.checkMandatoryAttribute(NTP_SERVER_ADDRESS, ntpServerIpAddress);

            final IpSyncRefData ipSyncRefData = new IpSyncRefData(ipSyncRefId, ntpServerIpAddress, userLabel);
            ipSyncRefDataArr[ipSyncRefCounter] = ipSyncRefData;
            ++ipSyncRefCounter;
         }
      }
      logger.traceReturn(THIS_CLASS, "createIpSyncRefData()");
      return ipSyncRefDataArr;
   }

   /**
    * Reads the interface attributes from the Gigabit Ethernet element. syncSubnetMask is optional,
    * but when present it must convert to a prefix length, otherwise any exception from the helper
    * becomes an IOException with a fixed message and without the original cause.
    */
   private static IpInterfaceData createIpInterfaceData(final XMLElement ipOverGigabitEthernetElement, final String ipInterfaceId) throws IOException {
      logger.traceEnter(THIS_CLASS, "createIpInterfaceData()");
      final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(ipOverGigabitEthernetElement.getAttributes());
      String accessControlListRef = null;
      Integer networkPrefixLength = null;
      String subnetMask = (String) attrNameValueMap.get(SYNC_SUBNET_MASK.toLowerCase(Locale.getDefault()));
      if (subnetMask != null) {
         try {
            networkPrefixLength = RbsConfigurationIpHelperImpl.calculateNetworkPrefixLength(subnetMask);
         } catch (Exception e) {
            throw new IOException("Invalid input for networkPrefixLength make sure you used a valid netmask.");
         }
      }

      String defaultRouter0 = (String) attrNameValueMap.get("defaultRouter0".toLowerCase(Locale.getDefault()));
      String vid = (String) attrNameValueMap.get(SYNC_VID.toLowerCase(Locale.getDefault()));
      String ipInterFaceSlot = (String) attrNameValueMap.get(SYNC_IP_SLOT.toLowerCase(Locale.getDefault()));

      // configurationMode, userLabel and the two DHCP client attributes are optional and pass
      // through as null when absent.
      String inConfigurationMode = (String) attrNameValueMap.get("configurationMode".toLowerCase(Locale.getDefault()));
      String userLabel = (String) attrNameValueMap.get("userLabel".toLowerCase(Locale.getDefault()));

      String dhcpClientIdentifierType = (String) attrNameValueMap.get("dhcpClientIdentifierType".toLowerCase(Locale.getDefault()));
      String dhcpClientIdentifier = (String) attrNameValueMap.get("dhcpClientIdentifier".toLowerCase(Locale.getDefault()));

      // These checks run after every lookup, so only defaultRouter0, syncVid and syncIpSlot are
      // enforced; the subnet mask has already been validated above.
      ParserHelper.checkMandatoryAttribute("defaultRouter0", defaultRouter0);
      ParserHelper.checkMandatoryAttribute(SYNC_VID, vid);
      ParserHelper.checkMandatoryAttribute(SYNC_IP_SLOT, ipInterFaceSlot);

      // The prefix length is handed over as its decimal string, or null when no mask was given.
      final IpInterfaceData ipInterfaceData = new IpInterfaceData(accessControlListRef, ipInterfaceId, networkPrefixLength == null ? null : networkPrefixLength.toString(), defaultRouter0, vid, ipInterFaceSlot,
            inConfigurationMode, userLabel, dhcpClientIdentifierType, dhcpClientIdentifier);
      logger.traceReturn(THIS_CLASS, "createIpInterfaceData()");
      return ipInterfaceData;
   }

   /**
    * Scans map positions 1 to 7 in order and turns each value whose first four characters start
    * with "DU-" into a TuSyncRefData whose id counts up from "1" with no gaps. Example:
    * {1:"DU-1a", 3:"XYZW", 5:"DU-2b"} yields ids "1" and "2" with slots "DU-1" and "DU-2". With no
    * match the result is a one-element array holding null.
    */
   private static TuSyncRefData[] createTuSyncRefData(final Map networkSyncMap) {
      logger.traceEnter(THIS_CLASS, "createTuSyncRefData()");
      int tuSyncRefId = 1;
      String syncSlot = null;
      TuSyncRefData[] tuSyncRefData = new TuSyncRefData[1];

      String mapOutPut = null;

      for (int index = 0; index < 7; index++) {

         mapOutPut = (String) networkSyncMap.get(new Integer(index + 1));
         if (mapOutPut != null) {
            // Any non-null value shorter than four characters makes substring throw
            // StringIndexOutOfBoundsException.
            syncSlot = mapOutPut.substring(0, 4);
            if (syncSlot.startsWith(DU_)) {
               // The array grows by exactly one slot whenever the next id would fall past its end,
               // so its length always equals the number of matches, or 1 when there are none.
               if (tuSyncRefId > tuSyncRefData.length) {
                  TuSyncRefData[] grown = new TuSyncRefData[tuSyncRefId];
                  System.arraycopy(tuSyncRefData, 0, grown, 0, tuSyncRefData.length);
                  tuSyncRefData = grown;
               }
               tuSyncRefData[tuSyncRefId - 1] = new TuSyncRefData(Integer.toString(tuSyncRefId), syncSlot);
               ++tuSyncRefId;
            }
         }
      }

      logger.traceReturn(THIS_CLASS, "createTuSyncRefData()");
      return tuSyncRefData;
   }

   /**
    * Copies Servers attributes straight into ManagedElementDataData by position; each attribute is
    * optional and comes through as null when absent, and the sixth and seventh arguments are
    * always null.
    */
   private static ManagedElementDataData createManagedElementData(final XMLElement serversElement) throws IOException {
      logger.traceEnter(THIS_CLASS, "createManagedElementData()");

      final Map attrNameValueMap = ParserHelper.createAttrNameValueMap(serversElement.getAttributes());
      ManagedElementDataData managedElementDataData = new ManagedElementDataData((String) attrNameValueMap.get(DOCUMENT_SERVER_WEB_ADDRESS.toLowerCase(Locale.getDefault())), (String) attrNameValueMap
            .get(PRIMARY_NTP_SERVER_IP_ADDRESS.toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get(PRIMARY_NTP_SERVICE_ACTIVE.toLowerCase(Locale.getDefault())), (String) attrNameValueMap
            .get(SECONDARY_NTP_SERVER_IP_ADDRESS.toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get(SECONDARY_NTP_SERVICE_ACTIVE.toLowerCase(Locale.getDefault())), null, null, (String) attrNameValueMap
            .get(LOCAL_TIME_ZONE.toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("daylightSavingTime".toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get("swServerUrlList"
            .toLowerCase(Locale.getDefault())), (String) attrNameValueMap.get(DOC_LIB_USER_DEFINED.toLowerCase(Locale.getDefault())));

      logger.traceReturn(THIS_CLASS, "createManagedElementData()");
      return managedElementDataData;
   }
}

/*
 * Static helpers turn SiteBasic XML elements and existing IpInterface MOs into values for the RBS
 * configuration, and the class holds no state. createHashMapFromNetworkSync builds a
 * priority-to-reference map. Network sync elements first place "slot-1" entries at their own
 * priorities, then IpSyncRef children of the IP-over-Gigabit-Ethernet element take free priorities
 * from 5 upward as "IP-1-<id>". handleIpInterfaceId reuses the id of an IpInterface whose vid
 * matches the element's syncVid, or else takes the next number after the count of existing
 * interfaces. handleIpInterFaceMoRef formats "<slot>-IP-<id>", and handleOssCorbaNameServer wraps
 * a name server value.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

import se.elnolia.cello.iptransport.IpInterfaceMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.ENodeBFunctionData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpInterfaceData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.RbsConfigurationData;
import se.elnolia.crbs.common.LdnHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

public class DtdAttributesHandler {

    private static final String IP_1_ = "IP-1-";
    private static final String IP = "IP";

    private static final Class THIS_CLASS = DtdAttributesHandler.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private DtdAttributesHandler() {

    }

    public static ENodeBFunctionData handleOssCorbaNameServer(final String ossCorbaNameServer) throws IOException {
        logger.traceEnter(THIS_CLASS, "handleOssCorbaNameServer()");

        // Only the RbsConfigurationData argument carries a value; every other constructor argument
        // is null.
        final ENodeBFunctionData eNodeBFunctionData =
                new ENodeBFunctionData(null, new RbsConfigurationData(ossCorbaNameServer), null, null, null, null, null,
                        null, null, null, null);

        logger.traceReturn(THIS_CLASS, "handleOssCorbaNameServer()");
        return eNodeBFunctionData;

    }

    public static XMLElement[] getIpSyncRefElements(final XMLElement ipOverGigabitEthernetElement) {
        logger.traceEnter(THIS_CLASS, "getIpSyncRefElements()");
        final List ipOverGigabitEthernetElementChildren = ipOverGigabitEthernetElement.getChildren();
        Iterator ipOverGigabitEthernetElementChildrenIter = ipOverGigabitEthernetElementChildren.iterator();
        // Holds at most seven references, so an eighth IpSyncRef child raises
        // ArrayIndexOutOfBoundsException. Unused slots stay null, and callers must skip them.
        final XMLElement[] ipSyncRef = new XMLElement[7];
        int ipSyncRefCounter = 0;
        while (ipOverGigabitEthernetElementChildrenIter.hasNext()) {
            final XMLElement xmlChild = (XMLElement) ipOverGigabitEthernetElementChildrenIter.next();
            // Type matching ignores case, and children of any other type are ignored.
            if ("IpSyncRef".equalsIgnoreCase(xmlChild.getType())) {
                ipSyncRef[ipSyncRefCounter] = xmlChild;
                ipSyncRefCounter++;
            }
        }
        logger.traceReturn(THIS_CLASS, "getIpSyncRefElements()");
        return ipSyncRef;
    }

    public static String handleIpInterFaceMoRef(final IpInterfaceData ipInterfaceData) {
        logger.traceEnter(THIS_CLASS, "handleIpInterFaceMoRef()");
        String ipInterFaceMoRef = null;
        // Returns null when there is no interface id. Otherwise slot "A" and id "2" give "A-IP-2",
        // and a null slot is appended as the text "null".
        if (ipInterfaceData.getIpInterfaceId() != null) {
            ipInterFaceMoRef = new StringBuffer().append(ipInterfaceData.getIpInterFaceSlot()).append("-")
                    .append(IP).append("-").append(ipInterfaceData.getIpInterfaceId()).toString();
        }
        logger.traceReturn(THIS_CLASS, "handleIpInterFaceMoRef()");
        return ipInterFaceMoRef;
    }

    public static Map createHashMapFromNetworkSync(final XMLElement[] networkSyncElements,
            final XMLElement ipOverGigabitEthernetElement) throws IOException {

        logger.traceEnter(THIS_CLASS, "createHashMapFromNetworkSync()");
        final Map networkSyncMap = new HashMap();
        final XMLElement[] ipSyncRef = getIpSyncRefElements(ipOverGigabitEthernetElement);
        // IP sync references start at priority 5 and stop once the priority passes 8.
        int ipSyncRefPrio = 5;
        final int maxSyncPrio = 8;
        String ipSyncRefId = null;
        // Network sync entries go in first, so their priorities win and the IP references fill the
        // gaps. For example, with network priorities 1 and 5 and references "a" and "b", the loop
        // skips 5 and puts "IP-1-a" at 6 and "IP-1-b" at 7.
        addSyncValuesToMap(networkSyncElements, networkSyncMap);
        for (int ipSyncRefIndex = 0; ipSyncRefIndex < ipSyncRef.length; ipSyncRefIndex++) {
            if (ipSyncRef[ipSyncRefIndex] != null) {
                ipSyncRefId = getIpSyncRefId(ipSyncRef[ipSyncRefIndex]);
                // skip priorities already taken by the network sync references
                while (networkSyncMap.containsKey(new Integer(ipSyncRefPrio))) {
                    ipSyncRefPrio++;
                }
                // A reference without an id consumes no priority.
                if (ipSyncRefId != null) {
                    networkSyncMap.put(new Integer(ipSyncRefPrio),
                            new StringBuffer().append(IP_1_).append(ipSyncRefId).toString());
                    ipSyncRefPrio++;
                }
                // Checked only after a non-null reference, so the loop ends once the next free
                // priority would exceed 8.
                if (ipSyncRefPrio > maxSyncPrio) {
                    break;
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "createHashMapFromNetworkSync()");
        return networkSyncMap;
    }

    /**
     * Returns the IpSyncRefId attribute of the element, or null if it is missing or empty.
     */
    private static String getIpSyncRefId(final XMLElement ipSyncRef) {
        String ipSyncRefId = null;
        final AttributesImpl ipSyncRefAttributes = ipSyncRef.getAttributes();
        for (int attrIndex = 0; attrIndex < ipSyncRefAttributes.getLength(); attrIndex++) {
            // There is no break, so if the name appears more than once in differing case, the last
            // match wins.
            if ("IpSyncRefId".equalsIgnoreCase(ipSyncRefAttributes.getQName(attrIndex))) {
                ipSyncRefId = StringHelper.emptyStringToNull(ipSyncRefAttributes.getValue(attrIndex));
            }
        }
        return ipSyncRefId;
    }

    /**
     * @param networkSyncElements
     * @param networkSyncMap
     * @throws IOException
     */
    private static void addSyncValuesToMap(final XMLElement[] networkSyncElements, final Map networkSyncMap)
            throws IOException {
        // A null array is tolerated, and null entries are skipped.
        if (networkSyncElements != null) {
            for (int nwSyncIndex = 0; nwSyncIndex < networkSyncElements.length; nwSyncIndex++) {
                if (networkSyncElements[nwSyncIndex] != null) {
                    final AttributesImpl attributes = networkSyncElements[nwSyncIndex].getAttributes();
                    addTuSyncRefToMap(networkSyncMap, attributes);
                }
            }
        }
    }

    /**
     * @param networkSyncMap
     * @param attributes
     * @throws IOException
     */
    private static void addTuSyncRefToMap(final Map networkSyncMap, final AttributesImpl attributes)
            throws IOException {
        logger.traceEnter(THIS_CLASS, "addTuSyncRefToMap()");
        String syncSlot = null;
        String syncPriority = null;
        int syncSlotCounter = 1;
        for (int attrIndex = 0; attrIndex < attributes.getLength(); attrIndex++) {
            if ("syncSlot".equalsIgnoreCase(attributes.getQName(attrIndex))) {
                syncSlot = StringHelper.emptyStringToNull(attributes.getValue(attrIndex));
            } else if ("syncPriority".equalsIgnoreCase(attributes.getQName(attrIndex))) {
                syncPriority = StringHelper.emptyStringToNull(attributes.getValue(attrIndex));
            }
            // Checked after every attribute, but the slot is added only once, the first time both
            // values are known, with a single counter suffix, e.g. "A-1".
            if (syncPriority != null && syncSlot != null && syncSlotCounter == 1) {
                syncSlot =
                        new StringBuffer().append(syncSlot).append("-").append(syncSlotCounter).toString();
                syncSlotCounter++;
                // The priority text must parse as an integer or new Integer throws
                // NumberFormatException. A priority repeated across elements overwrites the
                // earlier slot.
                networkSyncMap.put(new Integer(syncPriority), syncSlot);
            }
        }

        // An element missing either value has added nothing to the map by the time these checks
        // run.
        ParserHelper.checkMandatoryAttribute("syncSlot", syncSlot);
        ParserHelper.checkMandatoryAttribute("syncPriority", syncPriority);
        logger.traceReturn(THIS_CLASS, "addTuSyncRefToMap()");
    }

    public static String handleIpInterfaceId(final MoRepositoryWrapper moRepository,
            final XMLElement ipOverGigabitEthernetElement) throws NoSuchAttributeException, MoAccessException,
            IOException {
        logger.traceEnter(THIS_CLASS, "handleIpInterfaceId()");

        IpInterfaceMo ipInterfaceMo = null;
        String IpInterfaceId = null;
        // Null when the element has no syncVid, in which case no existing interface is reused.
        final Integer vid = getSyncVidValue(ipOverGigabitEthernetElement);

        try {
            final MoIterator ipInterfaces = moRepository.lookupType("IpInterface");
            // A null iterator means there is no IpInterface yet, so the id falls back to "1" after
            // a warning.
            if (ipInterfaces == null) {
                ConfigurationReportLoggerFactory
                        .getLogger()
                        .logInformation(
                                "IP configuration",
                                "WARNING: No IpInterface present for OaM (ID=1) when parsing SiteBasic.xml");
                IpInterfaceId = "1";
            } else {
                // With three existing interfaces this gives "4", which is replaced below if a vid
                // match is found.
                IpInterfaceId = String.valueOf(ipInterfaces.size() + 1);
            }
            // reuse the id of an existing IpInterface with the same vid
            if (ipInterfaces != null && vid != null) {
                while (ipInterfaces.hasMoreElements()) {
                    final IpInterfaceMo currentIpInterface = (IpInterfaceMo) ipInterfaces.nextMo();
                    // The first interface whose vid equals syncVid wins, and its id is read from
                    // the RDN value of its local distinguished name.
                    if (vid.intValue() == currentIpInterface.getVid(null)) {
                        ipInterfaceMo = currentIpInterface;
                        IpInterfaceId = LdnHelper.getRdnAttributeValue(ipInterfaceMo.getLocalDistinguishedName());
                        break;
                    }
                }
            }
        } catch (final MoAccessException mae) {
            // Read failures from the repository or the vid attribute are rethrown as a
            // configuration failure tagged "IpInterface".
            throw new RbsConfigurationFailedException("IpInterface",
                    "Could not read attribute vid.", mae);
        }

        logger.traceReturn(THIS_CLASS, "handleIpInterfaceId()");
        return IpInterfaceId;
    }

    private static Integer getSyncVidValue(final XMLElement ipOverGigabitEthernetElement) throws IOException {
        final AttributesImpl attributes = ipOverGigabitEthernetElement.getAttributes();
        Integer vid = null;
        for (int index = 0; index < attributes.getLength(); index++) {
            // Matching ignores case, and the break makes the first syncVid attribute win, unlike
            // getIpSyncRefId where the last one wins.
            if ("syncVid".equalsIgnoreCase(attributes.getQName(index))) {
                vid = ParserHelper.convertIntegerAttribute(attributes.getValue(index));
                break;
            }
        }
        return vid;
    }
}

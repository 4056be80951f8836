/*
 * Holds the settings of a packet time sync reference: an id, a ptpDomain parsed from a string, and
 * a transport layer reference string. createpacketTimeSyncRefAttrList puts the ptpDomain and a
 * caller-supplied ManagedObject into a new attribute list.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;

public class PacketTimeSyncRefData {
    private final transient String packetTimeSyncRefId;
    private final transient Integer ptpDomain;
    private final transient String transportLayerRef;

    /**
     * Constructor saves data into fields of instance
     *
     * @param inPacketTimeSyncRefId
     * @param inPtpDomain
     * @param inTransportLayerRef
     * @throws IOException
     */
    public PacketTimeSyncRefData(final String inPacketTimeSyncRefId, final String inPtpDomain,
            final String inTransportLayerRef) throws IOException {

        this.packetTimeSyncRefId = inPacketTimeSyncRefId;
        // The constructor declares IOException, and this parse under "ptpDomain" is the only call
        // it makes that could raise it.
        this.ptpDomain = ParserHelper.convertIntegerAttribute("ptpDomain", inPtpDomain);
        this.transportLayerRef = inTransportLayerRef;
    }

    /**
     * The transportLayerRef attribute takes its value from the gigaBitEthernetMo argument, so the
     * stored transportLayerRef string and the id are reachable only through their getters.
     */
    public AttrListImpl createpacketTimeSyncRefAttrList(final ManagedObject gigaBitEthernetMo) {
        AttrListImpl attrList = new AttrListImpl();

        AttrListHelpers.addElementCheckNull("ptpDomain", this.getPtpDomain(), attrList);
        AttrListHelpers.addElementCheckNull("transportLayerRef", gigaBitEthernetMo, attrList);

        return attrList;
    }

    /**
     * getPacketTimeSyncRefId
     *
     * @return the packetTimeSyncRefId
     */
    public String getPacketTimeSyncRefId() {
        return packetTimeSyncRefId;
    }

    /**
     * getPtpDomain
     *
     * @return the ptpDomain
     */
    public Integer getPtpDomain() {
        return ptpDomain;
    }

    /**
     * getTransportLayerRef
     *
     * @return the transportLayerRef
     */
    public String getTransportLayerRef() {
        return transportLayerRef;
    }
}

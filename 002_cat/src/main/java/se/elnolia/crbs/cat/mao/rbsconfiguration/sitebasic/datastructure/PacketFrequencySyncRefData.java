/*
 * Holds the settings of a packet frequency sync reference. ptpDomain is parsed from a string when
 * the object is built, and the other three values are stored as given.
 * createpacketFrequencySyncRefAttrList combines a ManagedObject that the caller supplies with the
 * stored ptpDomain and serverAddress.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;

public class PacketFrequencySyncRefData {
    /**
     * This string is returned only by its getter. The attribute list takes its ipAccessHostEtRef
     * value from the ManagedObject passed in, not from this field.
     */
    private final transient String ipAccessHostEtRef;
    private final transient String packetFrequencySyncRefId;
    private final transient Integer ptpDomain;
    private final transient String serverAddress;

    /**
     * Constructor saves data into fields of instance
     *
     * @param inIpAccessHostEtRef
     * @param inPacketFrequencySyncRefId
     * @param inPtpDomain
     * @param inServerAddress
     * @throws IOException
     */
    public PacketFrequencySyncRefData(final String inIpAccessHostEtRef,
            final String inPacketFrequencySyncRefId, final String inPtpDomain,
            final String inServerAddress) throws IOException {

        this.ipAccessHostEtRef = inIpAccessHostEtRef;
        this.packetFrequencySyncRefId = inPacketFrequencySyncRefId;
        // The parse runs under the name "ptpDomain" and is one source of the IOException that the
        // constructor declares.
        this.ptpDomain = ParserHelper.convertIntegerAttribute("ptpDomain", inPtpDomain);
        this.serverAddress = inServerAddress;
    }

    /**
     * The caller must supply the matching ManagedObject, since this method does no lookup of its
     * own. packetFrequencySyncRefId is never added to the list, and a new list is built on each
     * call.
     */
    public AttrListImpl createpacketFrequencySyncRefAttrList(final ManagedObject ipAccessHostEtRefMo) {
        AttrListImpl attrList = new AttrListImpl();

        AttrListHelpers.addElementCheckNull("ipAccessHostEtRef", ipAccessHostEtRefMo, attrList);
        AttrListHelpers.addElementCheckNull("ptpDomain", this.getPtpDomain(), attrList);
        AttrListHelpers.addElementCheckNull("serverAddress", this.getServerAddress(), attrList);

        return attrList;
    }

    /**
     * getIpAccessHostEtRef
     *
     * @return the ipAccessHostEtRef
     */
    public String getIpAccessHostEtRef() {
        return ipAccessHostEtRef;
    }

    /**
     * getPacketFrequencySyncRefId
     *
     * @return the packetFrequencySyncRefId
     */
    public String getPacketFrequencySyncRefId() {
        return packetFrequencySyncRefId;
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
     * getServerAddress
     *
     * @return the serverAddress
     */
    public String getServerAddress() {
        return serverAddress;
    }
}

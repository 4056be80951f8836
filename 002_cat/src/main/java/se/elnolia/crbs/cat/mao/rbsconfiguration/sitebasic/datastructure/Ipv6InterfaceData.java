package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.crbs.common.ParserHelper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Builds the attribute list for one IPv6 interface; the ethernet reference becomes a looked-up
 * managed object rather than a plain string.
 */
public class Ipv6InterfaceData {
    /**
     * This is Access Control List that is being used for the traffic policing
     */
    private final String accessControlListRefLdn; // OPTIONAL

    /**
     * This attribute identifies the interface of the IP used for this ExIpv6Interface object.
     */
    private final String ethernetRef;

    /**
     * Identity of the IPv6 interface.
     */
    private final String ipv6InterfaceId;

    /**
     * This attribute specifies the maximum transfer unit size for the IP interface
     */
    private final Integer mtu;

    /**
     * This attribute defines an identity for a VLAN
     */
    private Integer vid = new Integer(1); // OPTIONAL

    /**
     * This attribute shall indicate if the interface is a physical interface or VLAN interface.
     */
    private Boolean vLan = Boolean.FALSE; // OPTIONAL

    /**
     * The value of the User Label is unrestricted, this attribute can be set to any value by the operator.
     */
    private String userLabel = ""; // OPTIONAL

    /**
     * Constructor saves data into fields of instance
     *
     * @param inAccessControlListRefLdn
     * @param inEthernetRef
     * @param inIpv6InterfaceId
     * @param inMtu
     * @param inVid
     * @param inVLan
     * @param inUserLabel
     * @throws IOException
     */
    public Ipv6InterfaceData(final String inAccessControlListRefLdn, final String inEthernetRef,
            final String inIpv6InterfaceId, final String inMtu, final String inVid,
            final String inVLan, final String inUserLabel) throws IOException {

        // A non-null value is taken as the bare AccessControlList id and made into a full LDN, for
        // example "5" gives "ManagedElement=1,IpSystem=1,AccessControlList=5"; null stays null.
        if ((inAccessControlListRefLdn == null)) {
            this.accessControlListRefLdn = null;
        }
        else {
            this.accessControlListRefLdn = "ManagedElement=1,IpSystem=1,AccessControlList="
                    + inAccessControlListRefLdn;
        }
        this.ethernetRef = inEthernetRef;
        this.ipv6InterfaceId = inIpv6InterfaceId;
        // The parsed values replace the field defaults, so an absent vid or vLan gets whatever the
        // parser returns, not 1 or FALSE.
        this.mtu = ParserHelper.convertIntegerAttribute(inMtu);
        this.vid = ParserHelper.convertIntegerAttribute(inVid);
        this.vLan = ParserHelper.convertOptionBoolean("vLan", inVLan);
        // Unlike Ipv6Data, a null label is stored as null here, and then no userLabel is added to
        // the list.
        this.userLabel = inUserLabel;
    }

    public AttrListImpl createIpv6InterfaceAttrList(final MoRepositoryWrapper aMoRepository) {
        AttrListImpl attrList = new AttrListImpl();

        AttrListHelpers.addElementCheckNull("mtu", this.mtu, attrList);
        AttrListHelpers.addElementCheckNull("vid", this.vid, attrList);
        AttrListHelpers.addElementCheckNull("vLan", this.vLan, attrList);
        AttrListHelpers.addElementCheckNull("userLabel", this.userLabel, attrList);

        // Only the exact, case-sensitive text "DU-2" picks the slot 2 GigaBitEthernet; null or any
        // other value falls back to slot 1.
        if ((this.ethernetRef != null) && (this.ethernetRef.equals("DU-2"))) {

            ManagedObject ethernetRefMO =
                    aMoRepository
                            .lookup("ManagedElement=1,Equipment=1,Subrack=1,Slot=2,PlugInUnit=2,ExchangeTerminalIp=1,GigaBitEthernet=1");
            // If the lookup finds no object, the null check leaves ethernetRef out of the list
            // instead of adding a null reference.
            AttrListHelpers.addElementCheckNull("ethernetRef", ethernetRefMO, attrList);
        }
        else {
            ManagedObject ethernetRefMO =
                    aMoRepository
                            .lookup("ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1");
            AttrListHelpers.addElementCheckNull("ethernetRef", ethernetRefMO, attrList);
        }

        return attrList;
    }

    /**
     * getAccessControlListRefLdn
     *
     * @return the accessControlListRefLdn
     */
    public String getAccessControlListRefLdn() {
        return accessControlListRefLdn;
    }

    /**
     * getEthernetRef
     *
     * @return the ethernetRef
     */
    public String getEthernetRef() {
        return ethernetRef;
    }

    /**
     * getIpv6InterfaceId
     *
     * @return the ipv6InterfaceId
     */
    public String getIpv6InterfaceId() {
        return ipv6InterfaceId;
    }

    /**
     * getMtu
     *
     * @return the mtu
     */
    public Integer getMtu() {
        return mtu;
    }

    /**
     * getVid
     *
     * @return the vid
     */
    public Integer getVid() {
        return vid;
    }

    /**
     * setVid
     *
     * @param vidIn
     *            the vid to set
     */
    public void setVid(final Integer vidIn) {
        vid = vidIn;
    }

    /**
     * getvLan
     *
     * @return the vLan
     */
    public Boolean getvLan() {
        return vLan;
    }

    /**
     * setvLan
     *
     * @param vLanIn
     *            the vLan to set
     */
    public void setvLan(final Boolean vLanIn) {
        vLan = vLanIn;
    }

    /**
     * getUserLabel
     *
     * @return the userLabel
     */
    public String getUserLabel() {
        return userLabel;
    }

    /**
     * setUserLabel
     *
     * @param userLabelIn
     *            the userLabel to set
     */
    public void setUserLabel(final String userLabelIn) {
        userLabel = userLabelIn;
    }
}

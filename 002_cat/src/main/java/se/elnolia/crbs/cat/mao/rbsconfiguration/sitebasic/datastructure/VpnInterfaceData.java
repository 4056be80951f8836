/*
 * Holds one VPN interface's attributes from SNMP data and turns them into an attribute list for
 * the managed object. The constructor fixes the host reference LDN and the prefix length, and sets
 * the other fields, which setters can change later. createVpnInterfaceAttrList reads userLabel,
 * configurationMode and ipVersion from that state and maps the two mode strings to integer codes
 * from RbsConfigurationDefinitions. The reference passed by the caller, not the stored LDN, goes
 * into the list as ipAccessHostEtRef.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * A data container to hold snmp and mom attributes for Ipsec VpnInterface class
 */
public class VpnInterfaceData {

    /**
     * Logger keyed by this class's name, used for the enter and return traces in
     * createVpnInterfaceAttrList.
     */
    private static final Class THIS_CLASS = VpnInterfaceData.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Keeps "1" only when the constructor receives a null id.
     */
    private transient String vpnInterfaceId = "1";
    private final transient String ipAccessHostEtRefLdn;
    private final transient Integer networkPrefixLength;
    /**
     * The constructor always overwrites this and the next two initial values with its arguments,
     * null included. For configurationMode and ipVersion, createVpnInterfaceAttrList applies the
     * same defaults instead.
     */
    private transient String configurationMode = "MANUAL";
    private transient String ipVersion = "IP_V4";
    private transient String userLabel = "";
    /**
     * Starts null and changes only through setSubnet; the constructor never sets it.
     */
    private transient String subnet = null;

    /**
     * Creates the VpnInterfaceData class using snmp data
     * 
     * @param inVpnInterfaceId
     *            The VpnInterfaceId
     * @param inIpAccessHostEtRef
     *            The ipAccessHostEt reference
     * @param inNetworkPrefixLength
     *            The networkPrefixLength
     * @param inConfigurationMode
     *            The configurationMode
     * @param inIpVersion
     *            The ipVersion
     * @param inUserLabel
     *            The userLabel
     * @throws IOException
     *             If a variable <b>value</b> cannot be converted to the expected Integer
     */

    public VpnInterfaceData(final String inVpnInterfaceId, final String inIpAccessHostEtRef,
            final String inNetworkPrefixLength, final String inConfigurationMode, final String inIpVersion,
            final String inUserLabel) throws IOException {

        if (inVpnInterfaceId != null) {
            this.vpnInterfaceId = inVpnInterfaceId;
        }

        // Prepends a fixed parent path to the given id, so "3" gives
        // "ManagedElement=1,IpSystem=1,IpAccessHostEt=3".
        this.ipAccessHostEtRefLdn = new StringBuffer().append("ManagedElement=1,IpSystem=1,IpAccessHostEt=")
                .append(inIpAccessHostEtRef).toString();

        // A value that cannot be converted to an Integer aborts construction with the declared
        // IOException.
        this.networkPrefixLength = ParserHelper.convertIntegerAttribute(
                "networkPrefixLength", inNetworkPrefixLength);

        this.configurationMode = inConfigurationMode;
        this.ipVersion = inIpVersion;
        this.userLabel = inUserLabel;
    }

    /**
     * Builds a fresh list on each call from the current field values, so setter changes made
     * beforehand are reflected. Neither networkPrefixLength nor subnet is added.
     */
    public AttrListImpl createVpnInterfaceAttrList(final ManagedObject referencedVpnInterface) {
        logger.traceEnter(THIS_CLASS, "createVpnInterfaceAttrList()");
        final AttrListImpl attrList = new AttrListImpl();

        final Integer manual = RbsConfigurationDefinitions.VPN_INTERFACE_CONF_MODE_MANUAL;
        final Integer ike = RbsConfigurationDefinitions.VPN_INTERFACE_CONF_MODE_IKE;
        Integer configurationModeIntVal = null;

        final Integer ipv4 = RbsConfigurationDefinitions.VPN_INTERFACE_IP_VERSION_V4;
        final Integer ipv6 = RbsConfigurationDefinitions.VPN_INTERFACE_IP_VERSION_V6;
        Integer ipVersionIntVal = null;

        // userLabel - String
        AttrListHelpers.addElementCheckNull("userLabel", this.userLabel, attrList);

        // ipAccessHostEtRef - Reference
        AttrListHelpers.addElementCheckNull("ipAccessHostEtRef", referencedVpnInterface,
                attrList);

        // configurationMode - Integer, MANUAL unless IKE
        if (this.configurationMode != null && this.configurationMode.compareTo("IKE") == 0) {
            // Only an exact, case-sensitive "IKE" selects the IKE code; "ike", "MANUAL" or null
            // all fall through to MANUAL.
            configurationModeIntVal = ike;
        } else {
            configurationModeIntVal = manual;
        }
        AttrListHelpers.addElementCheckNull("configurationMode", configurationModeIntVal,
                attrList);

        // ipVersion - Integer, IP_V4 unless IP_V6
        if (this.ipVersion != null && this.ipVersion.compareTo("IP_V6") == 0) {
            // Likewise only an exact "IP_V6" selects the v6 code, and anything else, null
            // included, gives the v4 code.
            ipVersionIntVal = ipv6;
        } else {
            ipVersionIntVal = ipv4;
        }
        AttrListHelpers.addElementCheckNull("ipVersion", ipVersionIntVal, attrList);

        logger.traceReturn(THIS_CLASS, "createVpnInterfaceAttrList()");
        return attrList;
    }

    public String getVpnInterfaceId() {
        return vpnInterfaceId;
    }

    /**
     * The setters below replace the values given to the constructor, and the next
     * createVpnInterfaceAttrList call uses the new values.
     */
    public void setVpnInterfaceId(final String vpnInterfaceIdIn) {
        this.vpnInterfaceId = vpnInterfaceIdIn;
    }

    public String getIpAccessHostEtRefLdn() {
        return ipAccessHostEtRefLdn;
    }

    public Integer getNetworkPrefixLength() {
        return networkPrefixLength;
    }

    public String getUserLabel() {
        return userLabel;
    }

    public void setUserLabel(final String userLabelIn) {
        this.userLabel = userLabelIn;
    }

    public String getSubnet() {
        return subnet;
    }

    public void setSubnet(final String subnetIn) {
        this.subnet = subnetIn;
    }

    /**
     * @return the configurationMode
     */
    public String getConfigurationMode() {
        return configurationMode;
    }

    /**
     * @param configurationModeIn
     *            the configurationMode to set
     */
    public void setConfigurationMode(final String configurationModeIn) {
        this.configurationMode = configurationModeIn;
    }

    /**
     * @return the ipVersion
     */
    public String getIpVersion() {
        return ipVersion;
    }

    /**
     * @param ipVersionIn
     *            the ipVersion to set
     */
    public void setIpVersion(final String ipVersionIn) {
        this.ipVersion = ipVersionIn;
    }

}

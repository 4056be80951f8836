/*
 * Carries one IpInterface's settings parsed from SiteBasic input and maps them to the attribute
 * list used to create the IpInterface managed object. The constructor converts the prefix length
 * and VLAN id to Integers through ParserHelper and builds the access control list LDN.
 * createIpInterFaceAttrList translates the textual configuration mode and DHCP client identifier
 * type into numeric constants from RbsConfigurationDefinitions. Optional values go through
 * AttrListHelpers.addElementCheckNull, and rps is always written as false. The three public fields
 * are read when the list is built, so changes made to them before that call take effect.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.StructImpl;

public class IpInterfaceData {

    private static final Class THIS_CLASS = IpInterfaceData.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Full LDN under ManagedElement=1,IpSystem=1, or null when no reference was given. It is
     * exposed only by its getter and is not put into the interface attribute list.
     */
    private final transient String accessControlListRefLdn;
    private final transient String ipInterfaceId;
    private final transient Integer networkPrefixLength;
    private final transient String defaultRouter0;
    private final transient Integer vid;
    private final transient String ipInterFaceSlot;
    private final transient String userLabel;
    /**
     * The initial "MANUAL" is always replaced by the constructor argument, which may be null. Any
     * value other than the exact string "DHCP" maps to manual mode.
     */
    public transient String configurationMode = "MANUAL";
    public transient String dhcpClientIdentifierType;
    public transient String dhcpClientIdentifier;

    /**
     * Constructor
     * 
     * @param inAccessControlListRef
     * @param inIpInterfaceId
     * @param inNetworkPrefixLength
     * @param inDefaultRouter0
     * @param inVid
     * @param inIpInterFaceSlot
     * @param inConfigurationMode
     * @param inUserLabel
     * @param inDhcpClientIdentifierType
     * @param inDhcpClientIdentifier
     * @throws IOException
     */
    public IpInterfaceData(final String inAccessControlListRef, final String inIpInterfaceId,
            final String inNetworkPrefixLength, final String inDefaultRouter0,
            final String inVid, final String inIpInterFaceSlot,
            final String inConfigurationMode, final String inUserLabel,
            final String inDhcpClientIdentifierType, final String inDhcpClientIdentifier)
            throws IOException {

        if (inAccessControlListRef == null) {
            accessControlListRefLdn = null;
        } else {
            // Example: a reference of "2" gives "ManagedElement=1,IpSystem=1,AccessControlList=2".
            accessControlListRefLdn =
                    "ManagedElement=1,IpSystem=1,AccessControlList=" + inAccessControlListRef; //NOPMD
        }
        ipInterfaceId = inIpInterfaceId;
        networkPrefixLength =
                ParserHelper.convertIntegerAttribute("networkPrefixLength", inNetworkPrefixLength);
        defaultRouter0 = inDefaultRouter0;
        // A vid of -1 is kept as given; createIpInterFaceAttrList later reads it as meaning no
        // VLAN.
        vid = ParserHelper.convertIntegerAttribute("vid", inVid);
        ipInterFaceSlot = inIpInterFaceSlot;
        configurationMode = inConfigurationMode;
        userLabel = inUserLabel;
        dhcpClientIdentifierType = inDhcpClientIdentifierType;
        dhcpClientIdentifier = inDhcpClientIdentifier;
    }

    /**
     * Creates the IpInterFaceAttrs.
     * 
     * @return AttrListImpl
     */
    public AttrListImpl createIpInterFaceAttrList() {

        logger.traceEnter(THIS_CLASS, "createIpInterFaceAttrList()");

        final AttrListImpl attrList = new AttrListImpl();
        final Integer manual = RbsConfigurationDefinitions.IP_INTERFACE_CONFIGURATION_MODE_MANUAL;
        final Integer dhcp = RbsConfigurationDefinitions.IP_INTERFACE_CONFIGURATION_MODE_DHCP;
        Integer configurationModeIntVal = null;

        AttrListHelpers.addElementCheckNull("networkPrefixLength", networkPrefixLength, attrList);
        AttrListHelpers.addElementCheckNull("defaultRouter0", defaultRouter0, attrList);
        // rps is set to false in every case and is not taken from the input.
        attrList.addElement("rps", Boolean.FALSE);
        AttrListHelpers.addElementCheckNull("userLabel", userLabel, attrList);

        // compareTo is case-sensitive, so "dhcp" and null both fall through to the manual
        // constant.
        if (configurationMode != null && configurationMode.compareTo("DHCP") == 0) {
            configurationModeIntVal = dhcp;
        } else {
            configurationModeIntVal = manual;
        }

        AttrListHelpers
                .addElementCheckNull("configurationMode", configurationModeIntVal, attrList);

        // Three cases. A null vid gives vLan=false with no vid attribute, and so does -1. Any
        // other value, for example 100, gives vid=100 and vLan=true.
        if (getVid() == null) {
            attrList.addElement("vLan", Boolean.FALSE);
        } else if (getVid().intValue() == -1) {
            // A vid of -1 means no VLAN; the vid itself is not set.
            attrList.addElement("vLan", Boolean.FALSE);
        } else {
            attrList.addElement("vid", vid);
            attrList.addElement("vLan", Boolean.TRUE);
        }

        Integer dhcpClientIdentifierTypeIntVal = null;
        // The client identifier struct is added only when a type string was supplied. An
        // identifier given without a type is left out of the attribute list.
        if (dhcpClientIdentifierType != null) {
            // Matches are exact and case-sensitive, so a differently cased value such as "manual"
            // falls through to the AUTOMATIC constant.
            if (dhcpClientIdentifierType.compareTo("AUTOMATIC_MAC") == 0) {
                dhcpClientIdentifierTypeIntVal =
                        RbsConfigurationDefinitions.IP_INTERFACE_DHCP_CLIENT_IDENTIFIER_TYPE_AUTOMATIC_MAC;
            } else if (dhcpClientIdentifierType.compareTo("AUTOMATIC_SERIAL_NUMBER") == 0) {
                dhcpClientIdentifierTypeIntVal =
                        RbsConfigurationDefinitions.IP_INTERFACE_DHCP_CLIENT_IDENTIFIER_TYPE_AUTOMATIC_SERIAL_NUMBER;
            } else if (dhcpClientIdentifierType.compareTo("MANUAL") == 0) {
                dhcpClientIdentifierTypeIntVal =
                        RbsConfigurationDefinitions.IP_INTERFACE_DHCP_CLIENT_IDENTIFIER_TYPE_MANUAL;
            } else if (dhcpClientIdentifierType.compareTo("NO_CLIENT_IDENTIFIER") == 0) {
                dhcpClientIdentifierTypeIntVal =
                        RbsConfigurationDefinitions.IP_INTERFACE_DHCP_CLIENT_IDENTIFIER_TYPE_NO_CLIENT_IDENTIFIER;
            } else {
                // Any other value is treated as "AUTOMATIC"
                dhcpClientIdentifierTypeIntVal =
                        RbsConfigurationDefinitions.IP_INTERFACE_DHCP_CLIENT_IDENTIFIER_TYPE_AUTOMATIC;
            }
                // Names and values are paired by position: clientIdentifier first, then the
                // numeric identifier type.
                final String[] dhcpClientIdentifierAttribute =
                        { "clientIdentifier", "clientIdentifierType" };
                final Object[] dhcpClientIdentifierValue =
                        { dhcpClientIdentifier == null ? "" : dhcpClientIdentifier,
                                dhcpClientIdentifierTypeIntVal, };

                //An empty string is used when no client identifier is given,
                //so the struct is never null.
                AttrListHelpers.addElementCheckNull("dhcpClientIdentifier", new StructImpl(
                        dhcpClientIdentifierAttribute, dhcpClientIdentifierValue), attrList);
        }

        logger.traceReturn(THIS_CLASS, "createIpInterFaceAttrList()");
        return attrList;
    }

    /**
     * @return the accessControlListRefLdn
     */
    public String getAccessControlListRefLdn() {
        return accessControlListRefLdn;
    }

    /**
     * @return the ipInterfaceId
     */
    public String getIpInterfaceId() {
        return ipInterfaceId;
    }

    /**
     * @return the networkPrefixLength
     */
    public Integer getNetworkPrefixLength() {
        return networkPrefixLength;
    }

    /**
     * @return the defaultRouter0
     */
    public String getDefaultRouter0() {
        return defaultRouter0;
    }

    /**
     * @return the vid
     */
    public Integer getVid() {
        return vid;
    }

    /**
     * @return the ipInterFaceSlot
     */
    public String getIpInterFaceSlot() {
        return ipInterFaceSlot;
    }

    /**
     * @return the userLabel
     */
    public String getUserLabel() {
        return userLabel;
    }

    /**
     * @return the dhcpClientIdentifier
     */
    public String getDhcpClientIdentifier() {
        return dhcpClientIdentifier;
    }

    /**
     * @return the dhcpClientIdentifierType
     */
    public String getDhcpClientIdentifierType() {
        return dhcpClientIdentifierType;
    }
}

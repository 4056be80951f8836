package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;
import java.util.Locale;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * IpAccessHostEtData object class.
 *
 *
 */
public class IpAccessHostEtData {

    private static final Class<IpAccessHostEtData> THIS_CLASS =
        IpAccessHostEtData.class;
    private static final AbstractLogger logger =
        LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Lower-case prefixes; they are compared against the lower-cased input, so matching ignores
     * case.
     */
    protected static final String DU_1 = "du-1";
    protected static final String DU_2 = "du-2";
    protected static final String VPN = "vpn";
    protected static final String IPV6 = "ipv6";

    private final transient String ipAccessHostEtId;
    private final transient String ipAddress;
    private final transient String ipInterfaceMoRefLdn;
    private final transient String userLabel;
    private final transient IpSyncRefData[] ipSyncRefData;

    /**
     * Creates an instance of this class using the supplied parameters.
     *
     * @param inIpAccessHostEtId Value to store in the ipAccessHostEtId field
     * @param inIpAddress Value to store in the ipAddress field
     * @param inIpInterfaceMoRef Value converted to LDN and stored in the ipInterfaceMoRefLdn field
     * @param inUserLabel Value to store in the userLabel field
     * @param inIpSyncRefData Array of IPSyncRef value to store in the
     *                        ipSyncRefData field
     * @throws IOException whenever inIpInterfaceMoRef has an invalid format.
     */
    public IpAccessHostEtData(final String inIpAccessHostEtId,
                              final String inIpAddress,
                              final String inIpInterfaceMoRef,
                              final String inUserLabel,
                              final IpSyncRefData[] inIpSyncRefData)
    throws IOException {

        this.ipAccessHostEtId = inIpAccessHostEtId;
        this.ipAddress = inIpAddress;
        // Conversion runs during construction, so a malformed reference makes the constructor
        // throw and no object is built.
        this.ipInterfaceMoRefLdn =
            convertIpInterfaceRefToLdn(inIpInterfaceMoRef);
        this.userLabel = inUserLabel;
        this.ipSyncRefData = inIpSyncRefData;
    }

    /**
     * Returns the Fully Qualified MO Ref for the IP interface.
     *
     * @param inIpInterfaceMoRef ipInterfaceMoRef attribute in the SiteBasic XML file. <BR>
     *                           It can be IPv6, DU-1,DU-2 or VPN
     *
     * @return MO Ref in LDN format that the IP interface is pointing to.<BR>
     *         In this format:
     *         IPv6<BR>
     *         e.g. <BR>
     *         if ipInterfaceMoRef = IPv6-1<BR>
     *         It will return:<BR>
     *         ManagedElement=1,IpSystem=1,Ipv6Interface=1<BR>
     *         Likewise, <BR>
     *         if ipInterfaceMoRef = DU-1-IP-1<BR>
     *         It will return:<BR>
     *         ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1,IpInterface=1<BR>
     *         if ipInterfaceMoRef = DU-2-IP-1<BR>
     *         It will return:<BR>
     *         ManagedElement=1,Equipment=1,Subrack=1,Slot=2,PlugInUnit=2,ExchangeTerminalIp=1,GigaBitEthernet=1,IpInterface=1<BR>
     *         if ipInterfaceMoRef = VPN-1<BR>
     *         It will return:<BR>
     *         ManagedElement=1,IpSystem=1,VpnInterface=1<BR>
     *         If inIpInterfaceMoRef is null then this method will return null.
     * @throws IOException
     *         If inIpInterfaceMoRef does not start with DU-1,DU-2,VPN or IPv6<BR>
     *         OR<BR>
     *         the input is too short to contain the identifier
     */
    protected static String convertIpInterfaceRefToLdn(
        final String inIpInterfaceMoRef)
    throws IOException {
        logger.traceEnter(THIS_CLASS, "convertIpInterfaceRefToLdn()");
        String convertedRef = null;
        String ipInterfaceId = null;
        String vpnInterFaceId = null;
        String ipv6InterfaceId = null;

        if (inIpInterfaceMoRef != null) {
            try {
                // IPv6, VPN, DU-1, DU-2 can all be uppercase or lowercase
                String refInLowerCase = inIpInterfaceMoRef.toLowerCase(Locale
                                        .getDefault());

                // DU-1 is tested before VPN and IPv6 so each prefix is matched in a fixed order.
                // The identifier is cut from the original string, keeping its case.
                if (refInLowerCase.startsWith(DU_1)) {
                    // Offset 8 skips the 8-character "DU-1-IP-"; DU-1-IP-3 gives 3. Anything
                    // shorter than 8 characters throws and is reported as invalid input.
                    ipInterfaceId = inIpInterfaceMoRef.substring(
                                        8, inIpInterfaceMoRef.length());
                    convertedRef = new StringBuffer()
                    .append("ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1,IpInterface=")
                    .append(ipInterfaceId)
                    .toString();
                }
                else if (refInLowerCase.startsWith(DU_2)) {
                    // Same 8-character skip as DU-1, but the LDN points at Slot=2 and
                    // PlugInUnit=2.
                    ipInterfaceId = inIpInterfaceMoRef.substring(
                                        8, inIpInterfaceMoRef.length());
                    convertedRef = new StringBuffer()
                    .append("ManagedElement=1,Equipment=1,Subrack=1,Slot=2,PlugInUnit=2,ExchangeTerminalIp=1,GigaBitEthernet=1,IpInterface=")
                    .append(ipInterfaceId)
                    .toString();
                }
                else if (refInLowerCase.startsWith(VPN)) {
                    // Offset 4 skips "VPN-"; VPN-1 gives 1. Input of exactly "vpn" throws, because
                    // 4 is past its end.
                    vpnInterFaceId = inIpInterfaceMoRef.substring(
                                         4, inIpInterfaceMoRef.length());
                    convertedRef = new StringBuffer()
                    .append("ManagedElement=1,IpSystem=1,VpnInterface=")
                    .append(vpnInterFaceId)
                    .toString();

                }
                else if (refInLowerCase.startsWith(IPV6)) {
                    // Offset 5 skips "IPv6-"; IPv6-1 gives 1.
                    ipv6InterfaceId = inIpInterfaceMoRef.substring(
                                          5, inIpInterfaceMoRef.length());
                    convertedRef = new StringBuffer()
                    .append("ManagedElement=1,IpSystem=1,Ipv6Interface=")
                    .append(ipv6InterfaceId)
                    .toString();
                }
                else {
                    throw new IOException(
                        "Input for ipInterfaceMoRef must start with either DU-1, DU-2, VPN or IPv6");
                }

            }
            catch (StringIndexOutOfBoundsException siobe) {
                // Input too short for its prefix is rethrown as IOException so callers handle one
                // exception type, with the original message kept.
                throw new IOException(
                    new StringBuffer()
                    .append("Invalid input for ipInterfaceMoRef. Make sure input is in " +
                            "one of these formats: DU-1-IP-1, IPv6-1 or VPN-1. Error caught: ")
                    .append(siobe.getMessage())
                    .toString());
            }
        }

        logger.traceReturn(THIS_CLASS, "convertIpInterfaceRefToLdn()");
        return convertedRef;
    }

    /**
     * Create the attribute list to be used in an IpAccessHostEt MO creation request.
     *
     * @param referencedIpInterface MO referenced by the ipInterfaceMoRef attribute
     *
     * @return Java AttrList object
     */
    public AttrListImpl createIpAccessHostEtAttrList(
        ManagedObject referencedIpInterface) {
        logger.traceEnter(THIS_CLASS, "createIpAccessHostEtAttrList()");
        // Attributes that are null are left out of the list, not sent as null. The interface is
        // passed as the resolved MO, not as the LDN string.
        AttrListImpl attrList = new AttrListImpl();
        AttrListHelpers.addElementCheckNull("ipAddress",
                                            getIpAddress(),
                                            attrList);
        AttrListHelpers.addElementCheckNull("userLabel",
                                            getUserLabel(),
                                            attrList);
        AttrListHelpers
        .addElementCheckNull("ipInterfaceMoRef",
                             referencedIpInterface,
                             attrList);
        logger.traceReturn(THIS_CLASS, "createIpAccessHostEtAttrList()");
        return attrList;
    }

    /**
     * Gets the ipAccessHostEtId value.
     *
     * @return The ipAccessHostEtId value
     */
    public String getIpAccessHostEtId() {
        return this.ipAccessHostEtId;
    }

    /**
     * Gets the ipAddress value.
     *
     * @return The ipAddress value
     */
    public String getIpAddress() {
        return this.ipAddress;
    }

    /**
     * Gets the ipInterfaceMoRefLdn value.
     *
     * @return The ipInterfaceMoRefLdn value
     */
    public String getIpInterfaceMoRefLdn() {
        return this.ipInterfaceMoRefLdn;
    }

    /**
     * Gets the userLabel value.
     *
     * @return The userLabel value
     */
    public String getUserLabel() {
        return this.userLabel;
    }

    /**
     * Gets the array of IPSyncRef data.
     *
     * @return array of IPSyncRef data
     */
    public IpSyncRefData[] getIpSyncRefData() {
        return this.ipSyncRefData;
    }

}

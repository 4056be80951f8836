package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

/**
 * This class is used as the data structure for inputs to the IpSystem class..
 *
 */
public class IpSystemData {
    // Instance members
    private final transient IpAccessHostEtData[] ipAccessHostEtData;
    /**
     * The arrays are stored as given, not copied, so later changes to a caller's array show
     * through the getters.
     */
    private final transient VpnInterfaceData[] vpnInterfaceData;
    private final transient IpSecData ipsecData;
    private final transient AccessControlListData[] accessControlListData;
    private final transient Ipv6Data[] ipv6Data;
    private final transient Ipv6InterfaceData[] ipv6InterfaceData;
    private final transient DnsResolverData[] dnsResolverData;

    /**
     * Constructor saves data into fields of instance
     *
     * @param inIpAccessHostEtData
     * @param inVpnInterfaceData
     * @param inIpsecData
     * @param inAccessControlListData
     * @param inIpv6Data
     * @param inIpv6InterfaceData
     * @param inDnsResolverData
     */
    public IpSystemData(final IpAccessHostEtData[] inIpAccessHostEtData,
            final VpnInterfaceData[] inVpnInterfaceData, final IpSecData inIpsecData,
            final AccessControlListData[] inAccessControlListData, final Ipv6Data[] inIpv6Data,
            final Ipv6InterfaceData[] inIpv6InterfaceData,
            final DnsResolverData[] inDnsResolverData) {

        // No argument is checked; any of these may be null, and callers of the getters must handle
        // a null array or a null IpSecData.
        this.ipAccessHostEtData = inIpAccessHostEtData;
        this.vpnInterfaceData = inVpnInterfaceData;
        this.ipsecData = inIpsecData;
        this.accessControlListData = inAccessControlListData;
        this.ipv6Data = inIpv6Data;
        this.ipv6InterfaceData = inIpv6InterfaceData;
        this.dnsResolverData = inDnsResolverData;
    }

    /**
     * @return the IpAccessHostEtData
     */
    public IpAccessHostEtData[] getIpAccessHostEtData() {
        return ipAccessHostEtData;
    }

    /**
     * getVpnInterfaceData
     *
     * @return VpnInterfaceData
     */
    public VpnInterfaceData[] getVpnInterfaceData() {
        return vpnInterfaceData;
    }

    /**
     * getIpsecData
     *
     * @return the ipsecData
     */
    public IpSecData getIpsecData() {
        return ipsecData;
    }

    /**
     * getAccessControlListData
     *
     * @return AccessControlListData
     */
    public AccessControlListData[] getAccessControlListData() {
        return accessControlListData;
    }

    /**
     * getIpv6Data
     *
     * @return the ipv6Data
     */
    public Ipv6Data[] getIpv6Data() {
        return ipv6Data;
    }

    /**
     * getIpv6InterfaceData
     *
     * @return the ipv6InterfaceData
     */
    public Ipv6InterfaceData[] getIpv6InterfaceData() {
        return ipv6InterfaceData;
    }

    /**
     * getDnsResolverData
     *
     * @return DnsResolverData
     */
    public DnsResolverData[] getDnsResolverData() {
        return dnsResolverData;
    }
}

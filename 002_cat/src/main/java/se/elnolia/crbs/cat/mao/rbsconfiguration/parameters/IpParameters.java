package se.elnolia.crbs.cat.mao.rbsconfiguration.parameters;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * The class representing the parameters from the ip rdn.
 * This is a singleton class to allow sharing of ipaddress, subnet mask etc. information.
 */
public class IpParameters extends AbstractParameters {

    private static final Class THIS_CLASS = IpParameters.class;

    final private static AbstractLogger logger = LoggingService.getLogger(IpParameters.class.getName());

    /**
     * Legacy name of the OAM host ip address parameter, corrected to OamHostIpAddress.
     */
    protected final static String LEGACY_OAM_HOST_IP_ADDRESS = "oamHostIpAddress";

    public final static String DEF_DOMAIN_NAME = "defDomainName";
    public final static String LOWER_CASE_DNS_SERVER_ADDRESS = "dnsServerAddress";
    public final static String LOWER_CASE_OAM_SUBNET_MASK = "oamSubnetMask";
    public final static String LOWER_CASE_OAM_NETWORK_PREFIX_LENGTH = "oamNetworkPrefixLength";

    protected final static String OAM_HOST_IP_ADDRESS = "OamHostIpAddress";
    protected final static String OAM_SUBNET_MASK = "OamSubnetmask";
    protected final static String OAM_NETWORK_PREFIX_LENGTH = "OamNetworkPrefixLength";
    protected final static String VLAN_ID = "VlanId";
    protected final static String DEFAULT_ROUTER = "DefaultRouter0";
    protected final static String DNS_SERVER_ADDRESS = "DnsServerAddress";
    protected final static String DEFAULT_DOMAIN_NAME = "DefDomainName";
    protected final static String DOMAIN_NAME = "DomainName";
    protected final static String NTP_SERVER_ADDRESS = "NtpServerAddress";
    protected final static String IP_HOST_LINK_RDN_VALUE = "ipHostLinkRdnValue";
    protected final static String CORBA_ON_SITE_LAN = "CorbaOnSiteLan";
    protected final static String TEMP_IPSEC_TUNNEL_ENABLED = "TempIpsecTunnelEnabled";

    /* Values for OperationalInformation|ipAddressAllocation under IP */
    final static String IP_INTERFACE_MANUAL = "MANUAL";
    final static String IP_INTERFACE_DHCP = "DHCP";
    
    /**
     * The order of this array is the order the parameter names are handed to the base class; it
     * holds the corrected names, never the legacy or lower-case ones.
     */
    private static final String[] parameters = {
            OAM_HOST_IP_ADDRESS, OAM_SUBNET_MASK, OAM_NETWORK_PREFIX_LENGTH, VLAN_ID, DEFAULT_ROUTER, DNS_SERVER_ADDRESS,
            NTP_SERVER_ADDRESS, IP_HOST_LINK_RDN_VALUE, DEFAULT_DOMAIN_NAME, DOMAIN_NAME, CORBA_ON_SITE_LAN
            };

    /** Object on which to synchronize access to the instance */
    private static final Object INSTANCE_MUTEX = new Object();

    private static IpParameters instance;

    /**
     * Both the method lock and INSTANCE_MUTEX are taken, so creation and delete() cannot
     * interleave; the argument is used only on the first call, and later calls return the existing
     * instance whatever is passed.
     */
    public static synchronized IpParameters instance(RbsConfigurationMao rbsConfigurationMao) {
        logger.traceEnter(THIS_CLASS, "instance()");
        synchronized (INSTANCE_MUTEX) {
            if (instance == null) {
                instance = new IpParameters(rbsConfigurationMao);
            }
        }
        logger.traceReturn(THIS_CLASS, "instance()");
        return instance;
    }

    /**
     * Returns null until the one-argument instance() has run, and again after delete().
     */
    public static IpParameters instance() {
        return instance;
    }

    private IpParameters(RbsConfigurationMao rbsConfigurationMaoIn) {
        super(rbsConfigurationMaoIn, parameters);
    }

    @Override
    public void delete() {
        delete(null);
    }

    @Override
    public void delete(final Coordinator coordinator) {
        // Clearing the instance under the same mutex that guards creation means the next
        // instance(mao) call builds a fresh object rather than handing out a deleted one.
        synchronized (INSTANCE_MUTEX) {
            super.delete(coordinator);
            instance = null;
        }
    }

    /**
     * Each correction maps one legacy or lower-case name onto its current name; the results are
     * joined with commas, so an empty result from one call still leaves its comma, as in ",,,,".
     */
    @Override
    public String correctParameterNames(Coordinator coordinator) {
        StringBuffer removedParametersByCorrectingParameter = new StringBuffer();

        String params = correctParameterName(OAM_HOST_IP_ADDRESS,
                new String[] { LEGACY_OAM_HOST_IP_ADDRESS }, coordinator);
        removedParametersByCorrectingParameter.append(params).append(",");
        params = correctParameterName(OAM_SUBNET_MASK,
                new String[] { LOWER_CASE_OAM_SUBNET_MASK }, coordinator);
        removedParametersByCorrectingParameter.append(params).append(",");
        params = correctParameterName(OAM_NETWORK_PREFIX_LENGTH,
                new String[] { LOWER_CASE_OAM_NETWORK_PREFIX_LENGTH }, coordinator);
        removedParametersByCorrectingParameter.append(params).append(",");
        params = correctParameterName(DNS_SERVER_ADDRESS,
                new String[] { LOWER_CASE_DNS_SERVER_ADDRESS }, coordinator);
        removedParametersByCorrectingParameter.append(params).append(",");
        params = correctParameterName(DEFAULT_DOMAIN_NAME,
                new String[] { DEF_DOMAIN_NAME }, coordinator);
        removedParametersByCorrectingParameter.append(params);

        return removedParametersByCorrectingParameter.toString();

    }

    public String getIpAddress() {
        return getParameter(OAM_HOST_IP_ADDRESS);
    }

    public void setIpAddress(final String ipAddress) {
        setParameter(OAM_HOST_IP_ADDRESS, ipAddress);
    }

    public String getSubnetMask() {
        return getParameter(OAM_SUBNET_MASK);
    }

    public void setSubnetMask(final String subnetMask) {
        setParameter(OAM_SUBNET_MASK, subnetMask);
    }

    public String getNetworkPrefixLength() {
        return getParameter(OAM_NETWORK_PREFIX_LENGTH);
    }

    public void setNetworkPrefixLength(final String networkPrefixLength) {
        setParameter(OAM_NETWORK_PREFIX_LENGTH, networkPrefixLength);
    }

    /**
     * Throws NumberFormatException for any non-empty value that is not an integer; only the empty
     * string maps to -2.
     */
    public int getVlanId() {
        String vlanIdStr = getParameter(VLAN_ID);
        // -2 when no VLAN id is set
        return "".equals(vlanIdStr) ? -2 : Integer.parseInt(vlanIdStr);
    }

    public void setVlanId(final int vlanId) {
        setParameter(VLAN_ID, Integer.toString(vlanId));
    }

    public String getDefaultRouter() {
        return getParameter(DEFAULT_ROUTER);
    }

    public void setDefaultRouter(final String defaultRouter) {
        setParameter(DEFAULT_ROUTER, defaultRouter);
    }

    public String getDnsServerAddress() {
        return getParameter(DNS_SERVER_ADDRESS);
    }

    public String getNtpServerAddress() {
        return getParameter(NTP_SERVER_ADDRESS);
    }

    public void setNtpServerAddress(final String ntpServerAddress) {
        setParameter(NTP_SERVER_ADDRESS, ntpServerAddress);
    }

    public void setDnsServerAddress(final String dnsServerAddress) {
        setParameter(DNS_SERVER_ADDRESS, dnsServerAddress);
    }

    public String getIpHostLinkRdnValue() {
        return getParameter(IP_HOST_LINK_RDN_VALUE);
    }

    public void setIpHostLinkRdnValue(final String ipHostLinkRdnValue) {
        setParameter(IP_HOST_LINK_RDN_VALUE, ipHostLinkRdnValue);
    }

    public String getDefaultDomainName() {
        return getParameter(DEFAULT_DOMAIN_NAME);
    }

    public void setDefaultDomainName(final String defDomainName) {
        setParameter(DEFAULT_DOMAIN_NAME, defDomainName);
    }

    public boolean isDefaultDomainNameEmpty() {
        return isEmpty(getParameter(DEFAULT_DOMAIN_NAME));
    }
    
    public boolean isSecGwFqdnEmpty() {
        return isEmpty(getOuterIpConfigurationData().getInitialSecGwFqdn());
    }
    
    public boolean isSecGwIpAddEmpty() {
        return isEmpty(getOuterIpConfigurationData().getInitialSecGwIpAdd());
    }
    
    public String getDomainName() {
        return getParameter(DOMAIN_NAME);
    }

    public void setDomainName(final String domainName) {
        setParameter(DOMAIN_NAME, domainName);
    }

    public boolean isDomainNameEmpty() {
        return isEmpty(getParameter(DOMAIN_NAME));
    }

    /**
     * Boolean.valueOf gives true only for "true" in any letter case, so an empty or unset value
     * reads as false.
     */
    public boolean getCorbaOnSiteLan() {
        return Boolean.valueOf(getParameter(CORBA_ON_SITE_LAN));
    }

    public void setCorbaOnSiteLan(final String corbaOnSiteLan) {
        setParameter(CORBA_ON_SITE_LAN, corbaOnSiteLan);
    }
    
  
    /**
     * Reads through the shared outer configuration instance, creating it with this object's mao if
     * it does not exist yet.
     */
    public OuterIpConfigurationData getOuterIpConfigurationData() {
      return OuterIpConfigurationData.instance(this.rbsConfigurationMao);
       
    }
    
    public InnerIpConfigurationData getInnerIpConfigurationData() {
        return InnerIpConfigurationData.instance(this.rbsConfigurationMao);
       
      }
    
    /**
     * Check if the initial SecGw ip address or fqdn of the outer ip configuration is available and not empty.
     * @return boolean true if the node has initial SecGw outer ip configuration, false if not.
     */
    public boolean existsAndNotEmptyTempIpsecTunnelParameters() {
        // True when either the initial SecGw address or its FQDN is present; both need not be set.
        boolean result = false;
        if ( RbsConfigurationHelper.existsAndNotEmpty(getOuterIpConfigurationData().getInitialSecGwIpAdd()) ||
              RbsConfigurationHelper.existsAndNotEmpty(getOuterIpConfigurationData().getInitialSecGwFqdn())) {
            result = true;
        }
        return result;
    }
    /**
     * Check if the outer ip configuration is complete, which means the ip interface is configured manually.
     * @return String MANUAL if outer ip address, subnet mask and default router are set, otherwise DHCP.
     */
    public String getConfigurationModeIpInterface() {
        // MANUAL needs all three outer values present; any one missing or empty yields DHCP.
        String configurationMode = IP_INTERFACE_MANUAL;
        // Check configuration mode in manual mode by checking all parameter are not empty and not null
        if (RbsConfigurationHelper.existsAndNotEmpty(getOuterIpConfigurationData().getOuterIpAddress()) &&
              RbsConfigurationHelper.existsAndNotEmpty(getOuterIpConfigurationData().getOuterSubnetMask()) &&
              RbsConfigurationHelper.existsAndNotEmpty(getOuterIpConfigurationData().getOuterDefaultRouterZero())) { 
            configurationMode = IP_INTERFACE_MANUAL;
        } else {
            configurationMode = IP_INTERFACE_DHCP;
        }
        return configurationMode;
    }
    
    /**
     * Check whether the VPN interface from the inner ip configuration is configured with MANUAL or IKE.
     * @return Integer the manual or IKE configuration mode.
     */
    public Integer getConfigurationModeVpnInterface() {
        // IKE is the default, and a present inner address alone switches to MANUAL.
        Integer configurationMode = RbsConfigurationDefinitions.VPN_INTERFACE_CONF_MODE_IKE;
        // Check configuration mode in manual mode by checking inner ip address not empty or not null
        if (RbsConfigurationHelper.existsAndNotEmpty(getInnerIpConfigurationData().getInnerIpAddress())){
            configurationMode = RbsConfigurationDefinitions.VPN_INTERFACE_CONF_MODE_MANUAL;
        }
        
        return configurationMode;
    }
    
    /**
     * Check whether the inner ip address of the inner ip configuration is IP version V4 or IP version V6.
     * @return Integer IP version V4 or IP version V6.
     */
    public Integer getIpVersionVpnInterface() {
        
        // V6 is the default, so an absent or empty inner address also reports V6; only a present
        // address with no colon counts as V4.
        Integer ipVersion = RbsConfigurationDefinitions.VPN_INTERFACE_IP_VERSION_V6;
        String innerAddress = getInnerIpConfigurationData().getInnerIpAddress();
        if (RbsConfigurationHelper.existsAndNotEmpty(innerAddress) && innerAddress.indexOf(":") == -1) {
            ipVersion = RbsConfigurationDefinitions.VPN_INTERFACE_IP_VERSION_V4;
        }
        return ipVersion;
    }
}

/*
 * Builds the node's initial IP configuration, either as a temporary IPsec tunnel through a
 * security gateway or as a plain trusted-network setup. applyConfiguration asks
 * doSetupTemporaryTunnel which path to take. On the tunnel path it fills in the missing FQDN or IP
 * half of each gateway entry by DNS, then loops over the gateways calling
 * applyTemporaryIpSecConfiguration, moving on to the next gateway when the inner address never
 * arrives. applyTemporaryIpSecConfiguration runs a fixed sequence of transaction packages through
 * TransactionHandler and blocks on address subscribers used as wait monitors. Gateway choice is
 * held in the SecGwAddresses and IpParameters instances that both methods obtain from the same
 * RbsConfigurationMao.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialipconfiguration;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.ipsec.IkePeerMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.AddressResolver;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.FqdnIpAddressPair;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.FqdnOrIpAddress;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.IpAccessHostEtAddressSubscriber;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.IpHostLinkAddressSubscriber;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.IpParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.SecGwAddresses;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.WebServerAddresses;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IkePeerData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpSecTunnelData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.TrafficSelectorIpAddressRange;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.fetchsiteinstallation.ReleaseDhcpIfTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CleanIpConfigurationTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.ConfigureIpMoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CreateIkePeerMoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CreateIpAccessHostEtMoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CreateIpHostLinkMoVpnTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CreateIpInterfaceMoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CreateIpSecTunnelMoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CreateIpv6MoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CreateVpnInterfaceMoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.RemoveTemporaryTunnelTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.SetAutoDetectionOnVpnInterface;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.SetDnsAutoConfigInterfaceRefOnIpMoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.SetFeatureActivateOnIpSecMoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.SetNodeInterfaceNameTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.SetVendorCredentialsOnIpSecMoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.UnlockIpAccessHostEtMoTp;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Uses rbsConfigurationMao, genericMaoContext and updateProgressReportInformation from
 * IpConfigurator; none of them is declared here.
 */
public class IpStackConfigurator extends IpConfigurator {
    
    private static final Class THIS_CLASS = IpStackConfigurator.class;
    private static final AbstractLogger logger = LoggingService
            .getLogger(THIS_CLASS.getName());
    
    /**
     * Paired with prefix length "0", this and the IPv6 wildcard below form traffic selectors that
     * match every address of their family.
     */
    private static final String ipv4TsAllAddresses = "0.0.0.0";
    private static final String ipv6TsAllAddresses = "::";
    /**
     * Used only by isSecurityAssociationsReady to look up the IkePeer MO once the tunnel has been
     * built.
     */
    private final MoRepositoryWrapper moRepositoryWrapper;
    /**
     * Shortens every wait in this class: the DHCP wait drops from 120 s to 2 s, the inner-address
     * wait from 420 s to 2 s, and the security-association poll interval from 1 s to 10 ms.
     */
    private final boolean isTestMode;
    
    /**
     * Creates an IP stack configurator
     * 
     * @param inRbsConfigurationMao
     *            RbsConfigurationMao
     */
    public IpStackConfigurator(RbsConfigurationMao inRbsConfigurationMao) {
        
        super(inRbsConfigurationMao);
        // The production constructor keeps the full wait times.
        this.isTestMode = false;
        // Reads rbsConfigurationMao, which the superclass constructor has just stored, so this
        // line depends on super having run first.
        moRepositoryWrapper = rbsConfigurationMao.getRbsConfigurationContext().getGenericMaoContext()
                .getMoRepositoryWrapper();
    }
    
    /**
     * Creates an IP stack configurator
     * 
     * @param inRbsConfigurationMao
     *            RbsConfigurationMao
     * @param inIsTestMode
     *            true to use short wait times
     */
    public IpStackConfigurator(RbsConfigurationMao inRbsConfigurationMao, boolean inIsTestMode) {
        
        super(inRbsConfigurationMao);
        // Test code passes true here to get the short waits listed on isTestMode.
        this.isTestMode = inIsTestMode;
        moRepositoryWrapper = rbsConfigurationMao.getRbsConfigurationContext().getGenericMaoContext()
                .getMoRepositoryWrapper();
    }
    
    /**
     * Apply Ip Configuration
     * 
     * @return true if the configuration was applied
     * @throws UnknownHostException
     * @throws RbsConfigurationFailedException
     */
    public boolean applyConfiguration(boolean doSetNodeInterfaceName) throws UnknownHostException,
            RbsConfigurationFailedException {
        
        logger.traceEnter(THIS_CLASS, "applyConfiguration()");
        
        boolean successfulConfiguration = false;
        // Tunnel path: taken when temporary tunnel parameters exist or the security gateway list
        // is non-empty.
        if (doSetupTemporaryTunnel()) {
            updateProgressReportInformation(150, 3, "Activation of temporary IpSec tunnel", true);
            updateProgressReportInformation(200, 2, "On untrusted network - skipping activation of basic IP configuration", true);
            SecGwAddresses secGwAddresses = SecGwAddresses.instance(rbsConfigurationMao);
            IpParameters ip = IpParameters.instance(rbsConfigurationMao);
            
            // Stays null when the gateway list is empty. In that case doSetupTemporaryTunnel
            // returned true only because temporary tunnel parameters exist, and the loop below
            // logs this and still builds the tunnel with the gateway address IpParameters already
            // holds.
            FqdnIpAddressPair fqdnIpAddressPair = null;
            if (!secGwAddresses.isEmpty()) {
                // apply basic trusted network configuration first
                ConfiguratorHelper.applyTrustedNetworkConfiguration(genericMaoContext, rbsConfigurationMao,
                        doSetNodeInterfaceName);
                // The entries of this array are completed in place and are written back only if at
                // least one lookup succeeds.
                FqdnIpAddressPair[] fqdnIpAddressPairs = secGwAddresses.getSecGwAddresses();
                boolean resolveSuccess = false;
                for (int i = 0; i < fqdnIpAddressPairs.length; i++) {
                    if (fqdnIpAddressPairs[i].getFqdn() != null && fqdnIpAddressPairs[i].getFqdn().length() > 0
                            && (fqdnIpAddressPairs[i].getIpAddress() == null || fqdnIpAddressPairs[i].getIpAddress().length() == 0)) {
                        // attempt to resolve into IP address
                        try {
                            String ipAddress = AddressResolver.getIpAddressFromFqdn(fqdnIpAddressPairs[i].getFqdn());
                            fqdnIpAddressPairs[i].setIpAddress(ipAddress);
                            // One success anywhere in the list is enough to store the whole array;
                            // failed lookups are only logged and leave their entry unchanged.
                            resolveSuccess = true;
                        } catch (UnknownHostException e) {
                            logger.traceDebug(THIS_CLASS,
                                    new StringBuffer().append("Unable to resolve SecGw FQDN ")
                                            .append(fqdnIpAddressPairs[i].getFqdn()).toString());
                        }
                    } else if (fqdnIpAddressPairs[i].getIpAddress() != null && fqdnIpAddressPairs[i].getIpAddress().length() > 0
                            && (fqdnIpAddressPairs[i].getFqdn() == null || fqdnIpAddressPairs[i].getFqdn().length() == 0)) {
                        // attempt to reverse resolve into FQDN
                        try {
                            String fqdn = AddressResolver.getFqdnFromIpAddress(fqdnIpAddressPairs[i].getIpAddress());
                            // A blank reverse-lookup result is ignored: the entry keeps its empty
                            // FQDN and the lookup does not count as a success.
                            if (fqdn.trim().length() > 0) {
                                fqdnIpAddressPairs[i].setFqdn(fqdn);
                                resolveSuccess = true;
                            }
                        } catch (UnknownHostException e) {
                            logger.traceDebug(THIS_CLASS,
                                    new StringBuffer().append("Unable to reverse resolve SecGw IP ")
                                            .append(fqdnIpAddressPairs[i].getIpAddress()).toString());
                        }
                    }
                }
                if (resolveSuccess) {
                    // updated successfully resolved addresses
                    secGwAddresses.setSecGwAddresses(fqdnIpAddressPairs);
                    // The list has just been replaced, so selection restarts from its first entry.
                    secGwAddresses.setNextSecGwAddress(0); // reset back to start of list
                }
                // A null result is treated as having no gateway left to try, which aborts the
                // whole configuration.
                fqdnIpAddressPair = secGwAddresses.getSecGwAddress();
                if (fqdnIpAddressPair == null) {
                    throw new RbsConfigurationFailedException("Security gateways exhausted");
                }
                // The chosen gateway is stored in the outer configuration, where
                // applyTemporaryIpSecConfiguration reads its IP address as the IkePeer remote
                // address.
                ip.getOuterIpConfigurationData().setInitialSecGwFqdn(fqdnIpAddressPair.getFqdn());
                ip.getOuterIpConfigurationData().setInitialSecGwIpAdd(fqdnIpAddressPair.getIpAddress());
                // release DHCP before building the tunnel
                TransactionHandler.run(new ReleaseDhcpIfTp(genericMaoContext));
                // do minimal clean up prior to on-site configuration
                TransactionHandler.run(new CleanIpConfigurationTp(genericMaoContext, false, true));
            }
            // Leaves the loop by break after a successful tunnel, by continue to try another
            // gateway, or by throwing.
            do {
                // With no pair at all, nothing is selected here and control falls through to the
                // tunnel attempt below.
                if (fqdnIpAddressPair == null) {
                    logger.traceDebug(THIS_CLASS, "No usable security gateway in secGwAddresses");
                } else if (ip.getOuterIpConfigurationData().getInitialSecGwIpAdd() == null
                        || ip.getOuterIpConfigurationData().getInitialSecGwIpAdd().trim().length() <= 0) {
                    // attempt next security gateway
                    fqdnIpAddressPair = secGwAddresses.getSecGwAddress();
                    // Reaching the end of the list while skipping unusable gateways is fatal.
                    if (fqdnIpAddressPair == null) {
                        throw new RbsConfigurationFailedException("Security gateways exhausted");
                    }
                    ip.getOuterIpConfigurationData().setInitialSecGwFqdn(fqdnIpAddressPair.getFqdn());
                    ip.getOuterIpConfigurationData().setInitialSecGwIpAdd(fqdnIpAddressPair.getIpAddress());
                    // Inside do-while(true), continue jumps to the always-true condition, so the
                    // loop body restarts with the newly selected gateway.
                    continue;
                }
                try {
                    // The gateway chosen above stays in IpParameters for later steps once this
                    // call returns.
                    applyTemporaryIpSecConfiguration();
                    successfulConfiguration = true;
                    // keep only the AIWS addresses that are usable
                    WebServerAddresses providedAiwses = WebServerAddresses.instance(rbsConfigurationMao);
                    FqdnOrIpAddress[] webServerFqdnIps = providedAiwses.getWebServerAddresses();
                    // Entries of any other address type, and entries with an empty value, are
                    // dropped from the rebuilt list.
                    List resolvedAiws = new ArrayList();
                    for (int i = 0; i < webServerFqdnIps.length; i++) {
                        // address type 1 is an FQDN, 0 an IP address
                        if ( webServerFqdnIps[i].getAddressType()==1
                                && webServerFqdnIps[i].getAddressValue()!=null 
                                && webServerFqdnIps[i].getAddressValue().length()>0 ) {
                            // try to resolve now that the tunnel is up
                            try {
                                String fqdn = webServerFqdnIps[i].getAddressValue(); 
                                String ipAddress = AddressResolver.getIpAddressFromFqdn(fqdn);
                                // Only the original FQDN entry is kept; the resolved IP address
                                // itself is not stored.
                                if ( ipAddress!=null && ipAddress.length()>0) {
                                    resolvedAiws.add(webServerFqdnIps[i]);
                                }
                            } catch (UnknownHostException e) {
                                logger.traceDebug(THIS_CLASS,
                                        new StringBuffer().append("Unable to resolve AIWS FQDN ")
                                                .append(webServerFqdnIps[i].getAddressValue()).toString());
                            }
                        } else if ( webServerFqdnIps[i].getAddressType()==0
                                && webServerFqdnIps[i].getAddressValue()!=null 
                                && webServerFqdnIps[i].getAddressValue().length()>0 ) {
                            // IP address is kept as is
                            resolvedAiws.add(webServerFqdnIps[i]);
                        }
                    }
                    // If no web server address is usable, the provided list is left unchanged
                    // rather than emptied.
                    if ( resolvedAiws.size()>0 ) {
                        providedAiwses.setWebServerAddresses(
                                (FqdnOrIpAddress[])resolvedAiws.toArray(new FqdnOrIpAddress[resolvedAiws.size()])
                                );
                    }
                } catch (RbsConfigurationFailedException e) {
                    // exceptions are thrown depending on reason for failure, not strictly based
                    // only on exception type hence we are compelled to split based on message
                    if (e.getMessage().trim()
                                    .compareTo("Inner configuration failed - IPv4 or IPv6 address not set") == 0
                            && secGwAddresses.hasNextSecGwAddress()) {
                        // attempt next security gateway (if available)
                        TransactionHandler.run(new RemoveTemporaryTunnelTp(genericMaoContext, true));
                        // A null here means hasNextSecGwAddress promised a gateway that
                        // getSecGwAddress could not deliver, and it is treated as exhaustion.
                        fqdnIpAddressPair = secGwAddresses.getSecGwAddress();
                        if (fqdnIpAddressPair == null) {
                            throw new RbsConfigurationFailedException("Security gateways exhausted");
                        }
                        ip.getOuterIpConfigurationData().setInitialSecGwFqdn(fqdnIpAddressPair.getFqdn());
                        ip.getOuterIpConfigurationData().setInitialSecGwIpAdd(fqdnIpAddressPair.getIpAddress());
                        continue;
                    }
                    // could not establish temporary tunnel, escalate error
                    throw e;
                }
                // Reached only after applyTemporaryIpSecConfiguration returned without throwing.
                break;
            } while (true);
            updateProgressReportInformation(150, 5, "Finished activating temporary IpSec tunnel", true);
        } else {
            updateProgressReportInformation(150, 2, "On trusted network - skipping activation of temporary tunnel", true);
            updateProgressReportInformation(200, 3, "Activating basic IP configuration", true);

            // Only on this path does the helper's result become the return value; on the tunnel
            // path the trusted-network result is ignored.
            successfulConfiguration = ConfiguratorHelper.applyTrustedNetworkConfiguration(genericMaoContext, rbsConfigurationMao, doSetNodeInterfaceName);
            updateProgressReportInformation(200, 5, "Finished activating basic IP configuration", true);
        }

        logger.traceReturn(THIS_CLASS, "applyConfiguration()");
        // The tunnel path either returns true or throws, so false can come only from the
        // trusted-network path.
        return successfulConfiguration;
    }

    private List createLocalTsRanges(boolean autoDetect, boolean isIpv4) throws IOException {

        IpParameters ip = IpParameters.instance(rbsConfigurationMao);
        List tsLocalIpAddressRangesDataList = new ArrayList();
        if (autoDetect) {
            tsLocalIpAddressRangesDataList.add(new TrafficSelectorIpAddressRange(ipv6TsAllAddresses, "0"));
            tsLocalIpAddressRangesDataList.add(new TrafficSelectorIpAddressRange(ipv4TsAllAddresses, "0"));
        } else if (isIpv4) {
            // single host IPv4 address
            tsLocalIpAddressRangesDataList.add(new TrafficSelectorIpAddressRange(ip
                    .getInnerIpConfigurationData().getInnerIpAddress(), "32"));
        } else {
            // single host IPv6 address
            tsLocalIpAddressRangesDataList.add(new TrafficSelectorIpAddressRange(ip
                    .getInnerIpConfigurationData().getInnerIpAddress(), "128"));
        }

        return tsLocalIpAddressRangesDataList;
    }

    /**
     * The remote side always uses wildcards: both families under auto detection, otherwise only
     * the family chosen by isIpv4. The tunnel therefore covers traffic to any remote address of
     * that family.
     */
    private List createRemoteTsRanges(boolean autoDetect, boolean isIpv4) throws IOException {

        List tsRemoteIpAddressRangesDataList = new ArrayList();
        if (autoDetect) {
            tsRemoteIpAddressRangesDataList.add(new TrafficSelectorIpAddressRange(ipv6TsAllAddresses, "0"));
            tsRemoteIpAddressRangesDataList.add(new TrafficSelectorIpAddressRange(ipv4TsAllAddresses, "0"));
        } else if (isIpv4) {
            tsRemoteIpAddressRangesDataList.add(new TrafficSelectorIpAddressRange(ipv4TsAllAddresses, "0"));
        } else {
            tsRemoteIpAddressRangesDataList.add(new TrafficSelectorIpAddressRange(ipv6TsAllAddresses, "0"));
        }

        return tsRemoteIpAddressRangesDataList;
    }

    /**
     * Sets up the temporary IpSec tunnel
     * 
     * @throws RbsConfigurationFailedException
     */
    private void applyTemporaryIpSecConfiguration() throws RbsConfigurationFailedException {
        
        // The order of steps matters. It builds outer addressing first, then the VPN interface and
        // inner host link, then the IkePeer and IpSecTunnel MOs. Vendor credentials are enabled
        // only last, after the inner-address subscriber is registered.
        logger.traceEnter(THIS_CLASS, "applyTemporaryIpSecConfiguration()");
        
        IpParameters ip = IpParameters.instance(rbsConfigurationMao);
        
        /***** IpSystem MO ****/
        try {
            // Here a failed DHCP release is only logged, unlike in applyConfiguration, where the
            // same package's failure propagates.
            TransactionHandler.run(new ReleaseDhcpIfTp(genericMaoContext));
        } catch (RbsConfigurationFailedException e) {
            logger.traceDebug(THIS_CLASS,
                    new StringBuffer().append("Unable to release DHCP: ").append(e.getMessage()).toString());
        }
        TransactionHandler.run(new SetFeatureActivateOnIpSecMoTp(1, genericMaoContext));

        TransactionHandler.run(new ConfigureIpMoTp(genericMaoContext, ip.getDnsServerAddress(), ip
                .getDefaultDomainName(), 0));

        // DHCP is used for the outer address exactly when no outer configuration was supplied.
        boolean useDhcp = ip.getOuterIpConfigurationData().isOuterEmpty();
        final IpAccessHostEtAddressSubscriber ipAccessHostEtSubscriber = 
            new IpAccessHostEtAddressSubscriber(rbsConfigurationMao);
        // Subscribed before the IpInterface and IpAccessHostEt MOs are created and unlocked, so an
        // address assigned during those steps is not missed. It is unsubscribed after the wait,
        // whether or not an address came.
        ipAccessHostEtSubscriber.subscribe();

        /*** IpInterface MO ***/
        TransactionHandler.run(new CreateIpInterfaceMoTp(genericMaoContext, ip, useDhcp));

        // fixed outer information -> IpAccessHostEt MO
        TransactionHandler
                .run(new CreateIpAccessHostEtMoTp(genericMaoContext, ip
                        .getOuterIpConfigurationData().getOuterIpAddress(),
                        "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1,IpInterface=1", useDhcp));

        /***** IpAccessHostEt MO ******/
        TransactionHandler.run(new UnlockIpAccessHostEtMoTp(genericMaoContext));
        // in case we are dealing with DHCP we must get an outer address
        if (useDhcp && ipAccessHostEtSubscriber.getIpAddress().equals("")) {
            // Calling wait requires holding the subscriber's monitor. The wait ends when another
            // thread calls notify on that monitor, or after the timeout.
            synchronized (ipAccessHostEtSubscriber) {
                try {
                    // An interrupt is only logged; the address check after the wait decides the
                    // outcome either way.
                    ipAccessHostEtSubscriber.wait(isTestMode ? 2000 : 120 * 1000);
                } catch (InterruptedException ie) {
                    logger.traceDebug(THIS_CLASS,
                            new StringBuffer().append("Interrupted while waiting. ").append(ie).toString());
                }
            }
        }
        ipAccessHostEtSubscriber.unsubscribe();
        // Still no outer address after the wait, so the method fails. applyConfiguration does not
        // try another gateway for this message.
        if (useDhcp && ipAccessHostEtSubscriber.getIpAddress().equals("")) {
            logger.traceAbnormal(THIS_CLASS, "Unable to get outer IPv4");
            throw new RbsConfigurationFailedException("Outer configuration failed - IPv4 address not set");            
        }

        // Boolean constants are auto-unboxed into these primitive flags.
        boolean autoDetect = Boolean.FALSE;
        boolean isIpv4 = Boolean.FALSE;
        Integer configurationMode = ip.getConfigurationModeVpnInterface();
        // preferred IP version: 1 prefers IPv4, 2 prefers IPv6
        int preferredIpVersion=2;
        if (configurationMode == RbsConfigurationDefinitions.VPN_INTERFACE_CONF_MODE_IKE) {
            autoDetect = Boolean.TRUE;

            if (ip.getIpVersionVpnInterface().equals(RbsConfigurationDefinitions.VPN_INTERFACE_IP_VERSION_V4)) {
                preferredIpVersion=1;
                isIpv4 = Boolean.TRUE;
            }
        } else if (configurationMode.equals(RbsConfigurationDefinitions.VPN_INTERFACE_CONF_MODE_MANUAL)
                && ip.getInnerIpConfigurationData().getInnerIpAddress().indexOf(":") == -1) {
            isIpv4 = Boolean.TRUE;
        }

        // The Ipv6 MO is created whenever IPv6 traffic is possible, which means for IPv6 or for
        // auto detection.
        if (!isIpv4 || autoDetect) {
            TransactionHandler.run(new CreateIpv6MoTp(genericMaoContext));
        }
        TransactionHandler.run(new CreateVpnInterfaceMoTp(genericMaoContext, configurationMode, ip.getIpVersionVpnInterface()));
        if (autoDetect) {
            TransactionHandler.run(new SetAutoDetectionOnVpnInterface(genericMaoContext, preferredIpVersion));
            // Under auto detection, the IP MO's DNS auto-configuration is pointed at the VPN
            // interface just created.
            TransactionHandler.run(new SetDnsAutoConfigInterfaceRefOnIpMoTp(genericMaoContext, "ManagedElement=1,IpSystem=1,VpnInterface=1"));
        }
        // The configured inner address is passed even when auto detection is on; autoDetect is
        // forwarded alongside it.
        TransactionHandler.run(new CreateIpHostLinkMoVpnTp(genericMaoContext, ip
                .getInnerIpConfigurationData().getInnerIpAddress(), autoDetect));

        try {

            // The remote address comes from the gateway that applyConfiguration stored in the
            // outer configuration; the peer is named "Temporary-IkePeer".
            IkePeerData ikePeerData = new IkePeerData("CERTIFICATE", 
                                                        null,
                                                        null,
                                                        "1",
                                                        null,
                                                        null,
                                                        "",
                                                        "AUTOMATIC",
                                                        "",
                                                        ip.getOuterIpConfigurationData()
                                                            .getInitialSecGwIpAdd(),
                                                        null,
                                                        null,
                                                        "Temporary-IkePeer",
                                                        null,
                                                        "",
                                                        "ANY",
                                                        "",
                                                        true);
            TransactionHandler.run(new CreateIkePeerMoTp(
                    genericMaoContext, ikePeerData
            ));
        } catch (IOException e) {
            throw new RbsConfigurationFailedException("Unable to create IkePeer MO", e.getMessage());
        }
        try {

            // Traffic selectors come from the two helpers above, so their ranges follow the same
            // autoDetect and isIpv4 flags as the VPN interface.
            IpSecTunnelData ipSecTunnelData = new IpSecTunnelData(null,
                                                                null,
                                                                createLocalTsRanges(autoDetect, isIpv4),
                                                                "0",
                                                                "1",
                                                                "Temporary tunnel",
                                                                null,
                                                                null,
                                                                createRemoteTsRanges(autoDetect, isIpv4),
                                                                true);
            TransactionHandler.run(new CreateIpSecTunnelMoTp(genericMaoContext, ipSecTunnelData));
        } catch (IOException e) {
            throw new RbsConfigurationFailedException("Unable to create IpSecTunnel MO", e.getMessage());
        }

        // before enabling the vendor credential,
        // subscribe on IpHostLink MO modification
        // in case of auto detect we have to pick up the inner address

        final IpHostLinkAddressSubscriber ipHostLinkSubscriber = 
            new IpHostLinkAddressSubscriber(rbsConfigurationMao);
        // Registered before vendor credentials are enabled, because enabling them is what brings
        // the tunnel up and may set the inner address.
        ipHostLinkSubscriber.subscribe();

        /****  IpSec MO - enable vendor credentials */
        try {
            TransactionHandler.run(new SetVendorCredentialsOnIpSecMoTp(1, genericMaoContext));
        } catch (RbsConfigurationFailedException e) {
            // Unsubscribes before rethrowing so that a failed credential step does not leave the
            // listener registered.
            ipHostLinkSubscriber.unsubscribe();
            throw e;
        }

        // in case we are dealing with auto detect we must wait for the inner address
        if (autoDetect && ipHostLinkSubscriber.getIpAddress().equals("")) {
            synchronized (ipHostLinkSubscriber) {
                try {
                        // Waits up to 420 s, or 2 s in test mode. An interrupt is silently
                        // ignored, and the check below decides the outcome.
                        ipHostLinkSubscriber.wait(isTestMode ? 2000 : 420 * 1000);
                } catch (InterruptedException e) {
                }
            }
        }
        ipHostLinkSubscriber.unsubscribe();
        // This exact message is what applyConfiguration matches on to try the next security
        // gateway.
        if (autoDetect && ipHostLinkSubscriber.getIpAddress().equals("")) {
            logger.traceAbnormal(THIS_CLASS, "Unable to get inner IPv4 or IPv6 address");
            throw new RbsConfigurationFailedException("Inner configuration failed - IPv4 or IPv6 address not set");
        }
        // with a static inner address, check that a security association
        // linked with the IkePeer MO has been retrieved
        if (!autoDetect) {
            // With a static inner address nothing is waited for above, so tunnel readiness is
            // judged by polling the IkePeer security associations instead.
            logger.traceDebug(THIS_CLASS, "Static inner address is used in temp tunnel." +
                    " Checking securityAssociations in ikePeerMo" );
            boolean isSAReady = isSecurityAssociationsReady();
            // without a security association the temporary tunnel is removed again
            if (!isSAReady) {
                logger.traceAbnormal(THIS_CLASS, "Unable to fetch security association with any peer identity.");
                // The tunnel is removed here before throwing. Since the message differs from the
                // failover one, applyConfiguration rethrows it without trying another gateway.
                TransactionHandler.run(new RemoveTemporaryTunnelTp(genericMaoContext, false, true));
                throw new RbsConfigurationFailedException(
                        "IkePeer identity check failed - could not fetch security associations");
           }
        }
        // Runs only after the tunnel is confirmed, and passes isIpv4 so the name is set for the
        // chosen family.
        TransactionHandler.run(new SetNodeInterfaceNameTp(rbsConfigurationMao, genericMaoContext, "1", null, isIpv4));
        logger.traceReturn(THIS_CLASS, "applyTemporaryIpSecConfiguration()");
    }

    /**
     * Decides if temporary tunnel should be setup or not
     * 
     * @return true if a temporary tunnel should be set up
     */
    public boolean doSetupTemporaryTunnel() {

        // Returns true when temporary IPsec tunnel parameters exist and are non-empty, or when at
        // least one security gateway is listed. Otherwise the trusted-network path is used.
        boolean result = false;
        IpParameters ip = IpParameters.instance(rbsConfigurationMao);
        SecGwAddresses secAddress = SecGwAddresses.instance(rbsConfigurationMao);
        if (ip.existsAndNotEmptyTempIpsecTunnelParameters() || !secAddress.isEmpty()) {
            result = true;
        }

        return result;
    }

    /**
     * Polls up to 10 times and returns true on the first non-empty result. A missing IkePeer MO
     * returns false at once. Because the sleep also follows the last failed attempt, the worst
     * case is about 10 s, or 100 ms in test mode. If associations appear on the third poll, the
     * method returns after two sleeps.
     */
    private boolean isSecurityAssociationsReady () {
        int retryTimes = 0;  // maximum 10 tries, one second apart
        boolean isSAReady = false;
        IkePeerMo ikePeerMo = (IkePeerMo) moRepositoryWrapper.
                lookup("ManagedElement=1,IpSystem=1,IpSec=1,IkePeer=1");
        if (ikePeerMo == null) {
            logger.traceAbnormal(THIS_CLASS, "Unable to retrieve ikePeerMo");
        } else  {
                while (retryTimes < 10) {
                    try {
                        // A null result and an empty array both count as not ready. An
                        // MoAccessException is logged and also uses up one attempt.
                        if (ikePeerMo.getSecurityAssociations(null) == null) {
                            logger.traceDebug(THIS_CLASS, "securityAssociations is not created.");                                
                        } else {
                            Struct [] sa= ikePeerMo.getSecurityAssociations(null);
                            if (!(sa.length == 0)) {
                                isSAReady = true;
                                break;
                            } else {
                                   logger.traceDebug(THIS_CLASS, "securityAssociations is created but empty.");
                            }
                        }
                    } catch (MoAccessException e) {
                        logger.traceAbnormal(THIS_CLASS, "Unable to get securityAssociations in ikePeerMo");
                    }
                    try {
                        logger.traceDebug(THIS_CLASS, "Retry in 1 second");
                        // An interrupted sleep is logged, and the retry counter still advances, so
                        // interrupts cannot extend the loop.
                        Thread.sleep(isTestMode ? 10 : 1000);
                    } catch (InterruptedException e) {
                        logger.traceAbnormal(THIS_CLASS, "Timer is interrupted");
                    }
                    retryTimes++;
                }
          }
        return isSAReady;
    }
}

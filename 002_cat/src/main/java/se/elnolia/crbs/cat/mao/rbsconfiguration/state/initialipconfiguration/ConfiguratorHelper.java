package se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialipconfiguration;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.IpParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.AddStaticRouteTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CheckGigabitMoOperationalStateTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CleanIpConfigurationTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.ConfigureIpMoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CreateAccessControlListMoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CreateGigabitMoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CreateIpHostLinkMoIpv6Tp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CreateIpHostLinkMoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CreateIpInterfaceMoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CreateIpv6InterfaceMoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CreateIpv6MoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.SetNodeInterfaceNameTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.SetVlanOnIpInterfaceMoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.SetVlanOnIpv6InterfaceMoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.UnlockGigabitMoTp;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * Static class providing a number of utility methods.
 */
public class ConfiguratorHelper {

    /**
     * Used both as the logging class argument and to name the logger, so entry and return traces
     * from every method share one source.
     */
    private static final Class THIS_CLASS = ConfiguratorHelper.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    //Sleep time in ms between retries (when communication is unavailable)
    public static int RETRY_SLEEP_TIME = "true".equalsIgnoreCase(System.getProperty("UNIT_TEST", "false")) ? 5 : 5000;

    /**
     * This method will create the MO:s in the structure from VIM:MO to
     * the IpHostLink needed to configure IP. 
     * 
     * It will also set the VLAN id from the IpParameters on the IpInterface.
     * 
     * @param genericMaoContext - Mao Context
     * @param rbsConfigurationMao - Mao to fetch IP parameters from
     * @throws RbsConfigurationFailedException 
     */
    public static void applyTemporaryIpConfiguration(  GenericMaoContext genericMaoContext,
                                                       RbsConfigurationMao rbsConfigurationMao ) throws RbsConfigurationFailedException {
        
        logger.traceEnter(THIS_CLASS, "applyTemporaryIpConfiguration");
        
        // Create IpInterface
        TransactionHandler.run(new CreateIpInterfaceMoTp( genericMaoContext,
                                                          "10.10.10.10",
                                                          "255.255.240.0"));

        // Create IpHostLink with address 0.0.0.0
        TransactionHandler.run(new CreateIpHostLinkMoTp(  genericMaoContext,
                                                          "0.0.0.0"));

        // Set VLAN id
        TransactionHandler.run(new SetVlanOnIpInterfaceMoTp( genericMaoContext,
                                                            IpParameters.instance(rbsConfigurationMao).getVlanId()));

        logger.traceReturn(THIS_CLASS, "applyTemporaryIpConfiguration");
    }
    
    /**
     * This method applies the default IPv4 or IPv6 configuration using 
     * instances of the MO:s in the MO tree from  VIM:Vlan to 
     * the IpHostLink needed to configure IP and to add a static default route.
     * 
     * The method also configures the DNS IP address and the default domain name.
     * 
     * @param genericMaoContext - Mao Context
     * @param rbsConfigurationMao - Mao to fetch IP parameters from
     * @param isTrustedIp - Whether the NodeInterface name should be set.
     * @return true when the configuration has been applied
     * @throws RbsConfigurationFailedException 
     * @throws UnknownHostException 
     */
    public static boolean applyTrustedNetworkConfiguration(  final GenericMaoContext genericMaoContext,
                                                             final RbsConfigurationMao rbsConfigurationMao,
                                                             final boolean isTrustedIp ) throws UnknownHostException, RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "applyTrustedNetworkConfiguration");
        boolean isSucceed = false;

        IpParameters ipParameters = IpParameters.instance(rbsConfigurationMao);
        // Chooses the IPv6 or IPv4 path by the parsed address type. A literal address parses
        // without a lookup, but a host name here would be resolved, and an unresolvable one throws
        // UnknownHostException before any MO is touched.
        InetAddress rbsAddress = InetAddress.getByName(ipParameters.getIpAddress());
        // Only an Inet6Address takes the IPv6 path. Every other result, including an IPv4-mapped
        // form that Java returns as Inet4Address, goes to the IPv4 path.
        if (rbsAddress instanceof Inet6Address) {
            applyIpv6Configuration(genericMaoContext, rbsConfigurationMao, isTrustedIp);
            // The flag is set only after the chosen path returns. Any failure inside it propagates
            // as an exception, so false is never returned to the caller.
            isSucceed = true;
        } else {
            applyIpv4Configuration(genericMaoContext, rbsConfigurationMao, isTrustedIp);
            isSucceed = true;
        }
        logger.traceReturn(THIS_CLASS, "applyTrustedNetworkConfiguration");
        return isSucceed;
    }

    /**
     * This method applies the default IPv4 configuration using
     * instances of the MO:s in the MO tree from  VIM:Vlan to
     * the IpHostLink needed to configure IP and to add a static default route.
     *
     * The method also configures the DNS IP address and the default domain name.
     *
     * @param genericMaoContext - Mao Context
     * @param rbsConfigurationMao - Mao to fetch IP parameters from
     * @param isTrustedIp - Whether the NodeInterface name should be set.
     * @throws RbsConfigurationFailedException
     */
    private static void applyIpv4Configuration(final GenericMaoContext genericMaoContext,
                                               final RbsConfigurationMao rbsConfigurationMao,
                                               final boolean isTrustedIp) throws RbsConfigurationFailedException {
        // The steps run in dependency order: the IpInterface exists before the IpHostLink and
        // VLAN, and the route, ACL and DNS are set on that interface. Each step is its own
        // transaction, so a failure midway leaves the earlier MOs in place.
        logger.traceEnter(THIS_CLASS, "applyIpv4Configuration()");
        IpParameters ipParameters = IpParameters.instance(rbsConfigurationMao);
        // Create IpInterface
        TransactionHandler.run(new CreateIpInterfaceMoTp(genericMaoContext,
                                                         ipParameters.getDefaultRouter(),
                                                         ipParameters.getSubnetMask()));

        // Create IpHostLink
        TransactionHandler.run(new CreateIpHostLinkMoTp(genericMaoContext,
                                                        ipParameters.getIpAddress()));

        // Set VLAN id
        TransactionHandler.run(new SetVlanOnIpInterfaceMoTp(genericMaoContext,
                                                            ipParameters.getVlanId()));

        // Create static default route via the default router
        TransactionHandler.run(new AddStaticRouteTp(rbsConfigurationMao,
                                                    genericMaoContext,
                                                    "0.0.0.0",
                                                    "0.0.0.0",
                                                    ipParameters.getDefaultRouter(),
                                                    16, // MaxHopCount
                                                    false));

        // Create ACL entry for the NE IP address
        TransactionHandler.run(new CreateAccessControlListMoTp(genericMaoContext,
                                                               ipParameters.getIpAddress(),
                                                               rbsConfigurationMao));

        // Configure DNS server address and default domain name on the Ip MO
        TransactionHandler.run(new ConfigureIpMoTp(genericMaoContext,
                                                   ipParameters.getDnsServerAddress(),
                                                   ipParameters.getDefaultDomainName(),
                                                   0));

        // If isTrustedIp is true then set the NodeInterface with ipv4 interface name
        if (isTrustedIp) {
            // The interface name "1" with the final flag true selects the IPv4 interface. The IPv6
            // path passes false with the same name.
            TransactionHandler.run(new SetNodeInterfaceNameTp(rbsConfigurationMao,
                                                            genericMaoContext,
                                                            "1",
                                                            null,
                                                            true));
        }

        logger.traceReturn(THIS_CLASS, "applyIpv4Configuration()");
    }

    /**
     * This method applies the default IPv6 configuration using
     * instances of the MO:s in the MO tree from  VIM:Vlan to
     * the IpHostLink needed to configure IP and to add a static default route.
     *
     * The method also configures the DNS IP address and the default domain name.
     *
     * @param genericMaoContext - Mao Context
     * @param rbsConfigurationMao - Mao to fetch IP parameters from
     * @param isTrustedIp - Whether the NodeInterface name should be set.
     * @throws RbsConfigurationFailedException
     */
    private static void applyIpv6Configuration (final GenericMaoContext genericMaoContext,
                                                final RbsConfigurationMao rbsConfigurationMao,
                                                final boolean isTrustedIp) throws RbsConfigurationFailedException {
        // Unlike the IPv4 path, this creates the Ipv6 MO before its interface, takes a prefix
        // length instead of a subnet mask, and adds no ACL entry.
        logger.traceEnter(THIS_CLASS, "applyIpv6Configuration()");
        IpParameters ipParameters = IpParameters.instance(rbsConfigurationMao);
        // Create Ipv6
        TransactionHandler.run(new CreateIpv6MoTp(genericMaoContext));

        // Create IpInterface
        TransactionHandler.run(new CreateIpv6InterfaceMoTp(genericMaoContext));

        // Create IpHostLink
        TransactionHandler.run(
                new CreateIpHostLinkMoIpv6Tp(
                        genericMaoContext, ipParameters.getIpAddress(), ipParameters.getNetworkPrefixLength()
                )
        );

        // Set VLAN id
        TransactionHandler.run(new SetVlanOnIpv6InterfaceMoTp(genericMaoContext,
                                                              ipParameters.getVlanId()));

        // Create static default route via the default router
        TransactionHandler.run(
                new AddStaticRouteTp(
                        rbsConfigurationMao,
                        genericMaoContext,
                        "::",
                        "0",
                        ipParameters.getDefaultRouter(),
                        // MaxHopCount
                        16,
                        false
                )
        );

        // Configure DNS server address and default domain name on the Ip MO
        TransactionHandler.run(
                new ConfigureIpMoTp(
                        genericMaoContext,
                        ipParameters.getDnsServerAddress(),
                        ipParameters.getDefaultDomainName(),
                        0
                )
        );

        // If isTrustedIp is true then set the NodeInterface with ipv6 interface name
        if (isTrustedIp) {
            // Same call as the IPv4 path except that the final flag is false, selecting the IPv6
            // interface.
            TransactionHandler.run(new SetNodeInterfaceNameTp(rbsConfigurationMao,
                                                              genericMaoContext,
                                                              "1",
                                                              null,
                                                              false));
        }

        logger.traceReturn(THIS_CLASS, "applyIpv6Configuration()");
    }

    /**
     * Create the GigaBitEthernet MO and ensures the operational state of the
     * MO goes to ENABLED when connected to a SwitchPort or as per setting
     * on SwitchPort.
     *
     * @param genericMaoContext
     *            - GenericMaoContex
     * @param retrySleepTime
     *            - time in ms to wait before checking the operational state
     * @param helper
     *            - helper used to update the configuration level
     */
    public static void createGigabitEthernetMo(GenericMaoContext genericMaoContext, long retrySleepTime, RbsConfigurationHelper helper) {
        // This never returns until a port reports an enabled link, since the outer loop only exits
        // on success. It throws nothing, because every RbsConfigurationFailedException is caught
        // and retried.
        logger.traceEnter(THIS_CLASS, "createGigabitEthernetMo()");
        // Counts outer rounds, and its parity picks the port. Round 0 uses port 1, round 1 uses
        // port 2, round 2 uses port 1 again.
        int i = 0; // number of attempts to configure GigabitEthernet MO
        boolean autoNegotiation = true; // Auto negotiation status
        boolean configured = false;

        // try to create GigabitEthernet MO and unlock it 
        while (true) {
            // Each round tries the same port twice, first with auto negotiation on, then off. Both
            // tries in one round use the same port number, because i changes only after the inner
            // loop.
            for (int attempt = 0; attempt <= 1; attempt++) {
                if (attempt == 0) {
                    autoNegotiation = true;
                } else {
                    autoNegotiation = false;
                }
                
                // alternate between port 1 and port 2
                int portNo = (i % 2) + 1;
                logger.traceDebug(THIS_CLASS, "Attempting to create GigaBitEthernet" +
                                              " with portNo: " + portNo +
                                              " attempt: " + i);

                // Create, unlock, wait, check: the operational state is read only after
                // retrySleepTime, so that the link has time to come up after the unlock.
                try {
                    TransactionHandler.run(new CreateGigabitMoTp(genericMaoContext, portNo, autoNegotiation));
                    //Unlock Ethernet MO
                    TransactionHandler.run(new UnlockGigabitMoTp(genericMaoContext));
                    // sleep before checking the operational state
                    try {
                        // An interrupt only cuts the wait short and is logged. The interrupt
                        // status is not restored, and the state check still runs.
                        Thread.sleep(retrySleepTime);
                    } catch (InterruptedException ie) {
                        logger.traceDebug(THIS_CLASS, "Interupted while sleeping: " + ie.getMessage());
                    }
                    TransactionHandler.run(new CheckGigabitMoOperationalStateTp(genericMaoContext));
                    logger.traceDebug(THIS_CLASS, "Successfully created GigaBitEthernet" +
                                                  " with portNo: " + portNo +
                                                  " attempt: " + i);
                    ConfigurationReportLoggerFactory.getLogger().logAction("GigaBitEthernet",
                                                      "create",
                                                      new String[]{"linkType", "portNo", "protectiveMode"},
                                                      new String[]{"0", Integer.toString(portNo), "false"});
                    // The configuration level is raised only after the operational state check has
                    // passed.
                    helper.setRbsConfigLevel(RbsConfigurationDefinitions.RBS_CL_GIGABIT_LINK_DETECTED);
                    configured = true;
                    // Leaves the inner loop only. The configured flag then lets the outer loop
                    // exit.
                    break;
                } catch (RbsConfigurationFailedException rcfe) {
                    // try to delete GigaBitEthernet MO if something goes wrong
                    try {
                        // Removes the partly created MO so the next attempt can create it again
                        // from scratch. If cleanup also fails, it is logged and the retry still
                        // goes ahead.
                        TransactionHandler.run(new CleanIpConfigurationTp(genericMaoContext, true));
                        logger.traceDebug(THIS_CLASS, "Link not active, sleeping.. " +
                                                      "Attempt: " + (i + 1) + " " +
                                                      rcfe.getMessage());
                    } catch (RbsConfigurationFailedException rcfe2){
                        logger.traceDebug(THIS_CLASS, "Unable to delete GigaBitEthernet: " +
                                                      rcfe2.getMessage());
                    }
                }
            }
            if (configured) {
                break;
            } else {
                // Moves to the other port for the next round. The loop has no upper bound, so i
                // keeps growing as long as no link is detected.
                i++;
            }
        }

        logger.traceReturn(THIS_CLASS, "createGigabitEthernetMo()");
    }
}

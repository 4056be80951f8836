/*
 * Removes a node's initial OaM IP setup inside one coordinator transaction. It first rewrites the
 * interface-name attributes of the Ip MO. It then deletes the IpHostLink, the IPv4 default route
 * through the IpInterface's defaultRouter0, and the IPv6 ::/0 route. Last, it deletes the
 * IpInterface and Ipv6Interface MOs unless SiteBasic data still ties them to an IpAccessHostEt.
 * Every MO is found by a fixed LDN through the repository wrapper, and most steps return quietly
 * when their MO is absent. Access failures in each step are rethrown as
 * RbsConfigurationFailedException, so execute stops at the first failing step.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.ipoam.IpHostLinkMo;
import se.elnolia.cello.ipoam.IpRoutingTableMo;
import se.elnolia.cello.iptransport.IpInterfaceMo;
import se.elnolia.cello.iptransport.Ipv6InterfaceMo;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.IpParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpAccessHostEtData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpHostLinkData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpInterfaceData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.Ipv6InterfaceData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.SiteBasicData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * 
 *         This class is responsible for deleting the original OaM IP configuration from the MIM:
 *         the original IpHostLink, the original static routes and the original IpInterface and
 *         Ipv6Interface MOs.
 * 
 */
public class RemoveOriginalIpConfigurationTp implements TransactionPackage {

    private static final Class THIS_CLASS = RemoveOriginalIpConfigurationTp.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    /**
     * Every MO lookup in this class goes through this wrapper, taken from the context at
     * construction.
     */
    private final MoRepositoryWrapper moRepository;

    /**
     * Stays null when the one-argument constructor is used; both interface removals then treat
     * their interface as unreferenced and delete it if it exists.
     */
    private SiteBasicData siteBasicData = null;

    /**
     * @param aGenericMaoContextIn
     *     Generic Mao context
     */
    public RemoveOriginalIpConfigurationTp(final GenericMaoContext aGenericMaoContextIn) {
        this.moRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
    }

    /**
     * Supplying SiteBasic data lets the interface removals keep an original interface that an
     * IpAccessHostEt still points at.
     */
    public RemoveOriginalIpConfigurationTp(final SiteBasicData inSiteBasicData, final GenericMaoContext aGenericMaoContextIn) {
        this.moRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
        this.siteBasicData = inSiteBasicData;
    }

    /**
     * Runs every step with the same coordinator, so all changes belong to one transaction; an
     * exception from any step skips every step after it.
     */
    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "execute()");

        setNodeInterfaceName(coordinator);
        removeOriginalIpHostLinkMo(coordinator);
        // Both route removals run before the interface deletions, and the IPv4 one reads its next
        // hop from the IpInterface MO that a later step may delete.
        removeOriginalStaticRoute(coordinator);
        removeIpv6OriginalStaticRoute(coordinator);
        removeOriginalIpInterfaceMo(coordinator);
        removeOriginalIpv6InterfaceMo(coordinator);

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * Method for set temporary value for nodeInterfaceName and nodeIpv6InterfaceName.
     *
     * @param coordinator
     *     Mo transaction coordinator
     * @throws RbsConfigurationFailedException
     *     failure to setting attribute in the MIM
     */
    private void setNodeInterfaceName(final Coordinator coordinator) throws RbsConfigurationFailedException {
        try {
            // The Ip MO is used without a null check, unlike the other lookups in this class, so
            // this step expects it to exist.
            final ManagedObject ipMo = moRepository.lookup("ManagedElement=1,IpOam=1,Ip=1");
            final String nodeInterfaceName = "le0";
            // Each attribute write is followed by a report entry that records the value just set.
            ipMo.setAttribute("nodeInterfaceName", nodeInterfaceName, coordinator);
            ConfigurationReportLoggerFactory.getLogger().logAttribute(ipMo.getRelativeDistinguishedName(), "nodeInterfaceName", nodeInterfaceName);

            final String nodeIpv6InterfaceName = "";
            ipMo.setAttribute("nodeIpv6InterfaceName", nodeIpv6InterfaceName, coordinator);
            ConfigurationReportLoggerFactory.getLogger().logAttribute(ipMo.getRelativeDistinguishedName(), "nodeIpv6InterfaceName", nodeIpv6InterfaceName);

        } catch (final MoAccessException mae) {
            // Any access failure while writing either attribute is reported as one SiteBasic
            // failure that keeps the original exception as its cause.
            throw new RbsConfigurationFailedException("SiteBasic failure",
                    "Unable to set NodeInterface and NodeIpv6Interface name when removing original ip config.", mae);
        }

    }

    /**
     * Serach for original IpHostLink and delete it.
     * 
     * @param coordinator
     *     Mo transaction coordinator
     * @throws RbsConfigurationFailedException
     *     failure to delete IP configuration from the MIM
     */
    private void removeOriginalIpHostLinkMo(final Coordinator coordinator) throws RbsConfigurationFailedException {
        try {
            final IpHostLinkMo originalIpHostLink =
                    (IpHostLinkMo) moRepository.lookup("ManagedElement=1,IpOam=1,Ip=1,IpHostLink=1");
            // A missing IpHostLink is not an error; the step is simply skipped.
            if (originalIpHostLink == null) {
                return;
            }

            ConfigurationReportLoggerFactory.getLogger().logAction(originalIpHostLink.getType(), "Delete", "LDN", "ManagedElement=1,IpOam=1,Ip=1,IpHostLink=1");
            originalIpHostLink.delete(coordinator);
        } catch (final MoAccessException mae) {
            throw new RbsConfigurationFailedException("Site Basic", "Unable to delete temporary IpHostLink MO.", mae);
        }
    }

    /**
     * Search for original static route and remove it.
     * 
     * @param coordinator
     *     Mo transaction coordinator
     * @throws RbsConfigurationFailedException
     *     failure to delete IP configuration from the MIM
     */
    private void removeOriginalStaticRoute(final Coordinator coordinator) throws RbsConfigurationFailedException {
        try {
            final IpInterfaceMo ipInterfaceMo =
                    (IpInterfaceMo) moRepository
                            .lookup("ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1,IpInterface=1");
            // Without the original IpInterface there is no defaultRouter0 to match against, so no
            // IPv4 route is removed.
            if (ipInterfaceMo == null) {
                return;
            }

            final String defaultRoute0 = ipInterfaceMo.getDefaultRouter0(coordinator);
            final IpRoutingTableMo ipRoutingTableMo =
                    (IpRoutingTableMo) moRepository.lookup("ManagedElement=1,IpOam=1,Ip=1,IpRoutingTable=1");
            // The route count is read once, and entries are fetched by index from 0 up to that
            // count.
            final int numberOfRoutes = ipRoutingTableMo.actionNumberOfRoutes(coordinator);
            for (int index = 0; index < numberOfRoutes; ++index) {
                final Struct routingTableEntry = ipRoutingTableMo.actionGetRoutingTableEntry(index, coordinator);
                final String nextHopIpAddress = (String) routingTableEntry.getValue("nextHopIpAddr");
                final String destinationIpAddr = (String) routingTableEntry.getValue("destinationIpAddr");
                final String destinationNetworkMask = (String) routingTableEntry.getValue("destinationNetworkMask");

                if (defaultRoute0.equalsIgnoreCase(nextHopIpAddress)
                        && "0.0.0.0".equalsIgnoreCase(destinationIpAddr)
                        && "0.0.0.0".equalsIgnoreCase(destinationNetworkMask)) {
                    ipRoutingTableMo.actionDeleteStaticRoute(routingTableEntry, coordinator);
                    ConfigurationReportLoggerFactory.getLogger().logAction("IpRoutingTable", "actionDeleteStaticRoute",
                            new String[] { "destinationIpAddr", "destinationNetworkMask", "nextHopIpAddr" },
                            new String[] { "0.0.0.0", "0.0.0.0", defaultRoute0 });

                    // Only the first matching route is removed, and the loop stops so it no longer
                    // walks the table by the count read before the deletion.
                    break;
                }
            }
        } catch (final MoAccessException mae) {
            // A failure that is already an RbsConfigurationFailedException is rethrown as is, so
            // it is not wrapped a second time.
            if (mae instanceof RbsConfigurationFailedException) {
                throw (RbsConfigurationFailedException) mae;
            }

            throw new RbsConfigurationFailedException("SiteBasic failure",
                    "Unable to remove temporary static route", mae);
        }
    }

    /**
     * Search for original IPv6 static route and remove it.
     * 
     * @param coordinator
     *     Mo transaction coordinator
     * @throws RbsConfigurationFailedException
     *     failure to delete IP configuration from the MIM
     */
    private void removeIpv6OriginalStaticRoute(final Coordinator coordinator) throws RbsConfigurationFailedException {
        try {
            final IpParameters ip = IpParameters.instance();
            final Ipv6InterfaceMo originalIpv6InterfaceMo = (Ipv6InterfaceMo) moRepository.lookup("ManagedElement=1,IpSystem=1,Ipv6Interface=1");
            // The step runs only when IP parameters are available and the original Ipv6Interface
            // exists; that MO only gates the step and plays no part in matching.
            if (ip == null || originalIpv6InterfaceMo == null) {
                return;
            }
            // The router taken from the IP parameters appears only in the report entry; it is not
            // compared with the route's next hop.
            final String defaultRoute0 = ip.getDefaultRouter();
            final IpRoutingTableMo ipRoutingTableMo =
                    (IpRoutingTableMo) moRepository.lookup("ManagedElement=1,IpOam=1,Ip=1,IpRoutingTable=1");
            final int numberOfRoutes = ipRoutingTableMo.actionNumberOfRoutes(coordinator);
            for (int index = 0; index < numberOfRoutes; ++index) {
                final Struct routingTableEntry = ipRoutingTableMo.actionGetRoutingTableEntry(index, coordinator);
                final String destinationIpAddr = (String) routingTableEntry.getValue("destinationIpAddr");
                final String destinationNetworkMask = (String) routingTableEntry.getValue("destinationNetworkMask");

                // Any IPv6 default route (destination "::" with prefix "0") matches, whatever its
                // next hop, and only the first one found is deleted.
                if ("::".equalsIgnoreCase(destinationIpAddr)
                                && "0".equalsIgnoreCase(destinationNetworkMask)) {
                    ipRoutingTableMo.actionDeleteStaticRoute(routingTableEntry, coordinator);
                    ConfigurationReportLoggerFactory.getLogger().logAction("IpRoutingTable", "actionDeleteStaticRoute",
                            new String[] { "destinationIpAddr", "destinationNetworkMask", "nextHopIpAddr" },
                            new String[] { "::", "0", defaultRoute0 });

                    break;
                }
            }
        } catch (final MoAccessException mae) {
            // Same rethrow-or-wrap rule as the IPv4 route removal.
            if (mae instanceof RbsConfigurationFailedException) {
                throw (RbsConfigurationFailedException) mae;
            }

            throw new RbsConfigurationFailedException("SiteBasic failure",
                    "Unable to remove temporary static route", mae);
        }
    }

    /**
     * Serach for original IpInterface and delete it.
     * 
     * @param coordinator
     *     Mo transaction coordinator
     * @throws RbsConfigurationFailedException
     *     failure to delete IP configuration from the MIM
     */
    private void removeOriginalIpInterfaceMo(final Coordinator coordinator) throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "removeOriginalIpInterfaceMo");
        // The interface is deleted only if this ends up false. It becomes true when an
        // IpAccessHostEt refers to the interface, and the two checks below can clear it again.
        boolean isReferenced = false;
        IpAccessHostEtData ipAccessHostEtData[] = null;
        IpInterfaceData ipInterfaceData[] = null;
        IpHostLinkData ipHostLinkData = null;
        
        try {
            final IpInterfaceMo originalIpInterfaceMo =
                    (IpInterfaceMo) moRepository
                            .lookup("ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1,IpInterface=1");
            if (originalIpInterfaceMo != null) {
                // With no SiteBasic data these arrays stay null, so every check below is skipped
                // and the interface is deleted.
                if (siteBasicData != null) {
                    ipAccessHostEtData = siteBasicData.getIpSystemData().getIpAccessHostEtData();
                    ipInterfaceData = siteBasicData.getIpInterfaceData();
                    ipHostLinkData = siteBasicData.getIpData().getIpHostLinkData();
                }
                if (ipAccessHostEtData != null) {
                    for (int i = 0; i < ipAccessHostEtData.length; i++) {
                        // Each IpAccessHostEt's interface reference LDN is resolved to an MO and
                        // compared with the original interface by equals; the first hit marks it
                        // referenced.
                        final ManagedObject ipInterfaceRefMo = moRepository
                                .lookup(ipAccessHostEtData[i].getIpInterfaceMoRefLdn());
                        if (ipInterfaceRefMo != null && ipInterfaceRefMo.equals(originalIpInterfaceMo)) {
                            isReferenced = true;
                            break;
                        }
                    }
                }
                // First exception: the IpHostLink's interface LDN contains a VpnInterface path
                // (case-insensitive substring test), and the SiteBasic interface list defines an
                // interface with the same relative name. The reference is then ignored and the
                // interface is deleted.
                if (isReferenced && ipInterfaceData != null && ipHostLinkData != null &&
                        ipHostLinkData.getIpInterfaceLdn().toLowerCase().indexOf("ManagedElement=1,IpSystem=1,VpnInterface="
                                .toLowerCase()) != -1) {
                    for (int i = 0; i < ipInterfaceData.length; i++) {
                        // The RDN is rebuilt from the configured id. For example, id "1" gives
                        // "IpInterface=1", which matches an original MO whose RDN is
                        // "ipinterface=1", since the comparison ignores case.
                        final String relativeName = new StringBuffer("IpInterface=").append(ipInterfaceData[i].getIpInterfaceId()).toString();
                        if (relativeName.equalsIgnoreCase(originalIpInterfaceMo.getRelativeDistinguishedName())) {
                            isReferenced = false;
                            break;
                        }
                    }
                }
                // Second exception, checked only if the first did not clear the flag: the
                // IpHostLink sits on this same original IpInterface LDN.
                if (isReferenced && ipInterfaceData != null && ipHostLinkData != null &&
                        ipHostLinkData.getIpInterfaceLdn().toLowerCase()
                                .indexOf("ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1,IpInterface=1"
                                        .toLowerCase()) != -1) {
                    for (int i = 0; i < ipInterfaceData.length; i++) {
                        final String relativeName = new StringBuffer("IpInterface=").append(ipInterfaceData[i].getIpInterfaceId()).toString();
                        // Here the configured interface with the matching name must also have
                        // configurationMode "DHCP"; any other mode keeps the interface.
                        if (relativeName.equalsIgnoreCase(originalIpInterfaceMo.getRelativeDistinguishedName()) &&
                                ipInterfaceData[i].configurationMode.equals("DHCP")) {
                            isReferenced = false;
                            break;
                        }
                    }
                }
                // The report entry is written before the delete, so it is logged even if the
                // delete then fails.
                if (!isReferenced) {
                    ConfigurationReportLoggerFactory.getLogger().logAction(originalIpInterfaceMo.getType(), "Delete", "LDN", "ManagedElement=1,Equipment=1,Subrack=1,"
                                                          + "Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1,IpInterface=1");
                    originalIpInterfaceMo.delete(coordinator);
                }
                else {
                    // A kept interface is recorded only at debug trace level; the transaction
                    // continues without error.
                    logger.traceDebug(THIS_CLASS, "Original IpInterface MO should not be deleted due to referenced by IpAccessHostEt");
                }
            }
        } catch (final MoAccessException e) {
            throw new RbsConfigurationFailedException("Site Basic", "Unable to delete temporary IpInterface MO.", e);
        }
        logger.traceReturn(THIS_CLASS, "removeOriginalIpInterfaceMo");
    }

    /**
     * Search for original Ipv6Interface and delete it.
     *
     * @param coordinator
     *     Mo transaction coordinator
     * @throws RbsConfigurationFailedException
     *     failure to delete IP configuration from the MIM
     */
    private void removeOriginalIpv6InterfaceMo(final Coordinator coordinator) throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "removeOriginalIpV6InterfaceMo");
        boolean isReferenced = false;
        IpAccessHostEtData ipAccessHostEtData[] = null;
        Ipv6InterfaceData ipv6InterfaceData[] = null;
        IpHostLinkData ipHostLinkData = null;

        try {
            final Ipv6InterfaceMo originalIpv6InterfaceMo =
                    (Ipv6InterfaceMo) moRepository.lookup("ManagedElement=1,IpSystem=1,Ipv6Interface=1");
            // Uses the same reference rules as the IpInterface removal, but only the VpnInterface
            // exception applies, and there is no DHCP check for IPv6.
            if (originalIpv6InterfaceMo != null) {
                if (siteBasicData != null) {
                    ipAccessHostEtData = siteBasicData.getIpSystemData().getIpAccessHostEtData();
                    // IPv6 interface definitions come from the IP system data, whereas the IPv4
                    // ones come from SiteBasicData directly.
                    ipv6InterfaceData = siteBasicData.getIpSystemData().getIpv6InterfaceData();
                    ipHostLinkData = siteBasicData.getIpData().getIpHostLinkData();
                }
                if (ipAccessHostEtData != null) {
                    for (int i = 0; i < ipAccessHostEtData.length; i++) {
                        // The IpAccessHostEt interface LDN is resolved to its MO for the
                        // comparison with the original Ipv6Interface.
                        final ManagedObject ipv6InterfaceRefMo = moRepository
                                .lookup(ipAccessHostEtData[i].getIpInterfaceMoRefLdn());
                        if (ipv6InterfaceRefMo != null && ipv6InterfaceRefMo.equals(originalIpv6InterfaceMo)) {
                            isReferenced = true;
                            break;
                        }
                    }
                }
                // If the IpHostLink's interface LDN contains a VpnInterface path and an
                // Ipv6Interface with the same relative name is configured, the IpAccessHostEt
                // reference is ignored and the interface is deleted.
                if (isReferenced && ipv6InterfaceData != null && ipHostLinkData != null &&
                        ipHostLinkData.getIpInterfaceLdn().toLowerCase().indexOf("ManagedElement=1,IpSystem=1,VpnInterface="
                                .toLowerCase()) != -1) {
                    for (int i = 0; i < ipv6InterfaceData.length; i++) {
                        // The relative name is built as "Ipv6Interface=" plus the configured id,
                        // then compared with the MO's RDN ignoring case.
                        final String relativeName = new StringBuffer("Ipv6Interface=").append(ipv6InterfaceData[i].getIpv6InterfaceId()).toString();
                        if (relativeName.equalsIgnoreCase(originalIpv6InterfaceMo.getRelativeDistinguishedName())) {
                            isReferenced = false;
                            break;
                        }
                    }
                }
                // Deletion follows the same rule as the IPv4 interface: log first, then delete,
                // within the shared transaction.
                if (!isReferenced) {
                    ConfigurationReportLoggerFactory.getLogger().logAction(originalIpv6InterfaceMo.getType(), "Delete", "LDN", "ManagedElement=1,IpSystem=1,"
                                                        +"Ipv6Interface=1");
                    originalIpv6InterfaceMo.delete(coordinator);
                }
                else {
                    logger.traceDebug(THIS_CLASS, "Original Ipv6Interface MO should not be deleted due to referenced by IpAccessHostEt");
                }

            }
        } catch (final MoAccessException e) {
            throw new RbsConfigurationFailedException("Site Basic", "Unable to delete temporary IpInterface MO.", e);
        }
        logger.traceReturn(THIS_CLASS, "removeOriginalIpV6InterfaceMo");
    }

    /**
     * Never handles the exception itself; it always rethrows it wrapped as a delete failure of the
     * original OaM IP configuration.
     */
    @Override
    public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {
        throw new RbsConfigurationFailedException("MO delete failed", "Unable to delete original OaM IP configuration.", exception);
    }

    /**
     * Transaction-level failures are likewise always rethrown, wrapped with a message of their
     * own.
     */
    @Override
    public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {
        throw new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception", exception);
    }
}

/*
 * Tears down the MOs of a temporary IPsec tunnel inside one coordinated transaction, and clears
 * attributes that point at those MOs before deleting them. execute first looks up the IpSec MO,
 * then deletes the IpSecTunnel and IkePeer children in every mode; when retryPeerIdType is set it
 * stops there. Otherwise it resets the Ip MO's interface name or DNS reference where they name the
 * host link or VPN interface, sets the access host's administrative state, and deletes the host
 * link, VPN interface, access host, IP interface and Ipv6 MOs through deleteSpecificMo. It ends by
 * zeroing vendor credentials and, if asked, the IpSec feature state. Both exception handlers only
 * log.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.ipoam.IpHostLinkMo;
import se.elnolia.cello.ipoam.IpMo;
import se.elnolia.cello.ipsec.IpSecMo;
import se.elnolia.cello.ipsec.VpnInterfaceMo;
import se.elnolia.cello.iptransport.IpAccessHostEtMo;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class RemoveTemporaryTunnelTp implements TransactionPackage {

    /**
     * Passed to every trace call as the source class of the message.
     */
    private static final Class THIS_CLASS = RemoveTemporaryTunnelTp.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final MoRepositoryWrapper aMoRepository;

    /**
     * When true, execute also sets the IpSec feature state to 0 at the end of a full teardown.
     */
    private final boolean disableIpSec;

    /**
     * When true, only the tunnel and IKE peer are deleted and every later step of execute is
     * skipped.
     */
    private final boolean retryPeerIdType;

    /**
     * Construct the transaction package needed to delete the temporary tunnel.
     *
     * @param aGenericMaoContextIn
     *            A reference to the MoRepository.
     * @param disableIpSecIn
     *            Flag to indicate that the ipsec feature shall be disabled.
     */
    public RemoveTemporaryTunnelTp(final GenericMaoContext aGenericMaoContextIn,
            final boolean disableIpSecIn) {
        aMoRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
        disableIpSec = disableIpSecIn;
        // The two-argument form always performs the full teardown, since the retry flag is fixed
        // to false.
        retryPeerIdType = false;
    }

    /**
     * Construct the transaction package needed to delete the temporary tunnel.
     *
     * @param aGenericMaoContextIn
     *            A reference to the MoRepository.
     * @param disableIpSecIn
     *            Flag to indicate that the ipsec feature shall be disabled.
     * @param retryPeerIdTypeIn
     *            Do not remove all instances, the tunnel is reused in this
     *            case.
     */
    public RemoveTemporaryTunnelTp(final GenericMaoContext aGenericMaoContextIn,
            final boolean disableIpSecIn, final boolean retryPeerIdTypeIn) {
        aMoRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
        disableIpSec = disableIpSecIn;
        retryPeerIdType = retryPeerIdTypeIn;
    }

    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "execute()");

        // Looked up before any deletion so it can be used at the end; only its IpSecTunnel and
        // IkePeer children are deleted, never the IpSec MO itself.
        IpSecMo ipsecMo = (IpSecMo) aMoRepository
                .lookup("ManagedElement=1,IpSystem=1,IpSec=1");

        // Runs in both modes; deleteSpecificMo skips an MO that does not exist, so a second run
        // does not fail here.
        deleteSpecificMo("ManagedElement=1,IpSystem=1,IpSec=1,IpSecTunnel=1", coordinator);
        deleteSpecificMo("ManagedElement=1,IpSystem=1,IpSec=1,IkePeer=1", coordinator);

        // Below MOs are not relevant for retry
        if (retryPeerIdType) {
            logger.traceReturn(THIS_CLASS, "execute()");
            return;
        }

        // Set back the nodeInterfaceName attribute to point to le0 interface.
        IpMo ipMo = (IpMo) aMoRepository.lookup("ManagedElement=1,IpOam=1,Ip=1");
        IpHostLinkMo ipHostLinkMo = (IpHostLinkMo) aMoRepository
                .lookup("ManagedElement=1,IpOam=1,Ip=1,IpHostLink=1");
        // Both MOs must exist for the reset; if either is missing, the host link is still deleted
        // below without touching the Ip MO.
        if (ipMo != null && ipHostLinkMo != null) {
            String interfaceName = ipHostLinkMo.getInterfaceName(coordinator);
            String ipv4InterfaceName = (String) ipMo.getAttribute("nodeInterfaceName", coordinator);
            // Example: host link interface "if1" and nodeInterfaceName "if1" give "le0"; if
            // nodeInterfaceName is null or differs, the IPv6 name is checked instead.
            if (interfaceName != null && ipv4InterfaceName != null
                    && interfaceName.compareTo(ipv4InterfaceName) == 0) {
                ipMo.setAttribute("nodeInterfaceName", "le0", coordinator);
            } else { // Added for ipv6 support.
                String ipv6InterfaceName = (String) ipMo.getAttribute("nodeIpv6InterfaceName",
                        coordinator);
                if (interfaceName != null && ipv6InterfaceName != null
                        && interfaceName.compareTo(ipv6InterfaceName) == 0) {
                    // The IPv6 name is cleared to an empty string rather than reset to le0; if
                    // neither name matches, the Ip MO is left unchanged.
                    ipMo.setAttribute("nodeIpv6InterfaceName", "", coordinator);
                }
            }
        }
        // Deleted only after the interface names were reset, so the Ip MO no longer names its
        // interface when it goes.
        deleteSpecificMo("ManagedElement=1,IpOam=1,Ip=1,IpHostLink=1", coordinator);

        VpnInterfaceMo vpnInterfaceMo = (VpnInterfaceMo) aMoRepository
                .lookup("ManagedElement=1,IpSystem=1,VpnInterface=1");
        // The DNS reference is cleared only in IKE configuration mode, and only when it points at
        // this VPN interface.
        if ((vpnInterfaceMo != null)
                && (ipMo != null)
                && (vpnInterfaceMo
                .getConfigurationMode(coordinator) ==
                                            RbsConfigurationDefinitions.VPN_INTERFACE_CONF_MODE_IKE.intValue())) {
            ManagedObject mo = ipMo.getDnsAutoConfigInterfaceRef(coordinator);
            // Compared by full distinguished name, so a reference to any other MO is kept.
            if (mo != null
                    && mo.getFullDistinguishedName().equals(
                            vpnInterfaceMo.getFullDistinguishedName())) {
                ipMo.setDnsAutoConfigInterfaceRef(null, coordinator);
            }
        }
        deleteSpecificMo("ManagedElement=1,IpSystem=1,VpnInterface=1", coordinator);

        IpAccessHostEtMo ipAccessHostEtMo = (IpAccessHostEtMo) aMoRepository
                .lookup("ManagedElement=1,IpSystem=1,IpAccessHostEt=1");
        // The state is written before the MO is deleted in the same transaction; a missing MO is
        // simply skipped.
        if (ipAccessHostEtMo != null) {
            ipAccessHostEtMo.setAdministrativeState(0, coordinator);
        }
        deleteSpecificMo("ManagedElement=1,IpSystem=1,IpAccessHostEt=1", coordinator);
        deleteSpecificMo(
                "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1,IpInterface=1",
                coordinator);

        deleteSpecificMo("ManagedElement=1,IpSystem=1,Ipv6=1", coordinator);

        if (ipsecMo != null) {
            // Vendor credentials are zeroed whenever the IpSec MO exists, whatever the value of
            // disableIpSec.
            ipsecMo.setVendorCredentials(0L, coordinator);
        }

        // IpSec disabled, turn off the feature.
        if (ipsecMo != null && disableIpSec) {
            ipsecMo.setFeatureState(0, coordinator);
        }

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * Looks up the MO by full distinguished name; if found, it deletes it in the given transaction
     * and reports a "delete" action with empty attribute arrays, and if absent, it does nothing
     * and reports nothing.
     */
    private void deleteSpecificMo(final String moName, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, new StringBuffer().append("deleteSpecificMo() ")
                .append(moName)
                .toString());
        ManagedObject mo = aMoRepository.lookup(moName);
        if (mo != null) {
            mo.delete(coordinator);
            // Report the deletion
            ConfigurationReportLoggerFactory.getLogger().logAction(moName, "delete",
                    new String[] {}, new String[] {});
        }

        logger.traceReturn(THIS_CLASS, "deleteSpecificMo()");
    }

    @Override
    public void handleExecutionException(final Exception exception) {
        // Only logs; nothing is rethrown, so this package raises no error of its own on execution
        // failure.
        logger.traceAbnormal(THIS_CLASS,
                new StringBuffer().append("Unexpected exception during removal temporary tunnel! ")
                        .append(exception).toString());
    }

    @Override
    public void handleTransactionException(final Exception exception) {
        // Like the execution handler, this only logs and throws nothing.
        logger.traceAbnormal(THIS_CLASS, new StringBuffer().append("Unexpected transactional failure! ")
                .append(exception).toString());
    }

}

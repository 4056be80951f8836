/*
 * Rewrites the node's IP stack from the values in IpParameters, choosing an IPv4 or an IPv6
 * sequence by the form of the configured address. Each sequence runs a fixed list of transaction
 * packages one after another through TransactionHandler, and all of them share the
 * GenericMaoContext taken from the RbsConfigurationMao. A step that throws ends the sequence and
 * leaves the earlier steps applied.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state.fetchsiteinstallation;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.IpParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.AddStaticRouteTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CleanIpConfigurationTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.ConfigureIpMoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CreateIpHostLinkMoIpv6Tp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CreateIpv6InterfaceMoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CreateIpv6MoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.SetIpAddressOnIpHostLinkTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.SetNodeInterfaceNameTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.SetVlanOnIpInterfaceMoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.SetVlanOnIpv6InterfaceMoTp;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

public class ReconfigureIpStack {

    private static final Class THIS_CLASS = ReconfigureIpStack.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final RbsConfigurationMao rbsConfigurationMao;

    public ReconfigureIpStack(final RbsConfigurationMao rbsConfigurationMaoIn) {
        rbsConfigurationMao = rbsConfigurationMaoIn;
    }

    public void reconfigure() throws RbsConfigurationFailedException, UnknownHostException {
        logger.traceEnter(THIS_CLASS, "reconfigure()");
        // getByName only checks the form of an address literal, so an IPv4 literal takes the IPv4
        // path and any other address takes the IPv6 path. A host name is resolved, and a failed
        // lookup raises UnknownHostException.
        final InetAddress byName = InetAddress.getByName(IpParameters.instance().getIpAddress());
        if (byName instanceof Inet4Address) {
            applyIpv4Configuration();
        } else {
            applyIpv6Configuration();
        }
        logger.traceReturn(THIS_CLASS, "reconfigure()");

    }

    private void applyIpv4Configuration() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "applyIpv4Configuration()");
        final IpParameters ip = IpParameters.instance(rbsConfigurationMao);
        final GenericMaoContext genericMaoContext = rbsConfigurationMao.getRbsConfigurationContext().getGenericMaoContext();

        // The current address and defaultRouter0 must be read before SetIpAddressOnIpHostLinkTp
        // overwrites them. The old router is needed to delete the old default route, and the old
        // address is needed for the access control list entry.
        final GetIpAddressAndDefaultRouter0Tp getIpAddressAndDefaultRouter0 = new GetIpAddressAndDefaultRouter0Tp(genericMaoContext);
        TransactionHandler.run(getIpAddressAndDefaultRouter0);

        TransactionHandler.run(new ReleaseDhcpIfTp(genericMaoContext));
        TransactionHandler.run(new SetIpAddressOnIpHostLinkTp(genericMaoContext, ip.getIpAddress(), ip.getSubnetMask(), ip.getDefaultRouter()));
        TransactionHandler.run(new SetVlanOnIpInterfaceMoTp(genericMaoContext, ip.getVlanId()));
        // This is the only step run through runWithLoop instead of run, so the route deletion can
        // be attempted more than once.
        TransactionHandler.runWithLoop(new DeleteDefaultStaticRouteTp(genericMaoContext, getIpAddressAndDefaultRouter0.getDefaultRouter0()));
        TransactionHandler.run(new AddStaticRouteTp(rbsConfigurationMao, genericMaoContext, "0.0.0.0", "0.0.0.0", ip.getDefaultRouter(), 16, false));
        TransactionHandler.run(new AddOrModifySshSmrsEntryInAccessControlListTp(rbsConfigurationMao, genericMaoContext, getIpAddressAndDefaultRouter0.getIpAddress()));
        // DNS server and default domain come from IpParameters and are set only after the new
        // address and routing are in place.
        TransactionHandler.run(new ConfigureIpMoTp(genericMaoContext, ip.getDnsServerAddress(), ip.getDefaultDomainName(), 0));
        TransactionHandler.run(new SetNodeInterfaceNameTp(rbsConfigurationMao, genericMaoContext, "1", null, true));
        logger.traceReturn(THIS_CLASS, "applyIpv4Configuration()");
    }

    private void applyIpv6Configuration() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "applyIpv6Configuration()");
        final IpParameters ip = IpParameters.instance(rbsConfigurationMao);
        final GenericMaoContext genericMaoContext = rbsConfigurationMao.getRbsConfigurationContext().getGenericMaoContext();
        // The existing IP configuration is cleared first. The IPv6 MOs are then created one after
        // another before the host link gets its address and prefix length.
        TransactionHandler.run(new CleanIpConfigurationTp(genericMaoContext, true));
        TransactionHandler.run(new CreateIpv6MoTp(genericMaoContext));
        TransactionHandler.run(new CreateIpv6InterfaceMoTp(genericMaoContext));
        TransactionHandler.run(new CreateIpHostLinkMoIpv6Tp(genericMaoContext, ip.getIpAddress(), ip.getNetworkPrefixLength()));
        TransactionHandler.run(new SetVlanOnIpv6InterfaceMoTp(genericMaoContext, ip.getVlanId()));
        // The IPv6 default route uses destination "::" with prefix "0" through the configured
        // default router.
        TransactionHandler.run(new AddStaticRouteTp(rbsConfigurationMao, genericMaoContext, "::", "0", ip.getDefaultRouter(), 16, false));
        TransactionHandler.run(new ConfigureIpMoTp(genericMaoContext, ip.getDnsServerAddress(), ip.getDefaultDomainName(), 0));
        // The same call as in the IPv4 sequence, except that the last argument is false.
        TransactionHandler.run(new SetNodeInterfaceNameTp(rbsConfigurationMao, genericMaoContext, "1", null, false));
        logger.traceReturn(THIS_CLASS, "applyIpv6Configuration()");
    }
}

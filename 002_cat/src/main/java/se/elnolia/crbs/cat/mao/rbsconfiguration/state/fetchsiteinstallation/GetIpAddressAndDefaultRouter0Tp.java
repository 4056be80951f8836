/*
 * Reads the node's current host address and the interface's defaultRouter0 through the MO
 * repository and holds them for the caller. execute looks up the IpHostLink MO at a fixed
 * distinguished name, follows its IpInterface reference and stores both values. The getters return
 * null until execute has completed. Both handlers turn any failure into
 * RbsConfigurationFailedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state.fetchsiteinstallation;

import se.elnolia.cello.ipoam.IpHostLinkMo;
import se.elnolia.cello.iptransport.IpInterfaceMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

public class GetIpAddressAndDefaultRouter0Tp implements TransactionPackage {

    private static final Class THIS_CLASS = GetIpAddressAndDefaultRouter0Tp.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final GenericMaoContext genericMaoContext;

    private String ipAddress;

    private String defaultRouter0;

    public GetIpAddressAndDefaultRouter0Tp(final GenericMaoContext genericMaoContextIn) {
        this.genericMaoContext = genericMaoContextIn;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getDefaultRouter0() {
        return defaultRouter0;
    }

    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "execute()");
        // A missing MO or a null interface reference is raised as MoNotFoundException before
        // either field is assigned.
        final IpHostLinkMo ipHostLink = (IpHostLinkMo) genericMaoContext.getMoRepositoryWrapper().lookup("ManagedElement=1,IpOam=1,Ip=1,IpHostLink=1");
        if (ipHostLink == null) {
            throw new MoNotFoundException("No IpHostLink MO found, ManagedElement=1,IpOam=1,Ip=1,IpHostLink=1");
        }
        final IpInterfaceMo ipInterface = (IpInterfaceMo) ipHostLink.getIpInterfaceMoRef(coordinator);
        if (ipInterface == null) {
            throw new MoNotFoundException("Null ipInterfaceMoRef on " + ipHostLink.getLocalDistinguishedName());
        }

        // Both values are read through the same coordinator as the reference lookup, so they
        // belong to one transaction.
        ipAddress = ipHostLink.getIpAddress(coordinator);
        defaultRouter0 = ipInterface.getDefaultRouter0(coordinator);
        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * The two handlers wrap the cause with different slogans, so the failure shows whether the
     * transaction or the MO read failed.
     */
    @Override
    public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {
        throw new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception", exception);
    }

    @Override
    public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {
        throw new RbsConfigurationFailedException("MO action failed", "Failed to get defaultRouter0 on Mo IpInterface", exception);
    }

}

/*
 * Assigns an IP address, network prefix length and default router to the IpHostLink MO through the
 * MO's assignIpAddress action, inside the coordinator's transaction. execute first converts the
 * subnet mask to a prefix length, then looks up the MO at a fixed LDN and invokes the action. It
 * then logs the action and its arguments to the configuration report and reads back the address
 * for tracing. The handlers wrap execution and transaction failures in
 * RbsConfigurationFailedException with distinct messages.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import java.io.IOException;

import se.elnolia.cello.ipoam.IpHostLinkMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationIpHelperImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class SetIpAddressOnIpHostLinkTp implements TransactionPackage {

    private static final Class THIS_CLASS = SetIpAddressOnIpHostLinkTp.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Fills the three trailing address parameters of the action that this package has no values
     * for.
     */
    private static final String ZERO_IP = "0.0.0.0";

    private final MoRepositoryWrapper aMoRepository;
    private final String ipAddress;
    private final String defaultRouter0;
    private final String subnetmask;

    /**
     * @param aGenericMaoContext
     * @param ipAddressIn
     * @param subnetmaskIn
     * @param defaultRouter0In
     */
    public SetIpAddressOnIpHostLinkTp(final GenericMaoContext aGenericMaoContext, final String ipAddressIn,
            final String subnetmaskIn, final String defaultRouter0In) {
        this.aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();
        this.ipAddress = ipAddressIn;
        this.subnetmask = subnetmaskIn;
        this.defaultRouter0 = defaultRouter0In;
    }

    @Override
    public void execute(final Coordinator coordinatorIn) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "execute()");
        Integer networkPrefixLength;
        try {
            networkPrefixLength = RbsConfigurationIpHelperImpl.calculateNetworkPrefixLength(subnetmask);
        } catch (IOException ioe) {
            throw new RbsConfigurationFailedException("IpInterface", "Fault in calculating networkPrefixLength", ioe);
        }
        IpHostLinkMo ipHostlink = (IpHostLinkMo) aMoRepository
                .lookup("ManagedElement=1,IpOam=1,Ip=1,IpHostLink=1");
        // Turns a missing MO into MoNotFoundException instead of a NullPointerException at the
        // action call.
        if (ipHostlink == null) {
            throw new MoNotFoundException("Correct IpInterface MO was not found!");
        }
        /* Log the attributes that effect action */
        logger.traceDebug(THIS_CLASS, " ipAddresss:" + ipAddress + " networkPrefixLength:" + networkPrefixLength
                + " defaultRouter0:" + defaultRouter0);
        // Arguments are passed in this order: address, prefix length, default router, then three
        // ZERO_IP values.
        ipHostlink.actionAssignIpAddress(ipAddress, networkPrefixLength, defaultRouter0,
                ZERO_IP, ZERO_IP, ZERO_IP, coordinatorIn);

        // The prefix length is logged through toString, so the report shows it as text, for
        // example "24".
        ConfigurationReportLoggerFactory.getLogger().logAction("IpHostLink", "assignIpAdress",
                new String[] { "ipAddress", "networkPrefixLength", "defaultRouter0" },
                new String[] { ipAddress, networkPrefixLength.toString(), defaultRouter0 });
        // The value is read back only for the trace and is not compared with ipAddress, so a
        // mismatch does not fail the package.
        String aNewAddress = ipHostlink.getIpAddress(coordinatorIn);
        logger.traceGeneral(THIS_CLASS, " IPHostLink Mo ="
                + "ManagedElement=1,IpOam=1,Ip=1,IpHostLink=1" + " :anewAddress" + aNewAddress);
        logger.traceReturn(THIS_CLASS, "execute()");

    }

    @Override
    public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {
        throw new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception", exception);
    }

    @Override
    public void handleExecutionException(final Exception exceptionIn) throws RbsConfigurationFailedException {
        // Covers failures of the lookup, the action or the read-back, keeping the cause attached.
        throw new RbsConfigurationFailedException("MO action failed", "Failed to set ipAddress on Mo IpHostLink", exceptionIn);
    }

}

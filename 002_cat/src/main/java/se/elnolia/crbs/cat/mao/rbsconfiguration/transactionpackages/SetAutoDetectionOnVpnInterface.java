/*
 * Writes the preferred IP version into the auto-detection setting of VpnInterface=1 within one
 * transaction. The value is fixed at construction and written without checks or comparison.
 * Execution and transaction failures are both rethrown as RbsConfigurationFailedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.ipsec.VpnInterfaceMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class SetAutoDetectionOnVpnInterface implements TransactionPackage {

    private static final Class THIS_CLASS = SetAutoDetectionOnVpnInterface.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final MoRepositoryWrapper aMoRepository;
    /**
     * Passed unchanged to setAutoDetectIpVersion; no range is checked here.
     */
    private final int preferredIpVersion;

    /**
     * Construct the transaction package needed to set the Auto detection on vpn interface.
     * @param aGenericMaoContextIn A reference to the MoRepository.
     * @param preferredIpVersionIn Preferred ip version to use.
     */
    public SetAutoDetectionOnVpnInterface(final GenericMaoContext aGenericMaoContextIn, int preferredIpVersionIn) {
        aMoRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
        preferredIpVersion = preferredIpVersionIn;
    }

    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "execute");

        VpnInterfaceMo vpnInterfaceMo = (VpnInterfaceMo) aMoRepository
                .lookup("ManagedElement=1,IpSystem=1,VpnInterface=1");
        // Written unconditionally, even when the MO already holds the same value.
        vpnInterfaceMo.setAutoDetectIpVersion(preferredIpVersion, coordinator);

        logger.traceReturn(THIS_CLASS, "execute");
    }

    /**
     * Failure is rethrown with the original exception as its cause.
     */
    @Override
    public void handleExecutionException(final Exception exception)
            throws RbsConfigurationFailedException {
        throw new RbsConfigurationFailedException("MO set failed",
                "Unable to set vendor credentials on IpSec MO.", exception);
    }

    /**
     * A transaction failure is rethrown in the same way, with a fixed message.
     */
    @Override
    public void handleTransactionException(final Exception exception)
            throws RbsConfigurationFailedException {
        throw new RbsConfigurationFailedException("Transaction exception",
                "Caught a transaction exception", exception);
    }
}

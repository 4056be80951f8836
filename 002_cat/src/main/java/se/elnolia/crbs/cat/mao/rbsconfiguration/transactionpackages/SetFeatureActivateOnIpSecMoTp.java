/*
 * Writes a caller-supplied feature state to the IpSec MO at a fixed LDN inside the coordinator's
 * transaction. The constructor only captures the repository and the state, and execute performs
 * the single lookup and set. Both handlers rethrow the cause as RbsConfigurationFailedException,
 * so callers see one exception type whether the set or the transaction fails. Unlike the other
 * packages, nothing is written to the configuration report.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.ipsec.IpSecMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class SetFeatureActivateOnIpSecMoTp implements TransactionPackage {

    private static final Class THIS_CLASS = SetFeatureActivateOnIpSecMoTp.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS
            .getName());

    private final MoRepositoryWrapper aMoRepository;
    /**
     * Passed to setFeatureState unchanged. Its permitted values are defined by IpSecMo and are not
     * checked here.
     */
    private final int featureState;

    /**
     * Constructor
     * 
     * @param aGenericMaoContextIn
     */
    public SetFeatureActivateOnIpSecMoTp(final int featureStateIn, final GenericMaoContext aGenericMaoContextIn) {

        this.aMoRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
        this.featureState = featureStateIn;

    }

    /**
     * @throws MoAccessException
     */
    @Override
    public void execute(final Coordinator coordinatorIn) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "execute");
        // The IpSec MO is found by a fixed LDN rather than by a caller-supplied one.
        IpSecMo ipSec = (IpSecMo) aMoRepository.lookup("ManagedElement=1,IpSystem=1,IpSec=1");

        ipSec.setFeatureState(featureState, coordinatorIn);
        logger.traceReturn(THIS_CLASS, "execute");
    }

    /**
     * Handles an exception that occurred in execute.
     * 
     * @param exceptionIn
     *            The exception that should be handled.
     */
    @Override
    public void handleExecutionException(final Exception exceptionIn) throws RbsConfigurationFailedException {

        // Wraps any failure from the lookup or set, keeping the original exception as the cause.
        throw new RbsConfigurationFailedException("MO set failed",
                "Unable to activate feature on IpSec MO.", exceptionIn);
    }

    /**
     * Handles a transaction exception.
     * 
     * @param exception
     *            The exception that should be handled.
     * 
     */
    @Override
    public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {
        throw new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception", exception);
    }

}

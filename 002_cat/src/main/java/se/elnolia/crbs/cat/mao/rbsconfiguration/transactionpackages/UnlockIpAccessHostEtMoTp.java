/*
 * Unlocks the IpAccessHostEt MO at ManagedElement=1,IpSystem=1,IpAccessHostEt=1 as one
 * TransactionPackage step. execute looks up this fixed MO, sets its administrativeState to
 * unlocked through the given Coordinator and then records the change in the configuration report.
 * Each of the two handlers turns execution and transaction failures into
 * RbsConfigurationFailedException, with the original exception as its cause.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * {@link TransactionPackage} to unlock IpAccessHostEt MO
 * 
 */
public class UnlockIpAccessHostEtMoTp implements TransactionPackage {

    private static final Class THIS_CLASS = UnlockIpAccessHostEtMoTp.class;

    private final static AbstractLogger logger = LoggingService.getLogger(UnlockIpAccessHostEtMoTp.THIS_CLASS
        .getName());
    /**
     * Taken from the context at construction and used by every execute call on this instance.
     */
    private final MoRepositoryWrapper aMoRepository;

    public UnlockIpAccessHostEtMoTp(final GenericMaoContext aGenericMaoContext) {
        aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();
    }

    @Override
    public void execute(final Coordinator aCoordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "execute()");

        final ManagedObject ipAccessHostEtMo = aMoRepository
                .lookup("ManagedElement=1,IpSystem=1,IpAccessHostEt=1");
        // A null lookup result becomes MoNotFoundException, so setAttribute is never called on a
        // missing MO.
        if (ipAccessHostEtMo == null) {
            throw new MoNotFoundException("IpAcessHostEt MO was not found!");
        }

        // Passing the Coordinator ties this write to the caller's transaction.
        ipAccessHostEtMo.setAttribute("administrativeState",
                RbsConfigurationDefinitions.ADMINISTRATIVE_STATE_UNLOCKED, aCoordinator);

        // Logged only after the write succeeds, using the literal "UNLOCKED".
        ConfigurationReportLoggerFactory.getLogger().logAttribute(ipAccessHostEtMo.getRelativeDistinguishedName(),
                "administrativeState",
                "UNLOCKED");

        // Skipped when any step above throws.
        logger.traceReturn(THIS_CLASS, "execute()");
    }

    @Override
    public void handleExecutionException(final Exception aExecutionException)
            throws RbsConfigurationFailedException {
        // Always throws, wrapping the cause; callers get no normal return from this handler.
        throw new RbsConfigurationFailedException("MO activation failed",
                "Unable to unlock IpAcessHostEt MO.", aExecutionException);
    }

    @Override
    public void handleTransactionException(final Exception aTransactionException)
            throws RbsConfigurationFailedException {
        // Same pattern for transaction failures, with a generic message.
        throw new RbsConfigurationFailedException("Transaction exception",
                "Caught a transaction exception", aTransactionException);
    }
}

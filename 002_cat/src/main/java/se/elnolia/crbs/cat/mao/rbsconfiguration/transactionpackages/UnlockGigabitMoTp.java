/*
 * Unlocks one fixed GigaBitEthernet MO, found under ExchangeTerminalIp=1, as a single
 * TransactionPackage step. The constructor takes the MO repository wrapper from the context.
 * execute looks up the MO, sets its administrativeState to unlocked through the caller's
 * Coordinator and then records the change in the configuration report. Each of the two handlers
 * turns a failure into an RbsConfigurationFailedException that keeps the original exception as its
 * cause.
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

public class UnlockGigabitMoTp implements TransactionPackage {

    /**
     * Names the logger and is passed to the trace enter and return calls.
     */
    private static final Class THIS_CLASS = UnlockGigabitMoTp.class;

    private final static AbstractLogger logger = LoggingService.getLogger(UnlockGigabitMoTp.THIS_CLASS
        .getName());
    /**
     * Taken once in the constructor and reused by every execute call; the distinguished names are
     * fixed, so each call acts on the same MO.
     */
    private final MoRepositoryWrapper aMoRepository;

    public UnlockGigabitMoTp(final GenericMaoContext aGenericMaoContext) {
        aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();
    }

    @Override
    public void execute(final Coordinator aCoordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "execute()");

        // The ExchangeTerminalIp MO is looked up first; the result is not used.
        final String ethernetContextString = "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1";
        aMoRepository.lookup(ethernetContextString);

        final String distinguishedName = "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1";
        final ManagedObject gigabitMo = aMoRepository.lookup(distinguishedName);
        // A missing MO becomes MoNotFoundException here rather than a NullPointerException at
        // setAttribute.
        if (gigabitMo == null) {
            throw new MoNotFoundException("GigabitEthernet MO was not found!");
        }

        // The Coordinator is passed along, so the write belongs to the caller's transaction.
        gigabitMo.setAttribute("administrativeState",
                RbsConfigurationDefinitions.ADMINISTRATIVE_STATE_UNLOCKED, aCoordinator);

        // Runs only after setAttribute returns, so a failed write leaves no report entry; the
        // logged value is the literal "UNLOCKED", not the constant.
        ConfigurationReportLoggerFactory.getLogger().logAttribute(gigabitMo.getRelativeDistinguishedName(),
                "administrativeState",
                "UNLOCKED");

        // Not reached when an exception is thrown above, so a failed call has no matching return
        // trace.
        logger.traceReturn(THIS_CLASS, "execute()");
    }

    @Override
    public void handleExecutionException(final Exception aExecutionException)
            throws RbsConfigurationFailedException {
        // Always rethrows; nothing is retried here, and the cause is kept for the caller.
        throw new RbsConfigurationFailedException("MO activation failed",
                "Unable to unlock GigaBitEthernet MO.", aExecutionException);
    }

    @Override
    public void handleTransactionException(final Exception aTransactionException)
            throws RbsConfigurationFailedException {
        // Handles transaction failures the same way, with its own summary text.
        throw new RbsConfigurationFailedException("Transaction exception",
                "Caught a transaction exception", aTransactionException);
    }
}

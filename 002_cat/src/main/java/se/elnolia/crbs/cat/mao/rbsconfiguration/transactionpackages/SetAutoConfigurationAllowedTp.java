/*
 * Brings the autoConfigurationAllowed attribute of ManagedElementData=1 to the value given at
 * construction. execute reads the current value in the transaction and writes only on a mismatch.
 * Both handlers rethrow the failure wrapped in RbsConfigurationFailedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.managedelement.ManagedElementDataMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class SetAutoConfigurationAllowedTp implements TransactionPackage {

    private static final Class THIS_CLASS = SetAutoConfigurationAllowedTp.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final MoRepositoryWrapper aMoRepository;

    /**
     * Set only in the constructor and read only by execute.
     */
    private boolean autoConfigurationAllowed;

    public SetAutoConfigurationAllowedTp(final GenericMaoContext aGenericMaoContextIn,
            final boolean inAutoConfigurationAllowed) {
        aMoRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
        autoConfigurationAllowed = inAutoConfigurationAllowed;
    }

    /**
     * Example: requested false with current true writes false; requested true with current true
     * makes no write.
     */
    public void execute(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "execute()");

        // Set autoConfigurationAllowed
        // Get the managed element data mo
        ManagedElementDataMo managedElementData = (ManagedElementDataMo) aMoRepository
                .lookup("ManagedElement=1,ManagedElementData=1");

        boolean autoConfigurationAllowedCurrentValue = managedElementData
                .getAutoConfigurationAllowed(coordinator);

        // If there is a mismatch, update its value
        if (autoConfigurationAllowed != autoConfigurationAllowedCurrentValue) {
            managedElementData.setAutoConfigurationAllowed(
                    autoConfigurationAllowed, coordinator);
        }

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * The original exception is kept as the cause of the thrown one.
     */
    public void handleExecutionException(final Exception exception)
            throws RbsConfigurationFailedException {

        throw new RbsConfigurationFailedException("MO set failed",
                "Unable to set autoConfigurationAllowed attributes on ManagedElementData MO.",
                exception);

    }

    /**
     * Any transaction failure becomes an RbsConfigurationFailedException carrying the original as
     * cause.
     */
    public void handleTransactionException(final Exception exception)
            throws RbsConfigurationFailedException {

        throw new RbsConfigurationFailedException("Transaction exception",
                "Caught a transaction exception", exception);
    }
}

package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * UnlockHptsiTp used as part of the site basic
 * configuration. It's used to unlock the sync ref.
 * 
 */
public class UnlockHptsiTp implements TransactionPackage {
	/**
	 * Iterates over all HptsiSyncRef MOs, so zero, one or many instances may be unlocked.
	 */
	private final MoRepositoryWrapper moRepository;
	/**
	 * Name of the attribute set to unlocked. The caller chooses it, so it must be valid for
	 * HptsiSyncRef.
	 */
	private final String attr;
	
	/**
	 * Creates a new UnlockHptsiTp
	 * 
	 * @param inMoRepository
	 *            the MO reference to the MO model repository.
	 * @param attribute
	 *            to be used when unlocking.
	 */
	public UnlockHptsiTp(
			final MoRepositoryWrapper inMoRepository, 
			final String attribute) {
		moRepository = inMoRepository;
		attr = attribute;
	}
      	    
        /**
         * Unlocks the instances of HptsiSyncRef
         * 
         * @throws MoAccessException
         */
	@Override
	public void execute(final Coordinator coordinator) throws MoAccessException {
		// A null iterator is treated the same as an empty result. With no HptsiSyncRef MOs
		// present, execute does nothing and does not fail.
		final MoIterator iter = this.moRepository.lookupType("HptsiSyncRef");
		while (iter != null && iter.hasMoreElements()) {
			final ManagedObject foundMo = iter.nextMo();
			// Each write joins the same coordinator, so all instances are committed or lost
			// together.
			foundMo.setAttribute(this.attr, RbsConfigurationDefinitions.ADMINISTRATIVE_STATE_UNLOCKED, coordinator);
			
			// Unlike the fixed-DN packages, the report uses the same constant and attribute that
			// were written.
			ConfigurationReportLoggerFactory.getLogger().logAttribute(
					foundMo.getRelativeDistinguishedName(),
					this.attr,
					RbsConfigurationDefinitions.ADMINISTRATIVE_STATE_UNLOCKED);
		}
	}

	/**
	 * Handle exception
	 * 
	 * @param executionException
	 *            the thrown exception.
	 * 
	 * @throws RbsConfigurationFailedException
	 */
	@Override
	public void handleExecutionException(final Exception executionException)
			throws RbsConfigurationFailedException {
		// Execution and transaction failures are reported identically, so the message does not
		// tell the two cases apart.
		throw new RbsConfigurationFailedException(
				"Site Basic fault", "Unable to unlock hptsi",
				executionException);
	}

	/**
	 * Handle transaction exception
	 * 
	 * @param transactionException
	 *            the thrown exception.
	 * 
	 * @throws RbsConfigurationFailedException
	 */
	@Override
	public void handleTransactionException(final Exception transactionException)
			throws RbsConfigurationFailedException {
		throw new RbsConfigurationFailedException(
				"Site Basic fault", "Unable to unlock hptsi",
				transactionException);
	}
}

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
 * UnlockPacketFrequencyTp used as part of the site basic
 * configuration. It's used to unlock the PacketFrequencySyncRef MOs.
 * 
 */
public class UnlockPacketFrequencyTp implements TransactionPackage {
	/**
	 * Unlocks every PacketFrequencySyncRef MO present. This is a no-op when there are none.
	 */
	private final MoRepositoryWrapper moRepository;
	/**
	 * Attribute written with the unlocked value. It is supplied by the caller and is not checked
	 * here.
	 */
	private final String attr;
	
	/**
	 * Creates a new UnlockPacketFrequencyTp
	 * 
	 * @param inMoRepository
	 *            the MO reference to the MO model repository.
	 * @param attribute
	 *            to be used when unlocking
	 */
	public UnlockPacketFrequencyTp(
			final MoRepositoryWrapper inMoRepository, 
			final String attribute) {
		moRepository = inMoRepository;
		attr = attribute;
	}
      	    
        /**
         * Unlocks the instances of PacketFrequencySyncRef
         * 
         * @throws MoAccessException
         */
	@Override
	public void execute(final Coordinator coordinator) throws MoAccessException {
		// A null iterator from lookupType is handled like an empty one, so a node without these
		// MOs passes silently.
		final MoIterator iter = this.moRepository.lookupType("PacketFrequencySyncRef");
		while (iter != null && iter.hasMoreElements()) {
			final ManagedObject foundMo = iter.nextMo();
			// All writes share one coordinator. If a later instance fails, earlier writes in the
			// loop are still part of the same transaction outcome.
			foundMo.setAttribute(this.attr, RbsConfigurationDefinitions.ADMINISTRATIVE_STATE_UNLOCKED, coordinator);
			
			// Logged per MO immediately after its write is queued. This happens before commit, so
			// the report may list MOs whose transaction later fails.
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
		// Execution and transaction failures produce the same message. Only the wrapped cause
		// distinguishes them.
		throw new RbsConfigurationFailedException(
				"Site Basic fault", "Unable to unlock packet frequency sync",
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
				"Site Basic fault", "Unable to unlock packet frequency sync",
				transactionException);
	}
}

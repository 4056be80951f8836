/*
 * Sets one caller-named boolean attribute to false on every TimingUnit object the repository
 * returns, inside the caller's transaction, and writes one report entry for each change. Unlike
 * the other packages it receives the repository wrapper directly and does no trace logging. Both
 * handler messages refer to disabling gpsOut so that TuSyncRef instances can be created.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class DisableTuOutTp implements TransactionPackage {

	private final MoRepositoryWrapper	moRepository;
	/**
	 * Name of the attribute to clear; whatever name the caller passes is written with
	 * Boolean.FALSE.
	 */
	private final String				attr;

	public DisableTuOutTp(final MoRepositoryWrapper inMoRepository, final String attribute) {

		this.moRepository = inMoRepository;
		this.attr = attribute;
	}

	/*
	 * @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#execute(se.elnolia.cello.transaction.Coordinator)
	 */
	@Override
	public void execute(final Coordinator coordinator) throws MoAccessException {

		final MoIterator timingUnits = moRepository.lookupType("TimingUnit");
		// A null iterator or zero TimingUnit instances means the loop does nothing, and execute
		// returns normally with no report entries.
		while (timingUnits != null && timingUnits.hasMoreElements()) {
			final ManagedObject timingUnit = timingUnits.nextMo();
			// If a set fails, the loop stops there: earlier units have already been set within the
			// transaction, and later ones are left unchanged.
			timingUnit.setAttribute(this.attr, Boolean.FALSE, coordinator);
			// The report uses the relative distinguished name and is written only after that
			// unit's set succeeded.
			ConfigurationReportLoggerFactory.getLogger().logAttribute(timingUnit.getRelativeDistinguishedName(), this.attr, Boolean.FALSE);
		}
	}

	/*
	 * @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#handleExecutionException(java.lang.Exception)
	 */
	@Override
	public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {

		// Always throws, wrapping the original exception.
		throw new RbsConfigurationFailedException("Site Basic fault", "Unable to disable 'gpsOut' on TimingUnit, which is needed to create TuSyncRef instances.",
				exception);
	}

	/*
	 * @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#handleTransactionException(java.lang.Exception)
	 */
	@Override
	public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {

		throw new RbsConfigurationFailedException("Site Basic fault", "Unable to disable 'gpsOut' on TimingUnit, which is needed to create TuSyncRef instances.",
				exception);
	}
}

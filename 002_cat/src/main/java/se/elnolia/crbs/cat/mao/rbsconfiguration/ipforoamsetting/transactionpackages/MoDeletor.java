/*
 * Deletes one MO, named by its LDN, inside a transaction. execute looks the MO up through the IP
 * OAM configuration service singleton and deletes it with the given coordinator. Each exception
 * handler logs a reason naming the LDN. It then rethrows the failure as an
 * RbsConfigurationFailedException that keeps the original exception as its cause, with a slogan
 * that says whether execution or the transaction failed.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.transactionpackages;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationService;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationServiceImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Transaction package for deleting MOs.
 * 
 */
public class MoDeletor implements TransactionPackage {

	/**
	 * The LDN of the MO to delete.
	 */
	private final String ldn;

	/**
	 * This class for logging purposes.
	 */
	private static final Class THIS_CLASS = MoDeletor.class;

	/**
	 * The logger for this class.
	 */
	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	/**
	 * Constructor with the minimally needed data.
	 * 
	 * @param inLdn
	 *            The LDN of the MO to be deleted.
	 */
	public MoDeletor(final String inLdn) {
		this.ldn = inLdn;
	}

	@Override
	public void execute(final Coordinator coordinator)
			throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "execute()");

		// The MO is looked up only when execute runs, so the LDN must name an existing MO at that
		// time, not when the package is built.
		final IpOamConfigurationService ipOamConfigurationService = IpOamConfigurationServiceImpl
				.getInstance();
		final ManagedObject mo = ipOamConfigurationService.getMo(ldn);

		logger.info(THIS_CLASS, "Deleting the MO " + ldn);
		// The delete is issued with the coordinator passed to execute, which ties it to that
		// coordinator's transaction.
		mo.delete(coordinator);

		logger.traceReturn(THIS_CLASS, "execute()");
	}

	@Override
	public void handleExecutionException(final Exception exception)
			throws RbsConfigurationFailedException {
		final String reason = "Caught an execution exception while deleting the MO "
				+ ldn;
		logger.traceError(THIS_CLASS, reason);
		throw new RbsConfigurationFailedException(
				"Execution exception in MoDeletor.", reason, exception);
	}

	@Override
	public void handleTransactionException(final Exception exception)
			throws RbsConfigurationFailedException {
		final String reason = "Caught a transaction exception while deleting the MO "
				+ ldn;
		logger.traceError(THIS_CLASS, reason);
		throw new RbsConfigurationFailedException(
				"Transaction exception in MoDeletor.", reason, exception);

	}

}

package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactoryImpl;

/**
 * Static helpers only; the constructor is private so the class is never instantiated.
 */
public class TransactionHandler {
	private static final Class THIS_CLASS = TransactionHandler.class;
	private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private TransactionHandler() {

	}

	/**
	 * Executes a TransactionPackage, waits for commit and manages a callback on
	 * a failed commit.
	 *
	 * @param aTransactionPackage
	 *            The transaction package to execute.
	 * @throws RbsConfigurationFailedException
	 */
	public static void run(final TransactionPackage aTransactionPackage) throws RbsConfigurationFailedException {

		// Every run creates a fresh transaction from this factory, so no transaction state carries
		// over between calls.
		TransactionFactory transFact = TransactionServicesFactoryImpl.getInstance().getCppTransactionFactory();;
		try {
			Control control = transFact.create(0);
			try {
				aTransactionPackage.execute(control.getCoordinator());

				// self commit the changes the changes
				try {
					// A rolled back commit is not rolled back again here; only an inactive
					// transaction gets an explicit rollback before the handler is called.
					control.getTerminator().commit();
				} catch (InactiveTransactionException ex) {
					// try to roll back
					control.getTerminator().rollback();
					// handle the exception...
					aTransactionPackage.handleTransactionException(ex);
				} catch (TransactionRolledBackException ex) {
					aTransactionPackage.handleTransactionException(ex);
				}

			} catch (MoAccessException ex) {
				// try to roll back
				control.getTerminator().rollback();
				// handle the exception...
				aTransactionPackage.handleExecutionException(ex);
			}
		} catch (TransactionRolledBackException ex) {
			// These outer catches also cover rollback calls in the inner handlers, so a failed
			// rollback still reaches handleTransactionException.
			aTransactionPackage.handleTransactionException(ex);
		} catch (InactiveTransactionException ex) {
			aTransactionPackage.handleTransactionException(ex);
		}

	}

	/**
	 * Executes a TransactionPackage and waits for commit, if the commit fails
	 * the execute, commit and handle will be tried again as long as the
	 * LoopableTransactionPackage wants to loop.
	 *
	 * @param aTransactionPackage
	 *            The transaction package to execute.
	 * @throws RbsConfigurationFailedException
	 */
	public static void runWithLoop(final LoopableTransactionPackage aTransactionPackage)
			throws RbsConfigurationFailedException {
		// Counts earlier failed attempts; the first call to loop receives 0.
		int tries = 0;
		boolean loop = true;
		TransactionFactory transFact = TransactionServicesFactoryImpl.getInstance().getCppTransactionFactory();

		while (loop) {
			try {
				// A new transaction is made on each pass, so a retry never reuses a rolled back or
				// inactive one.
				Control control = transFact.create(0);
				boolean executed = false;
				try {
					aTransactionPackage.execute(control.getCoordinator());
					executed = true;

					// self commit the changes the changes
					try {
						control.getTerminator().commit();
						// Only a successful commit leaves the loop without consulting loop().
						return;
					} catch (InactiveTransactionException ex) {
						// try to roll back
						control.getTerminator().rollback();
						// handle the exception...
						aTransactionPackage.handleTransactionException(ex);
					} catch (TransactionRolledBackException ex) {
						aTransactionPackage.handleTransactionException(ex);
					}

				} catch (Exception ex) {
					// A failure of execute goes to handleExecutionException; what
					// handleTransactionException throws after a failed commit ends the loop.
					if (executed && ex instanceof RbsConfigurationFailedException) {
						throw (RbsConfigurationFailedException) ex;
					}
					// try to roll back
					control.getTerminator().rollback();
					// handle the exception...
					aTransactionPackage.handleExecutionException(ex);
				}
			} catch (TransactionRolledBackException ex) {
				aTransactionPackage.handleTransactionException(ex);
			} catch (InactiveTransactionException ex) {
				aTransactionPackage.handleTransactionException(ex);
			}
			// Reached after any failed pass; a handler that throws ends the loop early, because
			// the exception propagates past this call.
			loop = aTransactionPackage.loop(tries);
			tries++;
		}

	}

	/**
	 * Executes the {@link #runWithLoop(LoopableTransactionPackage)} method without the possibility of any
	 * RbsConfigurationFailedException.
	 *
	 * @param aTransactionPackage
	 *            The transaction package to execute.
	 * @return true if no exception is thrown, false otherwise
	 */
	public static boolean runWithLoopWithoutException(final LoopableTransactionPackage aTransactionPackage) {
		// False means a handler or loop threw RbsConfigurationFailedException; the exception is
		// logged and not rethrown.
		boolean result = false;
		try {
			runWithLoop(aTransactionPackage);
			result = true;
		} catch (RbsConfigurationFailedException e) {
			logger.traceDebug(THIS_CLASS, "Unexepected RbsConfigurationFailedException exception. "+e);
		}
		return result;
	}
}

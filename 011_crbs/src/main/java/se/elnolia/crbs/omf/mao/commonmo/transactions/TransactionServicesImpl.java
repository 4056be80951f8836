/*
 * Creates MaoTransaction objects from a platform TransactionFactory and wraps each resulting
 * Control in a CppTransaction. It either starts a new transaction with a timeout or looks up an
 * existing one by the coordinator's transaction ID.
 */
package se.elnolia.crbs.omf.mao.commonmo.transactions;

import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;

class TransactionServicesImpl implements TransactionServices {

	/**
	 * Timeout in seconds used by the no-argument createTransaction.
	 */
	private static final int MAO_DEFAULT_TX_TIMEOUT = 59;

	private final TransactionFactory myTransactionFactory;

	public TransactionServicesImpl(TransactionFactory aTransactionFactory) {
		myTransactionFactory = aTransactionFactory;
	}

	public MaoTransaction createTransaction() throws CouldNotCreateTransactionException {
		return createTransaction(MAO_DEFAULT_TX_TIMEOUT);
	}

	public MaoTransaction createTransaction(int timeout) throws CouldNotCreateTransactionException {
		Control controlObject = null;
		try {
			// A rollback reported at creation is rethrown as CouldNotCreateTransactionException,
			// with the timeout in the message and the cause chained.
			controlObject = myTransactionFactory.create(timeout);
		} catch (TransactionRolledBackException trbx) {
			throw new CouldNotCreateTransactionException(
					"Failed to create production MaoTransaction with timeout "+timeout,
					trbx);
		}
		return new CppTransaction(controlObject);
	}
	
	public MaoTransaction wrapExistingTransaction(Coordinator cppCoordinator) {
		Control controlObject = myTransactionFactory.get(cppCoordinator.getTransactionID());
		return new CppTransaction(controlObject);
	}
}

package se.elnolia.crbs.omf.mao.commonmo.transactions;

import se.elnolia.cello.transaction.Coordinator;

/**
 * Entry point for creating new transactions or wrapping one already running.
 */
public interface TransactionServices {

	/**
	 * @return new MaoTransaction with the standard/default timeout for the wrapped Control Object.
	 * @throws CouldNotCreateTransactionException
	 */
	public MaoTransaction createTransaction() throws CouldNotCreateTransactionException;

	/**
	 * @param timeout The transaction timeout (seconds)
	 * @return new MaoTransaction with the specified timeout for the wrapped Control Object.
	 * @throws CouldNotCreateTransactionException
	 */
	public MaoTransaction createTransaction(int timeout) throws CouldNotCreateTransactionException;

	/**
	 * @param cppCoordinator CPP Coordinator object to be wrapped
	 * @return CPP Control object wrapper
	 */
	public MaoTransaction wrapExistingTransaction(Coordinator cppCoordinator);
}

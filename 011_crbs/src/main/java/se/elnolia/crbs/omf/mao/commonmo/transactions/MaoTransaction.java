package se.elnolia.crbs.omf.mao.commonmo.transactions;

/**
 * Transaction handle used by this package; each operation throws when the current state does not
 * permit it.
 */
public interface MaoTransaction {

	/**
	 * Commits the transaction
	 * 
	 * @throws IllegalTransactionStateException If the transaction cannot be committed
	 */
	public void commit() throws IllegalTransactionStateException;

	/**
	 * Returns the Transaction state
	 * 
	 * @return The current state of the transaction
	 */
	public TransactionState getState();
	
	/**
	 * Rolls back the Transaction
	 * 
	 * @throws IllegalTransactionStateException If the transaction cannot be rolled back
	 */
	public void rollback() throws IllegalTransactionStateException;

	/**
	 * Marks the MaoTransaction to be rolled back
	 * 
	 * @throws IllegalTransactionStateException If the transaction cannot be marked rollback-only
	 */
	public void setRollbackOnly() throws IllegalTransactionStateException;
}

package se.elnolia.crbs.omf.mao.commonmo.transactions;

import se.elnolia.cello.transaction.Resource;

/**
 * Factory to returns an instance of a class that manages transactions this provides a way of
 * retrieving current transaction, enlist a resource to transaction and mark a transaction as
 * RollBackOnly.
 * 
 */
public interface TransactionManagerFactory {

		/**
		 * Creates an instance of a TransactionManager.
		 * 
		 * @param resource - the MAO component that implements the Resource interface.
		 * @param resourceName - The MAO component name (MOC+Feature area).
		 * @return instance of a TransactionManager.
		 */
		public TransactionManager createTransactionManager(Resource resource, String resourceName);

}

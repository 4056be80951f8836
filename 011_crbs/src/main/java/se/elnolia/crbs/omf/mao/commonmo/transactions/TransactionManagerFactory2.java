package se.elnolia.crbs.omf.mao.commonmo.transactions;

import se.elnolia.cello.transaction.Resource2;

/**
 * Factory to returns an instance of a class that manages transactions this provides a way of
 * retrieving current transaction, enlist a resource to transaction and mark a transaction as
 * RollBackOnly.
 * 
 */
public interface TransactionManagerFactory2 extends TransactionManagerFactory {

		/**
		 * Creates an instance of a TransactionManager.
		 * 
		 * @param resource2 - the MAO component that implements the Resource2 interface.
		 * @param resourceName - The MAO component name (MOC+Feature area).
		 * @return instance of a TransactionManager.
		 */
		public TransactionManager createTransactionManager(Resource2 resource2, String resourceName);

}

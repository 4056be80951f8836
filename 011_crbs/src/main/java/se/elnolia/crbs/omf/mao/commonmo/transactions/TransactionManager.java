package se.elnolia.crbs.omf.mao.commonmo.transactions;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;

/**
 * Per-resource helper that enlists one resource in a coordinator and marks transactions
 * rollback-only.
 */
public interface TransactionManager {

		/**
		 * Enlists the resource to the given transaction if not previously performed
		 * 
		 * 
		 * @param coordinator The object representation of the transaction.
		 * @throws MoAccessException If the resource cannot be enlisted.
		 */
		public void registerAndCheckResource(Coordinator coordinator) throws MoAccessException;

		/**
		 * Queries the current transaction
		 * 
		 * @return the coordinator the resource was last registered in, or null
		 */
		public Coordinator getCoordinator();

		/**
		 * Marks the transaction as rollbackOnly.
		 * 
		 * @throws ProcessingFailureException If the transaction cannot be rolled back
		 */

		public void markRollBackOnly(Coordinator coordinator) throws ProcessingFailureException;
}

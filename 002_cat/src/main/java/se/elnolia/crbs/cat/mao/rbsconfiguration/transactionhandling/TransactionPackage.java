package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;

/**
 * One unit of MO changes that TransactionHandler runs inside a transaction. execute must do its
 * work through the given coordinator so that commit or rollback covers it.
 */
public interface TransactionPackage {

	/**
	 * Method called from the TransactionHandler
	 * {@link TransactionHandler#run(TransactionPackage)} method.
	 *
	 * @param inCoordinator
	 * @throws MoAccessException
	 * @throws InactiveTransactionException
	 */
	void execute(Coordinator inCoordinator) throws MoAccessException, InactiveTransactionException;

	/**
	 * Method called from the TransactionHandler
	 * {@link TransactionHandler#run(TransactionPackage)} or
	 * {@link TransactionHandler#runWithLoop(LoopableTransactionPackage)}
	 * method.<br/>
	 * <br/>
	 * May or may not be allowed to throw an RbsConfigurationFailedException
	 * depending on how this handler will be called.
	 *
	 * @param inException
	 * @throws RbsConfigurationFailedException
	 */
	void handleExecutionException(Exception inException) throws RbsConfigurationFailedException;

	/**
	 * Method called from the TransactionHandler
	 * {@link TransactionHandler#run(TransactionPackage)} or
	 * {@link TransactionHandler#runWithLoop(LoopableTransactionPackage)}
	 * method.<br/>
	 * <br/>
	 * May or may not be allowed to throw an RbsConfigurationFailedException
	 * depending on how this handler will be called.
	 *
	 * @param inException
	 * @throws RbsConfigurationFailedException
	 */
	void handleTransactionException(Exception inException) throws RbsConfigurationFailedException;

}

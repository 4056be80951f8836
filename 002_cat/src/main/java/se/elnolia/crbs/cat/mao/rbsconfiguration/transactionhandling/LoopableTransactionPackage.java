package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;

/**
 * A package that can be retried: the handler keeps running execute and commit until the commit
 * succeeds or loop returns false.
 */
public interface LoopableTransactionPackage extends TransactionPackage {

	/**
	 * Method called from TransactionHandler after
	 * {@link se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler#runWithLoop}
	 * has executed and handled the packet once without a successful commit.
	 * 
	 * @param noOfLoops
	 *            The number of times the execute, commit and handle has been
	 *            tried earlier for the current TransactionPackage
	 * @return true if the loop method want to loop again or false if it wants
	 *         to exit the loop and return to the caller of the
	 *         TransactionHandler
	 * @throws RbsConfigurationFailedException
	 */
	boolean loop(int noOfLoops) throws RbsConfigurationFailedException;
}

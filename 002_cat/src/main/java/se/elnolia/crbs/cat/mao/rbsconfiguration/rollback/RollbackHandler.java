package se.elnolia.crbs.cat.mao.rbsconfiguration.rollback;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * This class features the rollback handling, mediating between the peripheral
 * classes and the rest of the MOM.
 */
public class RollbackHandler {
	/** Variable holding the RollbackStack interface for the main application. */
	private RollbackStack			rollbackStack			= null;
	/** Variable holding the MoRepositoryWrapper interface for the main application. */
	private final MoRepositoryWrapper	moRepositoryWrapper;
	
	/** Variable holding this class. */
	private static final Class					THIS_CLASS	= RollbackHandler.class;
	/** The logger for this class. */
	private static final AbstractLogger	logger		= LoggingService.getLogger(THIS_CLASS.getName());
	
	/**
	 * Constructs this RollbackHandler class.
	 */
	public RollbackHandler(final RbsConfigurationMao inRbsConfigurationMao, final MoRepositoryWrapper inMoRepositoryWrapper) {
		// The stack is the process-wide singleton, so the handler arguments only matter for the
		// first caller; later handlers share the stack built by the first one.
		rollbackStack = RollbackStackImpl.getInstance(inRbsConfigurationMao, inMoRepositoryWrapper);
		moRepositoryWrapper = inMoRepositoryWrapper;
	}
	
	/**
	 * Perform the rollback by popping the rollback stack and generating the
	 * appropriate rollback commands.
	 * 
	 * @throws RbsConfigurationFailedException
	 */
	public void doRollback() throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "doRollback()");
		
		// An empty stack is only traced, not reported as a failure; callers see a normal return.
		if (rollbackStack.isEmpty()) {
			logger.traceError(THIS_CLASS, "The rollback stack is empty and the rollback could not be performed.");
		} else {
			// Each pass runs one transaction that pops and reverses exactly one item, so one
			// failing item does not undo the items already reversed in earlier passes. The loop
			// ends only when the stack empties; an item whose popped state is restored on abort
			// would be retried without end if its failure did not propagate out of run.
			while (rollbackStack.isEmpty() != true) {
				TransactionHandler.run(new RollbackTp());
			} // while
		} // else
		

		
		logger.traceReturn(THIS_CLASS, "doRollback()");
	} // doRollback()
	
	
	/**
	 * Sets the RollbackStack to use.
	 *  
	 * @param inRollbackStack The RollbackStack to use.
	 */
	protected void setRollbackStack(RollbackStack inRollbackStack){
		// Replaces the stack used by this handler only; the singleton held by RollbackStackImpl is
		// left as it is.
		this.rollbackStack = inRollbackStack;
		
	}
	// *****************************************************************************
	// ---------------- Private inner classes
	// *****************************************************************************
	/** The transactionpackage for the rollback action */
	private class RollbackTp implements TransactionPackage {
		/**
		 * @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#execute(se.elnolia.cello.transaction.Coordinator)
		 * @param coordinator The coordinator
		 * @throws MoAccessException 
		 */
		@Override
		public void execute(final Coordinator coordinator) throws MoAccessException {
			boolean itemResult = true;
			// Popping with this coordinator registers a resource created with push-at-commit
			// false, so the item is put back on the stack if this transaction rolls back, and
			// dropped for good once it commits.
			final AbstractRollbackStackItem item = rollbackStack.popNextRollbackItem(coordinator);			
			// The item is assumed non-null here because doRollback only runs this package while
			// the stack is not empty.
			itemResult = item.doRollback(moRepositoryWrapper, coordinator);
			if (!itemResult) {
				// Throwing from execute makes the transaction abort, which makes the resource push
				// the popped item back onto the stack.
				throw new RbsConfigurationFailedException("Rollback failed!", "Could not rollback rollback item: " + item.getItemInfo());
			}
		} // execute
		
		
		/**
		 * @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#handleExecutionException(java.lang.Exception)
		 * @param exception The exception
		 */
		@Override
		public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {
			throw  new RbsConfigurationFailedException("Rollback", "Unable to perform rollback", exception);
		}
		
		
		/**
		 * @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#handleTransactionException(java.lang.Exception)
		 * @param exception The exception
		 */
		@Override
		public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {
			throw  new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception", exception);
		}
	} // RollbackTp
	
} // RollbackHandler

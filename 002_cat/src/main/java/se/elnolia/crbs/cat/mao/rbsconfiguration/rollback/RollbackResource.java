package se.elnolia.crbs.cat.mao.rbsconfiguration.rollback;

import java.util.Enumeration;
import java.util.Stack;

import se.elnolia.cello.transaction.Resource;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Class holding the needed commit and rollback actions that are used
 * in the transactional environment.
 */
public class RollbackResource extends Stack implements Resource {
	/** The rollback stack. */
	private final RollbackStackImpl	rollbackStack;
	/** The transaction id. */
	private final int			transactionId;
	/** This is true if rollback stack item should be pushed back to the rollback stack at commit, else false. */
	private final boolean	pushRollbackStackItem;
	
	/** Variable holding this class. */
	private static final Class				THIS_CLASS	= RollbackResource.class;
	/** The logger for this class. */
	private static final AbstractLogger	logger		= LoggingService.getLogger(THIS_CLASS.getName());
	
	/**
	 * Constructs this RollbackResource.
	 * 
	 * @param inRollbackStack The rollback stack.
	 * @param inTransactionId The transaction id.
	 * @param inPushRollbackStackItem True if the items should be pushed to the rollback stack at commit.
	 */
	public RollbackResource(final RollbackStackImpl inRollbackStack, final int inTransactionId, final boolean inPushRollbackStackItem) {
		rollbackStack = inRollbackStack;
		transactionId = inTransactionId;
		pushRollbackStackItem = inPushRollbackStackItem;
	} // RollbackResource
	
	
	/**
	 * @see se.elnolia.cello.transaction.Resource#commit()
	 */
	@Override
	public void commit() {
		logger.traceEnter(THIS_CLASS, "commit()");
		
		// Only resources created by the push methods carry new items; a resource created while
		// popping holds items that are already gone from the stack and must stay gone after a
		// commit.
		if (pushRollbackStackItem) {
			final Enumeration enumeration = elements();
			while (enumeration.hasMoreElements()) {
				// Elements are enumerated from the bottom up, so items keep their recorded order
				// and the last recorded action ends up on top, to be reversed first.
				rollbackStack.pushRollbackStackItem((AbstractRollbackStackItem)enumeration.nextElement());
			}// while
		} // if
		
		// Persisting happens after the items are pushed so the stored XML contains them; it also
		// drops this transaction from the resource map.
		rollbackStack.commit(transactionId);
		clear();
		
		logger.traceReturn(THIS_CLASS, "commit()");
	} // commit
	
	
	/**
	 * @see se.elnolia.cello.transaction.Resource#prepare()
	 * @return TRUE
	 */
	@Override
	public boolean prepare() {
		// Nothing can fail at prepare time; all work is done in commit or rollback.
		return true;
	} // prepare
	
	
	/**
	 * @see se.elnolia.cello.transaction.Resource#rollback()
	 */
	@Override
	public void rollback() {
		// Only popped items are returned on abort; items recorded by an aborted transaction are
		// discarded, since their actions never took effect. Popping restores them in reverse order
		// of removal, so the stack regains its earlier order.
		if (!pushRollbackStackItem) {
			while (!isEmpty()) {
				rollbackStack.pushRollbackStackItem((AbstractRollbackStackItem)pop());
			} // while
		} // if
		
		// The resource is not removed from the transaction map here, unlike in commit.
		clear();
	} // rollback
	

}

/*
 * Wraps a transaction Control so callers can commit, roll back or mark rollback-only through
 * MaoTransaction, while a local state field records the outcome. Each operation first checks that
 * state. It then asks the Control for its Terminator or Coordinator and maps platform exceptions
 * to IllegalTransactionStateException, which carries the state at the time of failure. State
 * starts ACTIVE and moves to COMMITTED or ROLLED_BACK only after the platform call returns or
 * reports a rollback.
 */
package se.elnolia.crbs.omf.mao.commonmo.transactions;

import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.Terminator;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

class CppTransaction implements MaoTransaction {
	private static final TransactionState INITIAL_STATE = TransactionState.ACTIVE;

	private static final Class THIS_CLASS = CppTransaction.class;
	private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private TransactionState state = INITIAL_STATE;
	private final Control cppControl;
	
	/**
	 * Constructor
	 * 
	 * @param aCppControlObject ControlObject
	 */
	CppTransaction(Control aCppControlObject) {
		cppControl = aCppControlObject;
	}

	public void commit() throws IllegalTransactionStateException {
		logger.traceEnter(THIS_CLASS, "commit()");
		// Only an ACTIVE transaction may commit, so ROLLBACK_ONLY, COMMITTED or ROLLED_BACK fail
		// here before the platform is touched.
		if (state != TransactionState.ACTIVE) {
			// Problem, cant commit a non-active transaction
			throw new IllegalTransactionStateException(state,
					"Cannot commit transaction "+this.toString());
		}
		Terminator terminator = cppControl.getTerminator();

		try {
			terminator.commit();
			// Assigned only after the terminator returns, so a failed commit never records
			// COMMITTED.
			state = TransactionState.COMMITTED;
		} catch (InactiveTransactionException itx) {
			// we are not supposed to commit a rollbackonly transaction
			throw new IllegalTransactionStateException(state, itx);
		} catch (TransactionRolledBackException trbx) {
			// The platform rolled the work back instead of committing, so ROLLED_BACK is recorded
			// before the exception reports it; an inactive transaction leaves state unchanged.
			state = TransactionState.ROLLED_BACK;
			throw new IllegalTransactionStateException(state, trbx);
		}
		logger.traceReturn(THIS_CLASS, "commit()");
	}
	
	public Coordinator getCoordinator() {
		return cppControl.getCoordinator();
	}
	
	public TransactionState getState() {
		return state;
	}

	public void rollback() throws IllegalTransactionStateException {
		logger.traceEnter(THIS_CLASS, "rollback()");
		// Rollback is allowed from ACTIVE or ROLLBACK_ONLY, so a second rollback after ROLLED_BACK
		// fails here.
		if (state != TransactionState.ACTIVE && state != TransactionState.ROLLBACK_ONLY) {
			// Problem, cant rollback a non-active transaction
			throw new IllegalTransactionStateException(state, 
					"Cannot rollback transaction "+this.toString());
		}
		Terminator terminator = cppControl.getTerminator();

		try {
			terminator.rollback();
			state = TransactionState.ROLLED_BACK;
		} catch (InactiveTransactionException itx) {
			// the transaction is no longer active
			throw new IllegalTransactionStateException(state, itx);
		}
		logger.traceReturn(THIS_CLASS, "rollback()");
	}

	public void setRollbackOnly() throws IllegalTransactionStateException {
		logger.traceEnter(THIS_CLASS, "setRollbackOnly()");
		if (state != TransactionState.ACTIVE && state != TransactionState.ROLLBACK_ONLY) {
			// Problem, cant setRBO a non-active transaction
			throw new IllegalTransactionStateException(state,
					"Cannot mark transaction rollback-only: "+this.toString());
		}
		
		try {
			// The mark is made on the coordinator of the wrapped Control; this method does not
			// assign the state field.
			getCoordinator().rollbackOnly();
		} catch (InactiveTransactionException itx) {
			// cannot setRBO a non-active transaction
			throw new IllegalTransactionStateException(state, itx);
		}
		logger.traceReturn(THIS_CLASS, "setRollbackOnly()");
	}
}

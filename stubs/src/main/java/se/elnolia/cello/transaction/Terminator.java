package se.elnolia.cello.transaction;

/*
 * Stand-in of the node platform: Terminator, ends a transaction.
 */
public interface Terminator {

    void commit() throws TransactionRolledBackException, InactiveTransactionException;

    void rollback() throws InactiveTransactionException;
}

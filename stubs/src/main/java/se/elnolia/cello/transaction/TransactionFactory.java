package se.elnolia.cello.transaction;

/*
 * Stand-in of the node platform: TransactionFactory, starts transactions and finds a running one
 * by its id.
 */
public interface TransactionFactory {

    Control create(int timeout) throws TransactionRolledBackException;

    Control get(int transactionId);
}

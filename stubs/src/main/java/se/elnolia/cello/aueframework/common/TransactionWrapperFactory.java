package se.elnolia.cello.aueframework.common;

/*
 * Stand-in of the node platform: TransactionWrapperFactory, with only what the load modules call.
 * Begins transactions for the upgrade LMs.
 */
public interface TransactionWrapperFactory {
    TransactionWrapper create() throws AueException;
}

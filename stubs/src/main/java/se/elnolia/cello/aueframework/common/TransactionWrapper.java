package se.elnolia.cello.aueframework.common;

import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: TransactionWrapper, with only what the load modules call.
 * One transaction of the node stand-in's transaction service.
 */
public interface TransactionWrapper {
    Coordinator getCoordinator();

    void commit() throws AueException;

    void rollback() throws AueException;
}

package se.elnolia.cello.aueframework.common;

/*
 * Stand-in of the node platform: AueContext, with only what the load modules call.
 * Named values that the upgrade LMs share during one upgrade, and the services the framework gives them.
 */
public interface AueContext {
    Object getAttribute(String name);

    void setAttribute(String name, Object value);

    Logger getLogger();

    TransactionWrapperFactory getTransactionWrapperFactory();
}

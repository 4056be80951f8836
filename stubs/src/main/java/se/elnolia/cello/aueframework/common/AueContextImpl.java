package se.elnolia.cello.aueframework.common;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in of the node platform: AueContextImpl, with only what the load modules call.
 * Holds the named values and the services that the context populators set.
 */
public class AueContextImpl implements AueContext {
    private final Map attributes = new HashMap();
    private Logger logger;
    private RealEnvironment environment;
    private TransactionWrapperFactory transactionWrapperFactory;
    private RealStringDatabase stringDatabase;

    public AueContextImpl() {
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public Logger getLogger() {
        return logger;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public void setEnvironment(RealEnvironment environment) {
        this.environment = environment;
    }

    public TransactionWrapperFactory getTransactionWrapperFactory() {
        return transactionWrapperFactory;
    }

    public void setTransactionWrapperFactory(TransactionWrapperFactory transactionWrapperFactory) {
        this.transactionWrapperFactory = transactionWrapperFactory;
    }

    public void setStringDatabase(RealStringDatabase stringDatabase) {
        this.stringDatabase = stringDatabase;
    }
}

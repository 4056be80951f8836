package se.elnolia.cello.aueframework.collector;

import se.elnolia.cello.aueframework.common.Logger;
import se.elnolia.cello.aueframework.common.RealEnvironment;
import se.elnolia.cello.aueframework.common.RealStringDatabase;
import se.elnolia.cello.aueframework.common.TransactionWrapperFactory;

/*
 * Stand-in of the node platform: WriteableCollectorContext, the collector context as its
 * populator fills it.
 */
public interface WriteableCollectorContext extends CollectorContext {

    void setCurrentTrigger(UpgradeTrigger trigger);

    void setLogger(Logger logger);

    void setEnvironment(RealEnvironment environment);

    void setTransactionWrapperFactory(TransactionWrapperFactory transactionWrapperFactory);

    void setStringDatabase(RealStringDatabase stringDatabase);

    void setMoAccessor(MoAccessor moAccessor);
}

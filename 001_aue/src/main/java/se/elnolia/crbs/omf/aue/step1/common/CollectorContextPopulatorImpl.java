/*
 * Fills a writable collector context with the logger, environment, transaction wrapper factory,
 * string database and MO accessor. The step 1 helper calls populateContext during a collector
 * mopplet's init, through the factory, before that context is handed to the mopplet's
 * getRbsDataCollector.
 */
package se.elnolia.crbs.omf.aue.step1.common;

import se.elnolia.cello.aueframework.collector.RealMoAccessor;
import se.elnolia.cello.aueframework.collector.WriteableCollectorContext;
import se.elnolia.cello.aueframework.common.RealEnvironment;
import se.elnolia.cello.aueframework.common.RealLogger;
import se.elnolia.cello.aueframework.common.RealStringDatabase;
import se.elnolia.cello.aueframework.common.TransactionWrapperFactoryImpl;
import se.elnolia.cello.transaction.TransactionServiceImpl;

/**
 * Fills the <code>WriteableCollectorContext</code> with data needed by the framework or data collector implementations.
 *
 */
public class CollectorContextPopulatorImpl implements CollectorContextPopulator {

    /* (non-Javadoc)
     * @see
     * se.elnolia.crbs.omf.aue.step1.common.CollectorContextPopulator#populateContext(se.elnolia.cello.aueframework.collector.WriteableCollectorContext)
     */
    @Override
    public void populateContext(final WriteableCollectorContext context) {

        context.setLogger(RealLogger.instance());
        context.setEnvironment(new RealEnvironment());
        // The transaction wrapper factory is built around the same context it is stored in, so it
        // shares whatever this context holds.
        context.setTransactionWrapperFactory(new TransactionWrapperFactoryImpl(TransactionServiceImpl.instance(), context));
        context.setStringDatabase(new RealStringDatabase());
        context.setMoAccessor(new RealMoAccessor());
    }
}

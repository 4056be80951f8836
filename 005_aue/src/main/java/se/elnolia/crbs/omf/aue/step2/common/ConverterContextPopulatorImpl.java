package se.elnolia.crbs.omf.aue.step2.common;

import se.elnolia.cello.aueframework.common.RealEnvironment;
import se.elnolia.cello.aueframework.common.RealLogger;
import se.elnolia.cello.aueframework.common.RealStringDatabase;
import se.elnolia.cello.aueframework.common.TransactionWrapperFactoryImpl;
import se.elnolia.cello.aueframework.converter.RealMoDataSource;
import se.elnolia.cello.aueframework.converter.ReferenceUtilitiesImpl;
import se.elnolia.cello.aueframework.converter.WriteableConverterContext;
import se.elnolia.cello.transaction.TransactionServiceImpl;

/**
 * Implementation of the populator for the RBS Converter Context. This is a
 * hardwired class detaching the ConverterContext from it's implementations.
 * 
 * By replacing this class in the ConverterContextPopulatorFactory a different setup
 * for the context can be created.
 */
public class ConverterContextPopulatorImpl implements ConverterContextPopulator {
  /**
   * The transaction wrapper factory is handed the context itself, so the logger and other services
   * set here are reachable through it.
   */
  public void populateContext(final WriteableConverterContext converterContext) {
    // The logger is a shared singleton, while the other services are new objects for each context.
    converterContext.setLogger(RealLogger.instance());
    converterContext.setEnvironment(new RealEnvironment());
    converterContext.setTransactionWrapperFactory(new TransactionWrapperFactoryImpl(TransactionServiceImpl.instance(), converterContext));
    converterContext.setMoDataSource(new RealMoDataSource());
    converterContext.setReferenceUtilities(new ReferenceUtilitiesImpl());
    converterContext.setStringDatabase(new RealStringDatabase());
  }
}

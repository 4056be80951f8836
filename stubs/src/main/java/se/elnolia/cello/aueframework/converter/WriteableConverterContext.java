package se.elnolia.cello.aueframework.converter;

import se.elnolia.cello.aueframework.common.Logger;
import se.elnolia.cello.aueframework.common.RealEnvironment;
import se.elnolia.cello.aueframework.common.RealStringDatabase;
import se.elnolia.cello.aueframework.common.TransactionWrapperFactory;

/*
 * Stand-in of the node platform: WriteableConverterContext, with only what the load modules call.
 * The converter context as the populators fill it.
 */
public interface WriteableConverterContext extends ConverterContext {
    void setLogger(Logger logger);

    void setEnvironment(RealEnvironment environment);

    void setTransactionWrapperFactory(TransactionWrapperFactory transactionWrapperFactory);

    void setMoDataSource(RealMoDataSource moDataSource);

    void setReferenceUtilities(ReferenceUtilitiesImpl referenceUtilities);

    void setStringDatabase(RealStringDatabase stringDatabase);
}

/*
 * Builds and hands out one MibHandler that writes MIM version data into the MIB. On the first call
 * to getMibHandler it creates a MimVersionReader from the stored finder, takes the transaction
 * factory from the transaction services singleton and a MibMgrWrapper from the injected factory,
 * and combines them into a MibHandlerImpl.
 */
package se.elnolia.crbs.omf.mao.commonmo.mib;

import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactoryImpl;

public class MibHandlerFactoryImpl implements MibHandlerFactory {
	
	private static final Class THIS_CLASS = MibHandlerFactory.class;
	private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	/**
	 * Static, so it is shared by every factory object: once set, later calls on any factory return
	 * this handler, and their own finder and wrapper factory are not used.
	 */
	private static MibHandler theInstance = null;
	private final MoMetaDataFinder aFinder;
	private final MibMgrWrapperFactory theMibMgrWrapperFactory;

	/**
	 * sets the finder
	 * @param aFinder - the metadata finder
	 * @param aMibMgrWrapperFactory
	 */
	public MibHandlerFactoryImpl(final MoMetaDataFinder aFinder, final MibMgrWrapperFactory aMibMgrWrapperFactory) {
		super();
		this.aFinder = aFinder;
		theMibMgrWrapperFactory = aMibMgrWrapperFactory;
	}

	/**
	 * get the MibHandler
	 * @return the MibHandler
	 */
	public MibHandler getMibHandler() {
		logger.traceEnter(THIS_CLASS, "getMibHandler");
		// we need a thread safe access to the handler
		synchronized (this) {
			if (theInstance == null) {
				MimVersionReader reader = new MimVersionReaderFactory(aFinder).getMimVersionReader();
				TransactionFactory transFactory = TransactionServicesFactoryImpl.getInstance().getCppTransactionFactory();
				final MibMgrWrapper mibMgrWrapper = theMibMgrWrapperFactory.getInstance();
				theInstance = new MibHandlerImpl(reader, transFactory, mibMgrWrapper);
			}
		}
		logger.traceReturn(THIS_CLASS, "getMibHandler");
		return theInstance;
	}

}

package se.elnolia.crbs.omf.mao.commonmo.transactions;

import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionServiceImpl;

public final class TransactionServicesFactoryImpl implements TransactionServicesFactory {
	/**
	 * Fields are not volatile, so the double-checked creation below relies on lazy checks without
	 * volatile ordering.
	 */
	private static TransactionServicesFactory instance = null;

	// Static use is legal as this is a singleton
	private static TransactionServices myService = null;
	private static TransactionFactory myCppTransService = null;

	public static TransactionServicesFactory getInstance() {
		if (instance == null) {
			synchronized (TransactionServicesFactoryImpl.class) {
				if (instance == null) {
					instance = new TransactionServicesFactoryImpl();
				}
			}
		}
		return instance;
	}

	/**
	 * @return The transaction factory for creating production transactions
	 */
	public TransactionFactory getCppTransactionFactory() {
		if (myCppTransService == null) {
			synchronized (TransactionServicesFactoryImpl.class) {
				if (myCppTransService == null) {
					// Created lazily from the platform service the first time it is asked for,
					// unless a setter filled it first.
					myCppTransService = TransactionServiceImpl.instance().getTransactionFactory();
				}
			}
		}
		return myCppTransService;
	}

	/**
	 * @return The global transaction service, with production timeout, used in runtime environment
	 */
	public TransactionServices getTransactionServices() {
		if (myService == null) {
			synchronized (TransactionServicesFactoryImpl.class) {
				if (myService == null) {
					// Binds to the factory present at first use; a later setCppTransactionFactory
					// does not reach the services already built.
					myService = new TransactionServicesImpl(getCppTransactionFactory());
				}
			}
		}
		return myService;
	}
	
	/**
	 * The cppTransactionFactory Setter.
	 * 
	 * @param aFactory
	 *            The TransactionFactory
	 */
	public void setCppTransactionFactory(TransactionFactory aFactory) {
		synchronized (TransactionServicesFactoryImpl.class) {
			// Setting null makes the next get call create the default again.
			myCppTransService = aFactory;
		}
	}

	/**
	 * Sets the global transaction service
	 * 
	 * @param aService
	 *            The Service
	 */
	public void setTransactionServices(TransactionServices aService) {
		synchronized (TransactionServicesFactoryImpl.class) {
			myService = aService;
		}
	}
	
	/**
	 * Constructor
	 */
	private TransactionServicesFactoryImpl() {
		// no impl.
	}
}

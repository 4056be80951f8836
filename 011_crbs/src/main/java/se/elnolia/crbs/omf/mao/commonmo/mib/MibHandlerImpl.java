/*
 * Writes the MIM version, type and release into the MIB as one transaction. The no-argument
 * setMimVersion passes the reader given at construction to the one-argument form. That form reads
 * the three strings, fetches the Mib through the MibMgrWrapper, sets each value under a single
 * coordinator and then commits.
 */
package se.elnolia.crbs.omf.mao.commonmo.mib;

import se.elnolia.cello.moframework.Mib;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class MibHandlerImpl implements MibHandler {
	
	private static final Class THIS_CLASS = MibHandlerImpl.class;

	private static AbstractLogger logger = LoggingService.getLogger();
	private final transient MimVersionReader mimVersionReader;
	private final transient TransactionFactory transactionFactory;
	private final transient MibMgrWrapper mibMgrWrapper;

	/**
	 * constructor
	 * @param aReader
	 * @param aTransFactory 
	 * @param aMibMgrWrapper 
	 */
	public MibHandlerImpl(final MimVersionReader aReader, final TransactionFactory aTransFactory, final MibMgrWrapper aMibMgrWrapper) {
		mimVersionReader = aReader;
		transactionFactory = aTransFactory;
		mibMgrWrapper = aMibMgrWrapper;
	}
	
	/**
	 * reads meta data and sets the version
	 */
	public void setMimVersion() {
		logger.traceEnter(THIS_CLASS, "setMimVersion");
		setMimVersion(mimVersionReader);
		logger.traceReturn(THIS_CLASS, "setMimVersion");
		
	}
	
	/**
	 * sets the version and type based on the MimVersionReader
	 * 
	 * @param inputMimVersionReader
	 */
	public void setMimVersion(final MimVersionReader inputMimVersionReader) {
		// All three values are read from the reader before any tracing or MIB access, so the entry
		// trace already shows them.
		final String currentMimVersion = inputMimVersionReader.getMimVersion();
		final String currentMimType = inputMimVersionReader.getMimType();
        final String currentMimRelease = inputMimVersionReader.getMimRelease();

		logger.traceEnter(THIS_CLASS, "setMimVersion(version[" + currentMimVersion + "], type[" + currentMimType + "], release["
				+ currentMimRelease + "])");

		 // Obtained outside the try block, so an exception from the wrapper is not caught by the
		 // handlers below.
		 Mib mib = mibMgrWrapper.getMib();

		 try {
			// The version, type and release writes below all share this transaction's coordinator,
			// and commit runs only if all three succeed.
			final Control transaction = transactionFactory.create(59);
			final Coordinator coordinator = transaction.getCoordinator();

			mib.setModelVersion(currentMimVersion, coordinator);
			logger.info(this.getClass(), "MIM version is set to " + currentMimVersion);

			mib.setModelType(currentMimType, coordinator);
			logger.info(this.getClass(), "MIM type is set to " + currentMimType);

			mib.setModelRelease(currentMimRelease, coordinator);
			logger.info(this.getClass(), "MIM release is set to " + currentMimRelease);

			transaction.getTerminator().commit();

		 } catch (TransactionRolledBackException transactionRolledBackException) {
			 // The three caught exceptions are only logged and not rethrown, so callers get a
			 // normal return whether or not the values reached the MIB. An exception from one
			 // write skips the writes after it and the commit.
			 logger.traceError(this.getClass(), "Failed to create or commit the transaction: " + transactionRolledBackException);
		 } catch (MoAccessException moAccessException) {
			 logger.traceError(this.getClass(), "Failed to set version or type of the MIM: " + moAccessException);
		 } catch (InactiveTransactionException inactiveTransactionException) {
			 logger.traceError(this.getClass(), "Transaction not active: " + inactiveTransactionException);
		 } finally {
			 logger.traceReturn(THIS_CLASS, "setMimVersion()");
		 }
	}
	
}

package se.elnolia.crbs.cat.common.attributehandling;

import java.util.HashMap;
import java.util.Map;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Represents a factory that handles the different AttributeValueHandler
 * instances that exists. The factory has a map of all currently active
 * transactions identified by their transaction ID.
 */
public class AttributeValueHandlerFactory {

	/**
	 * The class of this class.
	 */
	private static final Class THIS_CLASS = AttributeValueHandlerFactory.class;

	/**
	 * Our logger.
	 */
	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	/**
	 * Maps Integer transaction ID to its handler, including COMMIT_TXID for the commit cache.
	 * Guarded by lock, except in clearCache.
	 */
	private static Map txidToAttributeValueHandlerMap = new HashMap();

	/**
	 * The lock is reentrant: handleCommit calls getAttributeValueHandler and handleRollBack while
	 * holding it.
	 */
	private static Object lock = new Object();

	/**
	 * The one and only instance of this class.
	 */
	private static AttributeValueHandlerFactory theOne = null;

	/**
	 * Private constructor that makes this a singleton class.
	 */
	private AttributeValueHandlerFactory() {

	}

	/**
	 * Get the only instance of this class
	 * 
	 * @return The singleton instance of the attribute value handler.
	 */
	public static AttributeValueHandlerFactory getInstance() {
		synchronized (lock) {
			if (theOne == null) {
				theOne = new AttributeValueHandlerFactory();
			}
			return theOne;
		}
	}

	/**
	 * Get the attribute value handler corresponding to the transaction ID
	 * 
	 * @param coordinator
	 *            The Coordinator to fetch the ValueHandler for.
	 * 
	 * @return The attribute value handler for the specified transaction.
	 */
	public static AttributeValueHandler getAttributeValueHandler(
			Coordinator coordinator) {
		// Creation and registration happen under one lock, so two callers with the same ID get the
		// same handler.
		synchronized (lock) {
			logger.traceEnter(THIS_CLASS, new StringBuffer().append(
					"getAttributeValueHandler(txid = ").append(
					coordinator.getTransactionID()).append(")").toString());
			final Integer txidIndex = new Integer(coordinator
					.getTransactionID());
			AttributeValueHandler valueHandler = null;
			final boolean valueHandlerExist = txidToAttributeValueHandlerMap
					.containsKey(txidIndex);
			if (valueHandlerExist) { // Reuse ValueHandler
				valueHandler = (AttributeValueHandler) txidToAttributeValueHandlerMap
						.get(txidIndex);
			} else { // Create a new one
				valueHandler = new AttributeValueHandler(coordinator);
				txidToAttributeValueHandlerMap.put(txidIndex, valueHandler);
			}
			logger.traceDebug(THIS_CLASS, new StringBuffer().append(
					"ValueHandler exist [").append(valueHandlerExist).append(
					"]. ").append("Number of ValueHandlers in system [").append(
					txidToAttributeValueHandlerMap.size()).append("]")
					.toString());
			logger.traceReturn(THIS_CLASS, "getAttributeValueHandler()");
			return valueHandler;
		}
	}

	/**
	 * Handle the attribute value handler when the transaction coordinator has
	 * executed a rollback.
	 * 
	 * @param coordinator
	 *            The coordinator sending notification of the rollback.
	 */
	public static void handleRollBack(Coordinator coordinator) {
		synchronized (lock) {
			logger.traceEnter(THIS_CLASS, new StringBuffer().append(
					"handleRollBack(txid = ").append(
					coordinator.getTransactionID()).append(")").toString());

			final Integer txidIndex = new Integer(coordinator
					.getTransactionID());
			// Drops the transaction cache; removing an unknown ID has no effect.
			txidToAttributeValueHandlerMap.remove(txidIndex);

			logger.traceDebug(THIS_CLASS, new StringBuffer().append(
					"Remove ValueHandler for transaction [").append(
					coordinator.getTransactionID()).append("]. ").append(
					"Number of ValueHandlers in system [").append(
					txidToAttributeValueHandlerMap.size()).append("]")
					.toString());

			logger.traceReturn(THIS_CLASS, new StringBuffer().append(
					"handleRollBack(txid = ").append(
					coordinator.getTransactionID()).append(")").toString());
		}
	}

	/**
	 * Handle the attribute value handler when the transaction coordinator has
	 * executed a commit.
	 * 
	 * @param coordinator
	 *            The coordinator sending notification of the commit.
	 */
	public static void handleCommit(Coordinator coordinator) {
		synchronized (lock) {
			logger.traceEnter(THIS_CLASS, new StringBuffer().append(
					"handleCommit(txid = ").append(
					coordinator.getTransactionID()).append(")").toString());

			// Creates the commit handler on the first commit if it does not exist yet.
			AttributeValueHandler commitValueHandler = AttributeValueHandlerFactory
					.getAttributeValueHandler(new AttrCoordinatorImpl(
							AttributeValueHandler.COMMIT_TXID));
			// If the transaction never stored values, this creates an empty handler, and the
			// removal below discards it again.
			AttributeValueHandler currentValueHandler = AttributeValueHandlerFactory
					.getAttributeValueHandler(coordinator);

			// Merging must come before the removal below, or the transaction values would be lost.
			commitValueHandler
					.copyAttributeValueHandler(currentValueHandler); // Commit

			handleRollBack(coordinator); // Then clear transaction cache
			logger.traceReturn(THIS_CLASS, new StringBuffer().append(
					"handleCommit(txid = ").append(
					coordinator.getTransactionID()).append(")").toString());
		}
	}

	/**
	 * Clear the attribute value handler cache.
	 */
	public static void clearCache() {
		// Runs without lock, and also discards the commit cache held under COMMIT_TXID.
		txidToAttributeValueHandlerMap.clear();
	}
}

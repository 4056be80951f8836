package se.elnolia.crbs.cat.common.attributehandling;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Represent an attribute value handler for a specific transaction (identified
 * by the Transaction Coordinator instance).
 * 
 * The data is accessed by MO LDN.
 */
public class AttributeValueHandler {

	/**
	 * The class of this class.
	 */
	private static final Class THIS_CLASS = AttributeValueHandler.class;

	/**
	 * Our logger.
	 */
	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	/**
	 * Transaction ID reserved for the shared commit cache. Lookups in any other transaction fall
	 * back to the handler registered under this ID.
	 */
	public static final int COMMIT_TXID = 0;

	/**
	 * A map with maps of attribute values belonging to a specified LDN. The Key
	 * string in the map is the LDN of the MoSpecification and the map contains
	 * the values of the attributes.
	 */
	private final Map ldnToAttributeMap = new HashMap();

	/**
	 * Static, so one monitor guards every handler instance, and copyAttributeValueHandler can read
	 * another handler's map while holding it.
	 */
	private static final Object lock = new Object();

	/**
	 * Only its transaction ID is read here, to decide whether a miss falls back to the commit
	 * cache.
	 */
	private final Coordinator myTx;

	/**
	 * Should only be called by the AttributeValueHandlerFactory.
	 * 
	 * @param coordinator
	 */
	public AttributeValueHandler(Coordinator coordinator) {
		// The factory keys handlers by this coordinator's transaction ID, so one handler exists
		// per ID.
		myTx = coordinator;
	}

	/**
	 * Add attribute (column) to the row with unique attribute name. If the row
	 * with LDN doesn't exist it's added to the table.
	 * 
	 * @param ldn
	 *            The distinguished name of the row to handle.
	 * @param attributeName
	 *            The attribute (column) name that should have value.
	 * @param value
	 *            The value the attribute should have.
	 */
	public void setValue(String ldn, String attributeName, Object value) {
		logger.traceEnter(THIS_CLASS, new StringBuffer().append("setValue(ldn=")
				.append(ldn).append(", value=").append(value).toString());
		// getMoData may insert a new row, so the lookup and the put must happen under the same
		// lock.
		synchronized (lock) {
			Map moData = getMoData(ldn);
			moData.put(attributeName, value);
		}
		logger.traceReturn(THIS_CLASS, "setValue()");
	}

	/**
	 * Remove the Mo from the Mo Holder.
	 * 
	 * @param ldn
	 *            The distinguished name of the Mo to handle.
	 */
	public void removeMoFromHolder(String ldn) {
		logger.traceEnter(THIS_CLASS, new StringBuffer().append(
				"removeMoFromHolder(ldn = ").append(ldn).append(")").toString());
		synchronized (lock) {
			// Removing an LDN that is not present has no effect.
			ldnToAttributeMap.remove(ldn);
		}
		logger.traceReturn(THIS_CLASS, "removeMoFromHolder()");
	}

	/**
	 * Get the value of the specified attribute of the specified Mo. If the
	 * value is not found in this transaction, the commit cache is read.
	 * 
	 * @param mo
	 *            The Mo that contains the attribute to fetch.
	 * @param attributeName
	 *            The attribute name to fetch value for.
	 * @return The value of the attribute.
	 * @throws NoSuchAttributeException
	 * @throws MoAccessException
	 */
	public Object getAttributeValue(ManagedObject mo, String attributeName)
			throws NoSuchAttributeException, MoAccessException {
		logger.traceEnter(THIS_CLASS, new StringBuffer().append(
				"getAttributeValue(mo = ").append(mo.getLocalDistinguishedName())
				.append(", attributeName = ").append(attributeName).append(")")
				.toString());
		Object returnValue = null;
		// Even a read calls getMoData, which leaves an empty row for an unknown LDN.
		synchronized (lock) {
			Map moData = getMoData(mo.getLocalDistinguishedName());
			returnValue = moData.get(attributeName);
		}
		// A null value means either unset or explicitly set to null; both fall through to the
		// commit cache. The commit handler itself never recurses, because its ID is COMMIT_TXID.
		if ((returnValue == null) && (myTx.getTransactionID() != COMMIT_TXID)) {
			logger.traceDebug(THIS_CLASS, new StringBuffer().append(
					"Could not find attribute in transaction cache (txid=")
					.append(myTx)
					.append("), will read from commit cache").toString());

			// The factory lock is taken here after this lock has been released, so the two locks
			// are never held in that order.
			AttributeValueHandler commitValueHandler = AttributeValueHandlerFactory
					.getAttributeValueHandler(new AttrCoordinatorImpl(
							COMMIT_TXID));
			returnValue = commitValueHandler.getAttributeValue(mo,
					attributeName);
		}
		logger.traceReturn(THIS_CLASS, new StringBuffer().append(
				"getAttributeValue(value = ").append(returnValue).append(")")
				.toString());
		return returnValue;
	}

	/**
	 * Get the Map for the LDN specified with the specified LDN of the Mo.
	 * 
	 * @param ldn
	 *            The LDN of the Mo to fetch the map for.
	 * @return The map matching the LDN provided.
	 */
	private Map getMoData(String ldn) {
		// The caller must hold lock; a missing LDN gets an empty map stored and returned.
		Map returnValue = null;
		if (ldnToAttributeMap.containsKey(ldn)) {
			returnValue = (Map) ldnToAttributeMap.get(ldn);
		} else {
			returnValue = new HashMap();
			ldnToAttributeMap.put(ldn, returnValue);
		}
		return returnValue;
	}

	/**
	 * Copy transaction values from the specified attribute value handler into
	 * "this" attribute value handler.
	 * 
	 * @param valueHandlerToReadFrom
	 *            The attribute value handler to copy values from into "this"
	 *            value handler.
	 */
	public void copyAttributeValueHandler(
			AttributeValueHandler valueHandlerToReadFrom) {
		// Shared rows are merged attribute by attribute, and source values overwrite ours. LDNs
		// only in the source get the source's map object itself, not a copy.
		synchronized (lock) {
			Iterator ldns = valueHandlerToReadFrom.ldnToAttributeMap.keySet()
					.iterator();
			while (ldns.hasNext()) {
				String ldn = (String) ldns.next();

				if (ldnToAttributeMap.containsKey(ldn)) { // Both have same
															// LDN(!)
					Map map = (HashMap) ldnToAttributeMap.get(ldn);
					Map mapToReadFrom = (HashMap) valueHandlerToReadFrom.ldnToAttributeMap
							.get(ldn);
					map.putAll(mapToReadFrom);
				} else {
					ldnToAttributeMap.put(ldn,
							valueHandlerToReadFrom.ldnToAttributeMap.get(ldn));
				}
			}
		}
	}
}

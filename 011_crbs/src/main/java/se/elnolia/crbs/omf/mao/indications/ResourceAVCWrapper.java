/*
 * Collects attribute value changes for one managed object within one transaction and sends them in
 * one pushAvc call when the transaction commits. getInstance looks up a static map keyed by the
 * object's local distinguished name and the transaction id. If no entry exists, it creates a new
 * wrapper that adds itself to the map and registers with the coordinator, so repeated calls in one
 * transaction share a wrapper. storeAttribute appends name/value pairs. commit pushes them through
 * the notification sender and drops the map entry; rollback only drops the entry, which discards
 * the stored values. prepare always votes yes.
 */
package se.elnolia.crbs.omf.mao.indications;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.Resource;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.indications.wrappers.NotificationSenderWrapperFactory;

/**
 * This class manages the resource in a transaction.
 * 
 */
public class ResourceAVCWrapper implements Resource {

	private static final Class THIS_CLASS = ResourceAVCWrapper.class;

	private static AbstractLogger logger = LoggingService.getLogger(ResourceAVCWrapper.class.getName());

	private static Map resourceAVCWrapperHashMap = Collections.synchronizedMap(new HashMap());

	private final ManagedObject mo;
	private final String key;
	private final List attrNames = new ArrayList();
	private final List attrValues = new ArrayList();
	private final Object mutexInstance = new Object();

	/**
	 * Resource AVC Wrapper.
	 * 
	 * @param inMo
	 * @param inCoordinator
	 */
	private ResourceAVCWrapper(final ManagedObject inMo, final Coordinator inCoordinator) {
		mo = inMo;
		// For example, a local distinguished name "ManagedElement=1" in transaction 7 gives the
		// key "ManagedElement=1#7".
		key = key(inMo, inCoordinator);
		logger.traceGeneral(THIS_CLASS, "ResourceAVCWrapper() key: " + key);
		// The wrapper enters the map before registration. If registerResource throws
		// InactiveTransactionException, the error is only logged and the wrapper stays in the map
		// for later getInstance calls with the same key.
		resourceAVCWrapperHashMap.put(key, this);

		try {
			inCoordinator.registerResource(this);
		}

		catch (final InactiveTransactionException e) {

			logger.traceError(THIS_CLASS, "ResourceAVCWrapper(): could not register resource");
		}
	}

	/**
	 * Key used to store in map.
	 * 
	 * @param inMo
	 * @param inCoordinator
	 * @return
	 */
	private static String key(final ManagedObject inMo, final Coordinator inCoordinator) {
		return inMo.getLocalDistinguishedName() + "#" + transId(inCoordinator);
	}

	/**
	 * A transaction id.
	 * 
	 * @param inCoordinator
	 * @return
	 */
	private static int transId(final Coordinator inCoordinator) {
		return inCoordinator.getTransactionID();
	}

	/**
	 * Returns a instance of the class.
	 * 
	 * @param inMo
	 * @param inCoordinator transaction coordinator.
	 * @return
	 */
	public static ResourceAVCWrapper getInstance(final ManagedObject inMo, final Coordinator inCoordinator) {
		logger.traceEnter(THIS_CLASS, "getInstance()");
		final String key = key(inMo, inCoordinator);
		logger.traceDebug(THIS_CLASS, "getInstance() key: " + key);
		final ResourceAVCWrapper wrapper;
		// Locking the map makes the check and the creation atomic, so two threads with the same
		// key get the same wrapper; the constructor's put runs inside this lock.
		synchronized (ResourceAVCWrapper.resourceAVCWrapperHashMap) {
			if (resourceAVCWrapperHashMap.containsKey(key)) {
				wrapper = (ResourceAVCWrapper) ResourceAVCWrapper.resourceAVCWrapperHashMap.get(key);
			} else {
				wrapper = new ResourceAVCWrapper(inMo, inCoordinator);
			}
		}
		logger.traceReturn(THIS_CLASS, "getInstance() key: " + key);
		return wrapper;
	}

	/**
	 * Store avc locally.
	 * 
	 * @param inAttrName
	 * @param inNewValue
	 */
	public void storeAttribute(final String inAttrName, final Object inNewValue) {
		logger.traceEnter(THIS_CLASS, "storeAttribute() inAttrName:" + inAttrName + "inNewValue" + inNewValue);
		synchronized (mutexInstance) {
			// Names and values are added together under one lock so their indices stay paired;
			// repeated names are kept and pushed in the order they were stored.
			attrNames.add(inAttrName);
			attrValues.add(inNewValue);
		}
		logger.traceReturn(THIS_CLASS, "storeAttribute()");
	}

	/**
	 * Send locally stored avc.
	 */
	public void commit() {
		logger.traceEnter(THIS_CLASS, "commit() key: " + key);
		synchronized (mutexInstance) {
			pushAvc();
		}
		// The entry is removed only after pushAvc returns, so an exception during the push leaves
		// the wrapper in the map.
		ResourceAVCWrapper.resourceAVCWrapperHashMap.remove(key);
		logger.traceReturn(THIS_CLASS, "commit()");
	}

	/**
	 * Discard.
	 */
	public void rollback() {
		logger.traceEnter(THIS_CLASS, "rollback() key: " + key);
		synchronized (mutexInstance) {
			resourceAVCWrapperHashMap.remove(key);
		}
		logger.traceReturn(THIS_CLASS, "rollback()");
	}

	/**
	 * Send local AVC.
	 */
	private void pushAvc() {
		// The arrays are sized from the lists before toArray fills them; with no stored
		// attributes, pushAvc is still called with zero-length arrays.
		String[] attrNameArray = new String[attrNames.size()];
		Object[] attrValuesArray = new Object[attrValues.size()];
		attrNameArray = (String[]) attrNames.toArray(attrNameArray);
		attrValuesArray = attrValues.toArray(attrValuesArray);

		for (int i = 0; i < attrNameArray.length; i++) {
			logger.traceDebug(THIS_CLASS, " pushAvc() key " + key + " name: " + attrNameArray[i] + " value: "
					+ attrValuesArray[i]);
		}
		NotificationSenderWrapperFactory.getNotificationSender().pushAvc(mo, attrNameArray, attrValuesArray);
	}

	public boolean prepare() {
		return true;
	}
}

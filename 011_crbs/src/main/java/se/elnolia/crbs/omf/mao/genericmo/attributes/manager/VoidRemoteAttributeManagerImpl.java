/*
 * Stands in for a RemoteAttributeManager when an MO has no FRO. Every operation returns at once
 * without contacting anything, so callers get fixed results instead of remote data.
 */
package se.elnolia.crbs.omf.mao.genericmo.attributes.manager;

import java.util.Map;
import java.util.TreeMap;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.TransactionRequiredException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.validation.MoValidator;

public class VoidRemoteAttributeManagerImpl implements RemoteAttributeManager {
    private static final Class THIS_CLASS = RemoteAttributeManagerImpl.class;
    private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Holds no state, so all instances behave alike; the constructor only traces its entry and
     * return.
     */
    VoidRemoteAttributeManagerImpl() {
        logger.traceEnter(getClass(), "VoidRemoteAttributeManagerImpl()" + " - "
                + "Entering constructor for a void RemoteAttributeManager to be used without FRO.");

        logger.traceReturn(getClass(), "VoidRemoteAttributeManagerImpl()");
    }

    @Override
    public void clear() {
        // No operation
    }

    /**
     * Returns -1 as the FRO id, since no remote object is created.
     */
    @Override
    public int createMo(final Coordinator coordinator, final AttrList attributes) throws MoAccessException {
        // No operation
        return -1;
    }

    @Override
    public void deleteMo(final AttrList attrList, final Coordinator coordinator) throws MoAccessException {
        // No operation
    }

    /**
     * Every attribute reads as null, whatever its name.
     */
    @Override
    public Object getAttribute(final String attributeName, final Coordinator coordinator) throws MoAccessException {
        // No operation
        return null;
    }

    public final void handleAVCNotification(final ManagedObject managedObject, final Map changedNameValues, final String moType,
            final Coordinator coord) throws MoAccessException {
        // No operation
    }

    /**
     * Returns a new empty TreeMap, so callers can iterate the result without a null check.
     */
    @Override
    public Map sendActionWithCfm(final String actionName, final Coordinator coordinator, final Map attributes) throws TransactionRequiredException, MoAccessException {
        // No operation
        return new TreeMap();
    }

    @Override
    public void sendActionWithoutCfm(final String actionName, final Coordinator coordinator, final Map attributes) throws MoAccessException {
        // No operation
    }

    /**
     * Ignores the attributes and the validator, so nothing is sent and nothing is validated here.
     */
    @Override
    public void setAttributes(final Coordinator coordinator, final Map attributes, final MoValidator validator, Map attributeNameValuePairs)
            throws MoAccessException {
        // No operation
    }

    /**
     * Returns null rather than an empty map, unlike sendActionWithCfm, so callers that use the
     * result directly will throw NullPointerException.
     */
    @Override
    public Map getAttributes(final String[] attributeNames, final Coordinator coordinator) throws MoAccessException {
        // No operation
        return null;
    }

}

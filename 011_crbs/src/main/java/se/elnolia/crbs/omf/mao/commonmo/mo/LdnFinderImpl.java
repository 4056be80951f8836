/*
 * Keeps an in-memory table from FRO type and FRO ID pairs to local distinguished names: managed
 * objects write it through the LdnProvider methods and others read it through LdnFinder.
 * Constructing an instance publishes that same object under both service interfaces, so entries
 * registered through one are what the other looks up.
 */
package se.elnolia.crbs.omf.mao.commonmo.mo;

import java.util.HashMap;
import java.util.Map;

import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.support.servloc.ServiceLocatorFacade;
import se.elnolia.cello.support.servloc.ServiceRepository;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonif.LdnFinder;

/**
 * This service can be used to get the Local Distinguished Name for a managed
 * object by specifying the FRO identities.
 */
public class LdnFinderImpl implements LdnFinder, LdnProvider {

    private final static Class THIS_CLASS = LdnFinderImpl.class;

    private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS
            .getName());

    /**
     * Keys come from generateKey and values are LDN strings; one LDN is held per pair, so
     * registering a pair again replaces the old LDN.
     */
    private final Map moMap = new HashMap();

    public LdnFinderImpl() {
        logger.traceEnter(THIS_CLASS, "LdnFinderImpl");
        ServiceRepository serviceRepository = ServiceLocatorFacade
                .getRepository();
        serviceRepository.addService(this, LdnFinder.class, null);
        serviceRepository.addService(this, LdnProvider.class, null);
        logger.traceReturn(THIS_CLASS, "LdnFinderImpl");
    }

    /**
     * For example froType 5 and froId 12 give "5:12", and a negative value keeps its sign, as in
     * "-1:3".
     */
    private String generateKey(long froType, long froId) {
        StringBuffer sb = new StringBuffer();
        sb.append(Long.toString(froType));
        // Separator keeps e.g. (1, 23) and (12, 3) apart
        sb.append(':');
        sb.append(Long.toString(froId));
        return sb.toString();
    }

    public String getManagedObjectLdn(long froType, long froId)
            throws MoNotFoundException {
        logger.traceEnter(THIS_CLASS, "getManagedObjectLdn(" + froType + ", "
                + froId + ")");
        // Returns null, not an exception, when no LDN is registered for the pair.
        String ldn = (String) moMap.get(generateKey(froType, froId));
        logger.traceReturn(THIS_CLASS, "getManagedObjectLdn");
        return ldn;
    }

    public void deregisterLdn(long froType, long froId) {
        logger.traceEnter(THIS_CLASS, "deregisterLdn(" + froType + ", " + froId
                + ")");
        // Removing a pair that was never registered leaves the map unchanged.
        moMap.remove(generateKey(froType, froId));
        logger.traceReturn(THIS_CLASS, "deregisterLdn");
    }

    public void registerLdn(long froType, long froId, String ldn) {
        logger.traceEnter(THIS_CLASS, "registerLdn(" + froType + ", " + froId
                + ", " + ldn + ")");
        moMap.put(generateKey(froType, froId), ldn);
        logger.traceReturn(THIS_CLASS, "registerLdn");
    }

}

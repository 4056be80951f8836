package se.elnolia.cello.support.servloc;

/*
 * Stand-in of the node platform: ServiceRepository, with only what the load modules call.
 */

import java.util.Dictionary;
import java.util.HashMap;
import java.util.Map;

/**
 * The services that the load modules add, each under the interface it is offered as.
 */
public class ServiceRepository {

    private final Map<Class, Object> services = new HashMap<Class, Object>();

    public synchronized void addService(Object service, Class serviceInterface, Dictionary properties) {
        services.put(serviceInterface, service);
    }

    /** The service added under the interface, or null. */
    public synchronized Object getService(Class serviceInterface) {
        return services.get(serviceInterface);
    }
}

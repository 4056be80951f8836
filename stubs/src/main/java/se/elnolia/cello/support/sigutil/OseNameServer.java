package se.elnolia.cello.support.sigutil;

/*
 * Stand-in of the node platform: OseNameServer, with only what the load modules call.
 */

import java.util.HashMap;
import java.util.Map;

import enea.ose.system.OseProcess;
import enea.ose.system.ThisProcess;

/**
 * Service names that processes publish, each bound to the process that added it.
 */
public class OseNameServer {

    private static final Map<String, OseProcess> SERVICES = new HashMap<String, OseProcess>();

    public static void addService(String serviceName) {
        synchronized (SERVICES) {
            SERVICES.put(serviceName, ThisProcess.getThisProcess());
        }
    }

    public static void removeService(String serviceName) {
        synchronized (SERVICES) {
            SERVICES.remove(serviceName);
        }
    }

    /** The process that published the name, or null. */
    public static OseProcess lookup(String serviceName) {
        synchronized (SERVICES) {
            return SERVICES.get(serviceName);
        }
    }
}

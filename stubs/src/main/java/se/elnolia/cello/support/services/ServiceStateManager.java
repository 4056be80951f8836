package se.elnolia.cello.support.services;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in of the node platform: ServiceStateManager, with only what the load modules call. The
 * platform services of the node stand-in are all available from the start: getState answers
 * ServiceStateManagement.AVAILABLE for every service, and no service changes state.
 */

public final class ServiceStateManager implements ServiceStateManagement {

    private static final ServiceStateManager INSTANCE = new ServiceStateManager();

    private final List listeners = new ArrayList();

    private ServiceStateManager() {
    }

    public static ServiceStateManagement getInstance() {
        return INSTANCE;
    }

    public synchronized void registerServiceStateListener(ServiceStateListener listener, String[] services) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void deRegisterServiceStateListener(ServiceStateListener listener) {
        listeners.remove(listener);
    }

    public int getState(String service) {
        return AVAILABLE;
    }
}

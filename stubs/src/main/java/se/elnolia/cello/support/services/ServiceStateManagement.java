package se.elnolia.cello.support.services;

/*
 * Stand-in of the node platform: ServiceStateManagement, with only what the load modules call.
 */

public interface ServiceStateManagement {

    /** The state of an available service. */
    int AVAILABLE = 1;

    void registerServiceStateListener(ServiceStateListener listener, String[] services);

    void deRegisterServiceStateListener(ServiceStateListener listener);

    int getState(String service);
}

package se.elnolia.cello.support.services;

/*
 * Stand-in of the node platform: ServiceStateListener, with only what the load modules call.
 */

public interface ServiceStateListener {

    void serviceAvailable(ServiceProvider serviceProvider);

    void serviceNotAvailable(ServiceProvider serviceProvider);
}

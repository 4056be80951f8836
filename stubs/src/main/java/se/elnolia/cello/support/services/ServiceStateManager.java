package se.elnolia.cello.support.services;

/*
 * Stand-in of the node platform: ServiceStateManager, with only what the load modules call.
 */

public interface ServiceStateManager {
}

package se.elnolia.cello.support.services;

/*
 * Stand-in of the node platform: ServiceStateManagement, with only what the load modules call.
 */

public interface ServiceStateManagement {
}

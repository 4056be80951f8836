package se.elnolia.cello.support.services;

/*
 * Stand-in of the node platform: ServiceProvider, with only what the load modules call.
 */

public interface ServiceProvider {
}

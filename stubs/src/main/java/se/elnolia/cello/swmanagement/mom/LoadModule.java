package se.elnolia.cello.swmanagement.mom;

/*
 * Stand-in of the node platform: LoadModule, with only what the load modules call.
 */

public interface LoadModule {
}

package se.elnolia.cello.sync;

/*
 * Stand-in of the node platform: SynchronizationMo, with only what the load modules call.
 */

public interface SynchronizationMo {
}

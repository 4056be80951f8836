package se.elnolia.cello.swmanagement;

/*
 * Stand-in of the node platform: LoadModuleMoImpl, with only what the load modules call.
 */

public interface LoadModuleMoImpl {
}

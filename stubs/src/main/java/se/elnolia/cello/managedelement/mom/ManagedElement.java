package se.elnolia.cello.managedelement.mom;

/*
 * Stand-in of the node platform: ManagedElement, with only what the load modules call.
 */

public interface ManagedElement {
}

package se.elnolia.cello.mimparser;

/*
 * Stand-in of the node platform: MomClass, with only what the load modules call.
 */

public interface MomClass {
}

package se.elnolia.cello.pms.generic;

/*
 * Stand-in of the node platform: ObservationObject, with only what the load modules call.
 */

/** An MO instance that a scanner observes; scanners of MO classes use none. */
public class ObservationObject {
}

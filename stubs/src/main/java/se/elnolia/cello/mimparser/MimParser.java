package se.elnolia.cello.mimparser;

/*
 * Stand-in of the node platform: MimParser, with only what the load modules call.
 */

public interface MimParser {
}

package se.elnolia.cello.security;

/*
 * Stand-in of the node platform: SecurityMo, with only what the load modules call.
 */

public interface SecurityMo {
}

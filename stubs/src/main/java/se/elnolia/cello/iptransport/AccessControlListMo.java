package se.elnolia.cello.iptransport;

/*
 * Stand-in of the node platform: AccessControlListMo, with only what the load modules call.
 */

public interface AccessControlListMo {
}

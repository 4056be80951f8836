package se.elnolia.cello.ipsec.mom;

/*
 * Stand-in of the node platform: VpnInterface, with only what the load modules call.
 */

public interface VpnInterface {
}

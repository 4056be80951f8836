package se.elnolia.cello.ipoam;

/*
 * Stand-in of the node platform: DhcpMo, with only what the load modules call.
 */

public interface DhcpMo {
}

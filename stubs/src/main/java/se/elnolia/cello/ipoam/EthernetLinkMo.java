package se.elnolia.cello.ipoam;

/*
 * Stand-in of the node platform: EthernetLinkMo, with only what the load modules call.
 */

public interface EthernetLinkMo {
}

package se.elnolia.cello.iptransport;

/*
 * Stand-in of the node platform: GigaBitEthernetMo, with only what the load modules call.
 */

public interface GigaBitEthernetMo {
}

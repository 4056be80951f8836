package se.elnolia.cello.iptransport;

/*
 * Stand-in of the node platform: Ipv6InterfaceMo, with only what the load modules call.
 */

public interface Ipv6InterfaceMo {
}

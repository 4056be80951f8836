package se.elnolia.cello.iptransport;

/*
 * Stand-in of the node platform: IpAccessHostEtMo, with only what the load modules call.
 */

public interface IpAccessHostEtMo {
}

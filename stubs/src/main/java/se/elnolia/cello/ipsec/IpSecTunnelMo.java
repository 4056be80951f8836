package se.elnolia.cello.ipsec;

/*
 * Stand-in of the node platform: IpSecTunnelMo, with only what the load modules call.
 */

public interface IpSecTunnelMo {
}

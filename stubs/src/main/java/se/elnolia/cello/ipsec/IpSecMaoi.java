package se.elnolia.cello.ipsec;

/*
 * Stand-in of the node platform: IpSecMaoi, with only what the load modules call.
 */

public interface IpSecMaoi {
}

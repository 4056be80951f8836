package se.elnolia.cello.ipsec;

/*
 * Stand-in of the node platform: IpSecMo, with only what the load modules call.
 */

public interface IpSecMo {
}

package se.elnolia.cello.ipoam.mom;

/*
 * Stand-in of the node platform: IpOam, with only what the load modules call.
 */

public interface IpOam {
}

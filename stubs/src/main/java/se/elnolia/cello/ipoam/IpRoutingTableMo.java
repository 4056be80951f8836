package se.elnolia.cello.ipoam;

/*
 * Stand-in of the node platform: IpRoutingTableMo, with only what the load modules call.
 */

public interface IpRoutingTableMo {
}

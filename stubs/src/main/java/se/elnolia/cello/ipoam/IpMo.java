package se.elnolia.cello.ipoam;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: IpMo, with only what the load modules call.
 */

public interface IpMo extends ManagedObject {

    String getNodeIpAddress(Coordinator coordinator) throws MoAccessException;

    String getNodeIpv6Address(Coordinator coordinator) throws MoAccessException;
}

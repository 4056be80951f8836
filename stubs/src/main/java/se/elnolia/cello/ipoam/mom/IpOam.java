package se.elnolia.cello.ipoam.mom;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.moframework.MoAccessException;

/*
 * Stand-in of the node platform: IpOam, with only what the load modules call.
 */

public interface IpOam {

    String actionPing(String ipAddress, Coordinator coordinator) throws MoAccessException;
}

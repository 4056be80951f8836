package se.elnolia.cello.ipoam;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.ManagedObject;

/*
 * Stand-in of the node platform: EthernetLinkMo, with only what the load modules call.
 */

public interface EthernetLinkMo extends ManagedObject {

    void actionAssignAllIpAddresses(String ipAddress, String subnetMask, String broadcastAddress, Coordinator coordinator) throws MoAccessException;

    String getMacAddress(Coordinator coordinator) throws MoAccessException;
}

package se.elnolia.cello.ipoam;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: IpHostLinkMo, with only what the load modules call.
 */

public interface IpHostLinkMo extends ManagedObject {

    String[] getIpv4Addresses(Coordinator coordinator) throws MoAccessException;

    Struct[] getIpv6Addresses(Coordinator coordinator) throws MoAccessException;

    ManagedObject getIpInterfaceMoRef(Coordinator coordinator) throws MoAccessException;

    void actionAssignIpAddress(String ipAddress, Integer networkPrefixLength, String defaultRouter0, String defaultRouter1, String defaultRouter2, String broadcastAddress, Coordinator coordinator) throws MoAccessException;

    String getInterfaceName(Coordinator coordinator) throws MoAccessException;

    String getIpAddress(Coordinator coordinator) throws MoAccessException;

    int getOperationalState(Coordinator coordinator) throws MoAccessException;
}

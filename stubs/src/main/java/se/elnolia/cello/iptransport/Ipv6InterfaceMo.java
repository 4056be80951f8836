package se.elnolia.cello.iptransport;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.ManagedObject;

/*
 * Stand-in of the node platform: Ipv6InterfaceMo, with only what the load modules call.
 */

public interface Ipv6InterfaceMo extends ManagedObject {

    ManagedObject getAccessControlListRef(Coordinator coordinator) throws MoAccessException;

    void setVLan(boolean vLan, Coordinator coordinator) throws MoAccessException;

    void setVid(int vid, Coordinator coordinator) throws MoAccessException;
}

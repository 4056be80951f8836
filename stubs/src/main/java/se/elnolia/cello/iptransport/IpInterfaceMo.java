package se.elnolia.cello.iptransport;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: IpInterfaceMo, with only what the load modules call.
 */

public interface IpInterfaceMo extends ManagedObject {

    int getConfigurationMode(Coordinator coordinator) throws MoAccessException;

    ManagedObject getAccessControlListRef(Coordinator coordinator) throws MoAccessException;

    String getDefaultRouter0(Coordinator coordinator) throws MoAccessException;

    boolean getVLan(Coordinator coordinator) throws MoAccessException;

    int getVid(Coordinator coordinator) throws MoAccessException;

    void setAccessControlListRef(ManagedObject accessControlList, Coordinator coordinator) throws MoAccessException;

    void setVLan(boolean vLan, Coordinator coordinator) throws MoAccessException;

    void setVid(int vid, Coordinator coordinator) throws MoAccessException;
}

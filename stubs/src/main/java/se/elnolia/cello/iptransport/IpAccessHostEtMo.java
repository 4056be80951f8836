package se.elnolia.cello.iptransport;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.ManagedObject;

/*
 * Stand-in of the node platform: IpAccessHostEtMo, with only what the load modules call.
 */

public interface IpAccessHostEtMo extends ManagedObject {

    String getIpAddress(Coordinator coordinator) throws MoAccessException;

    ManagedObject getIpInterfaceMoRef(Coordinator coordinator) throws MoAccessException;

    void setAdministrativeState(int administrativeState, Coordinator coordinator) throws MoAccessException;
}

package se.elnolia.cello.iptransport;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: IpInterfaceMo, with only what the load modules call.
 */

public interface IpInterfaceMo extends ManagedObject {

    int getConfigurationMode(Coordinator coordinator) throws MoAccessException;
}

package se.elnolia.cello.ipsec;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: VpnInterfaceMo, with only what the load modules call.
 */

public interface VpnInterfaceMo extends ManagedObject {

    int getConfigurationMode(Coordinator coordinator) throws MoAccessException;
}

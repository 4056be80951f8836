package se.elnolia.cello.ipsec.mom;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.ManagedObject;

/*
 * Stand-in of the node platform: VpnInterface, with only what the load modules call.
 */

public interface VpnInterface {

    ManagedObject getIpAccessHostEtRef(Coordinator coordinator) throws MoAccessException;
}

package se.elnolia.cello.ipsec;

import se.elnolia.cello.ipsec.mom.VpnInterface;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: VpnInterfaceMo, with only what the load modules call.
 */

public interface VpnInterfaceMo extends ManagedObject, VpnInterface {

    int getConfigurationMode(Coordinator coordinator) throws MoAccessException;

    int getIpVersion(Coordinator coordinator) throws MoAccessException;

    void setAutoDetectIpVersion(int preferredIpVersion, Coordinator coordinator) throws MoAccessException;
}

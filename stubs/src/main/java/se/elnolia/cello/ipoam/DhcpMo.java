package se.elnolia.cello.ipoam;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.ManagedObject;

/*
 * Stand-in of the node platform: DhcpMo, with only what the load modules call.
 */

public interface DhcpMo extends ManagedObject {

    Struct actionGetDhcpData(int numberOfOptions, int[] options, String clientIdentifier, String interfaceName, Coordinator coordinator) throws MoAccessException;

    void actionReleaseDhcpIf(String interfaceName, Coordinator coordinator) throws MoAccessException;
}

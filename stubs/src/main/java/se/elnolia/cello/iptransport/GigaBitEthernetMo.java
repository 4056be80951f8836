package se.elnolia.cello.iptransport;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.ManagedObject;

/*
 * Stand-in of the node platform: GigaBitEthernetMo, with only what the load modules call.
 */

public interface GigaBitEthernetMo extends ManagedObject {

    int getOperationalState(Coordinator coordinator) throws MoAccessException;

    int getPrimaryLink(Coordinator coordinator) throws MoAccessException;

    String getMacAddressLink1(Coordinator coordinator) throws MoAccessException;

    String getMacAddressLink2(Coordinator coordinator) throws MoAccessException;
}

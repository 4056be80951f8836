package se.elnolia.cello.managedelement.mom;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.moframework.MoAccessException;

/*
 * Stand-in of the node platform: ManagedElementData, with only what the load modules call.
 */

public interface ManagedElementData {

    int getAutoConfigurationStatus(Coordinator coordinator) throws MoAccessException;

    long getHdVolumeCFreespaceExt(Coordinator coordinator) throws MoAccessException;
}

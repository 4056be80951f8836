package se.elnolia.cello.swmanagement.suaccess;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: SwAllocationMoSU_Access, with only what the load modules call.
 */

public interface SwAllocationMoSU_Access extends ManagedObject {

    String getRole(Coordinator coordinator) throws MoAccessException;

    ManagedObject[] getRepertoireList(Coordinator coordinator) throws MoAccessException;
}

package se.elnolia.cello.swmanagement;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.swmanagement.suaccess.SwAllocationMoSU_Access;

/*
 * Stand-in of the node platform: SwAllocationMo, with only what the load modules call.
 */

public interface SwAllocationMo extends SwAllocationMoSU_Access {
    ManagedObject[] getSlotList(Coordinator coordinator) throws MoAccessException;

    void actionAddSlot(ManagedObject slot, Coordinator coordinator) throws MoAccessException;

    void actionAddRepertoire(ManagedObject repertoire, Coordinator coordinator) throws MoAccessException;

    void actionDeleteSlot(ManagedObject slot, Coordinator coordinator) throws MoAccessException;
}

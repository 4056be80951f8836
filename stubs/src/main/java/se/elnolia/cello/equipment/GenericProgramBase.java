package se.elnolia.cello.equipment;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.ManagedObject;

/*
 * Stand-in of the node platform: GenericProgramBase, with only what the load modules call.
 */

public interface GenericProgramBase extends ManagedObject {
    int getStartState(Coordinator coordinator) throws MoAccessException;
}

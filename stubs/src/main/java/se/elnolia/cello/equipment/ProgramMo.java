package se.elnolia.cello.equipment;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: ProgramMo, with only what the load modules call.
 */

public interface ProgramMo extends ManagedObject {

    ManagedObject getLoadModule(Coordinator coordinator) throws MoAccessException;

    void setRestartCounterLimit(int restartCounterLimit, Coordinator coordinator) throws MoAccessException;
}

package se.elnolia.cello.equipment;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: PlugInUnitMo, with only what the load modules call.
 */

public interface PlugInUnitMo extends ManagedObject {
    ManagedObject getPiuType(Coordinator coordinator) throws MoAccessException;

    void actionManualRestart(int restartRank, int restartReason, String restartInfo, Coordinator coordinator) throws MoAccessException;

    int getOperationalState(Coordinator coordinator) throws MoAccessException;
}

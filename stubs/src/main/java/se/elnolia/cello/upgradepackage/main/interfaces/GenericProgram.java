package se.elnolia.cello.upgradepackage.main.interfaces;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.equipment.GenericProgramBase;

/*
 * Stand-in of the node platform: GenericProgram, with only what the load modules call.
 */

public interface GenericProgram extends GenericProgramBase {
    void actionStartImmediate(Coordinator coordinator) throws MoAccessException;

    void actionStopImmediate(Coordinator coordinator) throws MoAccessException;

    boolean getIsUpgradePersistent(Coordinator coordinator) throws MoAccessException;

    ManagedObject getLoadModule(Coordinator coordinator) throws MoAccessException;

    int getOperationalState(Coordinator coordinator) throws MoAccessException;

    void setIsUpgradePersistent(boolean flag, Coordinator coordinator) throws MoAccessException;

    void setStartState(int startState, Coordinator coordinator) throws MoAccessException;
}

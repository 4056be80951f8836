package se.elnolia.cello.equipment;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: UpgradeablePlugInUnit, with only what the load modules call.
 */

public interface UpgradeablePlugInUnit {
    int getAdministrativeState(Coordinator coordinator) throws MoAccessException;

    void setAdministrativeState(int administrativeState, Coordinator coordinator) throws MoAccessException;

    void setAdministrativeStateSwitch(int administrativeState, int switchAtLock, Coordinator coordinator)
            throws MoAccessException;

    int getOperationalState(Coordinator coordinator) throws MoAccessException;

    ManagedObject getPiuType(Coordinator coordinator) throws MoAccessException;

    void setPiuTypeForSwUpgrade(ManagedObject piuType, Coordinator coordinator) throws MoAccessException;

    int getResourceId(Coordinator coordinator) throws MoAccessException;

    int getShutDownTimer(Coordinator coordinator) throws MoAccessException;

    void setShutDownTimer(int shutDownTimer, Coordinator coordinator) throws MoAccessException;

    void actionRestart(int issuedBy, int reason, Coordinator coordinator) throws MoAccessException;

    /** Restarts the unit; a unit without its own restart takes the plain restart. */
    default void actionRestartUnit(Coordinator coordinator) throws MoAccessException {
        actionRestart(0, 0, coordinator);
    }

    void actionRemoveDisabledPrograms(Coordinator coordinator) throws MoAccessException;

    void actionReconfigureProgramPrepare(Coordinator coordinator) throws MoAccessException;
}

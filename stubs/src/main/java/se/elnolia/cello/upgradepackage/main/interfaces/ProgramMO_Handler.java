package se.elnolia.cello.upgradepackage.main.interfaces;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: ProgramMO_Handler, the program handling of one upgradeable
 * plug-in unit, with only what the load modules call.
 */

public interface ProgramMO_Handler {
    void removeDisabledPrograms(Coordinator coordinator) throws MoAccessException;

    void reconfigurePrograms(Coordinator coordinator) throws MoAccessException;
}

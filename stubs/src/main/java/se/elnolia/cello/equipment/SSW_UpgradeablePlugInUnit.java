package se.elnolia.cello.equipment;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: SSW_UpgradeablePlugInUnit, with only what the load modules call.
 */

public interface SSW_UpgradeablePlugInUnit {
    void actionReconfigureProgramPrepare(Coordinator coordinator) throws MoAccessException;
}

package se.elnolia.cello.upgradepackage.main.interfaces;

import se.elnolia.cello.equipment.UpgradeablePlugInUnit;

/*
 * Stand-in of the node platform: ProgramMO_HandlerExternalFactory, with only what the load modules call.
 */

public interface ProgramMO_HandlerExternalFactory {
    ProgramMO_Handler getProgramMO_Handler(UpgradeablePlugInUnit plugInUnit);
}

package se.elnolia.cello.equipment;

/*
 * Stand-in of the node platform: UpgradeablePlugInUnit, with only what the load modules call.
 */

public interface UpgradeablePlugInUnit {
}

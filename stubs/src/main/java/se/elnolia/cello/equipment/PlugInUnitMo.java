package se.elnolia.cello.equipment;

/*
 * Stand-in of the node platform: PlugInUnitMo, with only what the load modules call.
 */

public interface PlugInUnitMo {
}

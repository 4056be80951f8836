package se.elnolia.cello.equipment;

/*
 * Stand-in of the node platform: UpgradeRegistryBase, with only what the load modules call.
 */

public interface UpgradeRegistryBase {
    void addPlugInUnitMoTypeName(String moTypeName);
}

package se.elnolia.cello.upgradepackage.util.constants;

/*
 * Stand-in of the node platform: UpgradePackageState, with only what the load modules call.
 */

public interface UpgradePackageState {
}

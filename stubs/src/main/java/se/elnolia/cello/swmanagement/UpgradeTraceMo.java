package se.elnolia.cello.swmanagement;

/*
 * Stand-in of the node platform: UpgradeTraceMo, with only what the load modules call.
 */

public interface UpgradeTraceMo {
}

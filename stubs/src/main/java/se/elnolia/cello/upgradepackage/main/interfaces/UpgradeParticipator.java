package se.elnolia.cello.upgradepackage.main.interfaces;

/*
 * Stand-in of the node platform: UpgradeParticipator, with only what the load modules call.
 */

public interface UpgradeParticipator {
}

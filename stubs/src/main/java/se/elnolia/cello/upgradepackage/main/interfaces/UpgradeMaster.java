package se.elnolia.cello.upgradepackage.main.interfaces;

/*
 * Stand-in of the node platform: UpgradeMaster, with only what the load modules call.
 */

public interface UpgradeMaster {
    void triggerConfirmed(UpgradeParticipator participator, String trigger, boolean ok);
}

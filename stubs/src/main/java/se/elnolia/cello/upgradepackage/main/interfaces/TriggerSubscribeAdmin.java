package se.elnolia.cello.upgradepackage.main.interfaces;

/*
 * Stand-in of the node platform: TriggerSubscribeAdmin, where upgrade participators subscribe to
 * the upgrade's triggers.
 */
public interface TriggerSubscribeAdmin {

    void addUpgradeParticipator(UpgradeParticipator participator);

    void removeUpgradeParticipator(UpgradeParticipator participator);
}

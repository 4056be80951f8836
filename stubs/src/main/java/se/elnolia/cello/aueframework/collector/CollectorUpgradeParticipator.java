package se.elnolia.cello.aueframework.collector;

/*
 * Stand-in of the node platform: CollectorUpgradeParticipator, with only what the load modules call.
 * A party that the upgrade control tells of the upgrade's triggers (FINISH, CONFIRMED ...).
 */
public interface CollectorUpgradeParticipator {
    String participatorName();

    void triggerIndicated(String trigger);
}

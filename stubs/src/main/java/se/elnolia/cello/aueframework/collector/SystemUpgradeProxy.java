package se.elnolia.cello.aueframework.collector;

/*
 * Stand-in of the node platform: SystemUpgradeProxy, with only what the load modules call.
 * The upgrade control as a participator sees it: the participator confirms each trigger it was told of.
 */
public interface SystemUpgradeProxy {
    void triggerConfirmed(String trigger, boolean success);
}

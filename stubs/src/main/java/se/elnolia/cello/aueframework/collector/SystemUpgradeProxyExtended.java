package se.elnolia.cello.aueframework.collector;

/*
 * Stand-in of the node platform: SystemUpgradeProxyExtended, with only what the load modules call.
 * The upgrade control, also taking a result code (0 is success) and lines of information.
 */
public interface SystemUpgradeProxyExtended extends SystemUpgradeProxy {
    void triggerConfirmed(String trigger, int result, String[] additionalInfo);
}

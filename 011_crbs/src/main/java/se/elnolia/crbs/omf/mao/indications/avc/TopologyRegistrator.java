package se.elnolia.crbs.omf.mao.indications.avc;

/**
 * Registry through which topology subscribers are told when a watched MO is created or deleted.
 */
public interface TopologyRegistrator {
    void reportMoCreated(String alarmOriginMoId);

    void reportMoDeleted(String alarmOriginMoId);

    /**
     * Registers a subscriber to be notified about topology updates of the
     * given MO.
     */
    void registerForTopologyUpdate(TopologySubscriber subscriber, String moId);

    /**
     * Undoes registerForTopologyUpdate for the same subscriber and MO id pair.
     */
    void unregisterForTopologyUpdate(TopologySubscriber subscriber, String moId);

    void reportSubscriptionProblem();

    void stopSubscriptions() throws AvcException;
}

package se.elnolia.cello.moframework.csnotifications;

/*
 * Stand-in of the node platform: CSNotificationSubscriberMgr, where a subscriber registers for
 * the topology and attribute value change notifications of the MO types its filter names.
 */
public interface CSNotificationSubscriberMgr {

    void register(TopologyAndAVCSubscriber subscriber, SubscriptionFilter filter);

    void deregister(TopologyAndAVCSubscriber subscriber);
}

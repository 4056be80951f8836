package se.elnolia.cello.moframework.csnotifications;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in of the node platform: CSNotificationSubscriberMgrFactory. All managers share one
 * subscriber table; the MO framework stand-in reports creates, deletes and attribute value
 * changes to it, and it hands each to the subscribers whose filter takes the MO type.
 */
public class CSNotificationSubscriberMgrFactory {

    private static final Map SUBSCRIBERS = new LinkedHashMap();

    private static final CSNotificationSubscriberMgr MGR = new CSNotificationSubscriberMgr() {
        public void register(TopologyAndAVCSubscriber subscriber, SubscriptionFilter filter) {
            synchronized (SUBSCRIBERS) {
                SUBSCRIBERS.put(subscriber, filter);
            }
        }

        public void deregister(TopologyAndAVCSubscriber subscriber) {
            synchronized (SUBSCRIBERS) {
                SUBSCRIBERS.remove(subscriber);
            }
        }
    };

    public static CSNotificationSubscriberMgr createCSNotificationSubscriberMgr() {
        return MGR;
    }

    private static List subscribersOf(String moType) {
        List result = new ArrayList();
        synchronized (SUBSCRIBERS) {
            for (Iterator it = SUBSCRIBERS.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                if (((SubscriptionFilter) entry.getValue()).accepts(moType)) {
                    result.add(entry.getKey());
                }
            }
        }
        return result;
    }

    /** Called by the MO framework stand-in. */
    public static void notifyCreated(String moType, String ldn) {
        for (Iterator it = subscribersOf(moType).iterator(); it.hasNext();) {
            ((TopologyAndAVCSubscriber) it.next()).moCreated(ldn);
        }
    }

    /** Called by the MO framework stand-in. */
    public static void notifyDeleted(String moType, String ldn) {
        for (Iterator it = subscribersOf(moType).iterator(); it.hasNext();) {
            ((TopologyAndAVCSubscriber) it.next()).moDeleted(ldn);
        }
    }

    /** Called by the MO framework stand-in with the changed attributes' names and values. */
    public static void notifyChanged(String moType, String ldn, String[] names, Object[] values) {
        List nameValues = new ArrayList();
        for (int i = 0; i < names.length; i++) {
            NameValue nameValue = new NameValue();
            nameValue.setName(names[i]);
            nameValue.setValue(values[i]);
            nameValues.add(nameValue);
        }
        for (Iterator it = subscribersOf(moType).iterator(); it.hasNext();) {
            ((TopologyAndAVCSubscriber) it.next()).moChanged(ldn, nameValues);
        }
    }
}

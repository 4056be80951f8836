package se.elnolia.cello.indications.fropxy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import se.elnolia.cello.maofro.proxy.MaoFroGenericFaultCeasedInd;
import se.elnolia.cello.maofro.proxy.MaoFroGenericFaultInd;
import se.elnolia.cello.maofro.proxy.MaoFroGenericParameterChdInd;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: MaoFroIndicationHandler, with only what the load modules call.
 */
public class MaoFroIndicationHandler {

    private final String serviceName;

    private final int froType;

    /** FRO id to the subscriber that gets the indications of that FRO. */
    private final Map subscribers = new HashMap();

    MaoFroIndicationHandler(final String serviceName, final int froType) {
        this.serviceName = serviceName;
        this.froType = froType;
    }

    public synchronized void registerForNotifications(final Coordinator coordinator,
            final MaoFroIndicationSubscriber subscriber, final int froId) {
        subscribers.put(new Integer(froId), subscriber);
    }

    public synchronized void deregisterForNotifications(final Coordinator coordinator, final int froId) {
        subscribers.remove(new Integer(froId));
    }

    /*
     * The device side: the FRO of the given id sends an indication whose "data" parameter holds
     * the given text. An FRO that nobody subscribes to reaches nobody.
     */

    public void faultInd(final int froId, final String data) {
        final MaoFroIndicationSubscriber subscriber = getSubscriber(froId);
        if (subscriber != null) {
            subscriber.alarmRaised(new MaoFroGenericFaultInd(froType, dataParameter(data)), serviceName);
        }
    }

    public void faultCeasedInd(final int froId, final String data) {
        final MaoFroIndicationSubscriber subscriber = getSubscriber(froId);
        if (subscriber != null) {
            subscriber.alarmCeased(new MaoFroGenericFaultCeasedInd(froType, dataParameter(data)));
        }
    }

    public void parameterChdInd(final int froId, final String data) {
        final MaoFroIndicationSubscriber subscriber = getSubscriber(froId);
        if (subscriber != null) {
            subscriber.parameterChanged(new MaoFroGenericParameterChdInd(dataParameter(data)));
        }
    }

    private synchronized MaoFroIndicationSubscriber getSubscriber(final int froId) {
        return (MaoFroIndicationSubscriber) subscribers.get(new Integer(froId));
    }

    private static Map dataParameter(final String data) {
        return Collections.singletonMap("data", data);
    }
}

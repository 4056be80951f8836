/*
 * Drives a PmPmcciSession directly, with dynamic proxies in place of its proxy and callback and an
 * inline thread switcher, so each signal it sends is captured at once. The session is taken
 * through start, connection confirm, counter registration and active-counter confirm before any
 * instant counter request. It is then asked for an MO it has not registered, and afterwards for
 * the same MO once registered.
 */
package se.elnolia.crbs.cat.pmproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import se.elnolia.crbs.cat.pmapplication.PmThreadSwitcherI;
import se.elnolia.crbs.cat.pmproxy.signals.PmBaseSignal;
import se.elnolia.crbs.cat.pmproxy.signals.PmSignals;

public class PmPmcciSessionTest {

    private static final String BATTERY = "ManagedElement=1,EquipmentSupportFunction=1,BatteryBackup=1";

    /** An instant counter request for an MO the session does not know yet leaves the session usable. */
    @Test
    public void anUnknownMoDoesNotStopTheSession() {
        final List<PmBaseSignal> sent = new ArrayList<PmBaseSignal>();
        PmProxyI proxy = (PmProxyI) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { PmProxyI.class },
            (p, method, args) -> {
                if (method.getName().equals("sendSignal")) {
                    sent.add((PmBaseSignal) args[0]);
                }
                return null;
            });
        // Answers true to any boolean callback and null otherwise.
        PmSessionHandler.Callback callback = (PmSessionHandler.Callback) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] { PmSessionHandler.Callback.class },
            (p, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null);
        // Runs the task on the calling thread, so signals are in the sent list by the time a call
        // returns.
        PmThreadSwitcherI switcher = runnable -> runnable.run();
        PmPmcciSession session = new PmPmcciSession(proxy, 1, callback, switcher, "aggregator");

        PmSignals.PmcciCounterRegistrationItem counter = new PmSignals.PmcciCounterRegistrationItem();
        counter.counterName = "pmBatteryDischargeTimeDistr";
        counter.multiplicity = 8;
        // Multiplicity and size 8 give the counter its 8 bins.
        counter.size = 8;
        counter.collectionMethod = 1;
        counter.aggregationType = 1;
        PmSignals.PmcciMoClassItem moClass = new PmSignals.PmcciMoClassItem();
        moClass.moClassName = "BatteryBackup";
        moClass.maxNumberOfMoInstances = 10;
        moClass.counterRegistrationItems = new PmSignals.PmcciCounterRegistrationItem[] { counter };
        session.start(7);
        session.connToServerCfm(7, 7, 2);
        session.registerCounters(1, false, new PmSignals.PmcciMoClassItem[] { moClass });
        session.setActiveCountersCfm(1);

        // The request for the unregistered BATTERY still returns true.
        assertTrue(session.reportInstantCounters(BATTERY, new String[] { counter.counterName }));

        PmSignals.PmcciMeasobjItem battery = new PmSignals.PmcciMeasobjItem();
        battery.moInstanceId = 1;
        battery.measObjLdn = BATTERY;
        // Cleared so that the first signal after registration is its reply.
        sent.clear();
        session.registerMeasurementObjects(2, false, new PmSignals.PmcciMeasobjItem[] { battery });
        assertTrue(String.valueOf(sent), sent.get(0) instanceof PmSignals.Send.PmcciRegisterMeasobjRcfm);
        sent.clear();
        session.reportInstantCounters(BATTERY, new String[] { counter.counterName });
        // The fetch request now carries instance id 1 from the registration.
        assertEquals(1, ((PmSignals.Send.PmcciFetchInstantCountersReq) sent.get(0)).moInstanceId);
    }
}

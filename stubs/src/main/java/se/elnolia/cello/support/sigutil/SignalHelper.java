package se.elnolia.cello.support.sigutil;

/*
 * Stand-in of the node platform: SignalHelper, with only what the load modules call.
 */

import enea.ose.system.OseProcess;
import enea.ose.system.Signal;
import enea.ose.system.SignalRegistry;
import enea.ose.system.ThisProcess;

public class SignalHelper {

    /** Sends the signal from the calling thread's process to the given one. */
    public static void send(OseProcess to, Signal signal) {
        to.deliver(ThisProcess.getThisProcess(), signal);
    }

    public static void sendWithSender(OseProcess from, OseProcess to, Signal signal) {
        to.deliver(from, signal);
    }

    /** Waits at most timeout ms for a signal of the class to the calling thread's process; null if none came. */
    public static Signal receive(Class signalClass, int timeout) {
        SignalRegistry registry = new SignalRegistry();
        registry.add(signalClass);
        return ThisProcess.receive(registry, timeout);
    }
}

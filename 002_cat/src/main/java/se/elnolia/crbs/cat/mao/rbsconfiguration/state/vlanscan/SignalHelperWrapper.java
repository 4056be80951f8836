package se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan;

import enea.ose.system.OseProcess;
import enea.ose.system.Signal;

/**
 * Wrapper for the SignalHelper methods, to facilitate testing.
 */
public interface SignalHelperWrapper {

    /**
     * Sends the given <code>signal</code> to the given <code>process</code>.
     * @param process The OSE <code>OseProcess</code> to which the signal will
     * be sent.
     * @param signal Signal to send.
     */
    public void send(OseProcess process, Signal signal);


    /**
     * Receives a signal of the given class.
     * @param signalClass Class of the signal to receive.
     * @param timeout The time-out for the blocking <code>receive()</code>
     * in milli-seconds.
     * @return Received signal, or <code>null</code> if timed out.
     */
    public Signal receive(Class signalClass, int timeout);

}

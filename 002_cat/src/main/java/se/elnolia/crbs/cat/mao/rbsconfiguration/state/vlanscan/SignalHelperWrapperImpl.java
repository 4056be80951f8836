package se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan;

import enea.ose.system.OseProcess;
import enea.ose.system.Signal;

import se.elnolia.cello.support.sigutil.SignalHelper;

/**
 * Wrapper for the SignalHelper methods, to facilitate testing.
 */
public class SignalHelperWrapperImpl implements SignalHelperWrapper {

    /**
     * Sends the given <code>signal</code> to the given <code>process</code>.
     * @param process The OSE <code>OseProcess</code> to which the signal will
     * be sent.
     * @param signal Signal to send.
     */
    @Override
    public void send(OseProcess process, Signal signal) {
        // Delegates unchanged to SignalHelper so tests can substitute the wrapper through the
        // factory.
        SignalHelper.send(process, signal);
    }
    
    /**
     * Receives a signal of the given class.
     * @param signalClass Class of the signal to receive.
     * @param timeout The time-out for the blocking <code>receive()</code>
     * in milli-seconds.
     * @return Received signal, or <code>null</code> if timed out.
     */
    @Override
    public Signal receive(Class signalClass, int timeout) {
        // Returns whatever SignalHelper returns, including null on time-out.
        return SignalHelper.receive(signalClass, timeout);
    }
  
}

package se.elnolia.crbs.omf.common.sigutil;

import enea.ose.system.OseProcess;
import enea.ose.system.Signal;

/**
 * Thin seam over static OSE signal helpers so callers can swap in a test double through the
 * factory.
 */
public interface SignalHelperWrapper {

    /**
     * Send a signal without caring about who the sender is.
     * 
     * @param to
     *            is the receiver.
     * @param sig
     *            is any signal that will be sent.
     */
    public void send(final OseProcess to, Signal sig);

    /**
     * Send a signal with explicit state about who the sender is.
     * 
     * @param from
     *            is the sender if not the ThisProcess is the sender
     * @param to
     *            is the receiver.
     * @param sig
     *            is any signal that will be sent.
     */
    public void sendWithSender(final OseProcess from, final OseProcess to, final Signal sig);

    /**
     * Receive a signal just specifying the class and a timeout.
     * 
     * @param signalClass
     *            is the class of the signal.
     * @param timeout
     *            is the amount of time to wait.
     */
    public Signal receive(Class<?> signalClass, int timeout);
}

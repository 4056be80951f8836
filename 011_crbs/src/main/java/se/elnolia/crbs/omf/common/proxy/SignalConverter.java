package se.elnolia.crbs.omf.common.proxy;

/**
 * Common interface for signal converters. Should be implemented by proxy wrappers in order
 * to wrap the signal converter.
 */
public interface SignalConverter {

    /**
     * Adds a signal handler and the corresponding signal for which to listen.
     * 
     * @param signal
     *            The signal for which to listen
     * @param signalHandler
     *            The handler that will handle the signal
     * @pre signal != null
     * @pre signalHandler != null
     */
    public void addSignalHandler(SignalObject signal, SignalHandler signalHandler);

    /**
     * Deregisters a signal handler and corresponding signal.
     * 
     * @param signal
     *            The signal
     * @param handler
     *            The signal handler
     * @pre signal != null
     * @pre handler != null
     */
    public void removeSignalHandler(SignalObject signal, SignalHandler handler);
}

package se.elnolia.crbs.omf.common.proxy;

/**
 * Interface for a signal handler. The signal handler will handle incoming signals.
 */
public interface SignalHandler {

    /**
     * Handles incoming signals of a certain type
     * 
     * @param signalObject
     *            Signal object
     * @return Response signal object if any.
     * @pre signalObject != null
     */
    public SignalObject request(SignalObject signalObject);

    /**
     * Redeclared to document that handlers are expected to describe themselves, e.g. in logs.
     */
    public String toString();
}

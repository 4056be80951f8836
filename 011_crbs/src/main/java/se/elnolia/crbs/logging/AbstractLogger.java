package se.elnolia.crbs.logging;

import enea.ose.system.InSignal;
import enea.ose.system.OseProcess;
import enea.ose.system.OutSignal;

/**
 * 
 * Description: AbstractLogger to be used by anything needing to have a common way of
 *        logging.
 * 
 */
public interface AbstractLogger {
    /**
     * Add a AbstractLogger that will receive every logged message
     * 
     * @param logger
     */
    public void addListeningLogger(AbstractLogger logger);

    /**
     * Remove a AbstractLogger that receives the logged messages
     * 
     * @param logger
     */
    public void removeListeningLogger(AbstractLogger logger);

    /**
     * Each trace method takes the class that is logging, so a logger can tag the message with its
     * source.
     */
    public void info(Class senderClass, String msg);

    public void traceDebug(Class senderClass, String msg);

    public void traceDebugStackTrace(Class senderClass, Throwable exc);

    public void traceEnter(Class senderClass, String msg);

    public void traceError(Class senderClass, String msg);

    public void traceError(Class senderClass, String msg, Throwable throwable);

    public void traceGeneral(Class senderClass, String msg);

    public void traceParam(Class senderClass, String msg);

    public void traceReturn(Class senderClass, String msg);

    public void traceTimer(Class senderClass, String msg);

    public void traceAbnormal(Class senderClass, String msg);

    /**
     * Sending to listeners goes through this interface as well, so a listener can be a CppLogger
     * and forward to its own listeners.
     */
    public void traceSendSig(Class senderClass, String msg, OutSignal sig, OseProcess destinationProcess);

    public void traceRecSig(Class senderClass, String msg, InSignal sig);

    public void traceState(Class senderClass, String msg);
}

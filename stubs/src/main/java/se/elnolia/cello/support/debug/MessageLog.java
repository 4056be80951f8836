package se.elnolia.cello.support.debug;

import enea.ose.system.InSignal;
import enea.ose.system.OseProcess;
import enea.ose.system.OutSignal;

/*
 * Stand-in of the node platform: MessageLog, the node's trace and error log. Info and error
 * lines go to standard error; the trace groups are off, as on a node where nobody turned them on.
 */
public final class MessageLog {

    private MessageLog() {
    }

    public static void info(final Class sender, final String message) {
        System.err.println("INFO " + sender.getName() + ": " + message);
    }

    public static void traceError(final Class sender, final String message) {
        System.err.println("ERROR " + sender.getName() + ": " + message);
    }

    public static void traceError(final Class sender, final String message, final Throwable throwable) {
        traceError(sender, message + ": " + throwable);
    }

    public static void trace(final int group, final Class sender, final String message) {
    }

    public static void traceEnter(final Class sender, final String message) {
    }

    public static void traceReturn(final Class sender, final String message) {
    }

    public static void traceParam(final Class sender, final String message) {
    }

    public static void traceState(final Class sender, final String message) {
    }

    public static void traceRecSig(final Class sender, final String message, final InSignal signal) {
    }

    public static void traceSendSig(final Class sender, final String message, final OutSignal signal,
            final OseProcess receiver) {
    }
}

/*
 * Fans each log call out to the registered listener loggers and then, when enabled, writes it to
 * MessageLog. Each public trace method walks the listener list under its lock, calling a per-kind
 * helper that forwards the message whole or, above TRUNCSIZE characters, as consecutive parts
 * produced by splitMsg. It then calls a matching MessageLog helper that applies the same split and
 * writes only when writeToLog is set. Debug, general, abnormal and timer messages share
 * groupNumberMessageLog with a TraceGroup number, while the other kinds map to their own
 * MessageLog calls. The listener list is the only shared mutable state, guarded by synchronizing
 * on the list itself.
 */
package se.elnolia.crbs.logging;

import enea.ose.system.InSignal;
import enea.ose.system.OseProcess;
import enea.ose.system.OutSignal;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.elnolia.cello.support.debug.MessageLog;

/**
 * 
 * Description: Logger that writes to MessageLog and forwards every message to the registered
 *        listening loggers. Messages longer than TRUNCSIZE are split into parts.
 * 
 */
class CppLogger implements AbstractLogger {
    /**
     * Longest message passed on in one piece; a 20000-character message goes through whole, while
     * 20001 characters become a 20000-character part followed by a 1-character part.
     */
    public static final int TRUNCSIZE = 20000;
    /**
     * Raw list of AbstractLogger listeners in registration order; it is also the lock object for
     * every read and write, and duplicates are kept, so a logger added twice receives each message
     * twice.
     */
    private final List listeningLoggers = new ArrayList();
    /**
     * When false, messages still reach the listeners but nothing is written to MessageLog.
     */
    private boolean writeToLog;

    /**
     * Defaults to writing to MessageLog as well as to listeners.
     */
    CppLogger() {
        this(true);
    }

    /**
     * Pass false to make this logger a pure relay to its listeners.
     */
    CppLogger(boolean writeToLog) {
        this.writeToLog = writeToLog;
    }

    /**
     * Listeners are served first, while the list lock is held, and MessageLog second; a listener
     * that blocks therefore delays both the MessageLog write and any add or remove from other
     * threads.
     */
    public void info(Class senderClass, final String msg) {
        synchronized (listeningLoggers) {
            if (!listeningLoggers.isEmpty()) {
                for (int i = 0; i < listeningLoggers.size(); i++) {
                    final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(i);
                    infoLogger(listeningLogger, senderClass, msg);
                }
            }
        }
        // Runs outside the lock, so MessageLog writes from several threads are not serialized by
        // this class.
        infoMessageLog(senderClass, msg);
    }

    /**
     * Forwards to one listener, either whole or as successive parts in order; a null message is
     * passed on unchanged because the length test is skipped.
     */
    private void infoLogger(final AbstractLogger listeningLogger, Class senderClass, final String msg) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                listeningLogger.info(senderClass, (String) msgIt.next());
            }
        } else {
            listeningLogger.info(senderClass, msg);
        }
    }

    /**
     * Splits with the same rule as the listener path so MessageLog receives the same parts;
     * writeToLog is tested per part, so the split is done even when writing is off.
     */
    private void infoMessageLog(final Class senderClass, final String msg) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            final List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                final String msg1 = (String) msgIt.next();
                if (writeToLog) {
                    MessageLog.info(senderClass, msg1);
                }
            }
        } else if (writeToLog) {
            MessageLog.info(senderClass, msg);
        }
    }

    /**
     * Same fan-out as info, but the MessageLog side goes through the generic group trace rather
     * than a kind-specific MessageLog call.
     */
    public void traceDebug(Class senderClass, String msg) {
        synchronized (listeningLoggers) {
            if (!listeningLoggers.isEmpty()) {
                for (int i = 0; i < listeningLoggers.size(); i++) {
                    final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(i);
                    debugLogger(listeningLogger, senderClass, msg);
                }
            }
        }
        // TraceGroup.DEBUG supplies the group number MessageLog.trace files the message under.
        groupNumberMessageLog(TraceGroup.DEBUG.getGroupNumber(), senderClass, msg);
    }

    /**
     * Per-listener helper for traceDebug; split parts are forwarded in order, each as its own
     * traceDebug call.
     */
    private void debugLogger(final AbstractLogger listeningLogger, Class senderClass, final String msg) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            final List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                listeningLogger.traceDebug(senderClass, (String) msgIt.next());
            }
        } else {
            listeningLogger.traceDebug(senderClass, msg);
        }
    }

    /**
     * Listeners get the Throwable itself and format it as they like; only the MessageLog side gets
     * the printed stack trace, which is neither split nor checked against TRUNCSIZE.
     */
    public void traceDebugStackTrace(Class senderClass, Throwable exc) {
        String msg = null;
        // A null exception leaves msg null, and that null is what MessageLog receives.
        if (exc != null) {
            msg = "";
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            // printStackTrace writes the full trace, including causes, into the StringWriter
            // through the PrintWriter.
            exc.printStackTrace(printWriter);
            stringWriter.flush();
            // StringWriter.close declares IOException, so the catch is required; if it ever fires,
            // that exception's message is placed before the trace text.
            try {
                printWriter.close();
                stringWriter.close();
            } catch (IOException e) {
                msg += e.getMessage();
            }
            msg += stringWriter.toString();
        }
        // The lock is held across the listener calls so another thread cannot change the list
        // under the index loop.
        synchronized (listeningLoggers) {
            if (!listeningLoggers.isEmpty()) {
                for (int i = 0; i < listeningLoggers.size(); i++) {
                    final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(i);
                    listeningLogger.traceDebugStackTrace(senderClass, exc);
                }
            }
        }
        // Written under the DEBUG group with MessageLog.trace, the same route traceDebug uses for
        // plain text.
        if (writeToLog) {
            MessageLog.trace(TraceGroup.DEBUG.getGroupNumber(), senderClass, msg);
        }
    }

    /**
     * Enter-trace fan-out: parts go to each listener's traceEnter, then to MessageLog.traceEnter.
     */
    public void traceEnter(Class senderClass, final String msg) {
        synchronized (listeningLoggers) {
            if (!listeningLoggers.isEmpty()) {
                for (int i = 0; i < listeningLoggers.size(); i++) {
                    final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(i);
                    enterLogger(listeningLogger, senderClass, msg);
                }
            }
        }
        enterMessageLog(senderClass, msg);
    }

    /**
     * Per-listener helper for traceEnter with the same whole-or-split rule as infoLogger.
     */
    private void enterLogger(final AbstractLogger listeningLogger, Class senderClass, final String msg) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            final List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                listeningLogger.traceEnter(senderClass, (String) msgIt.next());
            }
        } else {
            listeningLogger.traceEnter(senderClass, msg);
        }
    }

    /**
     * Writes each part with its own MessageLog.traceEnter call, so one long entry appears as
     * several records.
     */
    private void enterMessageLog(final Class senderClass, final String msg) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            final List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                final String msg1 = (String) msgIt.next();
                if (writeToLog) {
                    MessageLog.traceEnter(senderClass, msg1);
                }
            }
        } else if (writeToLog) {
            MessageLog.traceEnter(senderClass, msg);
        }
    }

    /**
     * Error without a Throwable: each part reaches listeners and MessageLog as a separate error
     * record.
     */
    public void traceError(Class senderClass, String msg) {
        synchronized (listeningLoggers) {
            if (!listeningLoggers.isEmpty()) {
                for (int i = 0; i < listeningLoggers.size(); i++) {
                    final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(i);
                    errorLogger(listeningLogger, senderClass, msg);
                }
            }
        }
        errorMessageLog(senderClass, msg);
    }

    private void errorLogger(final AbstractLogger listeningLogger, Class senderClass, final String msg) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                listeningLogger.traceError(senderClass, (String) msgIt.next());
            }
        } else {
            listeningLogger.traceError(senderClass, msg);
        }
    }

    private void errorMessageLog(final Class senderClass, final String msg) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                final String msg1 = (String) msgIt.next();
                if (writeToLog) {
                    MessageLog.traceError(senderClass, msg1);
                }
            }
        } else if (writeToLog) {
            MessageLog.traceError(senderClass, msg);
        }
    }

    /**
     * Error with a Throwable; listeners and MessageLog differ in how the Throwable is attached to
     * split messages, as the two helpers below show.
     */
    public void traceError(Class senderClass, String msg, Throwable throwable) {
        synchronized (listeningLoggers) {
            if (!listeningLoggers.isEmpty()) {
                for (int i = 0; i < listeningLoggers.size(); i++) {
                    final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(i);
                    errorLogger(listeningLogger, senderClass, msg, throwable);
                }
            }
        }
        errorMessageLog(senderClass, msg, throwable);
    }

    /**
     * The Throwable is attached only once per listener, to the final part; earlier parts go
     * through the two-argument traceError. For a 45000-character message the listener receives two
     * plain error calls and one call carrying the Throwable.
     */
    private void errorLogger(final AbstractLogger listeningLogger, Class senderClass, final String msg, final Throwable throwable) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            final List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                String msgPart = (String) msgIt.next();
                // Calling hasNext after next tells whether the current part is the last one.
                if (msgIt.hasNext()) {
                    listeningLogger.traceError(senderClass, msgPart);
                } else {
                    listeningLogger.traceError(senderClass, msgPart, throwable);
                }
            }
        } else {
            listeningLogger.traceError(senderClass, msg, throwable);
        }
    }

    /**
     * Unlike the listener path, every part is written to MessageLog together with the Throwable,
     * so a 3-part message records it 3 times.
     */
    private void errorMessageLog(final Class senderClass, final String msg, final Throwable throwable) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                final String msg1 = (String) msgIt.next();
                if (writeToLog) {
                    MessageLog.traceError(senderClass, msg1, throwable);
                }
            }
        } else if (writeToLog) {
            MessageLog.traceError(senderClass, msg, throwable);
        }
    }

    /**
     * General trace fan-out; MessageLog receives it under TraceGroup.GENERAL.
     */
    public void traceGeneral(Class senderClass, String msg) {
        synchronized (listeningLoggers) {
            if (!listeningLoggers.isEmpty()) {
                for (int i = 0; i < listeningLoggers.size(); i++) {
                    final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(i);
                    generalLogger(listeningLogger, senderClass, msg);
                }
            }
        }

        groupNumberMessageLog(TraceGroup.GENERAL.getGroupNumber(), senderClass, msg);
    }

    /**
     * Per-listener helper that keeps the general kind, so listeners see traceGeneral calls, not
     * group numbers.
     */
    private void generalLogger(final AbstractLogger listeningLogger, Class senderClass, final String msg) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            final List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                listeningLogger.traceGeneral(senderClass, (String) msgIt.next());
            }
        } else {
            listeningLogger.traceGeneral(senderClass, msg);
        }
    }

    /**
     * Parameter trace fan-out, followed by MessageLog.traceParam.
     */
    public void traceParam(Class senderClass, String msg) {
        synchronized (listeningLoggers) {
            if (!listeningLoggers.isEmpty()) {
                for (int i = 0; i < listeningLoggers.size(); i++) {
                    final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(i);
                    paramLogger(listeningLogger, senderClass, msg);
                }
            }
        }
        paramMessageLog(senderClass, msg);
    }

    private void paramLogger(final AbstractLogger listeningLogger, Class senderClass, final String msg) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            final List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                listeningLogger.traceParam(senderClass, (String) msgIt.next());
            }
        } else {
            listeningLogger.traceParam(senderClass, msg);
        }

    }

    /**
     * Writes to MessageLog.traceParam part by part, only when writeToLog is set.
     */
    private void paramMessageLog(final Class senderClass, final String msg) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                final String msg1 = (String) msgIt.next();
                if (writeToLog) {
                    MessageLog.traceParam(senderClass, msg1);
                }
            }
        } else if (writeToLog) {
            MessageLog.traceParam(senderClass, msg);
        }
    }

    /**
     * Return trace fan-out; listeners first, then MessageLog.traceReturn.
     */
    public void traceReturn(Class senderClass, String msg) {
        synchronized (listeningLoggers) {
            if (!listeningLoggers.isEmpty()) {
                for (int i = 0; i < listeningLoggers.size(); i++) {
                    final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(i);
                    returnLogger(listeningLogger, senderClass, msg);
                }
            }
        }
        returnMessageLog(senderClass, msg);
    }

    private void returnLogger(final AbstractLogger listeningLogger, Class senderClass, final String msg) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            final List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                listeningLogger.traceReturn(senderClass, (String) msgIt.next());
            }
        } else {
            listeningLogger.traceReturn(senderClass, msg);
        }
    }

    /**
     * Each part becomes its own traceReturn record in MessageLog, in message order.
     */
    private void returnMessageLog(final Class senderClass, final String msg) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            final List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                final String msg1 = (String) msgIt.next();
                if (writeToLog) {
                    MessageLog.traceReturn(senderClass, msg1);
                }
            }
        } else if (writeToLog) {
            MessageLog.traceReturn(senderClass, msg);
        }
    }

    /**
     * Abnormal trace fan-out; the MessageLog side uses the ABNORMAL group number through
     * groupNumberMessageLog.
     */
    public void traceAbnormal(Class senderClass, String msg) {
        synchronized (listeningLoggers) {
            if (!listeningLoggers.isEmpty()) {
                for (int i = 0; i < listeningLoggers.size(); i++) {
                    final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(i);
                    abnormalLogger(listeningLogger, senderClass, msg);
                }
            }
        }
        groupNumberMessageLog(TraceGroup.ABNORMAL.getGroupNumber(), senderClass, msg);
    }

    private void abnormalLogger(final AbstractLogger listeningLogger, Class senderClass, final String msg) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            final List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                listeningLogger.traceAbnormal(senderClass, (String) msgIt.next());
            }
        } else {
            listeningLogger.traceAbnormal(senderClass, msg);
        }
    }

    /**
     * Timer trace fan-out; MessageLog receives it under TraceGroup.TIMER.
     */
    public void traceTimer(Class senderClass, String msg) {
        synchronized (listeningLoggers) {
            if (!listeningLoggers.isEmpty()) {
                for (int i = 0; i < listeningLoggers.size(); i++) {
                    final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(i);
                    timerLogger(listeningLogger, senderClass, msg);
                }
            }
        }
        groupNumberMessageLog(TraceGroup.TIMER.getGroupNumber(), senderClass, msg);
    }

    private void timerLogger(final AbstractLogger listeningLogger, Class senderClass, final String msg) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            final List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                listeningLogger.traceTimer(senderClass, (String) msgIt.next());
            }
        } else {
            listeningLogger.traceTimer(senderClass, msg);
        }
    }

    /**
     * Received-signal trace: the same InSignal goes with every part, so each part can be matched
     * to the signal it describes.
     */
    public void traceRecSig(Class senderClass, String msg, InSignal sig) {
        synchronized (listeningLoggers) {
            if (!listeningLoggers.isEmpty()) {
                for (int i = 0; i < listeningLoggers.size(); i++) {
                    final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(i);
                    recSigLogger(listeningLogger, senderClass, msg, sig);
                }
            }
        }
        recSigMessageLog(senderClass, msg, sig);
    }

    /**
     * Forwards whole or split, passing sig unchanged with each call.
     */
    private void recSigLogger(final AbstractLogger listeningLogger, Class senderClass, final String msg, final InSignal sig) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            final List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                listeningLogger.traceRecSig(senderClass, (String) msgIt.next(), sig);
            }
        } else {
            listeningLogger.traceRecSig(senderClass, msg, sig);
        }
    }

    private void recSigMessageLog(final Class senderClass, final String msg, final InSignal sig) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            final List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                final String msg1 = (String) msgIt.next();
                if (writeToLog) {
                    MessageLog.traceRecSig(senderClass, msg1, sig);
                }
            }
        } else if (writeToLog) {
            MessageLog.traceRecSig(senderClass, msg, sig);
        }
    }

    /**
     * Sent-signal trace: signal and destination process travel unchanged with every part, to
     * listeners and to MessageLog alike.
     */
    public void traceSendSig(Class senderClass, String msg, OutSignal sig, OseProcess destinationProcess) {
        synchronized (listeningLoggers) {
            if (!listeningLoggers.isEmpty()) {
                for (int i = 0; i < listeningLoggers.size(); i++) {
                    final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(i);
                    sendSigLogger(listeningLogger, senderClass, msg, sig, destinationProcess);
                }
            }
        }
        sendSigMessageLog(senderClass, msg, sig, destinationProcess);
    }

    private void sendSigLogger(final AbstractLogger listeningLogger, Class senderClass, final String msg, final OutSignal sig,
            final OseProcess destinationProcess) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            final List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                listeningLogger.traceSendSig(senderClass, (String) msgIt.next(), sig, destinationProcess);
            }
        } else {
            listeningLogger.traceSendSig(senderClass, msg, sig, destinationProcess);
        }
    }

    private void sendSigMessageLog(final Class senderClass, final String msg, final OutSignal sig, final OseProcess destinationProcess) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            final List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                final String msg1 = (String) msgIt.next();
                if (writeToLog) {
                    MessageLog.traceSendSig(senderClass, msg1, sig, destinationProcess);
                }
            }
        } else if (writeToLog) {
            MessageLog.traceSendSig(senderClass, msg, sig, destinationProcess);
        }
    }

    /**
     * State trace fan-out, then MessageLog.traceState.
     */
    public void traceState(Class senderClass, String msg) {
        synchronized (listeningLoggers) {
            if (!listeningLoggers.isEmpty()) {
                for (int i = 0; i < listeningLoggers.size(); i++) {
                    final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(i);
                    stateLogger(listeningLogger, senderClass, msg);
                }
            }
        }
        stateMessageLog(senderClass, msg);
    }

    /**
     * Per-listener helper for traceState with the same split rule as the other kinds.
     */
    private void stateLogger(final AbstractLogger listeningLogger, Class senderClass, final String msg) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            final List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                listeningLogger.traceState(senderClass, (String) msgIt.next());
            }
        } else {
            listeningLogger.traceState(senderClass, msg);
        }
    }

    /**
     * MessageLog.traceState gets each part separately when writeToLog is set.
     */
    private void stateMessageLog(final Class senderClass, final String msg) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            final List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                final String msg1 = (String) msgIt.next();
                if (writeToLog) {
                    MessageLog.traceState(senderClass, msg1);
                }
            }
        } else if (writeToLog) {
            MessageLog.traceState(senderClass, msg);
        }
    }

    /**
     * Appends under the list lock; a logger that is already present is added again rather than
     * ignored.
     */
    public void addListeningLogger(AbstractLogger logger) {
        synchronized (listeningLoggers) {
            listeningLoggers.add(logger);
        }
    }

    /**
     * ArrayList.remove(Object) drops only the first entry equal to logger, so a logger added twice
     * must be removed twice; removing an absent logger does nothing.
     */
    public void removeListeningLogger(final AbstractLogger logger) {
        synchronized (listeningLoggers) {
            listeningLoggers.remove(logger);
        }
    }

    /**
     * Returns a copy of the listener list taken under the lock, so later adds or removes do not
     * change the returned array; it is not part of AbstractLogger.
     */
    public AbstractLogger[] getListeningLoggers() {
        final AbstractLogger[] result;
        synchronized (listeningLoggers) {
            result = new AbstractLogger[listeningLoggers.size()];
            listeningLoggers.toArray(result);
        }
        return result;
    }

    /**
     * Shared MessageLog path for debug, general, abnormal and timer traces, which differ only in
     * the group number passed to MessageLog.trace.
     */
    private void groupNumberMessageLog(int groupNumber, Class senderClass, final String msg) {
        if (msg != null && msg.length() > TRUNCSIZE) {
            final List splittedMsgs = splitMsg(msg, TRUNCSIZE);
            final Iterator msgIt = splittedMsgs.iterator();
            while (msgIt.hasNext()) {
                final String msg1 = (String) msgIt.next();
                if (writeToLog) {
                    MessageLog.trace(groupNumber, senderClass, msg1);
                }
            }
        } else if (writeToLog) {
            MessageLog.trace(groupNumber, senderClass, msg);
        }
    }

    /**
     * Cuts msg into consecutive chunks of truncSize characters, the last one possibly shorter.
     * With 45000 characters and 20000: i=0 gives 0..20000, i=1 gives 20000..40000, i=2 has stop
     * 60000 past the end so 40000..45000 is taken and the loop ends. msg must not be null and
     * truncSize must be positive; an empty msg yields an empty list.
     */
    protected List splitMsg(String msg, int truncSize) {
        List<String> truncList = new ArrayList<String>();
        int start = 0;
        int stop = 0;
        int i = 0;
        // Runs while the previous chunk ended before the end of msg; stop starts at 0, so a
        // non-empty message gets at least one chunk.
        while ((stop < msg.length())) {
            start = i * truncSize;
            stop = (i * truncSize) + truncSize;
            // Any stop beyond the last index takes the tail up to msg.length(); with 40000
            // characters, i=1 gives stop 40000 and the substring 20000..40000 either way, after
            // which the loop ends.
            if (stop > (msg.length() - 1)) {
                truncList.add(msg.substring(start, msg.length()));
            } else {
                truncList.add(msg.substring(start, stop));
            }
            i++;
        }
        return truncList;
    }

}

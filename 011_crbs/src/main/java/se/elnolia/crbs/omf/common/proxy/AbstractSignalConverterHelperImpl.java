package se.elnolia.crbs.omf.common.proxy;

import enea.ose.system.InSignal;
import enea.ose.system.OseProcess;
import enea.ose.system.Signal;
import enea.ose.system.SignalRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import se.elnolia.cello.neal.NealRuntimeException;
import se.elnolia.cello.neal.Node;
import se.elnolia.cello.neal.NodeFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Helper class for the implementation for Signal Proxy servers
 */
public class AbstractSignalConverterHelperImpl
        implements SignalConverter, Runnable, AbstractSignalConverterHelper {

    /**
     * Thread that processes the queued input signals.
     */
    private class QueueThread extends Thread {

        /**
         * Written by startQueue and stopQueue and read by this thread without synchronization; a
         * pass already in progress always completes before the flag is checked again.
         */
        private boolean queueRunning = false;
        /**
         * Guarded by its own monitor; the input thread appends here while this thread drains it
         * into signalsToBeSent, so input never waits on signal execution.
         */
        private final List waitingSignals = new ArrayList();

        /**
         * Creates a new instance of AbstractSignalConverterHelperImpl.QueueThread.
         * 
         * @param inputServiceName
         *            the input service name
         */
        public QueueThread(final String inputServiceName) {
            super(new StringBuffer().append("Queueing_Thread_for_Proxy:_\"").append(inputServiceName).append("\"")
                    .toString());
        }

        /**
         * Each pass moves waiting signals into signalsToBeSent only when that list is empty,
         * executes them in arrival order, then clears it. The 5000 ms wait bounds how long a stop
         * request can go unnoticed.
         */
        public void run() {
            while (queueRunning) {
                try {
                    synchronized (waitingSignals) {
                        // The batch is handed over only once the previous one is fully executed,
                        // so signals are never reordered across batches.
                        if (signalsToBeSent.isEmpty() && !waitingSignals.isEmpty()) {
                            signalsToBeSent.addAll(waitingSignals);
                            logger.traceDebug(THIS_CLASS, new StringBuffer().append("Added all ")
                                    .append(waitingSignals.size()).append(" signals to queue")
                                    .toString());
                            waitingSignals.clear();
                        } else if (waitingSignals.isEmpty()) {
                            // Woken early by addInputSignal or stopQueue through notifyAll on this
                            // same monitor.
                            waitingSignals.wait(5000);
                        }
                    }
                    /*
                     * Execute queue
                     */
                    iterator = signalsToBeSent.listIterator();
                    while (iterator.hasNext()) {
                        final InSignal inSignal = (InSignal) iterator.next();
                        // Advanced before execution, so while a signal's handler runs, pos is that
                        // signal's index and peekSignalQueue returns the one after it.
                        pos++;
                        final String signalName = inSignal.getClass().getName();
                        logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Executing queued signal: [")
                                .append(signalName).append("]").toString());
                        // A checked or runtime exception from the converter ends this pass; the
                        // signals run so far, the failed one too, are removed below, so none is
                        // run again, and the rest of the batch runs in the next pass.
                        inputSignalReceived(inSignal);
                    }
                } catch (final IllegalSignalException is) {
                    logger.traceError(THIS_CLASS, new StringBuffer()
                            .append("Received IllegalSignal while execution queue of request: ")
                            .append(is.getMessage()).toString());
                } catch (final InterruptedException ie) {
                    logger.traceError(THIS_CLASS, new StringBuffer()
                            .append("Received InterruptedException while execution of queue request: ")
                            .append(ie.getMessage()).toString());
                } catch (final Exception e) {
                    logger.traceError(THIS_CLASS, new StringBuffer()
                            .append("Received exception while execution of queue request:").append(e.getClass())
                            .append(" ").append(e.toString()).toString());

                } finally {
                    // Reset the queue position and remove the processed signals.
                    synchronized (signalsToBeSent) {
                        signalsToBeSent.subList(0, pos + 1).clear();
                        // Resetting to -1 makes peekSignalQueue see index 0 as next.
                        pos = EMPTY_LIST;
                    }
                }
            }
        }

        /**
         * Adds a signal received by the input thread to the waiting signals, unless the queue is full.
         * 
         * @param inSignal
         *            the in signal
         */
        protected void addInputSignal(final InSignal inSignal) {
            synchronized (waitingSignals) {
                final String signalName = inSignal.getClass().getName();
                logger.traceGeneral(THIS_CLASS, new StringBuffer().append("addInputSignal received signal: [")
                        .append(signalName).append("]").append(" queue size:").append(waitingSignals.size())
                        .toString());
                // A limit of zero or less means the queue is unbounded; otherwise a signal
                // arriving at the limit is logged and dropped, not blocked.
                if (max_queued_signals > 0 && waitingSignals.size() >= max_queued_signals) {
                    logger.traceAbnormal(THIS_CLASS, new StringBuffer().append("addInputSignal QUEUE FULL! signal discharded:")
                            .append(signalName).append("]").toString());
                } else {
                    waitingSignals.add(inSignal);
                    waitingSignals.notifyAll();
                }
            }
        }

        /**
         * Tells the QueueThread to start processing the Queue.
         */
        public void startQueue() {
            // The flag is set before start() so the loop in run() sees true on its first check.
            queueRunning = true;
            start();
        }

        /**
         * Tells the QueueThread to stop processing the Queue.
         */
        public void stopQueue() {
            queueRunning = false;
            // Wakes the thread if it is parked in wait so it sees the cleared flag at once instead
            // of after up to 5000 ms.
            synchronized (waitingSignals) {
                waitingSignals.notifyAll();
            }
        }

    }

    /**
     * Pairs a handler with the signal object it listens to so duplicates can be detected in the
     * signalHandlers list.
     */
    private class SignalHandlerHolder {

        private final SignalObject signalObject;
        private final SignalHandler signalHandler;

        private final int hashValue;
        private final String stringValue;

        /**
         * Creates a new instance of AbstractSignalConverterHelperImpl.SignalHandlerHolder.
         * 
         * @param inputSignalObject
         *            the input signal object
         * @param inputSignalHandler
         *            the input signal handler
         */
        SignalHandlerHolder(final SignalObject inputSignalObject, final SignalHandler inputSignalHandler) {
            signalObject = inputSignalObject;
            signalHandler = inputSignalHandler;
            // The hash is built from both toString values while equals compares signal numbers and
            // the handler, so holders that are equal may hash differently; this only matters if
            // holders are placed in hash-based collections, since the List here uses equals alone.
            hashValue = new StringBuffer().append(signalHandler.toString()).append(signalObject.toString()).toString()
                    .hashCode();
            stringValue = new StringBuffer().append("Signal handler \"").append(signalHandler)
                    .append("\" for signal object, \"").append(signalObject).append("\"").toString();
        }

        /**
         * Gets the signal object.
         * 
         * @return the signal object
         */
        protected SignalObject getSignalObject() {
            return signalObject;
        }

        /**
         * Gets the signal handler.
         * 
         * @return the signal handler
         */
        protected SignalHandler getSignalHandler() {
            return signalHandler;
        }

        /**
         * @return a hash code value for this object.
         * @see java.lang.Object#hashCode()
         */
        public final int hashCode() {
            return hashValue;
        }

        /**
         * @param otherObj
         *            the other obj
         * @return true, if the objects are equal
         * @see java.lang.Object#equals(Object)
         */
        public final boolean equals(final Object otherObj) {
            boolean result = false;
            if ((otherObj != null) && (otherObj instanceof SignalHandlerHolder)) {
                final SignalHandlerHolder otherSignalHandlerHolder = (SignalHandlerHolder) otherObj;
                // Do the comparison
                result = (this.signalObject.getSignalNumber() == otherSignalHandlerHolder.getSignalObject()
                        .getSignalNumber()) && this.signalHandler.equals(otherSignalHandlerHolder.getSignalHandler());
            }
            return result;
        }

        /**
         * Gets the string representation of the signal handler holder
         * 
         * @return a <code>String</code> with the description of the object.
         * @see java.lang.Object#toString()
         */
        public final String toString() {
            return stringValue;
        }

    }

    /** The logger */
    private final static Class THIS_CLASS = AbstractSignalConverterHelperImpl.class;
    private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /** The signal handlers. */
    protected final List signalHandlers = new ArrayList();

    private final String serviceName;
    private final AbstractSignalConverter abstractSignalConverter;
    private final OseSenderReceiver oseSenderReceiver;

    /**
     * Read by the input thread and written from stopService without synchronization; the input
     * thread notices a change only on its next loop check.
     */
    private boolean serviceRunning = false;
    /** The input thread process. */
    protected OseProcess inputThreadProcess = null;

    private Thread inputThread = null;
    private QueueThread queueThread = null;

    /** The sig reg. */
    private final SignalRegistry sigReg;
    /**
     * the variable containing the list of signals to be sent
     */
    protected final List signalsToBeSent = new ArrayList();

    private ListIterator iterator = null;

    // Position within the signalsToBeSent List of the signal being processed.
    private final int EMPTY_LIST = -1;
    /**
     * Index of the signal currently being executed within signalsToBeSent, or -1 when no batch is
     * in progress.
     */
    private int pos = EMPTY_LIST;
    private final int max_queued_signals;

    /**
     * Creates a new instance of AbstractSignalConverterHelperImpl for input only proxys.
     * 
     * @param inputServiceName
     *            the input service name
     * @param inputSignals
     *            the input signals
     * @param inputAbstractSignalConverter
     *            the input abstract signal converter
     */
    public AbstractSignalConverterHelperImpl(final java.lang.String inputServiceName,
            final java.lang.Class[] inputSignals, final AbstractSignalConverter inputAbstractSignalConverter) {
        serviceName = inputServiceName;
        abstractSignalConverter = inputAbstractSignalConverter;
        // Zero disables the check in addInputSignal.
        max_queued_signals = 0; // Zero means no resource limits on this queue.
        oseSenderReceiver = OseSenderReceiverFactoryImpl.getInstance().getOseSenderReceiver();
        sigReg = new SignalRegistry();
        for (int i = 0; i < inputSignals.length; i++) {
            sigReg.add(inputSignals[i]);
        }
    }

    /**
     * Creates a new instance of AbstractSignalConverterHelperImpl.
     * 
     * @param inputServiceName
     *            the input service name
     * @param inputSignals
     *            the input signals
     * @param inputAbstractSignalConverter
     *            the input abstract signal converter
     * @param maxQueuedSignals
     *            the maximum number of queued signals that are allowed.
     */
    public AbstractSignalConverterHelperImpl(final java.lang.String inputServiceName,
            final java.lang.Class[] inputSignals, final AbstractSignalConverter inputAbstractSignalConverter,
            final Integer maxQueuedSignals) {
        serviceName = inputServiceName;
        abstractSignalConverter = inputAbstractSignalConverter;
        // Throws NullPointerException when maxQueuedSignals is null; a value of zero or less also
        // means unbounded.
        max_queued_signals = maxQueuedSignals.intValue();
        oseSenderReceiver = OseSenderReceiverFactoryImpl.getInstance().getOseSenderReceiver();
        sigReg = new SignalRegistry();
        for (int i = 0; i < inputSignals.length; i++) {
            sigReg.add(inputSignals[i]);
        }
    }

    /**
     * Passes a received input signal on to the signal converter.
     * 
     * @param inSignal
     *            the in signal
     * @throws IllegalSignalException
     */
    private void inputSignalReceived(final InSignal inSignal) throws IllegalSignalException {
        abstractSignalConverter.inputSignalReceived(inSignal);
    }

    /**
     * Sends the signal from the sender process to the receiver process.
     * 
     * @param sender
     *            the sender
     * @param receiver
     *            the receiver
     * @param signal
     *            the signal
     * @throws SignalException
     *             the signal exception
     */
    public void sendSignal(final OseProcess sender, final OseProcess receiver, final Signal signal)
            throws SignalException {
        oseSenderReceiver.sendSignal(sender, receiver, signal);
    }

    /**
     * @see java.lang.Runnable#run()
     * 
     *      This is the receiver of Signals only.
     */
    public void run() {
        logger.traceEnter(THIS_CLASS, "run()");
        // Wait for the service to come up.
        waitForServiceToComeUp();
        // Save the input thread's process.
        inputThreadProcess = oseSenderReceiver.getThisProcess();
        // Add service to OSE Name Server
        oseSenderReceiver.addServiceToOseNameServer(serviceName);
        // Signals are only handed to the queue thread here, so a slow converter never blocks OSE
        // reception. The 5000 ms receive timeout bounds how long a stop takes to be seen.
        while (serviceRunning == true) {
            try {
                // Wait for signal
                final InSignal inSignal = oseSenderReceiver.receiveSignal(sigReg, 5000);
                if (inSignal != null) {
                    logger.traceDebug(THIS_CLASS, "run() got signal");
                    // Relies on startService creating queueThread before this thread starts.
                    queueThread.addInputSignal(inSignal);
                }
            } catch (Exception e) {
                logger.traceError(THIS_CLASS,
                        new StringBuffer().append("Received exception when reading OSE signal: ").append(e.getMessage())
                                .toString());
            }
        }
        // Remove proxy from OSE Name Server
        oseSenderReceiver.removeServiceFromOseNameServer(serviceName);
        logger.traceReturn(THIS_CLASS, "run()");
    }

    /**
     * Polls every 100 ms until the node's CM service can be obtained, or returns early if the
     * service is stopped. Any exception other than NealRuntimeException is logged and retried the
     * same way.
     */
    private void waitForServiceToComeUp() {
        while (serviceRunning == true) {
            try {
                final Node localNode = NodeFactory.getNode();
                localNode.getCmService();
                // If we get a CmService then we are up and running
                break;
            } catch (NealRuntimeException nre) {
                logger.traceDebug(THIS_CLASS, "MO service not up, waiting..");
            } catch (Exception e) {
                logger.traceAbnormal(THIS_CLASS,
                        new StringBuffer().append("Proxy start caught Exception: ").append(e.getClass()).append(" ")
                                .append(e.getMessage()).toString());
            }
            // Wait for 100 ms before we try again.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Nothing to do.
            }
        }
    }

    /**
     * Adds a signal handler that should receive notification of the specified signals.
     * 
     * @param signalObject
     *            The signal object
     * @param signalHandler
     *            The signal handler
     */
    public void addSignalHandler(final SignalObject signalObject, final SignalHandler signalHandler) {
        // The contains check and the add happen under one lock, so two threads cannot both add the
        // same pair.
        synchronized (signalHandlers) {
            final SignalHandlerHolder signalHandlerHolder = new SignalHandlerHolder(signalObject, signalHandler);
            if (!signalHandlers.contains(signalHandlerHolder)) {
                signalHandlers.add(signalHandlerHolder);
                logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Added: ").append(signalHandlerHolder)
                        .toString());
            }
        }
    }

    /**
     * Removes a signal handler from receive notification of the specified signals.
     * 
     * @param signalObject
     *            The signal object
     * @param signalHandler
     *            The signal handler
     */
    public void removeSignalHandler(final SignalObject signalObject, final SignalHandler signalHandler) {
        synchronized (signalHandlers) {
            final SignalHandlerHolder signalHandlerHolder = new SignalHandlerHolder(signalObject, signalHandler);
            if (signalHandlers.remove(signalHandlerHolder)) {
                logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Removed: ").append(signalHandlerHolder)
                        .toString());
            }
        }
    }

    /**
     * Gets an array of all of the signal handlers that should receive notification of the specified signal.
     * 
     * @param signalObject
     *            The signal object
     * 
     * @return the signal handlers
     */
    public SignalHandler[] getSignalHandlers(final SignalObject signalObject) {
        SignalHandler[] signalHandlerArray;
        synchronized (signalHandlers) {
            final List handlersForSignal = new ArrayList();
            // A null signal object yields an empty array rather than an exception.
            if (signalObject != null) {
                for (int i = 0; i < signalHandlers.size(); i++) {
                    final SignalHandlerHolder signalHandlerHolder = (SignalHandlerHolder) signalHandlers
                            .get(i);
                    if (signalHandlerHolder.signalObject.equals(signalObject)) {
                        handlersForSignal.add(signalHandlerHolder.signalHandler);
                    }
                }
            }
            signalHandlerArray = new SignalHandler[handlersForSignal.size()];
            handlersForSignal.toArray(signalHandlerArray);
        }
        // The array is a snapshot, so handlers may be added or removed while callers iterate over
        // it.
        return signalHandlerArray;
    }

    /**
     * Gets an array of all of the signal handlers that have been added to this class.
     * 
     * @return array of the signal handlers
     */
    public SignalHandler[] getAllSignalHandlers() {
        SignalHandler[] signalHandlerArray;
        synchronized (signalHandlers) {
            synchronized (signalHandlers) {
                final List signalHandlersList = new ArrayList();
                for (int i = 0; i < signalHandlers.size(); i++) {
                    final SignalHandlerHolder signalHandlerHolder = (SignalHandlerHolder) signalHandlers
                            .get(i);
                    signalHandlersList.add(signalHandlerHolder.signalHandler);
                }
                signalHandlerArray = new SignalHandler[signalHandlersList.size()];
                signalHandlersList.toArray(signalHandlerArray);
            }
        }
        return signalHandlerArray;
    }

    /**
     * Starts the input thread and the queue thread.
     */
    public void startService() {
        logger.traceEnter(THIS_CLASS, "startService()");
        inputThread = new Thread(this, new StringBuffer().append("Input_Thread_for_Proxy:_\"")
                .append(serviceName).append("\"").toString());
        // The queue thread is started before the input thread, so the first received signal always
        // has a running consumer.
        queueThread = new QueueThread(serviceName);
        // Must be true before inputThread starts, or run() and waitForServiceToComeUp would exit
        // at once.
        serviceRunning = true;
        queueThread.startQueue();
        inputThread.start();
        logger.traceReturn(THIS_CLASS, "startService()");
    }

    /**
     * Stops the service without waiting for the queue thread.
     */
    public void stopService() {
        logger.traceEnter(THIS_CLASS, "stopService()");
        stopService(0);
        logger.traceReturn(THIS_CLASS, "stopService()");
    }

    /**
     * Stops the input thread and the queue thread, then waits at most the given time for the queue thread to
     * finish.
     */
    public void stopService(final int waitMilliSeconds) {
        logger.traceEnter(THIS_CLASS, new StringBuffer().append("stopService(").append(waitMilliSeconds).append(")")
                .toString());
        // Stops input thread immediately.
        serviceRunning = false;
        // Tell the queue thread to stop after its current pass.
        queueThread.stopQueue();
        // With zero, or any value of zero or less, the method returns without waiting for the
        // queue thread. Otherwise liveness is polled every 500 ms, so the actual wait can exceed
        // the requested time by up to about 500 ms.
        if (waitMilliSeconds > 0) { // Wait for the queue thread to finish, at most the given time.
            long stopTime = System.currentTimeMillis() + waitMilliSeconds;
            while (System.currentTimeMillis() < stopTime && queueThread.isAlive()) {
                try {
                    Thread.sleep(500);
                } catch (final InterruptedException ignore) {
                } // Nothing to do
            }
        }
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("stopService(").append(waitMilliSeconds).append(")")
                .toString());
    }

    /**
     * Checks if is service running.
     * 
     * @return true, if is service running
     */
    public boolean isServiceRunning() {
        // Throws NullPointerException if startService has never been called.
        return (serviceRunning && inputThread.isAlive() && queueThread != null && queueThread.isAlive());
    }

    /**
     * Gets the sender.
     * 
     * @param inSignal
     *            the in signal
     * 
     * @return the sender
     */
    public OseProcess getSender(final InSignal inSignal) {
        return oseSenderReceiver.getSender(inSignal);
    }

    /**
     * Peek signal queue.
     * 
     * @return the input signal in the signal queue to be processed by the QueueThread next
     */
    public InSignal peekSignalQueue() {
        // Reads pos and the list without locking, so the result can be stale while a batch is
        // being swapped. Example: pos 2 in a list of 5 returns the element at index 3; at pos 4 it
        // returns null.
        InSignal inSignal = null;
        if (pos < (signalsToBeSent.size() - 1)) {
            inSignal = (InSignal) signalsToBeSent.get(pos + 1);
        }
        return inSignal;
    }

}

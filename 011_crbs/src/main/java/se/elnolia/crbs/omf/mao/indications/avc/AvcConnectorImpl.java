package se.elnolia.crbs.omf.mao.indications.avc;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import se.elnolia.cello.moframework.csnotifications.CSNotificationSubscriberMgr;
import se.elnolia.cello.moframework.csnotifications.CSNotificationSubscriberMgrFactory;
import se.elnolia.cello.moframework.csnotifications.NameValue;
import se.elnolia.cello.moframework.csnotifications.SubscriptionFilter;
import se.elnolia.cello.moframework.csnotifications.TopologyAndAVCSubscriber;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * When the subscription is updated:
 * <ol>
 * <li>update MO type list</li>
 * <li>set up which MO types are subscribed to.</li>
 * </ol>
 * <br>
 */
public class AvcConnectorImpl implements AvcConnector, TopologyAndAVCSubscriber {

    private static final Class THIS_CLASS = loadClass("se.elnolia.crbs.omf.mao.indications.avc.AvcConnectorImpl");
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final Set oldMoTypes = new HashSet();
    private final Set latestMoTypes = new HashSet();
    private final Object attributeValueChangedLock = new Object();
    private final LinkedList attributeValueChangedQueue = new LinkedList();
    private final AvcRegistrator avcRegistrator;

    protected CSNotificationSubscriberMgr subMgr;
    protected SubscriptionFilter subFilter = new SubscriptionFilter();

    private volatile boolean avcThreadDone = false;

    public AvcConnectorImpl(final AvcRegistrator avc_registrator) {
        this(avc_registrator, CSNotificationSubscriberMgrFactory.createCSNotificationSubscriberMgr());
    }

    public AvcConnectorImpl(final AvcRegistrator avc_registrator,
            final CSNotificationSubscriberMgr subMgr) {
        this.avcRegistrator = avc_registrator;
        this.subMgr = subMgr;
        // Registration happens before the worker thread starts, so callbacks can arrive early;
        // they only queue until the thread begins draining.
        subMgr.register(this, subFilter);

        // Each connector starts its own consumer thread; it loops until setAvcThreadDone(true) is
        // called, and stopSubscriptions does not end it.
        final Thread thread = new GoamLmAttributeValueChangedThread(avc_registrator);
        thread.start();

    }

    /**
     * This method adds and registers a new MO type to the AVC subscription.
     * @param moType
     * @throws AvcException
     */
    @Override
    public void registerAvcSubscriber(final String moType) throws AvcException {

        logger.traceEnter(THIS_CLASS, "registerAvcSubscriber(ldn = " + moType + ")");

        // Repeating an already registered type returns false and leaves the filter untouched, so
        // duplicate registrations are cheap.
        final boolean newMoType = addMoTypeToRegistratedMoTypes(moType);

        if (newMoType) {
            updateRegistrationToAVC();
        }

        logger.traceReturn(THIS_CLASS, "registerAvcSubscriber()");
    }

    /**
     * This method removes registered MO types from the AVC subscription.
     * @param moType
     * @throws AvcException
     */
    @Override
    public void unregisterAvcSubscriber(final String moType) throws AvcException {

        logger.traceEnter(THIS_CLASS, "unregisterAvcSubscriber(ldn = " + moType + ")");

        // Removing a type that was never registered returns false and skips the filter update.
        final boolean moTypeRemoved = removeMoTypeToRegistratedMoTypes(moType);

        if (moTypeRemoved) {
            updateRegistrationToAVC();
        }

        logger.traceReturn(THIS_CLASS, "unregisterAvcSubscriber()");
    }

    /** *************** Stop direct subscription. *********************** */
    @Override
    public void stopSubscriptions() throws AvcException {
        logger.traceEnter(THIS_CLASS, "stopSubscriptions()");

        if (subMgr != null) {
            subMgr.deregister(this);
        }

        logger.traceReturn(THIS_CLASS, "stopSubscriptions()");
    }

    /**
     * Adds new MO type to the list of registered MO types and keeps a copy of
     * the previous list.
     * @param moType
     */
    private boolean addMoTypeToRegistratedMoTypes(final String moType) {

        logger.traceEnter(THIS_CLASS, "addMoTypeToRegistratedMoTypes(MO type=" + moType + ")");

        // The previous set is snapshotted before the change.
        oldMoTypes.clear();
        oldMoTypes.addAll(latestMoTypes);

        logger.traceReturn(THIS_CLASS, "addMoTypeToRegistratedMoTypes()");

        return latestMoTypes.add(moType);
    }

    /**
     * Removes an MO type from the list of registered MO types and keeps a copy
     * of the previous list.
     * @param moType
     */
    private boolean removeMoTypeToRegistratedMoTypes(final String moType) {

        logger.traceEnter(THIS_CLASS, "removeMoTypeToRegistratedMoTypes(MO type=" + moType + ")");

        oldMoTypes.clear();
        oldMoTypes.addAll(latestMoTypes);

        logger.traceReturn(THIS_CLASS, "removeMoTypeToRegistratedMoTypes()");

        return latestMoTypes.remove(moType);
    }

    private void updateRegistrationToAVC() throws AvcException {

        logger.traceEnter(THIS_CLASS, "updateRegistrationToAVC()");

        setUpNewRegistration();

        logger.traceReturn(THIS_CLASS, "updateRegistrationToAVC()");
    }

    private void setUpNewRegistration() throws AvcException {

        logger.traceEnter(THIS_CLASS, "setUpNewRegistration()");

        // The filter passed at registration is updated in place, so no new register call is made.
        // With every type removed, the filter gets an empty array.
        subFilter.setMoTypes(getActiveSubscribedMoTypes());

        logger.traceReturn(THIS_CLASS, "setUpNewRegistration()");
    }

    /**
     * Get active subscribed MO types.
     * @return Array with strings containing MO types.
     */
    public String[] getActiveSubscribedMoTypes() {
        return (String[]) latestMoTypes.toArray(new String[latestMoTypes.size()]);
    }

    private void updateRegistrationToAvcAndReportSubscriptionProblem() {
        try {
            updateRegistrationToAVC();
            // The problem is reported only when the re-registration succeeds; on AvcException it
            // is just traced and subscribers are not told.
            avcRegistrator.reportSubscriptionProblem();
        } catch (AvcException avcException) {
            logger.traceGeneral(THIS_CLASS, "Got exception when trying to reconnect to AVC: " + avcException.toString());
        }
    }

    /**
     * This method is called by the CS each time an attribute is updated. It
     * stores locally all updates which can then be checked whether the
     * attribute is changed by calling methods according to the generated MO
     * interface.
     */
    @Override
    public void moChanged(final String ldn, final List attributeNameValueList) {

        logger.traceEnter(THIS_CLASS, "moChanged() - ldn = " + ldn + ", AttributeNameValueList size = " + attributeNameValueList.size());

        // Producers and the consumer share this lock; notifyAll wakes the worker blocked in wait.
        synchronized (attributeValueChangedLock) {
            try {
                // A null list fails already in the trace line above, before this try block.
                final NameValue[] nameValueArray = (NameValue[]) attributeNameValueList.toArray(new NameValue[attributeNameValueList.size()]);

                for (int i = 0; i < nameValueArray.length; i++) {
                    final NameValue nameValue = nameValueArray[i];
                    logger.traceDebug(THIS_CLASS, "Send update for ldn=" + ldn + ", attributename=" + nameValue.getName() + ", value=" + nameValue.getValue());
                    // Each attribute becomes its own queue entry of {ldn, NameValue}, so a change
                    // of 3 attributes yields 3 reportAvc calls in list order.
                    attributeValueChangedQueue.addLast(new Object[] { ldn, nameValue });
                }
            } catch (Exception anyException) { // to catch potential runtime
                               // exceptions
                logger.traceError(THIS_CLASS, "Catch any exception", anyException);
            }

            // Notifies even if the copy failed, which at worst wakes the worker for an empty
            // queue.
            attributeValueChangedLock.notifyAll();
        }

        logger.traceReturn(THIS_CLASS, "moChanged()");
    }

    /**
     * This method is invoked after a MO is created. It stores locally all
     * updates which can then be checked whether the attribute is changed by
     * calling methods according to the generated MO interface.
     */
    @Override
    public void moCreated(final String ldn) {

        logger.traceEnter(THIS_CLASS, "moCreated() - " + ldn);

        final NameValue nameValue = new NameValue(); // to stuff attribute name
                             // and value of created
                             // and deleted MOs
                             // together

        synchronized (attributeValueChangedLock) {
            try {
                // The names "moCreated" and "moDeleted" mark topology events in the shared queue;
                // an attribute actually named so would be reported as a create or delete.
                nameValue.setName("moCreated");
                // The lock object is only a placeholder value; the worker never reads the value of
                // create and delete entries.
                nameValue.setValue(attributeValueChangedLock); // setup dummy
                                   // value

                logger.traceDebug(THIS_CLASS, "Send update for ldn=" + ldn + ", attributename=" + nameValue.getName());
                attributeValueChangedQueue.addLast(new Object[] { ldn, nameValue });
            } catch (Exception anyException) { // to catch potential runtime
                               // Exceptions
                logger.traceError(THIS_CLASS, "Catch any exception", anyException);
            }

            attributeValueChangedLock.notifyAll();
        }

        logger.traceReturn(THIS_CLASS, "moCreated()");
    }

    /**
     * This method is invoked after a MO is deleted. It stores locally all
     * updates which can then be checked whether the attribute is changed by
     * calling methods according to the generated MO interface.
     */
    @Override
    public void moDeleted(final String ldn) {

        logger.traceEnter(THIS_CLASS, "moDeleted() - " + ldn);

        final NameValue nameValue = new NameValue(); // to stuff attribute name
                             // and value of created
                             // and deleted MOs
                             // together

        synchronized (attributeValueChangedLock) {
            try {
                nameValue.setName("moDeleted");
                nameValue.setValue(attributeValueChangedLock); // setup dummy
                                   // value

                logger.traceDebug(THIS_CLASS, "Send update for ldn=" + ldn + ", attributename=" + nameValue.getName());
                attributeValueChangedQueue.addLast(new Object[] { ldn, nameValue });
            } catch (Exception anyException) { // to catch potential runtime
                               // Exceptions
                logger.traceError(THIS_CLASS, "Catch any exception", anyException);
            }

            attributeValueChangedLock.notifyAll();
        }

        logger.traceReturn(THIS_CLASS, "moDeleted()");
    }

    /**
     * When queue overflow is detected, the subscription is updated again and
     * the subscription problem is reported.
     */
    public void queueOverflow() {
        logger.traceEnter(THIS_CLASS, "queueOverflow() - Not used");

        updateRegistrationToAvcAndReportSubscriptionProblem();

        logger.traceReturn(THIS_CLASS, "queueOverflow() - Not used");
    }

    /**
     * When queue overflow is detected, the message is traced and the
     * subscription is updated again.
     */
    public void queueOverflow(final String traceMessage) {
        logger.traceEnter(THIS_CLASS, "queueOverflow(traceMessage) - Not used");
        logger.traceError(THIS_CLASS, traceMessage);

        queueOverflow();

        logger.traceReturn(THIS_CLASS, "queueOverflow(traceMessage) - Not used");
    }

    /**
     * Thread to handle callback from AVC service.
     */
    private class GoamLmAttributeValueChangedThread extends Thread {

        private final AvcRegistrator avcRegistrator;
        private final TopologyRegistrator topologyRegistrator;

        public GoamLmAttributeValueChangedThread(final AvcRegistrator avc_registrator) {
            super("crbs_AttributeValueChanged_Thread");

            this.avcRegistrator = avc_registrator;
            // The registrator must also implement TopologyRegistrator, or this cast throws
            // ClassCastException and the connector is never built.
            this.topologyRegistrator = (TopologyRegistrator) avc_registrator;
        }

        /**
         * Takes one entry under the lock and returns null when the queue is empty, so callbacks
         * run outside the lock and producers are not blocked by them.
         */
        private Object[] getAction() {
            Object[] returnObj = null;
            synchronized (attributeValueChangedLock) {
                if (!attributeValueChangedQueue.isEmpty()) {
                    returnObj = (Object[]) attributeValueChangedQueue.removeFirst();
                }
            }
            return returnObj;
        }

        @Override
        public void run() {

            // Resets the flag on start, so a setAvcThreadDone(true) made before the thread runs is
            // lost.
            avcThreadDone = false;
            Object[] nextAction;

            // avcThreadDone is volatile and set under the lock with a notify, so a stop request
            // wakes a thread blocked in wait.
            while (!avcThreadDone) {
                nextAction = getAction();
                while (nextAction != null) {
                    final String ldn = (String) nextAction[0];
                    final NameValue nameValue = (NameValue) nextAction[1];

                    try {
                    if (nameValue.getName().equals("moCreated")) {
                        logger.traceDebug(THIS_CLASS, "For ldn=" + ldn + " MO created");
                        topologyRegistrator.reportMoCreated(ldn);
                    } else if (nameValue.getName().equals("moDeleted")) {
                        logger.traceDebug(THIS_CLASS, "For ldn=" + ldn + " MO deleted");
                        topologyRegistrator.reportMoDeleted(ldn);
                    } else {
                        logger.traceDebug(THIS_CLASS, "For ldn " + ldn + ". Send update on attribute: name=" + nameValue.getName() + ", value=" + nameValue.getValue() + ")");
                        // A runtime exception from any report call is traced and the next entry
                        // is processed.
                        avcRegistrator.reportAvc(ldn, nameValue.getName(), nameValue.getValue());
                    }
                    } catch (RuntimeException reportException) {
                        logger.traceError(THIS_CLASS, "Exception when reporting notification for ldn=" + ldn, reportException);
                    }

                    nextAction = getAction();
                }

                try {
                    logger.traceDebug(THIS_CLASS, "Notification queue is processed, will wait for new notifications");

                    synchronized (attributeValueChangedLock) {
                        // notifications queued while processing must not be left waiting
                        if (attributeValueChangedQueue.isEmpty() && !avcThreadDone) {
                            attributeValueChangedLock.wait();
                        }
                    }

                    // The size is read without the lock and only serves the trace.
                    logger.traceDebug(THIS_CLASS, "Notification queue updated, will process " + attributeValueChangedQueue.size() + " new notifications");
                } catch (final InterruptedException e) {
                    // Ignore
                }
            }
        }
    }

    public void setAvcThreadDone(final boolean avcThreadDone) {
        synchronized (attributeValueChangedLock) {
            this.avcThreadDone = avcThreadDone;
            attributeValueChangedLock.notifyAll();
        }
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // Turns a missing class into an Error thrown during class initialization, keeping the
            // cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}

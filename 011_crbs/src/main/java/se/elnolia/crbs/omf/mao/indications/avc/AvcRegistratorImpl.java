package se.elnolia.crbs.omf.mao.indications.avc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.common.LdnHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactoryImpl;

/**
 * Implementation for registrating AVC subscribers.
 */
public class AvcRegistratorImpl implements AvcRegistrator, TopologyRegistrator {
    /** Transaction timeout. */
    private static final int TX_TIMEOUT = 0;

    /** Class for logger. */
    private static final Class THIS_CLASS = AvcRegistratorImpl.class;

    /** Logger. */
    private static final AbstractLogger logger;

    private final GoamLmRegistrationThread thread;

    /** Map of MO type to attribute to list of subscribers, which is interested in updates. */
    private final Map<String, Map<String, List<Object>>> subscribedItemsToSubscriber;

    /** AvcConnector. */
    final protected AvcConnector avcConnector;

    private static TransactionFactory transFact = TransactionServicesFactoryImpl
            .getInstance().getCppTransactionFactory();

    /**
     * Constructor.
     * 
     * @param pollTime , time between checks if proxy is created.
     */
    protected AvcRegistratorImpl(final int pollTime) {
        logger.traceEnter(THIS_CLASS, "AvcRegistratorImpl()");
        subscribedItemsToSubscriber = new HashMap<String, Map<String, List<Object>>>();
        avcConnector = AvcConnectorFactory.getInstance().getAvcConnector(this);
        // The registration thread is started from the constructor. Register and unregister
        // requests made before the AVC service is available are queued and retried there.
        thread = new GoamLmRegistrationThread(pollTime, avcConnector);
        thread.start();
        logger.traceReturn(THIS_CLASS, "AvcRegistratorImpl()");
    }

    /**
     * Registers for attribute updates on a certain MO type and attribute.
     * 
     * @param subscriber , that should receive updates.
     * @param moTypeToListenForUpdate , MO type that will be observed for updates.
     * @param attributeToListenForUpdate , attribute for MO type that will be subscribed to.
     */
    public void registerForUpdate(final AvcSubscriber subscriber, final String moTypeToListenForUpdate,
            final String attributeToListenForUpdate) {
        logger.traceEnter(THIS_CLASS, "registerForUpdate(subscriber='" + subscriber + "', "
                + "moTypeToListenForUpdate='" + moTypeToListenForUpdate + "', "
                + "attributeToListenForUpdate='" + attributeToListenForUpdate + "')");
        synchronized (this) {
            // The MO type is queued for registration only the first time it appears in the map.
            // Later subscribers for the same MO type share that single registration in the AVC
            // service.
            if (!subscribeExist(moTypeToListenForUpdate)) {
                thread.register(moTypeToListenForUpdate);
            }

            // readOnly false creates and stores an empty list if none exists, so the add goes into
            // the map. Adding the same subscriber twice stores it twice.
            final List<AvcSubscriber> subscribers = getSubscriberList(moTypeToListenForUpdate,
                    attributeToListenForUpdate, false);
            subscribers.add(subscriber);
        }

        logger.traceReturn(THIS_CLASS, "registerForUpdate()");
    }

    /**
     * Registers for topology updates on a certain MO type.
     * 
     * @param subscriber , that should receive updates.
     * @param moTypeToListenForUpdate , MO type that will be observed for updates.
     */
    public void registerForTopologyUpdates(final TopologySubscriber subscriber, final String moTypeToListenForUpdate) {
        logger.traceEnter(THIS_CLASS, "registerForTopologyUpdate(subscriber='" + subscriber + "', "
                + "moTypeToListenForUpdate='" + moTypeToListenForUpdate + "', topologyChange'" + "')");
        synchronized (this) {
            // The MO type is queued for registration only when it is first added. Topology and
            // attribute subscriptions share one registration per MO type.
            if (!subscribeExist(moTypeToListenForUpdate)) {
                thread.register(moTypeToListenForUpdate);
            }

            // Topology subscribers are stored under the pseudo attributes "moCreated" and
            // "moDeleted" in the same map as attribute subscribers. An attribute that is really
            // named one of these would share that list.
            List<TopologySubscriber> subscribers = getSubscriberList(moTypeToListenForUpdate, "moCreated", false);
            subscribers.add(subscriber);

            subscribers = getSubscriberList(moTypeToListenForUpdate, "moDeleted", false);
            subscribers.add(subscriber);
        }

        logger.traceReturn(THIS_CLASS, "registerForTopologyUpdates()");
    }

    /**
     * Unregister subscriber from a certain MO type and attribute.
     * 
     * @param subscriber , subscriber that will be removed.
     * @param moTypeToListenForUpdate , MO type that will be removed.
     * @param attributeToListenForUpdate , attribute for MO type
     */
    public void unregisterForUpdate(final AvcSubscriber subscriber, final String moTypeToListenForUpdate,
            final String attributeToListenForUpdate) {
        logger.traceEnter(THIS_CLASS, "unregisterForUpdate(subscriber='" + subscriber + "', "
                + "moTypeToListenForUpdate='" + moTypeToListenForUpdate + "', "
                + "attributeToListenForUpdate='" + attributeToListenForUpdate + "')");
        synchronized (this) {
            // readOnly true never adds to the map. For an unknown key, the returned list is a
            // detached empty list.
            final List<AvcSubscriber> subscribers = getSubscriberList(moTypeToListenForUpdate,
                    attributeToListenForUpdate, true);
            for (final Iterator<AvcSubscriber> iterator = subscribers.iterator(); iterator.hasNext();) {
                final AvcSubscriber subscriberInList = iterator.next();

                if (subscriber.equals(subscriberInList)) {
                    // Only the first equal entry is removed. If a subscriber was added twice, it
                    // stays registered once. The loop breaks right away, so the iterator is never
                    // advanced after the list has been changed.
                    subscribers.remove(subscriberInList);
                    break;
                }
            }

            // Unregistration in the AVC service is queued only when the whole MO type has been
            // dropped from the map. An emptied attribute list is removed even if other attributes
            // of the type remain, but the type stays registered in that case.
            if ((subscribers.isEmpty()) && removeSubscriberList(moTypeToListenForUpdate, attributeToListenForUpdate)) {
                logger.traceDebug(THIS_CLASS, "This is the last subscription for this MO type "
                        + moTypeToListenForUpdate + ", unregister in AVC service");
                thread.unregister(moTypeToListenForUpdate);
            }
        }
        logger.traceReturn(THIS_CLASS, "unregisterForUpdate()");
    }

    /**
     * Unregister subscriber from a certain MO type.
     * 
     * @param subscriber , subscriber that will be removed
     * @param moTypeToListenForUpdate , MO type that will be removed.
     * @param topologyChange , Topology change that will be removed.
     */
    public void unregisterForTopologyUpdates(final TopologySubscriber subscriber, final String moTypeToListenForUpdate,
            final String topologyChange) {
        logger.traceEnter(THIS_CLASS, "unregisterForTopologyUpdates(subscriber='" + subscriber + "', "
                + "moTypeToListenForUpdate='" + moTypeToListenForUpdate + " topologyChange=" + topologyChange + "')");
        synchronized (this) {
            final List<TopologySubscriber> subscribers = getSubscriberList(moTypeToListenForUpdate, topologyChange,
                    true);
            for (final Iterator<TopologySubscriber> iterator = subscribers.iterator(); iterator.hasNext();) {
                final TopologySubscriber subscriberInList = iterator.next();

                if (subscriber.equals(subscriberInList)) {
                    subscribers.remove(subscriberInList);
                    break;
                }
            }

            // The same rule as unregisterForUpdate applies: the AVC service is unregistered only
            // when the last attribute entry of the MO type goes away.
            if ((subscribers.isEmpty()) && removeSubscriberList(moTypeToListenForUpdate, topologyChange)) {
                logger.traceDebug(THIS_CLASS, "This is the last subscription for this MO type "
                        + moTypeToListenForUpdate + ", unregister in AVC service");
                thread.unregister(moTypeToListenForUpdate);
            }
        }
        logger.traceReturn(THIS_CLASS, "unregisterForTopologyUpdates()");
    }

    /**
     * Report to all subscribers that a subscription fails.
     */
    public void reportSubscriptionProblem() {
        logger.traceEnter(THIS_CLASS, "reportSubscriptionProblem");
        final List<Object> subscribers;
        synchronized (this) {
            final List<Object> subscribersList = getAllSubscribers();
            // Subscribers are copied while the lock is held and notified after it is released, so
            // a subscriber callback can register or unregister without deadlocking or changing the
            // list being iterated.
            subscribers = (List<Object>) ((ArrayList) subscribersList).clone();
        }

        Object subscriber = null;
        for (final Iterator<Object> iterator = subscribers.iterator(); iterator.hasNext();) {
            try {
                // Each subscriber gets its own transaction, so one subscriber's failure rolls back
                // only its own work. The remaining subscribers are still notified.
                final Control control = transFact.create(TX_TIMEOUT);
                final Coordinator coordinator = control.getCoordinator();

                try {
                    subscriber = iterator.next();

                    if (subscriber instanceof AvcSubscriber) {
                        ((AvcSubscriber) subscriber).reportSubscriptionProblem(coordinator);
                    } else if (subscriber instanceof TopologySubscriber) {
                        ((TopologySubscriber) subscriber).reportSubscriptionProblem(coordinator);
                    }

                    control.getTerminator().commit();
                } catch (final Exception e) {
                    logger.traceError(THIS_CLASS, "Got exception during reportSubscriptionProblem to subscriber");
                    // Call rollback on the control object i.e. rollback on the coordinator.
                    // Intentionally do not propagate the exception.
                    control.getTerminator().rollback();
                }
            } catch (final TransactionRolledBackException e) {
                logger.traceError(THIS_CLASS, "Could not do rollback: (TransactionRolledBackException) "
                        + e.toString());
            } catch (final InactiveTransactionException e) {
                logger.traceError(THIS_CLASS, "Could not do rollback: (InactiveTransactionException) " + e.toString());
            }
        }

        logger.traceReturn(THIS_CLASS, "reportSubscriptionProblem()");
    }

    /**
     * Stop all subscriptions.
     * 
     * @throws AvcException , if fails.
     */
    public void stopSubscriptions() throws AvcException {
        avcConnector.stopSubscriptions();
    }

    /**
     * Get a list of all subscribers.
     * 
     * @return list of all subscribers.
     */
    private List<Object> getAllSubscribers() {
        final List<Object> subscriberList = new ArrayList<Object>();
        final Iterator<Map<String, List<Object>>> mapIter = subscribedItemsToSubscriber.values().iterator();
        while (mapIter.hasNext()) {
            final Map<String, List<Object>> attributeToSubscriberMap = mapIter.next();
            final Iterator<List<Object>> listIter = attributeToSubscriberMap.values().iterator();
            while (listIter.hasNext()) {
                final List<Object> subscribers = listIter.next();
                final Iterator<Object> subscriberIter = subscribers.iterator();
                while (subscriberIter.hasNext()) {
                    final Object subscriber = subscriberIter.next();
                    // Subscribers listed under several MO types or attributes are kept only once,
                    // so each gets a single problem report. The contains check is linear, which
                    // makes this quadratic in the number of subscribers.
                    if (!subscriberList.contains(subscriber)) {
                        subscriberList.add(subscriber);
                    }
                }
            }
        }

        return subscriberList;
    }

    /**
     * Stop thread responsible for sending subscriptions to AVC service.
     */
    protected void stop() {
        logger.traceEnter(THIS_CLASS, "stop()");
        thread.stopIt();
        logger.traceReturn(THIS_CLASS, "stop()");
    }

    /**
     * Return list of subscribers for a MO type and attribute.
     * 
     * @param moType , MO type.
     * @param attribute , attribute for MO type.
     * @param readOnly , if no new list should be created if no existing are found.
     * @return , list of subscribers for MO type and attribute.
     */
    private List getSubscriberList(final String moType, final String attribute, final boolean readOnly) {
        logger.traceEnter(THIS_CLASS, "getSubscriberList(moType = " + moType + ", attribute = " + attribute
                + ", readOnly=" + readOnly + ")");

        List<Object> subscribers = null;
        // The returned list is the live list stored in the map, so callers must hold the instance
        // lock while they read or change it.
        if (subscribedItemsToSubscriber.containsKey(moType)) {
            Map<String, List<Object>> attrToMoMap;
            attrToMoMap = subscribedItemsToSubscriber.get(moType);
            subscribers = attrToMoMap.get(attribute);
        }

        if (subscribers == null) {
            subscribers = new ArrayList<Object>();

            if (!readOnly) {
                Map<String, List<Object>> attrToMoMap;
                if (subscribedItemsToSubscriber.containsKey(moType)) {
                    attrToMoMap = subscribedItemsToSubscriber.get(moType);
                } else {
                    attrToMoMap = new HashMap<String, List<Object>>();
                    subscribedItemsToSubscriber.put(moType, attrToMoMap);
                }
                attrToMoMap.put(attribute, subscribers);
            }
        }

        logger.traceReturn(THIS_CLASS, "getSubscriberList(numberOfSubscribers=" + subscribers.size() + ")");
        return subscribers;
    }

    /**
     * Check if subscription exist for MO type.
     * 
     * @param moTypeToListenForUpdate , MO type.
     * @return , true if subscribers exists for MO type.
     */
    private boolean subscribeExist(final String moTypeToListenForUpdate) {
        return subscribedItemsToSubscriber.containsKey(moTypeToListenForUpdate);
    }

    /**
     * Remove list of subscribers for MO type and attribute.
     * 
     * @param moTypeToListenForUpdate , MO type.
     * @param attributeToListenForUpdate , attribute for MO type.
     * @return , true if all subscribers are removed from given MO type.
     */
    private boolean removeSubscriberList(final String moTypeToListenForUpdate,
            final String attributeToListenForUpdate) {
        boolean removedMoType = false;
        final Map<String, List<Object>> attributeToMoMap = subscribedItemsToSubscriber
                .get(moTypeToListenForUpdate);
        if (attributeToMoMap != null) {
            attributeToMoMap.remove(attributeToListenForUpdate);

            // The MO type key is removed as soon as its last attribute entry is gone, which keeps
            // subscribeExist equal to "has at least one attribute entry".
            if (attributeToMoMap.isEmpty()) {
                subscribedItemsToSubscriber.remove(moTypeToListenForUpdate);
                removedMoType = true;
            }
        }

        return removedMoType;
    }

    /**
     * Send update to subscribers.
     * 
     * @param iter , list of subscribers
     * @param ldn , local DN
     * @param attributeName , attribute name
     * @param attributeValue , attribute value
     */
    private void sendUpdate(final Iterator iter, final String ldn, final String attributeName,
            final Object attributeValue) {
        logger.traceEnter(THIS_CLASS, "sendUpdate(attributeName = " + attributeName + ", attributeValue = "
                + attributeValue + ")");
        AvcSubscriber subscriber = null;
        while (iter.hasNext()) {
            try {
                // Each subscriber gets its own transaction. A failing subscriber is rolled back
                // and logged, and delivery continues with the next subscriber.
                final Control control = transFact.create(TX_TIMEOUT);
                final Coordinator coordinator = control.getCoordinator();

                try {
                    // The cast sits inside the try, so a wrong element type is caught and logged
                    // like any other subscriber failure. It does not stop delivery to the rest of
                    // the list.
                    subscriber = (AvcSubscriber) iter.next();
                    logger.traceDebug(THIS_CLASS, "Send update on attribute=" + attributeName + ", value="
                            + attributeValue + " to subscriber=" + subscriber);
                    subscriber.reportAvc(ldn, attributeName, attributeValue, coordinator);
                    control.getTerminator().commit();
                } catch (final Exception e) {
                    logger.traceDebugStackTrace(THIS_CLASS, e);

                    final StringBuffer buff = new StringBuffer(256);
                    buff.append("Got exception during reportAvc to subscriber ");
                    buff.append(subscriber);
                    buff.append(" for attribute ");
                    buff.append(attributeName);
                    buff.append(" with value ");
                    buff.append(attributeValue);
                    buff.append(": ");
                    buff.append(e.toString());
                    logger.traceError(THIS_CLASS, buff.toString());
                    // Call rollback on the control object i.e. rollback on the coordinator.
                    // Intentionally do not propagate the exception.
                    control.getTerminator().rollback();
                }
            } catch (final TransactionRolledBackException e) {
                logger.traceError(THIS_CLASS, "Could not do rollback: (TransactionRolledBackException) "
                        + e.toString());
            } catch (final InactiveTransactionException e) {
                logger.traceError(THIS_CLASS, "Could not do rollback: (InactiveTransactionException) " + e.toString());
            }
        }

        logger.traceReturn(THIS_CLASS, "sendUpdate()");
    }

    /**
     * Send topology update to subscribers.
     * 
     * @param iter , list of subscribers
     * @param ldn , local DN
     * @param attributeName , attribute name
     * @param attributeValue , attribute value
     */
    private void sendTopologyUpdate(final Iterator iter, final String ldn, final String attributeName,
            final Object attributeValue) {
        logger.traceEnter(THIS_CLASS, "sendTopologyUpdate(attributeName = " + attributeName + ", attributeValue = "
                + attributeValue + ")");
        TopologySubscriber subscriber = null;
        while (iter.hasNext()) {
            try {
                // Each subscriber gets its own transaction. A failing subscriber is rolled back
                // and logged, and delivery continues with the next subscriber.
                final Control control = transFact.create(TX_TIMEOUT);
                final Coordinator coordinator = control.getCoordinator();

                try {
                    subscriber = (TopologySubscriber) iter.next();
                    logger.traceDebug(THIS_CLASS, "Send update on attribute=" + attributeName + ", value="
                            + attributeValue + " to subscriber=" + subscriber);
                    // The attribute name chooses the callback. A name other than "moCreated" or
                    // "moDeleted" commits the transaction without calling the subscriber.
                    if (attributeName.equals("moCreated")) {
                        subscriber.reportMoCreated(ldn, coordinator);
                    } else if (attributeName.equals("moDeleted")) {
                        subscriber.reportMoDeleted(ldn, coordinator);
                    }

                    control.getTerminator().commit();
                } catch (final Exception e) {
                    logger.traceDebugStackTrace(THIS_CLASS, e);

                    final StringBuffer buff = new StringBuffer(256);
                    buff.append("Got exception during reportAvc to subscriber ");
                    buff.append(subscriber);
                    buff.append(" for attribute ");
                    buff.append(attributeName);
                    buff.append(" with value ");
                    buff.append(attributeValue);
                    buff.append(": ");
                    buff.append(e.toString());
                    logger.traceError(THIS_CLASS, buff.toString());
                    // Call rollback on the control object i.e. rollback on the coordinator.
                    // Intentionally do not propagate the exception.
                    control.getTerminator().rollback();
                }
            } catch (final TransactionRolledBackException e) {
                logger.traceError(THIS_CLASS, "Could not do rollback: (TransactionRolledBackException) "
                        + e.toString());
            } catch (final InactiveTransactionException e) {
                logger.traceError(THIS_CLASS, "Could not do rollback: (InactiveTransactionException) " + e.toString());
            }
        }

        logger.traceReturn(THIS_CLASS, "sendTopologyUpdate()");
    }

    /**
     * Report attribute update.
     * 
     * @param ldn , local DN.
     * @param attributeName , attribute name.
     * @param attributeValue , attribute value.
     */
    public void reportAvc(final String ldn, final String attributeName, final Object attributeValue) {
        logger.traceEnter(THIS_CLASS, "reportAvc(ldn = " + ldn + ", attributeName = " + attributeName
                + ", attributeValue = " + attributeValue + ")");

        final String moType = LdnHelper.getLastLdnElement(ldn);

        // The incoming attribute name is mapped to the registered spelling, ignoring case. For
        // example, "AdministrativeState" reaches subscribers registered under
        // "administrativeState". Without this step, a difference in case finds no list and the
        // update is dropped.
        final String convertedAttributeName = getRightAttributeName(moType, attributeName);

        final List<AvcSubscriber> subscribers;
        synchronized (this) {
            final List<AvcSubscriber> subscribersList = getSubscriberList(moType,
                    convertedAttributeName, true);
            // The snapshot is taken under the lock so that concurrent register or unregister calls
            // cannot change the list while sendUpdate iterates it. When nothing is registered,
            // getSubscriberList returns a new empty list and no subscriber is called.
            subscribers = (List<AvcSubscriber>) ((ArrayList) subscribersList).clone();
        }

        final Iterator iterator = subscribers.iterator();
        sendUpdate(iterator, ldn, convertedAttributeName, attributeValue);

        logger.traceReturn(THIS_CLASS, "reportAvc()");
    }

    /**
     * Report MO create.
     * 
     * @param ldn , local DN.
     */
    public void reportMoCreated(final String ldn) {
        logger.traceEnter(THIS_CLASS, "reportMoCreated(ldn = " + ldn + ")");

        final String moType = LdnHelper.getLastLdnElement(ldn);

        final String convertedAttributeName = "moCreated";

        final List<TopologySubscriber> subscribers;
        synchronized (this) {
            final List<TopologySubscriber> subscribersList = getSubscriberList(moType,
                    "moCreated", true);
            // The snapshot is taken under the lock, the same as in reportAvc, so that delivery
            // happens outside the lock on a stable list.
            subscribers = (List<TopologySubscriber>) ((ArrayList) subscribersList).clone();
        }

        final Iterator iterator = subscribers.iterator();
        final Object attributeValue = null;
        sendTopologyUpdate(iterator, ldn, "moCreated", attributeValue);

        logger.traceReturn(THIS_CLASS, "reportMoCreated()");
    }

    /**
     * Report MO delete.
     * 
     * @param ldn , local DN.
     */
    public void reportMoDeleted(final String ldn) {
        logger.traceEnter(THIS_CLASS, "reportMoDeleted(ldn = " + ldn + ")");

        final String moType = LdnHelper.getLastLdnElement(ldn);

        final String convertedAttributeName = "moDeleted";

        final List<TopologySubscriber> subscribers;
        synchronized (this) {
            final List<TopologySubscriber> subscribersList = getSubscriberList(moType,
                    "moDeleted", true);
            // The snapshot is taken under the lock, the same as in reportAvc, so that delivery
            // happens outside the lock on a stable list.
            subscribers = (List<TopologySubscriber>) ((ArrayList) subscribersList).clone();
        }

        final Iterator iterator = subscribers.iterator();
        final Object attributeValue = null;
        sendTopologyUpdate(iterator, ldn, "moDeleted", attributeValue);

        logger.traceReturn(THIS_CLASS, "reportMoDeleted()");
    }

    /**
     * Register for topology update on a certain MO type.
     * 
     * @param subscriber , subscriber.
     * @param moTypeToListenForUpdate , MO type.
     */
    public void registerForTopologyUpdate(final TopologySubscriber subscriber, final String moTypeToListenForUpdate) {
        registerForTopologyUpdates(subscriber, moTypeToListenForUpdate);
    }

    /**
     * Unregister topology update for on a certain MO type.
     * 
     * @param subscriber , subscriber.
     * @param moTypeToListenForUpdate , MO type.
     */
    public void unregisterForTopologyUpdate(final TopologySubscriber subscriber, final String moTypeToListenForUpdate) {
        // Both pseudo attributes are removed, mirroring registerForTopologyUpdates. The MO type is
        // unregistered at most once, when its last entry disappears.
        unregisterForTopologyUpdates(subscriber, moTypeToListenForUpdate, "moCreated");
        unregisterForTopologyUpdates(subscriber, moTypeToListenForUpdate, "moDeleted");
    }

    /**
     * Returns the attribute name as registered for the MO type, matched ignoring case,
     * or the given name if no registered attribute matches.
     * 
     * @param moType , MO type.
     * @param attributeName , attribute name.
     * @return , attribute name as used in the subscription map.
     */
    private synchronized String getRightAttributeName(final String moType, final String attributeName) {
        String returnStr = attributeName;
        // This reads the map while holding the instance lock.
        if (subscribedItemsToSubscriber.containsKey(moType)) {
            final Map<String, List<Object>> attributeToMoMap = subscribedItemsToSubscriber.get(moType);
            final Iterator<String> attributes = attributeToMoMap.keySet().iterator();

            while (attributes.hasNext()) {
                final String attributeInMap = attributes.next();
                if (attributeInMap.equalsIgnoreCase(attributeName)) {
                    returnStr = attributeInMap;
                    break;
                }
            }

        }

        return returnStr;
    }

    /**
     * Thread that creates and sends registration for AVC subscribers.
     * 
     */
    class GoamLmRegistrationThread extends Thread {
        /** Continue execution of thread. */
        public boolean notExit = true;

        /** AvcConnector. */
        private final AvcConnector connector;

        /** Time between checks for proxy availability. */
        private final int pollTime;

        /** Actions that should be sent to AVC service. */
        private final LinkedList actions;

        /** Object for thread lock. */
        private final Object threadLock;

        /**
         * Constructor.
         * 
         * @param pollTime , time between checks for proxy availability.
         * @param avcConnector , AvcConnector.
         */
        public GoamLmRegistrationThread(final int pollTime, final AvcConnector avcConnector) {
            super("crbs_AVC_Registration_Thread");
            this.actions = new LinkedList();
            this.threadLock = new Object();
            this.pollTime = pollTime;
            this.connector = avcConnector;

        }

        /**
         * Stop thread.
         */
        public void stopIt() {
            logger.traceEnter(THIS_CLASS, "lteRbsSoamLmRegistrationThread:stopIt()");
            synchronized (threadLock) {
                notExit = false;
                // Pending actions are discarded on stop, so queued registrations are never sent to
                // the AVC service.
                actions.clear();
                threadLock.notifyAll();
            }
            logger.traceReturn(THIS_CLASS, "lteRbsSoamLmRegistrationThread:stopIt()");
        }

        /**
         * Main in thread, which checks action list and perform actions in AVC service.
         */
        public void run() {
            super.run();
            boolean logged = false;

            logger.info(THIS_CLASS, "Waiting for CM service to be available");

            while (notExit) {
                Object[] action = getNextAction();
                // This inner loop does not check notExit, so stopIt ends the thread only when no
                // action is being retried.
                while (action != null) {
                    boolean gotException = false;
                    // Each action is a pair of values: a Boolean meaning register (true) or
                    // unregister (false), and the MO type.
                    final boolean shouldRegister = (Boolean) action[0];
                    final String moType = (String) action[1];

                    try {
                        if (shouldRegister) {
                            logger.traceDebug(THIS_CLASS, "lteRbsSoamLmRegistrationThread:Register "
                                    + moType + " in AVC service");

                            connector.registerAvcSubscriber(moType);

                            if (!logged) {
                                logger.info(THIS_CLASS,
                                        "CmService is avaliable");
                                logged = true;
                            }
                        } else {
                            logger.traceDebug(THIS_CLASS, "lteRbsSoamLmRegistrationThread:Unregister "
                                    + moType + " in AVC service");

                            connector.unregisterAvcSubscriber(moType);
                            if (!logged) {
                                logger.info(THIS_CLASS,
                                        "CmService is available");
                                logged = true;
                            }
                        }
                    } catch (final Exception e) {
                        // On failure, the same action is retried after pollTime milliseconds and
                        // is not dequeued. Actions are therefore applied in order, and a failing
                        // head action blocks the ones behind it until it succeeds or the thread is
                        // stopped.
                        gotException = true;
                        try {
                            Thread.sleep(pollTime);
                        } catch (final InterruptedException ee) {
                            // do nothing
                        }
                    }

                    if (!gotException) {
                        // Get next action
                        action = getNextAction();
                    }

                }

                try {
                    synchronized (threadLock) {
                        // The wait only happens when the queue is empty, which avoids missing a
                        // notify that came before the wait. The pollTime bound also wakes the
                        // thread to recheck notExit.
                        if (actions.isEmpty()) {
                            threadLock.wait(pollTime);
                        }
                    }
                } catch (final InterruptedException e) {
                    // do nothing
                }
            }

        }

        /**
         * Register subscribers for a MO type.
         * 
         * @param moTypeToListenForUpdate , MO type.
         */
        public void register(final String moTypeToListenForUpdate) {
            logger.traceEnter(THIS_CLASS,
                    "lteRbsSoamLmRegistrationThread:register(moTypeToListenForUpdate = " + moTypeToListenForUpdate
                            + ")");
            addOperationToList(true, moTypeToListenForUpdate);
            logger.traceReturn(THIS_CLASS,
                    "lteRbsSoamLmRegistrationThread:register()");
        }

        /**
         * Unregister subscribers for a MO type.
         * 
         * @param moType , MO type.
         */
        public void unregister(final String moType) {
            logger.traceEnter(THIS_CLASS,
                    "lteRbsSoamLmRegistrationThread:unregister(moTypeToListenForUpdate = " + moType + ")");
            addOperationToList(false, moType);
            logger.traceReturn(THIS_CLASS,
                    "lteRbsSoamLmRegistrationThread:unregister()");
        }

        /**
         * Add action to list.
         * 
         * @param shouldRegister , if action is a register or unregister.
         * @param moType , MO type.
         */
        private void addOperationToList(final boolean shouldRegister, final String moType) {
            synchronized (threadLock) {
                logger.traceEnter(THIS_CLASS,
                        "lteRbsSoamLmRegistrationThread:addOperationToList(shouldRegister = " + shouldRegister
                                + ", MO type = " + moType + ")");
                // Actions are appended and handled first in, first out. A register followed by an
                // unregister for the same MO type reaches the AVC service in that order.
                final Object[] action = { shouldRegister, moType };
                actions.addLast(action);
                // This wakes run() if it is waiting on an empty queue, so the new action is
                // handled without waiting for the poll to time out.
                threadLock.notifyAll();
                logger.traceEnter(THIS_CLASS,
                        "lteRbsSoamLmRegistrationThread:addOperationToList()");
            }
        }

        /**
         * Get next action to perform.
         * 
         * @return , next action to perform.
         */
        private Object[] getNextAction() {
            Object[] action = null;
            synchronized (threadLock) {
                if (!actions.isEmpty()) {
                    // The action is removed under threadLock, which keeps it consistent with
                    // addOperationToList and stopIt.
                    action = (Object[]) actions.removeFirst();
                }
            }

            return action;
        }
    }

    /**
     * Static constructor.
     */
    static {
        // The logger is set in a static initializer, so it is ready before any instance method
        // logs.
        logger = LoggingService.getLogger(THIS_CLASS.getName());
    }
}

/*
 * Keeps one process-wide registry of transaction IDs marked as non-blocking, reached through
 * getInstance. Callers register and unregister a Coordinator's transaction ID, and query it either
 * by Coordinator or by raw int. Every path boxes the ID as an Integer, so lookups match what
 * registration stored. The set is synchronized, so single add, remove and contains calls may come
 * from different threads.
 */
package se.elnolia.crbs.omf.mao.commonmo.transactions.transactionlistener;

import java.util.Collection;
import java.util.Collections;
import java.util.TreeSet;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class TransactionTypeList {
    /**
     * Resolved by name at class load; if the class cannot be found, getClassForName turns the
     * failure into NoClassDefFoundError.
     */
    private static final Class THIS_CLASS = getClassForName("se.elnolia.crbs.omf.mao.commonmo.transactions.transactionlistener.TransactionTypeList");

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static TransactionTypeList instance;

    private static final Object LOCK = new Object();

    /**
     * A TreeSet keeps the IDs sorted and holds each ID at most once, so registering the same
     * transaction twice leaves one entry, and one unregister call removes it.
     */
    private final Collection nonBlockingTransactionList = Collections.synchronizedSet(new TreeSet());

    /**
     * Every construction, including one from a subclass, overwrites the shared instance.
     */
    protected TransactionTypeList() {
        instance = this;
    }

    /**
     * Returns the instance of TransactionTypeList.
     *
     * @return The instance
     */
    public static TransactionTypeList getInstance() {
        logger.traceEnter(THIS_CLASS, "getInstance()");
        // Creation is guarded by LOCK so concurrent first calls build one instance; the set itself
        // is synchronized separately.
        synchronized (LOCK) {
            if (instance == null) {
                // the constructor stores itself as the instance
                new TransactionTypeList();
            }
        }
        logger.traceReturn(THIS_CLASS, "getInstance()");
        return instance;
    }

    public boolean isNonBlocking(final Coordinator coordinator) {
        // A null coordinator counts as not non-blocking instead of failing.
        return coordinator != null && isNonBlocking(new Integer(coordinator.getTransactionID()));
    }

    public boolean isNonBlocking(final int txId) {
        return isNonBlocking(new Integer(txId));
    }

    private boolean isNonBlocking(final Integer txiId) {
        return nonBlockingTransactionList.contains(txiId);
    }

    public void registerNonBlocking(final Coordinator coordinator) {
        if (coordinator != null) {
            nonBlockingTransactionList.add(new Integer(coordinator.getTransactionID()));
        }
    }

    public void unregisterNonBlocking(final Coordinator coordinator) {
        if (coordinator != null) {
            nonBlockingTransactionList.remove(new Integer(coordinator.getTransactionID()));
        }
    }

    static Class getClassForName(final String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}

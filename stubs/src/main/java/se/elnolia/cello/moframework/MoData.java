package se.elnolia.cello.moframework;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.EndOfTransaction;
import se.elnolia.cello.transaction.Status;

/*
 * Stand-in of the node platform: MoData, the persistent data of one MO: its LDN, class, revision
 * and the attributes registered with it. The first write access of a transaction locks it for that
 * transaction (another transaction's write access waits until it ends, within a timeout) and saves
 * the attributes' values, which come back if the transaction rolls back.
 * Persistent MoData are kept by LDN, as the node's database would keep them.
 */
public class MoData {

    /** The kind of access a transaction asks for. */
    public static final class AccessType {
        private final String name;

        private AccessType(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    public static final AccessType READ_ACCESS = new AccessType("READ_ACCESS");

    public static final AccessType WRITE_ACCESS = new AccessType("WRITE_ACCESS");

    private static final Map PERSISTENT = new HashMap();

    private final String ldn;

    private final String moTypeName;

    private final boolean persistent;

    private List attributes = new ArrayList();

    private int revision;

    private Coordinator writer;

    /** How long a write access waits for the transaction that holds the MO, in milliseconds. */
    private static final long LOCK_TIMEOUT = 10000;

    public MoData(String ldn, String moTypeName, boolean persistent, Coordinator coordinator)
            throws TransactionRequiredException {
        this.ldn = ldn;
        this.moTypeName = moTypeName;
        this.persistent = persistent;
        try {
            handleTransaction(coordinator, WRITE_ACCESS);
        } catch (MoAccessException e) {
            throw new TransactionRequiredException(e.getMessage());
        }
        if (persistent) {
            synchronized (PERSISTENT) {
                PERSISTENT.put(ldn, this);
            }
            final MoData created = this;
            onEnd(coordinator, new Runnable() {
                public void run() {
                    synchronized (PERSISTENT) {
                        if (PERSISTENT.get(created.ldn) == created) {
                            PERSISTENT.remove(created.ldn);
                        }
                    }
                }
            }, true);
        }
    }

    /** The persistent data kept for an LDN, or null. */
    public static MoData lookup(String ldn) {
        synchronized (PERSISTENT) {
            return (MoData) PERSISTENT.get(ldn);
        }
    }

    /** All persistent data kept, as the upgrade framework reads them for conversion. */
    public static List getAllPersistent() {
        synchronized (PERSISTENT) {
            return new ArrayList(PERSISTENT.values());
        }
    }

    public String getLocalDistinguishedName() {
        return ldn;
    }

    public String getMoTypeName() {
        return moTypeName;
    }

    public synchronized int getRevision() {
        return revision;
    }

    public synchronized void setRevision(int revision) {
        this.revision = revision;
    }

    public synchronized void registerPersistentAttr(Attribute attribute) {
        deregisterAttribute(attribute.getName());
        attributes.add(attribute);
    }

    public synchronized void deregisterAttribute(Attribute attribute) {
        attributes.remove(attribute);
    }

    public synchronized void deregisterAttribute(String name) {
        Attribute attribute = getAttribute(name);
        if (attribute != null) {
            attributes.remove(attribute);
        }
    }

    public synchronized Attribute getAttribute(String name) {
        for (int i = 0; i < attributes.size(); i++) {
            if (((Attribute) attributes.get(i)).getName().equals(name)) {
                return (Attribute) attributes.get(i);
            }
        }
        return null;
    }

    public synchronized Enumeration getAllPersistentAttributes() {
        return new Vector(attributes).elements();
    }

    /** Removes the data; it comes back if the transaction rolls back. */
    public void delete(Coordinator coordinator) throws TransactionRequiredException {
        if (coordinator == null) {
            throw new TransactionRequiredException("Deleting MO data of " + ldn + " needs a transaction");
        }
        if (!persistent) {
            return;
        }
        synchronized (PERSISTENT) {
            PERSISTENT.remove(ldn);
        }
        final MoData deleted = this;
        onEnd(coordinator, new Runnable() {
            public void run() {
                synchronized (PERSISTENT) {
                    PERSISTENT.put(deleted.ldn, deleted);
                }
            }
        }, true);
    }

    public void handleTransaction(Coordinator coordinator, AccessType access)
            throws TransactionRequiredException, NoPermissionException, ResourceLockedException {
        join(coordinator, access, true);
    }

    public void handleTransactionNonBlocking(Coordinator coordinator, AccessType access)
            throws TransactionRequiredException, NoPermissionException, ResourceLockedException {
        join(coordinator, access, false);
    }

    private void join(final Coordinator coordinator, AccessType access, boolean blocking)
            throws TransactionRequiredException, ResourceLockedException {
        if (access != WRITE_ACCESS) {
            return;
        }
        if (coordinator == null) {
            throw new TransactionRequiredException("Writing to " + ldn + " needs a transaction");
        }
        final List saved;
        synchronized (this) {
            if (writer != null && writer.isSameTransaction(coordinator)) {
                return;
            }
            // the MO is locked while its writer is active: a blocking access waits for that
            // transaction to end, within the lock timeout; a non-blocking one is refused at once
            for (long end = System.currentTimeMillis() + (blocking ? LOCK_TIMEOUT : 0);
                    writer != null && writer.getStatus() == Status.ACTIVE;) {
                final long left = end - System.currentTimeMillis();
                if (left <= 0 || !waitForWriter(left)) {
                    throw new ResourceLockedException(ldn + " is locked by transaction " + writer.getTransactionID());
                }
            }
            writer = coordinator;
            saved = new ArrayList();
            for (int i = 0; i < attributes.size(); i++) {
                Attribute attribute = (Attribute) attributes.get(i);
                saved.add(new Object[] {attribute, attribute.saved()});
            }
        }
        final int savedRevision = revision;
        onEnd(coordinator, new Runnable() {
            public void run() {
                synchronized (MoData.this) {
                    attributes = Attributes.restoreAll(saved);
                    revision = savedRevision;
                }
            }
        }, true);
        onEnd(coordinator, new Runnable() {
            public void run() {
                synchronized (MoData.this) {
                    if (writer == coordinator) {
                        writer = null;
                        MoData.this.notifyAll();
                    }
                }
            }
        }, false);
    }

    /** Waits for the writer's transaction to end; false if interrupted. */
    private boolean waitForWriter(long millis) {
        try {
            wait(millis);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** Runs the action when the transaction rolls back (onRollbackOnly) or when it ends either way. */
    private static void onEnd(Coordinator coordinator, final Runnable action, final boolean onRollbackOnly)
            throws TransactionRequiredException {
        try {
            if (onRollbackOnly) {
                EndOfTransaction.onRollback(coordinator, action);
            } else {
                EndOfTransaction.onEnd(coordinator, action);
            }
        } catch (InactiveTransactionException e) {
            throw new TransactionRequiredException(e.reason);
        }
    }
}

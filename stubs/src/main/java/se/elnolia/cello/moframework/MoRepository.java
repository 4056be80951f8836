package se.elnolia.cello.moframework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.moframework.csnotifications.CSNotificationSubscriberMgrFactory;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.EndOfTransaction;

/*
 * Stand-in of the node platform: MoRepository, the in-memory MO tree of the node, by LDN. An MO
 * added or removed inside a transaction comes back out, or back in, if the transaction rolls back.
 */
public class MoRepository {

    private static final MoRepository INSTANCE = new MoRepository();

    private final Map mos = new LinkedHashMap();

    private int nextId = 1;

    public static MoRepository instance() {
        return INSTANCE;
    }

    public synchronized ManagedObject lookup(String ldn) {
        return ldn == null ? null : (ManagedObject) mos.get(ldn);
    }

    public synchronized ManagedObject lookup(int id) {
        for (Iterator it = mos.values().iterator(); it.hasNext();) {
            ManagedObject mo = (ManagedObject) it.next();
            if (mo.getId() != null && mo.getId().intValue() == id) {
                return mo;
            }
        }
        return null;
    }

    public synchronized MoIterator lookupType(String type) {
        List result = new ArrayList();
        for (Iterator it = mos.values().iterator(); it.hasNext();) {
            ManagedObject mo = (ManagedObject) it.next();
            if (mo.getType().equals(type)) {
                result.add(mo);
            }
        }
        return new MoListIterator(result);
    }

    /** Every MO is held resolved in memory. */
    public boolean resolveAllNodes() {
        return true;
    }

    /**
     * The MOs at most depth levels below mo (mo included) of the MO class moClass (null or empty:
     * any); this stand-in takes no attribute filter.
     */
    public MoIterator select(ManagedObject mo, int depth, Coordinator coordinator, String moClass, String filter)
            throws FilterSyntaxException {
        if (filter != null && filter.trim().length() > 0) {
            throw new FilterSyntaxException("Attribute filters are not supported: " + filter);
        }
        final String wanted = moClass;
        return select(mo, depth, new MoFilter() {
            public boolean accept(ManagedObject candidate) {
                return wanted == null || wanted.length() == 0 || wanted.equals(candidate.getType());
            }
        });
    }

    public synchronized MoIterator select(ManagedObject mo, int depth, MoFilter filter) {
        String base = mo == null ? null : mo.getLocalDistinguishedName();
        List result = new ArrayList();
        for (Iterator it = mos.values().iterator(); it.hasNext();) {
            ManagedObject candidate = (ManagedObject) it.next();
            int level = levelBelow(base, candidate.getLocalDistinguishedName());
            if (level >= 0 && (depth < 0 || level <= depth) && (filter == null || filter.accept(candidate))) {
                result.add(candidate);
            }
        }
        return new MoListIterator(result);
    }

    /** All MOs, in the order they were added. */
    public synchronized List getAll() {
        return new ArrayList(mos.values());
    }

    /** The MOs right under the MO of that LDN. */
    synchronized List childrenOf(String ldn) {
        List result = new ArrayList();
        for (Iterator it = mos.values().iterator(); it.hasNext();) {
            ManagedObject candidate = (ManagedObject) it.next();
            if (levelBelow(ldn, candidate.getLocalDistinguishedName()) == 1) {
                result.add(candidate);
            }
        }
        return result;
    }

    private static int levelBelow(String base, String ldn) {
        if (base == null) {
            return ldn.split(",").length - 1;
        }
        if (ldn.equals(base)) {
            return 0;
        }
        if (!ldn.startsWith(base + ",")) {
            return -1;
        }
        return ldn.substring(base.length() + 1).split(",").length;
    }

    /** Adds an MO to the tree; inside a transaction it is taken out again on rollback. */
    public void add(final ManagedObject mo, Coordinator coordinator) throws MoNameAlreadyTakenException {
        final String ldn = mo.getLocalDistinguishedName();
        synchronized (this) {
            if (mos.containsKey(ldn)) {
                throw new MoNameAlreadyTakenException("An MO with the name " + ldn + " already exists");
            }
            mo.setId(new Integer(nextId++));
            mos.put(ldn, mo);
        }
        CSNotificationSubscriberMgrFactory.notifyCreated(mo.getType(), ldn);
        onRollback(coordinator, new Runnable() {
            public void run() {
                remove(mo);
            }
        });
    }

    /** Takes an MO out of the tree; inside a transaction it comes back on rollback. */
    public void remove(final ManagedObject mo, Coordinator coordinator) {
        remove(mo);
        onRollback(coordinator, new Runnable() {
            public void run() {
                synchronized (MoRepository.this) {
                    mos.put(mo.getLocalDistinguishedName(), mo);
                }
                mo.setRemoved(false);
            }
        });
    }

    private void remove(ManagedObject mo) {
        synchronized (this) {
            if (mos.get(mo.getLocalDistinguishedName()) != mo) {
                return;
            }
            mos.remove(mo.getLocalDistinguishedName());
        }
        mo.setRemoved(true);
        CSNotificationSubscriberMgrFactory.notifyDeleted(mo.getType(), mo.getLocalDistinguishedName());
    }

    private static void onRollback(Coordinator coordinator, final Runnable undo) {
        if (coordinator == null) {
            return;
        }
        try {
            EndOfTransaction.onRollback(coordinator, undo);
        } catch (InactiveTransactionException e) {
            // a finished transaction has nothing to undo
        }
    }
}

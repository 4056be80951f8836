package se.elnolia.cello.mao;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.moframework.TransactionRequiredException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.EndOfTransaction;

/*
 * Stand-in of the node platform: TransactionalList, a list whose changes made in a transaction
 * are undone if that transaction rolls back.
 */
public class TransactionalList {

    private final List elements = new ArrayList();

    public TransactionalList(ConcurrentTransactionHandler handler) {
    }

    public synchronized void add(Object element) {
        elements.add(element);
    }

    public void add(final Object element, Coordinator coordinator) throws TransactionRequiredException {
        onRollback(coordinator, new Runnable() {
            public void run() {
                synchronized (TransactionalList.this) {
                    elements.remove(element);
                }
            }
        });
        add(element);
    }

    public synchronized boolean contains(Object element, Coordinator coordinator) throws TransactionRequiredException {
        return elements.contains(element);
    }

    public void remove(final Object element, Coordinator coordinator) throws TransactionRequiredException {
        onRollback(coordinator, new Runnable() {
            public void run() {
                add(element);
            }
        });
        synchronized (this) {
            elements.remove(element);
        }
    }

    public synchronized int size(Coordinator coordinator) throws TransactionRequiredException {
        return elements.size();
    }

    public synchronized Object[] toArray(Coordinator coordinator, Object[] array) throws TransactionRequiredException {
        return elements.toArray(array);
    }

    private static void onRollback(Coordinator coordinator, final Runnable undo) throws TransactionRequiredException {
        if (coordinator == null) {
            throw new TransactionRequiredException("A transaction is required");
        }
        try {
            EndOfTransaction.onRollback(coordinator, undo);
        } catch (InactiveTransactionException e) {
            throw new TransactionRequiredException(e.reason);
        }
    }
}

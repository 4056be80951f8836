package se.elnolia.cello.transaction;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in of the node platform: one transaction. Commit prepares every participant that joined
 * (also those that join while it prepares), then commits them all; a refusal rolls them all back,
 * the last joined first.
 */
class Transaction implements Control, Coordinator, Terminator {

    private final int id;

    private final List resources = new ArrayList();

    private Status status = Status.ACTIVE;

    private TerminationCause cause;

    Transaction(int id) {
        this.id = id;
    }

    public Coordinator getCoordinator() {
        return this;
    }

    public Terminator getTerminator() {
        return this;
    }

    public synchronized Status getStatus() {
        return status;
    }

    public Status getStatus2() {
        return getStatus();
    }

    public synchronized TerminationCause getTerminationCause() {
        return cause;
    }

    public int getTransactionID() {
        return id;
    }

    public synchronized int getTransactionSize() throws InactiveTransactionException {
        checkActive();
        return resources.size();
    }

    public boolean isSameTransaction(Coordinator coordinator) {
        return coordinator != null && coordinator.getTransactionID() == id;
    }

    public void registerResource(Resource resource) throws InactiveTransactionException {
        join(resource);
    }

    public void registerResource(Resource2 resource) throws InactiveTransactionException {
        join(resource);
    }

    private synchronized void join(Object resource) throws InactiveTransactionException {
        checkActive();
        for (int i = 0; i < resources.size(); i++) {
            if (resources.get(i) == resource) {
                return;
            }
        }
        resources.add(resource);
    }

    public synchronized void rollbackOnly() throws InactiveTransactionException {
        checkActive();
        status = Status.MARKED_ROLLBACK;
    }

    private void checkActive() throws InactiveTransactionException {
        if (status != Status.ACTIVE && status != Status.MARKED_ROLLBACK) {
            throw new InactiveTransactionException("Transaction " + id + " is " + status);
        }
    }

    public void commit() throws TransactionRolledBackException, InactiveTransactionException {
        synchronized (this) {
            if (status != Status.ACTIVE && status != Status.MARKED_ROLLBACK) {
                throw new InactiveTransactionException("Transaction " + id + " is " + status);
            }
        }
        String refusal = status == Status.MARKED_ROLLBACK ? "Transaction " + id + " is marked rollback only" : null;
        for (int i = 0; refusal == null && i < resources.size(); i++) {
            Object resource = resources.get(i);
            if (resource instanceof Resource2) {
                try {
                    ((Resource2) resource).prepare(this);
                } catch (PrepareFailedException e) {
                    refusal = e.reason;
                }
            } else if (!((Resource) resource).prepare()) {
                refusal = "A participant of transaction " + id + " refused to prepare";
            }
        }
        if (refusal != null) {
            undo();
            throw new TransactionRolledBackException(refusal);
        }
        List joined = end(Status.COMMITTED, TerminationCause.COMMITTED);
        for (int i = 0; i < joined.size(); i++) {
            Object resource = joined.get(i);
            if (resource instanceof Resource2) {
                ((Resource2) resource).commit();
            } else {
                ((Resource) resource).commit();
            }
        }
    }

    public void rollback() throws InactiveTransactionException {
        synchronized (this) {
            checkActive();
        }
        undo();
    }

    private void undo() {
        List joined = end(Status.ROLLEDBACK, TerminationCause.ROLLED_BACK);
        for (int i = joined.size() - 1; i >= 0; i--) {
            Object resource = joined.get(i);
            if (resource instanceof Resource2) {
                ((Resource2) resource).rollback();
            } else {
                ((Resource) resource).rollback();
            }
        }
    }

    private synchronized List end(Status endStatus, TerminationCause endCause) {
        status = endStatus;
        cause = endCause;
        TransactionServiceImpl.instance().ended(this);
        return new ArrayList(resources);
    }
}

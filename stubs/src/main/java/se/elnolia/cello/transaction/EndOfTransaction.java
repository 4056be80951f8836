package se.elnolia.cello.transaction;

/*
 * Stand-in of the node platform: a participant of a transaction that only runs an action when the
 * transaction commits, or when it rolls back; the other stand-ins make their changes transactional
 * with it.
 */
public final class EndOfTransaction implements Resource {

    private final Runnable onCommit;

    private final Runnable onRollback;

    private EndOfTransaction(Runnable onCommit, Runnable onRollback) {
        this.onCommit = onCommit;
        this.onRollback = onRollback;
    }

    /** Runs the action if the coordinator's transaction commits. */
    public static void onCommit(Coordinator coordinator, Runnable action) throws InactiveTransactionException {
        coordinator.registerResource(new EndOfTransaction(action, null));
    }

    /** Runs the action if the coordinator's transaction rolls back. */
    public static void onRollback(Coordinator coordinator, Runnable action) throws InactiveTransactionException {
        coordinator.registerResource(new EndOfTransaction(null, action));
    }

    /** Runs the action when the coordinator's transaction ends, either way. */
    public static void onEnd(Coordinator coordinator, Runnable action) throws InactiveTransactionException {
        coordinator.registerResource(new EndOfTransaction(action, action));
    }

    public boolean prepare() {
        return true;
    }

    public void commit() {
        if (onCommit != null) {
            onCommit.run();
        }
    }

    public void rollback() {
        if (onRollback != null) {
            onRollback.run();
        }
    }
}

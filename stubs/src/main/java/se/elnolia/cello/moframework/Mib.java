package se.elnolia.cello.moframework;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.EndOfTransaction;

/*
 * Stand-in of the node platform: Mib, the node's MO model version, type and release; a value set
 * in a transaction takes effect when it commits.
 */
public class Mib {

    private String modelVersion;

    private String modelType;

    private String modelRelease;

    public void setModelVersion(final String value, Coordinator coordinator) throws MoAccessException {
        onCommit(coordinator, new Runnable() {
            public void run() {
                modelVersion = value;
            }
        });
    }

    public void setModelType(final String value, Coordinator coordinator) throws MoAccessException {
        onCommit(coordinator, new Runnable() {
            public void run() {
                modelType = value;
            }
        });
    }

    public void setModelRelease(final String value, Coordinator coordinator) throws MoAccessException {
        onCommit(coordinator, new Runnable() {
            public void run() {
                modelRelease = value;
            }
        });
    }

    private static void onCommit(Coordinator coordinator, final Runnable change) throws MoAccessException {
        if (coordinator == null) {
            throw new TransactionRequiredException("The MIB is set in a transaction");
        }
        try {
            EndOfTransaction.onCommit(coordinator, change);
        } catch (InactiveTransactionException e) {
            throw new TransactionRequiredException(e.reason);
        }
    }

    public String toString() {
        return "Mib version=" + modelVersion + " type=" + modelType + " release=" + modelRelease;
    }
}

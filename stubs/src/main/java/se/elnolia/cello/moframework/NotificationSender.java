/*
 * Hands AVC and sequence delta notifications to the subscriber table: at once without a
 * coordinator or when the transaction is inactive, otherwise on the transaction's commit.
 */
package se.elnolia.cello.moframework;

import se.elnolia.cello.moframework.csnotifications.CSNotificationSubscriberMgrFactory;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.EndOfTransaction;

/*
 * Stand-in of the node platform: NotificationSender, sends an MO's attribute value change (AVC)
 * and sequence delta notifications to their subscribers; with a coordinator, when it commits.
 */
public class NotificationSender {

    private static final NotificationSender INSTANCE = new NotificationSender();

    public static NotificationSender instance() {
        return INSTANCE;
    }

    public void pushAVC(ManagedObject owner, String[] components, Object[] values) {
        CSNotificationSubscriberMgrFactory.notifyChanged(owner.getType(), owner.getLocalDistinguishedName(),
                components, values);
    }

    public void pushAVC(final ManagedObject owner, final String[] components, final Object[] values,
            Coordinator coordinator) {
        onCommit(coordinator, new Runnable() {
            public void run() {
                pushAVC(owner, components, values);
            }
        });
    }

    public void pushSequenceDeltaNotification(ManagedObject owner, String[] components, SequenceDiffInfo[] diffs) {
        pushAVC(owner, components, diffs);
    }

    public void pushSequenceDeltaNotification(ManagedObject owner, String[] components, SequenceDiffInfo[] diffs,
            Coordinator coordinator) {
        pushAVC(owner, components, diffs, coordinator);
    }

    private static void onCommit(Coordinator coordinator, final Runnable send) {
        if (coordinator == null) {
            send.run();
            return;
        }
        try {
            EndOfTransaction.onCommit(coordinator, send);
        } catch (InactiveTransactionException e) {
            send.run();
        }
    }
}

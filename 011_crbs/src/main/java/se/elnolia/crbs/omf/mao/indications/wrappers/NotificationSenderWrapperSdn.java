/*
 * Extends the AVC sender wrapper with sequence delta pushes, each with and without a transaction
 * coordinator, so one replaceable sender covers both notification kinds.
 */
package se.elnolia.crbs.omf.mao.indications.wrappers;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.SequenceDiffInfo;
import se.elnolia.cello.transaction.Coordinator;

public interface NotificationSenderWrapperSdn extends NotificationSenderWrapper {
    void pushSdn(ManagedObject owner, String[] components, SequenceDiffInfo[] sequenceDiffs);

    void pushSdn(ManagedObject owner, String[] components, SequenceDiffInfo[] sequenceDiffs, final Coordinator coordinator);
}

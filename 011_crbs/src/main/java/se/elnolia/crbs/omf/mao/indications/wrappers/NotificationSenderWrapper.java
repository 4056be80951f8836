package se.elnolia.crbs.omf.mao.indications.wrappers;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.transaction.Coordinator;

/**
 * As always, this class makes it possible to unit test the AVC generation.
 */
public interface NotificationSenderWrapper {
    /**
     * Sends the attribute value change with no transaction coordinator.
     */
    void pushAvc(ManagedObject owner, String[] components, Object[] values);

    void pushAvc(ManagedObject owner, String[] components, Object[] values, Coordinator coordinator);
}

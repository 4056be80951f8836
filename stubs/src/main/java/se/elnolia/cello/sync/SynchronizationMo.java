package se.elnolia.cello.sync;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: SynchronizationMo, with only what the load modules call.
 */

public interface SynchronizationMo extends ManagedObject {

    ManagedObject[] getSyncReference(Coordinator coordinator) throws MoAccessException;

    void actionAddSyncRefResource(ManagedObject syncReference, Integer priority, Coordinator coordinator)
            throws MoAccessException;

    void actionAddSyncRefResourceQl(ManagedObject syncReference, Integer priority, Integer useReceivedQl,
            Integer adminQualityLevel, Coordinator coordinator) throws MoAccessException;

    void actionRemoveSyncRefResource(ManagedObject syncReference, Coordinator coordinator) throws MoAccessException;
}

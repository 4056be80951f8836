package se.elnolia.cello.sync;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: GpsSyncRefMo, with only what the load modules call.
 */

public interface GpsSyncRefMo extends ManagedObject {

    String getLongitude(Coordinator coordinator) throws MoAccessException;

    String getLatitude(Coordinator coordinator) throws MoAccessException;

    String getAltitude(Coordinator coordinator) throws MoAccessException;
}

package se.elnolia.cello.mao;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: Reservable, an MO that others reserve by referring to it.
 */
public interface Reservable {

    void reserve(ManagedObject moToReference, Coordinator coordinator) throws MoAccessException;

    void release(ManagedObject moToRemove, Coordinator coordinator) throws MoAccessException;
}

/*
 * Declares the two lookups a helper implementation supplies: the FRO ID and the FRO type of a
 * managed object, given a coordinator.
 */
package se.elnolia.crbs.omf.mao.commonmo.mo;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

public interface FroIdFinderHelper {

    int getManagedObjectFroId(ManagedObject mo, Coordinator coord) throws MoAccessException;

    int getManagedObjectFroType(ManagedObject mo, Coordinator coord) throws MoAccessException;

}

package se.elnolia.cello.pmapp;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: GenPmMao, with only what the load modules call.
 */

public interface GenPmMao extends ManagedObject {

    int getFroId(Coordinator coordinator) throws MoAccessException;
}

package se.elnolia.cello.equipment;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.ManagedObject;

/*
 * Stand-in of the node platform: SlotMo, with only what the load modules call.
 */

public interface SlotMo extends ManagedObject {

    Struct getProductData(Coordinator coordinator) throws MoAccessException;
}

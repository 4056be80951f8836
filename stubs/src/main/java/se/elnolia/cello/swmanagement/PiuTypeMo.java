package se.elnolia.cello.swmanagement;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.swmanagement.suaccess.PiuTypeMoSU_Access;

/*
 * Stand-in of the node platform: PiuTypeMo, with only what the load modules call.
 */

public interface PiuTypeMo extends PiuTypeMoSU_Access {
    int actionNumberOfMoConfigurations(Coordinator coordinator) throws MoAccessException;

    Struct actionGetMoConfiguration(int index, Coordinator coordinator) throws MoAccessException;
}

package se.elnolia.cello.swmanagement.suaccess;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: PiuTypeMoSU_Access, with only what the load modules call.
 */

public interface PiuTypeMoSU_Access extends ManagedObject {

    Struct getProductData(Coordinator coordinator) throws MoAccessException;

    int getLmFilesInstallState(Coordinator coordinator) throws MoAccessException;

    Struct[] getProgramConfiguration(Coordinator coordinator) throws MoAccessException;
}

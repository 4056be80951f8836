package se.elnolia.cello.swmanagement.suaccess;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: LoadModuleMoSU_Access, with only what the load modules call.
 */

public interface LoadModuleMoSU_Access extends ManagedObject {

    Struct getProductData(Coordinator coordinator) throws MoAccessException;

    String getProductNumber(Coordinator coordinator) throws MoAccessException;

    String getProductRevision(Coordinator coordinator) throws MoAccessException;

    String getRealLoadModuleFilePath(Coordinator coordinator) throws MoAccessException;

    void reserve(Coordinator coordinator) throws MoAccessException;

    void deleteMO(Coordinator coordinator) throws MoAccessException;
}

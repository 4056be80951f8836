package se.elnolia.cello.swmanagement;

import se.elnolia.cello.swmanagement.suaccess.LoadModuleMoSU_Access;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: LoadModuleMo, with only what the load modules call.
 */

public interface LoadModuleMo extends LoadModuleMoSU_Access {

    String getLoadModuleFilePath(Coordinator coordinator) throws MoAccessException;

    String getUserLabel(Coordinator coordinator) throws MoAccessException;

    void setUserLabel(String userLabel, Coordinator coordinator) throws MoAccessException;
}

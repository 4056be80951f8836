package se.elnolia.cello.upgradepackage.main.interfaces;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: UpgradePackageMo, with only what the load modules call.
 */

public interface UpgradePackageMo extends ManagedObject {

    int getState(Coordinator coordinator) throws MoAccessException;

    ManagedObject[] getLoadModuleList(Coordinator coordinator) throws MoAccessException;

    Struct getAdministrativeData(Coordinator coordinator) throws MoAccessException;
}

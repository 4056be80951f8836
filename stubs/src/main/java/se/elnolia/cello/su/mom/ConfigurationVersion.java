package se.elnolia.cello.su.mom;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: ConfigurationVersion, with only what the load modules call.
 */

public interface ConfigurationVersion extends ManagedObject {

    ManagedObject getCurrentUpgradePackage(Coordinator coordinator) throws MoAccessException;
}

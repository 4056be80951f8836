package se.elnolia.cello.swmanagement;

import se.elnolia.cello.moframework.ManagedObject;

/*
 * Stand-in of the node platform: UpgradeTraceMo, with only what the load modules call.
 */

public interface UpgradeTraceMo extends ManagedObject {
}

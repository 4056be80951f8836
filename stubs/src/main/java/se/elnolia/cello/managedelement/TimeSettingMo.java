package se.elnolia.cello.managedelement;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.ManagedObject;

/*
 * Stand-in of the node platform: TimeSettingMo, with only what the load modules call.
 */

public interface TimeSettingMo extends ManagedObject {

    void actionSetNodeUTCTime(long nodeUtcTime, Coordinator coordinator) throws MoAccessException;
}

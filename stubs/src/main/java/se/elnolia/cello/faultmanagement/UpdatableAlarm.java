package se.elnolia.cello.faultmanagement;

/*
 * Stand-in of the node platform: UpdatableAlarm, with only what the load modules call.
 */

public interface UpdatableAlarm {

    void clear();

    void setAdditionalInfo(AdditionalInfo[] additionalInfo);
}

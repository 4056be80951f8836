package se.elnolia.cello.faultmanagement;

/*
 * Stand-in of the node platform: AlarmFactory, with only what the load modules call.
 */

public interface AlarmFactory {
}

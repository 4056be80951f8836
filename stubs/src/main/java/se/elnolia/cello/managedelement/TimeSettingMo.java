package se.elnolia.cello.managedelement;

/*
 * Stand-in of the node platform: TimeSettingMo, with only what the load modules call.
 */

public interface TimeSettingMo {
}

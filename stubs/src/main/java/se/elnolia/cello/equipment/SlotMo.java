package se.elnolia.cello.equipment;

/*
 * Stand-in of the node platform: SlotMo, with only what the load modules call.
 */

public interface SlotMo {
}

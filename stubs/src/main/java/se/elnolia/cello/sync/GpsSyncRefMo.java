package se.elnolia.cello.sync;

/*
 * Stand-in of the node platform: GpsSyncRefMo, with only what the load modules call.
 */

public interface GpsSyncRefMo {
}

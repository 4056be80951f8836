package se.elnolia.cello.cns;

/*
 * Stand-in of the node platform: TransferClientMgr, with only what the load modules call.
 */

public interface TransferClientMgr {
}

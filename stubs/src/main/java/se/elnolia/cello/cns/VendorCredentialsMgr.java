package se.elnolia.cello.cns;

/*
 * Stand-in of the node platform: VendorCredentialsMgr, with only what the load modules call.
 */

public interface VendorCredentialsMgr {
}

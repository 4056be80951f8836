package se.elnolia.cello.ipsec;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.moframework.MoAccessException;

/*
 * Stand-in of the node platform: IpSecMaoi, with only what the load modules call.
 */

public interface IpSecMaoi {

    long getVendorCredentials(Coordinator coordinator) throws MoAccessException;

    void setVendorCredentials(long vendorCredentials, Coordinator coordinator) throws MoAccessException;
}

package se.elnolia.cello.ipsec;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.ManagedObject;

/*
 * Stand-in of the node platform: IpSecMo, with only what the load modules call.
 */

public interface IpSecMo extends ManagedObject, IpSecMaoi {

    String getCertEnrollErrorMsg(Coordinator coordinator) throws MoAccessException;

    int getCertEnrollState(Coordinator coordinator) throws MoAccessException;

    Struct getCertificate(Coordinator coordinator) throws MoAccessException;

    int getFeatureState(Coordinator coordinator) throws MoAccessException;

    int getLicenseState(Coordinator coordinator) throws MoAccessException;

    void setFeatureState(int featureState, Coordinator coordinator) throws MoAccessException;

    void setVendorCredentials(int vendorCredentials, Coordinator coordinator) throws MoAccessException;
}

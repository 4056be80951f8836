package se.elnolia.cello.licensing;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: LicensingMo, with only what the load modules call.
 */

public interface LicensingMo extends ManagedObject {

    void actionUpdateLicenseKeyFile(String userName, String password, String ipAddress, String path,
            Coordinator coordinator) throws MoAccessException;

    void setUln(String uniqueLogicalName, Coordinator coordinator) throws MoAccessException;
}

package se.elnolia.cello.ipsec;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.ManagedObject;

/*
 * Stand-in of the node platform: IkePeerMo, with only what the load modules call.
 */

public interface IkePeerMo extends ManagedObject {

    void actionInstallPreSharedKey(Struct preSharedKey, Coordinator coordinator) throws MoAccessException;

    Struct[] getSecurityAssociations(Coordinator coordinator) throws MoAccessException;
}

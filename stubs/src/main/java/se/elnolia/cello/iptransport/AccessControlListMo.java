package se.elnolia.cello.iptransport;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.ManagedObject;

/*
 * Stand-in of the node platform: AccessControlListMo, with only what the load modules call.
 */

public interface AccessControlListMo extends ManagedObject {

    Struct[] getAclEntries(Coordinator coordinator) throws MoAccessException;

    void setAclEntries(Struct[] aclEntries, Coordinator coordinator) throws MoAccessException;
}

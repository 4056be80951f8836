package se.elnolia.cello.security;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: SecurityMo, with only what the load modules call.
 */

public interface SecurityMo extends ManagedObject {

    boolean getCorbaSecurityActive(Coordinator coordinator) throws MoAccessException;

    int getOperationalSecurityLevel(Coordinator coordinator) throws MoAccessException;
}

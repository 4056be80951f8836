package se.elnolia.cello.managedelement;

import se.elnolia.cello.managedelement.mom.ManagedElementData;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.ManagedObject;

/*
 * Stand-in of the node platform: ManagedElementDataMo, with only what the load modules call.
 */

public interface ManagedElementDataMo extends ManagedObject, ManagedElementData {
    boolean getAutoConfigurationAllowed(Coordinator coordinator) throws MoAccessException;

    void setAutoConfigurationAllowed(boolean autoConfigurationAllowed, Coordinator coordinator) throws MoAccessException;
}

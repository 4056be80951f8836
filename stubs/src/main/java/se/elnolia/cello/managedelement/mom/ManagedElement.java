package se.elnolia.cello.managedelement.mom;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: ManagedElement, with only what the load modules call.
 */

public interface ManagedElement {
    void setProductName(String productName, Coordinator coordinator) throws MoAccessException;
}

package se.elnolia.cello.managedelement;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: ManagedElementMo, with only what the load modules call.
 */

public interface ManagedElementMo extends ManagedObject {

    String getProductName(Coordinator coordinator) throws MoAccessException;

    String getLogicalName(Coordinator coordinator) throws MoAccessException;

    void actionManualRestart(int restartRank, int restartReason, String restartInfo, Coordinator coordinator) throws MoAccessException;

    void setLogicalName(String logicalName, Coordinator coordinator) throws MoAccessException;

    void setProductName(String productName, Coordinator coordinator) throws MoAccessException;

    void setSite(String site, Coordinator coordinator) throws MoAccessException;
}

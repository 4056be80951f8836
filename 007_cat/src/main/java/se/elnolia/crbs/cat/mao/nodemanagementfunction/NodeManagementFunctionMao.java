/*
 * Declares the operations on the managed object type named by TYPE_NAME: trace and log collection,
 * an antenna device scan and clearing the technician-present state, each run under a
 * caller-supplied transaction Coordinator.
 */
package se.elnolia.crbs.cat.mao.nodemanagementfunction;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.exception.ActionAlreadyInProgressException;
import se.elnolia.crbs.cat.common.exception.ActionCollisionException;
import se.elnolia.crbs.cat.common.exception.NotEnoughDiskSpaceException;
import se.elnolia.crbs.cat.common.exception.ScanNotAllowedException;
import se.elnolia.crbs.cat.common.exception.VoltageConfigurationFailedException;

public interface NodeManagementFunctionMao {
    public static final String TYPE_NAME = "NodeManagementFunction";

    /**
     * Can fail with an action already in progress or too little disk space, the same failures
     * declared by the log collection action below.
     */
    public void actionCollectTraces(Coordinator coordinator) throws ActionAlreadyInProgressException,
            NotEnoughDiskSpaceException, MoAccessException;

    public void actionCollectAutIntLogs(Coordinator coordinator) throws NotEnoughDiskSpaceException,
            ActionAlreadyInProgressException, MoAccessException;

    /**
     * Takes login credentials, a software release, a network name and recovery timing values, and
     * declares more distinct failures than any other action here.
     */
    public void actionAntennaDeviceScan(int retryInterval, String swReleaseToNode, String userName, String password,
            String networkName, int networkRecoveryTimeoutPeriod, int networkRecoveryRetryInterval,
            Coordinator coordinator) throws NotEnoughDiskSpaceException, ActionAlreadyInProgressException,
            MoAccessException, ScanNotAllowedException, ActionCollisionException, VoltageConfigurationFailedException;

    /**
     * The only action here whose sole declared failure is MoAccessException.
     */
    public void actionClearTechnicianPresent(Coordinator coordinator) throws MoAccessException;
}

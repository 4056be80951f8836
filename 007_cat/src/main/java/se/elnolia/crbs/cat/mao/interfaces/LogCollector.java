package se.elnolia.crbs.cat.mao.interfaces;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.exception.ActionAlreadyInProgressException;
import se.elnolia.crbs.cat.common.exception.NotEnoughDiskSpaceException;

/**
 * Interface defining the action to collect logs from the server node. 
 * Concrete classes shall collect process information and logs from the system. 
 */
public interface LogCollector {
    /**
     * Every path below is under this directory, so it must exist and have space before logs are
     * collected.
     */
    public static final String AUTO_INTEGRATION_DIRECTORY = "/c/logfiles/autointegration";

    /**
     * Fixed names, so each collection run overwrites the previous run's files.
     */
    public static final String JDUMPTHREADS_FILE_PATH = AUTO_INTEGRATION_DIRECTORY + "/jdumpthreads.log";
    public static final String PS_FILE_PATH = AUTO_INTEGRATION_DIRECTORY + "/ps_output.log";
    public static final String LLOG_FILE_PATH = AUTO_INTEGRATION_DIRECTORY + "/llog_output.log";

    /**
     * Collect process information and logs for autointegration
     * 
     * @throws NotEnoughDiskSpaceException
     * @throws ActionAlreadyInProgressException
     * @throws MoAccessException
     */
    public void actionCollectAutIntLogs(Coordinator localCoordinator) throws NotEnoughDiskSpaceException,
        ActionAlreadyInProgressException, MoAccessException;
}

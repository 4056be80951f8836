package se.elnolia.crbs.omf.mao.wrappers;

import se.elnolia.cello.net.FTPException;
import se.elnolia.cello.net.OutOfResourcesException;
import se.elnolia.cello.pms.generic.FailedException;

/**
 * Hides FTPClient behind an interface so tests can substitute a stub.
 */
public interface FTPClientWrapper {

    /**
     * Get from an ftp server
     * 
     * @param host
     * @param username
     * @param password
     * @param localPath
     * @param filename
     * 
     * @throws FTPException
     * @throws OutOfResourcesException
     * @throws FailedException
     */
    public void get(String host, String username, String password, String localPath, String filename)
            throws FTPException, OutOfResourcesException, FailedException;

    /**
     * Put to an ftp server
     * 
     * @param host
     * @param username
     * @param password
     * @param localPath
     * @param filename
     * 
     * @throws FTPException
     * @throws OutOfResourcesException
     * @throws FailedException
     */
    public void put(String host, String username, String password, String localPath, String filename)
            throws FTPException, OutOfResourcesException, FailedException;
}

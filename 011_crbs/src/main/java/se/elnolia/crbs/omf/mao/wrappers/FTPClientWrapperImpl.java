package se.elnolia.crbs.omf.mao.wrappers;

import java.io.File;

import se.elnolia.cello.net.FTPClient;
import se.elnolia.cello.net.FTPException;
import se.elnolia.cello.net.OutOfResourcesException;
import se.elnolia.cello.pms.generic.FailedException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Wrapper for FTPClient to enable unit testing
 * 
 */
public class FTPClientWrapperImpl implements FTPClientWrapper {
    private static final Class THIS_CLASS = FTPClientWrapperImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final FTPClient ftpClient;

    public FTPClientWrapperImpl() {
        logger.traceEnter(THIS_CLASS, "FTPClientWrapperImpl()");
        ftpClient = new FTPClient();
        logger.traceReturn(THIS_CLASS, "FTPClientWrapperImpl()");
    }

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
    public void get(final String host, final String username, final String password, final String localPath,
            final String filename) throws FTPException, OutOfResourcesException, FailedException {
        logger.traceEnter(THIS_CLASS, "get()");

        // First remove any previous local file, unless running unit tests.
        if (!"TRUE".equalsIgnoreCase(System.getProperty("UNIT_TEST"))) {
            final File localFile = new File(localPath);
            try {
                // Loops until the file is gone, pausing 100 ms each time. If delete fails,
                // this loop stops.
                while (localFile.exists()) {
                    try {
                        if (!localFile.delete() && localFile.exists()) {
                            throw new IllegalStateException("Unable to delete " + localPath);
                        }
                        Thread.sleep(100);
                    } catch (final InterruptedException e) {
                        // stop waiting, keep the interrupt status
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            } catch (Exception exception) {
                logger.traceDebug(THIS_CLASS, "Unable to remove previous file: " + localPath);
            }
        }

        try {
            ftpClient.get(host, username, password, localPath, filename);
        } catch (final FTPException ftpe) {
            throw ftpe;
        } catch (final OutOfResourcesException oore) {
            throw oore;
        } catch (final Exception e) {

            final FailedException fe = new FailedException();
            fe.setStackTrace(e.getStackTrace());
            throw fe;
        }
        logger.traceReturn(THIS_CLASS, "get()");
    }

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
    public void put(final String host, final String username, final String password, final String localPath,
            final String filename) throws FTPException, OutOfResourcesException, FailedException {
        logger.traceEnter(THIS_CLASS, "put()");
        try {
            ftpClient.put(host, username, password, localPath, filename);
        } catch (final FTPException ftpe) {
            throw ftpe;
        } catch (final OutOfResourcesException oore) {
            throw oore;
        } catch (final Exception e) {
            final FailedException fe = new FailedException();
            fe.setStackTrace(e.getStackTrace());
            throw fe;
        }
        logger.traceReturn(THIS_CLASS, "put()");
    }

}

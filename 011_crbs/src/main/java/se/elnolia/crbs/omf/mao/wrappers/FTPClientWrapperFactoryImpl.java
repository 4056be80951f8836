/*
 * Hands out FTP client wrappers, switching to a shared stub once test mode is set. testMode and
 * ftpStub are static, so setTestMode affects every factory instance.
 */
package se.elnolia.crbs.omf.mao.wrappers;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class FTPClientWrapperFactoryImpl implements FTPClientWrapperFactory {
    private static FTPClientWrapper ftpStub = null;

    private static FTPClientWrapperFactory instance = null;

    private static final Class THIS_CLASS = FTPClientWrapperFactoryImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * No method here sets testMode back to false, and a null stub makes getFTPClientWrapper return
     * null.
     */
    public static void setTestMode(final FTPClientWrapper stub) {
        testMode = true;
        ftpStub = stub;
    }

    public FTPClientWrapperFactoryImpl() {

    }

    private static boolean testMode = false;

    public FTPClientWrapper getFTPClientWrapper() {
        logger.traceEnter(THIS_CLASS, "getFTPClientWrapper()");
        FTPClientWrapper result = null;

        // Test mode returns the same stub every call; otherwise each call builds a fresh
        // FTPClientWrapperImpl.
        if (testMode) {
            result = ftpStub;
        } else {
            result = new FTPClientWrapperImpl();
        }
        logger.traceReturn(THIS_CLASS, "getFTPClientWrapper()");
        return result;
    }

    public static FTPClientWrapperFactory getInstance() {
        logger.traceEnter(THIS_CLASS, "getInstance()");
        // Locking the class makes the check and creation atomic, so concurrent first calls share
        // one instance.
        synchronized (THIS_CLASS) {
            if (instance == null) {
                instance = new FTPClientWrapperFactoryImpl();
            }
            logger.traceReturn(THIS_CLASS, "getInstance() = " + instance);
            return instance;
        }
    }

}

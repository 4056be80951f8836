/*
 * Singleton that hands out FileHelper instances. getFileHelper returns the object stored by
 * setFileHelper when one is set, and otherwise a new FileHelperImpl on each call. The stored
 * object lives in the single shared instance, so it affects every later caller.
 */
package se.elnolia.crbs.cat.mao.mohandler.program.helper;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class FileHelperFactory {
    private static final Class THIS_CLASS = classForName("se.elnolia.crbs.cat.mao.mohandler.program.helper.FileHelperFactory");
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    
    private static final FileHelperFactory instance = new FileHelperFactory();
    
    /**
     * Stays null until setFileHelper is called; passing null again restores a new FileHelperImpl
     * per call.
     */
    private FileHelper fileHelperStub = null;
    
    private FileHelperFactory() {}
    
    public static FileHelperFactory getInstance() {
        return instance;
    }
    
    public FileHelper getFileHelper() {
        FileHelper fileHelper;
        
        if (fileHelperStub == null) {
            fileHelper = new FileHelperImpl();
            logger.traceGeneral(THIS_CLASS, "Returned a new implementation of the FileHelper interface: " + fileHelper);
        } else {
            fileHelper = fileHelperStub;
            logger.traceGeneral(THIS_CLASS, "Returned the BT implementation of the FileHelper interface: " + fileHelper);
        }
        
        return fileHelper;
    }
        
    public void setFileHelper(final FileHelper fileHelper) {
        fileHelperStub = fileHelper;
        
        logger.traceGeneral(THIS_CLASS, "Set a BT instance of FileHelper: " + fileHelper);
    }

    /**
     * Failure here surfaces as NoClassDefFoundError during static initialisation, with the
     * ClassNotFoundException as cause.
     */
    static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
		}
	}

}

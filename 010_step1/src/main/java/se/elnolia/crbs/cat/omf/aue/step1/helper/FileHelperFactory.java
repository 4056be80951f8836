/*
 * Holds one shared factory that hands out FileHelper instances: getFileHelper returns a new
 * FileHelperImpl on every call until setFileHelper registers a replacement, after which that same
 * object goes to every caller until null is set again. Static fields initialise in textual order,
 * so THIS_CLASS is resolved by name before the logger reads its name.
 */
package se.elnolia.crbs.cat.omf.aue.step1.helper;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class FileHelperFactory {

    /**
     * Cached class object used to initialise THIS_CLASS.
     */
    static Class classCache;

    /**
     * This class.
     */
    private static final Class THIS_CLASS =
       classCache != null ? classCache :
           (classCache = loadClass("se.elnolia.crbs.cat.omf.aue.step1.helper.FileHelperFactory"));

    /**
     * The logger.
     */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final FileHelperFactory instance = new FileHelperFactory();

    private FileHelper fileHelperStub = null;

    private FileHelperFactory() { 
        // Do nothing
    }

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

    public void setFileHelper(FileHelper fileHelper) {
        this.fileHelperStub = fileHelper;
        logger.traceGeneral(THIS_CLASS, "Set a BT instance of FileHelper: " + fileHelper);
    }

    /**
     * Resolves a class by name, turning a missing class into NoClassDefFoundError with the
     * original exception as cause, so the static initialiser that calls it fails.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}

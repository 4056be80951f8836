/*
 * Reads cxcNumber and cxcRevision from a resource bundle and derives the path of a jar under
 * JAR_FILE_LOCATION_PATH. All the work happens in the constructor, which fixes the three values;
 * the getters only return them. The '%' spelling of the number is kept if its jar exists;
 * otherwise the '_' spelling is used without a further check.
 */
package se.elnolia.crbs.omf.aue.common.jar;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

public class PackageHelperImpl implements PackageHelper {
    private static final Class THIS_CLASS = PackageHelperImpl.packageHelperImplClass == null ? (PackageHelperImpl.packageHelperImplClass = loadClass("se.elnolia.crbs.omf.aue.common.jar.PackageHelperImpl"))
            : PackageHelperImpl.packageHelperImplClass;
    private static final AbstractLogger logger = LoggingService
            .getLogger(THIS_CLASS.getName());
    private final String cxcNumber;
    private final String cxcRevision;
    private final String jarFilePath;

    static Class packageHelperImplClass;

    public PackageHelperImpl(String propertiesFile) throws IOException {

        String tmpCxcNumber = null;
        String tmpCxcRevision = null;
        String tmpJarFilePath = null;

        logger.traceDebug(THIS_CLASS,
                "Reading from propertyfile: " + propertiesFile);
        final String cxcNumberReadFromPropertiesFile;
        try {
            // propertiesFile is a bundle base name resolved by ResourceBundle, not a file path.
            final ResourceBundle step1Bundle = ResourceBundle
                    .getBundle(propertiesFile);
            logger.traceDebug(THIS_CLASS,
                    "AUE Step1 Bundle: " + step1Bundle);

            cxcNumberReadFromPropertiesFile = step1Bundle.getString("cxcNumber");
            logger.traceDebug(THIS_CLASS,
                    "CXC number read from properties file: " + AueUtil.doubleQuote(cxcNumberReadFromPropertiesFile));
            tmpCxcRevision = step1Bundle.getString("cxcRevision");
            logger.traceDebug(THIS_CLASS,
                    "CXC revision read from properties file: "
                            + AueUtil.doubleQuote(tmpCxcRevision));
        } catch (final Exception e) {
            // Any failure, such as a missing bundle or a missing key, becomes an IOException, and
            // the original exception is not attached.
            throw new IOException("Could not read propererty " + propertiesFile);
        }

        tmpCxcNumber = AueUtil.replaceInString(cxcNumberReadFromPropertiesFile, "/", "%");
        logger.traceDebug(THIS_CLASS,
                "Converted onverted cxcNumber: " + AueUtil.doubleQuote(tmpCxcNumber));

        // For cxcNumber ABC/123 and cxcRevision R1A, with the default location on a system using
        // /, this gives /c/java/ABC%123_R1A.jar.
        tmpJarFilePath = JAR_FILE_LOCATION_PATH + tmpCxcNumber + "_"
                + tmpCxcRevision + ".jar";

        // Fall back to "_" as separator when no jar with "%" exists
        if (!(new File(tmpJarFilePath).exists())) {
            // The fallback, /c/java/ABC_123_R1A.jar in the same example, is not checked, so a
            // missing jar only shows when JarFileManagerImpl opens it.
            tmpCxcNumber = AueUtil.replaceInString(cxcNumberReadFromPropertiesFile, "/", "_");
            tmpJarFilePath = JAR_FILE_LOCATION_PATH + tmpCxcNumber + "_"
                    + tmpCxcRevision + ".jar";
        }

        // Temporaries are used because the path may be computed twice, while each final field
        // takes exactly one assignment.
        cxcNumber = tmpCxcNumber;
        cxcRevision = tmpCxcRevision;
        jarFilePath = tmpJarFilePath;

        logger.traceDebug(THIS_CLASS,
                "JAR file location: " + AueUtil.doubleQuote(jarFilePath));
    }

    public String getCxcNumber() {
        return cxcNumber;
    }

    public String getCxcRevision() {
        return cxcRevision;
    }

    public String getJarFilePath() {
        return jarFilePath;
    }

    /**
     * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError, with the
     * original exception as its cause.
     */
    static Class loadClass(String className) {
        try {
            Class clazz = Class.forName(className);
            return clazz;
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}

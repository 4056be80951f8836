package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import java.net.URL;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * This class provides the necessary implementation for the functions that help
 * the MAO to handle the jar files.
 * 
 * 
 */
public class JarFileHelperImpl implements JarFileHelper {

    /**
     * The class name.
     */
    private static final Class THIS_CLASS = JarFileHelperImpl.class;

    /**
     * The logger for this class.
     */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final String PERCENTAGE_SIGN = "%25";
    private static final String EXCLAMATION_MARK = "!";

    /**
     * Provides the JAR file path where the given resource file is located. If
     * the resource is not inside the jar file or not available the method will
     * return null.
     * 
     * @param resourcePath
     *            The resource path that points to a file inside a jar.
     * @return The JAR file path string. Returns null if the given path is not
     *         inside a JAR.
     */
    public String getJarFilePathFromResource(final String resourcePath) {
        logger.traceEnter(THIS_CLASS, new StringBuffer().append("getJarFilePathFromResource(), resourcePath = ")
                .append(resourcePath).toString());

        String jarFilePath = null;
        final URL schemaUrl = ClassLoader.getSystemClassLoader().getResource(resourcePath);

        if (schemaUrl != null) {
            // A path without "!" means the resource is not inside a jar, and null is returned.
            final int indexOfJar = schemaUrl.getPath().indexOf(EXCLAMATION_MARK);

            if (indexOfJar != -1) {
                // Offset 5 skips a leading "file:" in a nested jar URL path; the "!" marks where
                // the jar path ends and the entry path inside it begins, e.g.
                // "file:/opt/a.jar!/x.xsd" gives "/opt/a.jar".
                jarFilePath = schemaUrl.getPath().substring(5, indexOfJar);

                // Turn an escaped "%25" back into a plain "%"
                final int indexOfPer = jarFilePath.indexOf(PERCENTAGE_SIGN);
                final int indexOfUnderScore = jarFilePath.indexOf('_');

                // The rewrite only applies when an underscore follows the "%25" by more than its
                // three characters, and only the first "%25" is changed.
                if ((indexOfPer != -1) && (indexOfUnderScore != -1)
                        && ((indexOfUnderScore - indexOfPer) > PERCENTAGE_SIGN.length())) {
                    // Keeps the "%" of "%25" and drops the "25", e.g. "/a%25b_c.jar" becomes
                    // "/a%b_c.jar".
                    jarFilePath = new StringBuffer().append(jarFilePath.substring(0, indexOfPer + 1))
                            .append(jarFilePath.substring(indexOfPer + PERCENTAGE_SIGN.length())).toString();
                }
            }
        }

        logger.traceReturn(THIS_CLASS, new StringBuffer().append("getJarFilePathFromResource(), jarFilePath = ")
                .append(jarFilePath).toString());

        return jarFilePath;
    }

}

package se.elnolia.crbs.omf.aue.common.jar;

import java.io.File;

/**
 * Describes where the jar for one product number and revision lives.
 */
public interface PackageHelper {
    // Directory of the jar location: the node's /c/java, or the folder the setting names
    final static String JAR_FILE_LOCATION_PATH = System.getProperty("se.elnolia.crbs.omf.aue.JarFileLocationPath",
            File.separator + "c" + File.separator + "java") + File.separator;

    public String getCxcNumber();

    public String getCxcRevision();

    public String getJarFilePath();
}

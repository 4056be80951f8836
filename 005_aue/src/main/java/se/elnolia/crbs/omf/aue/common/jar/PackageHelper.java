package se.elnolia.crbs.omf.aue.common.jar;

import java.io.File;

/**
 * Describes where the jar for one product number and revision lives.
 */
public interface PackageHelper {
    // Hardcoded directory of the jar location
    final static String JAR_FILE_LOCATION_PATH = File.separator + "c"
            + File.separator + "java" + File.separator;

    public String getCxcNumber();

    public String getCxcRevision();

    public String getJarFilePath();
}

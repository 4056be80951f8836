package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

/**
 * This class provides the necessary functions that help the MAO to handle the
 * jar files.
 * 
 * 
 */
public interface JarFileHelper {

    /**
     * Provides the JAR file path where the given resource file is located.
     * 
     * @param resourcePath
     *            The resource path that points to a file inside a jar.
     * @return The JAR file path string. Returns null if the given path is not
     *         inside a JAR.
     */
    String getJarFilePathFromResource(String resourcePath);
}

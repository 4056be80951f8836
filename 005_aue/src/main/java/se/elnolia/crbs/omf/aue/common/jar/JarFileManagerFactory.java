/*
 * Hands out one shared factory and, through it, JarFileManager instances that have already read
 * their jar. getJarFileManager creates the implementation from its class name, with the properties
 * file name as the constructor argument. If setJarFileManager has stored a replacement, that
 * object is used instead. Either way readJarFile runs before the manager is returned.
 */
package se.elnolia.crbs.omf.aue.common.jar;

import java.io.IOException;

import se.elnolia.crbs.omf.aue.common.util.HelperClassUtil;

public class JarFileManagerFactory {
    private static String JAR_FILE_MANAGER_IMPL = "se.elnolia.crbs.omf.aue.common.jar.JarFileManagerImpl";

    private static JarFileManagerFactory instance = null;

    private JarFileManager jarFileManagerForBasicTest = null;

    static Class jarFileManagerFactoryClass;
    static Class stringClass;

    private JarFileManagerFactory() {
    }

    public static JarFileManagerFactory getInstance(){
        if (instance == null) {
            final Class lockClass;
            if (jarFileManagerFactoryClass == null) {
                // The factory's own Class object, loaded once by name and cached, is the lock for
                // creating the single instance.
                lockClass = loadClass("se.elnolia.crbs.omf.aue.common.jar.JarFileManagerFactory");
                jarFileManagerFactoryClass = lockClass;
            } else {
                lockClass = jarFileManagerFactoryClass;
            }
            synchronized (lockClass) {
                if (instance == null) {
                    instance = new JarFileManagerFactory();
                }
            }
        }
        return instance;
    }

    public JarFileManager getJarFileManager(String propertiesFile) throws IOException {
        synchronized (this) {
            final JarFileManager jarFileManager;
            if (jarFileManagerForBasicTest == null) {

                // The String class is looked up once, cached, and passed with propertiesFile as
                // its argument type.
                jarFileManager = (JarFileManager) HelperClassUtil.getInstance(JAR_FILE_MANAGER_IMPL,
                        stringClass == null ? (stringClass = loadClass("java.lang.String"))
                                : stringClass, propertiesFile);
            } else {
                jarFileManager = jarFileManagerForBasicTest;
            }
            // A stored replacement is read again on every call, and the same object is returned
            // each time.
            jarFileManager.readJarFile();
            return jarFileManager;
        }
    }

    public void setJarFileManager(JarFileManager inputJarFileManager){
        synchronized (this) {
            // Passing null switches back to creating the implementation by class name.
            jarFileManagerForBasicTest = inputJarFileManager;
        }
    }

    static Class loadClass(String className) {
        try {
            Class clazz = Class.forName(className);
            return clazz;
        } catch (ClassNotFoundException e) {
            // Only the message of the lookup failure is kept, not its cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}

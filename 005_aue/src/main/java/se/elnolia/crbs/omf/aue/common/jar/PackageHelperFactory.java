/*
 * Supplies the PackageHelper that maps a properties file to a jar location, through a lazily
 * created shared factory. getPackageHelper builds a new PackageHelperImpl on every call, unless
 * setPackageHelper has stored a replacement, which is then returned for any properties file. The
 * instance and the replacement are static. Both are guarded by the factory's Class object, which
 * each method loads by name once and caches.
 */
package se.elnolia.crbs.omf.aue.common.jar;

import java.io.IOException;

public class PackageHelperFactory {
    private static PackageHelper packageHelperForBasicTest = null;
    private static PackageHelperFactory instance = null;

    static Class packageHelperFactoryClass;

    private PackageHelperFactory() {
    }

    public static PackageHelperFactory getInstance() {
        final Class lockClass;
        if (packageHelperFactoryClass == null) {
            lockClass = loadClass("se.elnolia.crbs.omf.aue.common.jar.PackageHelperFactory");
            packageHelperFactoryClass = lockClass;
        } else {
            lockClass = packageHelperFactoryClass;
        }
        // Unlike JarFileManagerFactory, the lock is taken on every call, not only while instance
        // is null.
        synchronized (lockClass) {
            if (instance == null) {
                instance = new PackageHelperFactory();
            }
        }
        return instance;
    }

    public PackageHelper getPackageHelper(String propertiesFile)
            throws IOException {
        final Class lockClass;
        if (packageHelperFactoryClass == null) {
            lockClass = loadClass("se.elnolia.crbs.omf.aue.common.jar.PackageHelperFactory");
            packageHelperFactoryClass = lockClass;
        } else {
            lockClass = packageHelperFactoryClass;
        }
        synchronized (lockClass) {
            if (packageHelperForBasicTest == null) {
                // A bundle or key that cannot be read surfaces here as the constructor's
                // IOException.
                return new PackageHelperImpl(propertiesFile);
            } else {
                return packageHelperForBasicTest;
            }
        }
    }

    public void setPackageHelper(PackageHelper inputPackageHelper) {
        final Class lockClass;
        if (packageHelperFactoryClass == null) {
            lockClass = loadClass("se.elnolia.crbs.omf.aue.common.jar.PackageHelperFactory");
            packageHelperFactoryClass = lockClass;
        } else {
            lockClass = packageHelperFactoryClass;
        }
        synchronized (lockClass) {
            // Passing null restores creating a new helper on every call.
            packageHelperForBasicTest = inputPackageHelper;
        }
    }

    static Class loadClass(String className) {
        try {
            Class clazz = Class.forName(className);
            return clazz;
        } catch (ClassNotFoundException e) {
            // The lookup failure is attached as the cause of the error.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}

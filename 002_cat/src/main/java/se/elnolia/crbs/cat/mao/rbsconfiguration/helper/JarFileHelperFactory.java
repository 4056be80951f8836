package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

/**
 * Factory class for the JarFileHelper instance.
 * 
 * 
 */
public class JarFileHelperFactory {

    private static JarFileHelper jarFileHelper = null;
    private static JarFileHelperFactory instance = null;

    private JarFileHelperFactory() {
        // to prevent the creation of this class outside this instance.
    }

    /**
     * Gets singleton instance of {@link JarFileHelperFactory}.
     * 
     * @return {@link JarFileHelperFactory} instance.
     */
    synchronized public static JarFileHelperFactory getInstance() {
        if (instance == null) {
            instance = new JarFileHelperFactory();
        }

        return instance;
    }

    /**
     * Gets an instance of {@link JarFileHelper} to be used.
     * 
     * @return JarFileHelper instance
     */
    public JarFileHelper getJarFileHelper() {
        // Locks on the class because the helper is a static field shared by all callers, so get
        // and set see one consistent value.
        synchronized (JarFileHelperFactory.class) {
            if (jarFileHelper == null) {
                // Created lazily on first use unless a helper was already installed through
                // setJarFileHelper.
                jarFileHelper = new JarFileHelperImpl();
            }
            return jarFileHelper;
        }
    }

    /**
     * To set a specific instance of {@link JarFileHelper} to be used.
     * 
     * @param inputJarFileHelper
     *            The {@link JarFileHelper} to use from now on.
     */
    public void setJarFileHelper(final JarFileHelper inputJarFileHelper) {
        synchronized (JarFileHelperFactory.class) {
            // Replaces the helper for every later caller; passing null makes the next get create a
            // fresh default.
            jarFileHelper = inputJarFileHelper;
        }
    }

}

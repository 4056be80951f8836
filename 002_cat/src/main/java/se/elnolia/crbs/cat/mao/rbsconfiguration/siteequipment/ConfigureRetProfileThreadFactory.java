/*
 * Hands out one process-wide AbstractConfigureRetProfileThread through a singleton factory. The
 * first getConfigureRetProfileThread call builds a ConfigureRetProfileThreadImpl from its
 * RbsConfigurationMao, and later calls return that same object, ignoring their argument.
 * setRetProfileThread swaps the shared object. Both methods lock on the factory class, so the
 * check-and-create step and the swap cannot interleave.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;

public class ConfigureRetProfileThreadFactory {

    // There can be only one
    private static AbstractConfigureRetProfileThread configureRetProfileThread = null;
    private static ConfigureRetProfileThreadFactory instance = new ConfigureRetProfileThreadFactory();

    private ConfigureRetProfileThreadFactory() {
        super();
    }

    public static ConfigureRetProfileThreadFactory getInstance() {
        return instance;
    }

    /**
     * Returns the shared thread, creating it on first use.
     */
    public AbstractConfigureRetProfileThread getConfigureRetProfileThread(
            final RbsConfigurationMao rbsConfigurationMao) {
        synchronized (ConfigureRetProfileThreadFactory.class) {
            if (configureRetProfileThread == null) {
                configureRetProfileThread = new ConfigureRetProfileThreadImpl(rbsConfigurationMao);
            }
            return configureRetProfileThread;
        }
    }

    /**
     * @param inputConfigureRetProfileThread
     *            the thread to use from now on
     */
    public void setRetProfileThread(final AbstractConfigureRetProfileThread inputConfigureRetProfileThread) {
        synchronized (ConfigureRetProfileThreadFactory.class) {
            // Setting null makes the next get call build a new ConfigureRetProfileThreadImpl.
            configureRetProfileThread = inputConfigureRetProfileThread;
        }
    }
}

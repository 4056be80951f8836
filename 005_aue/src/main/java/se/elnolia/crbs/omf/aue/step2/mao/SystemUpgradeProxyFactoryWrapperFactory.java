/*
 * Holds one lazily created factory that loads and keeps a SystemUpgradeProxyFactoryWrapper. By
 * default this is SystemUpgradeProxyFactoryWrapperImpl, loaded by name through HelperClassUtil.
 * The setter replaces the kept wrapper, for example with another implementation, and the getter
 * then returns that one instead.
 */
package se.elnolia.crbs.omf.aue.step2.mao;

import se.elnolia.crbs.omf.aue.common.util.HelperClassUtil;

public class SystemUpgradeProxyFactoryWrapperFactory
{
  private static final Class THIS_CLASS = SystemUpgradeProxyFactoryWrapperFactory.class;
  private static final String SYSTEM_UPGRADE_PROXY_FACTORY_WRAPPER_IMPL =
            "se.elnolia.crbs.omf.aue.step2.mao.SystemUpgradeProxyFactoryWrapperImpl";
  private SystemUpgradeProxyFactoryWrapper systemUpgradeProxyFactoryWrapperInstance;
  private static SystemUpgradeProxyFactoryWrapperFactory instance;

  private SystemUpgradeProxyFactoryWrapperFactory() {
  }

/**
 * Checks, locks on the class object, then checks again, so two first callers end with the same
 * instance.
 */
public static SystemUpgradeProxyFactoryWrapperFactory getInstance() {
    if (instance == null) {
        synchronized (THIS_CLASS) {
            if (instance == null) {
                instance = new SystemUpgradeProxyFactoryWrapperFactory();
            }
        }
    }

    return instance;
}

  /**
   * Loading by name runs only while the field is null, so after the setter stores null the next
   * call loads a new default wrapper.
   */
  public SystemUpgradeProxyFactoryWrapper getSystemUpgradeProxyFactoryWrapper() {
    if (systemUpgradeProxyFactoryWrapperInstance == null) {
        synchronized (this) {
            if (systemUpgradeProxyFactoryWrapperInstance == null) {
                systemUpgradeProxyFactoryWrapperInstance = (SystemUpgradeProxyFactoryWrapper) HelperClassUtil.getInstance(SYSTEM_UPGRADE_PROXY_FACTORY_WRAPPER_IMPL);
            }
        }
    }

    return systemUpgradeProxyFactoryWrapperInstance;
  }

  public void setSystemUpgradeProxyFactoryWrapper(final SystemUpgradeProxyFactoryWrapper systemUpgradeProxyFactoryWrapper) {
    synchronized (this) {
        systemUpgradeProxyFactoryWrapperInstance = systemUpgradeProxyFactoryWrapper;
    }
  }

}

/*
 * Keeps one lazily created factory holding a SystemUpgradeProxyFactoryWrapperExtended. By default
 * the getter loads SystemUpgradeProxyFactoryWrapperExtendedImpl by class name through
 * HelperClassUtil and keeps it. A wrapper given to the setter replaces the kept one, and later
 * gets return it, which lets callers swap in another implementation.
 */
package se.elnolia.crbs.omf.aue.step2.mao;

import se.elnolia.crbs.omf.aue.common.util.HelperClassUtil;

public class SystemUpgradeProxyFactoryWrapperFactoryExtended
{
  private static final Class THIS_CLASS = SystemUpgradeProxyFactoryWrapperFactoryExtended.class;
  private static final String SYSTEM_UPGRADE_PROXY_FACTORY_WRAPPER_EXTENDED_IMPL =
            "se.elnolia.crbs.omf.aue.step2.mao.SystemUpgradeProxyFactoryWrapperExtendedImpl";
  private SystemUpgradeProxyFactoryWrapperExtended systemUpgradeProxyFactoryWrapperExtendedInstance;
  private static SystemUpgradeProxyFactoryWrapperFactoryExtended instance;

  private SystemUpgradeProxyFactoryWrapperFactoryExtended() {
  }

/**
 * The null check, the lock on the class object and the second check mean only the first caller
 * constructs the factory. Later callers skip the lock.
 */
public static SystemUpgradeProxyFactoryWrapperFactoryExtended getInstance() {
    if (instance == null) {
        synchronized (THIS_CLASS) {
            if (instance == null) {
                instance = new SystemUpgradeProxyFactoryWrapperFactoryExtended();
            }
        }
    }

    return instance;
}

  /**
   * The class is loaded only while the field is null. Storing null through the setter makes the
   * next call load the default again.
   */
  public SystemUpgradeProxyFactoryWrapperExtended getSystemUpgradeProxyFactoryWrapperExtended() {
    if (systemUpgradeProxyFactoryWrapperExtendedInstance == null) {
        synchronized (this) {
          if (systemUpgradeProxyFactoryWrapperExtendedInstance == null) {
            systemUpgradeProxyFactoryWrapperExtendedInstance = (SystemUpgradeProxyFactoryWrapperExtended) HelperClassUtil.getInstance(SYSTEM_UPGRADE_PROXY_FACTORY_WRAPPER_EXTENDED_IMPL);
          }
        }
    }

    return systemUpgradeProxyFactoryWrapperExtendedInstance;
  }

  public void setSystemUpgradeProxyFactoryWrapperExtended(final SystemUpgradeProxyFactoryWrapperExtended systemUpgradeProxyFactoryWrapperExtended) {
    synchronized (this) {
        systemUpgradeProxyFactoryWrapperExtendedInstance = systemUpgradeProxyFactoryWrapperExtended;
    }
  }

}

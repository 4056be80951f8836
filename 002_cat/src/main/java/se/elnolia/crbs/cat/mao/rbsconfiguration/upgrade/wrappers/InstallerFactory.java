/*
 * Hands out Installer objects through one shared factory instance: a new InstallerImpl built from
 * the given context, or, once test mode is set, the single stub passed in, for every caller.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.wrappers;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.Installer;
import se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.InstallerImpl;

public class InstallerFactory {
    private static boolean testMode = false;
    private static Installer installerStub = null;
    private static final InstallerFactory instance = new InstallerFactory();

    /**
     * Test mode lives in static fields, so one call changes what getInstaller returns for all
     * callers; a null stub makes getInstaller return null.
     */
    public static void setTestMode(Installer stub) {
        InstallerFactory.testMode = true;
        InstallerFactory.installerStub = stub;
    }

    public Installer getInstaller(RbsConfigurationContext rbsConfigurationContext) {
        Installer result = null;

        if (InstallerFactory.testMode) {
            result = InstallerFactory.installerStub;
        } else {
            result = new InstallerImpl(rbsConfigurationContext);
        }
        return result;
    }

    public static InstallerFactory getInstance() {
        return InstallerFactory.instance;
    }
}

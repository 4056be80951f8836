/*
 * Hands out Upgrader objects through one shared factory instance: a new UpgraderImpl wrapping the
 * given context, or, after setTestMode, the same stub for every call.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.wrappers;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.Upgrader;
import se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.UpgraderImpl;

public class UpgraderFactory {
    private static boolean testMode = false;
    private static Upgrader upgraderStub = null;
    private static final UpgraderFactory instance = new UpgraderFactory();

    public static void setTestMode(Upgrader stub) {
        UpgraderFactory.testMode = true;
        UpgraderFactory.upgraderStub = stub;
    }

    public Upgrader getUpgrader(RbsConfigurationContext rbsConfigurationContext) {
        Upgrader result = null;

        // In test mode the context is ignored, and each caller gets the one stub object rather
        // than a fresh upgrader.
        if (UpgraderFactory.testMode) {
            result = UpgraderFactory.upgraderStub;
        } else {
            result = new UpgraderImpl(rbsConfigurationContext);
        }
        return result;
    }

    public static UpgraderFactory getInstance() {
        return UpgraderFactory.instance;
    }
}

package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade;

/**
 * Upgrades the RBS with the upgrade package that the integration was given.
 */
public interface UpgradeHandler {

    /**
     * @param localUpgrade true if the package is on the node, false if it is on the file server
     * @param filePath the path of the package
     * @return the result of the upgrade
     */
    UpgradeResult performUpgrade(boolean localUpgrade, String filePath);

    /**
     * Sets the prefix of the node's file paths. For unit tests only.
     */
    void setUnitTestRootPrefix(String prefix);

    /**
     * @return the prefix of the node's file paths, empty outside unit tests
     */
    String getUnitTestRootPrefix();
}

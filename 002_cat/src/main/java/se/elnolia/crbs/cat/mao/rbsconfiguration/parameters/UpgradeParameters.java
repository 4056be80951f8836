package se.elnolia.crbs.cat.mao.rbsconfiguration.parameters;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Singleton for upgrade package paths; older parameter names are migrated by
 * correctParameterNames.
 */
public class UpgradeParameters extends AbstractParameters {

    private static final Class THIS_CLASS = UpgradeParameters.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * UpgradePackageFilePath The name of the upgrade package file.
     */
    protected static final String UPGRADE_PACKAGE_FILE_PATH = "UpgradePackageFilePath";

    /**
     * Wrong name of the upgrade package file path parameter, corrected to
     * UPGRADE_PACKAGE_FILE_PATH.
     */
    protected static final String LOCAL_UPGRADE_PACKAGE_FILE_PATH = "localUpPath";

    /**
     * Wrong name of the upgrade package remote path parameter, corrected to
     * UPGRADE_PACKAGE_REMOTE_PATH.
     */
    public static final String REMOTE_UPGRADE_PACKAGE_PATH = "remoteUpPath";

    /**
     * UpgradePackageRemotePath The path to the remote upgrade package.
     */
    public static final String UPGRADE_PACKAGE_REMOTE_PATH = "UpgradePackageRemotePath";

    /**
     * Only the corrected names are registered; the old "localUpPath" and "remoteUpPath" names are
     * handled only through correctParameterName.
     */
    private static final String[] parameters = {UPGRADE_PACKAGE_FILE_PATH, UPGRADE_PACKAGE_REMOTE_PATH};

    private static final Object INSTANCE_MUTEX = new Object();

    private static UpgradeParameters instance = null;

    /**
     * Forced method to ensure Software Specific format requirements for this
     * parameter. Accessed through PARAM_NAME instance()
     *
     * @param rbsConfigurationMao
     *            RbsConfigurationMao
     * @return UpgradeParameters The Singleton instance.
     */
    public static synchronized UpgradeParameters instance(final RbsConfigurationMao rbsConfigurationMao) {

        logger.traceEnter(THIS_CLASS, "instance()");

        // Nested under the class lock so creation cannot interleave with delete().
        synchronized (INSTANCE_MUTEX) {
            if (instance == null) {
                instance = new UpgradeParameters(rbsConfigurationMao);
            }
        }

        logger.traceReturn(THIS_CLASS, "instance()");

        return instance;
    }

    /**
     * This method is used to be able to get access to the Singleton, EVEN if
     * the .import has ceased to exist.
     *
     * @return UpgradeParameters The Singleton instance.
     */
    public static UpgradeParameters instance() {
        // Returns null after delete() until a new instance is created.
        return instance;
    }

    /**
     * UpgradeParameters. Private constructor. Must be a Singleton.
     *
     * @param rbsConfigurationMaoIn
     *            Parent.
     */
    private UpgradeParameters(final RbsConfigurationMao rbsConfigurationMaoIn) {

        super(rbsConfigurationMaoIn, parameters);
    }

    /**
     * Deletes the parameters and resets the Singleton.
     */
    public void delete() {

        delete(null);
    }

    @Override
    public void delete(final Coordinator coordinator) {

        // Stored values are removed before the singleton reference is cleared.
        synchronized (INSTANCE_MUTEX) {
            super.delete(coordinator);

            instance = null;
        }
    }

    /**
     * Correct wrong parameter names. Correct "local" parameters. Correct
     * "remote" parameters. Delete "wrong" parameters. Might be called with both
     * incorrect and correct parameter names.
     *
     * @param coordinator
     *            Anonymous coordinator.
     * @return String containing deleted parameter name(s), comma separated.
     */
    public String correctParameterNames(final Coordinator coordinator) {

        String params = "";

        // Each call migrates one old name to its correct name; safe to run when only correct names
        // are present.
        params = correctParameterName(UPGRADE_PACKAGE_FILE_PATH,
                new String[] {LOCAL_UPGRADE_PACKAGE_FILE_PATH}, coordinator);
        // Results are always joined with a comma, so the string contains a comma even when neither
        // call deleted anything.
        params += "," + correctParameterName(UPGRADE_PACKAGE_REMOTE_PATH,
                new String[] {REMOTE_UPGRADE_PACKAGE_PATH}, coordinator);

        return params;
    }

    /**
     * UpgradePackageFilePath is the upgrade package file name.
     *
     * @return String Path to the upgrade package file.
     */
    public String getUpgradePackageFilePath() {
        return getParameter(UPGRADE_PACKAGE_FILE_PATH);
    }

    public void setUpgradePackageFilePath(final String upgradePackageFilePath) {
        // Stored under the corrected name only.
        setParameter(UPGRADE_PACKAGE_FILE_PATH, upgradePackageFilePath);
    }

    /**
     * UpgradePackageRemotePath is the path of the upgrade package to be
     * downloaded.
     *
     * @return String Path to remote upgrade package file.
     */
    public String getUpgradePackageRemotePath() {
        return getParameter(UPGRADE_PACKAGE_REMOTE_PATH);
    }

    public void setUpgradePackageRemotePath(final String upgradePackageRemotePath) {
        setParameter(UPGRADE_PACKAGE_REMOTE_PATH, upgradePackageRemotePath);
    }

}

/*
 * Holds the file-transfer parameters of the integration as a replaceable singleton built on the
 * base parameter storage, with typed getters and setters over the names in parameters. Four names
 * are diverted: the setParameter override sends the SMRS and SFTP user names and passwords to the
 * sensitive data helper, and their getters read them back from it. instance creates the singleton
 * on demand. delete clears the stored values, the sensitive ones too unless told otherwise, and
 * then drops the singleton so the next instance call builds a new one. INSTANCE_MUTEX orders
 * creation against deletion.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.parameters;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Class to hold the file parameters of the integration: the SMRS and SFTP servers that the
 * configuration files are fetched from, and the local and remote paths of those files. The user
 * names and passwords of the servers are kept by the sensitive data helper, not as plain
 * parameters.
 */
public class FileParameters extends AbstractParameters {

    private static final Class THIS_CLASS = FileParameters.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Each constant is the name given to getParameter and setParameter, and AutoIntParameters
     * passes an XML element's name straight to setParameter, so renaming a constant changes the
     * element name that reaches this group.
     */
    protected static final String SMRS_ADDRESS = "SmrsAddress";
    protected static final String SMRS_SUMMARY_FILE_PATH = "SmrsSummaryFilePath";
    protected static final String SFTP_ADDRESS = "SftpAddress";
    protected static final String SFTP_SUMMARY_FILE_PATH = "SftpSummaryFilePath";
    protected static final String SITE_BASIC_FILE_PATH = "SiteBasicFilePath";
    protected static final String SITE_BASIC_REMOTE_PATH = "SiteBasicRemotePath";
    protected static final String SITE_EQUIPMENT_FILE_PATH = "SiteEquipmentFilePath";
    protected static final String SITE_EQUIPMENT_REMOTE_PATH = "SiteEquipmentRemotePath";
    protected static final String SITE_INSTALLATION_FILE_PATH = "SiteInstallationFilePath";
    protected static final String LICENSE_KEY_FILE_PATH = "LicenseKeyFilePath";
    protected static final String LICENSE_KEY_REMOTE_PATH = "LicenseKeyRemotePath";
    protected static final String INTEGRATION_BASIC_PACKAGE_FILE_PATH = "IntegrationBasicPackageFilePath";
    protected static final String INTEGRATION_BASIC_PACKAGE_REMOTE_PATH = "IntegrationBasicPackageRemotePath";
    protected static final String INTEGRATION_BASIC_PACKAGE_FILE_EXTRACT_PATH = "IntegrationBasicPackageFileExtractPath";
    protected static final String OAM_ACCESS_FILE_PATH = "OamAccessFilePath";
    protected static final String OAM_ACCESS_REMOTE_PATH = "OamAccessRemotePath";
    protected static final String CABINET_EQUIPMENT_FILE_PATH = "CabinetEquipmentFilePath";
    protected static final String CABINET_EQUIPMENT_REMOTE_PATH = "CabinetEquipmentRemotePath";
    protected static final String ANTENNA_SYSTEM_FILE_PATH = "AntennaSystemFilePath";
    protected static final String ANTENNA_SYSTEM_REMOTE_PATH = "AntennaSystemRemotePath";
    /**
     * NodeSelfConfigurationMode is held as text like the paths; this class does not check its
     * value.
     */
    protected static final String NODE_SELF_CONFIGURATION_MODE = "NodeSelfConfigurationMode";

    /**
     * The user names and passwords, routed to the sensitive data helper.
     */
    protected static final String SMRS_USER_NAME = "SmrsUserName";
    /**
     * These four are not in the parameters array; AutoIntParameters.getAsXml appends them through
     * the getters instead.
     */
    protected static final String SMRS_PASSWORD = "SmrsPassword";
    protected static final String SFTP_USER_NAME = "SftpUserName";
    protected static final String SFTP_PASSWORD = "SftpPassword";

    /**
     * Earlier names of the SMRS address and summary file path.
     */
    protected static final String OLD_SMRS_ADDRESS = "smrsAddress";
    /**
     * Passed to correctParameterName as the old name of SmrsSummaryFilePath, so its spelling must
     * stay as it is.
     */
    protected static final String OLD_SMRS_SUMMARY_FILE_PATH = "smrsSummryPath";

    /**
     * The plain parameter names handed to the base constructor; the four sensitive names are not
     * among them.
     */
    private static final String[] parameters = {
        SMRS_ADDRESS,
        SMRS_SUMMARY_FILE_PATH,
        SFTP_ADDRESS,
        SFTP_SUMMARY_FILE_PATH,
        SITE_BASIC_FILE_PATH,
        SITE_BASIC_REMOTE_PATH,
        SITE_EQUIPMENT_FILE_PATH,
        SITE_EQUIPMENT_REMOTE_PATH,
        SITE_INSTALLATION_FILE_PATH,
        LICENSE_KEY_FILE_PATH,
        LICENSE_KEY_REMOTE_PATH,
        INTEGRATION_BASIC_PACKAGE_FILE_PATH,
        INTEGRATION_BASIC_PACKAGE_REMOTE_PATH,
        INTEGRATION_BASIC_PACKAGE_FILE_EXTRACT_PATH,
        OAM_ACCESS_FILE_PATH,
        OAM_ACCESS_REMOTE_PATH,
        CABINET_EQUIPMENT_FILE_PATH,
        CABINET_EQUIPMENT_REMOTE_PATH,
        ANTENNA_SYSTEM_FILE_PATH,
        ANTENNA_SYSTEM_REMOTE_PATH,
        NODE_SELF_CONFIGURATION_MODE
    };

    /**
     * Guards instance in both instance and delete; delete does not take the class lock that
     * instance holds, so this mutex is what orders the two.
     */
    private static final Object INSTANCE_MUTEX = new Object();

    private static FileParameters instance = null;

    /**
     * The argument is used only when no instance exists yet.
     */
    public static synchronized FileParameters instance(final RbsConfigurationMao rbsConfigurationMao) {
        logger.traceEnter(THIS_CLASS, "instance()");
        synchronized (INSTANCE_MUTEX) {
            // After delete has set instance to null, the next call builds a new object with the
            // MAO it is given.
            if (instance == null) {
                instance = new FileParameters(rbsConfigurationMao);
            }
        }
        logger.traceReturn(THIS_CLASS, "instance()");
        return instance;
    }

    /**
     * Returns null until instance(RbsConfigurationMao) has run, and again after delete.
     */
    public static FileParameters instance() {
        // Unlike the other instance method, it takes no lock and never creates an object.
        return instance;
    }

    /**
     * Private, so instance(RbsConfigurationMao) is the only way to build one, and the stored MAO
     * is the first one passed in after each reset.
     */
    private FileParameters(final RbsConfigurationMao rbsConfigurationMaoIn) {
        super(rbsConfigurationMaoIn, parameters);
    }

    /**
     * Deletes the parameters, the stored user names and passwords, and resets the singleton.
     */
    public void delete() {
        // Same as delete(true): the user names and passwords are removed too, with no coordinator.
        delete(true);
    }

    public void delete(final Coordinator coordinator) {
        // Removes the sensitive values too, passing the coordinator to the base delete and to each
        // removal.
        delete(true, coordinator);
    }

    /**
     * Deletes the parameters and resets the singleton.
     *
     * @param removeUsersAndPasswords false keeps the stored user names and passwords
     */
    public void delete(final boolean removeUsersAndPasswords) {
        // A null coordinator is passed on to the base delete and to the helper.
        delete(removeUsersAndPasswords, null);
    }

    private void delete(final boolean removeUsersAndPasswords, final Coordinator coordinator) {
        synchronized (INSTANCE_MUTEX) {
            // The plain parameters are deleted before the sensitive ones.
            super.delete(coordinator);
            if (removeUsersAndPasswords) {
                // One try covers all four removals, so if one fails the removals after it are
                // skipped; the failure is only logged, and the singleton is reset anyway.
                try {
                    getSensitiveDataHelper().removeSmrsUserName(coordinator);
                    getSensitiveDataHelper().removeSmrsPassword(coordinator);
                    getSensitiveDataHelper().removeSftpUserName(coordinator);
                    getSensitiveDataHelper().removeSftpPassword(coordinator);
                } catch (final RbsConfigurationFailedException hopfullyWontHappen) {
                    logger.traceError(THIS_CLASS, "Failed to remove the stored user names and passwords");
                }
            }
            // Reset inside the mutex, so a concurrent instance call either returns the old object
            // before the deletion or builds a new one after it.
            instance = null;
        }
    }

    public String correctParameterNames(final Coordinator coordinator) {
        // Corrects SmrsAddress from its old name smrsAddress and SmrsSummaryFilePath from
        // smrsSummryPath, and returns the two results joined by COMMA, the address result first.
        final String smrsAddress = correctParameterName(SMRS_ADDRESS, new String[] {OLD_SMRS_ADDRESS}, coordinator);
        return smrsAddress + COMMA
                + correctParameterName(SMRS_SUMMARY_FILE_PATH, new String[] {OLD_SMRS_SUMMARY_FILE_PATH}, coordinator);
    }

    /**
     * The plain getters and setters pass their parameter name to the base; a few remote paths have
     * setters only.
     */
    public String getSmrsAddress() {
        return getParameter(SMRS_ADDRESS);
    }

    public void setSmrsAddress(final String value) {
        setParameter(SMRS_ADDRESS, value);
    }

    public String getSmrsSummaryFilePath() {
        return getParameter(SMRS_SUMMARY_FILE_PATH);
    }

    public void setSmrsSummaryFilePath(final String value) {
        setParameter(SMRS_SUMMARY_FILE_PATH, value);
    }

    public String getSftpAddress() {
        return getParameter(SFTP_ADDRESS);
    }

    public void setSftpAddress(final String value) {
        setParameter(SFTP_ADDRESS, value);
    }

    public String getSftpSummaryFilePath() {
        return getParameter(SFTP_SUMMARY_FILE_PATH);
    }

    public void setSftpSummaryFilePath(final String value) {
        setParameter(SFTP_SUMMARY_FILE_PATH, value);
    }

    public String getSiteBasicFilePath() {
        return getParameter(SITE_BASIC_FILE_PATH);
    }

    public void setSiteBasicFilePath(final String value) {
        setParameter(SITE_BASIC_FILE_PATH, value);
    }

    public String getSiteBasicRemotePath() {
        return getParameter(SITE_BASIC_REMOTE_PATH);
    }

    public void setSiteBasicRemotePath(final String value) {
        setParameter(SITE_BASIC_REMOTE_PATH, value);
    }

    public String getSiteEquipmentFilePath() {
        return getParameter(SITE_EQUIPMENT_FILE_PATH);
    }

    public void setSiteEquipmentFilePath(final String value) {
        setParameter(SITE_EQUIPMENT_FILE_PATH, value);
    }

    public String getSiteEquipmentRemotePath() {
        return getParameter(SITE_EQUIPMENT_REMOTE_PATH);
    }

    public void setSiteEquipmentRemotePath(final String value) {
        setParameter(SITE_EQUIPMENT_REMOTE_PATH, value);
    }

    public String getSiteInstallationFilePath() {
        return getParameter(SITE_INSTALLATION_FILE_PATH);
    }

    public void setSiteInstallationFilePath(final String value) {
        setParameter(SITE_INSTALLATION_FILE_PATH, value);
    }

    public String getLicenseKeyFilePath() {
        return getParameter(LICENSE_KEY_FILE_PATH);
    }

    public void setLicenseKeyFilePath(final String value) {
        setParameter(LICENSE_KEY_FILE_PATH, value);
    }

    public String getLicenseKeyRemotePath() {
        return getParameter(LICENSE_KEY_REMOTE_PATH);
    }

    public void setLicenseKeyRemotePath(final String value) {
        setParameter(LICENSE_KEY_REMOTE_PATH, value);
    }

    public String getIntegrationBasicPackageFilePath() {
        return getParameter(INTEGRATION_BASIC_PACKAGE_FILE_PATH);
    }

    public void setIntegrationBasicPackageFilePath(final String value) {
        setParameter(INTEGRATION_BASIC_PACKAGE_FILE_PATH, value);
    }

    public void setIntegrationBasicPackageRemotePath(final String value) {
        setParameter(INTEGRATION_BASIC_PACKAGE_REMOTE_PATH, value);
    }

    public String getIntegrationBasicPackageFileExtractPath() {
        return getParameter(INTEGRATION_BASIC_PACKAGE_FILE_EXTRACT_PATH);
    }

    public void setIntegrationBasicPackageFileExtractPath(final String value) {
        setParameter(INTEGRATION_BASIC_PACKAGE_FILE_EXTRACT_PATH, value);
    }

    public String getOamAccessFilePath() {
        return getParameter(OAM_ACCESS_FILE_PATH);
    }

    public void setOamAccessFilePath(final String value) {
        setParameter(OAM_ACCESS_FILE_PATH, value);
    }

    public void setOamAccessRemotePath(final String value) {
        setParameter(OAM_ACCESS_REMOTE_PATH, value);
    }

    public String getCabinetEquipmentFilePath() {
        return getParameter(CABINET_EQUIPMENT_FILE_PATH);
    }

    public void setCabinetEquipmentFilePath(final String value) {
        setParameter(CABINET_EQUIPMENT_FILE_PATH, value);
    }

    public void setCabinetEquipmentRemotePath(final String value) {
        setParameter(CABINET_EQUIPMENT_REMOTE_PATH, value);
    }

    public String getAntennaSystemFilePath() {
        return getParameter(ANTENNA_SYSTEM_FILE_PATH);
    }

    public void setAntennaSystemFilePath(final String value) {
        setParameter(ANTENNA_SYSTEM_FILE_PATH, value);
    }

    public void setAntennaSystemRemotePath(final String value) {
        setParameter(ANTENNA_SYSTEM_REMOTE_PATH, value);
    }

    public String getNodeSelfConfigurationMode() {
        return getParameter(NODE_SELF_CONFIGURATION_MODE);
    }

    public void setNodeSelfConfigurationMode(final String value) {
        setParameter(NODE_SELF_CONFIGURATION_MODE, value);
    }

    /**
     * Read from the sensitive data helper, not from the base storage that the plain getters use.
     */
    public String getSmrsUserName() {
        return getSensitiveDataHelper().retrieveSmrsUserName();
    }

    public void setSmrsUserName(final String smrsUserName) {
        setParameter(SMRS_USER_NAME, smrsUserName);
    }

    public String getSmrsPassword() {
        return getSensitiveDataHelper().retrieveSmrsPassword();
    }

    public void setSmrsPassword(final String smrsPassword) {
        setParameter(SMRS_PASSWORD, smrsPassword);
    }

    public String getSftpUserName() {
        return getSensitiveDataHelper().retrieveSftpUserName();
    }

    public void setSftpUserName(final String sftpUserName) {
        setParameter(SFTP_USER_NAME, sftpUserName);
    }

    public String getSftpPassword() {
        return getSensitiveDataHelper().retrieveSftpPassword();
    }

    public void setSftpPassword(final String sftpPassword) {
        setParameter(SFTP_PASSWORD, sftpPassword);
    }

    /**
     * The user names and passwords go to the sensitive data helper; all other names to the base
     * class.
     */
    protected boolean setParameter(final String paramName, final String paramValue, final Coordinator coordinator) {
        // Exactly these four names take the helper path; every other name, unknown ones included,
        // is left to the base class.
        final boolean sensitive = SMRS_USER_NAME.equals(paramName) || SMRS_PASSWORD.equals(paramName)
                || SFTP_USER_NAME.equals(paramName) || SFTP_PASSWORD.equals(paramName);
        if (!sensitive) {
            // The base result is passed back unchanged; AutoIntParameters.store stops at this
            // group only when it is true.
            return super.setParameter(paramName, paramValue, coordinator);
        }
        final String value = notNull(paramValue);
        try {
            if (SMRS_USER_NAME.equals(paramName)) {
                getSensitiveDataHelper().storeSmrsUserName(value, coordinator);
            } else if (SMRS_PASSWORD.equals(paramName)) {
                getSensitiveDataHelper().storeSmrsPassword(value, coordinator);
            } else if (SFTP_USER_NAME.equals(paramName)) {
                getSensitiveDataHelper().storeSftpUserName(value, coordinator);
            } else {
                // Reached only for SftpPassword, since sensitive is true and the other three names
                // were ruled out above.
                getSensitiveDataHelper().storeSftpPassword(value, coordinator);
            }
        } catch (final MoAccessException hopfullyWontHappen) {
            logger.traceError(THIS_CLASS, "Failed to store " + paramName + "=***** persistently");
        }
        // True for every sensitive name, even after a failed store, so AutoIntParameters.store
        // neither tries other groups nor logs the name as unknown.
        return true;
    }
}

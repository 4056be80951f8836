/*
 * Fills a caller-supplied IntegrationProcess with the starting skeleton of an integration progress
 * report: fifteen integration groups, forty-one integration steps spread across them, and seven
 * RBS status flags. createXml reads the clock once. It then creates and adds every group, passing
 * each its number, name and message constants, and afterwards attaches the steps to those groups
 * through the same local references. Every step starts as NOT_STARTED, with the shared timestamp
 * and the NOT_SPECIFIED_YET message, and every status flag starts as Boolean.FALSE. Group numbers
 * and step numbers are two separate ascending series with gaps between values. The int status
 * codes double as indexes into the two label arrays.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport;

/**
 * Creates the XML file describing integration process groups/steps.
 */
public class ProgressReportCreator {
    /**
     * Holds a literal line feed, so the value is the same on every platform rather than following
     * the system line separator.
     */
    public static final String NEW_LINE = "\n";
    /**
     * Holds exactly two spaces as one indentation unit.
     */
    public static final String INDENT_LINE = "  ";

    /**
     * The status codes are consecutive ints from 0 to 6. Because FAILED is 0, an int status left
     * at Java's default value of zero reads as FAILED, not as NOT_STARTED.
     */
    public static final int FAILED = 0;
    /**
     * This is the only status createXml assigns: each of the forty-one steps it builds is
     * constructed with this value, 1.
     */
    public static final int NOT_STARTED = 1;
    public static final int SKIPPED = 2;
    public static final int EXECUTING = 3;
    public static final int RETRYING = 4;
    public static final int FINISHED = 5;
    public static final int WARNING = 6;
    /**
     * The codes are listed in ascending order, so STATUS_VALUES[i] == i for every i from 0 to 6. A
     * new status would need the value 7 here and a label at index 7 in both string arrays to keep
     * that alignment.
     */
    public static final int[] STATUS_VALUES = {FAILED, NOT_STARTED, SKIPPED, EXECUTING, RETRYING, FINISHED, WARNING};
    /**
     * Long labels are indexed by status code. For example, STATUS_VALUE_STRINGS[EXECUTING] is
     * STATUS_VALUE_STRINGS[3], which is "Executing". This array and the short-label array both
     * hold seven entries.
     */
    public static final String[] STATUS_VALUE_STRINGS = {
            "Failed", "Not started", "Skipped", "Executing", "Retrying", "Finished", "Warning"};
    /**
     * Four-character labels use the same indexing, so RETRYING (4) maps to "Retr" and WARNING (6)
     * to "Warn". Every entry is exactly four characters long.
     */
    public static final String[] SHORT_STATUS_VALUE_STRINGS = {
            "Fail", "NoSt", "Skip", "Exec", "Retr", "Fini", "Warn"};

    /**
     * Each XML_TAG_ string is used as a key in the addRbsStatus calls at the end of createXml.
     * Renaming a value changes the key under which that flag is registered.
     */
    public static final String XML_TAG_NETWORK_LOADER_CAN_BE_STARTED = "NetworkLoaderCanBeStarted";
    public static final String XML_TAG_AUTO_INTEGRATION_CAN_BE_STARTED = "AutoIntegrationCanBeStarted";
    public static final String XML_TAG_RBS_INTEGRATION_CAN_BE_STARTED = "RbsIntegrationCanBeStarted";
    public static final String XML_TAG_RBS_INTEGRATION_STARTED = "RbsIntegrationStarted";
    public static final String XML_TAG_RBS_INTEGRATION_FINISHED = "RbsIntegrationFinished";
    public static final String XML_TAG_RBS_INTEGRATION_CANCELLED = "RbsIntegrationCancelled";

    /** This boolean tells the user if the integration can be cancelled at the moment or not */
    public static final String XML_TAG_RBS_INTEGRATION_CAN_BE_CANCELLED = "RbsIntegrationCanBeCancelled";

    /**
     * Create an empty XML with information in process groups/steps.
     *
     * @param localIntegrationProcess
     *            Add integration steps
     */
    public void createXml(final IntegrationProcess localIntegrationProcess) {

        // The time is read once, so all forty-one steps carry the same creation time. Calling
        // System.currentTimeMillis separately for each step could leave neighbouring steps a
        // millisecond or more apart.
        final long timeStamp = System.currentTimeMillis();

        // VLAN Scanning
        final IntegrationGroup vlanScanningIntegrationGroup = new IntegrationGroup(VLAN_SCANNING_GROUP_NUMBER,
                VLAN_SCANNING_NAME, VLAN_SCANNING_MESSAGE);
        // Groups are added in ascending group-number order, from 20 through 900. If the process
        // argument is null, the method throws a NullPointerException on this first call, before
        // any group or step is added.
        localIntegrationProcess.addIntegrationGroup(vlanScanningIntegrationGroup);

        // This group takes number 50, which places it between VLAN Scanning (20) and Initial IP
        // Connectivity (100). Its single step, added further down, also uses 50.
        final IntegrationGroup initialCvCreationIntegrationGroup = new IntegrationGroup(INITIAL_CV_CREATION_GROUP_NUMBER,
                INITIAL_CV_CREATION_NAME, INITIAL_CV_CREATION_MESSAGE);
        localIntegrationProcess.addIntegrationGroup(initialCvCreationIntegrationGroup);

        // Initial IP Connectivity
        final IntegrationGroup initialIpConnectivityIntegrationGroup = new IntegrationGroup(INITIAL_IP_CONNECTIVITY_GROUP_NUMBER,
                INITIAL_IP_CONNECTIVITY_NAME, INITIAL_IP_CONNECTIVITY_MESSAGE);
        // Number 100. The three steps attached to this group later are numbered 100, 150 and 200.
        localIntegrationProcess.addIntegrationGroup(initialIpConnectivityIntegrationGroup);

        // Site Installation File
        final IntegrationGroup siteInstallationFileIntegrationGroup = new IntegrationGroup(SITE_INSTALLATION_FILE_GROUP_NUMBER,
                SITE_INSTALLATION_FILE_NAME, SITE_INSTALLATION_FILE_MESSAGE);
        // Number 150. This group holds one step, number 250, which is handled over a web server
        // according to its label.
        localIntegrationProcess.addIntegrationGroup(siteInstallationFileIntegrationGroup);

        // Summary File
        final IntegrationGroup summaryFileIntegrationGroup = new IntegrationGroup(SUMMARY_FILE_GROUP_NUMBER, SUMMARY_FILE_NAME,
                SUMMARY_FILE_MESSAGE);
        // Number 200. Its two steps, fetching and reading the summary file, are numbered 300 and
        // 400.
        localIntegrationProcess.addIntegrationGroup(summaryFileIntegrationGroup);

        // Upgrade
        final IntegrationGroup upgradeIntegrationGroup = new IntegrationGroup(UPGRADE_GROUP_NUMBER, UPGRADE_NAME, UPGRADE_MESSAGE);
        // Number 300 follows Summary File at 200. The group constants 250 and 270 defined below
        // also fall between these two values.
        localIntegrationProcess.addIntegrationGroup(upgradeIntegrationGroup);

        // Licensing
        final IntegrationGroup licensingIntegrationGroup = new IntegrationGroup(LICENSING_GROUP_NUMBER, LICENSING_NAME,
                LICENSING_MESSAGE);
        // Number 400. This group holds a single step, the license key file installation, numbered
        // 800.
        localIntegrationProcess.addIntegrationGroup(licensingIntegrationGroup);

        // Site Equipment Configuration
        final IntegrationGroup siteEquipmentConfigurationIntegrationGroup = new IntegrationGroup(
                SITE_EQUIPMENT_CONFIGURATION_GROUP_NUMBER, SITE_EQUIPMENT_CONFIGURATION_NAME, SITE_EQIPMENT_CONFIGURATION_MESSAGE);
        // Number 500. With six steps, numbered 900 to 1300, this group has the second-largest step
        // count after OSS Configuration.
        localIntegrationProcess.addIntegrationGroup(siteEquipmentConfigurationIntegrationGroup);

        // IPSec Activation
        final IntegrationGroup ipSecActivationIntegrationGroup = new IntegrationGroup(IP_SEC_ACTIVATION_GROUP_NUMBER,
                IP_SEC_ACTIVATION_NAME, IP_SEC_ACTIVATION_MESSAGE);
        // Number 550 sits between Site Equipment Configuration (500) and Site Basic Configuration
        // (600). It is one of the values fitted into the gaps of the main series.
        localIntegrationProcess.addIntegrationGroup(ipSecActivationIntegrationGroup);

        // Site Basic Configuration
        final IntegrationGroup siteBasicConfigurationIntegrationGroup = new IntegrationGroup(SITE_BASIC_CONFIGURATION_GROUP_NUMBER,
                SITE_BASIC_CONFIGURATION_NAME, SITE_BASIC_CONFIGURATION_MESSAGE);
        // Number 600. This group holds five steps, from 1500 to 1800, including the teardown of
        // the temporary tunnel.
        localIntegrationProcess.addIntegrationGroup(siteBasicConfigurationIntegrationGroup);

        // Extension DU activation
        final IntegrationGroup extDuActivationIntegrationGroup = new IntegrationGroup(EXT_DU_ACTIVATION_GROUP_NUMBER,
            EXT_DU_ACTIVATION_NAME, EXT_DU_ACTIVATION_MESSAGE);
        // Number 610 is only ten above Site Basic Configuration. That leaves 620 to 640 free below
        // OSS Connectivity Verification at 650.
        localIntegrationProcess.addIntegrationGroup(extDuActivationIntegrationGroup);

        // Verify OSS connectivity
        final IntegrationGroup ossConnectivityVerificationIntegrationGroup = new IntegrationGroup(VERIFY_OSS_CONNECTIVITY_GROUP_NUMBER,
                VERIFY_OSS_CONNECTIVITY_NAME, VERIFY_OSS_CONNECTIVITY_MESSAGE);
        // Number 650. This group holds one step, 1850.
        localIntegrationProcess.addIntegrationGroup(ossConnectivityVerificationIntegrationGroup);

        // Security Configuration
        final IntegrationGroup securityConfigurationIntegrationGroup = new IntegrationGroup(SECURITY_CONFIGURATION_GROUP_NUMBER,
                SECURITY_CONFIGURATION_NAME, SECURITY_CONFIGURATION_MESSAGE);
        // Number 700. Its four steps run 1900, 2000, 2100 and 2200.
        localIntegrationProcess.addIntegrationGroup(securityConfigurationIntegrationGroup);

        // OSS Configuration
        final IntegrationGroup ossConfigurationIntegrationGroup = new IntegrationGroup(OSS_CONFIGURATION_GROUP_NUMBER,
                OSS_CONFIGURATION_NAME, OSS_CONFIGURATION_MESSAGE);
        // Number 800. Its seven steps are the most of any group.
        localIntegrationProcess.addIntegrationGroup(ossConfigurationIntegrationGroup);

        // Integration status
        final IntegrationGroup integrationStatusIntegrationGroup = new IntegrationGroup(INTEGARTION_STATUS_GROUP_NUMBER,
                INTEGRATION_STATUS_NAME, INTEGRATION_STATUS_MESSAGE);
        // This is the last group added, with the highest group number, 900. Its three steps are
        // the final entries of the whole step series.
        localIntegrationProcess.addIntegrationGroup(integrationStatusIntegrationGroup);

        // VLAN Scanning
        final IntegrationStep vlanScanningPlaceholderIntegrationStep = new IntegrationStep(VLAN_SCANNING_STEP_NUMBER, VLAN_SCANNING,
                NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        // Steps are attached only after all fifteen groups have been added. Each step gets its
        // number, its label, NOT_STARTED, the shared timestamp and NOT_SPECIFIED_YET, in that
        // argument order. The VLAN step and the VLAN group both use 20 because step and group
        // numbers are separate series.
        vlanScanningIntegrationGroup.addIntegrationStep(vlanScanningPlaceholderIntegrationStep);

        // This step's number equals its group's number, 50, but that does not hold in general:
        // step numbers ascend across the whole process, not per group.
        final IntegrationStep initialCvCreationStep = new IntegrationStep(CREATING_INITIAL_CONFIGURATION_VERSION_STEP_NUMBER,
                CREATING_INITIAL_CONFIGURATION_VERSION, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        initialCvCreationIntegrationGroup.addIntegrationStep(initialCvCreationStep);

        // Initial IP Connectivity
        final IntegrationStep fetchingInfoViaDhcpIntegrationStep = new IntegrationStep(
                FETCHING_IP_CONFIGURATION_VIA_DHCP_STEP_NUMBER, FETCHING_IP_CONFIGURATION_VIA_DHCP,
                NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        // The first of three Initial IP Connectivity steps, attached in the order 100, 150, 200 so
        // that the insertion order matches the numbering.
        initialIpConnectivityIntegrationGroup.addIntegrationStep(fetchingInfoViaDhcpIntegrationStep);
        // Step 150 is labelled as activating a temporary IpSec tunnel. Step 1650 in Site Basic
        // Configuration carries the matching teardown label.
        final IntegrationStep activatingTemporaryIpsecTunnelIntegrationStep = new IntegrationStep(
                ACTIVATING_TEMPORARY_IPSEC_TUNNEL_STEP_NUMBER, ACTIVATING_TEMPORARY_IPSEC_TUNNEL,
                NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        initialIpConnectivityIntegrationGroup.addIntegrationStep(activatingTemporaryIpsecTunnelIntegrationStep);
        final IntegrationStep activatingIpConnectivityIntegrationStep = new IntegrationStep(ACTIVATING_IP_CONFIGURATION_STEP_NUMBER,
                ACTIVATING_IP_CONFIGURATION, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        initialIpConnectivityIntegrationGroup.addIntegrationStep(activatingIpConnectivityIntegrationStep);

        // Site Installation File
        final IntegrationStep fetchingSiteInstallationFileIntegrationStep = new IntegrationStep(
                FETCHING_SITE_INSTALLATION_FILE_STEP_NUMBER, FETCHING_SITE_INSTALLATION_FILE,
                NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        // This group's only step, number 250, comes right after the last Initial IP Connectivity
        // step at 200.
        siteInstallationFileIntegrationGroup.addIntegrationStep(fetchingSiteInstallationFileIntegrationStep);

        // Summary File
        final IntegrationStep fetchingSummaryFileIntegrationStep = new IntegrationStep(FETCHING_SUMMARY_FILE_STEP_NUMBER,
                FETCHING_SUMMARY_FILE, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        // Step 300 has the same value as UPGRADE_GROUP_NUMBER. The two constants belong to
        // different series, one passed to IntegrationStep and the other to IntegrationGroup.
        summaryFileIntegrationGroup.addIntegrationStep(fetchingSummaryFileIntegrationStep);
        final IntegrationStep readingSummaryFileIntegrationStep = new IntegrationStep(READING_SUMMARY_FILE_STEP_NUMBER,
                READING_SUMMARY_FILE, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        // Reading the summary file is step 400, and the next step added, fetching the upgrade
        // package, is 500. The step constants 405 to 450 declared below fall inside that gap.
        summaryFileIntegrationGroup.addIntegrationStep(readingSummaryFileIntegrationStep);

        // Upgrade
        final IntegrationStep fetchingUpgradePackageIntegrationStep = new IntegrationStep(FETCHING_UPGRADE_PACKAGE_STEP_NUMBER,
                FETCHING_UPGRADE_PACKAGE, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        // Three upgrade steps, 500, 600 and 700, are added in the order fetch, install, upgrade,
        // matching their numbers.
        upgradeIntegrationGroup.addIntegrationStep(fetchingUpgradePackageIntegrationStep);
        final IntegrationStep installingUpgradePackageIntegrationStep = new IntegrationStep(INSTALLING_UPGRADE_PACKAGE_STEP_NUMBER,
                INSTALLING_UPGRADE_PACKAGE, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        upgradeIntegrationGroup.addIntegrationStep(installingUpgradePackageIntegrationStep);
        final IntegrationStep upgradingWithUpgradePackageIntegrationStep = new IntegrationStep(
                UPGRADING_WITH_UPGRADE_PACKAGE_STEP_NUMBER, UPGRADING_WITH_UPGRADE_PACKAGE, NOT_STARTED,
                timeStamp, NOT_SPECIFIED_YET);
        upgradeIntegrationGroup.addIntegrationStep(upgradingWithUpgradePackageIntegrationStep);

        // Licensing
        final IntegrationStep installingLicenseKeyFileIntegrationStep = new IntegrationStep(INSTALLING_LICENSE_STEP_NUMBER,
                INSTALLING_LICENSE, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        // Step 800 is the only step in the Licensing group.
        licensingIntegrationGroup.addIntegrationStep(installingLicenseKeyFileIntegrationStep);

        // Site Equipment Configuration
        final IntegrationStep fetchingSiteEquipmentFileIntegrationStep = new IntegrationStep(
                FETCHING_SITE_EQUIPMENT_FILE_STEP_NUMBER, FETCHING_SITE_EQUIPMENT_FILE, NOT_STARTED,
                timeStamp, NOT_SPECIFIED_YET);
        // Site Equipment steps run 900, 1000, 1050, 1100, 1200, 1300. Step 1050 sits midway
        // between reading the file and configuring radio equipment.
        siteEquipmentConfigurationIntegrationGroup.addIntegrationStep(fetchingSiteEquipmentFileIntegrationStep);
        final IntegrationStep readingSiteEquipmentFileIntegrationStep = new IntegrationStep(READING_SITE_EQUIPMENT_FILE_STEP_NUMBER,
                READING_SITE_EQUIPMENT_FILE, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        siteEquipmentConfigurationIntegrationGroup.addIntegrationStep(readingSiteEquipmentFileIntegrationStep);
        final IntegrationStep configuringDigitalEquipmentIntegrationStep = new IntegrationStep(
                CONFIGURING_EXTENDED_DIGITAL_EQUIPMENT_STEP_NUMBER, CONFIGURING_EXTENDED_DIGITAL_EQUIPMENT,
                NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        siteEquipmentConfigurationIntegrationGroup.addIntegrationStep(configuringDigitalEquipmentIntegrationStep);
        final IntegrationStep configuringRadioEquipmentIntegrationStep = new IntegrationStep(CONFIGURING_RADIO_EQUIPMENT_STEP_NUMBER,
                CONFIGURING_RADIO_EQUIPMENT, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        siteEquipmentConfigurationIntegrationGroup.addIntegrationStep(configuringRadioEquipmentIntegrationStep);
        final IntegrationStep configuringSupportSystemIntegrationStep = new IntegrationStep(CONFIGURING_SUPPORT_SYSTEM_STEP_NUMBER,
                CONFIGURATION_SUPPORT_SYSTEM, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        // The number constant CONFIGURING_SUPPORT_SYSTEM_STEP_NUMBER pairs with the label constant
        // CONFIGURATION_SUPPORT_SYSTEM. Their prefixes differ, so a change to this step has to
        // find both names.
        siteEquipmentConfigurationIntegrationGroup.addIntegrationStep(configuringSupportSystemIntegrationStep);
        final IntegrationStep configuringAntennaSystemIntegrationStep = new IntegrationStep(CONFIGURING_ANTENNA_SYSTEM_STEP_NUMBER,
                CONFIGURING_ANTENNA_SYSTEM, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        siteEquipmentConfigurationIntegrationGroup.addIntegrationStep(configuringAntennaSystemIntegrationStep);

        // IPSec Activation
        final IntegrationStep activatingIpSecIntegrationStep = new IntegrationStep(ACTIVATING_IP_SEC_STEP_NUMBER,
                ACTIVATING_IP_SEC, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        // Step 1450 is the only step of IP Security Activation. It lies between the last Site
        // Equipment step (1300) and the first Site Basic step (1500).
        ipSecActivationIntegrationGroup.addIntegrationStep(activatingIpSecIntegrationStep);

        // Site Basic Configuration
        final IntegrationStep fetchingSiteBasicFileIntegrationStep = new IntegrationStep(FETCHING_SITE_BASIC_FILE_STEP_NUMBER,
                FETCHING_SITE_BASIC_FILE, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        siteBasicConfigurationIntegrationGroup.addIntegrationStep(fetchingSiteBasicFileIntegrationStep);
        final IntegrationStep readingSiteBasicFileIntegrationStep = new IntegrationStep(READING_SITE_BASIC_FILE_STEP_NUMBER,
                READING_SITE_BASIC_FILE, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        siteBasicConfigurationIntegrationGroup.addIntegrationStep(readingSiteBasicFileIntegrationStep);
        final IntegrationStep tearingDownTemporaryIpSecTunnel = new IntegrationStep(TEARING_DOWN_TEMPORARY_IPSEC_TUNNEL_NUMBER,
                TEARING_DOWN_TEMPORARY_IPSEC_TUNNEL, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        // The constant TEARING_DOWN_TEMPORARY_IPSEC_TUNNEL_NUMBER lacks the _STEP_ infix used by
        // the other step numbers. Its value, 1650, places it after reading the Site Basic file
        // (1600) and before activating it (1700).
        siteBasicConfigurationIntegrationGroup.addIntegrationStep(tearingDownTemporaryIpSecTunnel);
        final IntegrationStep activatingSiteBasicConfigurationIntegrationStep = new IntegrationStep(
                ACTIVATING_SITE_BASIC_CONFIGURATION_STEP_NUMBER, ACTIVATING_SITE_BASIC_CONFIGURATION,
                NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        siteBasicConfigurationIntegrationGroup.addIntegrationStep(activatingSiteBasicConfigurationIntegrationStep);
        final IntegrationStep configuringIpSecIntegrationStep = new IntegrationStep(CONFIGURING_IP_SEC_STEP_NUMBER,
                CONFIGURING_IP_SEC, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        // Site Basic Configuration ends with step 1800. The Extension DU steps 1810 and 1820
        // follow directly after it.
        siteBasicConfigurationIntegrationGroup.addIntegrationStep(configuringIpSecIntegrationStep);

        // Extension DU activation
        final IntegrationStep restartExtDuIntegrationStep = new IntegrationStep(RESTART_EXT_DU_STEP_NUMBER,
                RESTART_EXT_DU, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        extDuActivationIntegrationGroup.addIntegrationStep(restartExtDuIntegrationStep);
        final IntegrationStep waitForDuUpIntegrationStep = new IntegrationStep(WAIT_FOR_DU_UP_STEP_NUMBER,
            WAIT_FOR_DU_UP, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        // The second Extension DU step, 1820, is followed by OSS connectivity verification at
        // 1850.
        extDuActivationIntegrationGroup.addIntegrationStep(waitForDuUpIntegrationStep);

        // Verify OSS connectivity
        final IntegrationStep verifyingOssConnectivityStep = new IntegrationStep(VERIFYING_OSS_CONNECTIVITY_STEP_NUMBER,
                VERIFYING_OSS_CONNECTIVITY, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        // Step 1850 is this group's single step. It comes before Security Configuration, whose
        // steps start at 1900.
        ossConnectivityVerificationIntegrationGroup.addIntegrationStep(verifyingOssConnectivityStep);

        // Security Configuration
        final IntegrationStep fetchingNodeSecurityIntegrationStep = new IntegrationStep(
                FETCHING_NODE_SECURITY_STEP_NUMBER, FETCHING_NODE_SECURITY, NOT_STARTED, timeStamp,
                NOT_SPECIFIED_YET);
        securityConfigurationIntegrationGroup.addIntegrationStep(fetchingNodeSecurityIntegrationStep);
        final IntegrationStep installingNodeSecurityIntegrationStep = new IntegrationStep(INSTALLING_NODE_SECURITY_STEP_NUMBER,
                INSTALLING_NODE_SECURITY, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        securityConfigurationIntegrationGroup.addIntegrationStep(installingNodeSecurityIntegrationStep);
        final IntegrationStep installingIpSecIntegrationStep = new IntegrationStep(INSTALLING_IP_SEC_STEP_NUMBER,
                INSTALLING_IP_SEC, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        securityConfigurationIntegrationGroup.addIntegrationStep(installingIpSecIntegrationStep);
        final IntegrationStep activatingNodeSecurityIntegrationStep = new IntegrationStep(ACTIVATING_NODE_SECURITY_STEP_NUMBER,
                ACTIVATING_NODE_SECURITY, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        // This is the last of four security steps, 1900 to 2200, each 100 apart and added in
        // ascending order.
        securityConfigurationIntegrationGroup.addIntegrationStep(activatingNodeSecurityIntegrationStep);

        // OSS Configuration
        final IntegrationStep notifyingOssIntegrationStep = new IntegrationStep(NOTIFYING_OSS_STEP_NUMBER, NOTIFYING_OSS,
                NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        // OSS Configuration holds seven steps: 2300, 2350, 2400, 2500, 2525, 2540 and 2550, added
        // in that order.
        ossConfigurationIntegrationGroup.addIntegrationStep(notifyingOssIntegrationStep);
        final IntegrationStep creatingConfigurationVersionIntegrationStep = new IntegrationStep(
                CREATING_CONFIGURATION_VERSION_STEP_NUMBER, CREATING_CONFIGURATION_VERSION, NOT_STARTED,
                timeStamp, NOT_SPECIFIED_YET);
        ossConfigurationIntegrationGroup.addIntegrationStep(creatingConfigurationVersionIntegrationStep);
        final IntegrationStep activatingPlannedConfIntegrationStep = new IntegrationStep(ACTIVATING_PLAN_CONFIGURATION_STEP_NUMBER,
                ACTIVATING_PLAN_CONFIGURATION, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        ossConfigurationIntegrationGroup.addIntegrationStep(activatingPlannedConfIntegrationStep);
        final IntegrationStep establishingS1ConnectionIntegrationStep = new IntegrationStep(ESTABLISHING_S1_CONNECTION_STEP_NUMBER,
                ESTABLISHING_S1_CONNECTION, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        ossConfigurationIntegrationGroup.addIntegrationStep(establishingS1ConnectionIntegrationStep);
        final IntegrationStep activationOfFeaturesIntegrationStep = new IntegrationStep(ACTIVATION_OF_FEATURES_STEP_NUMBER,
                ACTIVATION_OF_FEATURES, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        // Steps 2525, 2540 and 2550 fill the gap between 2500 and 2600 in shrinking increments of
        // 25, 15 and 10.
        ossConfigurationIntegrationGroup.addIntegrationStep(activationOfFeaturesIntegrationStep);
        final IntegrationStep geographicLocationCheckIntegrationStep = new IntegrationStep(GEO_LOCATION_CHECK_STEP_NUMBER,
                GEO_LOCATION_CHECK, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        ossConfigurationIntegrationGroup.addIntegrationStep(geographicLocationCheckIntegrationStep);
        final IntegrationStep unlockingOfCellsIntegrationStep = new IntegrationStep(UNLOCKING_OF_CELLS_STEP_NUMBER,
                UNLOCKING_OF_CELLS, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        ossConfigurationIntegrationGroup.addIntegrationStep(unlockingOfCellsIntegrationStep);

        // Integration status
        final IntegrationStep calibratingAntennasIntegrationStep = new IntegrationStep(CALIBRATING_ANTENNAS_STEP_NUMBER,
                CALIBRATING_ANTENNAS, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        // The Integration status steps 2575, 2600 and 2700 close the sequence. Step 2575 sits
        // between unlocking of cells (2550) and integration finished (2600).
        integrationStatusIntegrationGroup.addIntegrationStep(calibratingAntennasIntegrationStep);

        final IntegrationStep integrationFinishedIntegrationStep = new IntegrationStep(INTEGRATION_FINISHED_STEP_NUMBER,
                INTEGRATION_FINISHED, NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        integrationStatusIntegrationGroup.addIntegrationStep(integrationFinishedIntegrationStep);

        final IntegrationStep readyForServiceIntegrationStep = new IntegrationStep(READY_FOR_SERVICE_STEP_NUMBER, READY_FOR_SERVICE,
                NOT_STARTED, timeStamp, NOT_SPECIFIED_YET);
        integrationStatusIntegrationGroup.addIntegrationStep(readyForServiceIntegrationStep);

        // Seven RBS status flags are registered last, each as Boolean.FALSE. A freshly built
        // skeleton therefore reports no start, finish, cancel or can-be flag as true.
        localIntegrationProcess.addRbsStatus(XML_TAG_NETWORK_LOADER_CAN_BE_STARTED, Boolean.FALSE);
        localIntegrationProcess.addRbsStatus(XML_TAG_AUTO_INTEGRATION_CAN_BE_STARTED, Boolean.FALSE);
        localIntegrationProcess.addRbsStatus(XML_TAG_RBS_INTEGRATION_CAN_BE_STARTED, Boolean.FALSE);
        localIntegrationProcess.addRbsStatus(XML_TAG_RBS_INTEGRATION_STARTED, Boolean.FALSE);
        localIntegrationProcess.addRbsStatus(XML_TAG_RBS_INTEGRATION_FINISHED, Boolean.FALSE);
        localIntegrationProcess.addRbsStatus(XML_TAG_RBS_INTEGRATION_CANCELLED, Boolean.FALSE);
        // The can-be-cancelled flag also starts as FALSE, so the initial skeleton reports that
        // integration cannot currently be cancelled.
        localIntegrationProcess.addRbsStatus(XML_TAG_RBS_INTEGRATION_CAN_BE_CANCELLED, Boolean.FALSE);

    }

    /**
     * Group numbers run from 20 to 900, mostly 50 or 100 apart, with values such as 550, 610 and
     * 650 fitted into the gaps. Each group's number, name and message are passed together to
     * IntegrationGroup.
     */
    protected static final int VLAN_SCANNING_GROUP_NUMBER = 20;
    protected static final String VLAN_SCANNING_NAME = "VLAN Scanning";
    protected static final String VLAN_SCANNING_MESSAGE = "Scans different VLANs to find one or more DHCP servers";

    protected static final int INITIAL_CV_CREATION_GROUP_NUMBER = 50;
    protected static final String INITIAL_CV_CREATION_NAME = "Initial creation of Configuration Version (CV)";
    protected static final String INITIAL_CV_CREATION_MESSAGE = "Handles initial creation of Configuration Version (CV)";

    protected static final int INITIAL_IP_CONNECTIVITY_GROUP_NUMBER = 100;
    protected static final String INITIAL_IP_CONNECTIVITY_NAME = "Initial IP Connectivity";
    protected static final String INITIAL_IP_CONNECTIVITY_MESSAGE = "Handles basic IP configuration";

    protected static final int SITE_INSTALLATION_FILE_GROUP_NUMBER = 150;
    protected static final String SITE_INSTALLATION_FILE_NAME = "Site Installation File";
    protected static final String SITE_INSTALLATION_FILE_MESSAGE = "Handles the Site Installation file";

    protected static final int SUMMARY_FILE_GROUP_NUMBER = 200;
    protected static final String SUMMARY_FILE_NAME = "Summary File";
    protected static final String SUMMARY_FILE_MESSAGE = "Handles the Summary file";

    /**
     * Number 250 falls between Summary File (200) and Upgrade (300).
     */
    protected static final int INSTALLATION_INTEGRATION_BASIC_PACKAGE_GROUP_NUMBER = 250;
    protected static final String INSTALLATION_INTEGRATION_BASIC_PACKAGE_NAME = "Installation of Integration Basic Package";
    protected static final String INSTALLATION_INTEGRATION_BASIC_PACKAGE_MESSAGE = "Handles Installation of Integration Basic Package";

    /**
     * Number 270 also lies between Summary File (200) and Upgrade (300), above the 250 group.
     */
    protected static final int FETCHING_WCDMA_CONFIGUGRATION_FILES_GROUP_NUMBER = 270;
    protected static final String FETCHING_WCDMA_CONFIGURATION_FILES_NAME = "Fetching WCDMA configuration files";
    protected static final String FETCHING_WCDMA_CONFIGUGRATION_FILES_MESSAGE = "Handles download of WCDMA FILES";

    protected static final int UPGRADE_GROUP_NUMBER = 300;
    protected static final String UPGRADE_NAME = "Upgrade";
    protected static final String UPGRADE_MESSAGE = "Handles upgrade of the RBS";

    protected static final int LICENSING_GROUP_NUMBER = 400;
    protected static final String LICENSING_NAME = "Licensing";
    protected static final String LICENSING_MESSAGE = "Handles licensing in the RBS";

    protected static final int SITE_EQUIPMENT_CONFIGURATION_GROUP_NUMBER = 500;
    protected static final String SITE_EQUIPMENT_CONFIGURATION_NAME = "Site Equipment Configuration";
    protected static final String SITE_EQIPMENT_CONFIGURATION_MESSAGE = "Handles Site Equipment configuration";

    protected static final int IP_SEC_ACTIVATION_GROUP_NUMBER = 550;
    protected static final String IP_SEC_ACTIVATION_NAME = "IP Security Activation";
    protected static final String IP_SEC_ACTIVATION_MESSAGE = "Handles Activation of IP Security";

    protected static final int SITE_BASIC_CONFIGURATION_GROUP_NUMBER = 600;
    protected static final String SITE_BASIC_CONFIGURATION_NAME = "Site Basic Configuration";
    protected static final String SITE_BASIC_CONFIGURATION_MESSAGE = "Handles Site Basic configuration";

    protected static final int EXT_DU_ACTIVATION_GROUP_NUMBER = 610;
    protected static final String EXT_DU_ACTIVATION_NAME = "Extension DU activation for IDL2 configuration";
    protected static final String EXT_DU_ACTIVATION_MESSAGE = "Handles Extension DU activation for IDL2 configuration";

    protected static final int VERIFY_OSS_CONNECTIVITY_GROUP_NUMBER = 650;
    protected static final String VERIFY_OSS_CONNECTIVITY_NAME = "OSS Connectivity Verification";
    protected static final String VERIFY_OSS_CONNECTIVITY_MESSAGE = "Handles OSS connectivity verification";

    protected static final int SECURITY_CONFIGURATION_GROUP_NUMBER = 700;
    protected static final String SECURITY_CONFIGURATION_NAME = "Security Configuration";
    protected static final String SECURITY_CONFIGURATION_MESSAGE = "Handles Security configuration";

    protected static final int OSS_CONFIGURATION_GROUP_NUMBER = 800;
    protected static final String OSS_CONFIGURATION_NAME = "OSS Configuration";
    protected static final String OSS_CONFIGURATION_MESSAGE = "Handles OSS configuration";

    /**
     * This is the highest group number, 900, shared by no other group constant.
     */
    protected static final int INTEGARTION_STATUS_GROUP_NUMBER = 900;
    protected static final String INTEGRATION_STATUS_NAME = "Integration status";
    protected static final String INTEGRATION_STATUS_MESSAGE = "Waits for integration to complete, including unlocking of cells";

    // VLAN Scanning
    protected static final int VLAN_SCANNING_STEP_NUMBER = 20;
    /**
     * Step numbers form one ascending series across all groups, from 20 up to 2700. Each number
     * constant is paired with a label constant of matching name that holds its display text.
     */
    protected static final String VLAN_SCANNING = "VLAN scanning";

    // Creating initial Configuration Version
    protected static final int CREATING_INITIAL_CONFIGURATION_VERSION_STEP_NUMBER = 50;
    protected static final String CREATING_INITIAL_CONFIGURATION_VERSION = "Creating initial Configuration Version (CV)";

    // Initial IP Connectivity
    protected static final int FETCHING_EGIS_RESPONSE_STEP_NUMBER = 95;
    /**
     * Step 95 lies just below the DHCP step at 100. It sits under the Initial IP Connectivity
     * heading.
     */
    protected static final String FETCHING_EGIS_RESPONSE = "Fetching EGIS response";

    protected static final int FETCHING_IP_CONFIGURATION_VIA_DHCP_STEP_NUMBER = 100;
    protected static final String FETCHING_IP_CONFIGURATION_VIA_DHCP = "Fetching of IP Configuration via DHCP";

    protected static final int ACTIVATING_TEMPORARY_IPSEC_TUNNEL_STEP_NUMBER = 150;
    protected static final String ACTIVATING_TEMPORARY_IPSEC_TUNNEL = "Activation of temporary IpSec tunnel";

    protected static final int ACTIVATING_IP_CONFIGURATION_STEP_NUMBER = 200;
    protected static final String ACTIVATING_IP_CONFIGURATION = "Activation of IP Connectivity";

    // Site Installation File
    protected static final int FETCHING_SITE_INSTALLATION_FILE_STEP_NUMBER = 250;
    protected static final String FETCHING_SITE_INSTALLATION_FILE = "Fetching of Site Installation Configuration via Web Server";

    // Summary File
    protected static final int FETCHING_SUMMARY_FILE_STEP_NUMBER = 300;
    protected static final String FETCHING_SUMMARY_FILE = "Fetching of Summary file";
    protected static final int READING_SUMMARY_FILE_STEP_NUMBER = 400;
    protected static final String READING_SUMMARY_FILE = "Reading of Summary file";

    // Installing Integration Basic Package
    protected static final int CHECK_DOWNLOAD_SPEED_STEP_NUMBER = 405;
    /**
     * Steps 405, 410 and 420 sit between reading the summary file (400) and fetching the upgrade
     * package (500). Their label constants end in _STEP_NAME, unlike the bare label names used for
     * most steps.
     */
    protected static final String CHECK_DOWNLOAD_SPEED_STEP_NAME = "Integration Basic Package check download speed";

    protected static final int FETCHING_INTEGRATION_BP_FILE_STEP_NUMBER = 410;
    protected static final String FETCHING_INTEGRATION_BP_FILE_STEP_NAME = "Integration Basic Package Download";

    protected static final int INSTALLING_INTEGRATION_BASIC_PACKAGE_STEP_NUMBER = 420;
    protected static final String INSTALLING_INTEGRATION_BASIC_PACKAGE = "Installing Integration Basic Package";

    // Fetching WCDMA configuration files
    protected static final int FETCHING_OAM_ACCESS_FILE_STEP_NUMBER = 430;
    /**
     * Steps 430, 440 and 450 also fall within the 400-to-500 range, after the 405-to-420 steps.
     */
    protected static final String FETCHING_OAM_ACCESS_FILE_STEP_NAME = "Fetching file Oam Access";

    protected static final int FETCHING_CABINET_EQUIPMENT_FILE_STEP_NUMBER = 440;
    protected static final String FETCHING_CABINET_EQUIPMENT_FILE_STEP_NAME = "Fetching file Cabinet Equipment";

    protected static final int FETCHING_ANTENNA_SYSTEM_FILE_STEP_NUMBER = 450;
    protected static final String FETCHING_ANTENNA_SYSTEM_FILE_STEP_NAME = "Fetching file Antenna";

    // Upgrade
    protected static final int FETCHING_UPGRADE_PACKAGE_STEP_NUMBER = 500;
    protected static final String FETCHING_UPGRADE_PACKAGE = "Fetching of upgrade package";

    protected static final int INSTALLING_UPGRADE_PACKAGE_STEP_NUMBER = 600;
    protected static final String INSTALLING_UPGRADE_PACKAGE = "Installation of upgrade package";

    protected static final int UPGRADING_WITH_UPGRADE_PACKAGE_STEP_NUMBER = 700;
    protected static final String UPGRADING_WITH_UPGRADE_PACKAGE = "Upgrade of installed upgrade package";

    // Licensing
    protected static final int INSTALLING_LICENSE_STEP_NUMBER = 800;
    protected static final String INSTALLING_LICENSE = "Installation of license key file";

    // Site Equipment Configuration
    protected static final int FETCHING_SITE_EQUIPMENT_FILE_STEP_NUMBER = 900;
    protected static final String FETCHING_SITE_EQUIPMENT_FILE = "Fetching of Site Equipment file";

    protected static final int READING_SITE_EQUIPMENT_FILE_STEP_NUMBER = 1000;
    protected static final String READING_SITE_EQUIPMENT_FILE = "Reading of Site Equipment file";

    protected static final int CONFIGURING_EXTENDED_DIGITAL_EQUIPMENT_STEP_NUMBER = 1050;
    /**
     * Step 1050 splits the 100-wide gap between reading the site equipment file (1000) and radio
     * equipment (1100) in half.
     */
    protected static final String CONFIGURING_EXTENDED_DIGITAL_EQUIPMENT = "Configuration of multi DU digitalEquipment";

    protected static final int CONFIGURING_RADIO_EQUIPMENT_STEP_NUMBER = 1100;
    protected static final String CONFIGURING_RADIO_EQUIPMENT = "Configuration of radio equipment";

    protected static final int CONFIGURING_SUPPORT_SYSTEM_STEP_NUMBER = 1200;
    protected static final String CONFIGURATION_SUPPORT_SYSTEM = "Configuration of support system";

    protected static final int CONFIGURING_ANTENNA_SYSTEM_STEP_NUMBER = 1300;
    protected static final String CONFIGURING_ANTENNA_SYSTEM = "Configuration of antenna systems";

    // IPSec Activation
    protected static final int ACTIVATING_IP_SEC_STEP_NUMBER = 1450;
    /**
     * Step 1450 lies between 1300 and 1500, so it falls after Site Equipment Configuration and
     * before Site Basic Configuration.
     */
    protected static final String ACTIVATING_IP_SEC = "Activating IP Security";

    // Site Basic Configuration
    protected static final int FETCHING_SITE_BASIC_FILE_STEP_NUMBER = 1500;
    protected static final String FETCHING_SITE_BASIC_FILE = "Fetching of Site Basic file";

    protected static final int READING_SITE_BASIC_FILE_STEP_NUMBER = 1600;
    protected static final String READING_SITE_BASIC_FILE = "Reading of Site Basic file";

    protected static final int TEARING_DOWN_TEMPORARY_IPSEC_TUNNEL_NUMBER = 1650;
    protected static final String TEARING_DOWN_TEMPORARY_IPSEC_TUNNEL = "Tearing down the temporary IpSec tunnel";

    protected static final int ACTIVATING_SITE_BASIC_CONFIGURATION_STEP_NUMBER = 1700;
    protected static final String ACTIVATING_SITE_BASIC_CONFIGURATION = "Activation of Site Basic configuration";

    protected static final int CONFIGURING_IP_SEC_STEP_NUMBER = 1800;
    protected static final String CONFIGURING_IP_SEC = "Configuration of IPSec";

    // Extension DU activation
    protected static final int RESTART_EXT_DU_STEP_NUMBER = 1810;
    protected static final String RESTART_EXT_DU = "Restarting extension DU";

    protected static final int WAIT_FOR_DU_UP_STEP_NUMBER = 1820;
    /**
     * Steps 1810 and 1820 lie between 1800 and 1850, ten apart.
     */
    protected static final String WAIT_FOR_DU_UP = "Waiting for DUs up";

    // Verify OSS connectivity
    protected static final int VERIFYING_OSS_CONNECTIVITY_STEP_NUMBER = 1850;
    protected static final String VERIFYING_OSS_CONNECTIVITY = "Verifying OSS connectivity";

    // Security Configuration
    protected static final int FETCHING_NODE_SECURITY_STEP_NUMBER = 1900;
    protected static final String FETCHING_NODE_SECURITY = "Fetching of Initial Security Containment File (ISCF)";

    protected static final int INSTALLING_NODE_SECURITY_STEP_NUMBER = 2000;
    protected static final String INSTALLING_NODE_SECURITY = "Installation of node security";

    protected static final int INSTALLING_IP_SEC_STEP_NUMBER = 2100;
    protected static final String INSTALLING_IP_SEC = "Installation of IPSec certificates";

    protected static final int ACTIVATING_NODE_SECURITY_STEP_NUMBER = 2200;
    protected static final String ACTIVATING_NODE_SECURITY = "Activation of node security";

    // OSS Configuration
    protected static final int NOTIFYING_OSS_STEP_NUMBER = 2300;
    protected static final String NOTIFYING_OSS = "Notification of OSS";

    protected static final int CREATING_CONFIGURATION_VERSION_STEP_NUMBER = 2350;
    protected static final String CREATING_CONFIGURATION_VERSION = "Creating Configuration Version (CV)";

    protected static final int ACTIVATING_PLAN_CONFIGURATION_STEP_NUMBER = 2400;
    protected static final String ACTIVATING_PLAN_CONFIGURATION = "Activation of planned configuration - RN and TN";

    protected static final int ESTABLISHING_S1_CONNECTION_STEP_NUMBER = 2500;
    protected static final String ESTABLISHING_S1_CONNECTION = "Establishment of S1 connection";

    protected static final int ACTIVATION_OF_FEATURES_STEP_NUMBER = 2525;
    /**
     * Step 2525 is the first of the values placed between 2500 and 2600.
     */
    protected static final String ACTIVATION_OF_FEATURES = "Activation of features";

    protected static final int GEO_LOCATION_CHECK_STEP_NUMBER = 2540;
    protected static final String GEO_LOCATION_CHECK = "Geographic location check";

    protected static final int UNLOCKING_OF_CELLS_STEP_NUMBER = 2550;
    protected static final String UNLOCKING_OF_CELLS = "Unlocking of cells";

    // Integration status
    protected static final int CALIBRATING_ANTENNAS_STEP_NUMBER = 2575;
    protected static final String CALIBRATING_ANTENNAS = "Calibration of antennas";

    protected static final int INTEGRATION_FINISHED_STEP_NUMBER = 2600;
    protected static final String INTEGRATION_FINISHED = "Integration finished";

    protected static final int READY_FOR_SERVICE_STEP_NUMBER = 2700;
    /**
     * This is the highest step number, 2700.
     */
    protected static final String READY_FOR_SERVICE = "Ready for service";

    /**
     * Placeholder message passed as the fifth IntegrationStep argument for every step createXml
     * builds.
     */
    protected static final String NOT_SPECIFIED_YET = "Not specified yet.";
}

/*
 * Collects the fixed values that the auto integration uses for MO attributes, and the fixed paths
 * that it uses on the node's disks. Almost every value is an Integer made with new Integer, so
 * each constant is its own object and must be compared with equals or intValue, never with ==. The
 * rbsConfigLevel constants and the RBS_CL name array share one numbering, so
 * RBS_CL[level.intValue()] turns a level into its name. The static block fills the four
 * name-to-value maps by numbering each name list from zero.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * RbsConfiguration definitions: the enumeration values of the MO attributes that the auto
 * integration reads and writes, and the files and directories that it uses on the node.
 */
public class RbsConfigurationDefinitions {

    /**
     * Values of the rbsConfigLevel attribute. RBS_CL holds the names, indexed by value.
     */
    public static final String[] RBS_CL = {
        "UNDEFINED",
        "SITE_BASIC",
        "SITE_EQUIPMENT",
        "BASIC_CV",
        "GIGABIT_LINK_DETECTED",
        "SECURITY_PREPARATION_COMPLETE",
        "SECURITY_ACTIVE",
        "NPC_CONFIGURATION",
        "NPC_COMPLETE",
        "SITE_CONFIG_COMPLETE",
        "S1_COMPLETE",
        "S1_NOT_NEEDED",
        "OSS_ACTIVATING_CONFIGURATION",
        "OSS_CONFIGURATION_SUCCESSFUL",
        "OSS_CONFIGURATION_FAILED",
        "ACTIVATING_FEATURES",
        "FEATURES_ACTIVATED",
        "ACTIVATING_FEATURES_FAILED",
        "UNLOCKING_CELLS",
        "CELLS_UNLOCKED",
        "UNLOCKING_CELLS_FAILED",
        "GPS_CHECK_POSITION",
        "GPS_SUCCESSFULLY_MATCHED",
        "GPS_MISMATCH_ERROR",
        "GPS_UNAVAILABLE",
        "GPS_WANTED_POSITION_NOT_SET",
        "INTEGRATION_COMPLETE",
        "READY_FOR_SERVICE"
    };

    /**
     * Each RBS_CL_ value equals the index of its name in RBS_CL, from 0 here to 27 for
     * READY_FOR_SERVICE, which is why the array has 28 entries; a new level must go in at the same
     * position in both.
     */
    public static final Integer RBS_CL_UNDEFINED = new Integer(0);
    public static final Integer RBS_CL_SITE_BASIC = new Integer(1);
    public static final Integer RBS_CL_SITE_EQUIPMENT = new Integer(2);
    public static final Integer RBS_CL_BASIC_CV = new Integer(3);
    public static final Integer RBS_CL_GIGABIT_LINK_DETECTED = new Integer(4);
    public static final Integer RBS_CL_SECURITY_PREPARATION_COMPLETE = new Integer(5);
    public static final Integer RBS_CL_SECURITY_ACTIVE = new Integer(6);
    public static final Integer RBS_CL_NPC_CONFIGURATION = new Integer(7);
    public static final Integer RBS_CL_NPC_COMPLETE = new Integer(8);
    public static final Integer RBS_CL_SITE_CONFIG_COMPLETE = new Integer(9);
    /**
     * Worked example: RBS_CL[RBS_CL_S1_COMPLETE.intValue()] is RBS_CL[10], which is "S1_COMPLETE".
     */
    public static final Integer RBS_CL_S1_COMPLETE = new Integer(10);
    public static final Integer RBS_CL_S1_NOT_NEEDED = new Integer(11);
    /**
     * Levels 12 to 14, 15 to 17 and 18 to 20 each run in-progress, success, failure for one step.
     */
    public static final Integer RBS_CL_OSS_ACTIVATING_CONFIGURATION = new Integer(12);
    public static final Integer RBS_CL_OSS_CONFIGURATION_SUCCESSFUL = new Integer(13);
    public static final Integer RBS_CL_OSS_CONFIGURATION_FAILED = new Integer(14);
    public static final Integer RBS_CL_ACTIVATING_FEATURES = new Integer(15);
    public static final Integer RBS_CL_FEATURES_ACTIVATED = new Integer(16);
    public static final Integer RBS_CL_ACTIVATING_FEATURES_FAILED = new Integer(17);
    public static final Integer RBS_CL_UNLOCKING_CELLS = new Integer(18);
    public static final Integer RBS_CL_CELLS_UNLOCKED = new Integer(19);
    public static final Integer RBS_CL_UNLOCKING_CELLS_FAILED = new Integer(20);
    public static final Integer RBS_CL_GPS_CHECK_POSITION = new Integer(21);
    public static final Integer RBS_CL_GPS_SUCCESSFULLY_MATCHED = new Integer(22);
    public static final Integer RBS_CL_GPS_MISMATCH_ERROR = new Integer(23);
    public static final Integer RBS_CL_GPS_UNAVAILABLE = new Integer(24);
    public static final Integer RBS_CL_GPS_WANTED_POSITION_NOT_SET = new Integer(25);
    public static final Integer RBS_CL_INTEGRATION_COMPLETE = new Integer(26);
    public static final Integer RBS_CL_READY_FOR_SERVICE = new Integer(27);

    /**
     * Values of the configFaultReason attribute.
     */
    public static final Integer RBS_FR_UNDEFINED = new Integer(0);
    /**
     * Fault reasons run from 1 to 15 after UNDEFINED at 0; unlike the levels, this class holds no
     * name array for them.
     */
    public static final Integer RBS_FR_OAM_CONFIG_FILE_FAULT = new Integer(1);
    public static final Integer RBS_FR_SMRS_CONNECTION_FAULT = new Integer(2);
    public static final Integer RBS_FR_SUMMARY_FILE_FAULT = new Integer(3);
    public static final Integer RBS_FR_MO_CONFIGURATION_FAULT = new Integer(4);
    public static final Integer RBS_FR_WRONG_INITIAL_CONFIG_LEVEL = new Integer(5);
    public static final Integer RBS_FR_UPGRADE_FAULT = new Integer(6);
    public static final Integer RBS_FR_LICENSING_FAULT = new Integer(7);
    public static final Integer RBS_FR_SECURITY_CONFIGURATION_FAULT = new Integer(8);
    public static final Integer RBS_FR_SECURITY_ACTIVATION_FAULT = new Integer(9);
    public static final Integer RBS_FR_PERMANENT_IPSEC_FOR_OAM_ACTIVATION_FAULT = new Integer(10);
    public static final Integer RBS_FR_IP_FOR_OAM_CONFIGURATION_CHANGE_FAULT = new Integer(11);
    public static final Integer RBS_FR_OSS_CONNECTION_FAULT = new Integer(12);
    public static final Integer RBS_FR_OSS_CONFIGURATION_FAULT = new Integer(13);
    public static final Integer RBS_FR_RESTART_EXT_DU_FAULT = new Integer(14);
    public static final Integer RBS_FR_OTHER_FAULT = new Integer(15);

    /**
     * Default values of the persistently stored IP security levels.
     */
    public static final Integer RBS_WANTED_IP_SEC_LEVEL_DEFAULT_VALUE = new Integer(0);
    public static final Integer RBS_REACHED_IP_SEC_LEVEL_DEFAULT_VALUE = new Integer(0);

    // administrativeState
    public static final Integer ADMINISTRATIVE_STATE_LOCKED = new Integer(0);
    public static final Integer ADMINISTRATIVE_STATE_UNLOCKED = new Integer(1);

    // operationalState
    public static final Integer ENABLED = new Integer(1);
    /**
     * ENABLED and TERM_POINT_TO_MME_OPER_STATE_ENABLED both hold 1 but are separate objects;
     * equals treats them as equal, == does not.
     */
    public static final Integer TERM_POINT_TO_MME_OPER_STATE_ENABLED = new Integer(1);

    // featureState
    public static final Integer DEACTIVATED = new Integer(0);
    public static final Integer ACTIVATED = new Integer(1);

    // Boolean values held as integers (useReceivedQl)
    public static final Integer FALSE = new Integer(0);
    /**
     * FALSE and TRUE are the Integers 0 and 1 for attributes stored as integers, not
     * java.lang.Boolean values, so they cannot stand in for Boolean.FALSE or Boolean.TRUE.
     */
    public static final Integer TRUE = new Integer(1);

    // IpInterface configurationMode and dhcpClientIdentifier type
    public static final Integer IP_INTERFACE_CONFIGURATION_MODE_MANUAL = new Integer(0);
    public static final Integer IP_INTERFACE_CONFIGURATION_MODE_DHCP = new Integer(1);
    /**
     * The configurationMode values and the dhcpClientIdentifier type values both start at 0, so
     * the same number means different things depending on the attribute it is written to.
     */
    public static final Integer IP_INTERFACE_DHCP_CLIENT_IDENTIFIER_TYPE_AUTOMATIC = new Integer(0);
    public static final Integer IP_INTERFACE_DHCP_CLIENT_IDENTIFIER_TYPE_AUTOMATIC_MAC = new Integer(1);
    public static final Integer IP_INTERFACE_DHCP_CLIENT_IDENTIFIER_TYPE_AUTOMATIC_SERIAL_NUMBER = new Integer(2);
    public static final Integer IP_INTERFACE_DHCP_CLIENT_IDENTIFIER_TYPE_MANUAL = new Integer(3);
    public static final Integer IP_INTERFACE_DHCP_CLIENT_IDENTIFIER_TYPE_NO_CLIENT_IDENTIFIER = new Integer(4);

    // Ipv6Interface
    public static final Integer IPV6_INTERFACE_DEFAULT_PREFIX_LENGTH = new Integer(64);

    // VpnInterface configurationMode and ipVersion
    public static final Integer VPN_INTERFACE_CONF_MODE_MANUAL = new Integer(0);
    public static final Integer VPN_INTERFACE_CONF_MODE_IKE = new Integer(1);
    /**
     * Mode and IP version both use 0 and 1, so VPN_INTERFACE_CONF_MODE_MANUAL and
     * VPN_INTERFACE_IP_VERSION_V4 are equal under equals even though they belong to different
     * attributes.
     */
    public static final Integer VPN_INTERFACE_IP_VERSION_V4 = new Integer(0);
    public static final Integer VPN_INTERFACE_IP_VERSION_V6 = new Integer(1);

    // Synchronization telecomStandard and selectionProcessMode
    public static final Integer OPTION_I = new Integer(0);
    /**
     * telecomStandard options are numbered from 0, so OPTION_I is 0 and OPTION_III is 2.
     */
    public static final Integer OPTION_II = new Integer(1);
    public static final Integer OPTION_III = new Integer(2);
    /**
     * QL_DISABLED and QL_ENABLED share their numbers with OPTION_I and OPTION_II; only the
     * attribute tells them apart.
     */
    public static final Integer QL_DISABLED = new Integer(0);
    public static final Integer QL_ENABLED = new Integer(1);

    /**
     * Synchronization quality levels by name.
     */
    public static final Map qLevelMap = new HashMap();

    /**
     * IpSecTunnel allowedTransforms encryptionAlgorithm values by name.
     */
    public static final Map ENCRYPTION_ALGORITHM = new HashMap();

    /**
     * IpSecTunnel allowedTransforms integrityAlgorithm values by name.
     */
    public static final Map IP_SEC_TUNNEL_INTEGRITY_ALGORITHM = new HashMap();

    /**
     * RiLink transportType values by name.
     */
    public static final Map TRANSPORT_TYPE = new HashMap();

    static {
        // The position of each name is its value: NOT_DEFINED is 0, QL_PRC is 1 and QL_UNK is 15;
        // inserting a name shifts every later value.
        final String[] qualityLevels = {
            "NOT_DEFINED", "QL_PRC", "QL_SSU_A", "QL_SSU_B", "QL_SEC", "QL_DNU", "QL_PRS", "QL_STU",
            "QL_ST2", "QL_TNC", "QL_ST3E", "QL_ST3", "QL_SMC", "QL_PROV", "QL_DUS", "QL_UNK"
        };
        // Static initializers run in text order, so the maps declared above already exist when
        // this block fills them.
        putAll(qLevelMap, qualityLevels);
        // Gives NULL 0, AES_CBC_128 1, AES_CBC_256 2 and ALG_3DES_CBC 3.
        putAll(ENCRYPTION_ALGORITHM, new String[] {
            "NULL", "AES_CBC_128", "AES_CBC_256", "ALG_3DES_CBC"
        });
        // HMAC_SHA2_256_128, the last of five, maps to 4.
        putAll(IP_SEC_TUNNEL_INTEGRITY_ALGORITHM, new String[] {
            "NULL", "AES_XCBC_MAC_96", "HMAC_SHA_1_96", "HMAC_MD5_96", "HMAC_SHA2_256_128"
        });
        // NOT_SET is 0 and CPRI_OVER_DIRECT_CABLE, the ninth name, is 8; a get with a name not
        // listed returns null.
        putAll(TRANSPORT_TYPE, new String[] {
            "NOT_SET", "CPRI_OVER_DWDM_LINEAR", "CPRI_OVER_DWDM_RING", "CPRI_OVER_CWDM_LINEAR",
            "CPRI_OVER_CWDM_RING", "CPRI_OVER_MICROWAVE_PTOP", "CPRI_OVER_MICROWAVE_PTOM",
            "CPRI_OVER_GIGABIT_ETHERNET", "CPRI_OVER_DIRECT_CABLE"
        });
    }

    // RiLink linkType
    public static final Integer LINK_TYPE_CPRI = new Integer(0);
    public static final Integer LINK_TYPE_IDL2 = new Integer(1);

    // Values used when MOs are created
    public static final Integer RBSSUBRACK_NOOFSLOTS_VALUE = new Integer(0);
    public static final Integer NUMBER_OF_ASSOCIATIONS_VALUE = new Integer(1);
    /**
     * The two values above are Integers while PORT_NO_TWO is a plain int, so only PORT_NO_TWO is a
     * compile-time constant that can serve as a case label.
     */
    public static final int PORT_NO_TWO = 2;

    /**
     * The repertoires that an extension DU's SwAllocation is given.
     */
    public static final String[] REPERTOIRE_EXTENDSION_DU_LDN = {
        "ManagedElement=1,SwManagement=1,Repertoire=LTE_RBS_DU"
    };

    /**
     * Product numbers of the LTE load modules on the main processor whose programs get the
     * restart counter limit. None is known on this node.
     */
    public static final String[] LTE_MP_LOADMODULE_PRODUCT_NUMBERS = {};

    /**
     * Names of the info values of an upgrade package action result, indexed by value.
     */
    public static final String[] INFORMATION_VALUES = {
        "INFO", "WARNING", "ERROR", "EXECUTION_FAILED", "NOT_EXECUTED"
    };

    // Disks and files of the initial software installation
    public static final String HARD_DISK_C = "/c";
    /**
     * The paths are full literals rather than being built from the disk constants, so changing
     * HARD_DISK_C or HARD_DISK_D does not move the paths beneath them.
     */
    public static final String HARD_DISK_C2 = "/c2";
    public static final String HARD_DISK_D = "/d";
    public static final String ISI_BACKUP_C = "/c/backup_isi";
    public static final String ISI_ROLL_BACK_FILE = "/c/backup_isi/isi_rollback.txt";
    /**
     * ISI_TEMP_PATH lies on disk D; the backup, rollback and configuration paths lie on disk C.
     */
    public static final String ISI_TEMP_PATH = "/d/isi_temp";
    public static final String CV_POINTER = "/c/configuration/cv_pointer";
    public static final String CV_ROLLBACK_LIST = "/c/configuration/cv_rollback_list";

    /**
     * Stores each name with an Integer holding its index, so the array order fixes the values; a
     * name given twice would keep its last index, because put replaces the earlier entry.
     */
    private static void putAll(final Map map, final String[] names) {
        for (int i = 0; i < names.length; i++) {
            // Creates a new Integer for each entry, so map values are distinct objects from the
            // constants above even where the numbers match.
            map.put(names[i], new Integer(i));
        }
    }
}

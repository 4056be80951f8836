/*
 * Holds the string constants for an antenna-system configuration: managed-object class names,
 * attribute names, type names, and prebuilt LDN strings. An LDN here is a comma-separated path of
 * Type=id pairs, so several constants are concatenations of EQUIPMENT_LDN or OPTIONAL_FEATURES_LDN
 * with SEPARATOR, a type name and EQ_SIGN or EQ_1_SIGN. The class holds no state and has no
 * methods.
 */
package se.elnolia.crbs.cat.mao.antennasystemconfiguration;

public class Definitions {

  /**
   * Class names as they appear inside an LDN. MULTICAST_ANTENNA_BRANCH and TMF_CONFIGURATION have
   * the same values as MULTICAST_ANTENNA_BRANCH_TYPE and TMF_CONFIGURATION_TYPE below.
   */
  public static final String COMMON_ANTENNA_SYSTEM = "CommonAntennaSystem";
  public static final String ANTENNA_UNIT_GROUP = "AntennaUnitGroup";
  public static final String ANTENNA_UNIT = "AntennaUnit";
  public static final String RF_BRANCH = "RfBranch";
  public static final String ANTENNA_NEAR_UNIT = "AntennaNearUnit";
  public static final String EXTERNAL_TMA = "ExternalTMA";
  public static final String ANTENNA_SUB_UNIT = "AntennaSubUnit";
  public static final String AU_PORT = "AuPort";
  /**
   * Capitalised, unlike AU_PORT_REF_ATTR ("auPortRef"); string comparison is case-sensitive, so
   * the two are not interchangeable.
   */
  public static final String AU_PORT_REF = "AuPortRef";
  public static final String TMA_SUB_UNIT = "TmaSubUnit" ;
  public static final String RET_SUB_UNIT = "RetSubUnit" ;
  public static final String EXT_TMA_CONNECTOR = "ExtTmaConnector" ;
  public static final String MULTICAST_ANTENNA_BRANCH = "MulticastAntennaBranch";
  public static final String TMF_CONFIGURATION = "TmfConfiguration";
  

  // Attribute list
  public static final String ANTENNA_UNIT_GROUP_ID           = "antennaUnitGroupId";
  /**
   * Attribute names, all in lower camel case except TRANSCEIVER_REF. Each *_ID entry pairs with a
   * class name above, for example antennaUnitId with AntennaUnit.
   */
  public static final String ANTENNA_NEAR_UNIT_ID            = "antennaNearUnitId";
  public static final String ANTENNA_UNIT_ID                 = "antennaUnitId";
  public static final String MECHANICAL_ANTENNA_TILT         = "mechanicalAntennaTilt";
  public static final String ANTENNA_SUB_UNIT_ID             = "antennaSubUnitId";
  public static final String MIN_TOTAL_TILT                  = "minTotalTilt";
  public static final String MAX_TOTAL_TILT                  = "maxTotalTilt";
  public static final String AU_PORT_ID                      = "auPortId";
  public static final String RF_BRANCH_ID                    = "rfBranchId";
  public static final String RF_BRANCH_REF                   = "rfBranchRef";
  public static final String RF_PORT_REF                     = "rfPortRef";
  public static final String DL_ATTENUATION                  = "dlAttenuation";
  public static final String UL_ATTENUATION                  = "ulAttenuation";
  /**
   * DL_TRAFFIC_DELAY and TRAFFIC_DL_DELAY are distinct strings, as are the UL pair below, so each
   * matches only attributes spelled exactly that way.
   */
  public static final String DL_TRAFFIC_DELAY                = "dlTrafficDelay";
  public static final String TRAFFIC_DL_DELAY                = "trafficDlDelay";
  public static final String UL_TRAFFIC_DELAY                = "ulTrafficDelay";
  public static final String TRAFFIC_UL_DELAY                = "trafficUlDelay";
  public static final String VSWR_SUPERVISION_ACTIVE         = "vswrSupervisionActive";
  public static final String VSWR_SUPERVISION_SENSITIVITY    = "vswrSupervisionSensitivity";
  public static final String ANU_TYPE                        = "anuType";
  public static final String IUANT_DEVICE_TYPE               = "iuantDeviceType";
  public static final String UNIQUE_ID                       = "uniqueId";
  public static final String TMA_SUB_UNIT_ID                 = "tmaSubUnitId";
  public static final String RET_SUB_UNIT_ID                 = "retSubUnitId";
  public static final String ANTENNA_SUB_UNIT_REF            = "antennaSubUnitRef";
  public static final String ELECTRICAL_ANTENNA_TILT         = "electricalAntennaTilt";
  public static final String ANTENN_CONFIGURATION_FILE       = "antennaConfigurationFile";
  public static final String EXTERNAL_TMA_ID                 = "externalTmaId";
  public static final String INTERNAL_POWER                  = "internalPower";
  public static final String TMA_DEGRADED_SUPPORTED          = "tmaDegradedSupported";
  public static final String POWER_SUPERVISION_SUPPORTED     = "powerSupervisionSupported";
  public static final String EXT_TMA_CONNECTOR_ID            = "extTmaConnectorId";
  public static final String UL_GAIN                         = "ulGain";
  public static final String TMA_TYPE                        = "tmaType";
  public static final String MULTICAST_ANTENNA_BRANCH_ID     = "multicastAntennaBranchId";
  /**
   * Starts with a capital, unlike TRANSCEIVER_REF_ATTR ("transceiverRef") further down.
   */
  public static final String TRANSCEIVER_REF                 = "TransceiverRef";
  public static final String TRANSCEIVER_ID                  = "transceiverId";
  public static final String TMF_CONFIGURATION_ID            = "tmfConfigurationId";
  public static final String OPERATING_BAND                  = "operatingBand";
  public static final String OPERATING_MODE                  = "operatingMode";
  public static final String CHANNEL_NUMBER_1                = "channelNumber1";
  public static final String CHANNEL_NUMBER_2                = "channelNumber2";
  public static final String FREQUENCY_DISTANCE              = "frequencyDistance";
  public static final String ANTB_TO_RBS_B                   = "antBtoRbsB";
  public static final String DC_MONITORING_RBS_A             = "dcMonitoringRbsA";
  public static final String DC_TO_RET_BLOCKED               = "dcToRetBlocked";
  public static final String DC_MONITORING_ANT_A             = "dcMonitoringAntA";
  public static final String DC_MONITORING_ANT_B             = "dcMonitoringAntB";
 

  // Type List
  public static final String EQUIPMENT_TYPE = "Equipment";
  /**
   * "AntennaSubunit" has a lower-case 'u' and so differs from ANTENNA_SUB_UNIT ("AntennaSubUnit");
   * an equals check between them is false.
   */
  public static final String ANTENNA_SUB_UNIT_TYPE = "AntennaSubunit";
  public static final String DEVICEGROUP_TYPE = "DeviceGroup";
  public static final String RBSSUBRACK_TYPE = "RbsSubrack";
  public static final String RBSSLOT_TYPE = "RbsSlot";
  public static final String AUXPLUGINUNIT_TYPE = "AuxPlugInUnit";
  public static final String RF_PORT_TYPE = "RfPort";
  public static final String RET_SUPPORT_TYPE = "RetSupport";
  public static final String TMA_SUPPORT_TYPE = "TmaSupport";
  public static final String RET_CASCADING_TYPE = "RetCascading";
  public static final String RET_CONFIGURATION_MGT_TYPE = "RetConfigurationMgt";
  public static final String VSWR_SUPERVISION_TYPE = "VswrSupervision";
  public static final String MULTICAST_ANTENNA_BRANCH_TYPE = "MulticastAntennaBranch";
  public static final String TRANSCEIVER_TYPE = "Transceiver";
  public static final String TMF_CONFIGURATION_TYPE = "TmfConfiguration";


  /**
   * Building blocks for LDNs: SEPARATOR joins the pairs, EQ_SIGN leaves the id to be appended, and
   * EQ_1_SIGN fixes the id to 1.
   */
  public static final String SEPARATOR = ",";
  public static final String EQ_SIGN = "=";
  public static final String EQ_1_SIGN = "=1";

  /**
   * "RU" is a substring of both "RRU" and "IRU", so a contains("RU") test matches all three
   * values, while equals tells them apart.
   */
  public static final String RRU = "RRU";
  public static final String Radio = "Radio";
  public static final String IRU = "IRU";
  public static final String RU = "RU";
  
  public static final String EQUIPMENT_LDN = "ManagedElement=1,Equipment=1";
  /**
   * Ends with "=" and needs only an id, e.g. appending "2" gives
   * "ManagedElement=1,Equipment=1,RbsSubrack=2".
   */
  public static final String RBSSUBRACK_LDN_BASE = EQUIPMENT_LDN + Definitions.SEPARATOR+ Definitions.RBSSUBRACK_TYPE + Definitions.EQ_SIGN;
  /**
   * Both AuxPlugInUnit bases evaluate to the same string,
   * "ManagedElement=1,Equipment=1,AuxPlugInUnit=".
   */
  public static final String AUXPLUGINUNIT_XRU_BASE = EQUIPMENT_LDN + Definitions.SEPARATOR+ Definitions.AUXPLUGINUNIT_TYPE + Definitions.EQ_SIGN;
  public static final String AUXPLUGINUNIT_RD_BASE = EQUIPMENT_LDN + Definitions.SEPARATOR+ Definitions.AUXPLUGINUNIT_TYPE + Definitions.EQ_SIGN;
  /**
   * Has no leading comma, so a SEPARATOR must go between it and the unit id: AUXPLUGINUNIT_RD_BASE
   * + "3" + SEPARATOR + this gives
   * "ManagedElement=1,Equipment=1,AuxPlugInUnit=3,DeviceGroup=rd,Transceiver=1".
   */
  public static final String AUXPLUGINUNIT_RD_TRANSCEIVER_LDN_SUFFIX = "DeviceGroup=rd,Transceiver=1";
  public static final String OPTIONAL_FEATURES_LDN = "ManagedElement=1,SystemFunctions=1,Licensing=1,OptionalFeatures=1";
  /**
   * Each feature LDN is complete, with id 1; RET_SUPPORT_LDN, for example, is
   * "ManagedElement=1,SystemFunctions=1,Licensing=1,OptionalFeatures=1,RetSupport=1".
   */
  public static final String RET_SUPPORT_LDN = OPTIONAL_FEATURES_LDN + SEPARATOR + RET_SUPPORT_TYPE + EQ_1_SIGN;
  public static final String TMA_SUPPORT_LDN = OPTIONAL_FEATURES_LDN + SEPARATOR + TMA_SUPPORT_TYPE + EQ_1_SIGN;
  public static final String RET_CASCADING_LDN = OPTIONAL_FEATURES_LDN + SEPARATOR + RET_CASCADING_TYPE + EQ_1_SIGN;
  public static final String RET_CONFIGURATION_MGT_LDN = OPTIONAL_FEATURES_LDN + SEPARATOR + RET_CONFIGURATION_MGT_TYPE + EQ_1_SIGN;
  public static final String VSWR_SUPERVISION_LDN = OPTIONAL_FEATURES_LDN + SEPARATOR + VSWR_SUPERVISION_TYPE + EQ_1_SIGN;
    
  /**
   * Reference attribute names; RF_PORT_REF_ATTR holds the same value as RF_PORT_REF above.
   */
  public static final String AU_PORT_REF_ATTR = "auPortRef";
  public static final String RF_PORT_REF_ATTR = "rfPortRef";
  public static final String TMA_REF_ATTR = "tmaRef";
  public static final String RET_SUBUNIT_REF_ATTR = "retSubunitRef";
  
  /**
   * One feature-state attribute name for each feature LDN above, in the same order; each is
   * "featureState" followed by the feature type name.
   */
  public static final String RET_SUPPORT_FEATURE_STATE = "featureStateRetSupport";
  public static final String TMA_SUPPORT_FEATURE_STATE = "featureStateTmaSupport";
  public static final String RET_CASCADING_FEATURE_STATE = "featureStateRetCascading";
  public static final String RET_CONFIGURATION_MGT_FEATURE_STATE = "featureStateRetConfigurationMgt";
  public static final String VSWR_SUPERVISION_FEATURE_STATE = "featureStateVswrSupervision";
  
  public static final String TRANSCEIVER_REF_ATTR = "transceiverRef";
  /**
   * Built with new Integer, so this is a distinct object: comparing it to another Integer holding
   * 1 with == is false, while equals is true.
   */
  public static final Integer ACTIVATED_VALUE = new Integer(1);
  /**
   * Text form of the activated state, kept beside ACTIVATED_VALUE so a value can be matched in
   * either string or numeric form.
   */
  public static final String ACTIVATED_STRING = "ACTIVATED";
  
  
}

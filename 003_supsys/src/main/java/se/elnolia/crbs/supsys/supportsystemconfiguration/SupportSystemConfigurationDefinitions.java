/*
 * Holds the string constants shared by the support system configuration code: MO type names,
 * attribute names, PIU type values, RDN pieces and the LDNs of fixed MOs. Each LDN is built by
 * joining Type=value RDNs with SEPARATOR, and most of them extend MANAGED_ELEMENT_LDN or
 * EQUIPMENT_LDN, so editing a shorter LDN changes every LDN built from it. Constants named _BASE
 * or WITHOUT_RDN stop right after the equals sign, and the caller must append the instance id. The
 * String fields are compile-time constants, so Java copies their values into the classes that use
 * them, and those classes must be recompiled after a change.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration;

/**
 *
 * Manager definitions, structures, kind of MOs and separators
 * 
 */
public class SupportSystemConfigurationDefinitions {

	// Separators for handling attribute strings
	public static final String SEPARATOR = ",";
	/**
	 * SEPARATOR joins RDNs into an LDN, and EQ_SIGN joins a type name to its value inside one RDN,
	 * as in "Equipment=1".
	 */
	public static final String EQ_SIGN = "=";

	//Referred MO attributes names
	public static final String ATTR_POSITION_REF_HW_UNIT = "positionRef";
	/**
	 * This holds the same text as ATTR_POSITION_REF_HW_UNIT, so the two names are interchangeable
	 * in attribute lookups.
	 */
	public static final String ATTR_POSITION_REF_PLUG_IN_UNIT = "positionRef";
	
	/**
	 * PowerSupplyMaoImpl uses this same attribute name and accepts at most one reference, which
	 * must be to a Cabinet MO that no other PowerSupply already reserves.
	 */
	public static final String ATTR_CONTROL_DOMAIN_REF_POWER_SUPPLY = "controlDomainRef";
	/**
	 * The four controlDomainRef constants hold one value, so any of them matches the attribute on
	 * any of these MO types.
	 */
	public static final String ATTR_CONTROL_DOMAIN_REF_BATTERY_BACKUP = "controlDomainRef";
	public static final String ATTR_CONTROL_DOMAIN_REF_POWER_DISTRIBUTION = "controlDomainRef";
	public static final String ATTR_CONTROL_DOMAIN_REF_CLIMATE = "controlDomainRef";
	/**
	 * This is an attribute name, and it differs from ECBUSREF_ATTR, which is the attribute name
	 * used on EcPort.
	 */
	public static final String ATTR_CONNECTOR_REF_EC_BUS = "ecBusConnectorRef";
	
	// MO attribute names
	public static final String ATTR_CONNECTION_TYPE = "connectionType";
	public static final String ATTR_SMOKE_DETECTOR = "smokeDetector";
	public static final String ATTR_CLIMATE_SYTEM = "climateSystem";
	public static final String ATTR_CLIMATE_REGULATION_SYTEM = "climateRegulationSystem";
	public static final String ATTR_USER_LABEL = "userLabel";
	public static final String ATTR_SHARED_CABINET_IDENTIFIER = "sharedCabinetIdentifier";
	public static final String ATTR_CLIMATE_CONTROL_MODE = "climateControlMode";
	/**
	 * The values this attribute can take are listed below, from PSU to EMU.
	 */
	public static final String ATTR_PIUTYPE = "piuType";

	// PIU type attribute values
	public static final String PSU = "PSU";
	public static final String PDU = "PDU";
	public static final String BFU = "BFU";
	public static final String EXT = "EXT";
	public static final String DU = "DU";
	public static final String XMU = "XMU";
	public static final String IRU = "IRU";
	/**
	 * Despite its place among the PIU values, this is an RDN suffix that includes the equals sign,
	 * so it is appended straight after a type name, as in "Cabinet" + "=1".
	 */
	public static final String RDN_EQ_1 = "=1";
	public static final String SCU = "SCU";
	public static final String SAU = "SAU";
	public static final String SUP = "SUP";
	public static final String EMU = "EMU";

	// EC port attribute names and value
	public static final String HUBPOSITION_ATTR = "hubPosition";
	/**
	 * These are attribute names on EcPort MOs, whose type name is ECPORT_TYPE.
	 */
	public static final String CASCADINGORDER_ATTR = "cascadingOrder";
	public static final String ECBUSREF_ATTR = "ecBusRef";

	// Object names
	public static final String SUPPORTSYSTEMCONFIGURATION_TYPE = "SupportSystemConfiguration";
	public static final String ECPORT_TYPE = "EcPort";
	public static final String HWUNIT_TYPE = "HwUnit";
	public static final String EQUIPMENT_TYPE = "Equipment";
	public static final String EQUIPMENT_SUPPORT_FUNCTION_TYPE = "EquipmentSupportFunction";
	public static final String POWERSUPPLY_TYPE = "PowerSupply";
	public static final String ENERGYMETER_TYPE = "EnergyMeter";
	public static final String BATTERYBACKUP_TYPE = "BatteryBackup";
	public static final String POWERDISTRIBUTION_TYPE = "PowerDistribution";
	public static final String EXTERNALNODE_TYPE = "ExternalNode";
	public static final String PLUGINUNIT_TYPE = "PlugInUnit";
	public static final String PLUGINMODULE_TYPE = "PlugInModule";
	public static final String AUXPLUGINUNIT_TYPE = "AuxPlugInUnit";
	public static final String DEVICEGROUP_TYPE = "DeviceGroup";
	public static final String MANAGED_ELEMENT_TYPE = "ManagedElement";
	public static final String SW_MANAGEMENT_TYPE = "SwManagement";
	public static final String CABINET_TYPE = "Cabinet";
	public static final String CLIMATE_TYPE = "Climate";
	public static final String RIPORT_TYPE = "RiPort";
	public static final String ECBUS_TYPE = "EcBus";
	/**
	 * This is lower case and has no _TYPE suffix, unlike the MO type names around it.
	 */
	public static final String CONNECTOR = "connector";
	public static final String REPERTOIRE_TYPE = "Repertoire";
	public static final String ENODEBFUNCTION_TYPE = "ENodeBFunction";
	public static final String RU = "RU";
	public static final String RRU = "RRU";
	/**
	 * These already include the equals sign, so REPERTOIRE_RU_LDN appends "Repertoire" and this
	 * suffix without using EQ_SIGN.
	 */
	public static final String RDN_EQ_RBS_RRU = "=RBS_RRU";
	public static final String RDN_EQ_RBS_RU = "=RBS_RU";
	/**
	 * Appending this to CABINET_LDN_WITHOUT_RDN gives the same text as CABINET_LDN.
	 */
	public static final String CABINET_RDN = "1";
	public static final String RIPORT_PRIMARY = "DATA_1";
	public static final String RIPORT_SECONDARY = "DATA_2";
	

	// MO LDNs
	public static final String MANAGED_ELEMENT_LDN = MANAGED_ELEMENT_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN + "1";
	/**
	 * Evaluates to "ManagedElement=1,Equipment=1". Cabinet, HwUnit, ExternalNode, PlugInUnit and
	 * Subrack LDNs are built on it.
	 */
	public static final String EQUIPMENT_LDN = MANAGED_ELEMENT_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + SupportSystemConfigurationDefinitions.EQUIPMENT_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN + "1";
	public static final String EQUIPMENT_SUPPORT_FUNCTION_LDN = MANAGED_ELEMENT_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + EQUIPMENT_SUPPORT_FUNCTION_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN + "1";
	/**
	 * Evaluates to "ManagedElement=1,EquipmentSupportFunction=1,BatteryBackup=1". This is a
	 * sibling branch of Equipment, not a child of it.
	 */
	public static final String BATTERYBACKUP_LDN = EQUIPMENT_SUPPORT_FUNCTION_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + BATTERYBACKUP_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN + "1";
	/**
	 * Ends with "ExternalNode=". The caller appends an id, so "5" gives
	 * "ManagedElement=1,Equipment=1,ExternalNode=5".
	 */
	public static final String EXTERNALNODE_LDN_BASE = EQUIPMENT_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + EXTERNALNODE_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN;
	public static final String PLUG_IN_UNIT_LDN_BASE = EQUIPMENT_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + PLUGINUNIT_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN;
	public static final String SW_MANAGEMENT_MO_LDN = SupportSystemConfigurationDefinitions.MANAGED_ELEMENT_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + SW_MANAGEMENT_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN + "1";
	public static final String HWUNIT_LDN_BASE = EQUIPMENT_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + HWUNIT_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN;
	/**
	 * Evaluates to "ManagedElement=1,Equipment=1,HwUnit=PSU", because the PIU type value doubles
	 * as the HwUnit RDN value.
	 */
	public static final String HWUNIT_PSU_LDN = HWUNIT_LDN_BASE + PSU;
	public static final String HWUNIT_PDU_LDN = HWUNIT_LDN_BASE + PDU;
	public static final String HWUNIT_BFU_LDN = HWUNIT_LDN_BASE + BFU;
	
	/**
	 * This has the same value as AUX_PLUG_IN_UNIT_LDN_BASE further down.
	 */
	public static final String AUXPLUGINUNIT_RRU_BASE = EQUIPMENT_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + AUXPLUGINUNIT_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN;
	public static final String ALARM_PORT = "AlarmPort";

	// Alarm port type and attribute names
	public static final String ALARM_PORT_TYPE = "AlarmPort";
	public static final String ALARM_SLOGAN_ATTR = "alarmSlogan";
	public static final String NORMALLY_OPEN_ATTR = "normallyOpen";
	public static final String PERCEIVED_SEVERITY_ATTR = "perceivedSeverity";
	public static final String PROBABLE_CAUSE_ATTR = "probableCause";
	// for cabinet
	public static final String ADMINISTRATIVE_STATE = "administrativeState";
	/**
	 * This is a boxed Integer rather than a String, and it holds the value 1 that stands for an
	 * unlocked administrativeState.
	 */
	public static final Integer ADMINISTRATIVE_STATE_UNLOCKED = new Integer(1);
	// Id attribute names
	public static final String UNIT_ID = "unitId";
	public static final String EXTERNAL_NODE_ID = "externalNodeId";
	public static final String ECBUS_ID = "ecBusId";
	public static final String CABINET_ID = "cabinetId";
	public static final String CLIMATE_SYSTEM_ID = "climateSystemId";
	public static final String EC_PORT_ID = "ecPortId";

	// defined LDNs
	public static final String CABINET_LDN = MANAGED_ELEMENT_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + EQUIPMENT_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN + "1" + SupportSystemConfigurationDefinitions.SEPARATOR + CABINET_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN + "1";
	public static final String CABINET_LDN_WITHOUT_RDN = MANAGED_ELEMENT_LDN + SEPARATOR + EQUIPMENT_TYPE + EQ_SIGN + "1" + SEPARATOR + CABINET_TYPE + EQ_SIGN; 
	/**
	 * Ends with "EcBus=". The caller appends the EcBus id.
	 */
	public static final String ECBUS_LDN_WITHOUT_RDN = MANAGED_ELEMENT_LDN + SEPARATOR + EQUIPMENT_TYPE + EQ_SIGN + "1" + SEPARATOR + ECBUS_TYPE + EQ_SIGN;
	// PlugInUnit & PiuType attribute that indicates HW Unit type
	public static final String PIUTYPE_TYPE = "PiuType";
	public static final String UNIT_TYPE = "unitType";

	// DUL units
	public static final String PLUGINUNIT_DUL1_RDN = "1";
	public static final String PLUGINUNIT_DUL2_RDN = "2";
	/**
	 * Evaluates to "ManagedElement=1,EquipmentSupportFunction=1,PowerSupply=1". It spells out the
	 * EquipmentSupportFunction part rather than reusing EQUIPMENT_SUPPORT_FUNCTION_LDN.
	 */
	public static final String POWERSUPPLY_LDN = MANAGED_ELEMENT_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + EQUIPMENT_SUPPORT_FUNCTION_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN + "1" + SupportSystemConfigurationDefinitions.SEPARATOR + POWERSUPPLY_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN + "1";
	public static final String POWERDISTRIBUTION_LDN = MANAGED_ELEMENT_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + EQUIPMENT_SUPPORT_FUNCTION_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN + "1" + SupportSystemConfigurationDefinitions.SEPARATOR + POWERDISTRIBUTION_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN + "1";

	// SLOT
	public static final String SLOT_TYPE = "Slot";
	/**
	 * Both DUL slots use RDN "1". The two DUL units differ only by subrack, 1 or 2, and by plug-in
	 * unit id.
	 */
	public static final String SLOT_RDN_DUL1 = "1";
	public static final String SLOT_RDN_DUL2 = "1";
	// SUBRACK
	public static final String SUBRACK_TYPE = "Subrack";
	public static final String RBS_CONFIGURATION_TYPE = "RbsConfiguration";
	public static final String SUBRACK_RDN_DUL1 = "1";
	public static final String SUBRACK_RDN_DUL2 = "2";
	/**
	 * Evaluates to "ManagedElement=1,Equipment=1,Subrack=1". SLOT_DUL1_LDN then adds ",Slot=1",
	 * and DUL1_LDN adds ",PlugInUnit=1" after that.
	 */
	public static final String SUBRACK_DUL1_LDN = EQUIPMENT_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + SUBRACK_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN + "1";
	public static final String SLOT_DUL1_LDN = SUBRACK_DUL1_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + SLOT_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN + "1";
	public static final String DUL1_LDN = SLOT_DUL1_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + PLUGINUNIT_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN + "1";
	public static final String SUBRACK_DUL2_LDN = EQUIPMENT_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + SUBRACK_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN + "2";
	public static final String SUPPORTSYSTEMCONFIGURATION_LDN = MANAGED_ELEMENT_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + SUPPORTSYSTEMCONFIGURATION_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN + "1";
	
	public static final String SLOT_DUL2_LDN = SUBRACK_DUL2_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + SLOT_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN + "1";
	/**
	 * Evaluates to "ManagedElement=1,Equipment=1,Subrack=2,Slot=1,PlugInUnit=2". This is defined
	 * after SLOT_DUL2_LDN, which it builds on.
	 */
	public static final String DUL2_LDN = SLOT_DUL2_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + PLUGINUNIT_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN + "2";
	/**
	 * Evaluates to "ManagedElement=1,SwManagement=1,Repertoire=RBS_RU".
	 */
	public static final String REPERTOIRE_RU_LDN = SW_MANAGEMENT_MO_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + REPERTOIRE_TYPE + RDN_EQ_RBS_RU;
	public static final String REPERTOIRE_RRU_LDN = SW_MANAGEMENT_MO_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + REPERTOIRE_TYPE + RDN_EQ_RBS_RRU;
	public static final String ENODEB_FUNCTION_LDN = MANAGED_ELEMENT_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + ENODEBFUNCTION_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN + "1";
	/**
	 * Evaluates to "ManagedElement=1,ENodeBFunction=1,RbsConfiguration=1".
	 */
	public static final String RBS_CONFIGURATION_LDN = ENODEB_FUNCTION_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + RBS_CONFIGURATION_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN + "1";


	// Radio equipment
	public static final String RADIO_EQUIPMENT = "RadioEquipment";
	public static final String RADIO_UNIT = "RadioUnit";
	public static final String AUX_PLUG_IN_UNIT_LDN_BASE = EQUIPMENT_LDN + SupportSystemConfigurationDefinitions.SEPARATOR + AUXPLUGINUNIT_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN;
	/**
	 * Starts with the separator and has no parent, so it is appended to a parent LDN and then
	 * followed by an id, as in parent + ",DeviceGroup=" + id.
	 */
	public static final String DEVICE_GROUP_BASE = SupportSystemConfigurationDefinitions.SEPARATOR + DEVICEGROUP_TYPE + SupportSystemConfigurationDefinitions.EQ_SIGN;
	public static final String TEST_START_MONTHS = "TestStartMonths";
	public static final String MONTH = "Month";

}

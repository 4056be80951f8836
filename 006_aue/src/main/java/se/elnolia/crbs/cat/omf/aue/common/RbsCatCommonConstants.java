package se.elnolia.crbs.cat.omf.aue.common;

/**
 * Holder of all common constants needed by Rbs Cat Aue.
 */

public class RbsCatCommonConstants {

    //Ran fro Classlib names.
    public static final String CLIB_FRO_ANTENNANEARUNIT_NAME = "AntennaNearUnit";
    /**
     * Each name must match the classlib class name exactly, since lookups compare these strings as
     * given.
     */
    public static final String CLIB_FRO_ANTENNASUBUNIT_NAME = "AntennaSubunit";
    public static final String CLIB_FRO_ANTENNAUNIT_NAME = "AntennaUnit";
    public static final String CLIB_FRO_ANTENNAUNITGROUP_NAME = "AntennaUnitGroup";
    public static final String CLIB_FRO_ANTENNACTRLDEVICE_NAME = "AntennaCtrlDevice";
    public static final String CLIB_FRO_ANTENNAPATH_NAME = "AntennaPath";
    public static final String CLIB_FRO_AUPORT_NAME = "AuPort";
    public static final String CLIB_FRO_EXTERNALTMA_NAME = "ExternalTMA";
    public static final String CLIB_FRO_EXTMACONNECTOR_NAME = "ExtMaConnector";
    public static final String CLIB_FRO_RETSUBUNIT_NAME = "RetSubUnit";
    public static final String CLIB_FRO_RFBRANCH_NAME = "RfBranch";
    public static final String CLIB_FRO_RFPORT_NAME = "RfPort";
    public static final String CLIB_FRO_TMASUBUNIT_NAME = "TmaSubUnit";
    public static final String CLIB_FRO_EQUIPMENTDISCOVERY_NAME = "EquipmentDiscovery";
    public static final String CLIB_FRO_AUXPLUGINUNIT_NAME = "AuxPlugInUnit";
    public static final String CLIB_FRO_DEVICEGROUP_NAME = "DeviceGroup";
    public static final String CLIB_FRO_TRDEVICESET_NAME = "TrDeviceSet";
    public static final String CLIB_FRO_RI_PORT_NAME = "RiPort";
    public static final String CLIB_FRO_RICMDEVICESET_NAME = "RicmDeviceSet";
    public static final String CLIB_FRO_XPPROGRAM_NAME = "XpProgram";
    public static final String CLIB_FRO_RBSSUBRACK_NAME = "RbsSubrack";
    public static final String CLIB_FRO_RBSSLOT_NAME = "RbsSlot";
    public static final String CLIB_FRO_SYSTEMCONSTANTS_NAME = "SystemConstants";
    public static final String CLIB_FRO_SECEQFUNCTION_NAME = "SectorEquipmentFunction";
    public static final String CLIB_FRO_SUBDEVICEGROUP_NAME = "SubDeviceGroup";
    public static final String CLIB_FRO_CELLDEVICESET_NAME = "CellDeviceSet";
    public static final String CLIB_FRO_SRIOTESTPORT_NAME = "SrioTestPort";
    public static final String CLIB_FRO_UCTOOLFUNCTION_NAME = "UcToolFunction";
    public static final String CLIB_FRO_RESALLOCFUNCTION_NAME = "ResourceAllocationFunction";
    public static final String CLIB_FRO_XMUDEVICESET_NAME = "XmuDeviceSet";
    public static final String CLIB_FRO_NODEMGMTFUNCTION_NAME = "NodeManagementFunction";
    public static final String CLIB_FRO_RI_LINK_NAME = "RiLink";
    public static final String CLIB_FRO_PIUTYPE_NAME = "PiuType";
    public static final String CLIB_FRO_PLUGINUNIT_NAME = "PlugInUnit";
    public static final String CLIB_FRO_RDI_PORT_NAME = "RdiPort";
    public static final String CLIB_FRO_RDICDEVICESET_NAME = "RdicDeviceSet";
    public static final String CLIB_FRO_DI_PORT_FRO_NAME = "DiPort";
    public static final String CLIB_FRO_DI_LINK_NAME = "DiLink";
    public static final String CLIB_FRO_OPTFEATLICENSE_NAME = "OptionalFeatureLicense";
    public static final String CLIB_FRO_CAPFEATLICENSE_NAME = "CapacityFeatureLicense";
    public static final String CLIB_FRO_TRANSCEIVER_NAME = "Transceiver";
    public static final String CLIB_FRO_MULTICAST_ANT_BR_NAME = "MulticastAntennaBranch";
    public static final String CLIB_FRO_TMFCONFIGURATION_NAME = "TmfConfiguration";

    //Ran fro Classlib FroTypes values.
    public static final int CLIB_FRO_AUXPLUGINUNIT_FRO_TYPE = 16777216;
    public static final int CLIB_FRO_DEVICEGROUP_FRO_TYPE = 16777217;
    public static final int CLIB_FRO_TRDEVICESET_FRO_TYPE = 16777218;
    public static final int CLIB_FRO_RI_PORT_FRO_TYPE = 16777219;
    public static final int CLIB_FRO_XPPROGRAM_FRO_TYPE = 16777221;
    public static final int CLIB_FRO_RBSSUBRACK_FRO_TYPE = 16777222;
    public static final int CLIB_FRO_RBSSLOT_FRO_TYPE = 16777223;
    public static final int CLIB_FRO_SECTOREQFUNCTION_FRO_TYPE = 16777225;
    public static final int CLIB_FRO_SUBDEVICEGROUP_FRO_TYPE = 16777226;
    public static final int CLIB_FRO_CELLDEVICESET_FRO_TYPE = 16777227;
    public static final int CLIB_FRO_RESALLOCFUNCTION_FRO_TYPE = 16777231;
    public static final int CLIB_FRO_XMUDEVICESET_FRO_TYPE = 16777232;
    public static final int CLIB_FRO_ANTENNACTRLDEVICE_FRO_TYPE = 16777233;
    public static final int CLIB_FRO_ANTENNAPATH_FRO_TYPE = 16777234;
    public static final int CLIB_FRO_NODEMGMTFUNC_FRO_TYPE = 16777235;
    public static final int CLIB_FRO_RI_LINK_FRO_TYPE = 16777236;
    public static final int CLIB_FRO_RDI_PORT_FRO_TYPE = 16777238;
    public static final int CLIB_FRO_RDICDEVICESET_FRO_TYPE = 16777239;
    public static final int CLIB_FRO_DI_PORT_FRO_TYPE = 16777241;
    public static final int CLIB_FRO_DI_LINK_FRO_TYPE = 16777242;

    /**
     * The second run goes from 16842752 to 16842766 with no gaps. The next free value after
     * TmfConfiguration is 16842767.
     */
    public static final int CLIB_FRO_ANTENNANEARUNIT_FRO_TYPE = 16842752;
    public static final int CLIB_FRO_ANTENNASUBUNIT_FRO_TYPE = 16842753;
    public static final int CLIB_FRO_ANTENNAUNIT_FRO_TYPE = 16842754;
    public static final int CLIB_FRO_ANTENNAUNITGROUP_FRO_TYPE = 16842755;
    public static final int CLIB_FRO_AUPORT_FRO_TYPE = 16842756;
    public static final int CLIB_FRO_EXTERNALTMA_FRO_TYPE = 16842757;
    public static final int CLIB_FRO_EXTMACONNECTOR_FRO_TYPE = 16842758;
    public static final int CLIB_FRO_RETSUBUNIT_FRO_TYPE = 16842759;
    public static final int CLIB_FRO_RFBRANCH_FRO_TYPE = 16842760;
    public static final int CLIB_FRO_RFPORT_FRO_TYPE = 16842761;
    public static final int CLIB_FRO_TMASUBUNIT_FRO_TYPE = 16842762;
    public static final int CLIB_FRO_EQDISCOVERY_FRO_TYPE = 16842763;
    public static final int CLIB_FRO_TRANSCEIVER_FRO_TYPE = 16842764;
    public static final int CLIB_FRO_MULTICAST_ANT_BR_FRO_TYPE = 16842765;
    public static final int CLIB_FRO_TMFCONFIGURATION_FRO_TYPE = 16842766;

    /**
     * Used as a per-IRU count of RD units; changing it changes how many RD entries are expected
     * for each IRU.
     */
    public static final int NB_OF_RD_PER_IRU = 8;
    /**
     * Attribute names are matched against model attribute names exactly, including case.
     */
    public static final String FRO_ID_ATTR_NAME = "froId";
    public static final String RESERVED_BY_ATTR_NAME = "reservedBy";
    /**
     * This is a key or marker name, not a classlib attribute; its value must stay the same
     * wherever it is read.
     */
    public static final String IRU_CONF_TO_BE_COMPLETED = "irusMoToBeCompleted";

    // Ran fro AuxPlugInUnit attirbute names
    public static final String PIU_TYPE_IDENTITY_ATTR_NAME = "piuTypeId";
    public static final String AUX_PIU_IDENTITY_ATTR_NAME = "auxPlugInUnitId";
    public static final String AUX_PIU_TYPE_ATTR_NAME = "piuType";
    public static final String REMOTE_RDI_PORT_REF_ATTR_NAME = "remoteRdiPortRef";
    public static final String AUX_PIU_ADM_STATE_ATTR_NAME = "administrativeState";
    public static final String AUX_PIU_POS_REF_ATTR_NAME = "positionRef";
    public static final String AUX_PIU_PRO_DATA_ATTR_NAME = "productData";
    /**
     * Different from FRO_ID_ATTR_NAME ("froId"); the two are separate attributes and are not
     * interchangeable.
     */
    public static final String AUX_PIU_FRO_ID_ATTR_NAME = "piuFroId";

    // Ran fro DeviceGroup, TrDeviceSet, RdicDeviceSet and RdiPort attribute names
    public static final String DEV_GRP_IDENTITY_ATTR_NAME = "deviceGroupId";
    public static final String TR_DEV_SET_IDENTITY_ATTR_NAME = "trDeviceSetId";
    public static final String RDIC_DEV_SET_IDENTITY_ATTR_NAME = "rdicDeviceSetId";
    public static final String RDI_PORT_IDENTITY_ATTR_NAME = "rdiPortId";

    //Ran fro RfBranch, AuPort and TMA attribute names
    public static final String RF_BRANCH_IDENTITY_ATTR_NAME = "RfBranchId";
    public static final String AU_PORT_REF_ATTR_NAME = "auPortRef";
    public static final String RF_PORT_REF_ATTR_NAME = "rfPortRef";
    public static final String TMA_REF_ATTR_NAME = "tmaRef";
    /**
     * Starts with an upper-case letter, unlike RF_PORT_REF_ATTR_NAME ("rfPortRef") just above.
     */
    public static final String RF_PORT_IDENTITY_ATTR_NAME = "RfPortId";

    //Ran fro AntennaUnitGroup, AntennaUnit, AntennaSubunit and AuPort attribute names
    public static final String ANT_UNIT_GROUP_IDENTITY_ATTR_NAME = "AntennaUnitGroupId";
    public static final String ANT_UNIT_IDENTITY_ATTR_NAME = "AntennaUnitId";
    public static final String ANT_SUBUNIT_IDENTITY_ATTR_NAME = "AntennaSubunitId";
    public static final String AU_PORT_IDENTITY_ATTR_NAME = "AuPortId";

    //Ran fro Transceiver attribute names
    public static final String TRANSCEIVER_IDENTITY_ATTR_NAME = "TransceiverId";
    public static final String REQ_REL_OUTPUT_POWER_NAME = "requestedRelativeOutputPower";
    /**
     * The default for requestedRelativeOutputPower, used when no other value is given.
     */
    public static final int REQ_REL_OUTPUT_POWER_DEFAULT_VALUE = 100;

    // Ran fro MulticastAntennaBranch attribute names
    public static final String MULTICAST_ANT_BR_IDENTITY_ATTR_NAME = "MulticastAntennaBranchId";
    /**
     * The reference from MulticastAntennaBranch to Transceiver; it must match the attribute name
     * in the model.
     */
    public static final String TRANSCEIVER_REF_ATTR_NAME = "transceiverRef";

    // Ran fro SectorEquipmentFunction attribute names
    public static final String SECTOR_EQUIPMENT_FUNCTION_IDENTITY_ATTR_NAME = "SectorEquipmentFunctionId";

    //Ran fro ExternalTMA attribute names
    public static final String RF_BRANCH_REF_ATTR_NAME = "rfBranchRef";
}

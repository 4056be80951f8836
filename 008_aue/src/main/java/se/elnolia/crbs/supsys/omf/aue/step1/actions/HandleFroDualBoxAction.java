/*
 * Decides whether the node being upgraded has a dual-box layout and, if so, rewrites the step-1
 * table data to match it. It looks for a supported product name, exactly two SUP/SCU hardware
 * units, one Cabinet set to the extended climate system and an EcPort at hub position AUX NA. When
 * all of these hold, it creates EcBus=2 and Cabinet=2 and, when needed, a FanGroup under
 * Cabinet=2, each through a CreateOneInstanceAction. It also repoints the AUX NA EcPorts, forces
 * every cabinet to the standard climate system, trims the fan groups under Cabinet=1 and sets
 * positionRef on SUP-1 and SUP-2. createInstance first stores the context's TableHandler in a
 * static field that the helpers read, so it must run before any of them. Flags, froids and LDNs
 * that a later step needs are written through storeInAuePersistency.
 */
package se.elnolia.crbs.supsys.omf.aue.step1.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.cello.managedelement.ManagedElementMo;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.LdnUtil;
import se.elnolia.crbs.omf.aue.step1.MoRepositoryWrapperFactory;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractCreateInstanceAction;
import se.elnolia.crbs.omf.aue.step1.actions.CreateOneInstanceAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;
import se.elnolia.crbs.omf.aue.step1.actions.util.TableDataUtil;
import se.elnolia.crbs.supsys.omf.aue.step1.util.CabinetParametersHelper;

public class HandleFroDualBoxAction extends AbstractCreateInstanceAction {

    /**
     * Class object passed to every trace call so log lines carry this action's name.
     */
    private final static Class THIS_CLASS = HandleFroDualBoxAction.class;

    /**
     * Static, so it is shared by all instances and holds whichever handler the most recent
     * createInstance call put there; getFreeFroId, createDualBoxCabinet and the other helpers that
     * take no handler argument read it.
     */
    private static TableHandler tableHandler;

    private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final String ECBUS_ATT_CONNECTION_TYPE = "connectionType";

    private static final String ECBUS_ATT_CONNECTOR_REF = "ecBusConnectorRef";

    private static final String CABINET_ATT_CLIMATE_CONTROL_MODE = "climateControlMode";

    private static final String CABINET_ATT_CLIMATE_SYSTEM = "climateSystem";

    private static final String CABINET_ATT_PRODUCT_DATA = "productData";

    private static final String CABINET_ATT_SHARED_CABINET_IDENTIFIER = "sharedCabinetIdentifier";

    private static final String CABINET_ATT_SMOKE_DETECTOR = "smokeDetector";

    private static final String CABINET_ATT_CABINET_PARAMETERS = "cabinetParameters";

    private static final String CABINET_ATT_CABPARAM_EXTENDED = "cabinetParametersProfileExtended";

    private static final String CABINET_ATT_CABPARAM_STANDARD = "cabinetParametersProfileStandard";

    /**
     * Climate system values are compared as strings against the attribute's toString(), so the
     * table must hold the matching text form.
     */
    private static final String CLIMATE_SYSTEM_STANDARD = "0";

    private static final String CLIMATE_SYSTEM_EXTENDED = "1";

    private static final String ECBUS_MO_TYPE = "EcBus";

    /**
     * FRO type id of EcBus, used both as the frotype parameter when creating EcBus=2 and as
     * froType in moRefs pointing at it.
     */
    private static final int ECBUS_FRO_TYPE_ID = 117702672;

    /**
     * LDN, RDN and fixed froid of the EcBus this action creates; the froid is not computed from
     * free ids like the cabinet's.
     */
    private static final String DUALBOX_ECBUS_LDN = "ManagedElement=1,Equipment=1,EcBus=2";

    private static final String DUALBOX_ECBUS_RDN = "2";

    private static final int DUALBOX_ECBUS_FRO_ID = 2;

    private static final String CONNECTION_TYPE_VALUE_AUX = "AUX";

    private static final String EQUIP_LDN = "ManagedElement=1,Equipment=1";

    private static final String CABINET_MO_TYPE = "Cabinet";

    private static final int CABINET_FRO_TYPE_ID = 117702656;

    private static final String DUALBOX_CABINET_RDN = "2";

    private static final String DEFAULT_CABINET_LDN = "ManagedElement=1,Equipment=1,Cabinet=1";

    private static final String DUALBOX_CABINET_LDN = "ManagedElement=1,Equipment=1,Cabinet=2";

    private static final String FANGROUP_MO_TYPE = "FanGroup";

    private static final int FANGROUP_FRO_ID = 1;

    private static final int FANGROUP_FRO_TYPE_ID = 117702657;

    private static final String FANGROUP_RDN = "1";

    /**
     * froType written into the connector reference to the master plug-in unit.
     */
    private static final String PLUG_IN_UNIT_FRO_TYPE = Integer.toString(0);

    private static final String PLUG_IN_UNIT_MO_TYPE = "PlugInUnit";

    /**
     * Attribute read from the PlugInUnit MO in the repository to get its froId; getPiuFroId
     * expects it to hold an Integer.
     */
    private static final String PLUG_IN_UNIT_FRO_ID_ATTR_NAME = "resourceId";

    /**
     * Plug-in unit whose froId the EcBus=2 connector reference points at.
     */
    private static final String MASTER_PLUG_IN_UNIT_LDN = "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1";

    private static final String ECPORT_MO_TYPE = "EcPort";
    private static final String ECPORT_ATT_ECBUS_REF = "ecBusRef";

    private static final String ECPORT_ATT_HUBPOSITION = "hubPosition";

    /**
     * Persistency keys, all stored with an empty LDN, that record what this action decided or
     * changed.
     */
    private static final String IS_DUALBOX = "isDualBox";

    private static final String CABINET_IS_CREATED = "cabinetIsCreated";

    private static final String FANGROUP_IS_CREATED = "fangroupIsCreated";

    private static final String FANGROUP_IS_DELETED = "fangroupIsDeleted";

    private static final String DELETED_FANGROUP_LDN = "deletedFanGroupLdn";

    private static final String HW_UNIT = "HwUnit";

    private static final String HWUNIT_ATT_HWUTYPE = "unitType";

    private static final String HWUNIT_ATT_POSREF = "positionRef";

    /**
     * Persistency key for the LDN of an EcPort that was moved from hub position AUX NA onto
     * EcBus=2.
     */
    private static final String AUX_SUP_LDN = "auxSupLdn";

    private static final String FALSE = "false";

    private static final String TRUE = "true";

    /**
     * Value stored as positionRef for every hardware unit other than SUP-1 and SUP-2.
     */
    private static final String EMPTY_LDN = "emptyLdn";

    /**
     * Runs the dual-box steps in a fixed order. updateEcPorts needs the froid of EcBus=2 from the
     * EcBus table data and throws if it finds no row for it, so it follows createDualBoxEcBus.
     * setPosRefOnSUPs looks up the Cabinet=2 froid the same way, so it follows
     * createDualBoxCabinet. When the node is not dual box, nothing is changed and only the flag
     * below is written.
     */
    @Override
    public void createInstance(final AueContext aueContx) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "createInstance()");
        // Must be set before the helpers run, since they read the static field rather than taking
        // the handler as a parameter.
        tableHandler = (TableHandler) aueContx.getAttribute("CURRENT_TABLE_HANDLER");

        boolean dualBox = isDualBox(aueContx, tableHandler);
        logger.traceGeneral(THIS_CLASS, "createInstance(): isDual box is assign to: " + Boolean.toString(dualBox));
        String isDualBox = "";
        String isDb = FALSE;
        if (dualBox) {
            logger.traceGeneral(THIS_CLASS, "createInstance(): createDualBoxEcBus");
            createDualBoxEcBus(aueContx);
            logger.traceGeneral(THIS_CLASS, "createInstance(): Update EcPorts");
            updateEcPorts(tableHandler);
            logger.traceGeneral(THIS_CLASS, "createInstance(): createDualBoxCabinet");
            createDualBoxCabinet(aueContx);
            setPosRefOnSUPs(tableHandler);
            isDb = TRUE;

        }
        try {
            // The flag is stored in both cases, "true" or "false", so a later step always finds a
            // value under this key.
            tableHandler.storeInAuePersistency("", IS_DUALBOX, isDb);
        } catch (TableDataException e) {
            throw new CrbsAueException(e.getMessage(), e);
        }

        logger.traceReturn(THIS_CLASS, "createInstance()");
    }

    /**
     * Each check returns false at the first one that fails. In order: product name prefix, exactly
     * two SUP/SCU rows in HwUnit, exactly one Cabinet row whose climateSystem is extended, and at
     * least one EcPort with hub position "AUX NA". For example, "RBS6601..." with HwUnit rows SUP,
     * SCU and one other type gives a list of size 2 and passes the second check.
     */
    private boolean isDualBox(final AueContext aueContx, final TableHandler tbHndl) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "isDualBox");

        String productName = getProductNameFromManagedElementMO(aueContx);
        logger.traceGeneral(THIS_CLASS, "isDualBox(): Check if Product Name supports DualBox");

        // Only names starting with one of these two prefixes can be dual box; any other product
        // returns false before table data is read.
        if ((!productName.startsWith("RBS6601")) && (!productName.startsWith("RBS6302"))) {
            logger.traceReturn(THIS_CLASS, "isDualBox - false");
            return false;
        }

        logger.traceGeneral(THIS_CLASS, "isDualBox(): Check if Configuration includes 2 SUPS");
        try {
            TableData hwUnitTableData = tbHndl.getTableData(HW_UNIT);
            if (hwUnitTableData == null || hwUnitTableData.getNumberOfRecords() == 0) {
                logger.traceReturn(THIS_CLASS, "isDualBox - false");
                return false;
            }
            final List supList = findSUPs(hwUnitTableData);
            // Exactly two: a configuration with one or three SUP/SCU units is not treated as dual
            // box.
            if (supList.size() != 2) {
                logger.traceReturn(THIS_CLASS, "isDualBox - false");
                return false;
            }

        } catch (TableDataException e) {
            throw new CrbsAueException("Unable to get table data for HwUnit", e);
        }

        /*
         * Check if Cabinet=1 climateSystem is set to extended
         */
        logger.traceGeneral(THIS_CLASS, "isDualBox(): Check if check if MO Cabinet attribute, climateSystem, is set to extended");
        try {
            TableData cabinetTableData = tbHndl.getTableData(CABINET_MO_TYPE);
            // A table that already holds two cabinet rows, or none, is rejected here, so Cabinet=2
            // is only added alongside a single existing cabinet.
            if (cabinetTableData == null || cabinetTableData.getNumberOfRecords() != 1) {
                logger.traceReturn(THIS_CLASS, "isDualBox - false");
                return false;
            } else {
                logger.traceGeneral(THIS_CLASS, "isDualBox(): Cabinet TableData exist");
                Object[] values = cabinetTableData.getAttributeValues(CABINET_ATT_CLIMATE_SYSTEM);
                for (int i = 0; i < values.length; i++) {
                    logger.traceGeneral(THIS_CLASS, "isDualBox(): Looping over attribute Climate System");
                    // Any value other than the extended one returns false; with exactly one row
                    // this is the single cabinet's setting.
                    if (!values[i].toString().equals(CLIMATE_SYSTEM_EXTENDED)) {
                        logger.traceReturn(THIS_CLASS, "isDualBox - false");
                        return false;

                    }
                }
            }

        } catch (TableDataException e) {
            throw new CrbsAueException("Unable to get table data for HwUnit or EcPort", e);
        }

        /*
         * Check if an EcPort has HubPosition AUX NA.
         */
        logger.traceGeneral(THIS_CLASS, "isDualBox(): Check if SUP-2 EcPort has HubPosition Aux NA");
        try {
            TableData ecPortTableData = tbHndl.getTableData(ECPORT_MO_TYPE);
            if (ecPortTableData == null || ecPortTableData.getNumberOfRecords() == 0) {
                logger.traceReturn(THIS_CLASS, "isDualBox - false");
                return false;
            } else {
                logger.traceGeneral(THIS_CLASS, "isDualBox(): EcPort TableData exist");
                Object[] values = ecPortTableData.getAttributeValues(ECPORT_ATT_HUBPOSITION);
                for (int i = 0; i < values.length; i++) {
                    // The first EcPort at "AUX NA" is enough to return true. If none is found,
                    // control falls through to the final return false.
                    if ("AUX NA".equals(values[i].toString())) {
                        logger.traceReturn(THIS_CLASS, "isDualBox - true");
                        return true;
                    }
                }
            }

        } catch (TableDataException e) {
            throw new CrbsAueException("Unable to get table data for EcPort", e);
        }

        logger.traceReturn(THIS_CLASS, "isDualBox - false");
        return false;
    }

    /**
     * Builds the productData struct for Cabinet=2 with productionDate, productName, productNumber,
     * productRevision and serialNumber all set to empty values. getAttributeValuesFromCabinetOne
     * puts the result into the parameter map.
     */
    private String getPid() throws CrbsAueException {

        logger.traceEnter(THIS_CLASS, "getPid()");

        StringBuilder pid = new StringBuilder();
        pid.append("<struct name=\"productData\">");

        pid.append("<attr name=\"productionDate\" type=\"STRING\" value=\"" + "" + "\"/>");

        pid.append("<attr name=\"productName\" type=\"STRING\" value=\"" + "" + "\"/>");

        pid.append("<attr name=\"productNumber\" type=\"STRING\" value=\"" + "" + "\"/>");

        pid.append("<attr name=\"productRevision\" type=\"STRING\" value=\"" + "" + "\"/>");

        pid.append("<attr name=\"serialNumber\" type=\"STRING\" value=\"" + "" + "\"/>");

        pid.append("</struct>");

        logger.traceReturn(THIS_CLASS, "getPid()");
        return pid.toString();
    }

    /**
     * Collects the LDNs of all SUP and SCU hardware units.
     */
    private List findSUPs(final TableData pTableData) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "findSUPs()");
        logger.traceGeneral(THIS_CLASS, "findSUPs(): Collect all hwUnits");

        // The comparison is exact and case-sensitive; a row with a null or differently written
        // unitType is skipped. The list holds the rows' "ldn" values in table order.
        final List supList = new ArrayList();
        for (int i = 0; i < pTableData.getNumberOfRecords(); i++) {
            Map record = null;
            try {
                record = pTableData.getRecordMap(i);
            } catch (TableDataException e) {

                throw new CrbsAueException(e.getMessage(), e);
            }
            logger.traceGeneral(THIS_CLASS, "findSUPs(): Find all hwUnits of type SUP and SCU");
            // Type
            final String unitType = (String) record.get(HWUNIT_ATT_HWUTYPE);
            if ("SUP".equals(unitType) || "SCU".equals(unitType)) {
                // LDN refers to SUP
                logger.traceGeneral(THIS_CLASS, "findSUPs(): Add SUP/SCU to supList");
                supList.add((String) record.get("ldn"));
            }
        }
        logger.traceReturn(THIS_CLASS, "findSUPs()");
        return supList;
    }

    /**
     * Reads the product name from ManagedElement=1.
     */
    private String getProductNameFromManagedElementMO(final AueContext aueContx) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "getProductNameFromManagedElementMO");
        try {
            // The cast requires that the context passed in is a CollectorContext; only that type
            // gives access to the MO accessor.
            final CollectorContext context = (CollectorContext) aueContx;

            logger.traceGeneral(THIS_CLASS, "getProductNameFromManagedElementMO(): get ManageElement Mo");
            final ManagedElementMo managedElement = (ManagedElementMo) context.getMoAccessor().lookup("ManagedElement=1");
            // A missing ManagedElement=1 is turned into CrbsAueException, so callers only ever see
            // that exception type from here.
            if (null == managedElement) {
                throw new CrbsAueException("Can't find ManagedElement=1");
            }
            logger.traceGeneral(THIS_CLASS, "getProductNameFromManagedElementMO(): get Product Name");
            final String productName = managedElement.getProductName(null);
            logger.traceReturn(THIS_CLASS, "getProductNameFromManagedElementMO - productName: " + productName);
            return productName;

        } catch (MoAccessException e) {
            throw new CrbsAueException("Failed to find read productName from ManagedElement.", e);
        }
    }

    /*
     * Calling CreateOneInstance action
     */
    private void createDualBoxEcBus(final AueContext aueContx) throws CrbsAueException {

        logger.traceEnter(THIS_CLASS, "createDefaultEcBus()");
        // Store EcBus froid in apc aue persistency for step2
        logger.traceGeneral(THIS_CLASS, "getProductNameFromManagedElementMO(): Store EcBus FroId in apcAuePersistency for step2");
        try {
            tableHandler.storeInAuePersistency(DUALBOX_ECBUS_LDN, "froid", Integer.toString(DUALBOX_ECBUS_FRO_ID));
        } catch (TableDataException e) {
            throw new CrbsAueException(e.getMessage(), e);
        }
        logger.traceGeneral(THIS_CLASS, "getProductNameFromManagedElementMO(): Find reference to Master Du");
        // Read from the MO repository rather than table data; the result is null when no
        // PlugInUnit with that LDN gives a resourceId.
        String refFroId = getPiuFroId(MASTER_PLUG_IN_UNIT_LDN);
        // Produces a moref element named ecBusConnectorRef carrying the master plug-in unit's ldn,
        // froType and froId.
        String ecBusConRef = getMoRef(ECBUS_ATT_CONNECTOR_REF, MASTER_PLUG_IN_UNIT_LDN, PLUG_IN_UNIT_FRO_TYPE, refFroId);
        final Map parameterMap = new HashMap();
        final FroAttributes[] args = getEcBusFroAttributes();
        logger.traceGeneral(THIS_CLASS, "getProductNameFromManagedElementMO(): Set parameters for EcBus");

        parameterMap.put("name", ECBUS_MO_TYPE);
        parameterMap.put("frotype", Integer.toString(ECBUS_FRO_TYPE_ID));
        parameterMap.put("rdnValue", DUALBOX_ECBUS_RDN);
        parameterMap.put("parentldn", EQUIP_LDN);

        parameterMap.put("froid", Integer.toString(DUALBOX_ECBUS_FRO_ID));
        parameterMap.put("parentRefExists", Boolean.FALSE.toString());

        // These two entries must be in the map before addMoTypeSpecificAttributes runs, because it
        // looks up each FRO attribute's value by name in this same map.
        parameterMap.put(ECBUS_ATT_CONNECTION_TYPE, CONNECTION_TYPE_VALUE_AUX);
        parameterMap.put(ECBUS_ATT_CONNECTOR_REF, ecBusConRef);
        logger.traceGeneral(THIS_CLASS, "getProductNameFromManagedElementMO(): Create EcBus in FRO layer");
        addMoTypeSpecificAttributes(parameterMap, args);

        // A fresh action per create; its arguments are exactly the map built above, including
        // childAttributes.
        CreateOneInstanceAction createInstance = new CreateOneInstanceAction();
        createInstance.setMoActionArgs(parameterMap);
        createInstance.convert(aueContx);

    }

    /**
     * For each FroAttributes entry, writes one attr element whose value is looked up in
     * parameterMap under the attribute's name. The whole block goes back into the map under
     * "childAttributes". For EcBus the first entry becomes <attr name="connectionType"
     * type="string" value="AUX" />. A name with no map entry is written as the text "null" by
     * string concatenation.
     */
    private void addMoTypeSpecificAttributes(final Map parameterMap, final FroAttributes[] args) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "addMoTypeSpecificAttributesAsChildAttributes()");
        // Adding MO specific attributes
        final StringBuffer childAttributes = new StringBuffer("<attributes>");
        for (int i = 0; i < args.length; i++) {
            final String attributeName = args[i].attrName;
            childAttributes.append("<attr name=\"" + attributeName + "\" type=\"" + args[i].attrType + "\" value=\""
                    + parameterMap.get(attributeName) + "\" />");
        }

        childAttributes.append("</attributes>");
        parameterMap.put("childAttributes", childAttributes.toString());
        logger.traceReturn(THIS_CLASS, "addMoTypeSpecificAttributesAsChildAttributes()");
    }

    /**
     * Works in three phases against the static table handler. First it creates Cabinet=2 when
     * fewer than two cabinet rows exist. Then it resets every cabinet's climateSystem to standard.
     * Last it adjusts fan groups so Cabinet=1 keeps only RDN 1 and Cabinet=2 has at least one.
     * Whether a cabinet and a fan group were created or deleted is written to persistency as
     * "true" or "false".
     */
    private void createDualBoxCabinet(final AueContext aueContx) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "createDualBoxCabinet()");

        String standardParameters = "";
        String extendedParameters = "";
        String isCabinetCreated = FALSE;
        String isFangroupCreated = FALSE;
        String isFangroupDeleted = FALSE;
        try {
            TableData cabinetTableData = tableHandler.getTableData(CABINET_MO_TYPE);
            // With two or more cabinet rows no cabinet is created, and isCabinetCreated stays
            // "false" but is still stored below.
            if (cabinetTableData.getNumberOfRecords() < 2) {
                // Row 0 is switched to standard before its values are copied, and the copied map
                // also forces standard explicitly.
                cabinetTableData.setAttributeValue(0, CABINET_ATT_CLIMATE_SYSTEM, CLIMATE_SYSTEM_STANDARD);
                isCabinetCreated = TRUE;

                final Map parameterMap = new HashMap();
                final FroAttributes[] args = getCabinetFroAttributes();
                // Lowest froid not used by any existing Cabinet row; with one row at froid 0 this
                // gives "1". The same value goes into the create request and into persistency, so
                // both agree.
                final String cabinetFroId = getFreeFroId(CABINET_MO_TYPE);
                logger.traceGeneral(THIS_CLASS, "createDualBoxCabinet(): Set parameters for Cabinet");
                parameterMap.put("name", CABINET_MO_TYPE);
                parameterMap.put("frotype", Integer.toString(CABINET_FRO_TYPE_ID));
                parameterMap.put("rdnValue", DUALBOX_CABINET_RDN);
                parameterMap.put("parentldn", EQUIP_LDN);
                parameterMap.put("froid", cabinetFroId);
                parameterMap.put("parentRefExists", Boolean.FALSE.toString());

                // Get parameters from Cabinet=1
                logger.traceGeneral(THIS_CLASS, "createDualBoxCabinet(): get Specific Mo Attributes ");
                // Fills the map from row 0 first, because addMoTypeSpecificAttributes on the next
                // step reads those same keys to build childAttributes.
                getAttributeValuesFromCabinetOne(parameterMap);
                // Add MO specific attributes
                logger.traceGeneral(THIS_CLASS, "createDualBoxCabinet(): Add Specific Mo Attributes ");
                addMoTypeSpecificAttributes(parameterMap, args);
                // Sending create Cabinet-2 to FRO layer
                logger.traceGeneral(THIS_CLASS, "createDualBoxCabinet(): Create Cabinet in FRO layer ");
                CreateOneInstanceAction createInstance = new CreateOneInstanceAction();
                createInstance.setMoActionArgs(parameterMap);
                createInstance.convert(aueContx);

                // Store the cabinet parameter profiles for step2
                logger.traceGeneral(THIS_CLASS, "createDualBoxCabinet(): Store cabinetParameters in AUE persistency to be set in MAO (step2) ");
                // The profiles are fetched after the create request. Each one is stored only when
                // the helper returns non-null, so a later step may find either key missing.
                CabinetParametersHelper helper = new CabinetParametersHelper();
                standardParameters = helper.getStandardParameters(aueContx);
                extendedParameters = helper.getExtendedParameters(aueContx);
                tableHandler.storeInAuePersistency(DUALBOX_CABINET_LDN, "froid", cabinetFroId);
                if (standardParameters != null) {
                    tableHandler.storeInAuePersistency(DUALBOX_CABINET_LDN, CABINET_ATT_CABPARAM_STANDARD, standardParameters);
                }
                if (extendedParameters != null) {
                    tableHandler.storeInAuePersistency(DUALBOX_CABINET_LDN, CABINET_ATT_CABPARAM_EXTENDED, extendedParameters);
                }

            }
            // Store boolean in AUE persistency to determine if cabinet is created
            tableHandler.storeInAuePersistency("", CABINET_IS_CREATED, isCabinetCreated);
        } catch (TableDataException e) {
            throw new CrbsAueException("Failed to find read Cabinet tabledata.", e);
        }

        // Change climateSystem for all cabinets to standard
        try {
            // Reread after the create request and applied to every row, so any cabinet still at
            // the extended value ends up standard.
            TableData cabinetTableData = tableHandler.getTableData(CABINET_MO_TYPE);
            Object[] values = cabinetTableData.getAttributeValues(CABINET_ATT_CLIMATE_SYSTEM);
            for (int i = 0; i < values.length; i++) {
                if (values[i].toString().equals(CLIMATE_SYSTEM_EXTENDED)) {
                    logger.traceGeneral(THIS_CLASS, "createDualBoxCabinet(): set value:climateSystem to: " + CLIMATE_SYSTEM_STANDARD);
                    cabinetTableData.setAttributeValue(i, CABINET_ATT_CLIMATE_SYSTEM, CLIMATE_SYSTEM_STANDARD);
                }
            }
        } catch (TableDataException e) {
            throw new CrbsAueException("Failed to find read Cabinet tabledata when trying to change climateSystem.", e);
        }

        // Check Fan groups
        try {
            TableData fanGroupTableData = tableHandler.getTableData(FANGROUP_MO_TYPE);
            // A missing or empty FanGroup table is only logged. Both fan group flags then stay
            // "false" and are still stored below.
            if (null == fanGroupTableData || !fanGroupTableData.isNotEmpty()) {
                logger.traceError(THIS_CLASS, "fanGroupTableData is null");
            } else {
                logger.traceGeneral(THIS_CLASS, "createDualBoxCabinet(): FanGroupTableData is ok");
                List fileGroupsCabinetOne = new ArrayList();
                List fileGroupsCabinetTwo = new ArrayList();

                logger.traceGeneral(THIS_CLASS, "createDualBoxCabinet(): Looping over " + Integer.toString(fanGroupTableData.getNumberOfRecords())
                        + " fangroups");
                for (int i = 0; i < fanGroupTableData.getNumberOfRecords(); i++) {
                    Map record = null;
                    try {
                        logger.traceGeneral(THIS_CLASS, "createDualBoxCabinet(): Extract data from Fangroup");
                        record = fanGroupTableData.getRecordMap(i);
                    } catch (TableDataException e) {

                        throw new CrbsAueException(e.getMessage(), e);
                    }
                    final String ldnWithoutRdn = (String) record.get("ldn");
                    // Cuts the ldn at the comma before "FanGroup" to get the parent. For example,
                    // "ManagedElement=1,Equipment=1,Cabinet=1,FanGroup=2" gives
                    // "ManagedElement=1,Equipment=1,Cabinet=1". An ldn without "FanGroup" in it
                    // makes substring throw. Parents other than Cabinet=1 and Cabinet=2 are
                    // ignored.
                    final String parentLdn = ldnWithoutRdn.substring(0, (ldnWithoutRdn.indexOf(FANGROUP_MO_TYPE) - 1));
                    logger.traceGeneral(THIS_CLASS, "createDualBoxCabinet(): Add to list of FanGroup devided on parent cabinet");
                    if (parentLdn.equals(DEFAULT_CABINET_LDN)) {
                        fileGroupsCabinetOne.add(ldnWithoutRdn);
                    } else if (parentLdn.equals(DUALBOX_CABINET_LDN)) {
                        fileGroupsCabinetTwo.add(ldnWithoutRdn);
                    }
                }
                // Triggered only when exactly two fan groups sit under Cabinet=1. The loop below
                // tests only the RDN value, not the parent, so any FanGroup row whose RDN is not
                // "1" is deleted from the table data and its ldn stored under
                // DELETED_FANGROUP_LDN.
                if (fileGroupsCabinetOne.size() == 2) {
                    logger.traceGeneral(THIS_CLASS,
                            "createDualBoxCabinet(): FanGroups under Cabinet=1 equals 2, delete Fangroup with RDN = 2 ");
                    isFangroupDeleted = TRUE;
                    for (int i = 0; i < fanGroupTableData.getNumberOfRecords(); i++) {
                        String rdnValue = LdnUtil.getRdnValue((String) fanGroupTableData.getRecordMap(i).get("ldn"));
                        if (!rdnValue.equals(FANGROUP_RDN)) {
                            tableHandler.storeInAuePersistency("", DELETED_FANGROUP_LDN, (String) fanGroupTableData.getRecordMap(i).get(
                                    "ldn"));
                            fanGroupTableData.deleteRowData(i);

                        }
                    }
                }
                // Cabinet=2 gets FanGroup=1 only when no fan group row already has Cabinet=2 as
                // its parent.
                if (fileGroupsCabinetTwo.isEmpty()) {
                    logger.traceGeneral(THIS_CLASS, "createDualBoxCabinet(): FanGroups under Cabinet=2 equals 0, Create Fangroup with RDN = 1 ");
                    isFangroupCreated = TRUE;
                    createFanGroupAction(aueContx);
                }
            }
            // Store booleans in AUE persistency to determine if a fan group is created or deleted
            tableHandler.storeInAuePersistency("", FANGROUP_IS_CREATED, isFangroupCreated);
            tableHandler.storeInAuePersistency("", FANGROUP_IS_DELETED, isFangroupDeleted);

        } catch (TableDataException e) {
            throw new CrbsAueException("Failed to find read FanGroup tabledata.", e);
        }
        logger.traceReturn(THIS_CLASS, "createDualBoxCabinet()");
    }

    /**
     * Copies cabinetParameters, climateControlMode and smokeDetector from row 0 of the Cabinet
     * table, forces climateSystem to standard, sets an empty productData struct and an empty
     * sharedCabinetIdentifier. Each copied attribute must be present in the row, since toString()
     * is called on it. If the table is null or empty the map is left unchanged, and
     * childAttributes would then carry "null" values.
     */
    private void getAttributeValuesFromCabinetOne(final Map parameterMap) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "getAttributeValuesFromCabinetOne()");

        try {
            logger.traceGeneral(THIS_CLASS, "getAttributeValuesFromCabinetOne(): Get Cabinet table Data ");
            TableData cabinetTableData = tableHandler.getTableData(CABINET_MO_TYPE);
            if (null != cabinetTableData && cabinetTableData.isNotEmpty()) {
                logger.traceGeneral(THIS_CLASS, "getAttributeValuesFromCabinetOne(): set parameterMap with values from Cabinet=1 ");
                Map record = cabinetTableData.getRecordMap(0);
                parameterMap.put(CABINET_ATT_CABINET_PARAMETERS, record.get(CABINET_ATT_CABINET_PARAMETERS).toString());
                parameterMap.put(CABINET_ATT_CLIMATE_CONTROL_MODE, record.get(CABINET_ATT_CLIMATE_CONTROL_MODE).toString());
                parameterMap.put(CABINET_ATT_CLIMATE_SYSTEM, CLIMATE_SYSTEM_STANDARD);
                parameterMap.put(CABINET_ATT_PRODUCT_DATA, getPid());
                parameterMap.put(CABINET_ATT_SHARED_CABINET_IDENTIFIER, "");
                parameterMap.put(CABINET_ATT_SMOKE_DETECTOR, record.get(CABINET_ATT_SMOKE_DETECTOR).toString());

            }

        } catch (TableDataException e) {
            throw new CrbsAueException(e.getMessage(), e);
        }
        logger.traceReturn(THIS_CLASS, "getAttributeValuesFromCabinetOne()");

    }

    /**
     * Creates FanGroup=1 under Cabinet=2 with the lowest froid not used by any FanGroup row in the
     * table. That froid is written to persistency under the new fan group's LDN before the create
     * request is sent. Unlike the EcBus and Cabinet requests, no childAttributes entry is put in
     * the map.
     */
    public void createFanGroupAction(final AueContext aueContx) throws CrbsAueException, TableDataException {
        logger.traceEnter(THIS_CLASS, "createFanGroupAction()");
        final Map parameterMap = new HashMap();
        logger.traceGeneral(THIS_CLASS, "createFanGroupAction(): Set parameters for FanGroup ");
        final String freeFroId = getFreeFroId(FANGROUP_MO_TYPE);
        // Add parameters to the action map
        parameterMap.put("name", FANGROUP_MO_TYPE);
        parameterMap.put("frotype", Integer.toString(FANGROUP_FRO_TYPE_ID));
        parameterMap.put("rdnValue", FANGROUP_RDN);
        parameterMap.put("parentldn", DUALBOX_CABINET_LDN);
        parameterMap.put("froid", freeFroId);
        parameterMap.put("parentRefExists", Boolean.FALSE.toString());
        // Sending create FanGroup to FRO layer
        logger.traceGeneral(THIS_CLASS, "createFanGroupAction(): Create FanGroup Mo ");
        // Builds the LDN of the new FanGroup under Cabinet=2 so the froid can be stored against it
        // for the later step.
        String tempLdn = LdnUtil.createChildLdn(DUALBOX_CABINET_LDN, FANGROUP_MO_TYPE, FANGROUP_RDN);
        tableHandler.storeInAuePersistency(tempLdn, "froid", freeFroId);
        CreateOneInstanceAction createInstance = new CreateOneInstanceAction();
        createInstance.setMoActionArgs(parameterMap);
        createInstance.convert(aueContx);

        logger.traceReturn(THIS_CLASS, "createFanGroupAction()");

    }

    /*
     * Add EcBus=2 ref to all EcPorts with HubPosition AUX NA and change their HubPosition to NA
     */
    private void updateEcPorts(final TableHandler tableHandler) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "updateEcPorts()");
        logger.traceGeneral(THIS_CLASS, "updateEcPorts(): Get all EcPorts ");
        try {
            TableData ecPortTableData = tableHandler.getTableData(ECPORT_MO_TYPE);
            logger.traceGeneral(THIS_CLASS, "updateEcPorts(): Get all HubPositions ");
            Object[] hubPostion = ecPortTableData.getAttributeValues(ECPORT_ATT_HUBPOSITION);
            Object[] ecPortLdn = ecPortTableData.getAttributeValues("ldn");

            for (int i = 0; i < hubPostion.length; i++) {
                if ("AUX NA".equals(hubPostion[i].toString())) {
                    logger.traceGeneral(THIS_CLASS, "updateEcPorts(): HubPosition equals AUX NA, Change to NA ");
                    // Looked up again for each matching port, so an EcBus table without an EcBus=2
                    // row makes this throw on the first AUX NA port.
                    final String froId = getFroId(ECBUS_MO_TYPE, DUALBOX_ECBUS_LDN, tableHandler);
                    String ecBusRafRef = getMoRef(ECPORT_ATT_ECBUS_REF, DUALBOX_ECBUS_LDN, Integer.toString(ECBUS_FRO_TYPE_ID), froId);
                    // Stored under one key with an empty LDN for each matching port.
                    tableHandler.storeInAuePersistency("", AUX_SUP_LDN, ecPortLdn[i].toString());
                    ecPortTableData.setAttributeValue(i, ECPORT_ATT_ECBUS_REF, ecBusRafRef);
                    ecPortTableData.setAttributeValue(i, ECPORT_ATT_HUBPOSITION, "NA");
                }
            }

        } catch (TableDataException e) {
            throw new CrbsAueException("Failed to find read EcPort tabledata.", e);
        }
        logger.traceReturn(THIS_CLASS, "updateEcPorts()");

    }

    /**
     * Finds the froid of the row whose ldn equals pLdn. An empty table returns "0" without
     * searching. Otherwise, if several rows match, the last one wins, and no match throws
     * CrbsAueException. For example, rows (Cabinet=1, 0) and (Cabinet=2, 1) with pLdn Cabinet=2
     * give "1".
     */
    private String getFroId(final String pMoType, final String pLdn, final TableHandler pTableHandler) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "getFroId()");

        String froId = null;
        try {

            logger.traceGeneral(THIS_CLASS, "getFroId(): Get " + pMoType + " table data");
            TableData tableData = pTableHandler.getTableData(pMoType);
            logger.traceGeneral(THIS_CLASS, "getFroId(): FroId");
            if (tableData.getNumberOfRecords() == 0) {
                froId = "0";
            } else {
                Object[] paramArray = tableData.getAttributeValues("ldn");
                Object[] tdnArray = tableData.getAttributeValues("froid");
                logger.traceGeneral(THIS_CLASS, "getFroId(): Find FroId for ldn: " + pLdn);
                for (int index = 0; index < paramArray.length; index++) {
                    if (paramArray[index].toString().equals(pLdn)) {
                        froId = tdnArray[index].toString();
                    }
                }
            }

            if (froId == null) {
                throw new CrbsAueException("The froId for MO " + pMoType + " could not be found in the database");
            }

        } catch (TableDataException e) {
            throw new CrbsAueException("Failed to read " + pMoType + " tabledata.", e);
        }

        logger.traceReturn(THIS_CLASS, "getFroId()");
        return froId;

    }

    /**
     * Builds a moref element with ldn, froType and froId attributes. getMoRef("positionRef",
     * "ManagedElement=1,Equipment=1,Cabinet=2", frotype, "1") gives <moref name="positionRef">
     * with those three attrs in that order.
     */
    private String getMoRef(final String pRefName, final String pLdn, final String pFrotype, final String pFroId) {
        logger.traceEnter(THIS_CLASS, "getMoRef()");
        final String moRef = "<moref name=\"" + pRefName + "\">"
                + "<attr name=\"ldn\" type=\"STRING\" value=\"" + pLdn + "\"/>"
                + "<attr name=\"froType\" type=\"S32\" value=\"" + pFrotype + "\"/>"
                + "<attr name=\"froId\" type=\"S32\" value=\"" + pFroId + "\"/>" + "</moref>";

        logger.traceReturn(THIS_CLASS, "getMoRef()");
        return moRef;

    }

    /**
     * Walks all PlugInUnit MOs in the repository and takes the resourceId of the first one whose
     * LDN matches. If reading that attribute fails, the loop moves on to the next MO. The result
     * is null when no MO yields a value.
     */
    private String getPiuFroId(final String pLdn) {
        logger.traceEnter(THIS_CLASS, "getPiuFroId ");
        // Queries the MO repository rather than the table data used elsewhere in this action.
        final MoIterator matchingMos = MoRepositoryWrapperFactory.getMoRepositoryWrapper().lookupType(PLUG_IN_UNIT_MO_TYPE);
        String froId = null;
        while (matchingMos.hasMoreElements()) {
            final ManagedObject mo = matchingMos.nextMo();
            if (mo.getLocalDistinguishedName().equals(pLdn)) {
                try {
                    froId = String.valueOf(((Integer) mo.getAttribute(PLUG_IN_UNIT_FRO_ID_ATTR_NAME, null)).intValue());
                    break;
                } catch (MoAccessException e) {

                    continue;
                }
            } // end if.

        }
        logger.traceReturn(THIS_CLASS, "getPiuFroId()");
        return froId;

    }

    /**
     * Returns the FRO attributes of EcBus.
     */
    private FroAttributes[] getEcBusFroAttributes() {
        logger.traceEnter(THIS_CLASS, "getFroAttributes() invoked");
        final List froAttributesList = new ArrayList();

        // EcBus
        froAttributesList.add(new FroAttributes(ECBUS_FRO_TYPE_ID, ECBUS_ATT_CONNECTION_TYPE, new String("string")));
        froAttributesList.add(new FroAttributes(ECBUS_FRO_TYPE_ID, ECBUS_ATT_CONNECTOR_REF, new String("moRef")));

        FroAttributes froAttsArray[] = (FroAttributes[]) froAttributesList.toArray(new FroAttributes[froAttributesList.size()]);

        logger.traceReturn(THIS_CLASS, "ecBusFroAttributes() executed");
        return froAttsArray;

    }

    /**
     * Returns the FRO attributes of Cabinet.
     */
    private FroAttributes[] getCabinetFroAttributes() {
        logger.traceEnter(THIS_CLASS, "getCabinetFroAttributes() invoked");
        final List froAttributesList = new ArrayList();

        // Cabinet
        froAttributesList.add(new FroAttributes(CABINET_FRO_TYPE_ID, CABINET_ATT_CLIMATE_CONTROL_MODE, new String("S32")));
        froAttributesList.add(new FroAttributes(CABINET_FRO_TYPE_ID, CABINET_ATT_CLIMATE_SYSTEM, new String("S32")));
        froAttributesList.add(new FroAttributes(CABINET_FRO_TYPE_ID, CABINET_ATT_PRODUCT_DATA, new String("struct")));
        froAttributesList.add(new FroAttributes(CABINET_FRO_TYPE_ID, CABINET_ATT_SHARED_CABINET_IDENTIFIER, new String("string")));
        froAttributesList.add(new FroAttributes(CABINET_FRO_TYPE_ID, CABINET_ATT_SMOKE_DETECTOR, new String("S32")));
        froAttributesList.add(new FroAttributes(CABINET_FRO_TYPE_ID, CABINET_ATT_CABINET_PARAMETERS, new String("string")));

        FroAttributes froAttsArray[] = (FroAttributes[]) froAttributesList.toArray(new FroAttributes[froAttributesList.size()]);

        logger.traceReturn(THIS_CLASS, "getCabinetFroAttributes() executed");
        return froAttsArray;

    }

    /*
     * Sets positionRef of SUP-1 to Cabinet=1 and of SUP-2 to Cabinet=2; all other hardware units get an empty position
     * reference stored in AUE persistency.
     */
    private void setPosRefOnSUPs(final TableHandler pTableHandler) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "setPosRefOnSUPs()");
        try {
            TableData hwUnitTableData = pTableHandler.getTableData(HW_UNIT);
            Object[] hwUnitType = hwUnitTableData.getAttributeValues(HWUNIT_ATT_HWUTYPE);
            Object[] hwUnitLdn = hwUnitTableData.getAttributeValues("ldn");
            for (int i = 0; i < hwUnitType.length; i++) {
                String hwUType = hwUnitType[i].toString();

                if ("SUP".equals(hwUType) || "SCU".equals(hwUType)) {
                    logger.traceGeneral(THIS_CLASS, "setPosRefOnSUPs(): hwUnitType is equal SUP or SCu LDN: " + hwUnitLdn[i].toString());
                    if (hwUnitLdn[i].toString().equals("ManagedElement=1,Equipment=1,HwUnit=SUP-1")) {
                        final String CabinetLdn1 = DEFAULT_CABINET_LDN;
                        final String basicMappingFroType1 = Integer.toString(CABINET_FRO_TYPE_ID);
                        final String froId1 = getFroId(CABINET_MO_TYPE, CabinetLdn1, pTableHandler);
                        final String moRef1 = getMoRef(HWUNIT_ATT_POSREF, CabinetLdn1, basicMappingFroType1, froId1);
                        logger.traceGeneral(THIS_CLASS, "setPosRefOnSUPs(): Inside First loop");

                        // Persistency receives the cabinet LDN extracted from the moRef, not the
                        // moRef text written into the table data.
                        final String ldnFromHopldRef = TableDataUtil.getLdnFromMoRef(moRef1);

                        pTableHandler.storeInAuePersistency(hwUnitLdn[i].toString(), HWUNIT_ATT_POSREF, ldnFromHopldRef);

                        hwUnitTableData.setAttributeValue(i, HWUNIT_ATT_POSREF, moRef1);
                    } else if (hwUnitLdn[i].toString().equals("ManagedElement=1,Equipment=1,HwUnit=SUP-2")) {
                        final String CabinetLdn2 = DUALBOX_CABINET_LDN;
                        final String basicMappingFroType2 = Integer.toString(CABINET_FRO_TYPE_ID);
                        final String froId2 = getFroId(CABINET_MO_TYPE, CabinetLdn2, pTableHandler);
                        final String moRef2 = getMoRef(HWUNIT_ATT_POSREF, CabinetLdn2, basicMappingFroType2, froId2);
                        final String ldnFromHopldRef = TableDataUtil.getLdnFromMoRef(moRef2);
                        pTableHandler.storeInAuePersistency(hwUnitLdn[i].toString(), HWUNIT_ATT_POSREF, ldnFromHopldRef);
                        hwUnitTableData.setAttributeValue(i, HWUNIT_ATT_POSREF, moRef2);
                    } else {
                        logger.traceGeneral(THIS_CLASS, "setPosRefOnSUPs(): If not SUP-1 or SUP-2: Ldn= " + hwUnitLdn[i].toString());
                        pTableHandler.storeInAuePersistency(hwUnitLdn[i].toString(), HWUNIT_ATT_POSREF, EMPTY_LDN);
                    }
                } else {
                    logger.traceGeneral(THIS_CLASS, "setPosRefOnSUPs(): Else: Ldn= " + hwUnitLdn[i].toString());
                    pTableHandler.storeInAuePersistency(hwUnitLdn[i].toString(), HWUNIT_ATT_POSREF, EMPTY_LDN);
                }
            }
        } catch (TableDataException e) {
            throw new CrbsAueException(e.getMessage(), e);
        }

        logger.traceReturn(THIS_CLASS, "setPosRefOnSUPs()");

    }

    /**
     * Returns the lowest froId not yet used by the given MO type.
     * 
     * @param pMoType
     * 
     * @throws CrbsAueException
     */
    private String getFreeFroId(final String pMoType) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "getFreeFroId() for  moType: " + pMoType);
        int froId = 0;
        try {
            TableData tableData = tableHandler.getTableData(pMoType);
            if (null != tableData && tableData.getNumberOfRecords() != 0) {
                Object[] froIdArray = tableData.getAttributeValues("froid");

                for (int index = 0; index < froIdArray.length; index++) {

                    if (froIdArray[index].toString().equals(String.valueOf(froId))) {
                        froId++;
                        // Restart the scan from the first element
                        index = -1;
                    }
                }
            }
        } catch (TableDataException e) {
            throw new CrbsAueException("Unable to get table data for " + pMoType, e);
        }
        logger.traceReturn(THIS_CLASS, "getFreeFroId() for  moType: " + pMoType + ". Free froId: " + String.valueOf(froId));
        return String.valueOf(froId);

    }

    /**
     * Class, FroAttributes.
     */
    private class FroAttributes {

        private final int froTypeId;

        private final String attrName;

        private final String attrType;

        FroAttributes(final int froTypeId, final String attrName, final String attrType) {
            this.froTypeId = froTypeId;
            this.attrName = attrName;
            this.attrType = attrType;

        }

    }

}

/*
 * Decides whether the step-1 configuration tables describe a cascaded two-cabinet setup and, if
 * they do, rewrites them so that a second Cabinet and its FanGroup exist. createInstance takes the
 * TableHandler from the context and runs the checks in isCascaded. Only on a positive result does
 * it call createCabinet and then setPosRefOnSUPs. createCabinet fills argument maps, copying
 * values from the first Cabinet row and encoding them as child attributes, and
 * CreateOneInstanceAction turns each map into a new instance. Flags and position references go to
 * AUE persistency through the TableHandler under fixed keys, while the HwUnit, Cabinet and
 * FanGroup tables are edited in place; the handler sits in a static field that createInstance must
 * set before the other methods read it.
 */
package se.elnolia.crbs.supsys.omf.aue.step1.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.cello.managedelement.ManagedElementMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractCreateInstanceAction;
import se.elnolia.crbs.omf.aue.step1.actions.CreateOneInstanceAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;
import se.elnolia.crbs.omf.aue.step1.actions.util.TableDataUtil;
import se.elnolia.crbs.supsys.omf.aue.step1.util.CabinetParametersHelper;

/**
 * Step-1 create-instance action: the framework calls the overridden createInstance, and
 * createFanGroupAction is also public.
 */
public class HandleFroCascadedAction extends AbstractCreateInstanceAction {
    final private static Class THIS_CLASS = HandleFroCascadedAction.class;
    private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * <code>TableHandler</code> instance used to fetch the TableData and to read the attributes
     */
    private static TableHandler tableHandler;

    /**
     * Name of mo attribute on Cabinet
     */
    private static final String CABINET_ATT_CLIMATE_CONTROL_MODE = "climateControlMode";

    /**
     * Name of mo attribute on Cabinet
     */
    private static final String CABINET_ATT_CLIMATE_SYSTEM = "climateSystem";

    /**
     * Name of mo attribute on Cabinet
     */
    private static final String CABINET_ATT_PRODUCT_DATA = "productData";

    /**
     * Name of mo attribute on Cabinet
     */
    private static final String CABINET_ATT_SHARED_CABINET_IDENTIFIER = "sharedCabinetIdentifier";

    /**
     * Name of mo attribute on Cabinet
     */
    private static final String CABINET_ATT_SMOKE_DETECTOR = "smokeDetector";

    /**
     * Name of mo attribute CabinetParameters
     */
    private static final String CABINET_ATT_CABINET_PARAMETERS = "cabinetParameters";

    /**
     * Name of mo attribute cabinetParametersProfileExtended
     */
    private static final String CABINET_ATT_CABPARAM_EXTENDED = "cabinetParametersProfileExtended";

    /**
     * Name of mo attribute cabinetParametersProfileStandard
     */
    private static final String CABINET_ATT_CABPARAM_STANDARD = "cabinetParametersProfileStandard";

    /**
     * Value of Mo attribute climateSystem when STANDARD
     */
    private static final String CLIMATE_SYSTEM_STANDARD = "0";

    /**
     * Value of Mo attribute climateSystem when EXTENDED
     */
    private static final String CLIMATE_SYSTEM_EXTENDED = "1";

    /**
     * FRO type of ECBus
     */
    private static final int ECBUS_FRO_TYPE_ID = 117702672;

    /**
     * Parent Dn to SUP
     */
    private static final String EQUIP_LDN = "ManagedElement=1,Equipment=1";

    /**
     * MO Type of Hw Unit
     */
    private static final String HW_UNIT = "HwUnit";

    /**
     * MO Type of Cabinet
     */
    private static final String CABINET_MO_TYPE = "Cabinet";

    /**
     * FRO for Cabinet
     */
    private static final int CABINET_FRO_TYPE_ID = 117702656;

    /**
     * FRO of Cabinet-1
     */
    private static final int DEFAULT_CABINET_FRO_ID = 0;

    /**
     * FRO of Cabinet-2
     */
    private static final int SECOND_CABINET_FRO_ID = 1;

    /**
     * Default RDN of Cabinet-2
     */
    private static final String DUALBOX_CABINET_RDN = "2";

    /**
     * 
     * RDN of Cabinet-1 default
     */
    private static final String DEFAULT_CABINET_LDN = EQUIP_LDN + "," + CABINET_MO_TYPE
            + "=1";

    /**
     * RDN of 2nd Cabinet
     */
    private static final String SECOND_CABINET_LDN = EQUIP_LDN + "," + CABINET_MO_TYPE
            + "=2";

    /**
     * MO Type of FanGroup
     */
    private static final String FANGROUP_MO_TYPE = "FanGroup";

    /**
     * Default value of FRO when creating a FanGroup
     */
    private static final int FANGROUP_FRO_ID = 1;

    /**
     * FRO for FanGroup
     */
    private static final int FANGROUP_FRO_TYPE_ID = 117702657;

    /**
     * Default RDN of FanGroup
     */
    private static final String FANGROUP_RDN = "1";

    /**
     * 
     * Key in persistency to check if this class is to be executed or not
     */
    private static final String IS_CASCADED = "isCascaded";

    /**
     * 
     * Key in persistency to check if default cabinet is to be created
     */
    private static final String CABINET_IS_CREATED = "cabinetIsCreated";

    /**
     * 
     * Key in persistency to check if fangroup RDN = "1" is to be created
     */
    private static final String FANGROUP_IS_CREATED = "fangroupIsCreated";

    /**
     * 
     * Key in persistency to check if dulplicated fangroup with RDN = "2" is to be deleted The
     * duplicate fangroup comes from the configuration info from step1 file
     */
    private static final String FANGROUP_IS_DELETED = "fangroupIsDeleted";

    /**
     * false.
     */
    private static final String FALSE = "false";

    /**
     * true.
     */
    private static final String TRUE = "true";

    /**
     * Enumeration of ID--> Type
     */
    private static final String HWUNIT_ATT_HWUTYPE = "unitType";

    /**
     * RDN of hwUnit, used to get the position reference for the hwUnit
     */
    private static final String HWUNIT_ATT_POSREF = "positionRef";

    /**
     * to be added to persistense if not found of size 1
     */
    private static final String EMPTY_LDN = "emptyLdn";

    /**
     * MO TYPE of EcPort
     */
    private static final String ECPORT_MO_TYPE = "EcPort";

    /**
     * Entry point: evaluates the cascaded checks and, only when all of them pass, adds the second
     * cabinet and assigns SUP position references before recording the outcome.
     */
    @Override
    public void createInstance(final AueContext context) throws CrbsAueException {

        logger.traceEnter(THIS_CLASS, "createInstance()");
        // The cast assumes the context attribute holds a TableHandler. It is kept in the static
        // field because createCabinet and getAttributeValuesFromCabinetOne read the field instead
        // of taking a parameter, so this assignment must come before they run.
        tableHandler = (TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");

        // Evaluated once; the result decides both whether the tables are rewritten and which flag
        // value is stored.
        final boolean isDualBox = isCascaded(context, tableHandler);
        logger.traceGeneral(THIS_CLASS, "createInstance(): isDual box is assign to: "
                + Boolean.toString(isDualBox));
        // Never reassigned, so the flag below is always stored under this initial ldn key,
        // whatever the outcome.
        String isDualBoxAsString = "";
        // Defaults to FALSE so that a non-cascaded configuration still records an explicit flag
        // value.
        String isCascaded = FALSE;
        if (isDualBox) {
            logger.traceGeneral(THIS_CLASS, "createInstance(): createDualBoxCabinet");
            // createCabinet runs first because it requests Cabinet=2 when the table lists fewer
            // than two cabinets, and setPosRefOnSUPs then points SUP-2 at that cabinet's ldn.
            createCabinet(context);
            setPosRefOnSUPs(tableHandler);
            isCascaded = TRUE;
        }
        try {
            // Stored on both paths, so IS_CASCADED always holds either TRUE or FALSE after this
            // action.
            tableHandler.storeInAuePersistency(isDualBoxAsString, IS_CASCADED, isCascaded);
        } catch (TableDataException e) {
            throw new CrbsAueException(e.getMessage(), e);
        }

        logger.traceReturn(THIS_CLASS, "createInstance()");
    }

    /**
     * Check if attribute climateSytem is set to extended, and if Hw unit table contains 2 SUP
     * units.
     * 
     * @param context
     *            The AueContext
     * @param tableHandler
     *            The TableHandler to be used
     * @return true if attribute climateSystem is set to extended
     * @throws CrbsAueException
     *             If table cannot be read properly
     */
    private boolean isCascaded(final AueContext context, final TableHandler tableHandler)
            throws CrbsAueException {

        // All conditions must hold, checked in this order, and the first failure returns false.
        // They are: a product name with the fixed prefix, exactly two SUP or SCU hardware units,
        // exactly two auxiliary EcPort rows, exactly one Cabinet row whose climateSystem is
        // extended, and exactly two FanGroup rows that both sit under Cabinet=1. A failing table
        // read is wrapped in CrbsAueException instead of being treated as false.
        logger.traceEnter(THIS_CLASS, "isDualBox");

        // A failed ManagedElement lookup or read throws instead of returning false, which aborts
        // the whole action.
        final String productName = getProductNameFromManagedElementMO(context);
        logger.traceGeneral(THIS_CLASS, "isCascaded(): Check if Product Name supports DualBox");
        // Prefix match only: any product name that begins with this text qualifies, whatever
        // follows it.
        if (!productName.startsWith("RBS6601")) {
            logger.traceReturn(THIS_CLASS, "isCascaded - false");
            return false;
        }

        logger.traceGeneral(THIS_CLASS, "isCascaded(): Check if Configuration includes 2 SUPS");
        TableData hwUnitTable;

        try {
            hwUnitTable = tableHandler.getTableData(HW_UNIT);

            // A missing or empty HwUnit table means there are no SUPs, so the check stops here
            // without calling findSUPs.
            if (hwUnitTable == null || hwUnitTable.getNumberOfRecords() == 0) {
                logger.traceReturn(THIS_CLASS, "isCascaded - false");
                return false;
            }
            final List supList = findSUPs(hwUnitTable);
            // Exactly two are required, with SUP and SCU counted alike; one unit or three units
            // both fail.
            if (supList.size() != 2) {
                logger.traceReturn(THIS_CLASS, "isCascaded - false");
                return false;
            }
        } catch (TableDataException e1) {
            throw new CrbsAueException("Unable to get table data for " + HW_UNIT, e1);
        }

        TableData ecPortTable;
        try {
            ecPortTable = tableHandler.getTableData(ECPORT_MO_TYPE);

            if (ecPortTable == null || ecPortTable.getNumberOfRecords() == 0) {
                logger.traceReturn(THIS_CLASS, "isCascaded - false");
                return false;
            }
            logger.traceGeneral(THIS_CLASS, "isCascaded(): EcPort TableData exist");
            // Both arrays are read at the same index i, so they must list rows in the same order,
            // and cascadingOrders must be at least as long as hubPositions.
            final Object[] hubPositions = ecPortTable.getAttributeValues("hubPosition");
            final Object[] cascadingOrders = ecPortTable.getAttributeValues("cascadingOrder");
            int numAux = 0;
            for (int i = 0; i < hubPositions.length; i++) {
                String hubPosition = hubPositions[i].toString();
                final String cascadingOrder = cascadingOrders[i].toString();
                // A row counts when hubPosition is NA and cascadingOrder is anything other than 0.
                // Example: rows (NA,1), (NA,2), (A,0) and (NA,0) give numAux 2, so the check
                // passes; adding a row (NA,3) makes it 3 and the check fails.
                if ("NA".equals(hubPosition) && !"0".equals(cascadingOrder)) {
                    numAux++;
                }
            }
            if (numAux != 2) {
                logger.traceReturn(THIS_CLASS, "isCascaded - false");
                return false;
            }
        } catch (TableDataException e1) {
            throw new CrbsAueException("Unable to get table data for " + HW_UNIT, e1);
        }

        logger.traceGeneral(THIS_CLASS,
                "isCascaded(): Check if check if MO Cabinet attribute, climateSystem, is set to extended");
        TableData cabTableData;

        try {
            cabTableData = tableHandler.getTableData(CABINET_MO_TYPE);

            // Exactly one Cabinet row is required, so a configuration that already lists two
            // cabinets is not treated as cascaded.
            if (cabTableData == null || cabTableData.getNumberOfRecords() != 1) {
                logger.traceReturn(THIS_CLASS, "isCascaded - false");
                return false;
            }
            logger.traceGeneral(THIS_CLASS, "isDualBox(): Cabinet TableData exist");
            final Object[] climateSystems = cabTableData
                    .getAttributeValues(CABINET_ATT_CLIMATE_SYSTEM);
            // Every climateSystem value must equal the extended code; the first value that
            // differs, such as the standard code 0, returns false.
            for (int i = 0; i < climateSystems.length; i++) {
                logger.traceGeneral(THIS_CLASS, "isDualBox(): Looping over attribute Climate System");
                if (!climateSystems[i].toString().equals(CLIMATE_SYSTEM_EXTENDED)) {
                    logger.traceReturn(THIS_CLASS, "isDualBox - false");
                    return false;
                }
            }

            logger.traceGeneral(THIS_CLASS,
                    "isCascaded(): Check if SUP-2 EcPort has HubPosition Aux NA");
            TableData fanGroupTableData;

            try {

                int groupsUnderParentCabinet1 = 0;
                fanGroupTableData = tableHandler.getTableData(FANGROUP_MO_TYPE);
                // A FanGroup count other than two is only logged, and control then falls through
                // to the final return false.
                if (fanGroupTableData == null || fanGroupTableData.getNumberOfRecords() != 2) {
                    logger.traceError(THIS_CLASS, "fanGroupTableData is null");

                } else {
                    // We have two FanGroup classes
                    logger.traceGeneral(THIS_CLASS, "isCascaded(): FanGroupTableData is ok");
                    logger.traceGeneral(THIS_CLASS, "isCascaded(): Looping over "
                            + Integer.toString(fanGroupTableData.getNumberOfRecords())
                            + " fangroups");
                    for (int j = 0; j < fanGroupTableData.getNumberOfRecords(); j++) {
                        String fanLdn;
                        Map fanGroup;
                        try {
                            logger.traceGeneral(THIS_CLASS,
                                    "isCascaded(): Extract data from Fangroup");
                            fanGroup = fanGroupTableData.getRecordMap(j);
                            fanLdn = (String) fanGroup.get("ldn");
                            // Drops the FanGroup RDN and the separator before it. Example:
                            // ManagedElement=1,Equipment=1,Cabinet=1,FanGroup=2 becomes
                            // ManagedElement=1,Equipment=1,Cabinet=1. FanGroup must occur after at
                            // least one character, otherwise substring receives a negative end
                            // index and throws.
                            final String parantLdn = fanLdn.substring(0,
                                    fanLdn.indexOf(FANGROUP_MO_TYPE) - 1);
                            logger.traceGeneral(THIS_CLASS,
                                    "createDualBoxCabinet(): Add to list of FanGroup devided on parent cabinet");
                            // Only exact equality with Cabinet=1's ldn counts; groups under any
                            // other parent are ignored.
                            if (parantLdn.equals(DEFAULT_CABINET_LDN)) {
                                groupsUnderParentCabinet1++;
                            }

                        } catch (TableDataException e) {
                            throw new CrbsAueException(e.getMessage(), e);
                        }
                    }

                    // Both groups under Cabinet=1 is the only path that returns true.
                    if (groupsUnderParentCabinet1 == 2) {
                        logger.traceGeneral(THIS_CLASS,
                                "isCascaded(): FanGroups under Cabinet=1 equals 2, is cascaded configuration ");
                        return true;
                    }

                }
            } catch (TableDataException e1) {
                throw new CrbsAueException("Unable to get table data for " + ECPORT_MO_TYPE, e1);
            }

        } catch (TableDataException e1) {
            throw new CrbsAueException("Unable to get table data for " + HW_UNIT + " or "
                    + ECPORT_MO_TYPE, e1);
        }

        logger.traceReturn(THIS_CLASS, "isDualBox - false");
        return false;
    }

    /**
     * Find SUP classes
     * 
     * @param hwUnitTable
     *            SUPS
     * @return list of SUPs
     * @throws CrbsAueException
     *             throws CrbsAueException
     */
    private List findSUPs(final TableData hwUnitTable) throws CrbsAueException {
        // Collects the ldn of each HwUnit record whose unitType is SUP or SCU, in record order.
        // isCascaded uses only the size of the list.
        logger.traceEnter(THIS_CLASS, "findSUPs()");
        final List supsList = new ArrayList();
        logger.traceGeneral(THIS_CLASS, "findSUPs(): Collect all hwUnits");
        for (int i = 0; i < hwUnitTable.getNumberOfRecords(); i++) {
            Map hwUnitTableRecord;
            try {
                hwUnitTableRecord = hwUnitTable.getRecordMap(i);
            } catch (TableDataException e) {
                throw new CrbsAueException(e.getMessage(), e);
            }
            logger.traceGeneral(THIS_CLASS, "findSUPs(): Find all hwUnits of type SUP and SCU");
            // The cast requires unitType to be stored as a String in the record map, or to be
            // absent.
            final String hwUnitType = (String) hwUnitTableRecord.get("unitType");
            if ("SUP".equals(hwUnitType) || "SCU".equals(hwUnitType)) {
                logger.traceGeneral(THIS_CLASS, "findSUPs(): Add SUP/SCU to supList");
                supsList.add((String) hwUnitTableRecord.get("ldn"));
            }
        }
        logger.traceReturn(THIS_CLASS, "findSUPs()");
        return supsList;
    }

    /**
     * Get productData
     * 
     * @return productData as a xml string
     * @throws CrbsAueException
     *             if something goes wrong
     */
    private String getPid() throws CrbsAueException {
        // Returns a fixed productData struct in the framework's XML attribute form, with all five
        // fields (production date, name, number, revision, serial number) left blank. Nothing is
        // read from the context or the tables.
        logger.traceEnter(THIS_CLASS, "getPid()");
        logger.traceReturn(THIS_CLASS, "getPid()");
        return "<struct name=\"productData\">"
                + "<attr name=\"productionDate\" type=\"STRING\" value=\"\"/>"
                + "<attr name=\"productName\" type=\"STRING\" value=\"\"/>"
                + "<attr name=\"productNumber\" type=\"STRING\" value=\"\"/>"
                + "<attr name=\"productRevision\" type=\"STRING\" value=\"\"/>"
                + "<attr name=\"serialNumber\" type=\"STRING\" value=\"\"/>" + "</struct>";
    }

    /**
     * Get product name from MO ManagedElement
     * 
     * @param context
     *            The AueContext
     * @return the product name
     * @throws CrbsAueException
     *             If something goes wrong
     */
    private String getProductNameFromManagedElementMO(final AueContext context)
            throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "getProductNameFromManagedElementMO");
        try {
            logger.traceGeneral(THIS_CLASS,
                    "getProductNameFromManagedElementMO(): get ManageElement Mo");
            // The cast requires the context to be a CollectorContext. The lookup uses the fixed
            // RDN ManagedElement=1, and a null result becomes a CrbsAueException, so callers never
            // receive a null MO.
            final ManagedElementMo me = (ManagedElementMo) ((CollectorContext) context)
                    .getMoAccessor().lookup("ManagedElement=1");
            if (null == me) {
                throw new CrbsAueException("Can't find ManagedElement=1");
            }
            logger.traceGeneral(THIS_CLASS,
                    "getProductNameFromManagedElementMO(): get Product Name");
            final String productName = me.getProductName(null);
            logger.traceReturn(THIS_CLASS,
                    "getProductNameFromManagedElementMO - productName: " + productName);
            return productName;
        } catch (MoAccessException e) {
            // MO access failures are wrapped so that callers only handle CrbsAueException.
            throw new CrbsAueException("Failed to find read productName from ManagedElement.", e);
        }
    }

    /**
     * Store in persistency: ldn, "positionRef" and "emptyLdn".
     * 
     * The key is: positionRef and value is empty value (to be added to persistence, and used in
     * actions in step2)
     * 
     * The key is positionRef and value is set to emptyLdn Loops every hTtUnitRow
     * 
     * @param tableHandler
     *            used to fetch the TableData and to read the attributes
     * @exception CrbsAueException
     *            throws CrbsAueException if something goes wrong
     */
    private void setPosRefOnSUPs(TableHandler tableHandler) throws CrbsAueException {

        // Every HwUnit row gets one persistency entry under the positionRef key. SUP-1 and SUP-2
        // get values derived from the morefs of Cabinet=1 and Cabinet=2; every other row gets the
        // emptyLdn marker, and that includes SUP or SCU units with other ldns. Only the two SUP
        // rows also have their positionRef table attribute replaced.
        logger.traceEnter(THIS_CLASS, "setPosRefOnSUPs()");
        TableData hwUnitTable;
        try {
            String hwUnitType;
            hwUnitTable = tableHandler.getTableData(HW_UNIT);
            final Object[] attrValuesHwUnitType = hwUnitTable
                    .getAttributeValues(HWUNIT_ATT_HWUTYPE);
            // unitType and ldn arrays are read at the same index i, so they must list rows in the
            // same order and ldn must have at least as many entries.
            final Object[] attrValuesLdn = hwUnitTable.getAttributeValues("ldn");

            for (int i = 0, numReams = attrValuesHwUnitType.length; i < numReams; i++) {
                hwUnitType = attrValuesHwUnitType[i].toString();
                if ("SUP".equals(hwUnitType) || "SCU".equals(hwUnitType)) {
                    logger.traceGeneral(THIS_CLASS,
                            "setPosRefOnSUPs(): hwUnitType is equal SUP or SCu ");

                    // Matching is on the full ldn string, so a SUP with any other RDN falls
                    // through to the emptyLdn branch.
                    if (attrValuesLdn[i].toString().equals("ManagedElement=1,Equipment=1,HwUnit=SUP-1")) {
                        // The moref names Cabinet=1's ldn with froType 117702656 and froId 0. The
                        // value returned by getLdnFromMoRef is persisted, while the table
                        // attribute receives the whole moref string.
                        final String cabinetOne = getMoRef("positionRef", DEFAULT_CABINET_LDN,
                                Integer.toString(CABINET_FRO_TYPE_ID),
                                Integer.toString(DEFAULT_CABINET_FRO_ID));
                        final String posRef = TableDataUtil.getLdnFromMoRef(cabinetOne);
                        tableHandler.storeInAuePersistency(attrValuesLdn[i].toString(),
                                HWUNIT_ATT_POSREF, posRef);
                        hwUnitTable.setAttributeValue(i, HWUNIT_ATT_POSREF, cabinetOne);
                    } else if (attrValuesLdn[i].toString().equals("ManagedElement=1,Equipment=1,HwUnit=SUP-2")) {
                        // Same as above for Cabinet=2 with froId 1, the cabinet that createCabinet
                        // requests.
                        final String cabinetTwo = getMoRef("positionRef", SECOND_CABINET_LDN,
                                Integer.toString(CABINET_FRO_TYPE_ID),
                                Integer.toString(SECOND_CABINET_FRO_ID));
                        final String posRef = TableDataUtil.getLdnFromMoRef(cabinetTwo);
                        tableHandler.storeInAuePersistency(attrValuesLdn[i].toString(),
                                HWUNIT_ATT_POSREF, posRef);
                        hwUnitTable.setAttributeValue(i, HWUNIT_ATT_POSREF, cabinetTwo);
                    } else {
                        // An entry is still written, so every SUP or SCU ldn ends up with a
                        // positionRef key; the table attribute is left unchanged.
                        tableHandler.storeInAuePersistency(attrValuesLdn[i].toString(),
                                HWUNIT_ATT_POSREF, EMPTY_LDN);
                    }

                } else {
                    // Units that are neither SUP nor SCU get the same emptyLdn entry, which
                    // completes one key per HwUnit row.
                    tableHandler.storeInAuePersistency(attrValuesLdn[i].toString(),
                            HWUNIT_ATT_POSREF, EMPTY_LDN);
                }
            }
        } catch (TableDataException e) {
            throw new CrbsAueException(e.getMessage(), e);
        }
        logger.traceReturn(THIS_CLASS, "setPosRefOnSUPs()");
    }

    /**
     * Add all MO attributes to child and encode them so that they will be handled as parameters as
     * part of CreateOneInstanceAction
     * 
     * @param moActionArgs
     *            The actionArgs for handling CreateOneInstance
     * @param froAttributes
     *            FroAttributes
     * @throws CrbsAueException
     *             if attributes can not be found in context
     */
    private void addMoTypeSpecificAttributes(final Map moActionArgs,
            final FroAttributes[] froAttributes)
            throws CrbsAueException {
        // Builds one attr element per descriptor, in array order, and takes each value from
        // moActionArgs under that attribute's own name. Example: climateSystem with type S32 and
        // value 0 yields an attr element with name climateSystem, type S32 and value 0. Values are
        // inserted verbatim, so a key missing from the args map is written as the text null.
        logger.traceEnter(THIS_CLASS, "addMoTypeSpecificAttributesAsChildAttributes()");

        // Create a well formatted XML string containing all of the parameters that should be
        // handled as attributes as part of createOneInstanceAction later on.

        final StringBuffer attributesAsChild = new StringBuffer("<attributes>");
        String attrName;

        for (int n = 0; n < froAttributes.length; n++) {

            attrName = froAttributes[n].attrName;

            attributesAsChild.append("<attr name=\"" + attrName + "\" type=\""
                    + froAttributes[n].attrType + "\" value=\"" + moActionArgs.get(attrName)
                    + "\" />");
        }
        attributesAsChild.append("</attributes>");
        // Replaces any earlier childAttributes entry. It must run before the map is handed to
        // CreateOneInstanceAction in createCabinet.
        moActionArgs.put("childAttributes", attributesAsChild.toString());
        logger.traceReturn(THIS_CLASS, "addMoTypeSpecificAttributesAsChildAttributes()");
    }

    /**
     * @param context
     *            The AueContext
     * @throws CrbsAueException
     *             if cabinet can not be created
     */
    private void createCabinet(final AueContext context) throws CrbsAueException {
        // Three phases run in a fixed order. First, Cabinet=2 is added when fewer than two Cabinet
        // rows exist. Next, every extended climateSystem in the Cabinet table is set to standard.
        // Last, FanGroups are reconciled so that one stays under Cabinet=1 and one exists under
        // Cabinet=2, and each phase's outcome is persisted as a TRUE or FALSE flag.
        logger.traceEnter(THIS_CLASS, "createDualBoxCabinet()");
        FroAttributes[] attributes;
        // Never reassigned, so the three flags below are all stored under this same initial ldn
        // key.
        String moRef = "";
        String attributesAsChild = "";
        String cabinetIsCreated = FALSE;
        String fangroupIsCreated = FALSE;
        String fangroupIsDeleted = FALSE;

        try {
            final TableData cabinetTable = tableHandler.getTableData(CABINET_MO_TYPE);
            // When reached through createInstance, isCascaded has already required exactly one
            // Cabinet row, so this branch is taken. The table is not null-checked here and relies
            // on that earlier read.
            if (cabinetTable.getNumberOfRecords() < 2) {

                // DEFAULT_CABINET_FRO_ID, whose value is 0, serves here as the row index of the
                // first cabinet.
                cabinetTable.setAttributeValue(DEFAULT_CABINET_FRO_ID,
                        CABINET_ATT_CLIMATE_SYSTEM, CLIMATE_SYSTEM_STANDARD);
                cabinetIsCreated = TRUE;

                final Map moActionArgs = new HashMap();
                attributes = getCabinetFroAttributes();

                logger.traceGeneral(THIS_CLASS,
                        "getProductNameFromManagedElementMO(): Set parameters for Cabinet");

                moActionArgs.put("name", CABINET_MO_TYPE);
                moActionArgs.put("frotype",
                        Integer.toString(CABINET_FRO_TYPE_ID));
                // Cabinet=2 under Equipment=1 with froId 1, matching the moref that
                // setPosRefOnSUPs later gives SUP-2.
                moActionArgs.put("rdnValue",
                        DUALBOX_CABINET_RDN);

                moActionArgs.put("parentldn", EQUIP_LDN);

                moActionArgs.put("froid", Integer.toString(SECOND_CABINET_FRO_ID));

                moActionArgs.put("parentRefExists", Boolean.FALSE.toString());

                logger.traceGeneral(THIS_CLASS,
                        "getProductNameFromManagedElementMO(): get Specific Mo Attributes ");
                // Order matters: this fills the values that addMoTypeSpecificAttributes then reads
                // by name, and in reverse order each attr would carry null.
                getAttributeValuesFromCabinetOne(moActionArgs);

                logger.traceGeneral(THIS_CLASS,
                        "getProductNameFromManagedElementMO(): Add Specific Mo Attributes ");
                addMoTypeSpecificAttributes(moActionArgs, attributes);
                logger.traceGeneral(THIS_CLASS,
                        "getProductNameFromManagedElementMO(): Create Cabinet in FRO layer ");
                final CreateOneInstanceAction createInstance = new CreateOneInstanceAction();

                createInstance.setMoActionArgs(moActionArgs);

                // The instance is created from the args map only after childAttributes is in
                // place.
                createInstance.convert(context);

                logger.traceGeneral(THIS_CLASS,
                        "getProductNameFromManagedElementMO(): Store cabinetParameters in AUE persistency to be set in MAO (step2) ");

                final CabinetParametersHelper cabParamHelper = new CabinetParametersHelper();
                final String cabinetParamStandard = cabParamHelper
                        .getStandardParameters(context);
                String cabinetParamExtended = cabParamHelper.getExtendedParameters(context);

                // Each parameter set is persisted under Cabinet=2's ldn only when the helper
                // returns non-null, so a missing profile leaves no key instead of a null value.
                if (cabinetParamStandard != null) {
                    tableHandler.storeInAuePersistency(SECOND_CABINET_LDN,
                            CABINET_ATT_CABPARAM_STANDARD, cabinetParamStandard);
                }
                if (cabinetParamExtended != null) {
                    tableHandler.storeInAuePersistency(SECOND_CABINET_LDN,
                            CABINET_ATT_CABPARAM_EXTENDED, cabinetParamExtended);
                }
            }
            // Written even when the creation branch was skipped, in which case it records FALSE.
            tableHandler.storeInAuePersistency(moRef, CABINET_IS_CREATED, cabinetIsCreated);
        } catch (TableDataException e1) {
            throw new CrbsAueException("Failed to find read Cabinet tabledata.", e1);
        }

        // update climateSystemToStandard
        try {
            // Runs whether or not a cabinet was created: each row whose climateSystem is the
            // extended code 1 becomes the standard code 0, and other values stay as they are.
            final TableData cabinetTableData = tableHandler.getTableData(CABINET_MO_TYPE);
            final Object[] attrValuesCabinet = cabinetTableData
                    .getAttributeValues(CABINET_ATT_CLIMATE_SYSTEM);
            for (int i = 0; i < attrValuesCabinet.length; i++) {
                if (attrValuesCabinet[i].toString().equals(CLIMATE_SYSTEM_EXTENDED)) {
                    logger.traceGeneral(THIS_CLASS,
                            "createDualBoxCabinet(): set value:climateSystem to: "
                                    + CLIMATE_SYSTEM_STANDARD);
                    cabinetTableData
                            .setAttributeValue(i, CABINET_ATT_CLIMATE_SYSTEM,
                                    CLIMATE_SYSTEM_STANDARD);
                }
            }
        } catch (TableDataException e1) {
            throw new CrbsAueException(
                    "Failed to find read Cabinet tabledata when trying to change climateSystem.",
                    e1);
        }

        // Check if one fangroup RDN = "2" should be deleted and if fangroup RDN = "1" should be
        // created
        TableData fanGroupTableData;
        try {

            fanGroupTableData = tableHandler.getTableData(FANGROUP_MO_TYPE);
            // An absent or empty FanGroup table is only logged, and both FanGroup flags are still
            // persisted as FALSE below.
            if (fanGroupTableData != null && fanGroupTableData.isNotEmpty()) {
                logger.traceGeneral(THIS_CLASS, "createDualBoxCabinet(): FanGroupTableData is ok");

                final List fanGroupsUnderCabinet1 = new ArrayList();
                final List fanGroupsUnderCabinet2 = new ArrayList();

                logger.traceGeneral(THIS_CLASS, "createDualBoxCabinet(): Looping over "
                        + Integer.toString(fanGroupTableData.getNumberOfRecords()) + " fangroups");
                for (int j = 0; j < fanGroupTableData.getNumberOfRecords(); j++) {
                    String fanLdn;
                    Map fanGroup;
                    try {
                        logger.traceGeneral(THIS_CLASS,
                                "createDualBoxCabinet(): Extract data from Fangroup");
                        fanGroup = fanGroupTableData.getRecordMap(j);
                        fanLdn = (String) fanGroup.get("ldn");
                        // Same parent derivation as in isCascaded, with the same precondition that
                        // FanGroup occurs after at least one character.
                        final String parantLdn = fanLdn.substring(0, fanLdn.indexOf(FANGROUP_MO_TYPE) - 1);
                        logger.traceGeneral(THIS_CLASS,
                                "createDualBoxCabinet(): Add to list of FanGroup devided on parent cabinet");
                        // Groups under a cabinet other than Cabinet=1 or Cabinet=2 land in neither
                        // list and affect no decision.
                        if (parantLdn.equals(DEFAULT_CABINET_LDN)) {
                            fanGroupsUnderCabinet1.add(fanLdn);
                        } else if (parantLdn.equals(SECOND_CABINET_LDN)) {
                            fanGroupsUnderCabinet2.add(fanLdn);
                        }

                    } catch (TableDataException e) {
                        throw new CrbsAueException(e.getMessage(), e);
                    }
                }

                if (fanGroupsUnderCabinet1.size() == 2) {
                    logger.traceGeneral(THIS_CLASS,
                            "createDualBoxCabinet(): FanGroups under Cabinet=1 equals 2, delete Fangroup with RDN = 2 ");
                    fangroupIsDeleted = TRUE;
                    // The row at index 1 (SECOND_CABINET_FRO_ID) is removed, so which group goes
                    // depends only on row order, not on the ldns collected above.
                    fanGroupTableData.deleteRowData(SECOND_CABINET_FRO_ID);
                }

                // Checked independently of the deletion, so one pass can both delete and create.
                // Example: rows Cabinet=1/FanGroup=1 and Cabinet=1/FanGroup=2 give list sizes 2
                // and 0, so row 1 is deleted and FanGroup=1 under Cabinet=2 is requested.
                if (fanGroupsUnderCabinet2.isEmpty()) {
                    logger.traceGeneral(THIS_CLASS,
                            "createDualBoxCabinet(): FanGroups under Cabinet=2 equals 0, Create Fangroup with RDN = 1 ");
                    fangroupIsCreated = TRUE;
                    createFanGroupAction(context);

                }

            } else {
                logger.traceError(THIS_CLASS, "fanGroupTableData is null");
            }

            // Both flags are persisted on every path that reaches here, each holding TRUE only if
            // its action above ran.
            tableHandler.storeInAuePersistency(moRef, FANGROUP_IS_CREATED, fangroupIsCreated);
            tableHandler.storeInAuePersistency(moRef, FANGROUP_IS_DELETED, fangroupIsDeleted);

        } catch (TableDataException e2) {
            throw new CrbsAueException("Failed to find read FanGroup tabledata.", e2);
        }

        logger.traceReturn(THIS_CLASS, "createDualBoxCabinet()");
    }

    /**
     * Get attributes from Cabinet=1
     * 
     * @param moActionArgs
     *            actionArgs
     * @throws CrbsAueException
     *             If something goes wrong
     */
    private void getAttributeValuesFromCabinetOne(final Map moActionArgs)
            throws CrbsAueException {
        // Fills the Cabinet=2 args from the first Cabinet row through the static tableHandler.
        // cabinetParameters, climateControlMode and smokeDetector are copied as strings,
        // climateSystem is forced to standard, productData gets the blank struct from getPid and
        // sharedCabinetIdentifier is left blank. With an absent or empty table, nothing is added.
        logger.traceEnter(THIS_CLASS, "getAttributeValuesFromCabinetOne()");
        try {
            logger.traceGeneral(THIS_CLASS,
                    "getAttributeValuesFromCabinetOne(): Get Cabinet table Data ");
            final TableData cabTableData = tableHandler.getTableData(CABINET_MO_TYPE);

            if (cabTableData != null && cabTableData.isNotEmpty()) {
                logger.traceGeneral(THIS_CLASS,
                        "getAttributeValuesFromCabinetOne(): set parameterMap with values from Cabinet=1 ");

                // Row 0 is taken as Cabinet=1. Each copied attribute must be present in the
                // record, because toString is called on the lookup result directly.
                final Map attrValuesCabinetOne = cabTableData.getRecordMap(0);
                moActionArgs.put(CABINET_ATT_CABINET_PARAMETERS, attrValuesCabinetOne
                        .get(CABINET_ATT_CABINET_PARAMETERS).toString());
                moActionArgs.put(CABINET_ATT_CLIMATE_CONTROL_MODE, attrValuesCabinetOne
                        .get(CABINET_ATT_CLIMATE_CONTROL_MODE).toString());
                // The new cabinet starts as standard whatever climateSystem Cabinet=1 holds.
                moActionArgs.put(CABINET_ATT_CLIMATE_SYSTEM, CLIMATE_SYSTEM_STANDARD);
                moActionArgs.put(CABINET_ATT_PRODUCT_DATA, getPid());
                moActionArgs.put(CABINET_ATT_SHARED_CABINET_IDENTIFIER, "");
                moActionArgs.put(CABINET_ATT_SMOKE_DETECTOR, attrValuesCabinetOne
                        .get(CABINET_ATT_SMOKE_DETECTOR).toString());
            }

        } catch (TableDataException e2) {
            throw new CrbsAueException(e2.getMessage(), e2);
        }
        logger.traceReturn(THIS_CLASS, "getAttributeValuesFromCabinetOne()");
    }

    /**
     * Generate MoRef
     * 
     * @param positionRef
     *            The positionRef namne
     * @param ldn
     *            The ldn of cabinet
     * @param froType
     *            To be set to Cabinet
     * @param froId
     *            To be set to Cabinet
     * @return MoRef as string
     */
    private String getMoRef(final String positionRef, final String ldn, final String froType,
            final String froId) {
        // Inserts the four arguments verbatim into a moref element. Example: name positionRef,
        // SECOND_CABINET_LDN, 117702656 and 1 give a positionRef moref whose ldn attr is
        // ManagedElement=1,Equipment=1,Cabinet=2, with froType 117702656 and froId 1.
        logger.traceEnter(THIS_CLASS, "getMoRef()");
        final String value = "<moref name=\"" + positionRef + "\">"
                + "<attr name=\"ldn\" type=\"STRING\" value=\"" + ldn + "\"/>"
                + "<attr name=\"froType\" type=\"S32\" value=\"" + froType + "\"/>"
                + "<attr name=\"froId\" type=\"S32\" value=\"" + froId + "\"/>"
                + "</moref>";
        logger.traceReturn(THIS_CLASS, "getMoRef()");
        return value;
    }

    /**
     * Create a FanGroup
     * 
     * @param context
     *            The AueContext
     * @throws CrbsAueException
     *             If the FanGroup can not be created
     */
    public void createFanGroupAction(final AueContext context) throws CrbsAueException {
        // Requests FanGroup=1 under Cabinet=2 with froType 117702657 and froId 1. Unlike the
        // cabinet, it gets no childAttributes, so the args hold only identity and placement.
        // createCabinet calls this only when no FanGroup exists under Cabinet=2.
        logger.traceEnter(THIS_CLASS, "createFanGroupAction()");
        final Map moActionArgs = new HashMap();

        logger.traceGeneral(THIS_CLASS, "createFanGroupAction(): Set parameters for FanGroup ");

        moActionArgs.put("name", FANGROUP_MO_TYPE);
        moActionArgs.put("frotype", Integer.toString(FANGROUP_FRO_TYPE_ID));
        moActionArgs.put("rdnValue",
                FANGROUP_RDN);

        moActionArgs.put("parentldn", SECOND_CABINET_LDN);

        moActionArgs.put("froid", Integer.toString(FANGROUP_FRO_ID));

        moActionArgs.put("parentRefExists", Boolean.FALSE.toString());

        logger.traceGeneral(THIS_CLASS, "createFanGroupAction(): Create FanGroup Mo ");
        final CreateOneInstanceAction createInstance = new CreateOneInstanceAction();

        createInstance.setMoActionArgs(moActionArgs);
        createInstance.convert(context);
        logger.traceReturn(THIS_CLASS, "createFanGroupAction()");
    }

    /**
     * Get the list of attributes from Cabinet
     * 
     * @return FroAttributes array
     */
    private FroAttributes[] getCabinetFroAttributes() {
        // Returns six descriptors, each naming a Cabinet attribute and the type it is encoded
        // with. Their list order is the order of the attr elements in childAttributes.
        logger.traceEnter(THIS_CLASS, "getFroAttributes() invoked");
        final List<FroAttributes> ecBusAttributes = new ArrayList<FroAttributes>();

        ecBusAttributes.add(new FroAttributes(ECBUS_FRO_TYPE_ID, CABINET_ATT_CLIMATE_CONTROL_MODE,
                new String("S32")));
        ecBusAttributes.add(new FroAttributes(ECBUS_FRO_TYPE_ID, CABINET_ATT_CLIMATE_SYSTEM,
                new String("S32")));
        ecBusAttributes.add(new FroAttributes(ECBUS_FRO_TYPE_ID, CABINET_ATT_PRODUCT_DATA,
                new String("struct")));
        ecBusAttributes.add(new FroAttributes(ECBUS_FRO_TYPE_ID,
                CABINET_ATT_SHARED_CABINET_IDENTIFIER,
                new String("string")));
        ecBusAttributes.add(new FroAttributes(ECBUS_FRO_TYPE_ID, CABINET_ATT_SMOKE_DETECTOR,
                new String("S32")));
        ecBusAttributes.add(new FroAttributes(ECBUS_FRO_TYPE_ID, CABINET_ATT_CABINET_PARAMETERS,
                new String("string")));

        final FroAttributes[] froAttributes = ecBusAttributes
                .toArray(new FroAttributes[ecBusAttributes.size()]);

        logger.traceReturn(THIS_CLASS, "ecBusFroAttributes() executed");
        return froAttributes;
    }

    /**
     * Struct to store Fro attributes
     */
    private class FroAttributes {
        /**
         * Fixed after construction; the enclosing class reads attrName and attrType directly,
         * which Java permits for private members of an inner class.
         */
        private final int froTypeId;
        private final String attrName;
        private final String attrType;

        /**
         * Constructor
         * 
         * @param froTypeId
         *            froTypeId
         * @param attrName
         *            attrName
         * @param attrType
         *            attrType
         */
        FroAttributes(final int froTypeId, final String attrName, final String attrType) {
            this.froTypeId = froTypeId;
            this.attrName = attrName;
            this.attrType = attrType;
        }
    }
}

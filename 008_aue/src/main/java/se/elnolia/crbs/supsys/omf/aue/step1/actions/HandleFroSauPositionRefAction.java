/*
 * Gives every SAU hardware unit with no usable positionRef a reference to the first Cabinet, then
 * records what it changed for later steps. convert takes the table handler from the context and
 * runs findAndUpdateSaus, which builds one positionRef value from the first Cabinet's LDN and
 * froId. For each matching HwUnit row it calls setAttributePositionRef, stores the Cabinet LDN in
 * AUE persistency under that unit's LDN, and adds the unit to a colon-separated list. After the
 * loop, convert stores the "updated" flag and that list under an empty LDN.
 */
package se.elnolia.crbs.supsys.omf.aue.step1.actions;

import java.util.HashMap;
import java.util.Map;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.actions.TableAlreadyExistsException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.LdnUtil;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractConversionAction;
import se.elnolia.crbs.omf.aue.step1.actions.ChangeAttributeValueAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;
import se.elnolia.crbs.omf.aue.step1.actions.util.TableDataUtil;

/**
 * <h4>Purpose</h4>
 * 
 * <p>Update the positionRef attribute on the SAUs whose positionRef is unset, so that
 * they refer to the first Cabinet.
 * </p>
 */

public class HandleFroSauPositionRefAction extends AbstractConversionAction {
    private static final Class THIS_CLASS = HandleFroSauPositionRefAction.class;
	/**
	 * Static, and assigned only in convert, so every private helper below needs convert to have
	 * set it before it runs.
	 */
	private static TableHandler tableHandler;

    private static final String CABINET_MO_TYPE = "Cabinet";
    private static final String HWUNIT_MO_TYPE = "HwUnit";
    private static final String HWUNIT_TYPE_SAU = "sau";
    private static final String LDN_ATTRIBUTE_NAME = "ldn";
    private static final int CABINET_FRO_TYPE = 117702656;
    private static final String POSITION_REF_ATTRIBUTE_NAME = "positionRef";
    private static final String UNIT_TYPE_ATTRIBUTE_NAME = "unitType";
    
    /**
     * Keys under which convert stores the summary, with an empty LDN, in AUE persistency.
     */
    private static final String SAU_UPDATED_TAG = "sauPositionRefsUpdated";
    private static final String SAU_LIST_TAG = "sauList";

    /**
     * Colon-separated LDNs of the updated SAUs, for example "A:B" after two updates; it is written
     * out as an empty string when nothing matched.
     */
    private final StringBuffer sauList = new StringBuffer();
    /**
     * Set to true on the first update and never reset, so a second convert on the same instance
     * still reports true.
     */
    private boolean sauUpdated = false;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());


    public HandleFroSauPositionRefAction() {
        super();
    }

    @Override
    public void convert(AueContext context) throws CrbsAueException {

        logger.traceEnter(THIS_CLASS, "convert()");

        // Must be assigned before findAndUpdateSaus, because every helper reads the static
        // handler.
        tableHandler = (TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");
        findAndUpdateSaus(context);

        // Runs after the loop, so the flag and list cover every SAU updated in this pass; they are
        // written even when no row matched.
        try {
            tableHandler.storeInAuePersistency("", SAU_UPDATED_TAG, Boolean.toString(sauUpdated));
            tableHandler.storeInAuePersistency("", SAU_LIST_TAG, sauList.toString());
        } catch (TableDataException e) {
            throw new CrbsAueException("convert(): Failed to store in AUE persistency tabledata.", e);
        }

        logger.traceReturn(THIS_CLASS, "convert()");
    }

    /**
     * Reads the HwUnit table and updates each row whose unitType is "sau" in any letter case and
     * whose positionRef is unset. A TableDataException from reading or storing becomes a
     * CrbsAueException, and the rest of the rows are then left unchanged.
     */
    private void findAndUpdateSaus(final AueContext context) throws CrbsAueException {

        logger.traceEnter(THIS_CLASS, "findAndUpdateSaus()");

        TableData hwUnitTableData = null;

        try {

            hwUnitTableData = tableHandler.getTableData(HWUNIT_MO_TYPE);

            // A missing or empty HwUnit table skips all work, so no Cabinet lookup happens.
            if (hwUnitTableData!=null && hwUnitTableData.isNotEmpty()) {

                String cabinetLdn = getLdnToFirstCabinet();
                // Built once and reused for every matching SAU, since all of them point at the
                // same Cabinet.
                String moRef = TableDataUtil.createMoRefXmlString(POSITION_REF_ATTRIBUTE_NAME,
                        cabinetLdn, Integer.toString(CABINET_FRO_TYPE), getFroIdForCabinet(cabinetLdn));

                // These three arrays are indexed by the same row number i in the loop below.
                Object[] ldns = TableDataUtil.getLdns(hwUnitTableData);
                Object[] positionRefData = hwUnitTableData.getAttributeValues(POSITION_REF_ATTRIBUTE_NAME);
                Object[] unitTypeData = hwUnitTableData.getAttributeValues(UNIT_TYPE_ATTRIBUTE_NAME);
                String hwUnitRdn = "";

                for (int i = 0; i < hwUnitTableData.getNumberOfRecords(); i++) {
                    // The cabinetLdn check means that no SAU is changed when the Cabinet table is
                    // missing or empty.
                    if (unitTypeData[i].toString().equalsIgnoreCase(HWUNIT_TYPE_SAU) &&
                            isOkToSetPositionRef(positionRefData[i] == null ? null : positionRefData[i].toString()) &&
                            cabinetLdn != null) {

                        sauUpdated = true;
                        // Only the RDN value is passed on, so the HwUnit row is identified by its
                        // RDN value rather than its full LDN.
                        hwUnitRdn = LdnUtil.getRdnValue(ldns[i].toString());
                        setAttributePositionRef(context, moRef, hwUnitRdn);
                        // Stores the plain Cabinet LDN, not the positionRef string, under the
                        // SAU's own LDN.
                        tableHandler.storeInAuePersistency(ldns[i].toString(), POSITION_REF_ATTRIBUTE_NAME, cabinetLdn);

                        // Puts a colon before every entry except the first.
                        sauList.append((sauList.length() > 0 ? ":" : "") + ldns[i]);

                    }
                }
            }

        } catch (TableDataException e) {
            throw new CrbsAueException("findAndUpdateSaus(): Failed to find read Cabinet or HwUnit tabledata.", e);
        }

        logger.traceReturn(THIS_CLASS, "findAndUpdateSaus()");
    }

    /**
     * Looks up the froId that goes with the given Cabinet LDN in the Cabinet table; returns null
     * when that table is missing.
     */
    private String getFroIdForCabinet(final String cabinetLdn) throws CrbsAueException {


        logger.traceEnter(THIS_CLASS, "getFroIdForCabinet()");
        TableData cabinetTableData = null;
        String froId = null;

        try {

            cabinetTableData = tableHandler.getTableData(CABINET_MO_TYPE);

            if (cabinetTableData!=null) {

                froId = TableDataUtil.getFroid(cabinetLdn, cabinetTableData);

                logger.traceGeneral(THIS_CLASS, "getFroIdForCabinet(): CabinetLdn: " + cabinetLdn + " FroId: " + froId);
            }

        } catch (TableDataException e) {
            throw new CrbsAueException("getFroIdForCabinet(): Failed to find read Cabinet.", e);
        }

        logger.traceReturn(THIS_CLASS, "getFroIdForCabinet()");

        return froId;

    }

    /**
     * Hands the change to a ChangeAttributeValueAction configured through its argument map, and
     * turns that action's two table exceptions into CrbsAueException.
     */
    private void setAttributePositionRef(final AueContext context, final String newAttributeValue, final String rdnValue)
            throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "setAttributePositionRef()");

        try {
            ChangeAttributeValueAction action = new ChangeAttributeValueAction();
            Map<String, String> args = new HashMap<String, String>();
            args.put("Mo", HWUNIT_MO_TYPE);
            args.put("rdnValue", rdnValue);
            args.put("attribute", POSITION_REF_ATTRIBUTE_NAME);
            args.put("newAttributeValue", newAttributeValue);

            action.setMoActionArgs(args);
            action.convert(context);

        } catch (NoSuchTableException e) {
            throw new CrbsAueException("setAttributePositionRef(): Failed to find HwUnit table.", e);

        } catch (TableAlreadyExistsException e) {
            throw new CrbsAueException("setAttributePositionRef(): HwUnit tabledata already exist.", e);
        }

        logger.traceReturn(THIS_CLASS, "setAttributePositionRef()");
    }


    /**
     * Returns true for null, and true when either the positionRef string or the LDN taken from it
     * is empty. For example, a value whose embedded LDN is non-empty returns false, so that SAU
     * keeps its existing reference.
     */
    private boolean isOkToSetPositionRef(final String positionRef) {
        logger.traceEnter(THIS_CLASS, "isOkToSetPositionRef()");

        if (positionRef == null) {
            logger.traceReturn(THIS_CLASS, "isOkToSetPositionRef(): positionRef is NULL");
            return true;
        }

        else if (!TableDataUtil.getLdnFromMoRef(positionRef).equalsIgnoreCase("") &&
                !positionRef.equalsIgnoreCase("")) {
            logger.traceReturn(THIS_CLASS, "isOkToSetPositionRef(): false");
            return false;
        }

        logger.traceReturn(THIS_CLASS, "isOkToSetPositionRef(): LDN is empty");
        return true;
    }

    /**
     * Get ldn to first Cabinet
     * @return Ldn to first Cabinet
     */
    private String getLdnToFirstCabinet() throws CrbsAueException {

        // Returns null when the Cabinet table is missing or empty; findAndUpdateSaus relies on
        // that to skip all updates.
        logger.traceEnter(THIS_CLASS, "getLdnToFirstCabinet()");
        TableData cabinetTableData = null;
        String cabinetLdn = null;

        try {

            cabinetTableData = tableHandler.getTableData(CABINET_MO_TYPE);

            if (cabinetTableData!=null && cabinetTableData.isNotEmpty()) {

                // Row 0 is taken as the first Cabinet.
                cabinetLdn = (String) cabinetTableData.getRecordMap(0).get(LDN_ATTRIBUTE_NAME);
                // This froId is used only in the trace message below.
                String froId = TableDataUtil.getFroid(cabinetLdn, cabinetTableData);

                logger.traceGeneral(THIS_CLASS, "getLdnToFirstCabinet(): CabinetLdn: " + cabinetLdn + " FroId: " + froId);
            }

        } catch (TableDataException e) {
            throw new CrbsAueException("getLdnToFirstCabinet(): Failed to find read Cabinet.", e);
        }

        logger.traceReturn(THIS_CLASS, "getLdnToFirstCabinet()");

        return cabinetLdn;
    }
}

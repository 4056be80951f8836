/*
 * Points the positionRef of eligible HwUnit records at the node's single Cabinet and records the
 * outcome for step 2. createInstance reads the Cabinet and HwUnit tables, treating a read failure
 * as a missing table. It proceeds only when there is exactly one Cabinet record and at least one
 * HwUnit record. updatePositionRefs builds one Cabinet MO reference, reads the product name from
 * the ManagedElement MO and asks isOkToSetPositionRef about each HwUnit; each approved change is
 * delegated to a ChangeAttributeValueAction. The update flag and a colon-separated list of changed
 * HwUnit LDNs are stored in AUE persistency under an empty LDN.
 */
package se.elnolia.crbs.supsys.omf.aue.step1.actions;

import java.util.HashMap;
import java.util.Map;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.cello.managedelement.ManagedElementMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.actions.TableAlreadyExistsException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.LdnUtil;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractCreateInstanceAction;
import se.elnolia.crbs.omf.aue.step1.actions.ChangeAttributeValueAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;
import se.elnolia.crbs.omf.aue.step1.actions.util.TableDataUtil;

/**
 * Action that updates the 'positionRef' (MO reference) attribute in all HwUnit instances pointing
 * out the FRO.
 */
public class HandleFroHwUnitPositionRefAction extends AbstractCreateInstanceAction {

  private static final Class THIS_CLASS = HandleFroHwUnitPositionRefAction.class;

  /**
   * Static and shared between instances. It is set at the start of createInstance and reused by
   * updatePositionRefs for persistency writes, so it must be set before that call.
   */
  private static TableHandler tableHandler;

  /*=====================
  *  Constants
  *====================*/

  private static final String CABINET_MO_TYPE = "Cabinet";
  private static final String HWUNIT_MO_TYPE = "HwUnit";
  private static final String LDN_ATTRIBUTE_NAME = "ldn";
  /**
   * LDN looked up through the collector's MO accessor to read productName.
   */
  private static final String MANAGED_ELEMENT_LDN = "ManagedElement=1";
  private static final int CABINET_FRO_TYPE = 117702656;
  private static final String POSITION_REF_ATTRIBUTE_NAME = "positionRef";
  private static final String UNIT_TYPE_ATTRIBUTE_NAME = "unitType";

  /**
   * Persistency keys for the step 2 flag and for the list of updated HwUnit LDNs.
   */
  private static final String STEP2_HWUNITS_UPDATED_TAG = "hwUnitPositionRefsUpdated";
  private static final String STEP2_HWUNITS_LIST_TAG = "hwUnitsWithUpdatedPositionRef";

  /*=====================
  *  Product names and unit types
  *====================*/

  private static final String RBS6601 = "RBS6601";
  /**
   * Together with RBS6601 above, these name prefixes keep HwUnits other than SUP and SCU from
   * being updated; see isOkToSetPositionRef.
   */
  private static final String RBS6301 = "RBS6301";
  private static final String RBS6501 = "RBS6501";
  private static final String SUP = "SUP";
  private static final String SCU = "SCU";

  /*=====================
  *  Initialization
  *====================*/

  private static final AbstractLogger logger =
      LoggingService.getLogger(THIS_CLASS.getName());

  /*=====================
  *  Functionality
  *====================*/

  /* @see se.elnolia.crbs.omf.aue.step1.actions.AbstractCreateInstanceAction#createInstance(se.elnolia.cello.aueframework.common.AueContext)
   */
  @Override
  public void createInstance(AueContext context) throws CrbsAueException {
    logger.traceEnter(THIS_CLASS, "createInstance()");
    TableData hwUnitTableData = null;
    TableData cabinetTableData = null;

    tableHandler = (TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");
    try {
      // Each table is read in its own try, so a failure on one leaves only that table null and the
      // other is still read.
      try {
        hwUnitTableData = tableHandler.getTableData(HWUNIT_MO_TYPE);
      } catch (TableDataException tde) {
        // Empty table
        hwUnitTableData = null;
      }
      try {
        cabinetTableData = tableHandler.getTableData(CABINET_MO_TYPE);
      } catch (TableDataException tde2) {
        // Empty table
        cabinetTableData = null;
      }

      // With zero or several Cabinet records, or no HwUnit records, no reference is written.
      if ((cabinetTableData != null) && (cabinetTableData.getNumberOfRecords() == 1) &&
          (hwUnitTableData != null) && (hwUnitTableData.getNumberOfRecords() != 0)) {
        final Map recordMap = cabinetTableData.getRecordMap(0);
        final String cabinetLdn = (String) recordMap.get(LDN_ATTRIBUTE_NAME);
        final String froid = TableDataUtil.getFroid(cabinetLdn, cabinetTableData);
        logger.traceDebug(THIS_CLASS, "CabinetLdn: " + cabinetLdn + " FroId: " + froid);
        updatePositionRefs(cabinetLdn, froid, hwUnitTableData, context);
      } else {
        logger.traceDebug(THIS_CLASS, "Only one Cabinet or no Hwunits. Nothing updated.");
        // The flag key is written as false on this path too; the list key is not written.
        tableHandler.storeInAuePersistency("", STEP2_HWUNITS_UPDATED_TAG, Boolean.toString(false));
      }

    } catch (TableDataException e) {
      throw new CrbsAueException("Failed to find read Cabinet or HwUnit tabledata.", e);
    }
    logger.traceReturn(THIS_CLASS, "createInstance()");
  }

  /**
   * Find out if it is OK to set a positionRef, based on positionRef, unitType and productName
   * @param positionRef
   * @param unitType
   * @param productName
   * @return true if the positionRef may be set
   */
  private boolean isOkToSetPositionRef(String positionRef, String unitType, String productName) {
    // Checks run in this order. A non-empty LDN always gives false. Otherwise, for example,
    // unitType SCU on RBS6601 gives true, another unitType on RBS6301 gives false, and another
    // unitType on any other product gives true.
    if (positionRef.length() > 0) {
      // not empty
      return false;
    }
    if ((unitType.equals(SUP)) || (unitType.equals(SCU))) {
      return true;
    }
    if (productName.startsWith(RBS6601) || productName.startsWith(RBS6301) ||
        productName.startsWith(RBS6501)) {
      return false;
    }
    return true;
  }

  /**
   * Read the productName attribute of the ManagedElement MO.
   * @param context
   * @return the product name
   * @throws CrbsAueException
   */
  private String getProductNameFromManagedElementMO(AueContext context) throws CrbsAueException {
    final String THIS_FUNCTION = "getProductNameFromManagedElementMO";
    logger.traceEnter(THIS_CLASS, THIS_FUNCTION);
    try {
      // The cast requires the context to be a CollectorContext; any other AueContext type fails
      // with ClassCastException.
      final ManagedElementMo instance =
          (ManagedElementMo) ((CollectorContext) context).getMoAccessor().lookup(
              MANAGED_ELEMENT_LDN);
      // A missing ManagedElement stops the whole action instead of defaulting the product name.
      if (null == instance) {
        throw new CrbsAueException("Can't find " + MANAGED_ELEMENT_LDN);
      }
      final String productName = instance.getProductName(null);
      logger.traceReturn(THIS_CLASS, THIS_FUNCTION + " - productName: " + productName + ".");
      return productName;
    } catch (MoAccessException e) {
      throw new CrbsAueException("Failed to find read productName from ManagedElement.", e);
    }
  }

  /**
   * Update the positionRef attributes that may be set with the moRef set to hold the
   * cabinet's LDN.
   *
   * @param cabinetLdn The LDN of the cabinet.
   * @param froid The FRO ID of the cabinet.
   * @param tableData Table data containing HwUnit MO instances.
   * @param context
   * @throws CrbsAueException If some update fails.
   */
  private void updatePositionRefs(String cabinetLdn, String froid, TableData tableData, AueContext context)
      throws CrbsAueException {
    logger.traceEnter(THIS_CLASS, "updatePositionRefs()");
    StringBuffer positionRefUpdatedStringBuffer = new StringBuffer();

    try {
      // The LDN, positionRef and unitType arrays are read in parallel by the record index i below.
      final Object[] hwUnitLdns = TableDataUtil.getLdns(tableData);
      final Object[] positionRefs = tableData.getAttributeValues(POSITION_REF_ATTRIBUTE_NAME);
      final Object[] unitTypes = tableData.getAttributeValues(UNIT_TYPE_ATTRIBUTE_NAME);

      // Read once and used for every HwUnit.
      String productName = getProductNameFromManagedElementMO(context);
      logger.traceDebug(THIS_CLASS, "productName: " + productName);

      // One reference value, built from the Cabinet type, LDN, FRO type and FRO id, is written to
      // every approved HwUnit.
      final String cabinetMoRef =
          TableDataUtil.createMoRefXmlString(CABINET_MO_TYPE, cabinetLdn,
              Integer.toString(CABINET_FRO_TYPE), froid);
      boolean updated = false;
      for (int i = 0; i < tableData.getNumberOfRecords(); i++) {
        try {
          String hwUnitLdn = hwUnitLdns[i].toString();
          // The RDN value identifies the HwUnit record for ChangeAttributeValueAction.
          String rdnValue = LdnUtil.getRdnValue(hwUnitLdn);
          String positionRef = positionRefs[i] == null ? null : positionRefs[i].toString();
          // A null positionRef is unset, as one whose reference holds an empty LDN.
          String positionRefLdn = positionRef == null ? "" : TableDataUtil.getLdnFromMoRef(positionRef);
          String unitType = unitTypes[i].toString();
          logger.traceDebug(THIS_CLASS, "hwUnitLdn: " + hwUnitLdn + " positionRef: " + positionRef + " unitType: "
              + unitType);
          logger.traceDebug(THIS_CLASS, "positionRefLdn: " + positionRefLdn);
          if (isOkToSetPositionRef(positionRefLdn, unitType, productName) == true) {
            updated = true;
            // A new ChangeAttributeValueAction for each HwUnit, configured through the argument
            // map with the MO type, RDN value, attribute name and new value, then run at once by
            // convert.
            ChangeAttributeValueAction attrAction = new ChangeAttributeValueAction();
            Map hashMap = new HashMap();
            hashMap.put("Mo", HWUNIT_MO_TYPE);
            hashMap.put("rdnValue", rdnValue);
            hashMap.put("attribute", POSITION_REF_ATTRIBUTE_NAME);
            hashMap.put("newAttributeValue", cabinetMoRef);
            attrAction.setMoActionArgs(hashMap);
            attrAction.convert(context);
            // Appends hwUnitLdn, separated by a colon after the first entry, e.g. A, then A:B.
            positionRefUpdatedStringBuffer.append(((positionRefUpdatedStringBuffer.length() > 0) ? ":" : "")
                + hwUnitLdn);
          }
        } catch (NoSuchTableException e) {
          throw new CrbsAueException(e.getMessage(), e);
        } catch (TableAlreadyExistsException e) {
          throw new CrbsAueException(e.getMessage(), e);
        }
        // Rewritten after every record with the running flag, so the final value is true if any
        // HwUnit was updated; for example, an approved record followed by a rejected one still
        // leaves true.
        tableHandler.storeInAuePersistency("", STEP2_HWUNITS_UPDATED_TAG, Boolean.toString(updated));
      }
    } catch (TableDataException e) {
      throw new CrbsAueException(e.getMessage(), e);
    }
    // The list key is written only when at least one LDN was collected.
    if (positionRefUpdatedStringBuffer.length() != 0) {
      try {
        tableHandler.storeInAuePersistency("", STEP2_HWUNITS_LIST_TAG, positionRefUpdatedStringBuffer.toString());
      } catch (TableDataException e) {
        throw new CrbsAueException(e.getMessage(), e);
      }
    }
    logger.traceReturn(THIS_CLASS, "updatePositionRefs()");
  }
}

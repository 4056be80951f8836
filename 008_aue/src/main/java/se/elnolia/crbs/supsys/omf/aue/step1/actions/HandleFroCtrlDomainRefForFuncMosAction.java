/*
 * Fills in an empty controlDomainRef on the PowerSupply, PowerDistribution and BatteryBackup
 * tables with a reference to the node's Cabinet, then records what changed for the next step.
 * convert first calls cabinetExist, which loads the Cabinet table into cabinetTableData and the
 * first record's LDN into the static cabinetLdn. checkAndUpdateControlDomainRef reads both values,
 * so it is reached only after cabinetExist has returned true. For each of the three MO types whose
 * table is present and non-empty, an empty reference in the first record is rewritten; that
 * record's LDN is appended to funcMoList and funcMoUpdated is set. At the end the flag and the
 * colon-separated list are stored in AUE persistency under an empty LDN.
 */
package se.elnolia.crbs.supsys.omf.aue.step1.actions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractConversionAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;
import se.elnolia.crbs.omf.aue.step1.actions.util.TableDataUtil;

public class HandleFroCtrlDomainRefForFuncMosAction extends AbstractConversionAction {

  /*=====================
  *  Constants
  *====================*/

  private static final Class THIS_CLASS = HandleFroCtrlDomainRefForFuncMosAction.class;
  /**
   * Static, so it is shared by every instance of this action; convert and cabinetExist both
   * reassign it from the context's CURRENT_TABLE_HANDLER attribute.
   */
  private static TableHandler tableHandler = null;
  /**
   * Set by cabinetExist and read by checkAndUpdateControlDomainRef when it builds the Cabinet
   * reference.
   */
  private static String cabinetLdn = null;

  private static final String CABINET_MO_TYPE = "Cabinet";
  private static final String POWERSUPPLY_MO_TYPE = "PowerSupply";
  private static final String POWERDISTRIBUTION_MO_TYPE = "PowerDistribution";
  private static final String BATTERYBACKUP_MO_TYPE = "BatteryBackup";
  private static final String LDN_ATTRIBUTE_NAME = "ldn";
  private static final int CABINET_FRO_TYPE = 117702656;
  private static final String CONTROL_DOMAIN_REF_ATTRIBUTE_NAME = "controlDomainRef";
  /**
   * Keys under which convert stores the update flag and the LDN list for step 2.
   */
  private static final String STEP2_FUNCMO_UPDATED = "funcMoUpdated";
  private static final String STEP2_FUNCMO_LIST = "funcMoList";

  /*=====================
  *  Variables
  *====================*/

  private boolean funcMoUpdated = false;
  /**
   * LDNs of updated records joined by colons, e.g. A, then A:B after a second update.
   */
  private final StringBuffer funcMoList = new StringBuffer();
  private TableData cabinetTableData = null;

  /*=====================
  *  Initialization
  *====================*/

  private static final AbstractLogger logger =
      LoggingService.getLogger(THIS_CLASS.getName());

  /**
   * Constructor
   */
  public HandleFroCtrlDomainRefForFuncMosAction() {}

  /*=====================
  *  Functionality
  *====================*/

  /* @see se.elnolia.crbs.omf.aue.step1.actions.AbstractConversionAction#convert(se.elnolia.cello.aueframework.common.AueContext)
   */
  @Override
  public void convert(AueContext context) throws CrbsAueException {

    logger.traceEnter(THIS_CLASS, "createInstance()");
    logger.info(THIS_CLASS, "createInstance()");

    tableHandler = (TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");

    // Without a Cabinet there is nothing to reference, so no table is changed and nothing is
    // written to persistency.
    if (cabinetExist(context)) {
      for (int i= 0; i<3; i++)
      {
        TableData funcMoTableData = null;
        String funcMoName = null;

        // Index 0 to 2 selects the three MO types in a fixed order, so updated LDNs appear in
        // funcMoList in that order.
        switch (i) {
          case 0:
            funcMoName = POWERSUPPLY_MO_TYPE;
            break;
          case 1:
            funcMoName = POWERDISTRIBUTION_MO_TYPE;
            break;
          case 2:
            funcMoName = BATTERYBACKUP_MO_TYPE;
            break;
        }

        try {
          funcMoTableData = tableHandler.getTableData(funcMoName);
          // Tables that are null or empty are skipped.
          if (funcMoExist(funcMoName, funcMoTableData, tableHandler)) {
            //FuncMo exist check controlDomainRef
            checkAndUpdateControlDomainRef(funcMoName, funcMoTableData, cabinetTableData, tableHandler);
          }
        } catch (TableDataException e) {
          throw new CrbsAueException("tableData not Accessable", e);
        }
      }

      //Add info about updated table data in persistency storage for the next step.
      try {
        // Written whether or not any record changed; when nothing changed the flag is false and
        // the list is an empty string.
        tableHandler.storeInAuePersistency("", STEP2_FUNCMO_UPDATED, Boolean.toString(funcMoUpdated));
        tableHandler.storeInAuePersistency("", STEP2_FUNCMO_LIST, funcMoList.toString());
      } catch (TableDataException e) {
        throw new CrbsAueException("Failed to write tableData: ", e);
      }

    }

    logger.traceReturn(THIS_CLASS, "createInstance()");
  }

  /**
   *
   * @param funcMo
   * @param fcomoTableData
   * @param cabinetData
   * @param tableHandler
   * @throws CrbsAueException
   */
  private void checkAndUpdateControlDomainRef(String funcMo, TableData fcomoTableData, TableData cabinetData, TableHandler tableHandler) throws CrbsAueException {

    logger.traceEnter(THIS_CLASS, "checkAndUpdateControlDomainRef()");
    // If there is a FuncMo and if FuncMo have attribute CONTROL_DOMAIN_REF_ATTRIBUTE_NAME
    if ((fcomoTableData != null) && (fcomoTableData.doesAttributeExist((CONTROL_DOMAIN_REF_ATTRIBUTE_NAME)))) {

      try {
        // Only record 0 is examined and updated; any further records of the same MO type keep
        // their values.
        final Map recordMap = fcomoTableData.getRecordMap(0);
        final String funcMoLdn = (String) recordMap.get(LDN_ATTRIBUTE_NAME);
        final String controlDomainRef = (String) recordMap.get(CONTROL_DOMAIN_REF_ATTRIBUTE_NAME);

        // Check if empty or with wrong format
        if (controlDomainRef.equalsIgnoreCase("")
            || (controlDomainRef.length() - TableDataUtil.createEmptyArrayXmlString(CONTROL_DOMAIN_REF_ATTRIBUTE_NAME).length()) < 3) {
          /* controlDomainRef attribute exist but is empty so add value */
          final String froid = TableDataUtil.getFroid(cabinetLdn, cabinetData);
          // The reference is built from the Cabinet LDN, the Cabinet FRO type and the FRO id
          // looked up in the Cabinet table. It then becomes the only element of the new array
          // value.
          final String cabinetMoRef = TableDataUtil.createMoRefInArrayXmlString(
              cabinetLdn, Integer.toString(CABINET_FRO_TYPE), froid);
          List list = new ArrayList();
          list.add(cabinetMoRef);
          fcomoTableData.setAttributeValue(0, CONTROL_DOMAIN_REF_ATTRIBUTE_NAME,
              TableDataUtil.createArrayXmlString(CONTROL_DOMAIN_REF_ATTRIBUTE_NAME, list));

          //add information about updated record
          tableHandler.storeInAuePersistency(funcMoLdn, CONTROL_DOMAIN_REF_ATTRIBUTE_NAME, cabinetLdn);
          //adding names to list
          funcMoList.append(((funcMoList.length() > 0) ? ":" : "") + funcMoLdn);
          // Flag that update has been done
          funcMoUpdated = true;
        }
      }catch (TableDataException e) {
          throw new CrbsAueException("Failed to find read " + funcMo + " tabledata.", e);
      }
    }
    logger.traceReturn(THIS_CLASS, "checkAndUpdateControlDomainRef()");
  }

  /**
   * This method will check if the table data of the FuncMo exists and is not empty.
   *
   * @param moType - type of FuncMo
   * @param tabData
   * @param tableHandler
   * @return true if FuncMo exist and false if it dont exist
   * @throws CrbsAueException
   */
  private boolean funcMoExist(String moType, TableData tabData, TableHandler tableHandler) throws CrbsAueException {
    logger.traceEnter(THIS_CLASS, "funcMoExist()");
    try {
      final TableData funcMoTableData = tableHandler.getTableData(moType);
      // Returns true only for a present, non-empty table; a read failure is rethrown as
      // CrbsAueException.
      if (funcMoTableData != null && funcMoTableData.isNotEmpty()) {
        return true;
      }
    } catch (TableDataException e) {
      throw new CrbsAueException("Failed to find read tabledata for MO: " + moType + ".", e);
    }
    logger.traceReturn(THIS_CLASS, "funcMoExist()");
    return false;
  }

  /**
   * Check if a Cabinet exists and store its Ldn.
   *
   * @return true if a Cabinet exists
   */
  private boolean cabinetExist(AueContext context) throws CrbsAueException {
    logger.traceEnter(THIS_CLASS, "cabinetExist()");
    tableHandler = (TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");

    try {
      cabinetTableData = tableHandler.getTableData(CABINET_MO_TYPE);
      // The record count is checked as well, so the [0] index below has a record to read.
      if ((cabinetTableData != null) && (cabinetTableData.isNotEmpty()) &&
          (cabinetTableData.getNumberOfRecords() != 0)) {
        // If there are several Cabinets, only the first LDN is kept.
        cabinetLdn = cabinetTableData.getAttributeValues(LDN_ATTRIBUTE_NAME)[0].toString();
        return true;
      }
    } catch (TableDataException tde) {
      throw new CrbsAueException("Failed to find read Cabinet tabledata.", tde);
    }

    logger.traceReturn(THIS_CLASS, "cabinetExist()");
    return false;
  }
}

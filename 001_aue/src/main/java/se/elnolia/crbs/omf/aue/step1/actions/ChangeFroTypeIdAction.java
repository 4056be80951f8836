package se.elnolia.crbs.omf.aue.step1.actions;

import com.polyhedra.sql.SQLException;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.actions.TableAlreadyExistsException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.FroVersionsData;
import se.elnolia.crbs.omf.aue.step1.actions.data.FroVersionsTable;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;
import se.elnolia.crbs.omf.aue.step1.actions.util.FroArray;
import se.elnolia.crbs.omf.aue.step1.actions.util.FroMoRef;
import se.elnolia.crbs.omf.aue.step1.actions.util.FroStruct;
import se.elnolia.crbs.omf.aue.step1.actions.util.NameTypeValue;
import se.elnolia.crbs.omf.aue.step1.actions.util.ParseException;
import se.elnolia.crbs.omf.aue.step1.actions.util.XmlTag;

/**
 * Changes the FRO type id of an MO and updates every moref, struct or array
 * attribute that refers to the old FRO type id.
 */
public class ChangeFroTypeIdAction extends AbstractConversionAction {
  
  private static final Class THIS_CLASS = 
    ChangeFroTypeIdAction.class;
  private static final AbstractLogger logger = LoggingService.getLogger(
      THIS_CLASS.getName());

  
  // -----------------------------------------------------------------
  // Methods dictated by the interface definition
  // -----------------------------------------------------------------
  
  public void convert(AueContext context)
    throws CrbsAueException, NoSuchTableException, TableAlreadyExistsException {
    logger.traceEnter(THIS_CLASS, "convert()");
    
    String froTypeName = getAndCheckParamMapString(
        "Mo", paramMap, 
        "The FRO type is not specified in " + 
        AueUtil.doubleQuote(getClass().getName()));
    
    String newFroTypeIdStr = getAndCheckParamMapString(
        "newFroTypeId", paramMap, 
        "The new FRO type id is not specified in " + 
        AueUtil.doubleQuote(getClass().getName()));
    
    try {
      TableHandler tableHandler = (TableHandler) context.getAttribute(
          "CURRENT_TABLE_HANDLER");
      TableData tableData = tableHandler.getTableData(froTypeName);
      // Integer.valueOf throws NumberFormatException on a non-numeric parameter; the catch below
      // wraps it, like every other failure here, in a CrbsAueException naming the MO.
      Integer newFrotypeId = Integer.valueOf(newFroTypeIdStr);
      // Referencing attributes are only rewritten when this MO type has rows; an empty table
      // leaves every other table untouched.
      if (tableData.isNotEmpty()) {
        // The id is read before it is replaced further down, so the scan looks for the value still
        // stored in the referring tables.
        Integer oldFrotypeId = tableData.getFroTypeId();
        FroVersionsTable froVersionsTable = tableHandler.getFroVersionsTable();
        FroVersionsData[] froVersionsDatas = froVersionsTable.getDatas();
        // Every table listed in the FRO versions table is visited, including this MO's own table,
        // so self references are rewritten too.
        for (int i = 0; i < froVersionsDatas.length; i++) {
          checkAndUpdateReferencingMoRefs(tableHandler, 
              froVersionsDatas[i], oldFrotypeId, newFrotypeId);
        }
      }
      
      // Update only if a FRO type id is set (-1 means none).
      if (tableData.getFroTypeId().intValue() != -1) {
        tableData.setFroTypeId(newFrotypeId);
      }
    } catch (Exception e) {
      logger.traceGeneral(THIS_CLASS, AueUtil.convertToString(e));
      String errorMsg = "Failed to change FRO type id for: " + 
        AueUtil.doubleQuote(froTypeName);
      logger.traceDebug(THIS_CLASS, AueUtil.appendReason(errorMsg, e));
      throw new CrbsAueException(AueUtil.appendReason(errorMsg, e), e);
    }
    logger.traceReturn(THIS_CLASS, "convert()");
  }

  // -----------------------------------------------------------------
  /**
   * Checks whether the table of the given FRO version refers to the old
   * FRO type id in any referencing attribute and updates it.
   * 
   * @param tableHandler
   * @param froVersionsData
   * @param oldFroTypeId
   * @param newFroTypeId
   */
  // -----------------------------------------------------------------
  private void checkAndUpdateReferencingMoRefs(TableHandler tableHandler,
      FroVersionsData froVersionsData, 
      Integer oldFroTypeId, Integer newFroTypeId) 
    throws TableDataException, InstantiationException, IllegalAccessException,
    ClassNotFoundException, SQLException, CrbsAueException, ParseException {
    
    logger.traceEnter(THIS_CLASS, "checkAndUpdateReferencingMoRefs()");
    
    boolean tableDataWasUpdatedFromStart = false;
    
    TableData tableData = tableHandler.getTableData(froVersionsData.froTypeName);
    // Only the table whose stored FRO type id matches the version entry is scanned; a mismatched
    // entry is skipped without touching the update flag.
    if (tableData.isNotEmpty() && 
        froVersionsData.froType == tableData.getFroTypeId().intValue()) {
      // The flag is saved and then cleared so that the checks below can tell whether this scan
      // changed anything.
      tableDataWasUpdatedFromStart = tableData.isTableDataUpdated();
      // From here on, the flag reflects only changes made by the loop below.
      tableData.setTableDataUpdated(false);
    
      String[] referencingAttributes = tableData.getReferencingAttributes();
    
      for (int i = 0; i < referencingAttributes.length; i++) {
        checkAndUpdateFroDataTable(tableHandler, tableData, referencingAttributes[i],
            oldFroTypeId, newFroTypeId);
      }
      
      // When nothing was changed, the saved value is restored, so earlier updates from other
      // actions are not lost before the drop check.
      if (!tableData.isTableDataUpdated()) {
        logger.traceGeneral(THIS_CLASS, 
            "No referencing attribute contained, " + 
            AueUtil.doubleQuote(oldFroTypeId.toString()) + 
            ", in " + 
            AueUtil.doubleQuote(froVersionsData.froTypeName));
        // Restore the update flag the table data had before this check.
        tableData.setTableDataUpdated(tableDataWasUpdatedFromStart);
      } 
      
      // This runs whether or not anything changed; the handler decides from the flag whether the
      // table is dropped.
      tableHandler.checkAndDropIfNotUpdated(tableData);
    } // END if tableData->froTypeName

    logger.traceReturn(THIS_CLASS, "checkAndUpdateReferencingMoRefs()");
  }


  // -----------------------------------------------------------------
  /** 
   * To search for referencing FRO type id attributes from all tables
   * all meta types that can cause this type of problem must be checked/parsed: <br>
   * struct, moref and array.
   * 
   * @param tableHandler
   * @param tableData
   * @param attributeName
   * @param oldFroTypeId
   * @param newFroTypeId
   * @return boolean, false if no update done.
   * @throws CrbsAueException
   * @throws ParseException
   * @throws TableDataException 
   */
  // -----------------------------------------------------------------
  private boolean checkAndUpdateFroDataTable(TableHandler tableHandler, 
      TableData tableData, String attributeName, 
      Integer oldFroTypeId, Integer newFroTypeId) 
    throws CrbsAueException, ParseException, TableDataException {
    
    logger.traceGeneral(THIS_CLASS, "Looking for attribute: " +
        "\"" + attributeName + "\"");
    
    boolean updated = false;
    String momType = tableData.getMomType(attributeName);
    String froTypeName = tableData.getFroTypeName();
    Object[] columnDatas = tableData.getAttributeValues(attributeName);
    // The MOM type is compared without regard to case; any other type gives false and is only
    // logged.
    if (momType.equalsIgnoreCase("moref")) {
      updated = updateMoRef(tableHandler, froTypeName, attributeName, oldFroTypeId, newFroTypeId, columnDatas);
    } else if (momType.equalsIgnoreCase("struct")) {
      updated = updateStruct(tableHandler, froTypeName, attributeName, oldFroTypeId, newFroTypeId, columnDatas);
    } else if (momType.equalsIgnoreCase("array")) {
      updated = updateArray(tableHandler, froTypeName, attributeName, oldFroTypeId, newFroTypeId, columnDatas);
    } // else do nothing!
    
    // Each attribute is logged on its own, so several "no match" lines can appear for one table.
    if (!updated) {
      // The only possible field to be a referencing attribute is the name-type-value field
      // in types moref, struct or array!
      logger.traceGeneral(THIS_CLASS, 
          "No referencing attributes (MORef, struct or array) contained the FRO type id, " + 
          AueUtil.doubleQuote(oldFroTypeId.toString()) + 
          ", in " + 
          AueUtil.doubleQuote(tableData.getFroTypeName()));
    }
    
    return updated;
  } // END checkAndUpdateFroDataTable


  // -----------------------------------------------------------------
  /**  
   * See if referencing attribute FRO type id and update if necessary.
   * 
   * @param tableHandler
   * @param froTypeName
   * @param attributeName
   * @param oldFroTypeId
   * @param newFroTypeId
   * @param attrColumnDatas
   * @return boolean, true if update is done.
   * @throws ParseException
   * @throws TableDataException  
   */
  // -----------------------------------------------------------------
  private boolean updateMoRef(TableHandler tableHandler, String froTypeName, 
      String attributeName, Integer oldFroTypeId, Integer newFroTypeId,
      Object[] attrColumnDatas) 
    throws ParseException, TableDataException {

    boolean updated = false;
    // Index i is the MO instance row; it is reused in setAttributeValue, so values must stay in
    // row order.
    for (int i = 0; i < attrColumnDatas.length; i++) {
      // Every value is cast to String; a value of another type throws ClassCastException, which
      // convert wraps.
      String moRefXmlString = (String) attrColumnDatas[i];
      FroMoRef froMoRef = new FroMoRef(tableHandler);
      froMoRef.parse(moRefXmlString);
      boolean thisIsUpdated = updateXmlTags(attributeName, froTypeName, 
          froMoRef.getXmlTags(), oldFroTypeId, newFroTypeId);
      if (thisIsUpdated) {
        updated = true;
        // The table is fetched again by name instead of reusing the caller's TableData;
        // setAttributeValue is expected to mark it updated.
        TableData localTableData = tableHandler.getTableData(froTypeName);
        // Store the updated value in the table data
        localTableData.setAttributeValue(i, attributeName, froMoRef.toXmlString());
      }
    }
    
    return updated;
  } // END updateMoRef
  
  // -----------------------------------------------------------------
  /**  
   * See if a struct attribute refers to the old FRO type id and update if necessary.
   * 
   * @param tableHandler
   * @param froTypeName
   * @param attributeName
   * @param oldFroTypeId
   * @param newFroTypeId
   * @param structColumnDatas
   * @return boolean, true if update is done.
   * @throws ParseException
   * @throws TableDataException  
   */
  // -----------------------------------------------------------------
  private boolean updateStruct(TableHandler tableHandler, String froTypeName, 
      String attributeName, Integer oldFroTypeId, Integer newFroTypeId,
      Object[] structColumnDatas) 
    throws ParseException, TableDataException {

    boolean updated = false;
    for (int i = 0; i < structColumnDatas.length; i++) {
      String structXmlString = (String) structColumnDatas[i];
      FroStruct froStruct = new FroStruct(tableHandler);
      froStruct.parse(structXmlString);
      boolean thisIsUpdated = updateXmlTags(attributeName, froTypeName, 
          froStruct.getXmlTags(), oldFroTypeId, newFroTypeId);
      if (thisIsUpdated) {
        updated = true;
        // The re-serialised struct replaces only the rows that changed; rows without a match keep
        // their original text.
        TableData localTableData = tableHandler.getTableData(froTypeName);
        localTableData.setAttributeValue(i, attributeName, froStruct.toXmlString());
      }
    }
    
    return updated;
  } // END updateStruct
  
  // -----------------------------------------------------------------
  /**  
   * See if an array attribute refers to the old FRO type id and update if necessary.
   * 
   * @param tableHandler
   * @param froTypeName
   * @param attributeName
   * @param oldFroTypeId
   * @param newFroTypeId
   * @param arrayColumnDatas
   * @return boolean, true if update is done.
   * @throws ParseException
   * @throws TableDataException  
   */
  // -----------------------------------------------------------------
  private boolean updateArray(TableHandler tableHandler, String froTypeName, 
      String attributeName, Integer oldFroTypeId, Integer newFroTypeId,
      Object[] arrayColumnDatas) 
    throws ParseException, TableDataException {

    boolean updated = false;
    for (int i = 0; i < arrayColumnDatas.length; i++) {
      String arrayXmlString = (String) arrayColumnDatas[i];
      FroArray froArray = new FroArray(tableHandler);
      froArray.parse(arrayXmlString);
      boolean thisIsUpdated = updateXmlTags(attributeName, froTypeName, 
          froArray.getXmlTags(), oldFroTypeId, newFroTypeId);
      if (thisIsUpdated) {
        updated = true;
        // The whole array is written back as one string when any nested tag in it changed.
        TableData localTableData = tableHandler.getTableData(froTypeName);
        localTableData.setAttributeValue(i, attributeName, froArray.toXmlString());
      }
    }
    
    return updated;
  } // END updateArray
  
  // -----------------------------------------------------------------
/**
 * Walks the xml tags recursively and updates every name-type-value
 * that refers to the old FRO type id.
 * @param attributeName
 * @param froTypeName
 * @param xmlTags
 * @param oldFroTypeId
 * @param newFroTypeId
 * @return true if any tag was updated.
 */
  // -----------------------------------------------------------------
  private boolean updateXmlTags(String attributeName, String froTypeName, 
      XmlTag[] xmlTags, Integer oldFroTypeId, Integer newFroTypeId) {
    
    boolean updated = false;
    for (int i = 0; i < xmlTags.length; i++) {
      // Tag types 1, 3, 4 and 5 are name-type-value, moref, struct and array by the casts below;
      // any other type is ignored.
      int tagType = xmlTags[i].getTagType();
      switch (tagType) {
      case 1: 
        // The |= keeps checking later tags after the first match, so every occurrence is replaced.
        updated |= updateNameTypeValue(attributeName, froTypeName, oldFroTypeId, 
            newFroTypeId, (NameTypeValue) xmlTags[i]);
        break;
      case 3: 
        // Recursion walks nested morefs, structs and arrays to any depth.
        updated |= updateXmlTags(attributeName, froTypeName, 
            ((FroMoRef) xmlTags[i]).getXmlTags(), oldFroTypeId, newFroTypeId);
        break;
      case 4: 
        updated |= updateXmlTags(attributeName, froTypeName, 
            ((FroStruct) xmlTags[i]).getXmlTags(), oldFroTypeId, newFroTypeId);
        break;
      case 5: 
        updated |= updateXmlTags(attributeName, froTypeName, 
            ((FroArray) xmlTags[i]).getXmlTags(), oldFroTypeId, newFroTypeId);
        break;
      default :
      } // END switch type
    } // END for every xmlTag
    
    return updated;
  } // END updateXmlTags
  
  // -----------------------------------------------------------------
  private boolean updateNameTypeValue(String attributeName, String froTypeName, 
      Integer oldFroTypeId, Integer newFroTypeId, NameTypeValue nameTypeValue) {
    
    boolean updated = false;
    String type = nameTypeValue.getType();
    // Only S32 entries named frotype match; the name is compared without regard to case, but the
    // value must equal the decimal text exactly, so "007" does not match 7.
    if (type.equalsIgnoreCase("S32")) {
      String name = nameTypeValue.getName();
      String value = nameTypeValue.getValue();
      if (name.equalsIgnoreCase("frotype") &&
          value.equals(oldFroTypeId.toString())) {
        nameTypeValue.setValue(newFroTypeId.toString());
        updated = true;
        logger.traceGeneral(THIS_CLASS, 
            "Attribute, " + AueUtil.doubleQuote(attributeName) + 
            ", updated referencing FRO type id" +
            " from, " + AueUtil.doubleQuote(oldFroTypeId.toString()) +
            ", to " + 
            AueUtil.doubleQuote(newFroTypeId.toString()) + 
            ", in " + 
            AueUtil.doubleQuote(froTypeName));
      }
    }
    
    return updated;
  } // END updateNameTypeValue
    
} // END class

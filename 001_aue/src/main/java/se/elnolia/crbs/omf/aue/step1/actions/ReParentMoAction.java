package se.elnolia.crbs.omf.aue.step1.actions;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;
import se.elnolia.crbs.omf.aue.step1.actions.util.FroMoRef;
import se.elnolia.crbs.omf.aue.step1.actions.util.NameTypeValue;
import se.elnolia.crbs.omf.aue.step1.actions.util.ParseException;
import se.elnolia.crbs.omf.aue.step1.actions.util.TypeValue;
import se.elnolia.crbs.omf.aue.step1.actions.util.XmlTag;

/**
 * Description:<br>
 * <br>
 * Changes the parent of a FRO in all local DNs and its
 * parent pointer.<br>
 * <br>
 * The parameters to use in the properties files with this converter are:<br>
 * Mo - the menumonic moType to be moved<br>
 * oldMo - the old parent menumonic moType<br>
 * newMo - the new parent menumonic moType<br>
 * rdn   - the rdn used to find the new parent<br>
 */
public class ReParentMoAction extends AbstractConversionAction {
  /**
   * The class object is looked up by name once and kept in cachedThisClass, so later reads of the
   * field reuse it; a missing class surfaces as NoClassDefFoundError.
   */
  private static final Class THIS_CLASS = (ReParentMoAction.cachedThisClass == null) ? (ReParentMoAction.cachedThisClass = classForName("se.elnolia.crbs.omf.aue.step1.actions.ReParentMoAction")) : ReParentMoAction.cachedThisClass;
  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

  /**
   * This method changes the LDN and the references in a FRO.<br>
   * <br>
   * @param context Provides the context for this conversion.
   * @throws CrbsAueException When:<br>
   * 1. If the MO is not specififed in the properties file.<br>
   * 2. The oldMo is not specified in the properties file.<br>
   * 3. The newMo is not specified in the properties file.<br>
   * 4. The RDN tag is not specified in the properties file.<br>
   * 5. The table data does not exist<br>
   * 6. The new parent cannot be found.<br>
   * 7. The LDN, parent or attribute value cannot be updated.<br>
   * @see se.elnolia.cello.aueframework.common.AueContext
   */
  public void convert(AueContext context) throws CrbsAueException {
    logger.traceEnter(THIS_CLASS, "convert()");
    // All four parameters are mandatory; each missing one aborts the conversion with its own
    // message before any table is touched.
    String moToMove = getAndCheckParamMapString("Mo", paramMap, "The MO name is not specified in " + AueUtil.doubleQuote(getClass().getName()));
    String oldParent = getAndCheckParamMapString("oldMo", paramMap, "The old MO name is not specified in " + AueUtil.doubleQuote(getClass().getName()));
    String newParent = getAndCheckParamMapString("newMo", paramMap, "The new MO name is not specified in " + AueUtil.doubleQuote(getClass().getName()));
    String rdn = getAndCheckParamMapString("rdn", paramMap, "The RDN is not specified in " + AueUtil.doubleQuote(getClass().getName()));

    checkAndUpdateMo(context, moToMove, oldParent, newParent, rdn);
    logger.traceReturn(THIS_CLASS, "convert()");
  }

  /**
   * This method checks the table data and optionally updates it by:
   * Finding the LDN of the new parent.
   * Update all LDNs for the given table that contain the old parent with its new parent LDN.
   * Update parentRef attribute if it contains the moToMove with its LDN updated with that of the new parent's.
   * Check and drop table data if need be.
   * @param context      The AUE context data.
   * @param moToMove     The fro to to have its parent MoRef changed.
   * @param oldParent    The fro to be replaced with the new parent.
   * @param newParent    The fro new parent.
   * @param rdn          The RDN value of the fro.
   * @throws CrbsAueException When table data cannot be accessed or updated.
   * @see se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler
   * @see se.elnolia.crbs.omf.aue.step1.actions.data.TableData
   */
  private void checkAndUpdateMo(AueContext context, String moToMove, String oldParent, String newParent, String rdn) throws CrbsAueException {
    // Records whether the moved MO's table was already updated before this action, so the drop
    // decision at the end is not fooled by changes made here.
    boolean tableUpdatedFromStart = false;
    String newParentLdn = "";
    try {
      TableHandler tableHandler = (TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");
      TableData moTableData = tableHandler.getTableData(moToMove);
      tableUpdatedFromStart = moTableData.isTableDataUpdated();
      TableData newParentTableData = tableHandler.getTableData(newParent);
      // An empty new-parent table means there is nothing to attach to, and the action silently
      // does nothing rather than failing.
      if (newParentTableData.isNotEmpty()) {
        newParentLdn = findNewParentLdn(newParent, newParentTableData, rdn);
        // Both null and the empty string count as not found, because findNewParentLdn returns ""
        // when no row matches.
        if (newParentLdn == null || "".equalsIgnoreCase(newParentLdn)) {
          throw new CrbsAueException("Could not find new parent, with type " + AueUtil.doubleQuote(newParent) + ", for " + AueUtil.doubleQuote(moToMove));
        } else {
          updateLdnsAndParentRef(tableHandler, moToMove, oldParent, newParentLdn, moTableData);
          // This tests the new parent's table, not the moved MO's table, so the trace reflects
          // whether that table was touched.
          if (!newParentTableData.isTableDataUpdated()) {
            logger.traceGeneral(THIS_CLASS, "No LDN contained, " + AueUtil.doubleQuote(oldParent) + ", in " + AueUtil.doubleQuote(moToMove));
          }
          // Must run after the updates, since it compares the state at the start with the state
          // now to decide whether moTableData is dropped.
          tableHandler.checkAndDropIfNotUpdated(tableUpdatedFromStart, moTableData);
        }
      }
    } catch (Exception e) {
      String errorMsg = "Could not replace ," + AueUtil.doubleQuote(oldParent) + ", in all LDNs with, " + AueUtil.doubleQuote(newParentLdn) + ", in, " + AueUtil.doubleQuote(moToMove);
      logger.traceDebug(THIS_CLASS, AueUtil.appendReason(errorMsg, e));
      throw new CrbsAueException(errorMsg, e);
    }
  }

  /**
   * The method finds the LDN of a FRO using its type and an RDN it contains.<br>
   * The first LDN whose last element is of the given type and which ends with the RDN is used.<br>
   * <br>
   * @param newParentType Name of the type to find.
   * @param newParentTableData TableData object of the new parent.
   * @param rdn The RDN to use in finding the new fro.
   * @return The new LDN of the FRO.
   * @throws TableDataException 1. If the owner table does not exist.<br>
   *                            2. If attribute does not exist in the owner table.<br>
   * @see se.elnolia.crbs.omf.aue.step1.actions.data.TableData
   */
  private String findNewParentLdn(String newParentType, TableData newParentTableData, String rdn) throws TableDataException {
    logger.traceEnter(THIS_CLASS, "findNewParentLdn()");
    String newParentLdn = "";
    // Rows are scanned in table order and the first match wins, so with several candidates the
    // choice depends on row order.
    Object[] ldnColumnDatas = newParentTableData.getAttributeValues("ldn");
    for (int i = 0; i < ldnColumnDatas.length; i++) {
      String ldn = ldnColumnDatas[i].toString();
      logger.info(THIS_CLASS, "Possible parent [" + rdn + "]: " + ldn);
      String last = AueUtil.getLastLdnElement(ldn);
      logger.info(THIS_CLASS, "Last Element :" + last);
      logger.info(THIS_CLASS, "Type check " + newParentType + " == " + last + " => " + (newParentType.equalsIgnoreCase(AueUtil.getLastLdnElement(ldn)) && ldn.endsWith(rdn)));
      // The type match ignores case but the RDN check is a plain suffix test, so an rdn of "1"
      // also matches an LDN ending in "=11".
      if ((newParentType.equalsIgnoreCase(AueUtil.getLastLdnElement(ldn))) && ldn.endsWith(rdn)) {
        newParentLdn = ldn;
        break;
      }
    }
    logger.info(THIS_CLASS, "The new parent : " + newParentLdn);
    logger.traceReturn(THIS_CLASS, "findNewParentLdn()");
    return newParentLdn;
  }

  /**
   * This method updates the LDNs and call the method for updating the parent reference.
   * An LDN is updated if it contains the old parent (no further checks are made, optimistic).
   * @param tableHandler The TableHandler containing all FRO definitions in memory.
   * @param moToMove     The fro to move.
   * @param oldParent    The parent of the fro that shall be exchanged.
   * @param newParentLdn The new parent LDN of the fro to move.
   * @param tableData    The table being used, i.e. the table representing this FRO.
   * @throws TableDataException When attribute data cannot be accessed or set.
   * @throws ParseException When there is a problem when parsing the parentRef attribute of the moToMove.
   * @see se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler
   * @see se.elnolia.crbs.omf.aue.step1.actions.data.TableData
   */
  private void updateLdnsAndParentRef(TableHandler tableHandler, String moToMove, String oldParent, String newParentLdn, TableData tableData) throws TableDataException, ParseException, CrbsAueException {
    String newLdn = "";
    Object[] ldnColumnDatas = tableData.getAttributeValues("ldn");
    for (int row = 0; row < ldnColumnDatas.length; row++) {
      String oldLdn = ldnColumnDatas[row].toString();
      // Plain substring search: the first occurrence of oldParent anywhere in the LDN is used,
      // even inside a longer name or a value.
      int oldIndex = oldLdn.indexOf(oldParent);
      if (oldIndex > -1) {
        // The comma searched for is the first one after the oldParent match; its offset is
        // relative to oldIndex, so oldIndex is added back below. If oldParent is the last element
        // there is no comma and the row is left unchanged.
        int childIndex = oldLdn.substring(oldIndex).indexOf(",");
        if (childIndex > -1) {
          // Everything after the old parent's element is kept. For example, "A=1,P=2,M=3" with
          // oldParent "P" gives child "M=3".
          String child = oldLdn.substring(oldIndex + childIndex + 1);
          String froTypeName = AueUtil.getLastLdnElement(oldLdn);
          // Only rows whose remainder begins with moToMove are rewritten. With newParentLdn
          // "A=1,Q=5" the row above becomes "A=1,Q=5,M=3".
          if (child.startsWith(moToMove)) {
            newLdn = newParentLdn + "," + child;
            tableData.setAttributeValue(row, "ldn", newLdn);
            logger.traceGeneral(THIS_CLASS, "LDN, " + AueUtil.doubleQuote(oldLdn) + ", replaced with, " + AueUtil.doubleQuote(newLdn) + ", in " + AueUtil.doubleQuote(froTypeName));
            // Runs once per rewritten row, and each run goes over the whole parentRef column
            // again, not just this row.
            updateParentRef(tableHandler, oldParent, newParentLdn, tableData);
          }
        }
      }
    }
  }

  /**
   * This method updates the parentRef attribute.
   * If it has a MoRef tag containing the moToMove then the LDN of that tag is updated with
   * the LDN of the new parent.
   * @param tableHandler The TableHandler containing all FRO definitions in memory.
   * @param oldParent    The parent of the fro that shall be exchanged.
   * @param newParentLdn The new parent LDN of the fro to move.
   * @param tableData    The table being used, i.e. the table representing this FRO.
   * @throws ParseException When there is a problem when parsing the parentRef attribute of the moToMove.
   * @throws TableDataException When attribute data cannot be accessed or set.
   * @see se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler
   * @see se.elnolia.crbs.omf.aue.step1.actions.data.TableData
   */
  private void updateParentRef(TableHandler tableHandler, String oldParent, String newParentLdn, TableData tableData) throws ParseException, TableDataException {
    logger.traceEnter(THIS_CLASS, "updateParentRef()");
    boolean updated = false;
    Object[][] attributeValues = tableData.getAttributeValues();
    String[] attributeNames = tableData.getAttributeNames();
    for (int column = 0; column < attributeValues.length; column++) {
      String attributeName = attributeNames[column];
      String momType = tableData.getMomType(attributeName);
      logger.traceGeneral(THIS_CLASS, "\nHEAD: " + attributeName);
      // Only a column named parentRef whose MOM type is moref is handled; other reference columns
      // are never inspected, despite the trace wording below.
      if (attributeName.equalsIgnoreCase("parentRef") && momType.equalsIgnoreCase("moref")) {
        logger.traceGeneral(THIS_CLASS, "\nWe have a MO ref. Check it for existence of the old MO.");
        // Assignment rather than OR is harmless here because at most one column can be named
        // parentRef, ignoring case.
        updated = updateParentMoRef(tableHandler, attributeName, oldParent, newParentLdn, tableData);
      }
    }
    if (!updated) {
      logger.traceGeneral(THIS_CLASS, "No referencing attributes (MORef, struct or array) contained the MO, " + AueUtil.doubleQuote(oldParent));
    }
  }

  /**
   * This method updates the MoRef tag of the parentRef attribute with the
   * LDN of the new parent.
   * @param tableHandler The repository of table data objects.
   * @param attributeName The name of the attribute, always parentRef.
   * @param oldMoName     The old parent to be replaced.
   * @param newMoName     The new parent LDN for the fro to move.
   * @param tableData     The TableData object for this fro.
   * @throws ParseException When there is a problem when parsing the parentRef attribute of the moToMove.
   * @throws TableDataException When attribute data cannot be accessed or set.
   * @return True if the LDN has been updated, false otherwise.
   * @see se.elnolia.crbs.omf.aue.step1.actions.data.TableData
   */
  private boolean updateParentMoRef(TableHandler tableHandler, String attributeName, String oldMoName, String newMoName, TableData tableData) throws ParseException, TableDataException {
    boolean updated = false;
    Object[] moRefColumnDatas = tableData.getAttributeValues(attributeName);
    for (int i = 0; i < moRefColumnDatas.length; i++) {
      // Assumes every parentRef cell is a String holding XML; any other type raises
      // ClassCastException.
      String moRefXmlString = (String) moRefColumnDatas[i];
      FroMoRef froMoRef = new FroMoRef(tableHandler);
      froMoRef.parse(moRefXmlString);
      boolean thisIsUpdated = updateXmlTags(froMoRef.getXmlTags(), attributeName, oldMoName, newMoName);
      if (thisIsUpdated) {
        updated = true;
        // The cell is written back only when a tag actually changed, so unchanged rows keep their
        // original XML text.
        tableData.setAttributeValue(i, attributeName, froMoRef.toXmlString());
      }
    }
    return updated;
  }

  /**
   * This method handles the different tag types for updating.
   * Three types are handled; NameTypeValue, TypeValue, MoRef.
   * If it is a MoRef the method is recursively called until it is
   * no children to handle.
   * @param xmlTags The tags of one container.
   * @param attributeName Attribute name to update.
   * @param oldMoName Old MO name, the name to perhaps be replaced.
   * @param newMoName New MO name if an update is to be made.
   * @return True if updated.
   */
  private boolean updateXmlTags(XmlTag[] xmlTags, String attributeName, String oldMoName, String newMoName) {
    boolean updated = false;
    for (int i = 0; i < xmlTags.length; i++) {
      int tagType = xmlTags[i].getTagType();
      switch (tagType) {
        case 1:
          // Tag type codes: 1 is NameTypeValue, 2 is TypeValue and 3 is a nested FroMoRef, which
          // is walked recursively. Any other code is skipped. A NameTypeValue gets the whole LDN
          // replaced, but only when its last element is of the oldMoName type.
          String nameTypeValueLdn = ((NameTypeValue) xmlTags[i]).getValue();
          if (AueUtil.isLdn(nameTypeValueLdn) && oldMoName.equalsIgnoreCase(AueUtil.getLastLdnElement(nameTypeValueLdn))) {
            updated |= updateNameTypeValue(attributeName, newMoName, (NameTypeValue) xmlTags[i]);
          }
          break;
        case 2:
          updated |= updateTypeValue(attributeName, oldMoName, newMoName, (TypeValue) xmlTags[i]);
          break;
        case 3:
          // The |= collects updates from every tag, including nested ones, so one changed tag
          // marks the whole reference as updated.
          updated |= updateXmlTags(((FroMoRef) xmlTags[i]).getXmlTags(), attributeName, oldMoName, newMoName);
          break;
      }
    }
    return updated;
  }

  /**
   * This method updates the NameTypeValue tag with the new
   * MO name.
   * @param nameTypeValue The xml tag to be updated.
   * @param attributeName Attribute name to update.
   * @param newMoName New MO name if an update is to be made.
   * @return True if updated.
   */
  private boolean updateNameTypeValue(String attributeName, String newMoName, NameTypeValue nameTypeValue) {
    boolean updated = false;
    String type = nameTypeValue.getType();
    // Only STRING values that look like LDNs are replaced; the comparison of the type is
    // case-sensitive.
    if (type.equals("STRING")) {
      String value = nameTypeValue.getValue();
      if (AueUtil.isLdn(value)) {
        // The whole value becomes the new parent LDN, not a spliced one; the value is set only if
        // it differs, so the updated flag stays accurate.
        String newValue = newMoName;
        if (!newValue.equals(value)) {
          nameTypeValue.setValue(newValue);
          updated = true;
          logger.traceGeneral(THIS_CLASS, "LDN, " + AueUtil.doubleQuote(value) + ", replaced with, " + AueUtil.doubleQuote(newValue) + ", for " + AueUtil.doubleQuote(attributeName));
        }
      }
    }
    return updated;
  }

  /**
   * This method updates the TypeValue tag with the new
   * MO name.
   * @param typeValue The xml tag to be updated.
   * @param attributeName Attribute name to update.
   * @param oldMoName Old MO name, the name to perhaps be replaced.
   * @param newMoName New MO name if an update is to be made.
   * @return True if updated.
   */
  private boolean updateTypeValue(String attributeName, String oldMoName, String newMoName, TypeValue typeValue) {
    boolean updated = false;
    String type = typeValue.getType();
    if (type.equals("STRING")) {
      String value = typeValue.getValue();
      if (AueUtil.isLdn(value)) {
        // Unlike NameTypeValue, only the oldMoName part inside the LDN is replaced, keeping the
        // rest of the path.
        String newValue = AueUtil.replaceInLdn(value, oldMoName, newMoName);
        if (!newValue.equals(value)) {
          typeValue.setValue(newValue);
          updated = true;
          logger.traceGeneral(THIS_CLASS, "LDN, " + AueUtil.doubleQuote(value) + ", replaced with, " + AueUtil.doubleQuote(newValue) + ", for " + AueUtil.doubleQuote(attributeName));
        }
      }
    }
    return updated;
  }

  /*
   * Cached class reference, resolved by name on first use.
   */
  static Class cachedThisClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}

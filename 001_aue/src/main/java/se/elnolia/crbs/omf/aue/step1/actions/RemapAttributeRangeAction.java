package se.elnolia.crbs.omf.aue.step1.actions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.common.util.LdnUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 * Description:<br>
 * <br>
 * Searches the specified values for the specified fro type and<br>
 * if in the mapping range re-maps them to the specified value.<br>
 * Useful for mapping deprecated values into a current range.<br>
 * For example if a range changes from 0-100000 to 0-100 you can map all<br>
 * values of 0-99999 to the value 99.<br>
 * <br>
 * The parameters to use in the properties files with this converter are:<br>
 * Mo       - the menumonic moType<br>
 * name     - the menumonic attribute name<br>
 * mapping  - explained below<br>
 * rdnValue - Optional, the value of the RDN tag for identifying one of multiple instances of the MO. If no value is specified all FROs of this type are modified.<br>
 * <br>
 * The mapping is expressed as so:<br>
 * lowValue to highValue : valuetoUse, etc<br>
 * Either bound may be left out for an open range; a mapping with no bounds always applies.<br>
 * <br>
 * Example:<br>
 * 0 to 99999 : 99,                                         <br>
 * 10 to 99 : 10                                            <br>
 *                                                          <br>
 * Mappings are applied in the order they are listed, each to the result of the previous one.<br>
 * I.e. an incoming value of 66 is mapped to 99 by the first range and then to 10 by the second.<br>
 * <br>
 * The input values to this converter are decimal integers only.<br>
 */
public class RemapAttributeRangeAction extends AbstractConversionAction {
  private static final Class THIS_CLASS = (RemapAttributeRangeAction.cachedThisClass == null) ? (RemapAttributeRangeAction.cachedThisClass = classForName("se.elnolia.crbs.omf.aue.step1.actions.RemapAttributeRangeAction")) : RemapAttributeRangeAction.cachedThisClass;

  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
  /**
   * The parsed mapping is held in a static field and reparsed on every convert call, so it is
   * shared across all instances of this action.
   */
  private static List valueList = null;
  private static final String TEXT_LOWBOUND = "lowBound";
  private static final String TEXT_HIBOUND  = "hiBound";
  private static final String TEXT_SETVALUE = "setValue";

  /**
   * This method remaps attribute values within a certain range.
   * @param context AUE Context to get access to table data, logging variable
   *                and error log variable is read from here.
   * @throws CrbsAueException When:<br>
   * 1. If the MO is not specififed in the properties file.<br>
   * 2. The attribute name is not specified in properties file.<br>
   * 3. The mapping value is not specified in the properties file.<br>
   * @throws NoSuchTableException Should never be throw BUT is specified in the interface specification.
   */
  public void convert(AueContext context) throws CrbsAueException, NoSuchTableException {
    logger.traceEnter(THIS_CLASS, "convert()");
    String froTypeName = getAndCheckParamMapString("Mo", paramMap, "The FRO type is not specified in " + AueUtil.doubleQuote(getClass().getName()));
    String attrName = getAndCheckParamMapString("name", paramMap, "No attribute name is specified in " + AueUtil.doubleQuote(getClass().getName()));
    String mapping = getAndCheckParamMapString("mapping", paramMap, "No mapping is specified in " + AueUtil.doubleQuote(getClass().getName()));
    // rdnValue is optional; null means every row of the table is remapped.
    String rdnValue = getWithoutCheckParamMapString("rdnValue", paramMap);
    valueList = parseMappingString(mapping);
    TableHandler tableHandler = (TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");
    try {
      TableData tableData = tableHandler.getTableData(froTypeName);
      if (tableData.isNotEmpty()) {
        modifyAttributeValue(attrName, tableData, rdnValue);
      }
    } catch (TableDataException tde) {
      String errorMsg = "Could not modify attribute, " + AueUtil.doubleQuote(attrName) + ", in, " + AueUtil.doubleQuote(froTypeName);
      logger.traceDebug(THIS_CLASS, AueUtil.appendReason(errorMsg, tde));
      throw new CrbsAueException(errorMsg, tde);
    }
  }

  /**
   * Parses the string mapping parameter.
   * @param mapping The mapping to be parsed.
   *
   * @return a list of Structs
   * @throws CrbsAueException When a mapping entry cannot be parsed.
   */
  protected List parseMappingString(String mapping) throws CrbsAueException {
    String[] names = {TEXT_LOWBOUND, TEXT_HIBOUND, TEXT_SETVALUE};
    List list = new ArrayList();

    // All spaces are removed first, so " 0 to 99 : 5 " parses the same as "0to99:5".
    String strippedMapping = AueUtil.replaceInString(mapping, " ", "");
    StringTokenizer singlemapping = new StringTokenizer(strippedMapping, ",");
    while (singlemapping.hasMoreTokens()) {
      String keyvalue = singlemapping.nextToken();
      // The first "to" is found ignoring case. A missing "to" gives -1, so no low bound is set and
      // the high bound starts at offset 1.
      int posTo = keyvalue.toLowerCase().indexOf("to");
      int posColon = keyvalue.indexOf(':');

      try {
        Integer lowBound = null;
        Integer hiBound = null;
        Integer setValue = null;


        // posTo of 0 means the entry starts with "to", so the low bound is open.
        if (posTo > 0) {
          lowBound = new Integer(keyvalue.substring(0, posTo));
        }
        // For example, in "0to99:5" posTo is 1 and posColon is 4, so the high bound is the text
        // from 3 to 4, that is "99". Nothing between "to" and ":" leaves the high bound open.
        if (posColon - (posTo + 2) > 0) {
          hiBound = new Integer(keyvalue.substring(posTo + 2, posColon));
        }
        // A missing colon gives posColon -1, so the whole entry would be read as the set value,
        // and a non-number there throws below.
        if (keyvalue.length() - (posColon + 1) > 0) {
          setValue = new Integer(keyvalue.substring((posColon + 1)));
        }
        Integer[] values = {lowBound, hiBound, setValue};
        // Each entry becomes a Struct with possibly null bounds or value; a missing setValue is
        // only reported later, when evaluateInput runs.
        list.add(new StructImpl(names, values));
      } catch (NumberFormatException e) {
        throw new CrbsAueException("The parsing of " + keyvalue + " could not be done.");
      }
    }
    return list;
  }

  /**
   * This method manipulates the value according to the range mapping.
   * If the attribute value does not fall within any range then nothing is done to it.
   * If the optional parameter rdnValue is given only the instance with that RDN value
   * is modified, otherwise all instances in the table data are modified.
   * @param attrName The name of the attribute that shall be modified.<br>
   * @param tableData The definition of the attribute's table (fro type).
   * @param rdnValue The RDN identifying a particular fro instance.
   * @throws CrbsAueException When
   * 1. The attribute value in the table data is null.
   * 2. The attribute value in the table data cannot be converted to an Integer.
   * @throws TableDataException If attribute value cannot be set.
   */
  private void modifyAttributeValue(String attrName, TableData tableData, String rdnValue) throws CrbsAueException, TableDataException {
    Object[] ldnColumnData = tableData.getAttributeValues("ldn");
    Object[] attrColumnData = tableData.getAttributeValues(attrName);
    Integer oldAttrValue = null;
    Integer newAttrValue = null;
    for (int moInstanceIndex = 0; moInstanceIndex < ldnColumnData.length; moInstanceIndex++) {
      // Rows are matched on the RDN value of the LDN by exact equality.
      if (rdnValue == null || rdnValue.equals(LdnUtil.getRdnValue((String) ldnColumnData[moInstanceIndex]))) {
        Object attrData = attrColumnData[moInstanceIndex];
        if (attrData == null) {
          // A null cell aborts the whole action, leaving any earlier rows already changed.
          throw new CrbsAueException("The attribute to modify is NULL!");
        } else {
          try {
            oldAttrValue = new Integer(attrData.toString());
            newAttrValue = evaluateInput(oldAttrValue);
          } catch (NumberFormatException e) {
            throw new CrbsAueException("The attribute value " + attrData.toString() + " is not a valid Long number.");
          }
        }
        // The result is written back even when no mapping matched, so a textual value such as
        // "007" is rewritten as the Integer 7.
        tableData.setAttributeValue(moInstanceIndex, attrName, newAttrValue);
        logger.traceGeneral(THIS_CLASS, "Attribute value modified, from " + AueUtil.doubleQuote(oldAttrValue.toString()) + " to " + AueUtil.doubleQuote(newAttrValue.toString()) + ", in attribute, " + AueUtil.doubleQuote(attrName) + ", in, " + AueUtil.doubleQuote(tableData.getTableName()));
      }
    }
  }

  /**
   * Remaps the input value to a new value according to the mapping defined in the valueList.
   * @param inData The value for which a mapping shall be used.
   * 
   * @return the new mapped value
   * @throws CrbsAueException When a mapping lacks its values or has no value to set.
   */
  private Integer evaluateInput(Integer inData) throws CrbsAueException  {
    // Each mapping sees the result of the previous one, so with "0 to 99999 : 99, 10 to 99 : 10"
    // an input of 66 becomes 99 and then 10.
    Integer workData = inData;
    Integer lowB=null;
    Integer hiB=null;
    Integer setValue=null;

    Iterator ListIter = valueList.iterator();
    while (ListIter.hasNext()) {
      Struct rangedata = (Struct) ListIter.next();
      try {
        lowB=(Integer)rangedata.getValue(TEXT_LOWBOUND);
        hiB=(Integer)rangedata.getValue(TEXT_HIBOUND);
        setValue=(Integer)rangedata.getValue(TEXT_SETVALUE);
      } catch (Exception exc) {
        throw new CrbsAueException("The mapping data do not contain values for:"+exc);
      }

      // Any entry without a set value fails the whole evaluation, even when its range would not
      // have matched.
      if (setValue==null){
        throw new CrbsAueException("The value to set must be defined in the mapping.");
      }

      if ((lowB == null) && (hiB == null)) {        //no  from to, only set value
        workData = setValue;
        continue;
      }
      //open range, only one bound defined
      if ((lowB == null) && (workData.compareTo(hiB) <= 0)) {
        workData = setValue;
        continue;
      }
      if ((hiB == null) && (0 <= workData.compareTo(lowB))) {
        workData = setValue;
        continue;
      }
      //all filled, range can be checked
      if ((lowB != null) && (hiB != null)) {
        if ((0 <= workData.compareTo(lowB))
            && (workData.compareTo(hiB) <= 0)) {
          workData = setValue;
          continue;
        }
      }
    }
    return workData;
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

package se.elnolia.crbs.omf.aue.step1.actions;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 * Removes a specified attribute from a table.<br>
 * <br>
 * The parameters to use in the converter-properties file with this converter are:<br>
 * <br>
 * Mo - the menumonic moType<br>
 * name - the menumonic attribute name<br>
 */

public class RemoveAttributeAction extends AbstractConversionAction {
  private static final Class THIS_CLASS = (RemoveAttributeAction.cachedThisClass == null) ? (RemoveAttributeAction.cachedThisClass = classForName("se.elnolia.crbs.omf.aue.step1.actions.RemoveAttributeAction")) : RemoveAttributeAction.cachedThisClass;
  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

  /**
   * Removes an attribute from a table.<br>
   * If there is any error during this process then that is logged and the process continues with
   * the next data.<br>
   * @param context Provides the information for the given context.
   * @throws CrbsAueException To be read in the properties file the Mo name and the attribute name need to be given.
   */
  public void convert(AueContext context) throws CrbsAueException {
    logger.traceEnter(THIS_CLASS, "convert()");
    // Both parameters are mandatory; a missing one aborts before any table is accessed.
    String froTypeName = getAndCheckParamMapString("Mo", paramMap, "The FRO type is not specified in " + AueUtil.doubleQuote(getClass().getName()));
    String attrToBeRemoved = getAndCheckParamMapString("name", paramMap, "The attribute to be removed is not specified in " + AueUtil.doubleQuote(getClass().getName()));
    TableHandler tableHandler = (TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");
    try {
      TableData tableData = tableHandler.getTableData(froTypeName);
      // An empty table is left untouched and nothing is logged for it.
      if (tableData.isNotEmpty()) {
        // remove the attribute values
        tableData.removeAttribute(attrToBeRemoved);
        logger.traceGeneral(THIS_CLASS, "Attribute, " + AueUtil.doubleQuote(attrToBeRemoved) + ", removed from " + AueUtil.doubleQuote(froTypeName));
      }
    } catch (TableDataException tde) {
      String errorMsg = "Could not remove attribute, " + AueUtil.doubleQuote(attrToBeRemoved) + ", from, " + AueUtil.doubleQuote(froTypeName);
      logger.traceAbnormal(THIS_CLASS, AueUtil.appendReason(errorMsg, tde));
    }
    logger.traceReturn(THIS_CLASS, "convert()");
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

/*
 * Checks that every stored value of one integer attribute of a given MO type lies within an
 * inclusive min..max range read from the parameter map. convert reads the Mo, name, min and max
 * parameters, fetches the table data from the table handler kept in the context, and returns early
 * for an empty table. checkAttributeValueRange walks every instance, reporting each out-of-range
 * value as progress through the collector trigger. convert then throws one exception summarizing
 * the failed range.
 */
package se.elnolia.crbs.omf.aue.step1.actions;

import java.text.MessageFormat;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 * CheckAttributeValueRangeAction class loading all integer values from
 * the Mo instances declared and checking if they are within allowed range.
 * Throws CrbsAueException if some values are out of range.
 */
public class CheckAttributeValueRangeAction extends AbstractConversionAction {
  /**
   * Converts the data.
   * @param context as a AueContext
   */
  public void convert(AueContext context)
      throws
      CrbsAueException,
      NoSuchTableException {
    String froTypeName = getAndCheckParamMapString(
            "Mo", paramMap,
            "The FRO type is not specified in "
            + AueUtil.doubleQuote(getClass().getName()));
    String attr = getAndCheckParamMapString(
            "name", paramMap,
            "No attribute to copy from is specified in "
            + AueUtil.doubleQuote(getClass().getName()));
    String rangeMin = getAndCheckParamMapString(
            "min", paramMap,
            "No attribute to copy to is specified in "
            + AueUtil.doubleQuote(getClass().getName()));
    String rangeMax = getAndCheckParamMapString(
            "max", paramMap,
            "No attribute to copy to is specified in "
            + AueUtil.doubleQuote(getClass().getName()));

    TableHandler tableHandler = (TableHandler) context
        .getAttribute("CURRENT_TABLE_HANDLER");
    // Both bounds are inclusive: with min "0" and max "10", the values 0 and 10 pass and 11 fails.
    int min = Integer.valueOf(rangeMin);
    int max = Integer.valueOf(rangeMax);

    TableData tableData;
    try {
      tableData = tableHandler.getTableData(froTypeName);
    } catch (TableDataException e) {
      throw new CrbsAueException(
              "Can not retrieve a TableData for " + froTypeName, e);
    }
    // With no MO instances there is nothing to check, so the action passes without error.
    if (!tableData.isNotEmpty()) {
      return;
    }
    // The per-instance details have already been reported by the time this summary exception is
    // thrown.
    if (!checkAttributeValueRange(attr, min, max, context, tableData)) {
      String errorMsg = "Attribute " + AueUtil.doubleQuote(attr)
          + " in " + AueUtil.doubleQuote(froTypeName)
          + " is not within valid range:[" + rangeMin + ".."
          + rangeMax + "]";

      throw new CrbsAueException(errorMsg);
    }
  }

  private boolean checkAttributeValueRange(String attributeName, int min,
      int max, final AueContext context, final TableData tableData)
        throws
          CrbsAueException {
    try {
      String[] mess = new String[1];
      // The flag only goes from true to false, and the loop keeps going after a failure so that
      // every offending instance is reported, not just the first.
      boolean check = true;
      Object[] ldnColumnData = tableData.getAttributeValues("ldn");
      Object[] attributeColumnData = tableData
          .getAttributeValues(attributeName);
      Integer attrData = null;

      MessageFormat form;

      // The loop is bounded by the ldn column, and the attribute column is indexed in parallel, so
      // both hold one entry per MO instance in the same order.
      for (int moInstanceIndex = 0; moInstanceIndex
          < ldnColumnData.length; moInstanceIndex++) {
        try {
          // The value's string form is parsed: "-5" against range 0..10 fails the check, while a
          // non-numeric value such as "abc" aborts the whole check.
          attrData = Integer.valueOf(
              attributeColumnData[moInstanceIndex].toString());
          int attrValue = attrData.intValue();
          if (attrValue < min || attrValue > max) {
            // These arguments fill placeholders {0} to {4}: ldn, attribute name, value, min and
            // max.
            Object[] messArgs = { ldnColumnData[moInstanceIndex],
                attributeName, attrData, new Integer(min),
                new Integer(max) };
            form = new MessageFormat(
                    "Mo \"{0}\" attribute \"{1}\" value {2} "
                        + "is out of valid range [{3}..{4}]. The "
                        + "attribute has to be changed before executing "
                        + "upgrade");
            mess[0] = form.format(messArgs);
            check = false;
            ((CollectorContext) context).getCurrentTrigger()
                .reportProgress(mess);
          }
        } catch (NumberFormatException e) {
          throw new CrbsAueException(
                  "Cannot interpret value as integer", e);
        }
      }
      return check;
    } catch (TableDataException tde) {
      throw new CrbsAueException(
              "Cannot interpret value as integer", tde);
    }
  }
}

package se.elnolia.crbs.omf.aue.step1.actions;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 * A conversion action for copying data from a source attribute.
 * The offset is added to the copied data before it is stored in the destination attribute.
 * 
 * Parameter map content:
 * 
 * Mo -  The FRO name.
 * fromAttr - The attribute to copy value from.
 * toAttr - The attribute to copy value to.
 * offset - The offset number.
 * 
 * @see AbstractConversionAction
 */
public class CopyAndAddOffsetAttributeAction extends AbstractConversionAction {

    private static final Class THIS_CLASS = CopyAndAddOffsetAttributeAction.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Reads the four parameters, parses the offset, then rewrites every row of the Mo table; an
     * empty table is left untouched and is not an error.
     */
    public void convert(final AueContext context) throws CrbsAueException, NoSuchTableException {
        logger.traceEnter(THIS_CLASS, "convert()");
        final String froTypeName = this.getAndCheckParamMapString(
                "Mo",
                this.paramMap,
                "The FRO type is not specified in "
                        + AueUtil.doubleQuote(this.getClass().getName()));
        final String fromAttr = this.getAndCheckParamMapString("fromAttr", this.paramMap,
                "No attribute to copy from is specified in "
                        + AueUtil.doubleQuote(this.getClass().getName()));

        final String toAttr = this.getAndCheckParamMapString("toAttr", this.paramMap,
                "No attribute to copy to is specified in "
                        + AueUtil.doubleQuote(this.getClass().getName()));

        final String offsetString = this.getAndCheckParamMapString("offset", this.paramMap,
                "No offset is specified in "
                        + AueUtil.doubleQuote(this.getClass().getName()));
        // The initial zero is never used as an offset: a parse failure always throws, so only a
        // parsed value reaches the copy.
        int offsetVal = 0;
        try {
            // Accepts an optional sign and decimal digits only; "+5", "-3" and "7" work, while "
            // 7" or "7.0" throw and abort the action.
            offsetVal = Integer.parseInt(offsetString);
        } catch (final NumberFormatException e) {
            final String exceptionmsg = "Offset specified in "
                    + AueUtil.doubleQuote(this.getClass().getName()) + " is not a valid integer value:"
                    + AueUtil.doubleQuote(offsetString);
            logger.traceDebug(THIS_CLASS, exceptionmsg);
            throw new CrbsAueException(exceptionmsg);
        }

        // The table handler is shared through the context under this key; the cast assumes an
        // earlier step stored a TableHandler there.
        final TableHandler tableHandler = (TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");
        try {
            final TableData tableData = tableHandler.getTableData(froTypeName);
            if (tableData.isNotEmpty()) {
                this.copyAttributeValues(fromAttr, toAttr, tableData, offsetVal);
            }
        } catch (final TableDataException tde) {
            final String errorMsg = "Could not copy attribute, "
                    + AueUtil.doubleQuote(fromAttr)
                    + ", in, "
                    + AueUtil.doubleQuote(froTypeName)
                    + ", to, "
                    + AueUtil.doubleQuote(toAttr)
                    + ", in, "
                    + AueUtil.doubleQuote(froTypeName);
            logger.traceDebug(THIS_CLASS, AueUtil.appendReason(errorMsg, tde));
            // The cause is appended to the message and also chained, so both the text and the
            // stack trace carry the table error.
            throw new CrbsAueException(AueUtil.appendReason(errorMsg, tde), tde);
        }
    }

    /**
     * Copy data from fromAttributeName to the toAttributeName and add the specific offset
     * 
     * @param fromAttributeName the name of the origin column
     * @param toAttributeName the name of the column to copy to
     * @param tableData the table where both the origin and the column to copy to resides.
     * @param offset the int to add to the data stored in fromAttributeName.
     * @throws CrbsAueException if any failure occurs.
     * @throws TableDataException if any failure occurs.
     */
    private void copyAttributeValues(final String fromAttributeName, final String toAttributeName,
            final TableData tableData, final int offset) throws CrbsAueException, TableDataException {
        // The ldn column fixes the row count; the source column is indexed with the same row
        // number, so both must have equal length.
        final Object[] ldnColumnData = tableData.getAttributeValues("ldn");
        final Object[] fromAttributeColumnData = tableData.getAttributeValues(fromAttributeName);

        Integer copiedData = null;

        for (int moInstanceIndex = 0; moInstanceIndex < ldnColumnData.length; moInstanceIndex++) {
            Integer newAttrValue = null;
            try {
                // Each value is parsed from its string form, so a stored "12" or Integer 12 both
                // work, but a null cell fails before any parse.
                copiedData = Integer.valueOf(fromAttributeColumnData[moInstanceIndex].toString());
                // Plain int addition wraps on overflow: Integer.MAX_VALUE plus an offset of 1
                // stores Integer.MIN_VALUE. Example: value 40, offset -5 gives 35.
                newAttrValue = new Integer(copiedData.intValue() + offset);
            } catch (final NumberFormatException e) {
                throw new CrbsAueException("The value "
                        + AueUtil.doubleQuote(fromAttributeColumnData[moInstanceIndex].toString())
                        + " to copy from is not a valid Integer number.");
            }
            // Rows are written one at a time, so a failure on a later row leaves earlier rows
            // already converted.
            tableData.setAttributeValue(moInstanceIndex, toAttributeName, newAttrValue);

            logger.traceGeneral(THIS_CLASS, "Attribute value, "
                    + AueUtil.doubleQuote(copiedData.toString())
                    + ", copied add added offset " + offset + " from attribute, "
                    + AueUtil.doubleQuote(fromAttributeName)
                    + ", in, "
                    + AueUtil.doubleQuote(tableData.getTableName())
                    + ", to attribute ,"
                    + AueUtil.doubleQuote(toAttributeName)
                    + ", in, "
                    + AueUtil.doubleQuote(tableData.getTableName()));

        }
    }
}

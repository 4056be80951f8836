package se.elnolia.crbs.omf.aue.step1.actions;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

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
 * The copied data is remapped before it will be stored in destination attribute.
 * Parameter map content:
 *
 * Mo -  The FRO name.
 * fromAttr - The attribute to copy value from.
 * toAttr - The attribute to copy value to.
 * mapping - How to remap the data, as whitespace separated "from:to" pairs.
 *
 * @see AbstractConversionAction
 */
public class CopyAndRemapAttributeAction extends AbstractConversionAction {

    private static final Class THIS_CLASS = CopyAndRemapAttributeAction.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Static and reassigned on every convert call, so the map is shared by all instances and holds
     * only the latest mapping.
     */
    private static Map valueMap = null;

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

        final String mapping = this.getAndCheckParamMapString("mapping", this.paramMap,
                "No mapping is specified in "
                        + AueUtil.doubleQuote(this.getClass().getName()));

        // Parsed before the table is read, so a bad mapping string fails even when the table turns
        // out empty.
        valueMap = parseMappingString(mapping);

        final TableHandler tableHandler = (TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");
        try {
            final TableData tableData = tableHandler.getTableData(froTypeName);
            if (tableData.isNotEmpty()) {
                this.copyAttributeValues(fromAttr, toAttr, tableData);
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
            // Unlike the offset action, the message carries no appended reason; the cause is only
            // chained.
            throw new CrbsAueException(errorMsg, tde);
        }
    }

    /**
     * Splits on whitespace and then at the first colon: "1:10 2:20" gives {"1"->"10", "2"->"20"},
     * and "3:a:b" maps "3" to "a:b". A repeated key keeps its last value. A token without a colon
     * makes indexOf return -1 and substring(0, -1) throw.
     */
    protected Map parseMappingString(final String mapping) {
        final Map map = new HashMap();
        final StringTokenizer singlemapping = new StringTokenizer(mapping);
        while (singlemapping.hasMoreTokens()) {
            final String keyvalue = singlemapping.nextToken();
            final int pos = keyvalue.indexOf(':');
            map.put(keyvalue.substring(0, pos), keyvalue.substring(pos + 1));
        }
        return map;
    }

    /**
     * Copy data from fromAttrName to the toAttrName
     *
     * @param fromAttrName the name of the origin column
     * @param toAttrName the name of the column to copy to
     * @param tableData the table where both the origin and the column to copy to resides.
     * @throws CrbsAueException if any failure occurs.
     * @throws TableDataException if any failure occurs.
     */
    private void copyAttributeValues(final String fromAttrName, final String toAttrName, final TableData tableData)
            throws CrbsAueException, TableDataException {
        // The ldn column decides how many rows are visited; the source column is read by the same
        // index.
        final Object[] ldnColumnData = tableData.getAttributeValues("ldn");
        final Object[] moData = tableData.getAttributeValues(fromAttrName);

        Integer copiedData = null;
        String newData = "";
        for (int moInstanceIndex = 0; moInstanceIndex < ldnColumnData.length; moInstanceIndex++) {
            Integer newAttrValue = null;
            try {
                // The value is parsed and turned back to text before lookup, so "007" is looked up
                // as "7" and keys must be in canonical integer form.
                copiedData = Integer.valueOf(moData[moInstanceIndex].toString());
                newData = (String) valueMap.get(copiedData.toString());
                if (newData == null) {
                    // A value missing from the mapping throws rather than being copied unchanged.
                    throw new CrbsAueException(
                            "The mapping data do not contain values for:" + copiedData);
                }
                // The mapped target must also be an integer; its failure is reported with the
                // looked-up value still held in newData.
                newAttrValue = Integer.valueOf(newData);
            } catch (final NumberFormatException e) {
                // For a non-numeric source cell copiedData still holds the previous row's value,
                // or null on the first row.
                throw new CrbsAueException("The mapping " + copiedData + " to " + newData + " is not a valid Integer number.");
            }
            tableData.setAttributeValue(moInstanceIndex, toAttrName, newAttrValue);

            logger.traceGeneral(THIS_CLASS, "Attribute value, "
                    + AueUtil.doubleQuote(copiedData.toString())
                    + ", copied from attribute, "
                    + AueUtil.doubleQuote(fromAttrName)
                    + ", in, "
                    + AueUtil.doubleQuote(tableData.getTableName())
                    + ", to attribute ,"
                    + AueUtil.doubleQuote(toAttrName)
                    + ", in, "
                    + AueUtil.doubleQuote(tableData.getTableName()));

        }
    }
}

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
 * This class sets the floor and ceiling limits for an attribute value.
 * If the attribute value (plus offset) is less than the minimum, the attribute
 * value will be truncated and set to the minimum value. If it is greater than
 * the maximum, the attribute will be truncated and set to the maximum value.
 * 
 * Attributes:
 * <ul>
 * <li>Mo - Name of the FRO type to be converted</li>
 * <li>name - Name of the attribute. Note that only attributes with integer values 
 * can be truncated</li>
 * <li>min - Minimum value for specified attribute. This is an integer.</li>
 * <li>max - Maximum value for specified attribute. This is an integer.</li>
 * <li>offset - Offset value for specified attribute. This is an integer.</li>
 * </ul>
 * 
 * Example:
 * <ul>
 * <li>Mo = CAL</li>
 * <li>name = trxIdTypes</li>
 * <li>min = 1</li>
 * <li>max = 15</li>
 * <li>offset = 1</li>
 * </ul>
 */
public class TruncateAttributeRangeAction extends AbstractConversionAction {

    private static final Class THIS_CLASS = TruncateAttributeRangeAction.class;

    private static final AbstractLogger logger = LoggingService
            .getLogger(THIS_CLASS.getName());

    @Override
    public void convert(final AueContext context) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "convert()");

        // Check parameters
        final String froTypeName = getAndCheckParamMapString(
                "Mo", paramMap, "The FRO type is not specified in "
                        + AueUtil.doubleQuote(getClass().getName()));
        final String attrToBeTruncated = getAndCheckParamMapString(
                "name", paramMap,
                "The attribute to be truncated is not specified in "
                        + AueUtil.doubleQuote(getClass().getName()));
        final String minAttrValueStr = getAndCheckParamMapString(
                "min", paramMap,
                "The minimum attribute value is not specified in "
                        + AueUtil.doubleQuote(getClass().getName()));
        final Integer minAttrValue = checkAndGetInteger(minAttrValueStr,
                "min");
        final String maxAttrValueStr = getAndCheckParamMapString(
                "max", paramMap,
                "The maximum attribute value is not specified in "
                        + AueUtil.doubleQuote(getClass().getName()));
        final Integer maxAttrValue = checkAndGetInteger(maxAttrValueStr,
                "max");

        // When "offset" is absent values are only clamped; a non-numeric offset throws
        // NumberFormatException here rather than a CrbsAueException, because it does not go
        // through checkAndGetInteger.
        int offsetValue;
        final Object offsetObj = paramMap.get("offset");
        if (offsetObj == null) {
            offsetValue = 0;
        } else {
            offsetValue = Integer.parseInt(offsetObj.toString());
        }

        // Min shall be less than max
        if (minAttrValue.intValue() >= maxAttrValue.intValue()) {
            final String errorMsg = "Max and min values for, "
                    + AueUtil.doubleQuote(attrToBeTruncated)
                    + ", are incorrect: min = " + minAttrValue + ", max = "
                    + maxAttrValue;

            logger.traceDebug(THIS_CLASS, errorMsg);

            throw new CrbsAueException(errorMsg);
        }

        try {
            // The handler is read from the context under "CURRENT_TABLE_HANDLER"; if nothing is
            // stored there, this call fails with a NullPointerException, which the catch below
            // does not turn into a CrbsAueException.
            final TableHandler tableHandler = (TableHandler) context
                    .getAttribute("CURRENT_TABLE_HANDLER");

            // Attempt to get table data and operate on the data
            final TableData tableData = tableHandler
                    .getTableData(froTypeName);

            // An empty table is left as it is, so the attribute's type check and the drop check
            // are skipped for it.
            if (tableData.isNotEmpty()) {
                final Class javaType = tableData
                        .getJavaType(attrToBeTruncated);

                // The values are cast to Integer in checkAndTruncateValues, so any other column
                // type must be stopped here before that cast.
                if (!javaType.equals(Integer.class)) {
                    final String errorMsg = "Could not truncate values for attribute, "
                            + AueUtil.doubleQuote(attrToBeTruncated)
                            + ". The attribute does NOT hold integer values!";
                    logger.traceDebug(THIS_CLASS, errorMsg);

                    throw new CrbsAueException(errorMsg);
                }

                checkAndTruncateValues(froTypeName, attrToBeTruncated,
                        minAttrValue, maxAttrValue, offsetValue, tableData);

                // This runs after all rows have been written, so it sees every change made by the
                // truncation.
                tableHandler.checkAndDropIfNotUpdated(tableData);
            }
        } catch (final TableDataException tde) {
            final String errorMsg = "Could not truncate attribute, "
                    + AueUtil.doubleQuote(attrToBeTruncated) + ", in "
                    + AueUtil.doubleQuote(froTypeName);

            logger.traceDebug(THIS_CLASS, AueUtil
                    .appendReason(errorMsg, tde));

            throw new CrbsAueException(errorMsg, tde);
        }

        logger.traceReturn(THIS_CLASS, "convert()");
    }

    /**
     * Checks the passed in integerStr and parses it into an Integer value
     * 
     * @param integerStr
     *            Integer string, e.g., 1
     * @param attributeValueName
     *            Name of an Integer attribute value for the integerStr returned
     *            when an error occurs. This name does not have to be the actual
     *            attribute, but should have a name that clearly describes what
     *            attribute value is not an Integer.
     * @return An Integer value represented by the input string
     * @throws CrbsAueException
     */
    protected Integer checkAndGetInteger(final String integerStr,
            final String attributeValueName) throws CrbsAueException {

        Integer intValue;
        try {
            // Integer.valueOf also rejects null, empty and out-of-int-range strings with
            // NumberFormatException, so all of these come back as the same CrbsAueException.
            intValue = Integer.valueOf(integerStr);
        } catch (final NumberFormatException nfe) {
            throw new CrbsAueException(attributeValueName + " is not an integer, " + AueUtil.doubleQuote(integerStr));
        }

        logger.traceGeneral(THIS_CLASS, "checkAndGetInteger(" + integerStr + ", " + attributeValueName + ") - is OK");

        return intValue;
    }

    /**
     * This method will check if the attribute values in the attrToBeTruncated
     * column of the froTypeName, with the offset added, are less than the
     * minimum value or greater than the maximum value. If the value is less, it
     * is truncated and set to the minimum value. If the value is greater, it is
     * truncated and set to the maximum value. Otherwise the offset value is set.
     */
    private void checkAndTruncateValues(final String froTypeName,
            final String attrToBeTruncated, final Integer minAttrValue,
            final Integer maxAttrValue, final int offsetValue,
            final TableData tableData) throws TableDataException {

        // Values as stored in the table, without the offset
        final Object[] tableColumnDataValues = tableData
                .getAttributeValues(attrToBeTruncated);

        // The row index j is passed to setAttributeValue, so the array is expected to be in table
        // row order.
        for (int j = 0; j < tableColumnDataValues.length; j++) {

            final Integer attrValue = (Integer) tableColumnDataValues[j];
            // The offset is added before comparing against the limits. With min = 1, max = 15 and
            // offset = 1, a stored 0 becomes 1 and is written as 1, 14 becomes 15, and a stored 15
            // gives 16, which is written as 15. The int sum wraps on overflow.
            final Integer correctedValue = new Integer(attrValue.intValue()+offsetValue);
            
            // A value below the range is replaced by min itself, with no offset added.
            if (correctedValue.intValue() < minAttrValue.intValue()) {
                // Set value to minimum value
                
                Object orgValue = tableColumnDataValues[j];
                
                tableData.setAttributeValue(j, attrToBeTruncated, minAttrValue);

                logger.traceGeneral(THIS_CLASS, "Value, "
                        + AueUtil.doubleQuote(orgValue.toString())
                        + ", for attribute, "
                        + AueUtil.doubleQuote(attrToBeTruncated) + ", in, "
                        + AueUtil.doubleQuote(froTypeName)
                        + ", increased to, "
                        + AueUtil.doubleQuote(minAttrValue.toString()));
            } else if (correctedValue.intValue() > maxAttrValue
                    .intValue()) {
                // Set value to maximum value
                
                Object orgValue = tableColumnDataValues[j];
                
                tableData.setAttributeValue(j, attrToBeTruncated, maxAttrValue);

                logger.traceGeneral(THIS_CLASS, "Value, "
                        + AueUtil.doubleQuote(orgValue.toString())
                        + ", for attribute, "
                        + AueUtil.doubleQuote(attrToBeTruncated) + ", in, "
                        + AueUtil.doubleQuote(froTypeName)
                        + ", decreased to, "
                        + AueUtil.doubleQuote(maxAttrValue.toString()));
            } else if (!attrValue.equals(correctedValue)) {
                // Set value to the offset value
                
                Object orgValue = tableColumnDataValues[j];
                
                tableData.setAttributeValue(j, attrToBeTruncated, correctedValue);

                logger.traceGeneral(THIS_CLASS, "Value, "
                        + AueUtil.doubleQuote(orgValue.toString())
                        + ", for attribute, "
                        + AueUtil.doubleQuote(attrToBeTruncated) + ", in, "
                        + AueUtil.doubleQuote(froTypeName)
                        + ", changed to, "
                        + AueUtil.doubleQuote(correctedValue.toString()));
                
            }

        }
    }

}

/*
 * Overwrites the values of one attribute column in the table data of one FRO type, optionally only
 * on rows whose ldn has a given rdn value and/or whose current value equals a given old value.
 * convert reads the required parameters, detects the optional ones by catching the lookup
 * exception, and fetches the table data from the handler stored in the context.
 * changeAttributeValueIfItExist skips a missing column with a log line. If the column exists,
 * changeAttributeValue converts the new value to the column's MOM type and walks the rows, pairing
 * each with the ldn column at the same index. Each row that passes both filters gets the new
 * value.
 */
package se.elnolia.crbs.omf.aue.step1.actions;

import java.util.Map;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.actions.TableAlreadyExistsException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.common.util.LdnUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 * This class is used for special cases where certain attribute values
 * have to be changed.
 *
 * The change can be limited to instances with a given rdn value
 * and/or a given old attribute value.
 * 
 */
@SuppressWarnings("unchecked")
public class ChangeAttributeValueAction extends AbstractConversionAction {

    private static final Class THIS_CLASS = ChangeAttributeValueAction.class;
    private static final AbstractLogger logger =
            LoggingService.getLogger(ChangeAttributeValueAction.class.getName());

    /**
     * This method changes the value for an attribute that belongs to
     * a Managed Object.
     * 
     * @param context the context for the actions.
     * @throws CrbsAueException
     */
    public void convert(AueContext context) throws CrbsAueException, NoSuchTableException,
                                           TableAlreadyExistsException {
        logger.traceEnter(THIS_CLASS, "convert()");
        // These defaults are read only when the matching flag is set to true below.
        boolean rdnShouldBeChecked = false;
        String rdnValue = "";
        boolean oldValueShouldBeChecked = false;
        String oldValue = "";
        String froTypeName =
                getAndCheckParamMapString("Mo", paramMap, "The FRO type is not specified in "
                                                          + AueUtil.doubleQuote(
                                                                  getClass()
                                                                          .getName()));
        String attributeName =
                getAndCheckParamMapString("attribute", paramMap,
                                          "The parameter attribute for "+froTypeName+" is not specified in "
                                                              + AueUtil.doubleQuote(getClass().getName()));
        // An empty new value is allowed; for S32 or S64 columns it later fails conversion and
        // throws.
        String newAttributeValue =
                getAndCheckParamMapStringAcceptEmptyString("newAttributeValue", paramMap,
                                          "The parameter newAttributeValue for "+froTypeName+" is not specified in "
                                                              + AueUtil.doubleQuote(getClass().getName()));

        // A CrbsAueException thrown while reading rdnValue counts as the parameter being absent,
        // so the rdn filter is switched off instead of aborting.
        try {
            rdnValue =
                    getAndCheckParamMapString("rdnValue", paramMap, "Optional parameter");
            rdnShouldBeChecked = true;
        } catch (CrbsAueException e) {
            // Optional parameter
            rdnShouldBeChecked = false;
        }

        // An empty oldAttributeValue still turns the old-value filter on, and then it matches only
        // cells whose text is empty.
        try {
            oldValue =
                    getAndCheckParamMapStringAcceptEmptyString("oldAttributeValue", paramMap, "Optional parameter");
            oldValueShouldBeChecked = true;
        } catch (CrbsAueException e) {
            // Optional parameter
            oldValueShouldBeChecked = false;
        }

        TableHandler tableHandler =
                (TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");
        TableData tableData;
        try {
            tableData = tableHandler.getTableData(froTypeName);
            changeAttributeValueIfItExist(froTypeName, attributeName, newAttributeValue, rdnShouldBeChecked, rdnValue, oldValueShouldBeChecked, oldValue, tableData);
        } catch (TableDataException e) {
            throw new CrbsAueException("Could not find a TableData for the fro type "+froTypeName+". Reason: " + e.getMessage());
        }
        
        logger.traceReturn(THIS_CLASS, "convert()");
    }

    private void changeAttributeValueIfItExist(String moName, String attributeName, String newAttributeValue,
            boolean rdnShouldBeChecked, String rdnValue, boolean oldValueShouldBeChecked, String oldValue,
            TableData tableData) throws CrbsAueException {
        try {
        // A null or empty table is left alone without logging.
        if (tableData != null && tableData.isNotEmpty()) {
            // Change value to match the parameters.
            Object[] attributeValues = null;
            boolean attributeExist = true;
            // Any TableDataException from this lookup is taken to mean the column does not exist.
            try {
                attributeValues = tableData.getAttributeValues(attributeName);
            } catch (TableDataException e) {
                attributeExist = false;
            }
            if(attributeExist) {
                changeAttributeValue(moName, attributeName, newAttributeValue, rdnShouldBeChecked, rdnValue,
                        oldValueShouldBeChecked, oldValue, tableData, attributeValues);
            } else {
                logger.traceGeneral(THIS_CLASS, "The attribute \"" + attributeName
                        + "\" does not exist in the database and can not be updated to the new value \""
                        + newAttributeValue + "\".");
            }
        }
        } catch (TableDataException exception) {
            throw new CrbsAueException("Failed to set the data for table fro type "+tableData.getTableName()+" in "+AueUtil.doubleQuote(getClass().getName()), exception); 
        }
    }

    private void changeAttributeValue(String moName, String attributeName, String newAttributeValue,
            boolean rdnShouldBeChecked, String rdnValue, boolean oldValueShouldBeChecked, String oldValue,
            TableData tableData, Object[] attributeValues) throws TableDataException, CrbsAueException {
        // The column's own MOM type, not a parameter, decides how the new value is converted.
        String momType = tableData.getMomType(attributeName); 
        // The value is converted once before the loop and reused for every matching row.
        Object newAttributeValueObj = convertValueTypeFromStringToCorrectType(newAttributeValue, momType);
        if (newAttributeValueObj == null) {
            throw new CrbsAueException("The given newAttributeValue can not be converted to the MOM type defined for the attribute. " +
                "The MO:attribute is "+moName+":"+attributeName+". " + 
                "The attribute value ="+newAttributeValue+". " + 
                "The momType="+momType+". " + 
                "Error in "+AueUtil.doubleQuote(getClass().getName()));
        } else {
            // Row i of this array and row i of attributeValues describe the same MO, so the
            // lengths must agree.
            Object[] ldnValues = tableData.getAttributeValues("ldn");
            /* 
             * attributeValues.length should be equal to ldnValues.length, since every
             * row has an ldn. If not then there is a database corruption!
             */
            if(ldnValues.length != attributeValues.length) {
                throw new CrbsAueException("The size of the ldn column and the attribute \""+attributeName+"\" column are not the same. "+
                "Database corrupt. Aborting.");
            } else {
                for (int i = 0; i < attributeValues.length; i++) {
                    String currentLdn = ldnValues[i].toString();
                    String currentValue;
                    // A null cell stays null so the old-value filter can match it against the
                    // literal "null".
                    if(attributeValues[i] == null) {
                        currentValue = null;
                    } else {
                        currentValue = attributeValues[i].toString();
                    }
                    if(shouldAttributeValueBeChanged(currentLdn, rdnShouldBeChecked, rdnValue, currentValue, oldValueShouldBeChecked, oldValue)) {
                        // Rows are addressed by index, the same index used to read the ldn and the
                        // current value.
                        tableData.setAttributeValue(i, attributeName, newAttributeValueObj);
                        logger.traceDebug(THIS_CLASS,
                                          "Changing the value for the attribute " + attributeName
                                                  + " to \"" + newAttributeValue + "\" for MO " +
                                                  currentLdn);
                    }
                }
            }
        }
    }

    /**
     * For S32, "true" or "false" in any case becomes 1 or 0, and other text goes through
     * Integer.valueOf ("7" gives 7, "abc" gives null). S64 goes through Long.valueOf, and any
     * other type, U32 included, keeps the string as is. A null return signals a failed parse.
     */
    private Object convertValueTypeFromStringToCorrectType(String newAttributeValue, String momType) {
        Object result = newAttributeValue;
        try {
            if ("S32".equalsIgnoreCase(momType)) {
                if("true".equalsIgnoreCase(newAttributeValue)) {
                    result = new Integer(1);
                } else if("false".equalsIgnoreCase(newAttributeValue)) {
                    result = new Integer(0);
                } else {
                    result = Integer.valueOf(newAttributeValue);
                }
            } else if ("S64".equalsIgnoreCase(momType)) {
                result = Long.valueOf(newAttributeValue);
            } 
        } catch (NumberFormatException e) {
            result = null;
        }
        return result;
    }

    private boolean shouldAttributeValueBeChanged(String ldn, boolean rdnShouldBeChecked, String rdnValue,
            String currentValue, boolean oldValueShouldBeChecked, String oldValue) {
        // A disabled filter always passes, so with neither optional parameter set every row is
        // changed.
        return theValueForThisRdnShouldBeChanged(ldn, rdnShouldBeChecked, rdnValue)
                && theValueForThisOldValueShouldBeChanged(currentValue, oldValueShouldBeChecked, oldValue);
    }

    private boolean theValueForThisOldValueShouldBeChanged(String currentValue,
            boolean oldValueShouldBeChecked, String oldValue) {
        // The match is computed even when the filter is off, but then it is ignored.
        boolean oldValueMatched;
        if(currentValue == null) {
            // A null cell matches an old value of "null" in any case, for example "NULL".
            oldValueMatched = oldValue.equalsIgnoreCase("null");
        } else {
            // A non-null cell needs an exact, case-sensitive text match, so "05" does not match a
            // cell holding 5.
            oldValueMatched = oldValue.equals(currentValue);
        }
        return (!oldValueShouldBeChecked) || oldValueMatched;
    }

    private boolean theValueForThisRdnShouldBeChanged(String ldn, boolean rdnShouldBeChecked, String rdnValue) {
        // Compares rdnValue case-sensitively with what LdnUtil.getRdnValue returns for the row's
        // ldn.
        return (!rdnShouldBeChecked) || rdnValue.equals(LdnUtil.getRdnValue(ldn));
    }

    /**
     * Returns the value unchanged, empty string included; only a missing key or a null value
     * throws with errorMsg.
     */
    private String getAndCheckParamMapStringAcceptEmptyString(String key, Map localParamMap, String errorMsg)
            throws CrbsAueException {
        String keyValue = (String) localParamMap.get(key);
        if (keyValue == null) {
            throw new CrbsAueException(errorMsg);
        }
        return keyValue;
    }

}

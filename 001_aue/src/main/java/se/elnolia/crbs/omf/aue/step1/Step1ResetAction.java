/*
 * Applies collected reset values to the table data of one FRO type. reset gets the TableHandler
 * stored in the AueContext under "CURRENT_TABLE_HANDLER" and takes the TableData for the FRO type.
 * For each attribute in the map, it writes the value into every row of each matching column.
 * Values for S32 or U32 columns are stored as Integer, "true" and "false" included, and values for
 * other types are stored as strings. The MOM type check only logs its result and does not stop the
 * update.
 */
package se.elnolia.crbs.omf.aue.step1;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 * The <code>Step1ResetAction</code> performs the reset of a FRO down to its original template values.
 */
public class Step1ResetAction {

	/**
	 * Integers stored in S32 or U32 columns when the reset value is "true" or "false".
	 */
	private static final Integer FALSE_VALUE = new Integer(0);
	private static final Integer TRUE_VALUE = new Integer(1);
    private static final Class THIS_CLASS = Step1ResetAction.class;
    private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final String TRUE = "true";
    private static final String FALSE = "false";

    /**
     * The action's own copy of the caller's map, so later changes to the caller's map do not
     * affect this action.
     */
    protected final Map moAttributeMap = new HashMap();
    protected final String froTypeName;

	/**
	 * Constructor
	 * @param moAttributeMap
	 * @param moName
	 */
	public Step1ResetAction(final Map moAttributeMap, final String moName) {
        this.moAttributeMap.putAll(moAttributeMap);
        this.froTypeName = moName;
    }

	/**
	 * @param context
	 */
	public void reset(final AueContext context) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "reset()");

		final TableHandler tableHandler = (TableHandler)context.getAttribute("CURRENT_TABLE_HANDLER");
		// Declared outside the try so the error message names the attribute being processed when
		// the failure happened. It stays empty if the failure comes before the first attribute.
		String attrName = "";
		try {
			final TableData tableData = tableHandler.getTableData(froTypeName);
			for (Iterator iter = moAttributeMap.keySet().iterator(); iter.hasNext();) {
				// A null name or value throws CrbsAueException, which the catch below wraps again
				// with the attribute and FRO names.
				attrName = checkString((String) iter.next(), "No attribute name specified in "
						+ AueUtil.doubleQuote(getClass().getName()));
				final String attrValue = checkString((String) moAttributeMap.get(attrName), "No attribute value specified in "
						+ AueUtil.doubleQuote(getClass().getName()));

				logger.traceGeneral(THIS_CLASS, "reset: resetting attribute " + AueUtil.quote(attrName)
								+ " in FRO " + froTypeName + " to " + AueUtil.quote(attrValue));

				updateColumnData(tableData, attrValue, attrName);
			}
		} catch (Exception e) {
			final String errorMsg = "Could not reset attribute, " + AueUtil.doubleQuote(attrName) + ", from, " + AueUtil.doubleQuote(froTypeName);
			logger.traceDebug(THIS_CLASS, AueUtil.appendReason(errorMsg, e));
			throw new CrbsAueException(errorMsg, e);
		}
		logger.traceReturn(THIS_CLASS, "reset()");
	}

	/**
	 * Column names are matched ignoring case. A matched column's values are read only to learn how
	 * many rows to write. An attribute with no matching column is logged and skipped, not treated
	 * as an error.
	 */
	private void updateColumnData(final TableData tableData, final String attrValue, final String attrName)
			throws TableDataException {

		boolean attributefound = false;
		final String[] attributeNames = tableData.getAttributeNames();
		for (int columnIndex = 0; columnIndex < attributeNames.length; columnIndex++) {
			if (attributeNames[columnIndex].equalsIgnoreCase(attrName)) {
				attributefound = true;
				final Object[] columnDatas = tableData.getAttributeValues(attributeNames[columnIndex]);
				final String momType = tableData.getMomType(attributeNames[columnIndex]);
				checkMomType(momType, attrValue);
				for (int rowIndex = 0; rowIndex < columnDatas.length; rowIndex++) {
					setRowData(tableData, attrValue, attrName, rowIndex, momType);
				}
			}
		}
		if (!attributefound) {
			logger.traceAbnormal(THIS_CLASS, "updateColumnData: The attribute: " + attrName
					+ " in MO " + tableData.getFroTypeName() + " has not been reset because it was not found");
		}
	}

	private void setRowData(final TableData tableData, final String attrValue, final String attrName,
			final int rowIndex, final String momType) throws TableDataException {
		// For example, on a U32 column "True" stores 1 and "42" stores 42. "abc" makes
		// getIntegerValue throw TableDataException, which ends reset.
		if (momType.equalsIgnoreCase("S32") || momType.equalsIgnoreCase("U32")) {
			Integer integerValue;
			if (TRUE.equalsIgnoreCase(attrValue)) {
				integerValue = TRUE_VALUE;
			} else if (FALSE.equalsIgnoreCase(attrValue)) {
				integerValue = FALSE_VALUE;
			} else {
				integerValue = getIntegerValue(tableData, attrName, attrValue);
			}
			tableData.setAttributeValue(rowIndex, attrName, integerValue);
		} else {
			tableData.setAttributeValue(rowIndex, attrName, attrValue);
		}
	}

	private Integer getIntegerValue(final TableData tableData, final String attrName, final String attrValue)
			throws TableDataException {
		try {
			final Integer integerValue = Integer.valueOf(attrValue);
			return integerValue;
		} catch (NumberFormatException nfe) {
			throw new TableDataException("Attribute " + attrName + " in MO " + tableData.getFroTypeName() + " was expected to be set to an integer value but the reset value was "
					+ AueUtil.quote(attrValue));
		}
	}

	private String checkString(final String string, final String errorMsg) throws CrbsAueException {
		if (string == null) {
			throw new CrbsAueException(errorMsg);
		}
		return string;
	}

	/**
	 * Accepts integer values for S32 and U32, long values for S64, and any value for STRING. Any
	 * other type, or a value that does not parse, is only logged at debug level and throws
	 * nothing.
	 */
	private void checkMomType(final String momType, final String defaultValueStr) {
		boolean checkIsOk = true;
		if(momType.equalsIgnoreCase("S32") || momType.equalsIgnoreCase("U32")){
			checkIsOk = checkIntegerMomType(momType, defaultValueStr);
		}else if(momType.equalsIgnoreCase("S64")){
			try{
				Long.valueOf(defaultValueStr);
			}catch(NumberFormatException nfe){
				logger.traceDebug(THIS_CLASS, "Specified default value is not a long. Has to be when MOM type is: S64. " +
						"Default value was: "+AueUtil.doubleQuote(defaultValueStr));
				checkIsOk = false;
			}
		}else if(!momType.equalsIgnoreCase("STRING")){
			logger.traceDebug(THIS_CLASS, "Incorrect MOM type specified: "+AueUtil.doubleQuote(momType));
			checkIsOk = false;
		}

		if(checkIsOk){
			logger.traceDebug(THIS_CLASS, "checkMomType("+momType+", "+defaultValueStr+") - is OK");
		}
	}

	/**
	 * Returns false, after logging, when the value cannot be parsed as an Integer.
	 */
	private boolean checkIntegerMomType(final String momType, final String defaultValueStr){
		boolean checkIsOk = true;
		try{
			Integer.valueOf(defaultValueStr);
		}catch(NumberFormatException nfe){
			logger.traceDebug(THIS_CLASS, "Specified default value is not an integer. Has to be when MOM type is: "+
					AueUtil.doubleQuote(momType)+". Default value was: "+AueUtil.doubleQuote(defaultValueStr));
			checkIsOk = false;
		}
		return checkIsOk; //NOPMD
	}
}

/*
 * Adds a column to an FRO table and fills each row with an attribute read from the managed object
 * whose LDN is that row's ldn. convert reads its parameters and, when the table has no rows, only
 * traces and returns. Otherwise it asks the CollectorContext for a MoAccessor. Without an accessor
 * it just adds the column, typed by the "type" parameter and filled with the default. With one it
 * looks up each row's MO, adds the column once and sets every row. Any exception inside is logged
 * and rethrown as CrbsAueException.
 */
package se.elnolia.crbs.omf.aue.step1.actions;

import java.util.Arrays;
import java.util.List;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.aueframework.collector.MoAccessor;
import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

public class CopyMaoAttributeToFroAction extends AbstractConversionAction {

    private static final Class THIS_CLASS = CopyMaoAttributeToFroAction.class;
    private static final AbstractLogger logger = LoggingService.
        getLogger(THIS_CLASS.getName());
	
	public void convert(AueContext context)
			throws CrbsAueException, NoSuchTableException {
        logger.traceEnter(THIS_CLASS, "convert()");
        
        String froTypeName 		= getAndCheckParamMapString(
        		"Mo", paramMap, "The FRO type, to copy to, is not specified in " + 
        		            AueUtil.doubleQuote(this.getClass().getName()));
        String maoAttr = 
        	getAndCheckParamMapString(
        			"fromAttr", paramMap, "No attribute to copy from is specified in " +
					AueUtil.doubleQuote(this.getClass().getName()));
        String maoTypeName 		= getAndCheckParamMapString(
        		"fromMo", paramMap, "The Mo type, to copy from, is not specified in " + 
        		            AueUtil.doubleQuote(this.getClass().getName()));
        String froAttr =
        	getAndCheckParamMapString(
        			"toAttr", paramMap, "No attribute to copy to is specified in " +
					AueUtil.doubleQuote(this.getClass().getName()));
        String froAttrType = getAndCheckParamMapString("type", paramMap, 
        		"No attribute type is specified in " + 
				AueUtil.doubleQuote(this.getClass().getName()));
        // Optional; when absent, the default comes from getDefaultValueIfNoDeafultValueSpecified
        // for the chosen type.
        String froDefaultValue = getWithoutCheckParamMapString(
        		"defaultValue", paramMap);

        TableHandler tableHandler =
			(TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");

		try {
			TableData tableData	= tableHandler.getTableData(froTypeName);
			
			if (tableData.isNotEmpty()) {
				// A snapshot taken before any column is added, so it never shows the new column;
				// alreadyAddedColumn is what stops a second addAttribute inside the loop.
				List attributeNames = Arrays.asList(tableData.getAttributeNames());
				// The cast assumes the context is a CollectorContext; any other context throws
				// ClassCastException, which the catch below logs and rethrows as CrbsAueException.
				MoAccessor accessor = 
					((CollectorContext)context).getMoAccessor();
				if (accessor == null) {
					logger.traceDebug(THIS_CLASS, 
						new StringBuilder("MoAccessor accessor is null. No MO instance of type ")
							.append(maoTypeName).append("exist.")
							.toString());
					// If the column already exists, this branch changes nothing.
					if (!attributeNames.contains(froAttr)) {
						tableData.addAttribute(froAttr, froAttrType, 
								(froDefaultValue != null ? 
								froDefaultValue : 
									getDefaultValueIfNoDeafultValueSpecified(froAttrType)));
					}
				} else {
					Object[] ldns	= tableData.getAttributeValues("ldn");
					int noOfLdns = ldns.length;
					boolean alreadyAddedColumn = false;
	 				for (int instance=0; instance < noOfLdns; instance++) {
						ManagedObject maoMo = accessor.lookup((String)ldns[instance]);
						Object value = maoMo.getAttribute(maoAttr, null);
						if (!attributeNames.contains(froAttr) && !alreadyAddedColumn) {
							// The type comes from the first row's value only, and the "type"
							// parameter is not used here: an Integer gives S32 with default "0",
							// and a String gives STRING with default "".
							String momType = getMomType(value);
							tableData.addAttribute(froAttr, momType, 
									(froDefaultValue != null ? 
									froDefaultValue : 
										getDefaultValueIfNoDeafultValueSpecified(momType))
									);
							alreadyAddedColumn = true;
						}
						// Set for every row, including the first, right after the column may have
						// been added.
						tableData.setAttributeValue(instance, froAttr, value);
					}
				}
			} else {
				logger.traceDebug(THIS_CLASS, 
					new StringBuilder("Table data for MO ")
					.append(froTypeName)
					.append(" is empty. No need to continue this action.")
					.toString());
			}
		} catch (Exception exc) {
			String errorMsg = "Could not copy attribute, " + 
			AueUtil.doubleQuote(maoAttr) +  ", from Mo " + 
			AueUtil.doubleQuote(maoTypeName) + ", to FRO " + 
			AueUtil.doubleQuote(froTypeName);
			logger.traceAbnormal(THIS_CLASS, errorMsg);
			throw new CrbsAueException(errorMsg, exc);
		}
        logger.traceReturn(THIS_CLASS, "convert()");
	} 
	
	/**
	 * Maps the Java class of a value to a MOM type name; null or any unlisted class yields the
	 * empty string.
	 */
	private String getMomType(Object attrObj) {
		String momType = "";
		if (attrObj instanceof Struct) {
			momType = "struct";
		} else if (attrObj instanceof Integer) {
			momType = "S32";		
		} else if (attrObj instanceof String) {
			momType = "STRING";
		} else if (attrObj instanceof ManagedObject) {
			momType = "moref";
		} else if (attrObj instanceof Object[]) {
			momType = "array";
		}
		return momType;
	}
	
	/**
	 * Only S32 and U32, compared ignoring case, get "0"; every other type gets the empty string.
	 */
	private String getDefaultValueIfNoDeafultValueSpecified(String momType) {
		String defaultValue = "";
		if (momType.equalsIgnoreCase("S32") || 
				momType.equalsIgnoreCase("U32")) {
			defaultValue = "0";
		}
		return defaultValue;
	}
}

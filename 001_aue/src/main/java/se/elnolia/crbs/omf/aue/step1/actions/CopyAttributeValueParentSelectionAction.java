/*
 * Copies the values of one attribute from the rows of a source FRO table into the rows of a target
 * FRO table. Rows are paired when their LDNs have the same parent, as returned by getParentLdn.
 * convert reads the table and attribute names from paramMap, takes both tables from the shared
 * TableHandler, and does nothing unless both tables have rows. performAttributeCopy then requires
 * equal MOM types and rejects a target parent with more than one source row, and only then writes
 * values.
 */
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

public class CopyAttributeValueParentSelectionAction extends
		AbstractConversionAction {

	private static final Class THIS_CLASS = CopyAttributeValueParentSelectionAction.class;
    private static final AbstractLogger logger = LoggingService.
        getLogger(THIS_CLASS.getName());
	
	@Override
	public void convert(AueContext context) 
	throws CrbsAueException, NoSuchTableException {
        logger.traceEnter(THIS_CLASS, "convert()");

        // Keys are "Mo" and "fromMo" for the target and source tables, and "toAttr" and "fromAttr"
        // for the attributes; each call gets a message naming this class for when the key is
        // absent.
        String toFroTypeName 		= getAndCheckParamMapString(
        		"Mo", paramMap, "The FRO type, copy to, is not specified in " + 
        		            AueUtil.doubleQuote(this.getClass().getName()));
        String fromFroTypeName 		= getAndCheckParamMapString(
        		"fromMo", paramMap, "The FRO type, to copy from, is not specified in " + 
        		            AueUtil.doubleQuote(this.getClass().getName()));        
        
        String fromAttr = 
        	getAndCheckParamMapString(
        			"fromAttr", paramMap, "No attribute to copy from is specified in " +
					AueUtil.doubleQuote(this.getClass().getName()));
        String toAttr = 
        	getAndCheckParamMapString(
        			"toAttr", paramMap, "No attribute to copy to is specified in " +
					AueUtil.doubleQuote(this.getClass().getName()));
        
        
		// The handler is shared through the context under "CURRENT_TABLE_HANDLER", so changes made
		// here are seen by later actions that read the same key.
		TableHandler tableHandler =
			(TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");	
        
        try {
    		TableData toTableData	= tableHandler.getTableData(toFroTypeName);
    		TableData fromTableData	= tableHandler.getTableData(fromFroTypeName);

        	// An empty table on either side leaves nothing to pair, so the action ends without
        	// type checks or changes.
        	if (fromTableData.isNotEmpty() && toTableData.isNotEmpty()) {
        		performAttributeCopy(fromAttr, toAttr, fromTableData, toTableData);
        	}        	
        } catch (TableDataException tde) {
			// The caught exception is kept as the cause, and its reason is appended only in the
			// trace line.
			String errorMsg = "Could not copy attribute, " + 
			AueUtil.doubleQuote(fromAttr) + ", in, " +
			AueUtil.doubleQuote(fromFroTypeName) + ", to, " +
			AueUtil.doubleQuote(toAttr) + ", in, " +
			AueUtil.doubleQuote(toFroTypeName);
			logger.traceDebug(THIS_CLASS, AueUtil.appendReason(errorMsg, tde));
			throw new CrbsAueException(errorMsg, tde);
		}
        logger.traceReturn(THIS_CLASS, "convert()");
	}
	
	protected void performAttributeCopy(String fromAttributeName, String toAttributeName, 
			TableData fromTableData, TableData toTableData) 
			throws TableDataException, CrbsAueException {
	
		// Each type comes from its own table's schema for the attribute, and the comparison is
		// exact and case-sensitive.
		String fromMomType = fromTableData.getMomType(fromAttributeName);
		String toMomType = toTableData.getMomType(toAttributeName);
		if (!fromMomType.equals(toMomType)) {
			// This may need to be modified if the checks of the types are not strict enough.
			throw new CrbsAueException(
					"The specified MO to copy from, " 
					+ AueUtil.doubleQuote(fromAttributeName)
					+ ", is not of the same type ("
					+ fromMomType 
					+ ") as the MO to copy to, " 
					+ AueUtil.doubleQuote(toAttributeName) 
					+ " (" 
					+ toMomType 		
					+ ")");			
		}
		// Check that we have only one MO to copy from per parent:
		checkNumberOfFromMos(fromTableData, toTableData);

		// Copy the values:
		copyAttributeValues(fromAttributeName, toAttributeName, fromTableData, toTableData);
	}	
	
	private void copyAttributeValues(String fromAttributeName, String toAttributeName, 
			TableData fromTableData, TableData toTableData) 
	throws CrbsAueException, TableDataException {
		
		// Position i in each ldn column and in the source value column is the same row, so the
		// outer index picks the value and the inner index picks where to write it.
		Object[] fromLdnColumnData = fromTableData.getAttributeValues("ldn");		
		Object[] toLdnColumnData = toTableData.getAttributeValues("ldn");
		Object[] fromAttributeColumnData = fromTableData.getAttributeValues(fromAttributeName);
		
		for (int fromMoInstanceIndex = 0; fromMoInstanceIndex < fromLdnColumnData.length; fromMoInstanceIndex++) {
			String fromParentLdn = getParentLdn((String) fromLdnColumnData[fromMoInstanceIndex]);
			// Every target row under the matching parent receives the value: source row A (value
			// 5) under P with target rows X and Y under P sets both X and Y to 5.
			for (int toMoInstanceIndex = 0; toMoInstanceIndex < toLdnColumnData.length; toMoInstanceIndex++) {
				String toParentLdn = getParentLdn((String) toLdnColumnData[toMoInstanceIndex]);
				if (fromParentLdn.equalsIgnoreCase(toParentLdn)) {
					// If newToData is null, the trace below shows it as "null".
					Object newToData = fromAttributeColumnData[fromMoInstanceIndex];
					toTableData.setAttributeValue(toMoInstanceIndex, toAttributeName, newToData);
					logger.traceGeneral(THIS_CLASS, 
							"Attribute value, " + AueUtil.doubleQuote(String.valueOf(newToData)) + ", " +
							"copied from attribute, " + AueUtil.doubleQuote(fromAttributeName) + ", " +
							"in, " + AueUtil.doubleQuote(fromTableData.getTableName()) + ", " +
							"to attribute ," + AueUtil.doubleQuote(toAttributeName) + ", " +
							"in, " + AueUtil.doubleQuote(toTableData.getTableName())
					);
				}
			}			
		}
	}

	
	/** Checks that we don't copy from more than one MO, under the same parent. 
	 * @param fromTableData A reference to the table to copy from.
	 * @param toTableData A reference to the table to copy to.
	 * @throws CrbsAueException If the above statement "to, copy from, one MO under a certain parent", does'nt hold.
	 * @throws TableDataException 
	 */
	private void checkNumberOfFromMos(TableData fromTableData, TableData toTableData) 
	throws CrbsAueException, TableDataException {
		
		Object[] fromLdnColumnData = fromTableData.getAttributeValues("ldn");
		Object[] toLdnColumnData = toTableData.getAttributeValues("ldn");
		// For each target row, all source rows are scanned; a parent that has only source rows is
		// never checked.
		for (int toMoInstanceIndex = 0; toMoInstanceIndex < toLdnColumnData.length; toMoInstanceIndex++) {
			String toParentLdn = getParentLdn((String) toLdnColumnData[toMoInstanceIndex]);
			boolean parentAlreadyFound = false;
			for (int fromMoInstanceIndex = 0; fromMoInstanceIndex < fromLdnColumnData.length; fromMoInstanceIndex++) {
				String fromParentLdn = getParentLdn((String) fromLdnColumnData[fromMoInstanceIndex]);
				// The duplicate test runs before the flag is set, so only a second match throws: a
				// target parent P with source parents P, Q, P sets the flag at the first P, skips
				// Q, and fails at the second P.
				if (parentAlreadyFound && (fromParentLdn.equals(toParentLdn))) {
					String errorMsg = "Copying from more than one MO, under the same parent, "
							+ "is not allowed! Found in table (from), " 
							+ fromTableData.getTableName() + ", and table (to), "
							+ toTableData.getTableName();
					logger.traceDebug(THIS_CLASS, errorMsg);
					throw new CrbsAueException(errorMsg);
				}				
				if (fromParentLdn.equals(toParentLdn)) {					
					parentAlreadyFound = true;					
				}				
			}
		}
		logger.traceGeneral(THIS_CLASS, "checkNumberOfFromMos(" + fromTableData.getTableName() + ") - is OK");
	}
}

/*
 * Stores one FRO table attribute, as a string, through the TableHandler's storeInAuePersistency,
 * keyed by the attribute name. convert fetches the table named by "Mo" and calls
 * copyAttributeToTempMo only when the table has rows. A TableDataException from the lookup is
 * wrapped with a message naming the attribute and table.
 */
package se.elnolia.crbs.omf.aue.step1.actions;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.actions.TableAlreadyExistsException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/** This action copies an attribute of type seq to a special Mo that has 
 * the ldn "". 
 */
public class CopySeqAttributeToTempMo extends AbstractConversionAction {
	private static final Class THIS_CLASS = CopySeqAttributeToTempMo.class;
    private static final AbstractLogger logger = LoggingService.
        getLogger(THIS_CLASS.getName());
	
	public void convert(AueContext context)
			throws CrbsAueException, NoSuchTableException, TableAlreadyExistsException {
        logger.traceEnter(THIS_CLASS, "convert()");

        TableHandler tableHandler =
			(TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");
        
        String fromAttr 	= getAndCheckParamMapString(
        		"fromAttr", paramMap, "No attribute to copy from is specified in " +
        				AueUtil.doubleQuote(this.getClass().getName()));

        String froTypeName 		= getAndCheckParamMapString(
        		"Mo", paramMap, "The FRO type is not specified in " + 
        		            AueUtil.doubleQuote(this.getClass().getName()));
        
        try {
			TableData tableData	= tableHandler.getTableData(froTypeName);
        	if (tableData.isNotEmpty()) {
        		copyAttributeToTempMo(fromAttr, tableHandler, tableData);
        	}        	
        } catch (TableDataException tde) {
			String errorMsg = "Could not copy attribute, " + 
			AueUtil.doubleQuote(fromAttr) + ", in, " +
			AueUtil.doubleQuote(froTypeName) + ", to temporary Mo";
			logger.traceDebug(THIS_CLASS, AueUtil.appendReason(errorMsg, tde));
			throw new CrbsAueException(errorMsg, tde);
		}
	}
	
	private void copyAttributeToTempMo(String attribute, TableHandler tableHandler, TableData tableData) 
	throws CrbsAueException, TableDataException {	
		
		Object[] columnData = tableData.getAttributeValues(attribute);		
		// Only index 0 is read, so later rows are ignored, and with no rows nothing is stored.
		if (columnData.length > 0) {
			try {
				tableHandler.storeInAuePersistency("",attribute, columnData[0].toString());
			} catch (TableDataException tde) {
				// Unlike the lookup failure in convert, this rewrap keeps only the message and
				// drops the cause.
				throw new CrbsAueException(tde.getMessage());
			}
		}
	}
	
}

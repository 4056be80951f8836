/*
 * Renames one attribute column of a managed-object type's table and rewrites matching name tags
 * inside that column's values. convert reads the type, the old name and the new name from
 * paramMap. It then fetches the table through the TableHandler stored in the context under
 * CURRENT_TABLE_HANDLER. On the first case-insensitive column match it renames the column before
 * calling updateColumnData, which rereads the values under the new name. Table errors are wrapped
 * in CrbsAueException.
 */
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
 * Action for renaming attributes. 
 */
public class RenameAttributeAction extends AbstractConversionAction {

    /**
     * classForName resolves the class during static initialization; a missing class becomes
     * NoClassDefFoundError, so class loading fails instead of leaving THIS_CLASS null.
     */
    private static final Class THIS_CLASS = classForName("se.elnolia.crbs.omf.aue.step1.actions.RenameAttributeAction");
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * (non-Javadoc)
     * 
     * @see se.elnolia.crbs.omf.aue.step1.actions.AbstractConversionAction#convert(se.elnolia.cello.aueframework.common.AueContext)
     */
    public void convert(AueContext context) throws CrbsAueException {

        logger.traceEnter(THIS_CLASS, "convert()");

        String froTypeName = getAndCheckParamMapString("Mo", paramMap,"The FRO type is not specified in "+AueUtil.doubleQuote(this.getClass().getName()));
        String attrToBeRenamed = getAndCheckParamMapString("name", paramMap,"The attribute to be renamed is not specified in "+AueUtil.doubleQuote(this.getClass().getName()));
        String newAttrName = getAndCheckParamMapString("newName", paramMap,"The new attribute name is not specified in "+AueUtil.doubleQuote(this.getClass().getName()));

        try {
        	
            TableHandler tableHandler = (TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");
            TableData tableData;
            
            try {
            	
                // A failure here is logged at debug level and rethrown with the old name, the new
                // name and the type in the message.
                tableData = tableHandler.getTableData(froTypeName);
                
            } catch (TableDataException e) {
            	
                String errorMsg = "Failed to rename attribute, \"" + attrToBeRenamed + "\", to, \"" + newAttrName + "\", in, " + AueUtil.doubleQuote(froTypeName);
                logger.traceDebug(THIS_CLASS, errorMsg);
                throw new CrbsAueException(AueUtil.appendReason(errorMsg, e));
            }

            String[] attributeNames = tableData.getAttributeNames();

            for (int i=0; i < attributeNames.length; i++) {

                // Matching ignores case, and the break means only the first matching column is
                // renamed; if no column matches, the table is left untouched.
                if (attributeNames[i].equalsIgnoreCase(attrToBeRenamed)) {

                    // rename the column
                    tableData.setAttributeName(attrToBeRenamed, newAttrName);
                    
                    // rename/replace the complex attribute name tags within the column data 
                    updateColumnData(tableData, attrToBeRenamed, newAttrName);

                    logger.traceGeneral(THIS_CLASS, "Attribute, "  + AueUtil.doubleQuote(attrToBeRenamed) + ", in, " + AueUtil.doubleQuote(froTypeName) + ", renamed to, " + AueUtil.doubleQuote(newAttrName));
                    break;

                }

            }

        } catch (TableDataException tde) {
            // This outer catch covers TableDataException from getAttributeNames, from
            // setAttributeName and from updateColumnData's read of the column.
            throw new CrbsAueException("Failed to execute action class: " + THIS_CLASS.getName(), tde);
        }

        logger.traceReturn(THIS_CLASS, "convert()");

    }

    private void updateColumnData(TableData tableData, String oldAttrName, String newAttrName) throws CrbsAueException, TableDataException{

        // Values are read under newAttrName, so this only works after setAttributeName has renamed
        // the column, which is why convert calls it second.
        Object[] newAttrDatas = tableData.getAttributeValues(newAttrName);
        // The tags include the quotes, so renaming foo to bar rewrites name="foo" to name="bar"
        // but leaves name="fooX" as it is.
        String oldAttrNameTag = "name=\"" + oldAttrName + "\"";
        String newAttrNameTag = "name=\"" + newAttrName + "\"";

        for (int i=0; i < newAttrDatas.length; i++) {

            // Only String values are filtered; other objects keep their value. Each String value
            // is written back even when no tag changed.
            if (newAttrDatas[i] instanceof String) {
                
                String filteredValue = AueUtil.replaceInString(newAttrDatas[i].toString(), oldAttrNameTag, newAttrNameTag);
                
                try {
                    tableData.setAttributeValue(i, newAttrName, filteredValue);
                } catch (TableDataException exception) {
                    throw new CrbsAueException("Unble to change attribute name within attribute "+oldAttrName, exception);                    
                }
            }
        }
    }
    
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}

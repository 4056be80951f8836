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
 * This class is used to add a new attribute with its type and default value to all instances of a MO
 * if it does not already exist.
 * 
 */
public class AddAttributeIfNotExistAction extends AbstractConversionAction {
    private static final Class THIS_CLASS = AddAttributeIfNotExistAction.class;
    private static final AbstractLogger logger =
            LoggingService.getLogger(AddAttributeIfNotExistAction.class.getName());

    /**
     * Add a new attribute with its type and default value to all instances of a MO
     * if it does not already exist.
     * 
     * @param context the context holding the current table handler
     */
    public void convert(AueContext context) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "convert()");
        String moName = getAndCheckParamMapString("Mo", paramMap, "The FRO type is not specified in "
                                                  + AueUtil.doubleQuote(getClass().getName()));
        // Only Mo and name are read here. The type and defaultValue entries are checked by
        // AddAttributeAction, which receives the same paramMap.
        String attrToBeAdded = getAndCheckParamMapString("name", paramMap, "No attribute name specified in "
            + AueUtil.doubleQuote(getClass().getName()));
        TableData tableData;
        TableHandler tableHandler = (TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");
        try {
            // Unlike AddAttributeAction, a failure to get the table aborts the action instead of
            // being logged.
            tableData = tableHandler.getTableData(moName);
        } catch (TableDataException e) {
            throw new CrbsAueException("It is not possible to get the table data: " + moName, e); 
        }
        // tableData is dereferenced without a null check, so getTableData must return a table for
        // moName here.
        if (!tableData.doesAttributeExist(attrToBeAdded)) {
            AddAttributeAction addAttributeAction = new AddAttributeAction();
            // The whole paramMap is passed on, so the delegate sees Mo, name, type and
            // defaultValue unchanged.
            addAttributeAction.setMoActionArgs(paramMap);
            addAttributeAction.convert(context);
        } else {
            logger.traceDebug(THIS_CLASS, "Attribute, " + attrToBeAdded + ", exists already - will do nothing here");
        }
        logger.traceReturn(THIS_CLASS, "convert()");
    }
}

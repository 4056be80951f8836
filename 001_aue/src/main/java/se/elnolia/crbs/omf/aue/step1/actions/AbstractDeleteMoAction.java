package se.elnolia.crbs.omf.aue.step1.actions;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.actions.TableAlreadyExistsException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.FroVersionsData;
import se.elnolia.crbs.omf.aue.step1.actions.data.FroVersionsTable;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 * Base action for deleting MO instances.
 * 
 * It gets the Table Handler from the AueContext, clears the table data of the
 * MO type to delete and recursively deletes the children of its instances in
 * all FRO types listed in the fro_versions table.
 */
public class AbstractDeleteMoAction extends AbstractConversionAction {
    private final Class loggerClass;
    private final AbstractLogger logger;
    private final boolean deleteEntireMoType;
    protected TableData tableData = null;

    /**
     * Constructor.
     */
    public AbstractDeleteMoAction(final boolean deleteEntireMoType, final Class loggerClass) {
        // deleteEntireMoType decides whether, after the rows are removed, the MO type itself is
        // also deleted.
        super();
        this.deleteEntireMoType = deleteEntireMoType;
        this.loggerClass = loggerClass;
        logger = LoggingService.getLogger(loggerClass.getName());
    }

    /**
     * Main method of the delete action.
     * 
     * @param context
     *            The AueContext holding the attribute values passed between all
     *            the plugins.
     * @exception CrbsAueException
     *             General exception for all problems in a DELETE_MO
     *             implementation.
     */
    public void convert(final AueContext context) throws CrbsAueException, NoSuchTableException,
            TableAlreadyExistsException {
        logger.traceEnter(loggerClass, "convert()");

        // The "Mo" parameter is required, and a missing or empty value stops the action before any
        // table is touched.
        final String froTypeToDelete = getAndCheckParamMapString("Mo", paramMap, new StringBuffer()
                .append("The FRO type is not specified in ").append(
                        AueUtil.doubleQuote(getClass().getName())).toString());

        final TableHandler tableHandler = (TableHandler) context
                .getAttribute("CURRENT_TABLE_HANDLER");

        try {
            // deleteMoType reads the LDNs before it clears this table, so the children of every
            // row are found and deleted.
            tableData = tableHandler.getTableData(froTypeToDelete);
            // Delete the FRO MO type and all it children recursively
            deleteMoType(tableData, tableHandler, froTypeToDelete);
            // Mark the tableData if not updated so it gets removed later down
            // the AUE
            tableHandler.checkAndDropIfNotUpdated(true, tableData);

            // checking, if we are trying to delete all instances (and types) of
            // a MO type
            if (deleteEntireMoType) {
                // This runs only after the children have been removed and the drop check has been
                // made.
                tableData.deleteMoType();
            }

        } catch (CrbsAueException auee) {
            throw auee;

        } catch (Exception e) {
            // Catch all other exceptions
            final String errorMsg = "Failed to read \"froTypeName\" from \"fro_versions\".";
            logger.traceDebug(loggerClass, AueUtil.appendReason(errorMsg, e));
            throw new CrbsAueException(AueUtil.appendReason(errorMsg, e), e);
        }

        logger.traceReturn(loggerClass, "convert()");
    }

    /**
     * Method to clear the data of the fro-data table and to delete the
     * children of its instances.
     * 
     * @param localTableData
     *            The tableData for the MO type that is deleted instances from.
     * @param tableHandler
     *            The tableHandler handling the MO
     * @param froTypeToDelete
     *            The MO type that is deleted instances or the whole MO type
     *            from.
     * @throws CrbsAueException
     * @throws TableDataException
     */
    private void deleteMoType(final TableData localTableData, final TableHandler tableHandler,
            final String froTypeToDelete) throws CrbsAueException, TableDataException {

        // we need to find all children of the object
        if ((tableHandler != null) && localTableData.isNotEmpty()) {
            Object[] columnDatas;
            try {
                columnDatas = localTableData.getAttributeValues("ldn");
            } catch (TableDataException tde) {
                throw new CrbsAueException(tde.getMessage());
            }

            // clear the table contents, all rows and columns
            localTableData.clearAllData();

            for (int i = 0; i < columnDatas.length; i++) {
                final String parentLdn = columnDatas[i].toString();
                findChildrenAndDelete(tableHandler, parentLdn);
            }
        }
        logger.traceGeneral(loggerClass, new StringBuffer().append("Mo, ").append(
                AueUtil.doubleQuote(froTypeToDelete)).append(", is removed").toString());
    }

    /**
     * Find the children and delete them recursively.
     * 
     * @param tableHandler
     *            The tableHandler handling the MO
     * @param parentLdn
     *            the parent LDN to find the children and delete them from.
     * @throws CrbsAueException
     */
    private void findChildrenAndDelete(final TableHandler tableHandler, final String parentLdn)
            throws CrbsAueException {

        final FroVersionsTable froVersionsTable = tableHandler.getFroVersionsTable();
        final FroVersionsData[] froVersionsData = froVersionsTable.getDatas();

        // go through each fro type to find its children
        for (int i = 0; i < froVersionsData.length; i++) {
            final String currentFroTypeName = froVersionsData[i].froTypeName;
            try {
                final TableData currentTableData = tableHandler.getTableData(currentFroTypeName);

                // Save last tableDataUpdated to see if anything has been
                // updated after the mo has been deleted
                final boolean tableDataWasUpdatedFromStart = currentTableData.isTableDataUpdated();
                currentTableData.setTableDataUpdated(false);

                // Delete the child instance if any
                deleteChild(tableHandler, parentLdn, currentTableData);

                // Set update status
                currentTableData
                        .setTableDataUpdated(currentTableData.isTableDataUpdated()
                                || tableDataWasUpdatedFromStart);

                // Tables not updated by any step can be marked for dropping here.
                tableHandler.checkAndDropIfNotUpdated(currentTableData);
            } catch (Exception e) {
                final String errorMsg = new StringBuffer().append("Could not delete ").append(
                        AueUtil.doubleQuote(currentFroTypeName)).toString();

                logger.traceDebug(loggerClass, AueUtil.appendReason(errorMsg, e));
                throw new CrbsAueException(errorMsg, e);
            }

        }
    }

    /**
     * This method finds the children including grandchildren and deletes them.
     * 
     * @param tableHandler
     *            The tableHandler handling the MO
     * @param parentLdn
     *            The parent LDN to find the children and delete them from.
     * @param childTableData
     *            The tableData for the MO type that is deleted instances from.
     * @throws CrbsAueException
     * @throws TableDataException
     */
    private void deleteChild(final TableHandler tableHandler, final String parentLdn,
            final TableData childTableData) throws CrbsAueException, TableDataException {

        if (childTableData.isNotEmpty()) {
            final Object[] columnDatas = childTableData.getAttributeValues("ldn");

            // Rows are walked from the end so that deleting row i does not shift the indexes of
            // rows still to visit.
            for (int i = columnDatas.length - 1; i >= 0; i--) {
                final String ldn = columnDatas[i].toString();
                // Only direct children match here. Grandchildren are reached through the recursive
                // call, which goes through every FRO type once more for each deleted child.
                if (parentLdn.equals(getParentLdn(ldn))) {
                    // delete row
                    childTableData.deleteRowData(i);
                    // Get and delete all its children
                    findChildrenAndDelete(tableHandler, ldn);
                }
            }
        }
    }
}

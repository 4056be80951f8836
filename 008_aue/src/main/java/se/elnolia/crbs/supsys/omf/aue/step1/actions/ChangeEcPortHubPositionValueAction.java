/*
 * Rewrites hubPosition on the EcPort rows that belong to one SUP hardware unit. convert takes the
 * table handler stored under CURRENT_TABLE_HANDLER in the context and, if there is one, scans the
 * HwUnit table for rows whose unitType is SUP, pairing each ldn with an id cut from it by
 * getSupId. Only when exactly two SUP rows exist is the one with the greatest id chosen.
 * findAndUpdateChildren then sets "AUX NA" on every EcPort row whose parent ldn matches that SUP,
 * and lets the handler decide whether to drop the table as unchanged.
 */
package se.elnolia.crbs.supsys.omf.aue.step1.actions;

import java.util.ArrayList;
import java.util.Map;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractConversionAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 * Change EcPorts hubPosition parameter
 */
public class ChangeEcPortHubPositionValueAction extends AbstractConversionAction {

    private static final Class THIS_CLASS = ChangeEcPortHubPositionValueAction.class;
    private static final AbstractLogger logger = LoggingService
            .getLogger(THIS_CLASS.getName());

    /**
     * A missing handler makes this a no-op. Table errors are rethrown as CrbsAueException carrying
     * only the message, and CrbsAueException is rethrown as is. Any other exception is logged and
     * swallowed, so convert then returns normally.
     */
    @Override
    public void convert(AueContext aueContext) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "convert()");
        TableHandler tableHandler = (TableHandler) aueContext.getAttribute("CURRENT_TABLE_HANDLER");
        try {
            if (null != tableHandler) {
                changeEcPortHubPositionValue(tableHandler);
            }
        } catch (TableDataException tableDataException) {
            logger.traceError(THIS_CLASS,
                    "Could not store information in AuePersistency. Reason: "
                            + tableDataException.getMessage());
            throw new CrbsAueException(
                    "Could not store information in AuePersistency. Reason: "
                            + tableDataException.getMessage());
        } catch (CrbsAueException crbsAueException) {
            logger.traceError(THIS_CLASS, "Convert failed: " + crbsAueException.getMessage());
            throw crbsAueException;
        } catch (Exception ex) {
            logger.traceError(THIS_CLASS, "Convert failed: " + ex.getMessage());
        }
        logger.traceReturn(THIS_CLASS, "convert()");
    }

    private void changeEcPortHubPositionValue (TableHandler tableHandler)
            throws TableDataException, CrbsAueException {
        logger.traceEnter(THIS_CLASS, "changeEcPortHubPositionValue()");

        TableData hwUnitTableData = tableHandler.getTableData("HwUnit");
        int supCount = 0;
        // Starting from the empty string means any non-empty SUP id compares greater and replaces
        // it.
        String highestSupId = "";
        // The two lists are filled in step, so index i of each refers to the same SUP row.
        ArrayList<String> ldnList = new ArrayList<>();
        ArrayList<String> supIdList = new ArrayList<>();

        for (int i = 0; i < hwUnitTableData.getNumberOfRecords(); i++) {
            Map<String, String> hwUnitRowData;
            try {
                hwUnitRowData = hwUnitTableData.getRecordMap(i);
            } catch (TableDataException e) {
                throw new CrbsAueException(e.getMessage(), e);
            }

            String unitType = hwUnitRowData.get("unitType");
            logger.info(THIS_CLASS, "unittype: " + unitType);
            if ("SUP".equals(unitType)) {
                supCount++;
                // A null ldn makes getSupId fail with a NullPointerException, which convert logs
                // and swallows.
                String ldn = hwUnitRowData.get("ldn");
                ldnList.add(ldn);

                String supId = getSupId(ldn);
                supIdList.add(supId);

                logger.info(THIS_CLASS, "supId: (" + supId + ")");

                // Ids compare as strings, not numbers: with ids "9" and "10", "9" is highest
                // because '9' sorts after '1'.
                if (supId.compareTo(highestSupId) > 0) {
                    logger.info(THIS_CLASS, "highest supId: (" + supId + ")");
                    highestSupId = supId;
                }
            }
        }

        logger.info(THIS_CLASS, "supIdList.size(): " + supIdList.size());
        logger.info(THIS_CLASS, "ldnList.size(): " + ldnList.size());
        logger.info(THIS_CLASS, "supCount: " +  supCount);
        logger.info(THIS_CLASS, "highest supId: (" + highestSupId + ")");

        // With one SUP, or three or more, no EcPort row changes. If both SUP ids are equal, both
        // rows match below and the children of both are updated.
        if (supCount == 2) {
            logger.info(THIS_CLASS, "Found two SUP");
            for (int i = 0; i < supIdList.size(); i++) {
                String supId = supIdList.get(i);
                String ldn = ldnList.get(i);

                logger.info(THIS_CLASS, "Check supId: (" + supId + ")");

                if (supId.equals(highestSupId)) {
                    logger.info(THIS_CLASS, "Found SUP with highest supId: (" + supId + ")");
                    logger.info(THIS_CLASS, "ldn: '" + ldn + "'");

                    logger.info(THIS_CLASS, "Updating EcPort children...");
                    findAndUpdateChildren(tableHandler, ldn);
                }
            }
            
        } else {
            logger.info(THIS_CLASS, "Did not find two SUP, nothing to do");
        }

        logger.traceReturn(THIS_CLASS, "changeEcPortHubPositionValue()");
    }
    
    private String getSupId(String ldn) {
        String supId = "not found";
        
        // The id is everything after the last "HwUnit=", which is 7 characters long, so an ldn
        // ending ",HwUnit=2" gives "2". The marker must not sit at index 0, so an ldn that starts
        // with it or lacks it gives "not found". That text still takes part in the highest-id
        // comparison.
        int indexSupId = ldn.lastIndexOf("HwUnit=");
        if (indexSupId > 0) {
            try {
                supId = ldn.substring(indexSupId + 7);
            } catch (IndexOutOfBoundsException e) {
                logger.info(THIS_CLASS, "Unable to parse supLdn: " + ldn);
                logger.info(THIS_CLASS, e.toString());

                supId = "not found";
            }
        } else {
            logger.info(THIS_CLASS, "Unable to parse supLdn: " + ldn);
        }
        
        return supId;
    }

    /**
     * Each EcPort ldn's parent, taken from the inherited getParentLdn, is compared
     * case-insensitively with the chosen SUP ldn.
     */
    private void findAndUpdateChildren(TableHandler handledTables, String parentLdn)
        throws  CrbsAueException {
        logger.traceEnter(THIS_CLASS, "findAndUpdateChildren");
        int numberOfUpdatedRows = 0;

        try {
            TableData ecPortTableData = handledTables.getTableData("EcPort");
            // The flag is read before the loop, so checkAndDropIfNotUpdated gets the table's prior
            // state alongside the possibly updated data.
            boolean isTableDataUpdated = ecPortTableData.isTableDataUpdated();
            final Object[] ldnValues = ecPortTableData.getAttributeValues("ldn");

            // The loop index serves as the record index for setAttributeValue, so the ldn values
            // must come back in record order.
            for (int i = 0; i < ldnValues.length; i++) {
                String ldn = ldnValues[i].toString();
                logger.info(THIS_CLASS, "Check if '" + parentLdn + "' is parent to '" + ldn + "'...");

                String parentLdnFromEcPort = getParentLdn(ldn);
                if (parentLdn.equalsIgnoreCase(parentLdnFromEcPort)) {
                    logger.info(THIS_CLASS, "Yes! It's the parent.");
                    logger.info(THIS_CLASS, "Update HubPosition for ldn: '" + ldn + "'");

                    ecPortTableData.setAttributeValue(i, "hubPosition", "AUX NA");
                    ecPortTableData.setTableDataUpdated(true);
                } else {
                    logger.info(THIS_CLASS, "No, Mo '" + parentLdn + "' is not parent to '" + ldn + "'");
                }
            }

            handledTables.checkAndDropIfNotUpdated(isTableDataUpdated, ecPortTableData);

        } catch (Exception exception) {
            final String errorMsg = "Could not update '" +
                    AueUtil.doubleQuote("EcPort") + "'";
            logger.traceError(THIS_CLASS, AueUtil.appendReason(errorMsg, exception));
            throw new CrbsAueException(errorMsg, exception);
        }

        logger.traceReturn(THIS_CLASS, "findAndUpdateChildren");
    }
}

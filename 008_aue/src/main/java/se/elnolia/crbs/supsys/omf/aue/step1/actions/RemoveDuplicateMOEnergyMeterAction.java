/*
 * Finds EnergyMeter rows that share an LDN, deletes the extra copies from the EnergyMeter table,
 * and stores the parent RDN values of the deleted rows for step 2. createInstance reads all
 * EnergyMeter LDNs and acts only when there are at least two of them. Duplicates are detected with
 * a case-insensitive comparison, but rows are deleted by an exact match on column 1. The table
 * handler used throughout is the one the superclass provides.
 */
package se.elnolia.crbs.supsys.omf.aue.step1.actions;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.LdnUtil;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractCreateInstanceAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

public class RemoveDuplicateMOEnergyMeterAction extends AbstractCreateInstanceAction {
    private static final Class THIS_CLASS = RemoveDuplicateMOEnergyMeterAction.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Persistency key under which informStep2 stores the space-separated parent RDN values.
     */
    private static final String REMOVE_DUPLICATE_MO_ENERGYMETER_STEP2_ACTION = "energymetersToRemove";
    protected static final String HWUNIT = "HwUnit";
    protected static final String ENERGYMETER = "EnergyMeter";

    /**
     * The three steps must run in this order: informStep2 reports the same list that
     * removeDuplicateEnergyMeters deleted.
     */
    @Override
    public void createInstance(final AueContext context) throws CrbsAueException {

        logger.traceEnter(THIS_CLASS, "convert()");

        Object[] existEnergyMeterLDNs = getExistEnergyMeterLDNs();
        ArrayList duplicatedEnergyMeterLDNs = new ArrayList();

        // With fewer than two LDNs no duplicate is possible, so nothing is deleted or stored for
        // step 2.
        if (existEnergyMeterLDNs.length >= 2) {

            duplicatedEnergyMeterLDNs = getEnergyMeterLDNsToBeRemoved(existEnergyMeterLDNs);
            removeDuplicateEnergyMeters(duplicatedEnergyMeterLDNs);
            informStep2(duplicatedEnergyMeterLDNs);
        }

        logger.traceReturn(THIS_CLASS, "convert()");

    }

    /**
     * Deletes, for each listed LDN, the first row whose column 1 equals it exactly. Earlier
     * deletions shift the rows, so a later entry for the same LDN finds the next remaining copy.
     */
    private void removeDuplicateEnergyMeters(final ArrayList duplicatedEnergyMeterLDNs)
            throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "removeDuplicateEnergyMeters()");

        TableData energyMeterTableData = getTableData(tableHandler, ENERGYMETER);

        for (int i = 0; i < duplicatedEnergyMeterLDNs.size(); i++) {

            int rowIndex = 0;
            String ldn = duplicatedEnergyMeterLDNs.get(i).toString();
            boolean found = false;

            for (rowIndex = 0; rowIndex < energyMeterTableData.getNumberOfRecords(); rowIndex++) {
                // The match is case-sensitive, unlike the duplicate check in
                // getEnergyMeterLDNsToBeRemoved.
                if (((String) energyMeterTableData.getRecord(rowIndex)[1]).equals(ldn)) {
                    found = true;
                    break;
                }
            }

            if (found) {
                logger.traceDebug(THIS_CLASS, "Deleting ldn: " + ldn);
                // rowIndex still holds the matching row because the scan breaks as soon as it
                // finds one.
                energyMeterTableData.deleteRowData(rowIndex);
            } else {
                logger.traceDebug(THIS_CLASS, "Could not find ldn to delete: " + ldn);
            }
        }

        logger.traceReturn(THIS_CLASS, "removeDuplicateEnergyMeters");
    }

    /**
     * Adds an entry for each position that has an equal LDN (ignoring case) later in the array, so
     * n copies give n-1 entries. For example, [A, B, a, A] gives [A, a]: A matches index 2 and a
     * matches index 3. Deleting those entries leaves B and one A.
     */
    private ArrayList getEnergyMeterLDNsToBeRemoved(final Object[] existEnergyMeterLDNs) {

        ArrayList duplicatedEnergyMeterLDNsList = new ArrayList();

        // The last element has nothing after it to compare with, so the outer loop stops one
        // early.
        for (int i = 0; i < (existEnergyMeterLDNs.length - 1); i++) {

            boolean found = false;
            String currentEnergyMeterLDN = existEnergyMeterLDNs[i].toString();

            for (int j = i + 1; j < existEnergyMeterLDNs.length; j++) {

                String nextEnergyMeterLDN = existEnergyMeterLDNs[j].toString();

                if (currentEnergyMeterLDN.equalsIgnoreCase(nextEnergyMeterLDN)) {
                    found = true;
                    break;
                }
            }

            if (found) {
                duplicatedEnergyMeterLDNsList.add(currentEnergyMeterLDN);

                logger.info(THIS_CLASS,
                        "getDuplicatedEnergyMeterLDNs(): Duplicate EnergyMeter" + currentEnergyMeterLDN);
            }
        }

        return duplicatedEnergyMeterLDNsList;
    }

    /**
     * Joins the RDN value of each LDN's parent with single spaces and stores the result under an
     * empty LDN. For two deleted meters with parent RDN values 1 and 2, the stored value is "1 2".
     */
    private void informStep2(final List energyMeterLdnsToRemove)
            throws CrbsAueException {

        StringBuffer energyMetersBuffer = new StringBuffer();
        String rdnValue = "";
        String parentLdn = "";

        for (String ldn : (List<String>) energyMeterLdnsToRemove) {

            // The value passed on is the parent's RDN value, not the EnergyMeter's own.
            parentLdn = LdnUtil.getParentLdn(ldn);
            rdnValue = LdnUtil.getRdnValue(parentLdn);
            energyMetersBuffer.append((energyMetersBuffer.length() > 0 ? " " : "") + rdnValue);
        }

        try {
            logger.info(THIS_CLASS, "informStep2, storeing in Auepersistency: " + energyMetersBuffer.toString());
            // Called only from inside the two-or-more branch, so with no duplicates an empty
            // string is stored.
            tableHandler.storeInAuePersistency("", REMOVE_DUPLICATE_MO_ENERGYMETER_STEP2_ACTION,
                    energyMetersBuffer.toString());
        } catch (TableDataException e) {
            throw new CrbsAueException(e.getMessage(), e);
        }
    }

    /**
     * Returns an empty array for an empty table, which makes createInstance skip all the work.
     */
    private Object[] getExistEnergyMeterLDNs() throws CrbsAueException {
        TableData energyMeterTableData = getTableData(tableHandler, ENERGYMETER);
        Object[] existLdnList = new Object[0];
        try {
            if (energyMeterTableData.isNotEmpty()) {
                existLdnList = energyMeterTableData.getAttributeValues("ldn");
            }
        } catch (TableDataException e) {
            throw new CrbsAueException(e.getMessage(), e);
        }

        return existLdnList;
    }

    /**
     * Wraps the handler lookup so that a TableDataException surfaces as a CrbsAueException naming
     * the MO type.
     */
    private TableData getTableData(final TableHandler tableHandler, final String moType) throws CrbsAueException {

        try {
            return tableHandler.getTableData(moType);
        } catch (TableDataException e) {
            throw new CrbsAueException("It is not possible to get the table data: " + moType, e);
        }
    }
}

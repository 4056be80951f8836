/*
 * Deletes the AlarmPort children numbered 17 to 32 under every SCU or SUP hardware unit, and
 * records the deleted ports for step 2. convert takes the table handler from the context and runs
 * the steps in a fixed order. First, findSCUsAndSUPs collects parent LDNs from the HwUnit table.
 * Next, generateAlarmPortsToRemoveList turns them into port LDNs, and removeAlarmPorts deletes
 * those rows from each port's own MO table. Finally, informStep2 stores "parentRdn,portRdn" pairs
 * under a fixed key.
 */
package se.elnolia.crbs.supsys.omf.aue.step1.actions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.actions.TableAlreadyExistsException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.common.util.LdnUtil;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractConversionAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

public class RemoveSuperfluousAlarmPortsAction extends AbstractConversionAction {
    private static final Class THIS_CLASS = RemoveSuperfluousAlarmPortsAction.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Persistency key for the space-separated pairs written by informStep2.
     */
    private static final String REMOVE_MO_ALARM_PORT_STEP2_ACTION = "alarmPortsToRemove";
    protected static final String HWUNIT = "HwUnit";
    protected static final String UNITTYPE = "unitType";
    protected static final String LDN = "ldn";
    protected static final String ALARMPORT = "AlarmPort";

    /**
     * Set in convert; the helpers that use it assume convert has assigned it first.
     */
    private TableHandler tableHandler = null;

    public RemoveSuperfluousAlarmPortsAction() {
        super();
    }

    @Override
    public void convert(final AueContext context) throws CrbsAueException, NoSuchTableException,
            TableAlreadyExistsException {

        logger.traceEnter(THIS_CLASS, "convert()");

        tableHandler = (TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");
        TableData hwUnitTableData = getTableData(tableHandler, HWUNIT);

        // The list is first SCU and SUP LDNs and is then replaced with the AlarmPort LDNs chosen
        // from them.
        List alarmPortLdnsToRemove = findSCUsAndSUPs(hwUnitTableData);
        alarmPortLdnsToRemove = generateAlarmPortsToRemoveList(alarmPortLdnsToRemove);
        removeAlarmPorts(alarmPortLdnsToRemove);

        // Runs after the deletions and is given the same list, so step 2 receives exactly the
        // ports that were targeted, including any whose row was not found.
        informStep2(alarmPortLdnsToRemove);

        logger.traceReturn(THIS_CLASS, "convert()");
    }

    private void informStep2(final List alarmPortLdnsToRemove) throws CrbsAueException {

        StringBuffer alarmPortsToRemoveBuffer = new StringBuffer();
        String rdnValue = "";
        String parentLdn = "";
        String scuNumber = "";
        String rdnValue2 = "";
        String aufNumberPair = "";

        for (String ldn : (List<String>) alarmPortLdnsToRemove) {

            parentLdn = LdnUtil.getParentLdn(ldn);
            rdnValue = LdnUtil.getRdnValue(parentLdn);
            rdnValue2 = LdnUtil.getRdnValue(ldn);

            // parent rdn value and alarm port rdn value, separated by ,
            aufNumberPair = rdnValue + "," + rdnValue2;

            // For example, ports 17 and 18 under a unit with RDN value 3 give "3,17 3,18".
            alarmPortsToRemoveBuffer.append((alarmPortsToRemoveBuffer.length() > 0 ? " " : "") + aufNumberPair);
        }

        try {
            logger.info(THIS_CLASS, "informStep2, storing in Auepersistency: " + alarmPortsToRemoveBuffer.toString());
            // Stored even when the list is empty, in which case the value is an empty string.
            tableHandler.storeInAuePersistency("", REMOVE_MO_ALARM_PORT_STEP2_ACTION,
                    alarmPortsToRemoveBuffer.toString());
        } catch (TableDataException e) {
            throw new CrbsAueException(e.getMessage(), e);
        }

    }

    /**
     * Works out the table for each LDN through getFroTypeFromLdn and deletes the first row whose
     * column 1 equals the LDN exactly. A table that cannot be read is logged and skipped rather
     * than failing the whole conversion.
     */
    private void removeAlarmPorts(final List alarmPortLdnList) throws CrbsAueException, NoSuchTableException,
            TableAlreadyExistsException {
        logger.traceEnter(THIS_CLASS, "removeAlarmPorts()");

        for (String ldn : (List<String>) alarmPortLdnList) {

            String moType = getFroTypeFromLdn(ldn);
            int rowIndex = 0;
            boolean found = false;
            TableData tmpTableData = null;

            try {
                tmpTableData = tableHandler.getTableData(moType);
            } catch (TableDataException e) {
                logger.traceDebug(THIS_CLASS, "Could not delete Mo instance " + AueUtil.doubleQuote(ldn)
                        + " due to no data for Mo type.");
                continue;
            }

            // The scan breaks on the first match, so rowIndex is the row to delete.
            for (rowIndex = 0; rowIndex < tmpTableData.getNumberOfRecords(); rowIndex++) {
                if (((String) tmpTableData.getRecord(rowIndex)[1]).equals(ldn)) {
                    found = true;
                    break;
                }
            }

            if (found) {
                logger.traceDebug(THIS_CLASS, "Deleting ldn: " + AueUtil.doubleQuote(ldn));
                tmpTableData.deleteRowData(rowIndex);
            } else {
                logger.traceDebug(THIS_CLASS, "Could not find ldn to delete: " + AueUtil.doubleQuote(ldn));
            }
        }

        logger.traceReturn(THIS_CLASS, "removeAlarmPorts()");
    }

    /**
     * Returns the AlarmPort LDNs whose parent LDN equals one of the given SCU or SUP LDNs exactly
     * and whose RDN value is from 17 to 32 inclusive.
     */
    private List generateAlarmPortsToRemoveList(final List alarmPortLdnList) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "generateAlarmPortsToRemoveList()");

        ArrayList alarmPortList = new ArrayList();

        // With no SCU or SUP units, the AlarmPort table is never read and an empty list is
        // returned.
        if (!alarmPortLdnList.isEmpty()) {

            TableData alarmPortTableData = getTableData(tableHandler, ALARMPORT);
            Object[] alarmPortLdnData = new Object[0];
            try {
                if (alarmPortTableData.isNotEmpty()) {
                    alarmPortLdnData = alarmPortTableData.getAttributeValues(LDN);
                }
            } catch (TableDataException e) {
                throw new CrbsAueException(e.getMessage(), e);
            }

            for (int i = 0; i < alarmPortLdnData.length; i++) {

                String ldn = alarmPortLdnData[i].toString();
                String parentLdn = getParentLdn(ldn);

                for (String scuLdn : (List<String>) alarmPortLdnList) {

                    if (parentLdn.equals(scuLdn)) {

                        // An RDN value that does not parse gives -1, so such a port is never
                        // selected. Port 16 or 33 is kept, while 17 through 32 are removed.
                        if (getRdnIntValue(ldn) >= 17 && getRdnIntValue(ldn) <= 32) {

                            alarmPortList.add(ldn);
                            // Stops after the first matching parent so that a port is added only
                            // once.
                            break;
                        }
                    }
                }
            }
        }

        logger.info(THIS_CLASS, "generateAlarmPortsToRemoveList(): alarmPortsToRemove.size: " + alarmPortList.size());
        logger.traceReturn(THIS_CLASS, "generateAlarmPortsToRemoveList()");

        return alarmPortList;
    }

    /**
     * Collects the LDNs of HwUnit rows whose unitType is exactly "SCU" or "SUP". The comparison is
     * case-sensitive, and a null unitType never matches.
     */
    private List findSCUsAndSUPs(final TableData tableData) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "findSCUsAndSUPs()");

        ArrayList scuAndSupArrayList = new ArrayList();
        String unitType;
        String ldn;

        for (int rowIndex = 0; rowIndex < tableData.getNumberOfRecords(); rowIndex++) {

            Map hwUnitRecordMap;

            try {
                hwUnitRecordMap = tableData.getRecordMap(rowIndex);
            } catch (TableDataException e) {
                throw new CrbsAueException(e.getMessage(), e);
            }

            unitType = (String) hwUnitRecordMap.get(UNITTYPE);

            logger.info(THIS_CLASS, "findSCUsAndSUPs(): unittype: " + unitType);

            if ("SCU".equals(unitType) || "SUP".equals(unitType)) {

                ldn = (String) hwUnitRecordMap.get(LDN);
                scuAndSupArrayList.add(ldn);

            }
        }

        logger.info(THIS_CLASS, "findSCUsAndSUPs(): scuAndSupArrayList.size: " + scuAndSupArrayList.size());
        logger.traceReturn(THIS_CLASS, "findSCUsAndSUPs()");
        return scuAndSupArrayList;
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

    /**
     * Parses the RDN value of the LDN as an int and returns -1 on any parse failure.
     */
    private int getRdnIntValue(final String ldn) {

        int value = -1;
        String rdnValue = AueUtil.getRdnAttributeValue(ldn);

        try {
            value = Integer.parseInt(rdnValue);

        } catch (Exception e) {

            logger.traceDebug(THIS_CLASS, "getRdnIntValue(): Integer.parseInt(" + rdnValue + ") failed");
        }

        return value;
    }
}

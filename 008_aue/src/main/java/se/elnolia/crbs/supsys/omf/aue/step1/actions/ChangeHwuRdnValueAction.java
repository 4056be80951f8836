/*
 * Renames HwUnit=SCU managed objects to HwUnit=SUP in the upgrade table data of nodes whose
 * product name starts with RBS6601, and records whether a follow-up step should run. convert reads
 * the product name from ManagedElement=1. changeHwUnitRdnValue then rewrites matching ldns in the
 * HwUnit table, and for each renamed ldn findAndUpdateChildren rewrites the ldns of its AlarmPort,
 * ControlPort and EcPort children. These steps share the table handler taken from the context
 * attribute CURRENT_TABLE_HANDLER. Unless an error is thrown first, informStep2ToRun stores yes or
 * no in AuePersistency under a fixed key for the step 2 action to read.
 */
package se.elnolia.crbs.supsys.omf.aue.step1.actions;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.cello.managedelement.ManagedElementMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractConversionAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 * This action will verify whether the HwUnit=SCU needs to be changed to
 * HwUnit=SUP.
 * If it's OK to convert then sets true in the AuePersistency to run
 * ChangeHwuRdnValueStep2Action in step 2.
 */
public class ChangeHwuRdnValueAction extends AbstractConversionAction {

    /**
     * Product prefix that enables the rename; a product name such as RBS6601 followed by any
     * suffix qualifies.
     */
    private static final String RBS6601 = "RBS6601";
    /**
     * Persistency key read by the step 2 action; this action only ever stores yes or no under it.
     */
    private static final String CHANGE_HWU_RDN_VALUE_STEP2_ACTION_SHOULD_RUN = "ChangeHwuRdnValueActionShouldRun";
    private static final Class THIS_CLASS = ChangeHwuRdnValueAction.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    private static final String MANAGED_ELEMENT_LDN = "ManagedElement=1";
    /**
     * MO types whose rows may sit under a renamed HwUnit; an exception while reading or updating
     * any one of these tables aborts the rename with a CrbsAueException.
     */
    private static final String[] possibleChildren = {"AlarmPort", "ControlPort", "EcPort"};

    @Override
    public void convert(final AueContext aueContext) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "convert()");
        final TableHandler tableHandler = (TableHandler) aueContext
                .getAttribute("CURRENT_TABLE_HANDLER");
        try {
            final String productName = getProductNameFromManagedElementMO(aueContext);
            logger.info(THIS_CLASS, "RBS product name = " + productName);
            // A rename is attempted only if the product name is non-null, has the RBS6601 prefix
            // and a table handler is present; a null product name goes straight to storing no.
            if (productName != null && productName.startsWith(RBS6601) && tableHandler != null) {
                final TableData hwUnitTableData = tableHandler.getTableData("HwUnit");
                // The leading comma makes the suffix match the whole last RDN, so an ldn ending in
                // ,HwUnit=SCU2 is left alone.
                if (changeHwUnitRdnValue(tableHandler, hwUnitTableData, ",HwUnit=SCU", ",HwUnit=SUP")) {
                    // Inform convert step 2
                    informStep2ToRun(tableHandler, true);
                } else {
                    // Do NOT convert step 2
                    informStep2ToRun(tableHandler, false);
                }
            } else {
                // Do NOT convert step 2
                informStep2ToRun(tableHandler, false);
            }
        } catch (final TableDataException e) {
            // Catches TableDataException from reading the HwUnit table or storing the flag; this
            // handler comes before the generic one so these failures get their own message.
            logger.traceError(THIS_CLASS, "Could not store information in AuePersistency. Reason: " + e.getMessage());
            throw new CrbsAueException("Could not store information in AuePersistency. Reason: " + e.getMessage());
        } catch (final Exception e) {
            // Any other failure, including a CrbsAueException from the helpers, is rewrapped with
            // a Convert failed prefix and its cause; no flag is stored on this path.
            logger.traceError(THIS_CLASS, "Convert failed: " + e.getMessage());
            throw new CrbsAueException("Convert failed: " + e.getMessage(), e);
        }
        logger.traceReturn(THIS_CLASS, "convert()");
    }

    /**
     * 
     * Get ldns for HwUnit mo instances.
     * Check if each ldn data need to be updated, i.e, +HwUnit=SCU
     * needs to change to instead, +HwUnit=SUP Update the ldn data and
     * reference to this mo from other mos [children].
     * 
     * @throws TableDataException
     * @throws CrbsAueException
     */
    private boolean changeHwUnitRdnValue(final TableHandler tableHandler, final TableData hwUnitTableData, final String oldHwUnitRdnValue, final String newHwUnitRdnValue) throws TableDataException, CrbsAueException {
        boolean tableDataUpdated = false;
        logger.traceEnter(THIS_CLASS, "changeHwUnitRdnValue()");
        Object[] ldns;
        try {
            // An unreadable ldn column is treated as zero HwUnit rows, so the method returns false
            // and step 2 is told not to run.
            ldns = hwUnitTableData.getAttributeValues("ldn");
        } catch (final TableDataException e) {
            ldns = new Object[]{};
            tableDataUpdated = false;
        }

        // Before we update anything we first have to check that there is no existing MO
        // with the new RDN value. If there is, nothing is updated.

        for (int i = 0; i < ldns.length; i++) {
            String ldn = ldns[i].toString();
            logger.info(THIS_CLASS, "Check ldn: '" + ldn + "' for RDN: '" + newHwUnitRdnValue + "'");
            if (ldn.endsWith(newHwUnitRdnValue)) {
                logger.info(THIS_CLASS, "Found '" + newHwUnitRdnValue + "' in existing configuration.");
                logger.info(THIS_CLASS, "Aborting. No LDN's will be updated.");
                return false;
            }
        }

        // Second pass renames; the array index i is used as the row index when the new ldn is
        // written back.
        for (int i = 0; i < ldns.length; i++) {
            String ldn = ldns[i].toString();
            logger.info(THIS_CLASS, "Check ldn: " + ldn + " for RDN: " + oldHwUnitRdnValue);
            if (ldn.endsWith(oldHwUnitRdnValue)) {
                // Example: ManagedElement=1,Equipment=1,HwUnit=SCU becomes
                // ManagedElement=1,Equipment=1,HwUnit=SUP.
                final String newLdn = AueUtil.replaceInString(ldn, oldHwUnitRdnValue, newHwUnitRdnValue);
                hwUnitTableData.setAttributeValue(i, "ldn", newLdn);
                tableDataUpdated = true;
                hwUnitTableData.setTableDataUpdated(true);
                logger.info(THIS_CLASS, ldn + " renamed to " + newLdn);
                // Children are matched against the old ldn, which their rows still carry, so this
                // call needs ldn as well as newLdn.
                findAndUpdateChildren(tableHandler, ldn, newLdn);
            } else {
                logger.info(THIS_CLASS, "No need to rename " + ldn);
            }
        }
        logger.traceReturn(THIS_CLASS, "changeHwUnitRdnValue()");
        // True only if at least one row was renamed.
        return tableDataUpdated;
    }

    /**
     * 
     * Some ldn are referred by other mos.
     * These other mos must be updated too.
     * 
     * @param oldLdn
     * @param newLdn
     * @throws CrbsAueException
     */
    private void findAndUpdateChildren(final TableHandler tableHandler, final String oldLdn, final String newLdn) throws CrbsAueException {
        final String callerMethod = "findAndUpdateChildren";
        logger.traceEnter(THIS_CLASS, callerMethod);
        String moType = null;
        for (int i = 0; i < possibleChildren.length; i++) {
            moType = possibleChildren[i];
            TableData tableData = null;
            boolean tableDataUpdated = false;
            try {
                tableData = tableHandler.getTableData(moType);
                // Captured before this pass edits the table, so the flag handed to
                // checkAndDropIfNotUpdated reflects only earlier updates; the table's own updated
                // flag is set separately below.
                tableDataUpdated = tableData.isTableDataUpdated();
                final Object[] childLdns = tableData.getAttributeValues("ldn");
                for (int j = 0; j < childLdns.length; j++) {
                    final String childLdn = childLdns[j].toString();
                    logger.info(THIS_CLASS, "Check if " + oldLdn + " is parent to " + childLdn);
                    // The match ignores case and compares against the parent ldn from the
                    // inherited getParentLdn, not a prefix of the child ldn.
                    if (oldLdn.equalsIgnoreCase(getParentLdn(childLdn))) {
                        logger.info(THIS_CLASS, "Update ldn: " + childLdn);
                        final String newChildLdn = AueUtil.replaceInString(childLdn, oldLdn, newLdn);
                        tableData.setAttributeValue(j, "ldn", newChildLdn);
                        logger.info(THIS_CLASS, "Child " + childLdn + " renamed to " + newChildLdn);
                        tableData.setTableDataUpdated(true);
                    } else {
                        logger.info(THIS_CLASS, "Mo " + oldLdn + " is not parent to " + childLdn);
                    }
                }
                tableHandler.checkAndDropIfNotUpdated(tableDataUpdated, tableData);
            } catch (final Exception e) {
                final String errorMsg = "Could not update " + AueUtil.doubleQuote(moType);
                logger.traceError(THIS_CLASS, AueUtil.appendReason(errorMsg, e));
                // A failure on one child type stops the loop; types processed earlier keep their
                // edits and later types are not visited.
                throw new CrbsAueException(errorMsg, e);
            }
        }
        logger.traceReturn(THIS_CLASS, callerMethod);
    }

    /**
     * 
     * Set param in AuePersistency depending on should run or shouldn't run.
     * This is checked in ChangeHwuRdnValueStep2Action to know if it should run.
     * 
     * @param shouldRun
     * @throws TableDataException
     */
    private void informStep2ToRun(final TableHandler tableHandler, final boolean shouldRun) throws TableDataException {
        // Both branches use an empty first argument and the same key; only the stored value
        // differs.
        if (shouldRun) {
            tableHandler.storeInAuePersistency("", CHANGE_HWU_RDN_VALUE_STEP2_ACTION_SHOULD_RUN, "yes");
        } else {
            tableHandler.storeInAuePersistency("", CHANGE_HWU_RDN_VALUE_STEP2_ACTION_SHOULD_RUN, "no");
        }
    }

    /**
     * @param context
     * @return the product name of the ManagedElement
     * @throws CrbsAueException
     */
    private String getProductNameFromManagedElementMO(final AueContext context)
            throws CrbsAueException {

        logger.traceEnter(THIS_CLASS, "getProductNameFromManagedElementMO");
        String productName;
        try {
            // This is to get the product name of RBS
            final ManagedElementMo moManagedElement = (ManagedElementMo) ((CollectorContext) context).getMoAccessor()
                    .lookup(MANAGED_ELEMENT_LDN);
            // A missing ManagedElement=1 is an error rather than a skip; the context must also be
            // a CollectorContext for the lookup cast above to succeed.
            if (null == moManagedElement) {
                throw new CrbsAueException("Can't find ManagedElement=1");
            }
            // A null result is handled by convert, which then stores no.
            productName = moManagedElement.getProductName(null);
            logger.traceReturn(THIS_CLASS, "getProductNameFromManagedElementMO - productName: " + productName);
        } catch (final MoAccessException e) {
            throw new CrbsAueException("Failed to find read productName from ManagedElement.", e);
        }
        return productName;
    }
}

package se.elnolia.crbs.omf.aue.step1.actions;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.common.util.LdnUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 * A conversion action for copying a specified attribute in a specified MO to a attribute for a specified
 * child MO.
 * 
 * Each child instance gets the value of the parent instance whose LDN is the child's parent LDN.
 * 
 * Parameter map content:
 * Mo = name of parent Fro type containing the attribute to copy.
 * childMo = name of child Fro type in which this attribute will be created
 * fromAttr = name of attribute to be copied
 * toAttr = name of new attribute for child MO
 */
public class CopyAttributeToChildMOAction extends AbstractConversionAction {

    private static final Class THIS_CLASS = CopyAttributeToChildMOAction.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Perform the specified copy.
     */
    public void convert(final AueContext context) throws CrbsAueException, NoSuchTableException {

        final String parentMo = this.getAndCheckParamMapString("Mo", this.paramMap,
                "Failed to obtain parameter \"Mo\" in class "
                        + AueUtil.doubleQuote(this.getClass().getName()));
        final String childMo = this.getAndCheckParamMapString("childMo", this.paramMap,
                "Failed to obtain parameter \"childMO\" in class "
                        + AueUtil.doubleQuote(this.getClass().getName()));
        final String fromAttr = this.getAndCheckParamMapString("fromAttr", this.paramMap,
                "Failed to obtain parameter \"fromAttr\" in class "
                        + AueUtil.doubleQuote(this.getClass().getName()));
        final String toAttr = this.getAndCheckParamMapString("toAttr", this.paramMap,
                "Failed to obtain parameter \"toAttr\" in class "
                        + AueUtil.doubleQuote(this.getClass().getName()));

        final TableHandler tableHandler = (TableHandler) context
                .getAttribute("CURRENT_TABLE_HANDLER");
        boolean gotChildTable = false;
        boolean gotParentTable = false;

        try {
            final TableData childTable = tableHandler.getTableData(childMo);
            // A missing or empty table is only logged; the copy is skipped without error unless
            // both tables have rows.
            if ((childTable == null) || !childTable.isNotEmpty()) {
                logger.traceGeneral(THIS_CLASS, "Couldn't find child MO " + childMo);
            } else {
                gotChildTable = true;
            }
            final TableData parentTable = tableHandler.getTableData(parentMo);
            if ((parentTable == null) || !parentTable.isNotEmpty()) {
                logger.traceGeneral(THIS_CLASS, "Couldn't find parent MO " + parentMo);
            } else {
                gotParentTable = true;
            }
            if (gotChildTable && gotParentTable) {
                performCopy(childTable, parentTable, tableHandler, fromAttr, toAttr);
            }
        } catch (final TableDataException tde) {
            final String errorMsg = "Could not copy attribute attribute, "
                    + AueUtil.doubleQuote(fromAttr) + ", from parent, "
                    + AueUtil.doubleQuote(parentMo) + ", to child, "
                    + AueUtil.doubleQuote(childMo);
            logger.traceDebug(THIS_CLASS, AueUtil.appendReason(errorMsg, tde));
            throw new CrbsAueException(errorMsg, tde);
        }
    }

    /**
     * Perform the copy of the given attribute from parent and put this on the new child
     */
    private void performCopy(final TableData childTable, final TableData parentTable, final TableHandler tableHandler,
            final String fromAttr, final String toAttr) throws CrbsAueException {
        try {
            /* Add the destination attribute with a default value matching its type */
            final String momType = parentTable.getMomType(fromAttr);
            // STRING attributes default to the empty string and every other type to "0", so
            // children without a matching parent keep that default.
            final String defaultValue = "STRING".equals(momType) ? "" : "0";
            // The column is added before any lookup so that each child row has a value even when
            // no parent matches its ldn.
            childTable.addAttribute(toAttr, momType, defaultValue);

            final Object[] childLdnColumnDatas = childTable.getAttributeValues("ldn");
            final Object[] parentFromAttrColumnDatas = parentTable.getAttributeValues(fromAttr);
            Object tmpObj = null;

            for (int childInstanceIndex = 0; childInstanceIndex < childLdnColumnDatas.length; childInstanceIndex++) {
                // Children are matched to parents by exact string equality of the derived parent
                // ldn with the parent's ldn column.
                final String parentLdn = LdnUtil.getParentLdn(childLdnColumnDatas[childInstanceIndex].toString());
                final Object[] parentLdnColumn = parentTable.getAttributeValues("ldn");
                for (int parentInstanceIndex = 0; parentInstanceIndex < parentLdnColumn.length; parentInstanceIndex++) {
                    // Every parent row is scanned; if several share the ldn, the last match wins.
                    // Cost is children times parents.
                    if (parentLdn.equals(parentLdnColumn[parentInstanceIndex].toString())) {
                        tmpObj = parentFromAttrColumnDatas[parentInstanceIndex];
                        childTable.setAttributeValue(childInstanceIndex, toAttr, tmpObj);
                        logger.traceDebug(THIS_CLASS, "Attribute " + fromAttr + " extracted from parent "
                                + parentTable.getFroTypeName());
                    }
                }
            }
            // Runs after all rows are written, so the handler sees the final state of the child
            // table.
            tableHandler.checkAndDropIfNotUpdated(childTable);
        } catch (final TableDataException e) {
            // Only the message is kept; the original exception is not chained.
            throw new CrbsAueException(e.getMessage());
        }
    }
}

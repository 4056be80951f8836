/*
 * Corrects a child's parentRef by checking it against the real parent MO as recorded in the step1
 * table data. The parent's table is found from the FRO type in its LDN, its FRO type id comes from
 * that table's metadata, and its froid comes from the row whose ldn matches.
 * getCorrectedParentMoRef returns null when froId, froType and LDN all agree, and otherwise
 * returns a new reference built by getParentMoRef from the real values. tableHandler and tableData
 * come from the base class.
 */
package se.elnolia.crbs.cat.omf.aue.step1.actions;

import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;

public class CorrectInvalidCatMOParentRef extends AbstractCorrectInvalidParentRef {

    private static final Class THIS_CLASS = CorrectInvalidCatMOParentRef.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * This method is used to extract the froId of the
     * true parent MO instance from the froid column of the parent table.
     */

    private String getParentFroId(final String parentLdn, final String parentFroType, final TableData parentTableData) throws CrbsAueException,
            TableDataException {

        String froId = null;
        // The ldn and froid column arrays are read by the same row index, so the index found in
        // one gives the value in the other.
        final Object[] ldnTableColumnData = parentTableData.getAttributeValues("ldn");
        final Object[] froIdColumnDatas;

        froIdColumnDatas = parentTableData.getAttributeValues("froid");

        for (int row = 0; row < ldnTableColumnData.length; row++) {
            // LDNs are compared case-insensitively, and the loop does not stop, so the last
            // matching row supplies the froId.
            if (ldnTableColumnData[row].toString().equalsIgnoreCase(parentLdn)) {
                froId = froIdColumnDatas[row].toString();
            }
        }

        // No matching row is treated as an error rather than returning null.
        if (froId == null)
            throw new CrbsAueException(new StringBuffer().append("The froId for parent MO ")
                .append(parentFroType).append(" could not be found in the database").toString());

        return froId;
    }

    /*
     * The parent MO instance ref is compared to the true parent
     * one, if a difference is found a correction is made and the new parent
     * instance ref is returned.
     * 
     */
    @Override
    public String getCorrectedParentMoRef(final String realParentLdn, final String parentRefLdn, final String parentRefFroId, final String parentRefFroType) throws TableDataException, CrbsAueException {

        final TableData parentTableData = tableHandler.getTableData(getFroTypeFromLdn(realParentLdn));
        // The real FRO type is the parent table's type id, used as a string in the comparison
        // below.
        final String realParentFroType = parentTableData.getFroTypeId().toString();
        final String realParentFroId = getParentFroId(realParentLdn, realParentFroType, parentTableData);

        // Null signals that the existing reference is already correct and needs no update.
        if (parentRefFroId.equals(realParentFroId) && parentRefFroType.equals(realParentFroType) && parentRefLdn.equals(realParentLdn)) {
            return null;
        }

        logger.traceDebug(THIS_CLASS, new StringBuffer().append("Found inconsistency during inspection of parentRef attribute for ").append(tableData.getTableName())
                .append(" expected froId = ").append(parentRefFroId)
                .append(" and froType = ").append(parentRefFroType).append(" but found ")
                .append(realParentFroId).append(" and ").append(realParentFroType).toString());

        // The new reference is built only from the real parent's LDN, froId and FRO type.
        return getParentMoRef(realParentLdn, realParentFroId, realParentFroType);
    }

}

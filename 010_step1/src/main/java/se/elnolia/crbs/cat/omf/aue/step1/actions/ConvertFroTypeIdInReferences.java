/*
 * Rewrites the FRO type ids held inside reference attributes of every cached table. For each
 * table, it takes the attributes that belong to the table's own FRO type and are of type moref or
 * ARRAY, except parentRef. It parses each value into a MoRef or MoRefArray. Each reference whose
 * type id is not -1 is mapped to a type name through the fro_versions database table. It is then
 * given the froTypeId of the cached table with that name. A value is written back only when at
 * least one reference in it was converted. Table-data and SQL failures surface as
 * CrbsAueException.
 */
package se.elnolia.crbs.cat.omf.aue.step1.actions;

import com.polyhedra.sql.ResultSet;
import com.polyhedra.sql.SQLException;

import java.util.Iterator;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.cat.omf.aue.step1.util.MoRef;
import se.elnolia.crbs.cat.omf.aue.step1.util.MoRefArray;
import se.elnolia.crbs.cat.omf.aue.step1.util.MoRefArrayParser;
import se.elnolia.crbs.cat.omf.aue.step1.util.MoRefParser;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.db.DbWrapperFactory;
import se.elnolia.crbs.omf.aue.common.db.sql.Sql;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractConversionAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.FroAttributesData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

public class ConvertFroTypeIdInReferences extends AbstractConversionAction {
    private static final Class THIS_CLASS = ConvertFroTypeIdInReferences.class;  //NOPMD
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    /**
     * Database table read to turn a referenced FRO type id into a type name.
     */
    private static final String NOAM_FRO_VERSIONS = "fro_versions";
    
    @Override
    public void convert(AueContext aueContext) throws CrbsAueException, NoSuchTableException {
        logger.traceEnter(THIS_CLASS, "convert()");
        
        try {
            TableHandler tableHandler = (TableHandler) aueContext.getAttribute("CURRENT_TABLE_HANDLER");
            TableData [] tableDatas = tableHandler.getAllTableDatas();
            // iterate through all cached tables
            for (int t=0; t<tableDatas.length; ++t) {
                logger.traceDebug(THIS_CLASS, "convert() " + tableDatas[t].getFroTypeName());
                FroAttributesData [] froAttrDatas = tableDatas[t].getFroAttributesTable().getDatas();
                // iterate through all attributes in the current table
                for (int a=0; a<froAttrDatas.length; ++a) {
                    // ...which is of type moref or array
                    if (tableDatas[t].getFroTypeId().intValue() == froAttrDatas[a].froType
                        && ("moref".equalsIgnoreCase(froAttrDatas[a].attrType)
                        || "ARRAY".equalsIgnoreCase(froAttrDatas[a].attrType))
                        && ! "parentRef".equalsIgnoreCase(froAttrDatas[a].attrName)) {
                        logger.traceDebug(THIS_CLASS, "convert() " + froAttrDatas[a].attrName);
                        Object [] values = tableDatas[t].getAttributeValues(froAttrDatas[a].attrName);
                        for (int v=0; v<values.length; ++v) {
                            // The type is tested again for each value; an attribute that passed
                            // the filter but is not moref is treated as ARRAY.
                            if ("moref".equalsIgnoreCase(froAttrDatas[a].attrType)) {
                                MoRef moRef = MoRefParser.parseMoRef(values[v].toString());
                                // convertMoRef changes moRef in place, so its toString returns the
                                // updated reference.
                                if (convertMoRef(moRef, tableHandler)) {
                                    tableDatas[t].setAttributeValue(v, froAttrDatas[a].attrName, moRef.toString());
                                }
                            } else {
                                MoRefArray moRefArray = MoRefArrayParser.parseMoRefArray(values[v].toString());
                                if (convertMoRefArray(moRefArray, tableHandler)) {
                                    tableDatas[t].setAttributeValue(v, froAttrDatas[a].attrName, moRefArray.toString());
                                }
                            }
                        }
                    }
                }
            }
        } catch (TableDataException tableDataException) {
            throw new CrbsAueException("Failed to read cached table data", tableDataException);
        } catch (SQLException sqlException) {
            throw new CrbsAueException("Failed to read NOAM fro tables", sqlException);
        }
        // Only reached on success; when an exception is rethrown, no return trace is logged.
        logger.traceReturn(THIS_CLASS, "convert()");
    }


    /**
     * Changes moRef.froTypeId in place and returns true whenever the id was not -1, even if the
     * new id equals the old one. For example, id 12 with a fro_versions row naming type X, whose
     * cached table has froTypeId 40, leaves moRef.froTypeId at 40. A reference with id -1 is left
     * alone and the method returns false.
     */
    private boolean convertMoRef(MoRef moRef, TableHandler tableHandler) throws CrbsAueException, SQLException, TableDataException {
        logger.traceEnter(THIS_CLASS, "convertMoRef()");
        boolean converted = false;
        if (moRef.froTypeId != -1) {
            String noamFroTypeName = noamFroTypeIdToFroTypeName(moRef.froTypeId);
            logger.traceDebug(THIS_CLASS, "convert() " + moRef.froTypeId + " == " + noamFroTypeName);
            TableData tableDataForRef = tableHandler.getTableData(noamFroTypeName);
            moRef.froTypeId = tableDataForRef.getFroTypeId();
            converted = true;
        }
        logger.traceReturn(THIS_CLASS, "convertMoRef() " + converted);
        return converted;
    }
    
    private boolean convertMoRefArray(MoRefArray moRefArray, TableHandler tableHandler) throws CrbsAueException, SQLException, TableDataException {
        logger.traceEnter(THIS_CLASS, "convertMoRefArray()");
        boolean converted = false;
        for (Iterator itMoRef = moRefArray.getMoRefList().iterator(); itMoRef.hasNext(); ) {
            MoRef moRef = (MoRef) itMoRef.next();
            // The call comes before ||, so every element is converted; with the operands swapped,
            // the elements after the first conversion would be skipped. An empty list returns
            // false.
            converted = convertMoRef(moRef, tableHandler) || converted;
        }
        logger.traceReturn(THIS_CLASS, "convertMoRefArray() " + converted);
        return converted;
    }
    
    /**
     * Selects the fro_versions rows whose frotype column equals the id and returns the second
     * column of the first row. It returns null when no row matches, and any further rows are
     * ignored.
     */
    private String noamFroTypeIdToFroTypeName(int froTypeId) throws SQLException, CrbsAueException {
        String result = null;
        Sql.Select selectFroVersions = new Sql.Select(
                NOAM_FRO_VERSIONS,
                new Sql.Select.ColumnValue("frotype", froTypeId));
        ResultSet resultSet = DbWrapperFactory.getInstance().getDbWrapper().executeQuery(selectFroVersions);
        try {
            if (resultSet.next()) {
                result = resultSet.getString(2);
            }
        } finally {
            // The result set is closed even when reading the row fails.
            if (resultSet != null) {
                resultSet.close();
            }
        }
        return result;
    }
}

/*
 * Reads every row of the named FRO attributes table into an in-memory list of immutable
 * FroAttributesData records when constructed, lets callers edit that list, and writes it back by
 * dropping, recreating and refilling a table. Reading happens only in the constructor, and the
 * edit methods change only the list, so nothing reaches the database until storePersistently runs.
 * Since records cannot be changed, updates remove a record and append a new one, which moves
 * updated rows to the end of the list and of the stored table. Lookups match the FRO type exactly
 * and the attribute name ignoring case.
 */
package se.elnolia.crbs.omf.aue.step1.actions.data;

import com.polyhedra.sql.ResultSet;
import com.polyhedra.sql.SQLException;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.db.DbWrapper;
import se.elnolia.crbs.omf.aue.common.db.sql.Sql;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

/**
 * This class loads and models the FroAttributes table. It also associates the
 * table with a persistent table where the contents are managed each time data is
 * stored. In order to update persistently, the
 * {@link FroAttributesTable#storePersistently} method must be called. The table
 * may have multiple entries in order to model 1:M relationships.
 * 
 * The class loads the table during instantiation. After loading the table, the
 * local data is stored in a List.
 * 
 * Steps:
 * - Load the FroAttributes table during instantiation
 * - Edit/augment the table data locally
 * - Store the table persistently
 */
public class FroAttributesTableImpl implements FroAttributesTable {
    private static final Class THIS_CLASS = FroAttributesTableImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * List containing FroAttributesData
     */
    private final List froAttributesList; 

    /**
     * The name of the table
     */
    private final String froAttributesTableName; 

    /**
     * Kept so that storePersistently writes through the same wrapper the constructor read from.
     */
    private final DbWrapper dbWrapper;

    /**
     * @param froAttributesTableName
     *            The name of the FROATTRIBUTES table
     * @param dbWrapper
     *            The wrapper representing the database.
     * @throws CrbsAueException
     */
    public FroAttributesTableImpl(final String froAttributesTableName, final DbWrapper dbWrapper) throws CrbsAueException {

        logger.traceEnter(THIS_CLASS, "FroAttributesTableImpl(" + froAttributesTableName + ")");

        this.froAttributesTableName = froAttributesTableName;
        this.dbWrapper = dbWrapper;
        // The list is filled only by the rows read below; a table with no rows still gives a
        // usable, empty instance.
        this.froAttributesList = new ArrayList();

        ResultSet resultSet = null;
        try {
            // The column order here fixes the indexes 1, 2 and 3 used with getInt and getString
            // below, so reordering this array means changing those indexes too.
            final Sql.Select queryFroAttributes = new Sql.Select(froAttributesTableName, 
                    new String[]{ "frotype", "attrName", "attrType" });

            dbWrapper.openConnection();

            resultSet = dbWrapper.executeQuery(queryFroAttributes);

            // Each row becomes one record in query order, and duplicate rows in the source are
            // kept, because no combination check is made while loading.
            while (resultSet.next()) {
                final int froType = resultSet.getInt(1);
                final String attrName = resultSet.getString(2);
                final String attrType = resultSet.getString(3);

                this.froAttributesList.add(new FroAttributesData(froType, attrName, attrType));
            }

            logger.traceDebug(THIS_CLASS,
                    "Read " + this.froAttributesList.size() +
                            " number of elements from: " + AueUtil.doubleQuote(froAttributesTableName));
        }
        catch (final SQLException se1) {
            // A failed query or read is reported as a CrbsAueException naming the table, so
            // construction fails rather than returning a partly loaded table.
            throw new CrbsAueException("Failed to read " + AueUtil.doubleQuote(froAttributesTableName), se1);
        }

        logger.traceReturn(THIS_CLASS, "FroAttributesTableImpl(" + froAttributesTableName + ")");
    }

    /**
     * @inheritDoc
     */
    public String getTableName() {
        return this.froAttributesTableName;
    }

    /**
     * @inheritDoc
     */
    public FroAttributesData[] getDatas() {
        logger.traceEnter(THIS_CLASS, "getDatas()");

        // The array is sized to the list so toArray fills it in place; it is a new array, so
        // changes to it do not touch the list, though it holds the same record objects.
        FroAttributesData[] froAttributeDatas = new FroAttributesData[this.froAttributesList.size()];        

        this.froAttributesList.toArray(froAttributeDatas);

        logger.traceReturn(THIS_CLASS, "getDatas()");

        return froAttributeDatas;
    }

    /**
     * @inheritDoc
     */
    public void storePersistently(final String tableName) throws TableDataException {

        try {
            dbWrapper.openConnection();

            // Dropping first makes the store a full replacement of the target table, which may be
            // a different name than the one loaded from.
            final Sql.DropTable dropTable = new Sql.DropTable(tableName);
            try {
                // A failed drop is ignored so that storing into a table that does not exist yet
                // still works.
                dbWrapper.executeUpdate(dropTable);
            }
            catch (final SQLException sqle) {
                // Ignore since the table might not exist
            }

            // Column names and order mirror the columns the constructor reads, with frotype stored
            // as S32 and both names as strings.
            final Sql.CreateTable createTable = new Sql.CreateTable(tableName, 
                    new Sql.CreateTable.ColumnSpec[]{ 
                            new Sql.CreateTable.ColumnSpec("frotype", Sql.MomDataType.MOM_S32, 0, null, true), 
                            new Sql.CreateTable.ColumnSpec("attrName", Sql.MomDataType.MOM_STRING, 0, null, true), 
                            new Sql.CreateTable.ColumnSpec("attrType", Sql.MomDataType.MOM_STRING, 0, null, false) });
            dbWrapper.executeUpdate(createTable);

            // One insert per record, in list order; an SQLException from the create or from any
            // insert stops the loop and is rethrown as TableDataException.
            for (int i = 0; i < this.froAttributesList.size(); i++) {

                final FroAttributesData froAttributesData =
                                        (FroAttributesData) this.froAttributesList.get(i);

                final Sql.InsertRow insertRow = new Sql.InsertRow(tableName, 
                        new Sql.InsertRow.ColumnValue[]{ 
                                new Sql.InsertRow.ColumnValue("frotype", froAttributesData.froType),
                                new Sql.InsertRow.ColumnValue("attrName", froAttributesData.attrName),
                                new Sql.InsertRow.ColumnValue("attrType", froAttributesData.attrType) });
                dbWrapper.executeUpdate(insertRow);
            }
        }
        catch (final SQLException sqle) {
            final String errorMsg = "Failed to store FRO attributes to persistent table: " + AueUtil.doubleQuote(tableName);
            throw new TableDataException(AueUtil.appendReason(errorMsg, sqle), sqle);
        }
    }

    /**
     * @inheritDoc
     */
    public void deleteAllData() {
        this.froAttributesList.clear();
    }

    /**
     * @inheritDoc
     */
    public FroAttributesData[] deleteFromTable(final int froType) throws TableDataException {

        final List existingRecordsList = new ArrayList();

        // Walks backwards so that remove(i) never shifts an index still to be visited. For
        // example, with [A(5), B(5), C(7)] and froType 5, index 2 keeps C, index 1 removes B and
        // index 0 removes A, leaving [C] and returning [B, A].
        for (int i = this.froAttributesList.size()-1; i >= 0; i--) {
            FroAttributesData froAttributeData = (FroAttributesData)this.froAttributesList.get(i);
            if (froAttributeData.froType == froType) {
                existingRecordsList.add(froAttributeData);
                this.froAttributesList.remove(i);
            }
        }

        // No match is an error, not an empty result, so updateFroTypeId also fails for an unknown
        // id before changing anything.
        if (existingRecordsList.size() == 0) {
            throw new TableDataException("FRO type id, \"" + froType + 
                    "\" not found in: " + AueUtil.doubleQuote(this.froAttributesTableName));
        }

        FroAttributesData[] froAttributesDatas = new FroAttributesData[existingRecordsList.size()];
        existingRecordsList.toArray(froAttributesDatas);

        return froAttributesDatas;
    }

    /**
     * @inheritDoc
     */
    public FroAttributesData deleteFromTable(final int froType, final String attributeName) throws TableDataException {

        FroAttributesData removedData = null;

        // Every matching record is removed; when several match, the one returned is the
        // lowest-index match, since the backward loop overwrites removedData last with it.
        for (int i = this.froAttributesList.size()-1; i >= 0; i--) {
            FroAttributesData froAttributeData = (FroAttributesData)this.froAttributesList.get(i);
            if ((froAttributeData.froType == froType) && 
                    froAttributeData.attrName.equalsIgnoreCase(attributeName)) {
                removedData = froAttributeData;
                this.froAttributesList.remove(i);
            }
        }

        if (removedData == null) {
            throw new TableDataException("Combination of FRO type id, \"" + froType + "\", and attribute name, " +
                    "\"" + attributeName + "\", was not found in: " + AueUtil.doubleQuote(this.froAttributesTableName));
        }

        return removedData;
    }

    /**
     * @inheritDoc
     */
    public void updateFroTypeId(final int froType, final int newFroType) throws TableDataException {

        // The old records are removed first and then appended again with newFroType at the end of
        // the list, in the reverse of their original order; no check is made for names already
        // present under newFroType.
        FroAttributesData[] existingRecords = deleteFromTable(froType);

        for (int i = 0; i < existingRecords.length; i++) {
            FroAttributesData newFroAttributesData = new FroAttributesData(
                    newFroType, existingRecords[i].attrName, existingRecords[i].attrType);

            this.froAttributesList.add(newFroAttributesData);
        }
    }

    /**
     * @inheritDoc
     */
    public void updateTable(final int froType, final String currentAttributeName, 
            final String newAttributeName) throws TableDataException {

        // If the current name is missing, the exception propagates before anything is added; the
        // attribute type is carried over and the new name is not checked against existing
        // combinations.
        final FroAttributesData existingRecord = deleteFromTable(froType, currentAttributeName);

        final FroAttributesData newFroAttributesData = new FroAttributesData(
                    froType, newAttributeName, existingRecord.attrType);

        this.froAttributesList.add(newFroAttributesData);
    }

    /**
     * @inheritDoc
     */
    public boolean isCombinationPresent(final int froType, final String attrName) {

        boolean combinationPresent = false;

        for (int i = 0; i < this.froAttributesList.size(); i++) {
            final FroAttributesData froAttributesData =
                                    (FroAttributesData) this.froAttributesList.get(i);
            // Names compare ignoring case, so "Foo" and "foo" count as the same combination for
            // the same FRO type.
            if ((froAttributesData.froType == froType) && froAttributesData.attrName.equalsIgnoreCase(attrName)) {
                combinationPresent = true;
                break;
            }
        }

        return combinationPresent;
    }

    /**
     * @inheritDoc
     */
    public void insertIntoTable(final int froType, final String attrName, final String attrType) throws TableDataException {

        // Duplicate combinations are refused only for records added through this method, not for
        // rows loaded by the constructor or re-added by the update methods.
        if (isCombinationPresent(froType, attrName)) {
            throw new TableDataException("Combination of FRO type id \"" + froType + "\" and \"" + 
                    attrName + "\", already exists in " + AueUtil.doubleQuote(this.froAttributesTableName));
        }

        final FroAttributesData newFroAttributesData = new FroAttributesData(froType, attrName, attrType);
        this.froAttributesList.add(newFroAttributesData);
    }

}

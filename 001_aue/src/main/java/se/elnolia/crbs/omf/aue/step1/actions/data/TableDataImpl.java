/*
 * Holds one FRO type's data table in memory as a sorted set of columns, each with a header (name,
 * MOM type, SQL type, length, primary-key flag) and its row values, and keeps the fro_attributes
 * and fro_versions catalog objects in step with edits. readTableData fills it: it finds the type
 * id and table name in the versions catalog and counts the table's rows, then reads column headers
 * from the "attributes" metadata table and the row values from the data table, or drops the table
 * when it is empty. Setters, add/remove methods and row edits change the columns and mark
 * tableDataUpdated. storeTableData writes everything back by dropping, recreating and refilling
 * the current table, one INSERT per row. Access to the column set is synchronized on the class
 * object, so all instances share that one lock.
 */
package se.elnolia.crbs.omf.aue.step1.actions.data;

import com.polyhedra.sql.ResultSet;
import com.polyhedra.sql.SQLException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import se.elnolia.crbs.omf.aue.common.db.DbWrapper;
import se.elnolia.crbs.omf.aue.common.db.DbWrapperFactory;
import se.elnolia.crbs.omf.aue.common.db.sql.Sql;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

/**
 * Two objects are equal when their FRO type names match ignoring case; columns are addressed by
 * name, also ignoring case.
 */
public class TableDataImpl implements TableData {
	/**
	 * Used both as the logging source and as the monitor of every synchronized block, so column
	 * access in any instance excludes all other instances.
	 */
	private static final Class THIS_CLASS = TableDataImpl.class;

	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	protected static final String INCONSISTENT_DATA = "Data is inconsistent, length of data is not the same";

	/**
	 * -1 is the value FroTableData.isInitialized treats as unset; it is replaced by the second
	 * constructor, by readTableData or by setFroTypeId.
	 */
	protected Integer froTypeId = new Integer(-1);

	/**
	 * TableColumnData elements in their natural order; that iteration order fixes column positions
	 * in getRecord, getAttributeNames, getColumnDatas and getIndexAndCheckAttributeExistence. All
	 * columns are expected to hold the same number of rows, because getNumberOfRecords looks only
	 * at the first.
	 */
	protected final SortedSet columnDataSet = new TreeSet();

	protected String froTypeName;

	/**
	 * Null until the second constructor or readTableData sets it; getTableName returns placeholder
	 * text while it is null, and setNewTableName dereferences it directly.
	 */
	private FroTableData froTableData = null;

	/**
	 * Dirty flag set by the mutators; readTableData resets it to false when it finishes, even on
	 * failure, and storeTableData leaves it unchanged.
	 */
	private boolean tableDataUpdated = false;

	private final FroAttributesTable froAttributesTable;

	private final FroVersionsTable froVersionsTable;

	/**
	 * Ensures the original table name is captured only on the first rename, so later renames keep
	 * pointing back to the name the table was read with.
	 */
	private boolean tableNameChanged = false;

	/**
	 * Creates table data without FRO table information; that is set up later by readTableData().
	 * 
	 * @param froAttributesTable
	 * @param froVersionsTable
	 * @param froTypeName
	 */
	public TableDataImpl(final FroAttributesTable froAttributesTable, final FroVersionsTable froVersionsTable, final String froTypeName) {
		logger.traceEnter(THIS_CLASS, "TableDataImpl(" + froTypeName + ")");
		this.froTypeName = froTypeName;
		this.froAttributesTable = froAttributesTable;
		this.froVersionsTable = froVersionsTable;
		logger.traceReturn(THIS_CLASS, "TableDataImpl(" + froTypeName + ")");
	}

	/**
	 * Creates table data with an initial FRO data table name built from the prefix and the FRO type name.
	 * 
	 * @param froAttributesTable
	 * @param froVersionsTable
	 * @param tablePrefix
	 * @param froTypeName
	 * @param froTypeId
	 */
	public TableDataImpl(final FroAttributesTable froAttributesTable, final FroVersionsTable froVersionsTable, final String tablePrefix,
			final String froTypeName, final Integer froTypeId) {

		logger.traceEnter(THIS_CLASS, "TableDataImpl(" + froTypeName + ")");
		this.froTypeName = froTypeName;
		this.froAttributesTable = froAttributesTable;
		this.froVersionsTable = froVersionsTable;

		this.froTypeId = froTypeId;
		// For example, prefix "T_" and type name "Cell" give the table name "T_Cell_INITIAL".
		final String froDataTableName = tablePrefix + froTypeName + "_INITIAL";
		// With a real type id and this non-empty name the FroTableData already counts as
		// initialized.
		froTableData = new FroTableData(froTypeId, froDataTableName);
		logger.traceReturn(THIS_CLASS, "TableDataImpl(" + froTypeName + ")");
	}

	public FroVersionsTable getFroVersionsTable() {
		return froVersionsTable;
	}

	public FroAttributesTable getFroAttributesTable() {
		return froAttributesTable;
	}

	// /////////////////////////////////////////////////////
	//
	// FRO table data manipulation methods
	//
	// /////////////////////////////////////////////////////

	public void deleteMoType() throws TableDataException {
		// A failure in either catalog is taken to mean there were no entries and is only logged,
		// so both deletes are always attempted and the in-memory values are cleared regardless.
		try {
			froAttributesTable.deleteFromTable(froTypeId.intValue());
		} catch (final TableDataException ignore) {
			logger.traceDebug(THIS_CLASS, "deleteMoType(): no entries in fro_attributes for " + froTypeName);
		}

		try {
			froVersionsTable.deleteFroTypeId(froTypeId);
		} catch (final TableDataException ignore) {
			logger.traceDebug(THIS_CLASS, "deleteMoType(): no entry in fro_versions for " + froTypeName);
		}

		// Clears row values only; the columns and their headers stay in place.
		clearAllData();

		// Set even when clearAllData found no columns and changed nothing.
		tableDataUpdated = true;
	}

	public Object getDefaultValue(final String attributeName) throws TableDataException {
		return getColumnHeaderData(attributeName).getDefaultValue();
	}

	/* (non-Javadoc)
	 * @see se.elnolia.crbs.omf.aue.step1.actions.data.TableData#setDefaultValue(java.lang.String, java.lang.String)
	 */
	public void setDefaultValue(final String attributeName, final String defaultValue) throws TableDataException {
		getColumnHeaderData(attributeName).setDefaultValue(defaultValue);
		tableDataUpdated = true;
	}

	/* (non-Javadoc)
	 * @see se.elnolia.crbs.omf.aue.step1.actions.data.TableData#getSqlType(java.lang.String)
	 */
	public String getSqlType(final String attributeName) throws TableDataException {
		return getColumnHeaderData(attributeName).getSqlType();
	}

	/* (non-Javadoc)
	 * @see se.elnolia.crbs.omf.aue.step1.actions.data.TableData#setSqlType(java.lang.String, java.lang.String)
	 */
	public void setSqlType(final String attributeName, final String sqlType) throws TableDataException {
		getColumnHeaderData(attributeName).setSqlType(sqlType);
		tableDataUpdated = true;
	}

	/* (non-Javadoc)
	 * @see se.elnolia.crbs.omf.aue.step1.actions.data.TableData#getJavaType(java.lang.String)
	 */
	public Class getJavaType(final String attributeName) throws TableDataException {
		return getColumnHeaderData(attributeName).getJavaType();
	}

	/* (non-Javadoc)
	 * @see se.elnolia.crbs.omf.aue.step1.actions.data.TableData#getMomType(java.lang.String)
	 */
	public String getMomType(final String attributeName) throws TableDataException {
		return getColumnHeaderData(attributeName).getMomType();
	}

	public void setMomType(final String attributeName, final String momType) throws TableDataException {
		// Every existing value of the column is checked against the new type before the header
		// changes, so a mismatch leaves the MOM type as it was; an empty column accepts any type.
		// An unknown attribute name also ends up here and is reported with the MOM-type message.
		try {
			// Will throw exception if the attribute values does not match the new MOM type. 
			final Object[] attributeValues = getColumnData(attributeName).getColumnData();
			checkAttributeValue(attributeName, momType, attributeValues);
		} catch (final TableDataException tde) {
			final String errorMsg =
					AueUtil.appendReason("Can not set MOM type to, \"" + momType + "\", as the data in the attribute is not of that type", tde);
			logger.traceAbnormal(THIS_CLASS, errorMsg);
			throw new TableDataException(errorMsg);
		}
		getColumnHeaderData(attributeName).setMomType(momType);
		tableDataUpdated = true;
	}

	/**
	 * Names are returned in column order; the array is empty when no column is flagged.
	 */
	public String[] getPrimaryKeys() throws TableDataException {
		final TableColumnHeaderData[] tableColumnHeaderDatas = getColumnHeaderDatas();
		final List primaryKeysList = new ArrayList();
		for (int i = 0; i < tableColumnHeaderDatas.length; ++i) {
			if (tableColumnHeaderDatas[i].isPrimaryKey()) {
				primaryKeysList.add(tableColumnHeaderDatas[i].getColumnName());
			}
		}
		final String[] primaryKeys = new String[primaryKeysList.size()];
		primaryKeysList.toArray(primaryKeys);
		return primaryKeys;
	}

	public void setPrimaryKey(final String attributeName, final boolean isPrimaryKey) throws TableDataException {
		getColumnHeaderData(attributeName).setPrimaryKey(isPrimaryKey);
		tableDataUpdated = true;
	}

	/**
	 * Flags on every column are cleared first so that exactly one key remains; if the named
	 * attribute does not exist, the exception is thrown after all flags have already been cleared.
	 */
	public void setAsTheOnlyPrimaryKey(final String attributeName) throws TableDataException {
		final TableColumnHeaderData[] tableColumnHeaderDatas = getColumnHeaderDatas();
		for (int i = 0; i < tableColumnHeaderDatas.length; ++i) {
			tableColumnHeaderDatas[i].setPrimaryKey(false);
		}
		getColumnHeaderData(attributeName).setPrimaryKey(true);
		tableDataUpdated = true;
	}

	public int getLength(final String attributeName) throws TableDataException {
		return getColumnHeaderData(attributeName).getLength();
	}

	public void setLength(final String attributeName, final int length) throws TableDataException {
		getColumnHeaderData(attributeName).setLength(length);
		tableDataUpdated = true;
	}

	/**
	 * Matches the MOM types array, moref and struct ignoring case and returns the names in column
	 * order.
	 */
	public String[] getReferencingAttributes() {
		final List referencingAttrList = new ArrayList();
		final TableColumnHeaderData[] tableColumnHeaderDatas = getColumnHeaderDatas();
		for (int i = 0; i < tableColumnHeaderDatas.length; ++i) {
			if (tableColumnHeaderDatas[i].getMomType().equalsIgnoreCase("array")
					|| tableColumnHeaderDatas[i].getMomType().equalsIgnoreCase("moref")
					|| tableColumnHeaderDatas[i].getMomType().equalsIgnoreCase("struct")) {
				referencingAttrList.add(tableColumnHeaderDatas[i].getColumnName());
			}
		}
		final String[] referencingAttrArray = new String[referencingAttrList.size()];
		referencingAttrList.toArray(referencingAttrArray);
		return referencingAttrArray;
	}

	public boolean isTableDataUpdated() {
		return this.tableDataUpdated;
	}

	public void setTableDataUpdated(final boolean tableDataUpdated) {
		this.tableDataUpdated = tableDataUpdated;
	}

	/**
	 * Reads from the database rather than from the in-memory catalogs only for the row count, the
	 * column metadata and the values; the type id and table name come from the versions catalog
	 * object.
	 */
	protected void readTableData() throws TableDataException {
		logger.traceGeneral(THIS_CLASS, "Reading table data for: " + AueUtil.doubleQuote(froTypeName));

		try {
			final DbWrapper database = DbWrapperFactory.getInstance().getDbWrapper();
			database.openConnection();

			// A type name missing from the versions catalog yields id -1 and an empty table name,
			// which readTheData later treats as not initialized.
			froTableData = getFroTableData(froVersionsTable, froTypeName);

			// -1 when the count query fails, for example when the table is missing; then neither
			// branch below runs, so no columns are read and nothing is dropped.
			final int froTableRows = getFroTableRowsNumber(database);

			if (froTableRows > 0) {
				final TableColumnHeaderData[] tableColumnHeaderDatas = getColumnHeaderDataList(database, froTableData.getTableName());
				readTheData(database, froAttributesTable, froTableData, tableColumnHeaderDatas);
			} else if (froTableRows == 0) {
				try {
					dropFroTableAndUpdateFroAttributes(database);
				} catch (final TableDataException seemsLikeTheFroHasNoAttributes) {
				}
			}

			// Taken from the lookup, so it becomes -1 when the type name was not found.
			froTypeId = froTableData.froTypeId;

			logger.traceGeneral(THIS_CLASS, "Read table data for: " + AueUtil.doubleQuote(froTypeName));
		} catch (final Exception e) {
			final String errorMsg = "Failed to read table for " + AueUtil.doubleQuote(froTypeName);
			logger.traceAbnormal(THIS_CLASS, AueUtil.appendReason(errorMsg, e));
			// Copying the cause's stack trace makes the wrapper report the point where reading
			// actually failed.
			final TableDataException tde = new TableDataException(errorMsg, e);
			tde.setStackTrace(e.getStackTrace());
			throw tde;
		} finally {
			// Runs on success and failure alike, so freshly read data always starts as not
			// updated.
			tableDataUpdated = false;
		}
	}

	/**
	 * Returns the number of rows in the FRO data table, or -1 if it could not be determined.
	 */
	private int getFroTableRowsNumber(final DbWrapper database) {

		// Stays -1 unless the count query returns a row.
		int rows = -1;
		ResultSet resultSet = null;
		try {
			// Counts the froid column of the current data table.
			final Sql.Select countRowsQuery = new Sql.Select.Count(froTableData.getTableName(), "froid");
			resultSet = database.executeQuery(countRowsQuery);

			if (resultSet.next()) {
				rows = resultSet.getInt(1);
			}
		} catch (final SQLException ignore) {
		} finally {
			try {
				// resultSet is still null when the query threw; the resulting exception is caught
				// below like any close failure.
				resultSet.close();
			} catch (final Exception ignore) {
			}
		}
		return rows;
	}

	/**
	 * Catalog rows for the type are removed before the table is dropped, so a failing delete stops
	 * the drop from being attempted.
	 */
	private void dropFroTableAndUpdateFroAttributes(final DbWrapper database) throws SQLException, TableDataException {
		froAttributesTable.deleteFromTable(froTableData.froTypeId.intValue());
		database.executeUpdate(new Sql.DropTable(froTableData.getTableName()));
	}

	public Integer getFroTypeId() {
		return froTypeId;
	}

	/**
	 * Failures in either catalog update are ignored and the in-memory id is changed anyway;
	 * froTableData keeps the id it was created with, since its field is final.
	 */
	public void setFroTypeId(final Integer newFroTypeId) throws TableDataException {
		final Integer currentFroTypeId = froTypeId;

		try {
			froAttributesTable.updateFroTypeId(currentFroTypeId, newFroTypeId);
		} catch (final TableDataException tde) {
		}
		try {
			froVersionsTable.updateFroTypeId(currentFroTypeId, newFroTypeId);
		} catch (final TableDataException tde) {
		}

		this.froTypeId = newFroTypeId;

		tableDataUpdated = true;
	}

	public String getFroTypeName() {
		return froTypeName;
	}

	public String getTableName() {
		// Returns descriptive text instead of a name before any FroTableData exists.
		return froTableData == null ? "Table data not read yet" : froTableData.getTableName();
	}

	public String getOriginalTableName() {
		return froTableData == null ? "Table data not read yet" : froTableData.getOriginalTableName();
	}

	public String getIdentifier() {
		// Uses the public getters, so the name shown reflects any rename made since reading.
		return "FRO type name: " + AueUtil.doubleQuote(getFroTypeName()) + ", FRO type id: " + AueUtil.doubleQuote(getFroTypeId().toString()) + ", Table name: " + AueUtil.doubleQuote(getTableName());
	}

	/**
	 * 
	 * Changes the FRO type name.
	 * 
	 * @param oldFroTypeName
	 * @param newFroTypeName
	 * @throws TableDataException    
	 */
	public void changeFroTypeName(final String oldFroTypeName, final String newFroTypeName) throws TableDataException {

		// Without FroTableData neither the type name field nor a table name changes here, but the
		// versions catalog below is still updated.
		if (froTableData != null) {
			this.froTypeName = newFroTypeName;

			final String currentTableName = froTableData.getTableName();
			// The new table name is the current one with the old type name replaced by the new one
			// through AueUtil.replaceInString.
			final String newTableName = AueUtil.replaceInString(currentTableName, oldFroTypeName, newFroTypeName);

			froTableData.setTableName(newTableName);

			// Only the first rename records the original name, which storeTableData logs alongside
			// the current one.
			if (!tableNameChanged) {
				froTableData.setOriginalTableName(currentTableName);
				tableNameChanged = true;

			}

		}

		// Unlike setNewTableName, a failure here propagates, after the in-memory names have
		// already changed.
		froVersionsTable.updateFroTypeName(oldFroTypeName, newFroTypeName);
		tableDataUpdated = true;

		logger.traceDebug(THIS_CLASS, "changeFroTypeName(" + oldFroTypeName + ", " + newFroTypeName + ")");
	}

	/**
	 * Requires table data to have been read or constructed, since froTableData is used without a
	 * null check.
	 */
	public void setNewTableName(final String newFroDataTableName) throws TableDataException {
		final String currentTableName = froTableData.getTableName();

		try {
			// A failing catalog update is ignored, so the in-memory rename always happens.
			froVersionsTable.updateTableName(froTypeId, newFroDataTableName);
		} catch (final TableDataException e) {
		}

		froTableData.setTableName(newFroDataTableName);

		if (!tableNameChanged) {
			froTableData.setOriginalTableName(currentTableName);
			tableNameChanged = true;
		}

		tableDataUpdated = true;

		logger.traceDebug(THIS_CLASS, "setNewTableName(" + newFroDataTableName + ")");

	}

	public int getNumberOfRecords() {
		int numberOfRecords = 0;

		// Row count comes from the first column in set order; an empty set counts as zero rows.
		if (columnDataSet.size() > 0) {
			numberOfRecords = ((TableColumnData) columnDataSet.first()).getSize();
		}
		return numberOfRecords;

	}

	public boolean hasColumns() {
		return columnDataSet.size() > 0;

	}

	/* (non-Javadoc)
	 * @see se.elnolia.crbs.omf.aue.step1.actions.data.TableData#clearAllData()
	 */
	public void clearAllData() throws TableDataException {
		// Each column is emptied in place; when there are no columns nothing happens and the dirty
		// flag is left alone.
		synchronized (THIS_CLASS) {
			if (columnDataSet.size() > 0) {
				Iterator iterator = columnDataSet.iterator();
				while (iterator.hasNext()) {
					TableColumnData columnData = (TableColumnData) iterator.next();
					columnData.clearColumnData();
				}
				tableDataUpdated = true;

				logger.traceDebug(THIS_CLASS, "deleteTableData()");
			}
		}
	}

	public boolean isNotEmpty() {
		return getNumberOfRecords() > 0;
	}

	/**
	 * The new column is padded with the default value once per existing row so all columns keep
	 * the same length. For example, with 3 rows, MOM type "u32" and default "5" the column becomes
	 * three Integer 5 values; a non-numeric default for S32 or U32 throws NumberFormatException
	 * only when rows exist.
	 */
	public void addAttribute(final String attributeName, final String momType, final String defaultValueStr) throws TableDataException {

		synchronized (THIS_CLASS) {
			// Names are compared ignoring case, so "CellId" and "cellid" count as the same
			// attribute.
			if (doesAttributeExist(attributeName)) {
				final String errorMsg = "Attribute, " + AueUtil.doubleQuote(attributeName) + ", for ," + AueUtil.doubleQuote(froTypeName) + ", already exists";
				logger.traceError(THIS_CLASS, errorMsg);
				throw new TableDataException(errorMsg);
			}

			TableColumnHeaderData tableColumnHeaderData = new TableColumnHeaderData(attributeName);
			tableColumnHeaderData.setMomType(momType);
			tableColumnHeaderData.setDefaultValue(defaultValueStr);

			final TableColumnData tableColumnData = new TableColumnData(tableColumnHeaderData);
			final int currentDataLength = getNumberOfRecords();
			for (int i = 0; i < currentDataLength; ++i) {
				if (momType.equalsIgnoreCase("S32") || momType.equalsIgnoreCase("U32")) {
					tableColumnData.addColumnData(Integer.valueOf(defaultValueStr));
				} else {
					tableColumnData.addColumnData(defaultValueStr);
				}
			}

			// The column is added before the catalog step, where an unknown MOM type makes
			// convertMomType throw.
			columnDataSet.add(tableColumnData);

			// froid and ldn columns exist only in the table and are never registered in
			// fro_attributes; other names are inserted once, skipping a type/name pair already
			// present.
			if (!"froid".equalsIgnoreCase(attributeName) && !"ldn".equalsIgnoreCase(attributeName)) {
				int localFroTypeid = froTypeId.intValue();
				if (!froAttributesTable.isCombinationPresent(localFroTypeid, attributeName)) {
					final String convertedMomType = convertMomType(momType);
					froAttributesTable.insertIntoTable(localFroTypeid, attributeName, convertedMomType);
				}
			}

			tableDataUpdated = true;

			logger.traceDebug(THIS_CLASS, "Added: " + AueUtil.doubleQuote(attributeName) + ", " + AueUtil.doubleQuote(momType) + " and " + AueUtil.doubleQuote(defaultValueStr) + " to " + AueUtil.doubleQuote(getFroTypeName()));

		}
	}

	/**
	 * Normalizes the spelling of the seven known MOM types, for example "u32" to "U32" and "Array"
	 * to "array"; any other value throws.
	 */
	private String convertMomType(final String momType) throws TableDataException {
		final String result;
		if (momType.equalsIgnoreCase("U32")) {
			result = "U32";
		} else if (momType.equalsIgnoreCase("S32")) {
			result = "S32";
		} else if (momType.equalsIgnoreCase("S64")) {
			result = "S64";
		} else if (momType.equalsIgnoreCase("STRING")) {
			result = "STRING";
		} else if (momType.equalsIgnoreCase("array")) {
			result = "array";
		} else if (momType.equalsIgnoreCase("struct")) {
			result = "struct";
		} else if (momType.equalsIgnoreCase("moref")) {
			result = "moref";
		} else {
			throw new TableDataException("Incorrect MOM-type provided: " + momType);
		}
		return result;
	}

	/**
	 * Removes the first column whose name matches ignoring case, then its catalog row; an unknown
	 * name throws and changes nothing.
	 */
	public void removeAttribute(final String attributeToBeRemoved) throws TableDataException {

		synchronized (THIS_CLASS) {

			// Search for column with correct name by iterating data sets
			boolean found = false;
			Iterator iterator = columnDataSet.iterator();
			while (iterator.hasNext()) {
				TableColumnData columnData = (TableColumnData) iterator.next();
				if (columnData.getTableColumnHeaderData().getColumnName().equalsIgnoreCase(attributeToBeRemoved)) {
					columnDataSet.remove(columnData);
					logger.traceDebug(THIS_CLASS, "removeColumn(" + attributeToBeRemoved + ")");
					found = true;
					// Leaving the loop right after removing from the set keeps the iterator from
					// being advanced over a modified TreeSet.
					break;
				}
			}

			if (found) {
				froAttributesTable.deleteFromTable(froTypeId.intValue(), attributeToBeRemoved);
				tableDataUpdated = true;
			} else {
				final String errorMsg = "The attribute name, " + AueUtil.doubleQuote(attributeToBeRemoved) + ", is not present in the table: " + AueUtil.doubleQuote(getTableName());
				logger.traceAbnormal(THIS_CLASS, errorMsg);
				throw new TableDataException(errorMsg);
			}
		}
	}

	/**
	 * Appends one row: the given names must cover the columns exactly, and all values are
	 * type-checked before any column changes, so a failure leaves the table untouched. Names may
	 * come in any order; with columns [a, b], names [B, A] and values [2, 1], column b gets 2 and
	 * a gets 1.
	 */
	public void addAttributeValues(final String[] attributeNames, final Object[] attributeValues) throws TableDataException {

		final String[] currentAttributeNames = getAttributeNames();
		checkAttributeLength(attributeNames, attributeValues, currentAttributeNames);

		checkAttributeNames(attributeNames, attributeValues, currentAttributeNames);

		checkAttributeValues(attributeNames, attributeValues);

		final TableColumnData[] tableColumnDatas = getColumnDatas();
		// Bounded by the column count, which checkAttributeLength has already made equal to the
		// number of given names.
		for (int i = 0; i < currentAttributeNames.length; ++i) {
			for (int j = 0; j < tableColumnDatas.length; ++j) {
				if (attributeNames[i].equalsIgnoreCase(tableColumnDatas[j].getTableColumnHeaderData().getColumnName())) {
					tableColumnDatas[j].addColumnData(attributeValues[i]);

					tableDataUpdated = true;

					break;
				}
			}
		}
	}

	/**
	 * Steps run in a fixed order: null check, drop of an existing table, create from the headers,
	 * then row inserts. Any failure is wrapped in a TableDataException, logged at info level and
	 * rethrown with the cause's stack trace.
	 */
	public void storeTableData() throws TableDataException {
		final String originalTableName = getOriginalTableName();
		final String currentTableName = getTableName();
		logger.traceEnter(THIS_CLASS, "storeTableData(current:" + currentTableName + ", original:" + originalTableName + ")");

		DbWrapper database = null;

		logger.traceGeneral(THIS_CLASS, "Storing table data to data base table: " + AueUtil.doubleQuote(currentTableName));

		try {
			database = DbWrapperFactory.getInstance().getDbWrapper();
			database.openConnection();

			checkNoNullValues();

			// Dropping first lets createTable rebuild the table with the current headers, which
			// may differ from the stored ones.
			if (database.doTableExist(currentTableName)) {
				dropTable(currentTableName, database);
			}

			createTable(currentTableName, database);

			insertIntoTable(currentTableName, database);

		} catch (final Exception e) {
			final String errorMsg = AueUtil.appendReason("Failed to store data for, \"" + froTypeName + "\", to data base table, " + AueUtil.doubleQuote(currentTableName),
					e);
			logger.info(THIS_CLASS, errorMsg);
			final TableDataException tde = new TableDataException(errorMsg, e);
			tde.setStackTrace(e.getStackTrace());
			throw tde;
		}

		logger.traceReturn(THIS_CLASS, "storeTableData(" + currentTableName + ")");
	}

	/**
	 * Row r and column rd map to attributeNames[rd] because getRecord and getAttributeNames both
	 * follow the column set order.
	 */
	private void checkNoNullValues() throws TableDataException {
		final String[] attributeNames = getAttributeNames();
		final int numberOfRecords = getNumberOfRecords();
		for (int r = 0; r < numberOfRecords; ++r) {
			final Object[] recordDatas = getRecord(r);
			for (int rd = 0; rd < recordDatas.length; ++rd) {
				if (recordDatas[rd] == null) {
					throw new TableDataException("Corrupt attribute value in table. Attribute name = '" + attributeNames[rd] + "', value is null on row " + r + ".");
				}
			}
		}
	}

	private void dropTable(final String currentTableName, final DbWrapper database) throws SQLException {
		try {
			final Sql.DropTable dropTable = new Sql.DropTable(currentTableName);
			database.executeUpdate(dropTable);
		} catch (final SQLException sqle) {
			// Ignore if the table does not exist, otherwise re-throw the exception.
			if (sqle.getErrorCode() != 1) {
				throw sqle;
			}
		}
	}

	/**
	 * Columns are created in set order with the header's SQL type, length and primary-key flag and
	 * no default value.
	 */
	private void createTable(final String currentTableName, final DbWrapper database) throws TableDataException, SQLException {
		final TableColumnHeaderData[] tableColumnHeaderDatas = getColumnHeaderDatas();

		final Sql.CreateTable createTable = new Sql.CreateTable(currentTableName);
		for (int i = 0; i < tableColumnHeaderDatas.length; ++i) {

			// The stored SQL type string is mapped to a Sql.SqlDataType by toSqlDataType.
			final Sql.SqlDataType sqlDatatType = Sql.SqlDataType.toSqlDataType(tableColumnHeaderDatas[i].getSqlType());
			createTable.addColumn(new Sql.CreateTable.ColumnSpec(tableColumnHeaderDatas[i].getColumnName(), sqlDatatType, tableColumnHeaderDatas[i].getLength(), null, tableColumnHeaderDatas[i].isPrimaryKey()));
		}
		database.executeUpdate(createTable);
	}

	/**
	 * One INSERT per row. Columns whose Java type is String take the value unchanged; every other
	 * column needs an int, taken from an Integer, cast from a Long or parsed from a String ("42"
	 * gives 42, "4x" throws), and any other value type throws.
	 */
	private void insertIntoTable(final String currentTableName, final DbWrapper database) throws TableDataException, SQLException {
		final String[] attributeNames = getAttributeNames();
		final int numberOfRecords = getNumberOfRecords();
		for (int r = 0; r < numberOfRecords; ++r) {
			final Sql.InsertRow insertInto = new Sql.InsertRow(currentTableName);
			final Object[] recordDatas = getRecord(r);
			for (int rd = 0; rd < recordDatas.length; ++rd) {
				// A null cell fails the store. storeTableData checks for null cells before the
				// table is dropped, so this is not reached for them there.
				if (recordDatas[rd] == null) {
					throw new TableDataException("Corrupt attribute value in table. Attribute name = '" + attributeNames[rd] + "', value is null on row " + r + ".");
				}

				Class javaType = getJavaType(attributeNames[rd]);

				if (javaType == String.class) {
					insertInto.addColumnValue(new Sql.InsertRow.ColumnValue(attributeNames[rd], recordDatas[rd]));
				} else {
					if (recordDatas[rd] instanceof Integer) {
						int intValue = ((Integer) recordDatas[rd]).intValue();
						insertInto.addColumnValue(new Sql.InsertRow.ColumnValue(attributeNames[rd], intValue));
					} else if (recordDatas[rd] instanceof Long) {
						// The cast keeps only the low 32 bits, so 4294967297L is inserted as 1.
						int intValue = (int) ((Long) recordDatas[rd]).longValue();
						insertInto.addColumnValue(new Sql.InsertRow.ColumnValue(attributeNames[rd], intValue));
					} else if (recordDatas[rd] instanceof String) {
						String stringValue = (String) recordDatas[rd];
						try {
							int intValue = Integer.parseInt(stringValue);
							insertInto.addColumnValue(new Sql.InsertRow.ColumnValue(attributeNames[rd], intValue));
						} catch (final NumberFormatException nfe) {
							throw new TableDataException("Failed to convert \"" + stringValue + "\" into an int value for table " + currentTableName + " column " + attributeNames[rd], nfe);
						}
					} else {
						throw new TableDataException("Failed to convert " + recordDatas[rd] + " into an int value for table " + currentTableName + " column " + attributeNames[rd]);
					}
				}
			}
			// The statement is rendered to text here so its length can be adjusted before
			// execution.
			String insertIntoStr=ensureSafeInsertQuerryLenght(insertInto);
			database.executeUpdate(insertIntoStr);
		}
	}

	/**
	 * Only a rendered statement of exactly 9980 characters is changed, by appending one space to
	 * make 9981; every other length is returned unchanged.
	 */
	private String ensureSafeInsertQuerryLenght(Sql.InsertRow insertInto) {
        final int DEVIL_QUERRY_LENGTH = 9980;
        String insertIntoStr=insertInto.toString();
        if (insertIntoStr.length()==DEVIL_QUERRY_LENGTH){
        	insertIntoStr=insertIntoStr+" ";
            logger.traceDebug(THIS_CLASS, "HS82265: added single space to avoid " + DEVIL_QUERRY_LENGTH + " length Polyhedra issue");
        }
		return insertIntoStr;
	}

	/**
	 * Together the three checks require names, values and existing columns to have the same count;
	 * the messages tell which way the count is off.
	 */
	private void checkAttributeLength(final String[] attributeNames, final Object[] attributeValues, final String[] availableAttributeNames) throws TableDataException {
		if (attributeNames.length != attributeValues.length) {
			throw new TableDataException("Specified attribute names (" + attributeNames.length + ") and values (" + attributeValues.length + ") are not of the same size.");
		}
		if (attributeNames.length < availableAttributeNames.length) {
			throw new TableDataException("Specified attribute names (" + attributeNames.length + ") and values (" + attributeValues.length + ") are less in size than available attribute names in data table (" + availableAttributeNames.length + ")");
		}
		if (attributeNames.length > availableAttributeNames.length) {
			throw new TableDataException("Specified attribute names (" + attributeNames.length + ") and values (" + attributeValues.length + ") are greater in size than available attribute names in data table (" + availableAttributeNames.length + ")");
		}
	}

	/**
	 * Every existing column must be named among the given names, ignoring case; the inner bound
	 * uses the value count, so this must run after checkAttributeLength has made it equal to the
	 * name count.
	 */
	private void checkAttributeNames(final String[] attributeNames, final Object[] attributeValues, final String[] availableAttributeNames) throws TableDataException {
		for (int i = 0; i < availableAttributeNames.length; ++i) {
			boolean attributeNameFound = false;
			for (int j = 0; j < attributeValues.length; ++j) {
				if (availableAttributeNames[i].equalsIgnoreCase(attributeNames[j])) {
					attributeNameFound = true;
					break;
				}
			}
			if (!attributeNameFound) {
				final List availableAttributesList = new ArrayList();
				availableAttributesList.addAll(Arrays.asList(availableAttributeNames));

				final List specifiedAttributesList = new ArrayList();
				specifiedAttributesList.addAll(Arrays.asList(attributeNames));
				// The message lists both the available and the specified names to show which is
				// missing.
				throw new TableDataException("One or more attributes not found. Available attributes: \"" + availableAttributesList + "\", Specified attributes: \"" + specifiedAttributesList + "\"");
			}
		}
	}

	/**
	 * Each value is checked alone against its own column's MOM type; an unknown name throws from
	 * getMomType.
	 */
	private void checkAttributeValues(final String[] attributeNames, final Object[] attributeValues) throws TableDataException {
		for (int i = 0; i < attributeNames.length; ++i) {
			final String momType = getMomType(attributeNames[i]);
			checkAttributeValue(attributeNames[i], momType, new Object[] { attributeValues[i] });
		}
	}

	/**
	 * S32 and U32 need an Integer, and U32 also rejects negatives, so 0 passes while -1 fails.
	 * S64, STRING, array, struct and moref need a String; any other MOM type is not checked.
	 */
	private void checkAttributeValue(final String attributeName, final String momType, final Object[] attributeValues) throws TableDataException {
		for (int i = 0; i < attributeValues.length; ++i) {
			if (momType.equalsIgnoreCase("S32")) {
				if (!(attributeValues[i] instanceof Integer)) {
					throw new TableDataException("Specified attribute, \"" + attributeName + "\", must be an integer but is: " + attributeValues[i].getClass().getName());
				}
			}
			// U32 values must be non-negative integers
			if (momType.equalsIgnoreCase("U32")) {
				if (!(attributeValues[i] instanceof Integer)) {
					throw new TableDataException("Specified attribute, \"" + attributeName + "\", must be an integer but is: " + attributeValues[i].getClass().getName());
				}
			}
			if (momType.equalsIgnoreCase("U32") && attributeValues[i] instanceof Integer) {
				Integer attrValue = (Integer) attributeValues[i];
				if (attrValue < 0) {
					throw new TableDataException("Specified attribute value must be greater than zero for an U32. Values is: " + attrValue);
				}
			} else if (momType.equalsIgnoreCase("S64")) {
				if (!(attributeValues[i] instanceof String)) {
					throw new TableDataException("Specified attribute, \"" + attributeName + "\", must be a string but is: " + attributeValues[i].getClass().getName());
				}
			} else if (momType.equalsIgnoreCase("STRING") || momType.equalsIgnoreCase("array") || momType.equalsIgnoreCase("struct")
					|| momType.equalsIgnoreCase("moref")) {
				if (!(attributeValues[i] instanceof String)) {
					throw new TableDataException("Specified attribute, \"" + attributeName + "\", must be a string but is: " + attributeValues[i].getClass().getName());
				}
			}
		}
	}

	/**
	 * Used while reading rows: finds the stored column equal to one built from the same header
	 * object, relying on TableColumnData's equality and ordering, or adds the new one, then
	 * appends the value.
	 */
	private void addAttributeData(final TableColumnHeaderData tableColumnHeaderData, final Object data) throws TableDataException {
		synchronized (THIS_CLASS) {
			TableColumnData columnData = new TableColumnData(tableColumnHeaderData);
			if (columnDataSet.contains(columnData)) {
				// contains only answers yes or no, so the set is walked to fetch the stored
				// instance that holds the earlier values.
				Iterator iterator = columnDataSet.iterator();
				while (iterator.hasNext()) {
					TableColumnData existingColumnData = (TableColumnData) iterator.next();
					if (existingColumnData.equals(columnData)) {
						columnData = existingColumnData;
						break;
					}
				}
			} else {
				columnDataSet.add(columnData);
			}
			columnData.addColumnData(data);
		}
	}

	/**
	 * The array is a snapshot in set order, but the header objects are the stored ones, so setting
	 * values on them changes the table directly.
	 */
	private TableColumnHeaderData[] getColumnHeaderDatas() {
		final TableColumnHeaderData[] columnHeaderDatas;

		synchronized (THIS_CLASS) {
			final List columnHeaderDataList = new ArrayList();
			Iterator iterator = columnDataSet.iterator();
			while (iterator.hasNext()) {
				TableColumnData columnData = (TableColumnData) iterator.next();
				columnHeaderDataList.add(columnData.getTableColumnHeaderData());
			}
			columnHeaderDatas = new TableColumnHeaderData[columnHeaderDataList.size()];
			columnHeaderDataList.toArray(columnHeaderDatas);
		}
		return columnHeaderDatas;
	}

	/**
	 * Returns the first header whose name matches ignoring case; a missing name is logged and
	 * thrown.
	 */
	private TableColumnHeaderData getColumnHeaderData(final String attributeName) throws TableDataException {
		synchronized (THIS_CLASS) {
			Iterator iterator = columnDataSet.iterator();
			TableColumnHeaderData columnHeaderData = null;
			while (iterator.hasNext()) {
				TableColumnData columnData = (TableColumnData) iterator.next();
				TableColumnHeaderData tmpTableColumnHeaderData = columnData.getTableColumnHeaderData();
				if (tmpTableColumnHeaderData.getColumnName().equalsIgnoreCase(attributeName)) {
					columnHeaderData = tmpTableColumnHeaderData;
					break;
				}
			}
			if (columnHeaderData == null) {
				final String errorMsg = "The attribute name, " + AueUtil.doubleQuote(attributeName) + ", is not present in the table: " + AueUtil.doubleQuote(getTableName());
				logger.traceAbnormal(THIS_CLASS, errorMsg);
				throw new TableDataException(errorMsg);
			}
			return columnHeaderData;
		}
	}

	/**
	 * A fresh array of the stored column objects in set order.
	 */
	private TableColumnData[] getColumnDatas() {
		final TableColumnData[] tableColumnDatas;
		synchronized (THIS_CLASS) {
			tableColumnDatas = new TableColumnData[columnDataSet.size()];
			columnDataSet.toArray(tableColumnDatas);
		}
		return tableColumnDatas;
	}

	/**
	 * Renames the first matching header in place; the catalog update below runs even when no
	 * column matched, and its exceptions propagate.
	 */
	public void setAttributeName(final String currentAttributeName, final String newAttributeName) throws TableDataException {
		final TableColumnHeaderData[] tableColumnHeaderDatas = getColumnHeaderDatas();
		for (int i = 0; i < tableColumnHeaderDatas.length; ++i) {
			if (tableColumnHeaderDatas[i].getColumnName().equalsIgnoreCase(currentAttributeName)) {
				tableColumnHeaderDatas[i].setColumnName(newAttributeName);
				tableDataUpdated = true;
				break;
			}
		}
		froAttributesTable.updateTable(froTypeId, currentAttributeName, newAttributeName);
	}

	/**
	 * Same lookup as getColumnHeaderData but returns the whole column and throws without logging.
	 */
	private TableColumnData getColumnData(final String attributeName) throws TableDataException {
		synchronized (THIS_CLASS) {
			TableColumnData result = null;
			final TableColumnData[] tableColumnDatas = new TableColumnData[columnDataSet.size()];
			columnDataSet.toArray(tableColumnDatas);
			for (int i = 0; i < tableColumnDatas.length; ++i) {
				if (tableColumnDatas[i].getTableColumnHeaderData().getColumnName().equalsIgnoreCase(attributeName)) {
					result = tableColumnDatas[i];
					break;
				}
			}
			if (result == null) {
				throw new TableDataException("The attribute name, " + AueUtil.doubleQuote(attributeName) + ", is not present in the table: " + AueUtil.doubleQuote(getTableName()));
			}
			return result;
		}
	}

	/**
	 * The returned position counts columns in set iteration order, the same order as
	 * getColumnDatas, so callers can index that array with it.
	 */
	public int getIndexAndCheckAttributeExistence(final String errorMsg, final String attrToLookFor) throws TableDataException {
		synchronized (THIS_CLASS) {
			Iterator iterator = columnDataSet.iterator();
			int index = 0;
			int attributeIndex = -1;
			while (iterator.hasNext()) {
				TableColumnData columnData = (TableColumnData) iterator.next();
				TableColumnHeaderData tmpTableColumnHeaderData = columnData.getTableColumnHeaderData();
				if (tmpTableColumnHeaderData.getColumnName().equalsIgnoreCase(attrToLookFor)) {
					attributeIndex = index;
					break;
				}
				index++;
			}

			if (attributeIndex == -1) {
				throw new TableDataException(errorMsg);
			}
			return attributeIndex;
		}

	}

	/**
	 * The row index is checked against the target column's length, but the value itself is not
	 * checked against the column's MOM type.
	 */
	public void setAttributeValue(final int index, final String attributeName, final Object attributeValue) throws TableDataException {

		if (index < 0) {
			throw new TableDataException("Specified index, \"" + index + "\", less than zero");
		}
		final int columnIndex = getIndexAndCheckAttributeExistence("Specified attribute, " + AueUtil.doubleQuote(attributeName) + ", not found", attributeName);

		TableColumnData[] tableColumnDatas = getColumnDatas();
		final TableColumnData currentTableColumn = tableColumnDatas[columnIndex];

		final Object[] columnDatas = currentTableColumn.getColumnData();
		if (index >= columnDatas.length) {
			throw new TableDataException("Specified index, \"" + index + "\" is too high - max should be: " + (columnDatas.length - 1));
		}
		currentTableColumn.setRowData(index, attributeValue);
		tableDataUpdated = true;
	}

	/* (non-Javadoc)
	 * @see se.elnolia.crbs.omf.aue.step1.actions.data.TableData#getRecord(int)
	 */
	public Object[] getRecord(final int index) {
		// No bounds check is made; an index past the last row throws
		// ArrayIndexOutOfBoundsException from the array access.
		final TableColumnData[] tableColumnDatas = getColumnDatas();
		final Object[] record = new Object[tableColumnDatas.length];
		for (int i = 0; i < record.length; ++i) {
			record[i] = tableColumnDatas[i].getColumnData()[index];
		}
		return record;
	}

	/* (non-Javadoc)
	 * @see se.elnolia.crbs.omf.aue.step1.actions.data.TableData#getRecordMap(int)
	 */
	public Map getRecordMap(final int index) throws TableDataException {
		// Keys are the stored column names, and the index is checked against every column before
		// its value is read.
		if (index < 0) {
			throw new TableDataException("Specified index, " + index + ", less than zero");
		}
		final TableColumnHeaderData[] tableColumnHeaderDatas = getColumnHeaderDatas();
		final TableColumnData[] tableColumnDatas = getColumnDatas();
		final Map map = new HashMap();
		for (int i = 0; i < tableColumnDatas.length; ++i) {
			final String attributeName = tableColumnHeaderDatas[i].getColumnName();
			final Object[] columnDatas = tableColumnDatas[i].getColumnData();
			if (index >= columnDatas.length) {
				throw new TableDataException("Specified index, " + index + " is too high - max should be: " + (columnDatas.length - 1));
			}
			final Object attributeValue = columnDatas[index];
			map.put(attributeName, attributeValue);
		}
		return map;
	}

	/**
	 * Outer index is the column in set order, inner index the row; each column is copied into a
	 * new array, so resizing or replacing entries in the result does not reach the table.
	 */
	public Object[][] getAttributeValues() throws TableDataException {
		final Object[][] allAttributeValues;

		synchronized (THIS_CLASS) {

			final TableColumnData[] tableColumnDatas = getColumnDatas();
			allAttributeValues = new Object[tableColumnDatas.length][];
			for (int i = 0; i < tableColumnDatas.length; ++i) {
				final Object[] columnData = tableColumnDatas[i].getColumnData();
				allAttributeValues[i] = new Object[columnData.length];
				System.arraycopy(columnData, 0, allAttributeValues[i], 0, columnData.length);
			}
		}
		return allAttributeValues;
	}

	/**
	 * Unlike the no-argument overload, no copy is made here; the column's array is returned as
	 * getColumnData gives it.
	 */
	public Object[] getAttributeValues(final String attributeName) throws TableDataException {
		final Object[] columnData;

		synchronized (THIS_CLASS) {

			final TableColumnData tableColumnData = getColumnData(attributeName);
			columnData = tableColumnData.getColumnData();
		}
		return columnData;
	}

	/**
	 * Compares ignoring case against the current column names.
	 */
	public boolean doesAttributeExist(final String attributeName) {
		boolean attributeExists = false;
		final String[] existingAttributeNames = getAttributeNames();
		for (int i = 0; i < existingAttributeNames.length; ++i) {
			if (existingAttributeNames[i].equalsIgnoreCase(attributeName)) {
				attributeExists = true;
				break;
			}
		}
		return attributeExists;
	}

	public String[] getAttributeNames() {
		final TableColumnHeaderData[] tableColumnHeaderDatas = getColumnHeaderDatas();
		final String[] attributeNames = new String[tableColumnHeaderDatas.length];
		for (int i = 0; i < attributeNames.length; ++i) {
			attributeNames[i] = tableColumnHeaderDatas[i].getColumnName();
		}
		return attributeNames;
	}

	// /////////////////////////////////////////////////////
	//
	// Other methods
	//
	// /////////////////////////////////////////////////////

	public void deleteRowData(final int row) {
		// Negative rows and an empty table are ignored; columns shorter than the row are skipped,
		// and the dirty flag is set even if no column had that row.
		if (columnDataSet.size() > 0 && row >= 0) {
			Iterator iterator = columnDataSet.iterator();
			while (iterator.hasNext()) {
				TableColumnData columnData = (TableColumnData) iterator.next();
				if (row < columnData.getSize()) {
					columnData.deleteRow(row);
				}
			}
			tableDataUpdated = true;
		}
	}

	public int hashCode() {
		// equals() ignores case, so the hash must too
		return froTypeName.toUpperCase(Locale.ENGLISH).hashCode();
	}

	/**
	 * Accepts any TableData implementation and compares only FRO type names ignoring case.
	 */
	public boolean equals(final Object otherTableDataObject) {
		boolean result = false;
		if (otherTableDataObject instanceof TableData) {
			final TableData otherTableData = (TableData) otherTableDataObject;
			result = this.froTypeName.equalsIgnoreCase(otherTableData.getFroTypeName());
		} else {
			result = false;
		}
		return result;
	}

	// /////////////////////////////////////////////////////
	//
	// Read table methods
	//
	// /////////////////////////////////////////////////////

	private FroTableData getFroTableData(final FroVersionsTable inputFroVersionsTable, final String inputFroTypeName) {
		// Takes the first versions entry whose type name matches ignoring case; without a match it
		// returns id -1 and an empty name, which isInitialized reports as false.
		final FroVersionsData[] froVersionsDatas = inputFroVersionsTable.getDatas();

		int localFroTypeId = -1;
		String frodataTableName = "";
		for (int i = 0; i < froVersionsDatas.length; ++i) {

			if (froVersionsDatas[i].froTypeName.equalsIgnoreCase(inputFroTypeName)) {
				localFroTypeId = froVersionsDatas[i].froType;
				frodataTableName = froVersionsDatas[i].froDataTableName;
				break;
			}
		}
		return new FroTableData(new Integer(localFroTypeId), frodataTableName);
	}

	/**
	 * Builds headers from the "attributes" metadata rows whose table_name equals the lower-cased
	 * table name; MOM types are filled in later by readFroAttrData.
	 */
	private TableColumnHeaderData[] getColumnHeaderDataList(final DbWrapper database, final String tableName) throws SQLException {
		ResultSet resultSet = null;
		final List columnHeaderDataList = new ArrayList();

		try {
			// An empty table name skips the query and yields an empty array; the null result set
			// then fails to close in the finally block, which is caught.
			if (!"".equals(tableName)) {
				// Result columns 1 to 4 below follow this list: name, type, length, isprimary.
				final Sql.Select selectAttributes = new Sql.Select("attributes", new String[] { "name", "type", "length", "isprimary" }, new Sql.Select.ColumnValue("table_name", tableName
						.toLowerCase(Locale.getDefault())));

				// try to read in the data...
				resultSet = database.executeQuery(selectAttributes);

				while (resultSet.next()) {

					final String name = resultSet.getString(1);
					TableColumnHeaderData columnHeaderData = new TableColumnHeaderData(name);

					final String type = resultSet.getString(2);
					columnHeaderData.setSqlType(type);

					final int length = resultSet.getInt(3);
					columnHeaderData.setLength(length);

					final boolean isPrimaryKey = resultSet.getBoolean(4);
					columnHeaderData.setPrimaryKey(isPrimaryKey);

					logger.traceGeneral(THIS_CLASS, "getColumnHeaderDataList adding column: " + AueUtil.doubleQuote(columnHeaderData.getColumnName()));
					columnHeaderDataList.add(columnHeaderData);
				}
			}
			final TableColumnHeaderData[] tableColumnHeaderDatas = new TableColumnHeaderData[columnHeaderDataList.size()];
			columnHeaderDataList.toArray(tableColumnHeaderDatas);
			return tableColumnHeaderDatas;
		} finally {
			try {
				resultSet.close();
			} catch (final Exception ignore) {
			}
		}
	}

	/**
	 * For each catalog row of this type, the matching column takes the catalog's MOM type and the
	 * catalog's spelling of the name. For example, a metadata column "CELLID" with catalog name
	 * "cellId" is renamed "cellId".
	 */
	private void readFroAttrData(final Integer inputFroTypeId, final FroAttributesTable inputFroAttributesTable, final TableColumnHeaderData[] tableColumnHeaderDatas) {
		final FroAttributesData[] froAttributesDatas = inputFroAttributesTable.getDatas();
		for (int i = 0; i < froAttributesDatas.length; ++i) {
			if (froAttributesDatas[i].froType == inputFroTypeId.intValue()) {
				final String froAttrName = froAttributesDatas[i].attrName;
				final String froAttrType = froAttributesDatas[i].attrType;

				logger.traceGeneral(THIS_CLASS, "readFroAttrData: name=" + froAttrName + ", type=" + froTypeId);

				for (int j = 0; j < tableColumnHeaderDatas.length; ++j) {
					if (tableColumnHeaderDatas[j].getColumnName().equalsIgnoreCase(froAttrName)) {
						logger.traceGeneral(THIS_CLASS, "readFroAttrData: momType[" + j + "]=" + froAttrType);

						tableColumnHeaderDatas[j].setMomType(froAttrType);
						tableColumnHeaderDatas[j].setColumnName(froAttrName);
					}
				}
			}
		}
	}

	/**
	 * Columns are listed in header array order, so result column i + 1 corresponds to header i
	 * during reading.
	 */
	private Sql.Select getFroDataSqlQuery(final String tableName, final TableColumnHeaderData[] tableColumnHeaderDatas) throws SQLException {
		final Sql.Select sqlQuery = new Sql.Select(tableName);

		for (int i = 0; i < tableColumnHeaderDatas.length; ++i) {

			sqlQuery.addColumn(tableColumnHeaderDatas[i].getColumnName());
		}
		return sqlQuery;
	}

	/**
	 * Does nothing unless the table data has both a type id and a table name. Each result row
	 * appends one value to every column, so all columns end with the same length.
	 */
	private void readTheData(final DbWrapper database, final FroAttributesTable localFroAttributesTable, final FroTableData localFroTableData, final TableColumnHeaderData[] tableColumnHeaderDatas)
			throws SQLException, TableDataException {
		if (localFroTableData.isInitialized()) {
			// Set before readFroAttrData so catalog rows are matched against the looked-up type
			// id.
			froTypeId = localFroTableData.getFroTypeId();

			readFroAttrData(froTypeId, localFroAttributesTable, tableColumnHeaderDatas);

			if (tableColumnHeaderDatas.length > 0) {
				final Sql.Select dataSqlQuery = getFroDataSqlQuery(localFroTableData.getTableName(), tableColumnHeaderDatas);
				ResultSet resultSet = database.executeQuery(dataSqlQuery);
				try {
					while (resultSet.next()) {
						for (int i = 0; i < tableColumnHeaderDatas.length; ++i) {
							// SQL types other than integer and varchar are stored as an empty
							// string.
							Object tmpData = "";
							if (tableColumnHeaderDatas[i].getSqlType().equalsIgnoreCase("integer")) {
								tmpData = new Integer(resultSet.getInt(i + 1));
							} else if (tableColumnHeaderDatas[i].getSqlType().equalsIgnoreCase("varchar")) {
								tmpData = resultSet.getString(i + 1);
							}
							// The first row creates each column; later rows append to the column
							// found by addAttributeData.
							addAttributeData(tableColumnHeaderDatas[i], tmpData);
						}
					}
				} finally {
					try {
						resultSet.close();
					} catch (final Exception ignore) {
					}
				}
			}
		}
	}

	public String toString() {
		return "TableData - Fro type name: " + AueUtil.doubleQuote(this.froTypeName) + ", Table name: " + AueUtil.doubleQuote(this.getTableName());
	}

	// /////////////////////////////////////////////////////
	//
	// Inner classes
	//
	// /////////////////////////////////////////////////////

	protected static class FroTableData {

		private final Integer froTypeId;

		private String froDataTableName = "";

		private String orgFroDataTableName;

		protected FroTableData(final Integer froTypeId, final String frodataTableName) {
			this.froTypeId = froTypeId;

			this.froDataTableName = frodataTableName;
			this.orgFroDataTableName = frodataTableName;
		}

		public Integer getFroTypeId() {
			return froTypeId;
		}

		public String getTableName() {
			return froDataTableName;
		}

		public String getOriginalTableName() {
			return orgFroDataTableName;
		}

		public void setTableName(final String frodataTableName) {
			this.froDataTableName = frodataTableName;

			logger.traceDebug(THIS_CLASS, "setTableName(" + AueUtil.doubleQuote(frodataTableName) + ")");
		}

		public void setOriginalTableName(final String frodataTableName) {
			this.orgFroDataTableName = frodataTableName;
		}

		public boolean isInitialized() {
			// Both the -1 id and the empty name come from getFroTableData when the type name is
			// not found.
			return (froTypeId.intValue() != -1) && (!froDataTableName.equals(""));
		}
	}

}

/*
 * Loads the rows of a versions table (frotype, frotypename, frodataTableName) into an in-memory
 * list when constructed, lets callers edit that list by type id or type name, and writes the whole
 * list back to a named table on request. Edits change only the list; the database is touched again
 * only by storePersistently, which drops, recreates and refills the target table. Every update
 * removes the old FroVersionsData and appends a new one, so an edited record moves to the end of
 * the list and getDatas reflects that order. insertIntoTable rejects a frotype already in the
 * list.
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
 * Implements the FroVersionsTable interface. 
 * Keeps fro_versions table in memory and can persist the table,
 * read and write FRO versions to the persistent table.
 */
public class FroVersionsTableImpl implements FroVersionsTable {
	// Logging is done under the name of the interface
	private static final Class THIS_CLASS = FroVersionsTable.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	/**
	 * Holds FroVersionsData objects in load order, followed by records appended by inserts and
	 * updates.
	 */
	private final List froVersionsList;
	private final String froVersionsTableName;
	private final DbWrapper dbWrapper;

	/**
	 * Opens the connection, selects the three columns and adds one FroVersionsData per row. An
	 * empty table gives an empty list, and any SQLException is rethrown as CrbsAueException with
	 * the table name.
	 */
	public FroVersionsTableImpl(String aFroVersionsTableName, DbWrapper aDbWrapper) throws CrbsAueException {
		final String methodName = "FroVersionsTableImpl(" + aFroVersionsTableName + ")";
		logger.traceEnter(THIS_CLASS, methodName);
		this.froVersionsTableName = aFroVersionsTableName;
		this.dbWrapper = aDbWrapper;
		this.froVersionsList = new ArrayList();
		ResultSet resultSet = null;
		try {
			Sql.Select queryFroVersion = new Sql.Select(aFroVersionsTableName,
			new String[] {"frotype", "frotypename", "frodataTableName"});
			aDbWrapper.openConnection();
			resultSet = aDbWrapper.executeQuery(queryFroVersion);
			while(resultSet.next()) {
				// Columns are read by position, so indexes 1 to 3 must follow the order of the
				// column array in the select above.
				int froType = resultSet.getInt(1);
				String froTypeName = resultSet.getString(2);
				String froDataTableName = resultSet.getString(3);
				this.froVersionsList.add(new FroVersionsData(froType, froTypeName, froDataTableName));
			}
			final String debugMsg = "Read " + this.froVersionsList.size() + " number of elements from: " + AueUtil.doubleQuote(aFroVersionsTableName);
			logger.traceDebug(THIS_CLASS, debugMsg);
		} catch (SQLException se1) {
			throw new CrbsAueException("Failed to read " + AueUtil.doubleQuote(aFroVersionsTableName), se1);
		}
		logger.traceReturn(THIS_CLASS, methodName);
	}

	public String getTableName() {
		return this.froVersionsTableName;
	}

	/**
	 * Copies the list into a new array sized to the list, so resizing or reordering the returned
	 * array does not affect the table.
	 */
	public FroVersionsData[] getDatas() {
		logger.traceEnter(THIS_CLASS, "getDatas()");
		FroVersionsData[] froVersionDatas = new FroVersionsData[this.froVersionsList.size()];
		this.froVersionsList.toArray(froVersionDatas);
		logger.traceReturn(THIS_CLASS, "getDatas()");
		return froVersionDatas;
	}

	/**
	 * Writes to the table named by the argument, which may differ from the table read in the
	 * constructor. The drop comes first so the create does not meet an existing table. An
	 * SQLException in the create or in any insert stops the loop, so the remaining rows are not
	 * written, and it is rethrown as TableDataException.
	 */
	public void storePersistently(String froVersionsTableName) throws TableDataException {
		try {
			this.dbWrapper.openConnection();
			Sql.DropTable dropTable = new Sql.DropTable(froVersionsTableName);
			try {
				this.dbWrapper.executeUpdate(dropTable);
			} catch (SQLException sqle) {
				//Drop table can fail if no table exists - ignore.
			}
			// Uses the same column names the constructor selects, so a table written here can be
			// loaded back; frotype is a MOM_S32 column and the two names are MOM_STRING.
			Sql.CreateTable createTable = new Sql.CreateTable(froVersionsTableName,
														new Sql.CreateTable.ColumnSpec[] {
														new Sql.CreateTable.ColumnSpec("frotype", Sql.MomDataType.MOM_S32, 
															0, null,
															true),
														new Sql.CreateTable.ColumnSpec("frotypename", Sql.MomDataType.MOM_STRING, 
															0, null,
															false),
														new Sql.CreateTable.ColumnSpec("frodataTableName", Sql.MomDataType.MOM_STRING, 
															0, null,
															false)
														});
			this.dbWrapper.executeUpdate(createTable);
			// One insert per list element, in list order.
			for (int i = 0; i < this.froVersionsList.size(); i++) {
				final FroVersionsData froVersionsData = (FroVersionsData)this.froVersionsList.get(i);
				Sql.InsertRow insertRow = new Sql.InsertRow(froVersionsTableName,
													new Sql.InsertRow.ColumnValue[] {
														new Sql.InsertRow.ColumnValue("frotype", froVersionsData.froType),
														new Sql.InsertRow.ColumnValue("frotypename", froVersionsData.froTypeName),
														new Sql.InsertRow.ColumnValue("frodataTableName", froVersionsData.froDataTableName)}); 
				this.dbWrapper.executeUpdate(insertRow);
			}
		} catch (SQLException sqle) {
			final String errorMsg = "Failed to store FRO versions to persistent table: " + AueUtil.doubleQuote(froVersionsTableName);
			throw new TableDataException(AueUtil.appendReason(errorMsg, sqle), sqle);
		}
	}

	/**
	 * Clears only the in-memory list; a following storePersistently would recreate the table with
	 * no rows.
	 */
	public void deleteAllData() {
		this.froVersionsList.clear();
	}

	/**
	 * Linear scan that removes only the first record with this frotype. If none matches, the list
	 * is left unchanged and TableDataException is thrown. The removed record is returned so the
	 * update methods can rebuild it with one field changed.
	 */
	public FroVersionsData deleteFroTypeId(int froType) throws TableDataException {
		FroVersionsData existingRecord = null;
		for (int i = 0; i < this.froVersionsList.size(); i++) {
			final FroVersionsData froVersionsData = (FroVersionsData)this.froVersionsList.get(i);
			if (froVersionsData.froType == froType) {
				existingRecord = froVersionsData;
				this.froVersionsList.remove(i);
				break;
			}
		}
		if (existingRecord == null) {
			throw new TableDataException("FRO type id, \"" + froType + "\" not found in: " + AueUtil.doubleQuote(this.froVersionsTableName));
		}
		return existingRecord;
	}

	/**
	 * Any TableDataException from deleteFroTypeId propagates before the add, so nothing is
	 * appended when the old id is absent.
	 */
	public void updateFroTypeId(int oldFroType, int newFroType) throws TableDataException {
		FroVersionsData existingRecord = this.deleteFroTypeId(oldFroType);
		final FroVersionsData newFroVersionsData = new FroVersionsData(newFroType, existingRecord.froTypeName, existingRecord.froDataTableName);
		this.froVersionsList.add(newFroVersionsData);
	}

	/**
	 * Matches the type name ignoring case and, as in deleteFroTypeId, removes only the first match
	 * or throws with the list unchanged.
	 */
	public void updateFroTypeName(String oldFroTypeName, String newFroTypeName) throws TableDataException {
		FroVersionsData existingRecord = null;
		for (int i = 0; i < this.froVersionsList.size(); i++) {
			final FroVersionsData froVersionData = (FroVersionsData)this.froVersionsList.get(i);
			if (froVersionData.froTypeName.equalsIgnoreCase(oldFroTypeName)) {
				existingRecord = froVersionData;
				this.froVersionsList.remove(i);
				break;
			}
		}
		if (existingRecord == null) {
			throw new TableDataException("FRO type name, " + AueUtil.doubleQuote(oldFroTypeName) + " not found in " + this.froVersionsTableName);
		}
		String currentTableName = existingRecord.froDataTableName;
		// The new data table name is derived from the old one through AueUtil.replaceInString,
		// using the old and new type names.
		String newTableName = AueUtil.replaceInString(currentTableName, oldFroTypeName, newFroTypeName);
		final FroVersionsData newFroVersionsData = new FroVersionsData(existingRecord.froType, newFroTypeName, newTableName);
		this.froVersionsList.add(newFroVersionsData);
	}

	/**
	 * Keeps frotype and frotypename and changes only the data table name; an unknown frotype
	 * throws from deleteFroTypeId.
	 */
	public void updateTableName(int froType, String newFroDataTableName) throws TableDataException {
		FroVersionsData existingRecord = deleteFroTypeId(froType);
		final FroVersionsData newFroVersionsData = new FroVersionsData(existingRecord.froType, existingRecord.froTypeName, newFroDataTableName);
		this.froVersionsList.add(newFroVersionsData);
	}

	/**
	 * Only frotype is checked for duplicates; a type name or data table name may repeat.
	 */
	public void insertIntoTable(int froType, String froTypeName, String froDataTableName) throws TableDataException {
		for (int i = 0; i < this.froVersionsList.size(); i++) {
			final FroVersionsData froVersionData = (FroVersionsData)this.froVersionsList.get(i);
			if (froVersionData.froType == froType) {
				throw new TableDataException("Key \"" + froType + "\", already exists in \"fro_versions\"");
			}
		}
		final FroVersionsData newFroVersionsData = new FroVersionsData(froType, froTypeName, froDataTableName);
		this.froVersionsList.add(newFroVersionsData);
	}

}

package se.elnolia.crbs.omf.aue.step1.actions.data;

import com.polyhedra.sql.ResultSet;
import com.polyhedra.sql.SQLException;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.DateTimeHelper;
import se.elnolia.crbs.omf.aue.common.RbsAueMetaData;
import se.elnolia.crbs.omf.aue.common.db.DbWrapper;
import se.elnolia.crbs.omf.aue.common.db.DbWrapperFactory;
import se.elnolia.crbs.omf.aue.common.db.sql.Sql;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.common.xml.MomInfo;

/**
 * This class is used to handle the actual table data of the AUE. 
 * It keeps in an cache and performs batch update when 
 * all actions for a managed object have been performed.
 *
 *
 */
public class TableHandlerImpl implements TableHandler {

    private static final Class THIS_CLASS = TableHandlerImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final String RESET_TABLE_SUFFIX = "_reset";

    private final DbWrapper dbWrapper;

    private final FroAttributesTable froAttributesTable;

    private final FroVersionsTable froVersionsTable;

    private final MomInfo fromVersion;

    private final MomInfo toVersion;

    private final RbsAueMetaData rbsAueMetaData;

    /**
     * Cache of table data keyed by FRO type name; a key must match the getFroTypeName of its value
     * or checkAndDropIfNotUpdated will miss it.
     */
    private final Map tableDatas;

    public TableHandlerImpl(RbsAueMetaData rbsAueMetaData, MomInfo fromVersion, MomInfo toVersion, 
            String froVersionsTableName, String froAttributesTableName) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "TableHandlerImpl()");

        this.fromVersion = fromVersion;
        this.toVersion = toVersion;
        this.rbsAueMetaData = rbsAueMetaData;
        tableDatas = new HashMap();

        dbWrapper = DbWrapperFactory.getInstance().getDbWrapper(); 
        froAttributesTable = new FroAttributesTableImpl(froAttributesTableName, dbWrapper);
        froVersionsTable = new FroVersionsTableImpl(froVersionsTableName, dbWrapper);
        
        logger.traceReturn(THIS_CLASS, "TableHandlerImpl()");
    }

    public RbsAueMetaData getRbsAueMetaData() {
        return rbsAueMetaData;
    }

    public MomInfo getFromVersion() {
        return fromVersion;
    }

    public MomInfo getToVersion() {
        return toVersion;
    }

    public FroAttributesTable getFroAttributesTable() {
        return froAttributesTable;
    }

    public FroVersionsTable getFroVersionsTable() {
        return froVersionsTable;
    }

    public boolean isExisting(Integer froTypeId) {
        FroVersionsData[] froVersionsDatas = froVersionsTable.getDatas();
        boolean result = false;
        for (int i = 0; i < froVersionsDatas.length; i++) {
            // Compares by int value, so froTypeId must not be null.
            if (froVersionsDatas[i].froType == froTypeId.intValue()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public TableData[] getAllTableDatas() {
        TableData[] tableDataAsArray = new TableData[tableDatas.size()];
        tableDatas.values().toArray(tableDataAsArray);
        return tableDataAsArray;
    }

    public void clearTableDatas() {
        tableDatas.clear();
    }

    public TableData getTableData(String froTypeName) throws TableDataException {
        logger.traceEnter(THIS_CLASS, new StringBuffer().
                append("getTableData(").append(froTypeName).
                append(")").toString());

        // The cast means every cached entry must be a TableDataImpl, which holds because only this
        // class puts entries in the map.
        TableDataImpl tableData = (TableDataImpl) tableDatas.get(froTypeName);
        if (tableData == null) {
            tableData = new TableDataImpl(froAttributesTable, froVersionsTable, froTypeName);
            // Reads from the database before caching, so a failed read throws and leaves nothing
            // cached for this name.
            tableData.readTableData();
            tableDatas.put(froTypeName, tableData);
            logger.traceGeneral(getClass(), new StringBuffer().append("No data for, ").
                    append(AueUtil.doubleQuote(froTypeName)).append(", did not exist. Table data read a new").
                    toString());
        }
        logger.traceReturn(THIS_CLASS, new StringBuffer().
                append("getTableData(tabelData=\"").
                append(tableData).
                append("\"").toString());
        return tableData;
    }

    public TableData createNewEmptyTableData(Integer froTypeId, String froTypeName) throws TableDataException {
        TableData tableData = new TableDataImpl(froAttributesTable, froVersionsTable, 
                getRbsAueMetaData().getFroDataPrefix(), froTypeName, froTypeId);
        // The FRO versions row is inserted before the table data is cached; if the insert throws,
        // the cache is left unchanged.
        froVersionsTable.insertIntoTable(froTypeId, froTypeName, tableData.getTableName());
        tableDatas.put(froTypeName, tableData);
        return tableData;
    }

    public void checkAndDropIfNotUpdated(TableData tableData) {
        checkAndDropIfNotUpdated(false, tableData);
    }
    
    /**
     * Drops a table in case it has not been updated. Having this in a separate method instead
     * of in each step makes the control flow more easy to follow.
     * 
     * @param hasRecordsToBeDeleted
     *            Indicates whether the current table has records that should be deleted 
     *            even if the table has not been update.
     * @param tableData The table data.
     */
    public void checkAndDropIfNotUpdated(boolean hasRecordsToBeDeleted, TableData tableData) {
        // Only unchanged tables with no pending deletes are dropped from the cache, so
        // storeAllTables will skip nothing it needs to write.
        if (!hasRecordsToBeDeleted && !tableData.isTableDataUpdated()) {
            tableDatas.remove(tableData.getFroTypeName());
        }
    }
    
    public void storeAllTables() throws TableDataException {
        logger.traceEnter(THIS_CLASS,"storeAllTables()");
        logger.info(THIS_CLASS, new StringBuffer().
                append("Memory usage before database update: ").
                append(AueUtil.getUsedMemory()).
                append(" bytes of memory").toString());
        TableData currentTable = null;
        String currentTableName = null;
        String newFroDataTableName = null;
        try {
        	// Open a connection for the table updates.
            dbWrapper.openConnection();
            
            TableData[] tableDatasToBeStored = getAllTableDatas();
            for (int i = 0; i < tableDatasToBeStored.length; i++) {
                currentTable = tableDatasToBeStored[i];
                if (currentTable.isTableDataUpdated()) {
                	String currentFroTypeName = currentTable.getFroTypeName();
                	
                	String currentFroDataTableName = currentTable.getTableName();
                	
                	// If the FRO types have been renamed the table name cannot be used and we have 
                	// to create a correct name.
                	
                	// Only rename when the table has a name.
                	
                	if (currentFroDataTableName != null && currentFroDataTableName.length() > 0) {
                		
                		// The table name is cut right after the FRO type name and the target
                		// version is appended, e.g. prefix Cell_3 with type Cell and version 4
                		// gives prefix Cell_4. indexOf returns -1 when the type name is missing,
                		// so the cut then ends at the type name length instead.
                		int index = (currentFroDataTableName.indexOf(currentFroTypeName) 
                				+ currentFroTypeName.length());
                		currentTableName = currentTable.getOriginalTableName();
                		newFroDataTableName = new StringBuffer().
                				append(currentFroDataTableName.substring(0, index)).
                				append("_").
                				append(toVersion.toString()).toString();
                		// Need to check the new table name has not already been used.
                		if (newFroDataTableName.equalsIgnoreCase(currentTableName)) {
                			// When the new name equals the original, the suffix keeps the new
                			// table from colliding with the original that is queued for removal.
                			newFroDataTableName = 
                				new StringBuffer().append(newFroDataTableName).
                				append(RESET_TABLE_SUFFIX).toString();
                		}

                		// First change the name of the table to be stored.
                		currentTable.setNewTableName(newFroDataTableName);                		
                		// Then we change the table name for the FRO types in the 
                		// froVersionsTable.
                		
                		try {
                    		// A failure to update the name in the FRO versions table is passed on,
                    		// so the table is never stored under a name that table does not record.
                    		froVersionsTable.updateTableName(
                    				currentTable.getFroTypeId(), newFroDataTableName);
                    		
                		} catch (TableDataException e) {
                			throw e;
                		}
                	}
                	// Empty tables are not written; their FRO attribute rows are deleted instead,
                	// and that failure is also ignored.
                	if (currentTable.isNotEmpty()) {
                		currentTable.storeTableData();
                	} else {
                		// If the table is not used we will remove its data from the FRO 
                		// attribute data table.
                		try {
                			froAttributesTable.deleteFromTable(currentTable.getFroTypeId().intValue());
                		} catch (TableDataException e) {
                			// Ignore
                		}
                	}
                	
                	// Add the original table into the cleanup table, creating it if needed.
                	
				    createCleanUpTableIfNonExisting();
				    // The original name is queued for removal for every updated table, even when
				    // it was not renamed.
				    insertIntoCleanUpTable(dbWrapper, currentTable.getOriginalTableName());
                } else {
                    logger.traceGeneral(THIS_CLASS, new StringBuffer().
                            append("Table data for, \"").
                            append(tableDatasToBeStored[i].getFroTypeName()).
                            append("\", has not been updated and will therefore not be stored to database.").
                            toString());
                }
    			
            } // end for
            // The cache is cleared only after every table is stored, so an SQLException midway
            // leaves all tables cached, including those already written.
            tableDatas.clear();
            
            // Write update data to the renamed froVersions and FroAttributes Tables.
            String froVersionsTableName = new StringBuffer().
            	append(rbsAueMetaData.getFroVersionsTableName()).append("_new").toString();
            // The metadata is written to tables with the _new suffix rather than the live names;
            // replaceTable can later swap such a table in.
            froVersionsTable.storePersistently(froVersionsTableName);            
            String froAttributesTableName = new StringBuffer().
            	append(rbsAueMetaData.getFroAttributesTableName()).append("_new").toString();
            froAttributesTable.storePersistently(froAttributesTableName);
            
        } catch (SQLException sqle) {
            String errorMsg = new StringBuffer().
                append("SQL Exception received when creating or update cleanup table, original table name = ").
                append(currentTableName).
                append(" new table name = ").
                append(newFroDataTableName).
                append(", ErrorCode = ").
                append(sqle.getErrorCode()).toString();
            TableDataException tde = new TableDataException(AueUtil.appendReason(errorMsg, sqle), sqle);
            // Uses the SQL stack trace so the log points at the database call rather than this
            // rethrow.
            tde.setStackTrace(sqle.getStackTrace());
            throw tde;
        }
        logger.traceReturn(THIS_CLASS, "storeAllTables()");
    }

    public final void updateDataTableName(String oldFroTypeName, String newFroTypeName,
            TableData tableData) throws TableDataException {
    	// The old key is removed before the rename so the cache never holds the same table under
    	// two names.
    	tableDatas.remove(oldFroTypeName);
    	tableData.changeFroTypeName(oldFroTypeName, newFroTypeName);
    	tableDatas.put(newFroTypeName, tableData);
        logger.traceGeneral(getClass(), new StringBuffer().append("Table name changed from, ").append(AueUtil.doubleQuote(tableData.getOriginalTableName())).append(", to, ")
                .append(AueUtil.doubleQuote(tableData.getTableName())).append(", in ").append(AueUtil.doubleQuote(oldFroTypeName)).toString());
    }

    public boolean tableExist(String froTypeName) {
    	TableData tableData = (TableData) tableDatas.get(froTypeName);
    	return (tableData != null);
    }

    /**
     * Store a value in the auePersistency table.
     * 
     * @param ldn LDN for the managed object of the value.
     * @param attributeName Name of the attribute of the value.
     * @param attributeValue Value to be stored. The string-value representation should be send.
     */ 
    public void storeInAuePersistency(String ldn, String attributeName, String attributeValue) 
        throws TableDataException {
		logger.traceEnter(THIS_CLASS, "storeInAuePersistency()");

		// The key is the LDN directly followed by the attribute name with no separator, so
		// different pairs can give the same key, e.g. "ab"+"c" and "a"+"bc".
		String name = new StringBuffer().
                append(ldn).
                append(attributeName).toString();

		Sql.Modification modification = null;
		try {
            dbWrapper.openConnection();
            
            Sql.Select nameExists = new Sql.Select(
	        		rbsAueMetaData.getAuePersistencyTableName(), 
	        		new Sql.Select.ColumnValue("name", name));
            
            ResultSet existsRs = dbWrapper.executeQuery(nameExists);
            boolean exists;
            try {
                exists = existsRs.next();
            } finally {
                existsRs.close();
            }
			// Updates the value when the name already has a row and inserts one otherwise, so each
			// name keeps a single row.
			if (exists) {
				
				modification = new Sql.UpdateRow(
	        		rbsAueMetaData.getAuePersistencyTableName(),
	        		new Sql.UpdateRow.ColumnValue[] {
	        		                                 new Sql.UpdateRow.ColumnValue("value", attributeValue) },
	        		new Sql.UpdateRow.ColumnValue("name", name));
			} else {
	            modification = new Sql.InsertRow(
	        		rbsAueMetaData.getAuePersistencyTableName(), 
	            	new Sql.InsertRow.ColumnValue[] {  
		                new Sql.InsertRow.ColumnValue("name", name),
						new Sql.InsertRow.ColumnValue("value", attributeValue) });
			}
            dbWrapper.executeUpdate(modification);
		} catch (Exception e) {
			String errorMsg = new StringBuffer().
				append("Failed to store, LDN: ").
				append(AueUtil.doubleQuote(ldn)).
				append(", Attr: ").
				append(AueUtil.doubleQuote(attributeName)).
				append(", Value: ").
				append(AueUtil.doubleQuote(attributeValue)).	
				append(" in AUE persistency table: ").
				append(AueUtil.doubleQuote(rbsAueMetaData.getAuePersistencyTableName())).toString();
			logger.traceAbnormal(THIS_CLASS, AueUtil.appendReason(errorMsg, e));
			throw new TableDataException(AueUtil.appendReason(errorMsg, e), e);
		} 
		logger.traceReturn(THIS_CLASS, "storeInAuePersistency()");
	}
    
    /**
     * Retrieve a value from the auePersistency table.
     * 
     * @param ldn LDN for the managed object of the value.
     * @param attributeName Name of the attribute of the value.
     * 
     * @return the retrieved value represented as a string.
     * If the value is not found in the table a default value of an empty string is returned.
     * 
     * @throws CrbsAueException if failing to retrieve from the table.
     */ 
    public String retrieveFromAuePersistency(String ldn, String attributeName)
        throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "retrieveFromAuePersistency()");
    
        String value = "";
        ResultSet resultSet = null;
        String name = new StringBuffer().
                append(ldn).
                append(attributeName).toString();
    
        try {
            dbWrapper.openConnection();
        
            // Unlike the store method, the value is built into SQL text and quoted through
            // AueUtil.quote.
            resultSet = dbWrapper.executeQuery(new StringBuffer().
                        append("SELECT value FROM ").
                        append(rbsAueMetaData.getAuePersistencyTableName()).
                        append(" WHERE name = ").
                        append(AueUtil.quote(name)).toString());
        
            if (resultSet.next()) {
                value = resultSet.getString(1);
            }
    
        } catch (Exception e) {
            // Only the message is kept; the cause and stack trace of the original exception are
            // lost.
            throw new CrbsAueException(e.getMessage());
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException sqle) {
                    // An exception thrown here replaces any exception already propagating from the
                    // try block.
                    throw new CrbsAueException(sqle.getMessage());
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "retrieveFromAuePersistency()");
        return value;
    }
    
    /**
     * Store information about a completed upgrade sequence.
     * 
     * @param startTime The time stamp when the upgrade sequence was started.
     * @param finishedTime The time stamp when the upgrade sequence was finished.
     * @param memoryAtStart The memory in bytes used when the upgrade sequence started.
     * @param memoryAtFinish The memory in bytes used when the upgrade sequence finished.
     * @param collectorContext The aue context where the aue information will be fetched.
     * @throws TableDataException Thrown if the upgrade information could not be stored.
     */
    public void storePerformedUpgradeSequence(long startTime, long finishedTime, 
    		int memoryAtStart, int memoryAtFinish, CollectorContext collectorContext)
        throws TableDataException {    
		logger.traceEnter(THIS_CLASS, "storePerformedUpgradeSequence()");
    
		String aueName = rbsAueMetaData.getAueName();    
        String fromVersionStr = fromVersion.toString();
        String toVersionStr = toVersion.toString();   
		    
		String timeStamp = DateTimeHelper.dateToString(startTime, 
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"));                    

		// Elapsed milliseconds become whole seconds, truncated, e.g. 2500 ms gives 2.
		int timeConsumption = (int)((finishedTime - startTime) / 1000);
		// May be negative if less memory is in use at the end than at the start.
		int memoryConsumption = memoryAtFinish - memoryAtStart;
		
		try {    
			// Get the FROM and TO UP from AUE collector context.
			AueUtil.FromAndToUpHolder fromAndToUpHolder = AueUtil.getFromAndToUp(collectorContext);
	    
			// The upgrade record is written before the FROM and TO UP values; if a later store
			// fails, the record stays and the method still throws.
			AueUtil.storePerformedUpgradeSequence(true, aueName, fromVersionStr, 
            	fromAndToUpHolder.fromUp, toVersionStr, fromAndToUpHolder.toUp, 
            	timeStamp, timeConsumption, memoryConsumption);

			// Store information about the FROM and TO up.
			storeInAuePersistency("performedUpgrades", "fromUp", fromAndToUpHolder.fromUp);
			storeInAuePersistency("performedUpgrades", "toUp", fromAndToUpHolder.toUp);
		} catch (Exception e) {
			String errorMsg = new StringBuffer().
				append("Failed to store upgrade information for AUE, \"").
				append(aueName).append("\"").toString();
			throw new TableDataException(
				AueUtil.appendReason(errorMsg, e), e);
		}
		logger.traceReturn(THIS_CLASS, "storePerformedUpgradeSequence()");
    }
    
    /**
     * Gets the TO version from the last performed upgrade of the AUE.
     * 
     * @return The TO version.
     */
    public String getToVersionFromPreviousUpgrade(String aueName) {
    	return AueUtil.getToVersionFromPreviousUpgrade(aueName);
    }

	/**
	 * Replaces a table by dropping it and renaming the replacing table.
	 * 
	 * @param replacedTableName
	 *            The table replaced.
	 * @param replacingTableName
	 *            The table that should be replacingTable.
	 * @throws TableDataException Thrown if the table could not be replaced.
	 */
    public static void replaceTable(String replacedTableName, String replacingTableName, 
    		DbWrapper dbWrapper) throws TableDataException {
    	
		try {
			// A missing replaced table is only logged and the replacing table is not renamed, so
			// it stays under its own name.
			boolean exist = dbWrapper.doTableExist(replacedTableName);
			if (!exist) {
		        logger.info(THIS_CLASS, new StringBuffer().
                        append("The table that is to be replaced does not exist: ").
                        append(replacedTableName).
                        toString());
			} else {
				Sql.DropTable dropReplacedTable = new Sql.DropTable(replacedTableName);
				// Drop comes before rename because the rename target must not exist; if the rename
				// fails, the replaced table is already gone.
				dbWrapper.executeUpdate(dropReplacedTable);
				Sql.RenameTable renameTable = new Sql.RenameTable(replacingTableName, replacedTableName);
				dbWrapper.executeUpdate(renameTable);
			}
		} catch (SQLException sqle) {
			String errorMsg = new StringBuffer().
				append("Failed to rename table ").
				append(AueUtil.doubleQuote(replacingTableName)).
				append(" to ").
				append(AueUtil.doubleQuote(replacedTableName)).toString();
			TableDataException tde = new TableDataException(AueUtil.appendReason(errorMsg, sqle), sqle);
			tde.setStackTrace(sqle.getStackTrace());
			throw tde;
		}
	}    
    
	/**
	 * Creates the cleanup table if it does not already exist.
	 * 
	 * @throws SQLException
	 */
    private void createCleanUpTableIfNonExisting() throws SQLException {
		logger.traceEnter(THIS_CLASS, "createCleanUpTableIfNonExisting()");

		boolean exist = dbWrapper.doTableExist("cleanup_table_for_rbs_aue");
		// Error code 2 is treated as the table already existing, which covers a table created
		// between the existence check and the create.
		if (!exist) {
			try {
				Sql.CreateTable createCleanUpTable = new Sql.CreateTable(
					"cleanup_table_for_rbs_aue", 
					new Sql.CreateTable.ColumnSpec[] { 
		        		new Sql.CreateTable.ColumnSpec(
		        			"tables_to_be_removed", 
		        			Sql.MomDataType.MOM_STRING, 0, null, true) });
				logger.traceDebug(THIS_CLASS, new StringBuffer().
						append("createCleanUpTableIfNonExisting: ").
		    	        append(createCleanUpTable.toString()).
		    	        toString());
				dbWrapper.executeUpdate(createCleanUpTable);
			} catch (SQLException sqle) {
				if (sqle.getErrorCode() != 2) { // Table exist.
					// fatal error
					String msg = new StringBuffer().
						append("createCleanUpTableIfNonExisting: Unable to create: ").
						append(AueUtil.doubleQuote("cleanup_table_for_rbs_aue")).toString();
					logger.traceAbnormal(THIS_CLASS, AueUtil.appendReason(msg, sqle));
					throw sqle;
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "createCleanUpTableIfNonExisting()");
	}
	
    private void insertIntoCleanUpTable(DbWrapper inputDbWrapper, String name) throws SQLException {
		logger.traceEnter(THIS_CLASS, new StringBuffer().
				append("insertIntoCleanUpTable(").append(name).append(")").
				toString());
    	
		Sql.InsertRow insertIntoCleanup = new Sql.InsertRow("cleanup_table_for_rbs_aue",
				new Sql.InsertRow.ColumnValue[] { 
		          new Sql.InsertRow.ColumnValue("tables_to_be_removed",
		        			name) });
				logger.traceDebug(THIS_CLASS, new StringBuffer().
						append("updateCleanUpTable: ").
						append(insertIntoCleanup).
						toString());
				try {
					inputDbWrapper.executeUpdate(insertIntoCleanup);
				} catch (SQLException e) {
					// Error code 368 is treated as a duplicate row; the name is already queued, so
					// this is logged and ignored and every other error is rethrown.
					if (e.getErrorCode() != 368) { // row already exists
			 			// fatal error
			 			throw e;
					} else { 
						// the row already exists we continue as if successful, 
						// although we log this error
						String msg = new StringBuffer().
			        			append("updateCleanUpTable: Unable to add table name: ").
			        			append(name).
			        			append(" into ").
								append(AueUtil.doubleQuote("cleanup_table_for_rbs_aue")).toString();
						logger.traceAbnormal(THIS_CLASS, AueUtil.appendReason(msg, e));
					}
				}
		      logger.traceReturn(THIS_CLASS, new StringBuffer().
		              append("insertIntoCleanUpTable(").append(name).append(")").
		              toString());
      } 
}

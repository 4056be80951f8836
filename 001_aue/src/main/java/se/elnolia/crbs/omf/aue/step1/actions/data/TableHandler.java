/*
 * Declares the persistence contract for one upgrade run: a cache of table data keyed by FRO type
 * name, access to the FRO versions and attributes tables, and a name-value persistency store. In
 * the shown implementation, callers fetch or create table data, update it, then call
 * storeAllTables, which writes only the updated entries and then empties the cache.
 */
package se.elnolia.crbs.omf.aue.step1.actions.data;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.RbsAueMetaData;
import se.elnolia.crbs.omf.aue.common.xml.MomInfo;

/**
 * This interface is used to handle the AUE database persistence.
 *
 *
 */
public interface TableHandler {
    
    RbsAueMetaData getRbsAueMetaData();
    
    MomInfo getFromVersion();
    
    MomInfo getToVersion();

    FroAttributesTable getFroAttributesTable();
    
    FroVersionsTable getFroVersionsTable();
    
    boolean isExisting(Integer froType);
    
    // Methods used for getting all table datas.
    
    TableData[] getAllTableDatas();
    
    void clearTableDatas();

    TableData getTableData(String froTypeName) throws TableDataException;

    TableData createNewEmptyTableData(Integer froType, String froTypeName) throws TableDataException;

    /**
     * Removes the cache entry only when its data was not updated; passing true to the other
     * overload keeps it regardless.
     */
    void checkAndDropIfNotUpdated(TableData tableData);
    
    void checkAndDropIfNotUpdated(boolean dontDrop, TableData tableData);
    
    void storeAllTables() throws TableDataException;

    void updateDataTableName(String oldFroTypeName, String newFroTypeName, TableData tableData) 
        throws TableDataException;

    boolean tableExist(String froTypeName);
    
    void storeInAuePersistency(String ldn, String attributeName, String attributeValue) 
        throws TableDataException;
    
    /**
     * Looks up the key ldn followed by attributeName, e.g. "performedUpgrades" plus "fromUp", and
     * returns an empty string when no row matches.
     */
    String retrieveFromAuePersistency(String ldn, String attributeName) throws CrbsAueException;
    
    void storePerformedUpgradeSequence(long startTime, long finishedTime, int memoryAtStart, 
                                       int memoryAtFinish, CollectorContext collectorContext) 
        throws TableDataException;
    
    String getToVersionFromPreviousUpgrade(String aueName);
    
}

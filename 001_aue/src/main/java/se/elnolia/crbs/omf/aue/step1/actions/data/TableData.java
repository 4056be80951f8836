package se.elnolia.crbs.omf.aue.step1.actions.data;

import java.util.Map;

/**
 * This interface is used to handle table data.
 *
 *
 */
public interface TableData {
    
    // Methods for accessing FRO specific meta data.
    FroVersionsTable getFroVersionsTable();
    
    /**
     * These accessors expose metadata tables shared with the table handler, so changes made
     * through them affect every table data of the same handler.
     */
    FroAttributesTable getFroAttributesTable();
    
    // Methods used for handling the table schema.
    
    void deleteMoType() throws TableDataException;
    
    Object getDefaultValue(String attrName) throws TableDataException;
    
    void setDefaultValue(String attrName, String defaultValue) throws TableDataException;
    
    String getSqlType(String attrName) throws TableDataException;
    
    void setSqlType(String attrName, String sqlType) throws TableDataException;
    
    Class getJavaType(String attrName) throws TableDataException;
    
    String getMomType(String attrName) throws TableDataException;
    
    void setMomType(String attrName, String momType) throws TableDataException;
    
    String[] getPrimaryKeys() throws TableDataException;
    
    void setPrimaryKey(String attrName, boolean isMandatory) throws TableDataException;
    
    void setAsTheOnlyPrimaryKey(String attrName) throws TableDataException;
    
    int getLength(String attrName) throws TableDataException;
    
    void setLength(String attrName, int length) throws TableDataException;
    
    String[] getReferencingAttributes();
    
    // Methods for keeping track of if the data table has been update. 
    
    boolean isTableDataUpdated();
    
    void setTableDataUpdated(boolean isTableDataUpdated);

    // Methods for get MoType information.
    Integer getFroTypeId();

    /**
     * Changing the FRO type id affects which rows storeAllTables updates or deletes in the FRO
     * versions and FRO attributes tables.
     */
    void setFroTypeId(Integer froTypeId) throws TableDataException;

    String getFroTypeName();
    
    String getTableName();
    
    /**
     * The original table name is kept apart from the current one because storeAllTables queues the
     * original name for cleanup after the table has been renamed.
     */
    String getOriginalTableName();
    
    /**
     * Returns the identifier of this instance. The identifier will always be the 
     * name of the MoType.
     *  
     * @return The name of the MoType.
     */
    public String getIdentifier();

    void changeFroTypeName(String oldFroTypeName, String newFroTypeName) throws TableDataException;
    
    void setNewTableName(String newTableName) throws TableDataException;

    int getNumberOfRecords();

    boolean hasColumns();

    void clearAllData() throws TableDataException;

    boolean isNotEmpty();
    
    // Methods for adding, removing and updating the MoType schema.
    void addAttribute(String attrName, String momType, String sqlType) throws TableDataException;

    void removeAttribute(String attrName) throws TableDataException;

    // Methods for handling the data for the MoType. 
    void addAttributeValues(String attributes[], Object[] values) throws TableDataException;

    /**
     * Called by storeAllTables only for tables that are updated and not empty; empty tables
     * instead have their FRO attribute rows deleted.
     */
    void storeTableData() throws TableDataException;
    
    void setAttributeName(String oldName, String newName) throws TableDataException;
    
    /**
     * The msg argument is used for the error raised when the attribute does not exist.
     */
    int getIndexAndCheckAttributeExistence(String attrName, String msg) throws TableDataException;
    
    void setAttributeValue(int index, String attr, Object newVal) throws TableDataException;
    
    Object[] getRecord(int index);
    Map getRecordMap(int index) throws TableDataException;
    /**
     * Attribute values in row-first-order. 
     * 
     * @return The attribute values 
     * @throws TableDataException Thrown if the table data could not be retrieved.
     */
    Object[][] getAttributeValues() throws TableDataException;
    
    /**
     * Attribute values for an attribute. 
     * 
     * @param attrName The name of the attribute.
     * @return An array with values for the attribute.
     * @throws TableDataException Thrown when the attribute values could not be fetched. 
     */
    Object[] getAttributeValues(String attrName) throws TableDataException;
        
    boolean doesAttributeExist(String attrName);
    
    String[] getAttributeNames();
    
    void deleteRowData(int rowIndex);    
    
}

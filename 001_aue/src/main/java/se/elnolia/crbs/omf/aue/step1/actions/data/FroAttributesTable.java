package se.elnolia.crbs.omf.aue.step1.actions.data;

/**
 * This interface models the FroAttributes table. It also associates the table with
 * a persistent table where the contents are managed each time data is stored. In order
 * to update persistently, the {@link FroAttributesTable#storePersistently} method must
 * be called. The table may have multiple entries in order to model 1:M relationships.
 */
public interface FroAttributesTable {

    /**
     * @return The name of the table
     */
    public String getTableName();

    /**
     * Retrieve the FRO attributes data currently stored locally.
     */
    public FroAttributesData[] getDatas();

    /**
     * Store the table entries persistently, i.e. in the database.
     * The method will NOT close the cached connections to the database. It is assumed that 
     * the connections are handled by the caller. 
     */
    public void storePersistently(final String tableName) throws TableDataException;

    /**
     * The method deletes all data from the table
     */
    public void deleteAllData();

    /**
     * The method deletes all data for a selected FRO type id
     * 
     * @return An array of FroAttributesData objects containing the data. Each object is corresponding to a different attribute name.
     */
    public FroAttributesData[] deleteFromTable(int froType) throws TableDataException;
    
    /**
     * The method deletes data for a specific combination of FRO type id and attribute name
     * 
     * @return The FroAttributesData object that was removed.
     */
    public FroAttributesData deleteFromTable(int froType, String attributeName) throws TableDataException;    

    /**
     * The method updates an existing FRO type id with a new one
     */
    public void updateFroTypeId(int froType, int newFroType) throws TableDataException;

    /**
     * The method updates a table row for a FRO type id and attribute name combination
     */
    public void updateTable(int froType, String currentAttributeName, String newAttributeName) throws TableDataException;
    
    /**
     * Checks if the combination of the specified FRO type id and the attribute name exists in the table
     * 
     * @param froType
     * @param attrName
     * @return  True if the combination exists, false otherwise.
     */
    public boolean isCombinationPresent(int froType, String attrName);
    
    /**
     * The method inserts a row to the FROATTRIBUTES table
     */
    public void insertIntoTable(int froType, String attrName, String attrType) throws TableDataException;
    
}

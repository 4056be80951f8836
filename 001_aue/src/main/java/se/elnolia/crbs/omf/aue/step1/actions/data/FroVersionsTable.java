package se.elnolia.crbs.omf.aue.step1.actions.data;

/**
 * This interface models the FROVERSIONS table, which contains data regarding FRO type id, 
 * FRO name and table name for a specific FRO type.
 */
public interface FroVersionsTable {
	
    /**
     * @return The name of the FROVERSIONS table
     */
    public String getTableName();

	/**
     * Retrieve the FRO versions data currently stored locally.
     */
	public FroVersionsData[] getDatas();

    /**
     * Store the FRO versions table entries persistently, i.e. in the database.
     * The method will NOT close the cached connections to the database. It is assumed that 
     * the connections are handled by the caller. 
     * 
     * @param froversionsTableName
     *            The name of the table to persistently store the data in.
     */
	public void storePersistently(final String froversionsTableName) throws TableDataException;

    /**
     * The method deletes all data from the table
     */
	public void deleteAllData();

    /**
     * The method deletes data for a specific FRO type id
     * 
     * @return The deleted FroVersionsData object.
     */
    public FroVersionsData deleteFroTypeId(final int froType) throws TableDataException;
    
    /**
     * The method updates a selected FRO type id with a new one
     */
    public void updateFroTypeId(final int froType, final int newFroType) throws TableDataException;
    
    /**
     * The method updates FRO Type names
     * 
     * @param currentFroTypeName
     *  	  The current FRO type name.
     * @param newFroTypeName
     *  	  The new FRO type name to be used instead of the current one.
     */
    public void updateFroTypeName(final String currentFroTypeName, final String newFroTypeName) throws TableDataException;
    
    /**
     * The method updates data for a specific FRO type with a new table name
     */
    public void updateTableName(final int froType, final String tableName) throws TableDataException;

    /**
     * The method inserts a new entry in the FROVERSIONS table
     */
    public void insertIntoTable(final int froType, final String froTypeName, final String froDataTableName) throws TableDataException;
    
}

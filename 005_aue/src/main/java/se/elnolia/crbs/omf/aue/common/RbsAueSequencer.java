package se.elnolia.crbs.omf.aue.common;

/**
 * Lets reset listeners ask for tables to be dropped later, after the last ResetActionListener
 * callback has returned.
 */
public interface RbsAueSequencer {

	/**
	 * Register the specified table for deletion. Tables that are registered
	 * for deletion will NOT be deleted until the last (from RSL point of view),
	 * <code>ResetActionListener</code> callback object has returned.
	 * <p>
	 * Note: It is the responsibility of the caller to first perform the
	 * registerTableForDeletion() call for the <i>superior</i> (from MO point
	 * of view) MO table and then for the <i>inferior</i> (from MO point of
	 * view). This in order to prevent that inferior MO tables will be deleted
	 * before the superior MO tables.
	 * 
	 * @param tableName
	 */
	public void registerTableForDeletion(String tableName);
	
}

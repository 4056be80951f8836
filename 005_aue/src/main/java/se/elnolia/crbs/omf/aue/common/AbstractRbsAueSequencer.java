/*
 * Records a table name in the cleanup table so that the table can be dropped later. A wrapper
 * comes from the shared factory, a connection is opened, one row is inserted, and the connection
 * is closed with the STEP2 flag. Any failure is logged and swallowed.
 */
package se.elnolia.crbs.omf.aue.common;

import com.polyhedra.sql.SQLException;

import se.elnolia.crbs.omf.aue.common.db.DbWrapper;
import se.elnolia.crbs.omf.aue.common.db.DbWrapperFactory;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

public abstract class AbstractRbsAueSequencer implements RbsAueSequencer {

	private static final Class THIS_CLASS = AbstractRbsAueSequencer.class;

	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	
	@Override
	public void registerTableForDeletion(final String tableToDrop) {
		DbWrapper dbWrapper=null;
		try {
			dbWrapper = DbWrapperFactory.getInstance().getDbWrapper();
			dbWrapper.openConnection();
			// No column list is given, so the two values must match the cleanup table's column
			// order: first the quoted cleanup table name, then the quoted table to drop.
			dbWrapper.executeUpdate("INSERT INTO " + AueConstants.CLEAN_UP_TABLE_NAME + " VALUES ( " +
					AueUtil.quote(AueConstants.CLEAN_UP_TABLE_NAME) + ", " + AueUtil.quote(tableToDrop) + " )");
		} catch (SQLException sqle) {
			// Errors are only traced, so callers cannot tell whether the row was written.
			logger.traceAbnormal(THIS_CLASS, sqle.getMessage());
		} catch (Exception e) { 
			logger.traceAbnormal(THIS_CLASS, e.getMessage());
		} finally {
			try {
				// The wrapper stays null when the factory call itself threw, so there is nothing
				// to close.
				if (dbWrapper != null) {
					dbWrapper.closeConnection(DbWrapper.STEP2);
				}
			} catch (SQLException sqle) {
				// do nothing
			}
		}
	}
}

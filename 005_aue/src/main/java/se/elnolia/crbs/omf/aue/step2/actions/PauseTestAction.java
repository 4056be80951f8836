/*
 * Blocks a step 2 conversion run on purpose. perform opens a database connection, held in the
 * dbWrapper field, and creates a table named pausetest. It then polls through checkDb every two
 * seconds until that name no longer comes back from the table named tables, and finally closes the
 * connection. checkDb reuses the connection that perform opened, so it may only run between
 * openConnection and closeConnection. Any failure, including an interrupted sleep, ends the pause
 * with a CrbsAueException.
 */
package se.elnolia.crbs.omf.aue.step2.actions;

import com.polyhedra.sql.ResultSet;
import com.polyhedra.sql.SQLException;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.db.DbWrapper;
import se.elnolia.crbs.omf.aue.common.db.DbWrapperFactory;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

/**
 * A dummy test MoDataAction used to pause an aue-instance until the "pausetest" table is dropped.
 * 
 * In all other cases, the modification file used will not include actions of this type.
 */
public class PauseTestAction implements MoDataAction {

    private static final Class THIS_CLASS = PauseTestAction.class;
    private static final AbstractLogger logger
            = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Set on each perform call and read by checkDb, which has no connection of its own.
     */
    private DbWrapper dbWrapper = null;

    /*
      (non-Javadoc)
      @see se.elnolia.cello.aueframework.converter.MoDataAction#perform
              (se.elnolia.cello.aueframework.converter.MoDataWrapper, 
               se.elnolia.cello.aueframework.converter.ConverterContext, 
               se.elnolia.cello.transaction.Coordinator)
    */
    public void perform(MoDataWrapper moDataWrapper,
            ConverterContext context,
            Coordinator coord)
            throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "perform()");

        // Error level makes any run that reaches this action visible in the error logs.
        logger.traceError(THIS_CLASS,
                "Test action 'PauseTestAction' for step 2 is included in modification file!");
        try {

            dbWrapper = DbWrapperFactory.getInstance()
                    .getDbWrapper();
            dbWrapper.openConnection();

            String createSqlStr = "CREATE TABLE pausetest (PERSISTENT, frotype INTEGER PRIMARY KEY, "
                    + "frotypename CHAR, "
                    + "frodatatablename CHAR)";

            /* Create the table that keeps the action paused while it exists. */
            dbWrapper.executeUpdate(createSqlStr);

            logger.traceGeneral(THIS_CLASS,
                    "Created \"pausetest\" table! use \"sqlc drop table pausetest\" to continue!");

            logger.traceGeneral(THIS_CLASS, "Now is a good time to read your logfiles!");

            // The first check comes two seconds after the create, and each true check is followed
            // by another two-second wait, so the pause ends about two seconds at most after the
            // table is dropped.
            Thread.sleep(2000);
            while (checkDb()) {
                Thread.sleep(2000);
            }
        } catch (Exception e) {
            // Every exception is wrapped with this same message into a CrbsAueException, including
            // an InterruptedException from sleep or a failing CREATE TABLE.
            String errorMsg = "The PauseTestAction failed!";
            logger.traceError(THIS_CLASS,
                    AueUtil.appendReason(errorMsg, e),
                    e);
            throw new CrbsAueException(AueUtil.appendReason(errorMsg, e), e);
        } finally {
            try {
                // Runs on both success and failure; an error while closing is swallowed so it
                // cannot replace the exception thrown above.
                dbWrapper.closeConnection(2);
            } catch (Exception ignore) {
                // Nothing to do if closing fails
            }
        }
        logger.traceReturn(THIS_CLASS, "perform()");
    } //perform

    /**
     * Returns true while the query on the table named tables yields a row named pausetest,
     * compared without regard to case; an empty result gives false and ends the wait in perform.
     */
    private boolean checkDb() throws SQLException {
        String tableName = "pausetest";
        String sqlQuery = "SELECT name FROM tables WHERE name = 'pausetest'";

        ResultSet resultSet = null;
        boolean tableExist = false;
        try {
            resultSet = dbWrapper.executeQuery(sqlQuery);

            while (resultSet.next()) {
                String dbTableName = resultSet.getString(1);
                if (dbTableName != null) {
                    if (dbTableName.equalsIgnoreCase(tableName)) {
                        tableExist = true;
                        break;
                    }
                }
            }
        } finally {
            try {
                // Closed in finally so each poll releases its result set; errors here are ignored.
                resultSet.close();
            } catch (Exception ignore) { //NOSONAR: Cannot do anything about an exception here
            }
        }
        return tableExist;
    }
}

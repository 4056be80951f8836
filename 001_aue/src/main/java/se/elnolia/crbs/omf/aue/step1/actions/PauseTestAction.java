package se.elnolia.crbs.omf.aue.step1.actions;

import com.polyhedra.sql.ResultSet;
import com.polyhedra.sql.SQLException;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.actions.TableAlreadyExistsException;
import se.elnolia.crbs.omf.aue.common.db.DbWrapper;
import se.elnolia.crbs.omf.aue.common.db.DbWrapperFactory;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

/**
 * Dummy class that "stops" the import, used in a modification file,
 * to check the status of the db.
 */
public class PauseTestAction extends AbstractConversionAction {
    /**
     * Blocks the conversion until a person drops the pausetest table by hand, so the database can
     * be inspected partway through a run.
     */
    private static final Class THIS_CLASS = se.elnolia.crbs.omf.aue.step1.actions.PauseTestAction.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private DbWrapper dbWrapper = null;

    /**
     * 
     * @param aueContext  The AueContext of the conversion step
     * @throws CrbsAueException
     * @throws NoSuchTableException
     */
    public void convert(AueContext aueContext) throws CrbsAueException, NoSuchTableException, TableAlreadyExistsException
{
        logger.traceEnter(THIS_CLASS, "convert()");
        // Logged at error level so that a test action left in a modification file stands out in
        // the logs.
        logger.traceError(THIS_CLASS, "Test action '"+THIS_CLASS.getSimpleName()+"' is included in modification file!");

        try {
            dbWrapper = DbWrapperFactory.getInstance().getDbWrapper();
            dbWrapper.openConnection();

            // Create the pausetest table in the Polyhedra db
            final String createSqlStr = "CREATE TABLE pausetest (PERSISTENT, frotype INTEGER PRIMARY KEY, frotypename CHAR, frodatatablename CHAR)";
            // This fails if pausetest already exists, for example after an earlier interrupted
            // run, and the action then ends with CrbsAueException.
            dbWrapper.executeUpdate(createSqlStr);
            logger.traceGeneral(THIS_CLASS, "Created \"pausetest\" table! use \"sqlc drop table pausetest\" to continue!");
            logger.traceGeneral(THIS_CLASS, "Now is a good time to read your logfiles!");
            
            // Poll until the pausetest table is gone
            Thread.sleep(2000);
            while ( checkDb() ) {
               Thread.sleep(2000);
            }
            
            // ..now the drop table was detected!
        } catch (Exception e) {
            String errorMsg = AueUtil.appendReason("The "+THIS_CLASS.getSimpleName()+" failed!", e);
            logger.traceDebug(THIS_CLASS, errorMsg);
            throw new CrbsAueException(errorMsg, e);
        } finally {
            // If getting the wrapper failed, dbWrapper can be null, and the resulting exception is
            // swallowed here along with any close error.
            try{dbWrapper.closeConnection(1);}catch(Exception ignore){}
        }
        
        logger.traceReturn(THIS_CLASS, "convert()");
    }

    /*
     * Check if the pausetest table exist in the Polyhedra db
     */
    private boolean checkDb() throws SQLException {
        // Look up the table in the system tables of the Polyhedra db
        final String tableName = "pausetest";
        // The name compared is a fixed constant, so the query string never includes outside input.
        final String sqlQuery = "SELECT name FROM tables WHERE name = '"+tableName+"'";
        ResultSet resultSet = null;
        boolean tableExist = false;

        try {
            resultSet = dbWrapper.executeQuery(sqlQuery);
            while (resultSet.next()) {
                String dbTableName = resultSet.getString(1);
                if( null != dbTableName && dbTableName.equalsIgnoreCase(tableName) ) {
                    tableExist = true;
                    break;
                }
            }
        } finally {
            // If the query threw before a result set existed, closing the null result set fails
            // quietly and the original exception is still thrown.
            try {resultSet.close();}catch(Exception ignore){}
        }
        return tableExist;
    }
    
}

/*
 * Checks whether the FRO versions table named by CrbsSsMetaData is present in the database, so
 * collection can be skipped when it is not. The one method opens a connection, counts matching
 * rows in the tables catalogue and closes everything in a finally block.
 */
package se.elnolia.crbs.supsys.omf.aue.common.util;

import com.polyhedra.sql.ResultSet;
import com.polyhedra.sql.SQLException;

import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.db.DbWrapper;
import se.elnolia.crbs.omf.aue.common.db.DbWrapperFactory;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.supsys.omf.aue.common.CrbsSsMetaData;

public class CrbsSsDbUtil {
    private static final Class THIS_CLASS = CrbsSsDbUtil.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private CrbsSsDbUtil() {
    }

    /**
     * The given id is used only when closing the connection; opening takes no id.
     */
    public static boolean apcFroVersionsTableExist(int dbConnectionId) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "apcFroVersionsTableExist()");

        boolean apcFroTableVersionExist = false;
        DbWrapper dbWrapper = null;
        ResultSet resultSet = null;
        try {
            dbWrapper = DbWrapperFactory.getInstance().getDbWrapper();

            dbWrapper.openConnection();
            CrbsSsMetaData aueMetadata = new CrbsSsMetaData();
            String query = "SELECT COUNT(*) FROM tables WHERE name=" + AueUtil.quote(aueMetadata.getFroVersionsTableName());
            resultSet = dbWrapper.executeQuery(query);
            // An empty result leaves false, and a count of 0, or of 2 or more, also gives false,
            // so only exactly one matching row counts as present.
            if (resultSet.next()) {
                apcFroTableVersionExist = resultSet.getInt(1) == 1;
            }
        } catch (SQLException e) {
            // Only SQLException is wrapped; other runtime failures pass out unchanged after the
            // finally block runs.
            throw new CrbsAueException(AueUtil.appendReason("Failed to retrive information from db.", e), e);
        } finally {
            // Each close has its own try, so a failure there cannot replace the result or the
            // thrown exception. That includes a null reference left when setup failed before
            // assignment.
            try {
                dbWrapper.closeConnection(dbConnectionId);
            } catch (Exception e) {
                // Silently ignore this exception.
            }
            try {
                resultSet.close();
            } catch (Exception e) {
                // Silently ignore this exception.
            }
        }

        logger.traceReturn(THIS_CLASS, "apcFroVersionsTableExist()");
        return apcFroTableVersionExist;
    }

}

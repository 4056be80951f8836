package se.elnolia.crbs.omf.aue.step2.actions.util;

import com.polyhedra.sql.ResultSet;
import com.polyhedra.sql.SQLException;

import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.RbsAueMetaData;
import se.elnolia.crbs.omf.aue.common.db.DbWrapper;
import se.elnolia.crbs.omf.aue.common.db.DbWrapperFactory;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

/**
 * Helper to Step2Handler, it holds the RbsAueMetaData and perform some helper
 * methods based upon that
 */
public class Step2HandlerHelperImpl implements Step2HandlerHelper {
    private static final Class THIS_CLASS = Step2HandlerHelperImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final RbsAueMetaData rbsAueMetaData;

    private final DbWrapper dbWrapper;

    /**
     * Creates a new Step2HandlerHelperImpl instance
     * 
     * @param rbsAueMetaData
     *            the metadata
     * @throws CrbsAueException
     *             CrbsAueException
     */
    public Step2HandlerHelperImpl(final RbsAueMetaData rbsAueMetaData) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "Step2Handler() - constructor");
        this.rbsAueMetaData = rbsAueMetaData;

        // One DbWrapper is obtained here and reused for every lookup made through this instance.
        dbWrapper = DbWrapperFactory.getInstance().getDbWrapper();

        logger.traceReturn(THIS_CLASS, "Step2Handler() - constructor");
    }

    /**
     * Retrieves an attribute value from the AUE Perisistency table. The
     * attribute is indexed by the ldn and the attribute name
     * 
     * @param ldn
     *            Fully qualified ldn of the LRC MO
     * @param attributeName
     *            The name of the attribute to set
     * @return String Returns the attribute value
     * @throws CrbsAueException
     *             CrbsAueException
     */
    public String retrieveFromAuePersistency(final String ldn, final String attributeName) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "retrieveFromAuePersistency()");
        String value = "";
        ResultSet resultSet = null;
        // The row key is the LDN and attribute name joined with no separator, for example "A=1"
        // plus "x" gives "A=1x".
        final String name = new StringBuffer().append(ldn).append(attributeName).toString();

        try {
            dbWrapper.openConnection();
            resultSet = dbWrapper.executeQuery(new StringBuffer().append("SELECT value FROM ")
                    .append(rbsAueMetaData.getAuePersistencyTableName()).append(" WHERE name = ")
                    .append(AueUtil.quote(name)).toString());
            // Only the first matching row is read; further rows are ignored.
            if (resultSet.next()) {
                value = resultSet.getString(1);
            }
        }
        catch (final Exception e) {
            // Any failure, including opening the connection, is rethrown with only its message, so
            // the original stack trace is lost.
            throw new CrbsAueException(e.getMessage());
        }
        finally {
            // The result set and the connection opened above are closed.
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
                dbWrapper.closeConnection(DbWrapper.STEP2);
            }
            catch (final SQLException sqle) {
                throw new CrbsAueException(sqle.getMessage());
            }
        }
        logger.traceReturn(THIS_CLASS, "retrieveFromAuePersistency()");
        return value;
    }

    public RbsAueMetaData getRbsAueMetaData() {
        return rbsAueMetaData;
    }
}

package se.elnolia.crbs.omf.aue.step2.actions.util;

import com.polyhedra.sql.ResultSet;
import com.polyhedra.sql.SQLException;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.moframework.IntegerAttribute;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.RbsAueMetaData;
import se.elnolia.crbs.omf.aue.common.db.DbWrapper;
import se.elnolia.crbs.omf.aue.common.db.DbWrapperFactory;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.common.util.LdnUtil;

/**
 * Implements the Step2UtilHelper and its method This class contains LRC helper
 * methods used in Step2.
 */
public class Step2UtilHelperImpl implements Step2UtilHelper {

    private static final Class THIS_CLASS = Step2UtilHelperImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Create MO instance using the AueFramework MoDataAccessor. Logger MO
     * Create a version (froid) attribute and got froid value from frodata
     * table
     * 
     * @param moDataAccessor
     *            MoDataAccessor
     * @param ldn
     *            LDN
     * @param coordinator
     *            Coordinator
     * @param context
     *            context
     * @return MoDataWrapper The new Mo.
     * @throws CrbsAueException
     *             CrbsAueException
     */
    public MoDataWrapper createMo(final MoDataAccessor moDataAccessor, final String ldn,
            final Coordinator coordinator, final ConverterContext context) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "createMo(MoDataAccessor, String, Coordinator)");

        try {
            // The froId is looked up before the MO is created, so a failed lookup leaves no MO
            // behind.
            final int froIdFromDatabase = getFroIdFromDatabase(ldn, context);
            final MoDataWrapper newMo = moDataAccessor.create(ldn, coordinator);
            // Write access is taken on the coordinator before the froId attribute is registered on
            // the new MO.
            newMo.handleTransaction(coordinator, MoData.WRITE_ACCESS);
            addFroIdAttribute(newMo, froIdFromDatabase);

            logger.traceReturn(THIS_CLASS, "createMo(MoDataAccessor, String, Coordinator)");
            return newMo;
        }
        catch (final CrbsAueException cae) {
            throw cae;
        }
        catch (final AueException ae) {
            final CrbsAueException cae = new CrbsAueException(ae.getMessage());
            cae.setStackTrace(ae.getStackTrace());
            throw cae;
        }
    }

    /**
     * Creates an attribute froId to the specified Mo
     * 
     * @param moData
     *            MoDataWrapper
     * @param froId
     *            int
     */
    private static void addFroIdAttribute(final MoDataWrapper moData, final int froId) throws CrbsAueException {
        final IntegerAttribute froIdAttribute = new IntegerAttribute("froId", false, froId);
        moData.registerPersistentAttr(froIdAttribute);
    }

    /**
     * Get froid by searching the froTableName in froVersionsTableName and
     * search the froid in the frodataTableName by searching the LDN SELECT
     * FrodataTablName FROM froVersionsTableName WHERE TypeName = ldn.MOType
     * SELECT froid FROM FrodataTableName WHERE LDN = ldn
     * 
     * @param ldn
     *            the LDN
     * @param context
     *            the Context
     * @return int The froId value for the FroVersions Mo
     * @throws CrbsAueException
     *             CrbsAueException
     */
    private static int getFroIdFromDatabase(final String ldn, final ConverterContext context) throws CrbsAueException {
        DbWrapper dbWrapper;
        try {
            dbWrapper = DbWrapperFactory.getInstance().getDbWrapper();
        }
        catch (final Exception e) {
            throw new CrbsAueException(new StringBuffer().append("Can not get the DbWrapper. Reason: ")
                    .append(e.getMessage()).toString());
        }

        // The context must already hold a Step2Handler under "CURRENT_STEP2_HANDLER"; when it does
        // not, the next line throws a NullPointerException, which is not caught here.
        final Step2Handler step2Handler = (Step2Handler) context.getAttribute("CURRENT_STEP2_HANDLER");
        final RbsAueMetaData rbsAueMetaData = step2Handler.getRbsAueMetaData();

        ResultSet resultSet = null;
        String frodataTableName = null;
        // The table name is kept for the error message and is switched to the frodata table once
        // that table is known.
        String table = rbsAueMetaData.getFroVersionsTableName();
        // -1 is returned when the MO type has no row in the versions table.
        Integer froid = new Integer(-1);
        final String froTypeName = LdnUtil.getMoType(ldn);

        try {
            dbWrapper.openConnection();
            resultSet = dbWrapper.executeQuery(new StringBuffer().append("SELECT frodataTableName FROM ")
                    .append(rbsAueMetaData.getFroVersionsTableName()).append(" WHERE froTypeName = ")
                    .append(AueUtil.quote(froTypeName)).toString());

            frodataTableName = getValue(resultSet);

            if (frodataTableName == null) {
                logger.traceDebug(THIS_CLASS, new StringBuffer().append("Can not find frodata table for ")
                        .append(froTypeName).toString());
            }
            else {
                // The frodata table name read from the database is put straight into the query
                // text.
                table = frodataTableName;
                resultSet = dbWrapper.executeQuery(new StringBuffer().append("SELECT froid FROM ")
                        .append(frodataTableName).append(" WHERE ldn = ").append(AueUtil.quote(ldn)).toString());

                // A missing LDN row gives null, and Integer.valueOf(null) throws
                // NumberFormatException, which is reported below as "Can not find the froid".
                froid = Integer.valueOf(getValue(resultSet));
            }
        }
        catch (final NumberFormatException e) {
            throw new CrbsAueException(new StringBuffer().append("Can not find the froid for ").append(ldn)
                    .append(" in ").append(frodataTableName).toString());
        }
        catch (final SQLException e) {
            throw new CrbsAueException(new StringBuffer().append("Can not open and execute query to table ")
                    .append(table).append(". Reason: ").append(e.getMessage()).toString());
        }
        finally {
            try {
                // The connection is closed before the result set, and both run even when the query
                // failed.
                dbWrapper.closeConnection(2);
                if (resultSet != null) {
                    resultSet.close();
                }
            }
            catch (final SQLException sqle) {
                throw new CrbsAueException(sqle.getMessage());
            }
        }
        return froid;
    }

    /**
     * Returns the first column string value in a result set
     * 
     * @param resultSet
     *            ResultSet
     * @return String
     * @throws SQLException
     */
    private static String getValue(final ResultSet resultSet) throws SQLException {
        String value = null;

        // Only the first row's first column is read; null means no row matched.
        if (resultSet.next()) {
            value = resultSet.getString(1);
        }

        return value;
    }
}

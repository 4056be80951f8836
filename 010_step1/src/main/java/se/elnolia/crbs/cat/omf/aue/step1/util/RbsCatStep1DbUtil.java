/*
 * Makes sure that the versions table and the attributes table named by RbsCatMetaData exist, and
 * creates whichever is missing. The public method opens a connection from the DbWrapper that
 * DbWrapperFactory supplies. It checks and creates the versions table first, then the attributes
 * table, and always attempts to close the connection in the finally block. The private builders
 * describe each table with Sql.CreateTable and execute it on the caller's already open DbWrapper.
 */
package se.elnolia.crbs.cat.omf.aue.step1.util;

import com.polyhedra.sql.SQLException;

import se.elnolia.crbs.cat.omf.aue.common.RbsCatMetaData;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.db.DbWrapper;
import se.elnolia.crbs.omf.aue.common.db.DbWrapperFactory;
import se.elnolia.crbs.omf.aue.common.db.sql.Sql;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

public class RbsCatStep1DbUtil {
    private static final Class THIS_CLASS = se.elnolia.crbs.cat.omf.aue.step1.util.RbsCatStep1DbUtil.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    public void createVersionAndAttrTableIfNotExists(RbsCatMetaData rbsCatMetaData) throws CrbsAueException {

        final String methodName = "createVersionAndAttrTableIfNotExists()";
        logger.traceEnter(THIS_CLASS, methodName);
        DbWrapper dbWrapper = null;

        boolean froVersionExists;
        boolean froAttrExists;

        try {
            dbWrapper = DbWrapperFactory.getInstance().getDbWrapper();

            dbWrapper.openConnection();

            // Each table is checked on its own, so an existing versions table does not stop a
            // missing attributes table from being created.
            froVersionExists = dbWrapper.doTableExist(rbsCatMetaData.getFroVersionsTableName());
            logger.traceDebug(THIS_CLASS, methodName + " froVersionExists:" + froVersionExists);

            if (!froVersionExists) {
                createFroVersionsTable(rbsCatMetaData.getFroVersionsTableName(), dbWrapper);
            }

            froAttrExists = dbWrapper.doTableExist(rbsCatMetaData.getFroAttributesTableName());
            logger.traceDebug(THIS_CLASS, methodName + " froAttrExists:" + froAttrExists);

            if (!froAttrExists) {
                createFroAttributesTable(rbsCatMetaData.getFroAttributesTableName(), dbWrapper);
            }

        } catch (SQLException e) {
            // Only SQLException is wrapped into CrbsAueException here. Other exceptions propagate
            // after the finally block runs.
            throw new CrbsAueException(AueUtil.appendReason(methodName
                    + " Failed to retrive information from db.", e), e);
        } finally {
            try {
                // Close failures are logged and swallowed, so they do not replace the result or
                // exception of the table work.
                dbWrapper.closeConnection(1);
            } catch (Exception ignore) {
                logger.traceAbnormal(THIS_CLASS, methodName + " Failed to close DB connection");
            }
        }

        logger.traceReturn(THIS_CLASS, methodName);
    }

    private void createFroVersionsTable(String tableName, DbWrapper dbWrapper) throws SQLException {
        final Sql.CreateTable createFroVersions = new Sql.CreateTable(tableName);

        // frotype and frotypename are both declared UNIQUE, so each type id and each type name can
        // appear in only one row.
        createFroVersions.addColumn(new Sql.CreateTable.ColumnSpec("frotype",
                Sql.MomDataType.MOM_S32, 0, "UNIQUE", true));

        createFroVersions.addColumn(new Sql.CreateTable.ColumnSpec("frotypename",
                Sql.MomDataType.MOM_STRING, 0, "UNIQUE", true));

        createFroVersions.addColumn(new Sql.CreateTable.ColumnSpec("frodataTableName",
                Sql.MomDataType.MOM_STRING, 0, null, false));

        dbWrapper.executeUpdate(createFroVersions);
    }

    private void createFroAttributesTable(String tableName, DbWrapper dbWrapper) throws SQLException {

        final Sql.CreateTable createFroAttr = new Sql.CreateTable(tableName);

        // Unlike in the versions table, frotype has no UNIQUE constraint here, so one type can
        // have many attribute rows.
        createFroAttr.addColumn(new Sql.CreateTable.ColumnSpec("frotype",
                Sql.MomDataType.MOM_S32, 0, null, true));

        createFroAttr.addColumn(new Sql.CreateTable.ColumnSpec("attrName",
                Sql.MomDataType.MOM_STRING, 0, null, true));

        createFroAttr.addColumn(new Sql.CreateTable.ColumnSpec("attrType",
                Sql.MomDataType.MOM_STRING, 0, null, false));

        dbWrapper.executeUpdate(createFroAttr);
    }
}

package se.elnolia.crbs.cat.omf.aue.step1.actions;

import com.polyhedra.sql.ResultSet;
import com.polyhedra.sql.ResultSetMetaData;
import com.polyhedra.sql.SQLException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.cat.omf.aue.step1.util.MoRefParser;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.db.DbWrapper;
import se.elnolia.crbs.omf.aue.common.db.DbWrapperFactory;
import se.elnolia.crbs.omf.aue.common.db.sql.Sql;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.common.StringHelper;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractConversionAction;
import se.elnolia.crbs.omf.aue.step1.actions.AddAttributeAction;
import se.elnolia.crbs.omf.aue.step1.actions.CreateOneInstanceAction;

/**
 * convert a LTE FRO table to a MO class/instances
 *
 */
public class CopyLteFroTableAction extends AbstractConversionAction {
    private static final Class THIS_CLASS = CopyLteFroTableAction.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final String NOAM_FRO_VERSIONS = "fro_versions";
    private static final String NOAM_FRO_VERSIONS_UPGR = "fro_versions_new";
    private static final String NOAM_FRO_ATTR = "fro_attributes";
    private static final String NOAM_FRO_ATTR_UPGR = "fro_attributes_new";

    /**
     * One row of the FRO attributes table: the type it belongs to, and the attribute name and
     * type.
     */
    protected class NoamFroAttributes {
        protected final int froTypeId;
        protected final String attrName;
        protected final String attrType;

        protected NoamFroAttributes(final int froTypeId, final String attrName, final String attrType) {
            logger.traceEnter(this.getClass(), "NoamFroAttributes()");
            this.froTypeId = froTypeId;
            this.attrName = attrName;
            this.attrType = attrType;
            logger.traceReturn(this.getClass(), "NoamFroAttributes()");
        }
    }

    /**
     * One row of the FRO versions table: the type id, its name and the table holding its instance
     * data.
     */
    protected class NoamFroVersions {
        protected final int froTypeId;
        protected final String froTypeName;
        protected final String froDataTableName;

        protected NoamFroVersions(final int froTypeId, final String froTypeName, final String froDataTableName) {
            logger.traceEnter(this.getClass(), "NoamFroVersions()");
            this.froTypeId = froTypeId;
            this.froTypeName = froTypeName;
            this.froDataTableName = froDataTableName;
            logger.traceReturn(this.getClass(), "NoamFroVersions()");
        }
    }

    /**
     * Default constructor.
     */
    public CopyLteFroTableAction() {
        super();
    }

    /**
     * Copy the FRO data table of the given FRO type into MO instances
     *
     *
     * @exception CrbsAueException
     *                if operation can't be done
     */
    @Override
    public void convert(final AueContext context) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "convert()");

        final String froTypeName = getAndCheckParamMapString("Mo", paramMap,
                "The FRO type name is not specified in " + AueUtil.doubleQuote(this.getClass().getName()));
        final String froTypeIdStr = getAndCheckParamMapString("frotype", paramMap,
                "The FRO type is not specified in " + AueUtil.doubleQuote(this.getClass().getName()));
        // The frotype parameter is read as hexadecimal, so "1A" gives 26; a value that is not hex
        // makes parseInt throw NumberFormatException, which is not wrapped in CrbsAueException.
        final int froTypeId = Integer.parseInt(froTypeIdStr, 16);

        try {
            final NoamFroVersions noamFroVersions = getNoamFroVersions(froTypeName);
            // An unknown FRO type name, or a data table that does not exist, is not an error: the
            // action does nothing and returns normally.
            if (noamFroVersions != null) {
                final DbWrapper dbWrapper = DbWrapperFactory.getInstance().getDbWrapper();
                // The data table name comes from the fro_versions row, so its existence is checked
                // before selecting from it.
                boolean doTableExist = dbWrapper.doTableExist(noamFroVersions.froDataTableName);
                if (doTableExist) {
                    final NoamFroAttributes[] noamFroAttributes = getNoamFroAttributes(noamFroVersions.froTypeId);
                    logger.traceDebug(THIS_CLASS, "convert() " + froTypeName);
                    // The result set is closed in the finally block even when creating an instance
                    // fails, so a failure part way leaves earlier instances created.
                    final ResultSet froDataRs = getNoamFroData(noamFroVersions.froDataTableName);

                    try {
                        // The first row of the data table defines the MO class attributes; every
                        // later row is added as an instance with its values passed as child
                        // attributes.
                        boolean firstInstance = true;
                        while (froDataRs.next()) {
                            createOneInstance(froTypeName, noamFroVersions.froTypeId, froTypeId, firstInstance, froDataRs,
                                noamFroAttributes, context);
                            firstInstance = false;
                        }
                    } finally {
                        if (froDataRs != null) {
                            froDataRs.close();
                        }
                    }
                }
            }
        } catch (final SQLException sqlException) {
            throw new CrbsAueException("Failed to copy FRO data for (SQL) " + froTypeName, sqlException);
        }

        logger.traceReturn(THIS_CLASS, "convert()");
    }

    /**
     * Create one MO instance
     *
     * @param froTypeName
     *            Name of the FRO that will become an MO, aka class name
     * @param noamFroTypeId
     *            The id of this FRO / MO
     * @param froTypeId
     *            The FRO type id given in the action parameters
     * @param firstInstance
     *            if making first instance then true
     * @param froDataRs
     *            Resultset from fro_data that contains MO instence attribute values
     * @param noamFroAttributes
     *            FRO / MO attribute names and types
     * @param context
     *            the conversion context
     * @throws CrbsAueException
     *             if the operation fails.
     */
    private void createOneInstance(final String froTypeName, final int noamFroTypeId, final int froTypeId,
                                   final boolean firstInstance, final ResultSet froDataRs,
                                   final NoamFroAttributes[] noamFroAttributes, final AueContext context)
            throws CrbsAueException, SQLException {
        logger.traceEnter(THIS_CLASS, "createOneInstance() froTypeName:" + froTypeName);

        try {
            final Map paramMap = new HashMap();
            paramMap.put("name", froTypeName);
            // The id is written back in decimal, so a parameter of "1A" reaches
            // CreateOneInstanceAction as "26".
            paramMap.put("frotype", Integer.toString(froTypeId));
            addFroId(paramMap, froDataRs);
            addIdentity(paramMap, froDataRs);
            addParentLdn(paramMap, froDataRs);

            // Only instances after the first carry their own attribute values as child attributes;
            // the first instance's values become the class attribute defaults instead, after the
            // instance exists.
            if (!firstInstance) {
                logger.traceDebug(THIS_CLASS, "createOneInstance() addMoTypeSpecificAttributesAsChildAttributes");
                addMoTypeSpecificAttributesAsChildAttributes(noamFroTypeId, paramMap, froDataRs, noamFroAttributes);
            }

            final CreateOneInstanceAction createOneInstanceAction = new CreateOneInstanceAction();
            createOneInstanceAction.setMoActionArgs(paramMap);
            createOneInstanceAction.convert(context);

            // The attributes are added to the class only after the first instance has been
            // created, using that row's values as defaults.
            if (firstInstance) {
                logger.traceDebug(THIS_CLASS, "createOneInstance() addMoTypeSpecificAttributes");
                addMoTypeSpecificAttributes(froTypeName, noamFroTypeId, froDataRs, noamFroAttributes, context);
            }
        } catch (final CrbsAueException cae) {
            // The attribute list and the current row values are added to the message so the
            // failing row can be identified; these helpers can themselves throw SQLException.
            throw new CrbsAueException(toString(noamFroAttributes) + toString(froDataRs), cae);
        }

        logger.traceReturn(THIS_CLASS, "createOneInstance()");
    }

    private String toString(final NoamFroAttributes[] noamFroAttributes) {
        final StringBuffer sb = new StringBuffer(" attr:");
        for (int i = 0; i < noamFroAttributes.length; i++) {
            sb.append((i == 0 ? "" : ", ") + noamFroAttributes[i].attrName + "-" + noamFroAttributes[i].attrType);
        }
        return sb.toString();
    }

    /**
     * Columns are read from 1 to getColumnCount, so a row with columns froid, ldn and a value
     * prints as " data:3, a=1, x".
     */
    private String toString(final ResultSet froDataRs) throws SQLException {
        final StringBuffer sb = new StringBuffer(" data:");
        int numColumns = froDataRs.getMetaData().getColumnCount();
        for (int i = 0; i < numColumns; i++) {
            Object object = froDataRs.getObject(i + 1);
            sb.append((i == 0 ? "" : ", ") + object);
        }
        return sb.toString();
    }

    /**
     * Add froId param
     *
     * @param paramMap
     *            Parameter map for this MO
     * @param froDataRs
     *            Resultset from fro_data that contains MO instance attribute values
     * @throws SQLException
     *             if a database access error occurs
     */
    protected void addFroId(final Map paramMap, final ResultSet froDataRs) throws SQLException, CrbsAueException {
        logger.traceEnter(THIS_CLASS, "addFroId()");

        final ResultSetMetaData rsMetaData = froDataRs.getMetaData();
        final int numColumns = froDataRs.getMetaData().getColumnCount();
        // The data table must have froid as its first column; column names are compared ignoring
        // case.
        if ((numColumns < 1) || (!rsMetaData.getColumnName(1).equalsIgnoreCase("froid"))) {
            throw new CrbsAueException("Failed to add froId");
        }
        paramMap.put("froid", new Integer(froDataRs.getInt(1)).toString());

        logger.traceReturn(THIS_CLASS, "addFroId()");
    }

    /**
     * Add identity attribute instances
     *
     * @param paramMap
     *            Parameter map for this MO
     * @param froDataRs
     *            Resultset from fro_data that contains MO instance attribute values
     * @throws SQLException
     *             if a database access error occurs
     */
    protected void addIdentity(final Map paramMap, final ResultSet froDataRs) throws SQLException, CrbsAueException {
        logger.traceEnter(THIS_CLASS, "addIdentity()");

        final ResultSetMetaData rsMetaData = froDataRs.getMetaData();
        final int numColumns = froDataRs.getMetaData().getColumnCount();
        String identity = null;
        String ldn = null;
        // The identity is the text after the last "=" in the ldn column, so "A=1,B=x" gives "x";
        // an ldn ending in "=" or without "=" throws. A null ldn in column 2 throws
        // NullPointerException rather than CrbsAueException.
        if ((numColumns >= 2) && (rsMetaData.getColumnName(2).equalsIgnoreCase("ldn"))) {
            ldn = froDataRs.getString(2);
            final int pos = ldn.lastIndexOf("=");
            if ((pos != -1) && (pos < ldn.length() - 1)) {
                identity = ldn.substring(pos + 1);
            }
        }

        if (identity == null) {
            throw new CrbsAueException("Failed to extract identity" + (ldn != null ? " from " + ldn : ""));
        }
        paramMap.put("rdnValue", identity);

        logger.traceReturn(THIS_CLASS, "addIdentity()");
    }

    /**
     * Add parentRef attribute - even root nodes has this with value of emtpy string
     *
     * @param paramMap
     *            Parameter map for this MO
     * @param froDataRs
     *            Resultset from fro_data that contains MO instance attribute values
     * @throws SQLException
     *             if a database access error occurs
     */
    protected void addParentLdn(final Map paramMap, final ResultSet froDataRs) throws SQLException, CrbsAueException {
        logger.traceEnter(THIS_CLASS, "addParentLdn()");

        final ResultSetMetaData rsMetaData = froDataRs.getMetaData();
        final int numColumns = froDataRs.getMetaData().getColumnCount();
        // When column 3 is not parentRef the instance is treated as a root: parentldn is empty and
        // parentRefExists is set to FALSE. When it is present, the parsed LDN must not be null.
        if ((numColumns >= 3) && (rsMetaData.getColumnName(3).equalsIgnoreCase("parentRef"))) {
            final String parentMoRef = froDataRs.getString(3);
            final String parentLdn = MoRefParser.parseMoRef(parentMoRef).ldn;
            if (parentLdn == null) {
                throw new CrbsAueException("Failed to extract parent LDN from " + parentMoRef);
            }
            paramMap.put("parentldn", parentLdn);
        } else {
            paramMap.put("parentldn", "");
            paramMap.put("parentRefExists", "FALSE");
        }

        logger.traceReturn(THIS_CLASS, "addParentLdn()");
    }

    /**
     * For all attributes instances not being the first instance then store them for addition to the attributes as
     * childAttrs in add child
     *
     * @param noamFroTypeId
     *            The id of this FRO / MO
     * @param paramMap
     *            Parameter map for this MO
     * @param froDataRs
     *            Resultset from fro_data that contains MO instance attribute values
     * @param noamFroAttributes
     *            FRO / MO attribute names and types
     * @throws SQLException
     *             if a database access error occurs
     */
    protected void addMoTypeSpecificAttributesAsChildAttributes(final int noamFroTypeId, final Map paramMap,
                                                                final ResultSet froDataRs,
                                                                final NoamFroAttributes[] noamFroAttributes)
            throws SQLException, CrbsAueException {
        logger.traceEnter(THIS_CLASS, "addMoTypeSpecificAttributesAsChildAttributes()");

        boolean areSpecificAttributes = false;
        final StringBuffer childAttributes = new StringBuffer("<attributes>");
        for (int i = 0; i < noamFroAttributes.length; i++) {
            final String attrName = noamFroAttributes[i].attrName;
            // parentRef is already handled by addParentLdn, so it is never added as a type
            // specific attribute.
            if (!("parentRef".equalsIgnoreCase(attrName))) {
                final int column = froDataRs.findColumn(attrName);
                // Attribute names, types and values are escaped before they are inserted into the
                // XML text; a null value appears as an empty value.
                childAttributes.append("<attr name=\"" + escapeXml(attrName) + "\" type=\""
                        + escapeXml(noamFroAttributes[i].attrType)
                        + "\" value=\"" + escapeXml(froDataRs.getObject(column)) + "\" />");
                areSpecificAttributes = true;
            }
        }
        childAttributes.append("</attributes>");

        // childAttributes is left out of the map when the only attribute is parentRef or there are
        // none, even though the opening and closing tags were built.
        if (areSpecificAttributes) {
            paramMap.put("childAttributes", childAttributes.toString());
        }

        logger.traceReturn(THIS_CLASS, "addMoTypeSpecificAttributesAsChildAttributes()");
    }

    static String escapeXml(final Object value) {
        return value == null ? "" : StringHelper.escapeXml(value.toString());
    }

    /**
     * Based on first instance datafor each attributes instances for this MO class
     *
     * @param froTypeName
     *            Name of the FRO that will become an MO, aka class name
     * @param noamFroTypeId
     *            The id of this FRO / MO
     * @param froDataRs
     *            Resultset from fro_data that contains MO instance attribute values
     * @param noamFroAttributes
     *            FRO / MO attribute names and types
     * @param context
     *            the conversion context
     * @throws CrbsAueException
     *             if the operation fails.
     * @throws SQLException
     *             if a database access error occurs
     */
    protected void addMoTypeSpecificAttributes(final String froTypeName, final int noamFroTypeId,
                                               final ResultSet froDataRs, final NoamFroAttributes[] noamFroAttributes,
                                               final AueContext context) throws SQLException, CrbsAueException {
        logger.traceEnter(THIS_CLASS, "addMoTypeSpecificAttributes()");

        Map paramMap = new HashMap();
        for (int i = 0; i < noamFroAttributes.length; i++) {
            final String attrName = noamFroAttributes[i].attrName;
            if (!("parentRef".equalsIgnoreCase(attrName))) {
                paramMap.put("Mo", froTypeName);
                paramMap.put("name", attrName);
                paramMap.put("type", noamFroAttributes[i].attrType);
                final int column = froDataRs.findColumn(attrName);
                final Object defValue = froDataRs.getObject(column);
                // A null value in the first row gives an empty default value instead of the text
                // "null".
                paramMap.put("defaultValue", (defValue != null ? defValue.toString() : ""));

                final AddAttributeAction addAttributeAction = new AddAttributeAction();
                addAttributeAction.setMoActionArgs(paramMap);
                addAttributeAction.convert(context);
                // The map is cleared and reused for each attribute, so no key leaks from one
                // AddAttributeAction to the next.
                paramMap.clear();
            }
        }

        logger.traceReturn(THIS_CLASS, "addMoTypeSpecificAttributes()");
    }

    /**
     * Get data from the fro_versions table
     *
     * @param moTypeName
     *            Name of the FRO / MO
     *
     * @return the fro_versions row for moTypeName, null if not found
     * @throws CrbsAueException
     *             if the operation fails.
     * @throws SQLException
     *             if a database access error occurs
     */
    protected NoamFroVersions getNoamFroVersions(final String moTypeName) throws SQLException, CrbsAueException {
        logger.traceEnter(THIS_CLASS, "getNoamFroVersions()");

        NoamFroVersions result = null;

        final DbWrapper dbWrapper = DbWrapperFactory.getInstance().getDbWrapper();
        // The upgraded table fro_versions_new is preferred when it exists; otherwise the original
        // fro_versions is used.
        final String noamFroVersions = dbWrapper.doTableExist(NOAM_FRO_VERSIONS_UPGR) ? NOAM_FRO_VERSIONS_UPGR : NOAM_FRO_VERSIONS;
        final Sql.Select selectFroVersions = new Sql.Select(noamFroVersions,
            new Sql.Select.ColumnValue("frotypename", moTypeName));
        final ResultSet resultSet = DbWrapperFactory.getInstance().getDbWrapper().executeQuery(selectFroVersions);

        try {
            // Only the first matching row is used; duplicate rows for the same name are ignored.
            // Columns are read by position as type id, type name and data table name.
            if (resultSet.next()) {
                result = new NoamFroVersions(resultSet.getInt(1), resultSet.getString(2), resultSet.getString(3));
            }
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
        }

        logger.traceReturn(THIS_CLASS, "getNoamFroVersions()");
        return result;
    }

    /**
     * Get data from the fro_attributes table
     *
     * @param froTypeId
     *            froTypeId for this FRO / MO
     *
     * @return the attributes of froTypeId in the fro_attributes table
     * @throws CrbsAueException
     *             if the operation fails.
     * @throws SQLException
     *             if a database access error occurs
     */
    protected NoamFroAttributes[] getNoamFroAttributes(final int froTypeId) throws SQLException, CrbsAueException {
        logger.traceEnter(THIS_CLASS, "getNoamFroAttributes()");

        final ArrayList result = new ArrayList();

        final DbWrapper dbWrapper = DbWrapperFactory.getInstance().getDbWrapper();
        // As with fro_versions, the upgraded attribute table is preferred when it exists.
        final String noamFroAttr = dbWrapper.doTableExist(NOAM_FRO_ATTR_UPGR) ? NOAM_FRO_ATTR_UPGR : NOAM_FRO_ATTR;
        final Sql.Select selectFroAttributes = new Sql.Select(noamFroAttr, new Sql.Select.ColumnValue("frotype",
            froTypeId));
        final ResultSet resultSet = dbWrapper.executeQuery(selectFroAttributes);

        try {
            while (resultSet.next()) {
                // Columns are read by position as type id, attribute name and attribute type; an
                // empty table gives an empty array, not null.
                result.add(new NoamFroAttributes(resultSet.getInt(1), resultSet.getString(2), resultSet.getString(3)));
            }
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
        }

        logger.traceReturn(THIS_CLASS, "getNoamFroAttributes()");
        return (NoamFroAttributes[]) result.toArray(new NoamFroAttributes[result.size()]);
    }

    /**
     * Get data from a FRO fro_data table
     *
     * @param froDataTableName
     *            Table name to get all FRO / MO data (aka instances) from
     *
     * @return Resultset with all rows of froDataTableName
     * @throws CrbsAueException
     *             if the operation fails.
     * @throws SQLException
     *             if a database access error occurs
     */
    protected ResultSet getNoamFroData(final String froDataTableName) throws SQLException, CrbsAueException {
        logger.traceEnter(THIS_CLASS, "getNoamFroData()");

        // All rows of the table are selected with no ordering, so which row counts as the first
        // instance depends on the database order.
        final Sql.Select selectFroData = new Sql.Select(froDataTableName);
        final ResultSet result = DbWrapperFactory.getInstance().getDbWrapper().executeQuery(selectFroData);

        logger.traceReturn(THIS_CLASS, "getNoamFroData()");
        // The caller owns the returned result set and must close it.
        return result;
    }

}

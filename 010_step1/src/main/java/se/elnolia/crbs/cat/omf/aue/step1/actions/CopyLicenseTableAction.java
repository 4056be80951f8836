package se.elnolia.crbs.cat.omf.aue.step1.actions;

import com.polyhedra.sql.ResultSet;
import com.polyhedra.sql.ResultSetMetaData;
import com.polyhedra.sql.SQLException;

import java.util.HashMap;
import java.util.Map;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.db.DbWrapper;
import se.elnolia.crbs.omf.aue.common.db.DbWrapperFactory;
import se.elnolia.crbs.omf.aue.common.db.sql.Sql;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractConversionAction;
import se.elnolia.crbs.omf.aue.step1.actions.AddAttributeAction;
import se.elnolia.crbs.omf.aue.step1.actions.CreateOneInstanceAction;

/**
 * Custom action for processing copy of license data attributes. This action
 * will copy data from the legacy fro data tables to the imdb.
 */
public class CopyLicenseTableAction extends AbstractConversionAction {

	private static final Class THIS_CLASS = CopyLicenseTableAction.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private static final String UL_ATTR_NAME = "userLabel";
	private static final String KID_ATTR_NAME = "keyId";
	private static final String FS_ATTR_NAME = "featureState";
	private static final String MFD_ATTR_NAME = "markedForDeletion";
	private static final String GPRT_ATTR_NAME = "gracePeriodResetThreshold";
	private static final String GPAT_ATTR_NAME = "gracePeriodActivationThreshold";
	private static final String GPL_ATTR_NAME = "gracePeriodLength";
	private static final String CU_ATTR_NAME = "capacityUnit";
	private static final String CT_ATTR_NAME = "capacityType";
	private static final String GP_ATTR_NAME = "gracePeriod";
	private static final String FRO_VERSIONS = "licensing_fro_versions";
	private static final String FRO_VERSIONS_UPGR = "licensing_fro_versions_new";

	/**
	 * Default constructor
	 */
	public CopyLicenseTableAction() {
	}

	/**
	 * Copies the OptionalFeatureLicense and CapacityFeatureLicense data,
	 * then drops the legacy licensing tables.
	 *
	 * @param context
	 * @throws CrbsAueException
	 */
	public void convert(final AueContext context) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "convert()");

		DbWrapper dbWrapper =
			DbWrapperFactory.getInstance().getDbWrapper();

		// Process/copy the OptionalFeatureLicense data
		try {

			// Each license type gets its own try block, so a missing optional-feature table does
			// not stop the capacity-feature conversion or the table drops that follow.
			convertLicense(context, true);

		} catch (SQLException sqlException) {
			// The table(s) does not exists, just continue, logging on debug level
			logger.traceGeneral(THIS_CLASS, "OptionalFeatureLicense " + sqlException.toString());
		} catch (NoSuchTableException tableException) {
			// The table(s) does not exists, just continue, logging on debug level
			logger.traceGeneral(THIS_CLASS, "OptionalFeatureLicense " + tableException.toString());
		}

		// Process/copy the CapacityFeatureLicense data

		try {

			convertLicense(context, false);

		} catch (SQLException sqlException) {
			// The table(s) does not exists, just continue, logging on debug level
			logger.traceGeneral(THIS_CLASS, "CapacityFeatureLicense " + sqlException.toString());
		} catch (NoSuchTableException tableException) {
			// The table(s) does not exists, just continue, logging on debug level
			logger.traceGeneral(THIS_CLASS, "CapacityFeatureLicense " + tableException.toString());
		}

		// Drop the licensing_fro_attributes
		try {
			// Drop failures are only traced, so convert() finishes even when these tables are
			// already gone.
			dbWrapper.executeUpdate(new Sql.DropTable(
				"licensing_fro_attributes"));
		} catch (SQLException sqlException) {
			logger.traceGeneral(THIS_CLASS, "Failed to drop table  licensing_fro_attributes ");
		}
		// Drop the licensing_fro_versions
		try {
			// Only the old versions table is dropped here. When getLegacyFroDataTableName reads
			// licensing_fro_versions_new instead, that table is left in place.
			dbWrapper.executeUpdate(new Sql.DropTable(
				"licensing_fro_versions"));
		} catch (SQLException sqlException) {
			logger.traceGeneral(THIS_CLASS, "Failed to drop table  licensing_fro_versions ");
		}

		logger.traceReturn(THIS_CLASS, "convert()");
	}


	/**
	 * Iterates through all licenses rows in the legacy table as well.
	 * For each row first transfers data then updates database accordingly
	 *
	 * @param context
	 * @throws CrbsAueException
	 */
	public void convertLicense(final AueContext context, 
		final boolean OptionalFeatureLicense) throws CrbsAueException, 
							     NoSuchTableException,
							     SQLException {

		logger.traceEnter(THIS_CLASS, "convertLicense()");

		String FRO_TYPE_NAME = null;
		String FRO_DATA_TABLE_NAME = null;

		DbWrapper dbWrapper = DbWrapperFactory.getInstance().getDbWrapper();

		if (OptionalFeatureLicense) {
			FRO_TYPE_NAME = new String("OptionalFeatureLicense");
		} else {
			FRO_TYPE_NAME = new String("CapacityFeatureLicense");
		}

		FRO_DATA_TABLE_NAME =
			getLegacyFroDataTableName(FRO_TYPE_NAME);

		// When no versions row names this FRO type, there is nothing to convert. The method
		// returns early, and the data table is neither read nor dropped.
		if (FRO_DATA_TABLE_NAME == null) {
			logger.traceGeneral(THIS_CLASS,
				"No table found for "+ FRO_TYPE_NAME);
			return;
		}

		try {

			// Take fro_data
			Sql.Select selectFroData = new Sql.Select(FRO_DATA_TABLE_NAME);
			// The data table is dropped only after every row has been converted, so a failure
			// partway leaves the source rows in the table.
			ResultSet featLicFroDataRs = dbWrapper.executeQuery(selectFroData);

			// Only the first row goes down the path that extends the class definition. An empty
			// table therefore creates no instances and adds no attributes.
			boolean firstInstance = true;
			try {
				while (featLicFroDataRs.next()) {
					createOneInstance(firstInstance, featLicFroDataRs, context,
							  FRO_TYPE_NAME, OptionalFeatureLicense);
					firstInstance = false;
				}
			} finally {
				if (featLicFroDataRs != null) {
					featLicFroDataRs.close();
				}
			}
			try {
				// Delete fro_data
				dbWrapper.executeUpdate(new Sql.DropTable(
					FRO_DATA_TABLE_NAME));
			} catch (SQLException sqlException) {
				logger.traceGeneral(THIS_CLASS, "Failed to drop table "
					+ FRO_DATA_TABLE_NAME);
			}

		} catch (SQLException sqlException) {
			// SQL errors from the select or from reading rows are logged at info level and
			// swallowed. They never reach convert()'s catch blocks. Only errors from the table
			// lookup propagate.
			logger.info(THIS_CLASS, "Failed to copy FRO data for (SQL) " + 
				    FRO_TYPE_NAME);
		}

		logger.traceReturn(THIS_CLASS, "convertLicense()");
	}

	/**
	 * Populates FeatureLicense and passes the it to Generic MO Create mechanisim for further processing.
	 * Sets the rdnValue of MO.
	 * Adds the MO specific attributes.
	 *
	 * @param  firstInstance
	 * @param  froDataRs
	 * @param  context
	 * @param  froTypeName
	 * @throws CrbsAueException
	 */
	private void createOneInstance(boolean firstInstance,
				       ResultSet froDataRs,
				       AueContext context,
				       String froTypeName,
				       boolean OptionalFeatureLicense) throws CrbsAueException,
							     SQLException {

		logger.traceEnter(THIS_CLASS, "createOneInstance()");

		// These two type IDs tell optional and capacity licenses apart, and they are passed on as
		// the decimal string of the int.
		int FRO_TYPE_ID = 0;
		if (OptionalFeatureLicense) {
			FRO_TYPE_ID = 0x01020000;
		} else {
			FRO_TYPE_ID = 0x01020001;
		}

		// Fetch the FeatureLicense data from the fro_data table
		Map paramMap = new HashMap();

		int column=0;
		String attrValue="";
		// The paramMap keys are the arguments CreateOneInstanceAction consumes. The key names must
		// match what that action expects.
		paramMap.put("name", froTypeName);
		// Generate the type ID:
		paramMap.put("frotype", Integer.toString(FRO_TYPE_ID));
		// addFroId and addIdentity throw CrbsAueException when columns 1 and 2 are not froid and
		// ldn. That aborts the whole conversion of this type, because convertLicense does not
		// catch it.
		addFroId(paramMap, froDataRs);
		addIdentity(paramMap, froDataRs);
		// The container name
		paramMap.put("parentldn", "ManagedElement=1,SystemFunctions=1,Licensing=1");

		if (OptionalFeatureLicense) {

			// Get UserLabel
			column = froDataRs.findColumn(UL_ATTR_NAME);
			// A NULL column value becomes an empty string, as in addMoTypeSpecificAttributes.
			attrValue = columnText(froDataRs.getObject(column));
			paramMap.put("userLabel", attrValue);
			// Get keyId
			column = froDataRs.findColumn(KID_ATTR_NAME);
			attrValue = columnText(froDataRs.getObject(column));
			paramMap.put("keyId", attrValue);
			// Get featureState
			column = froDataRs.findColumn(FS_ATTR_NAME);
			attrValue = columnText(froDataRs.getObject(column));
			paramMap.put("featureState", attrValue);
			// Get markedForDeletion
			column = froDataRs.findColumn(MFD_ATTR_NAME);
			attrValue = columnText(froDataRs.getObject(column));
			paramMap.put("markedForDeletion", attrValue);

		} else {

			// Get UserLabel
			column = froDataRs.findColumn(UL_ATTR_NAME);
			attrValue = columnText(froDataRs.getObject(column));
			paramMap.put("userLabel", attrValue);
			// Get keyId
			column = froDataRs.findColumn(KID_ATTR_NAME);
			attrValue = columnText(froDataRs.getObject(column));
			paramMap.put("keyId", attrValue);
			// Get gracePeriodResetThreshold
			column = froDataRs.findColumn(GPRT_ATTR_NAME);
			attrValue = columnText(froDataRs.getObject(column));
			paramMap.put("gracePeriodResetThreshold", attrValue);
			// Get gracePeriodActivationThreshold
			column = froDataRs.findColumn(GPAT_ATTR_NAME);
			attrValue = columnText(froDataRs.getObject(column));
			paramMap.put("gracePeriodActivationThreshold", attrValue);
			// Get gracePeriodLength
			column = froDataRs.findColumn(GPL_ATTR_NAME);
			attrValue = columnText(froDataRs.getObject(column));
			paramMap.put("gracePeriodLength", attrValue);
			// Get capacityUnit
			column = froDataRs.findColumn(CU_ATTR_NAME);
			attrValue = columnText(froDataRs.getObject(column));
			paramMap.put("capacityUnit", attrValue);
			// Get capacityType
			column = froDataRs.findColumn(CT_ATTR_NAME);
			attrValue = columnText(froDataRs.getObject(column));
			paramMap.put("capacityType", attrValue);
			// Get gracePeriod
			column = froDataRs.findColumn(GP_ATTR_NAME);
			attrValue = columnText(froDataRs.getObject(column));
			paramMap.put("gracePeriod", attrValue);
			// Get markedForDeletion
			column = froDataRs.findColumn(MFD_ATTR_NAME);
			attrValue = columnText(froDataRs.getObject(column));
			paramMap.put("markedForDeletion", attrValue);

		}

		// Populate childAttributes with mo-specific attributes
		if (!firstInstance) {
			logger.traceDebug(THIS_CLASS, "createOneInstance() addMoTypeSpecificAttributesAsChildAttributes");
			addMoTypeSpecificAttributesAsChildAttributes(paramMap, froDataRs, OptionalFeatureLicense);
		}

		CreateOneInstanceAction createOneInstanceAction =
		new CreateOneInstanceAction();
		createOneInstanceAction.setMoActionArgs(paramMap);
		createOneInstanceAction.convert(context);

		// For first instance, mo-specific attributes are added instead of child attributes
		if (firstInstance) {
			logger.traceDebug(THIS_CLASS, "createOneInstance() addMoTypeSpecificAttributes");
			// This runs after the first instance has been created, and it uses the first row's
			// values as defaults for the shared FeatureLicense class. Moving it before the create
			// call would change the order in which the class and the instance are defined.
			addMoTypeSpecificAttributes(froDataRs, context, froTypeName, OptionalFeatureLicense);
		}

		logger.traceReturn(THIS_CLASS, "createOneInstance()");
	}

	private static String columnText(Object value) {
		return value != null ? value.toString() : "";
	}

	/**
	 * Adds froid to MO, taken from the first column of the fro data row.
	 *
	 * @param paramMap
	 * @param froDataRs
	 * @throws SQLException
	 * @throws CrbsAueException
	 */
	protected void addFroId(Map paramMap,
				ResultSet froDataRs) throws SQLException,
						CrbsAueException {

		logger.traceEnter(THIS_CLASS, "addFroId()");

		ResultSetMetaData rsMetaData =
			froDataRs.getMetaData();
		int numColumns =
			froDataRs.getMetaData().getColumnCount();
		// The froid must be the first column of the row. Any other layout is rejected rather than
		// searched for by name.
		if ((numColumns >= 1) &&
			(rsMetaData.getColumnName(1).equalsIgnoreCase("froid"))) {
			// Add froId attribute to paramMap
			paramMap.put("froid", new Integer(froDataRs.getInt(1)).toString());
			logger.traceReturn(THIS_CLASS, "addFroId()");
			return;
		} else {
			throw new CrbsAueException("Failed to add froId");
		}
	}

	/**
	 * Adds the identity i.e. the RDN value to the MO assuming the fro_data table is part
	 * of the input. For example in fro_data the ldn is
	 * "ManagedElement=1,SystemFunctions=1,Licensing=1,OptionalFeatureLicense=1"
	 * and the RDN value of MO would be "1"
	 *
	 * @param  paramMap
	 * @param  froDataRs
	 * @throws SQLException
	 * @throws CrbsAueException
	 */
	protected void addIdentity(Map paramMap,
				   ResultSet froDataRs) throws SQLException,
						   CrbsAueException {

		logger.traceEnter(THIS_CLASS, "addIdentity()");

		ResultSetMetaData rsMetaData = froDataRs.getMetaData();
		int numColumns = froDataRs.getMetaData().getColumnCount();

		String ldn = null;
		String identity = null;
		// The ldn must be the second column. The identity is the text after its last '='. For
		// example, "ManagedElement=1,SystemFunctions=1,Licensing=1,CapacityFeatureLicense=3" gives
		// "3".
		if ((numColumns >= 2) &&
			(rsMetaData.getColumnName(2).equalsIgnoreCase("ldn"))) {

			// Get ldn attribute
			ldn = froDataRs.getString(2);

			// Extract rdn value
			int pos = ldn.lastIndexOf("=");
			// An ldn with no '=' or ending in '=' yields no identity, and that leads to the
			// exception below.
			if ((pos != -1) &&
				(pos < ldn.length() - 1)) {
				identity = ldn.substring(pos + 1);
			}
		}

		if (identity != null) {
			// Add rdn attribute to paramMap
			paramMap.put("rdnValue", identity);
			logger.traceReturn(THIS_CLASS, "addIdentity()");
			return;
		} else {
			throw new CrbsAueException("Failed to extract identity" +
						   ((ldn != null) ? " from " + ldn : ""));
		}
	}

	/**
	 * Adds the MO specific attributes as children to MO.
	 * Called for every FeatureLicense object except the first one.
	 * For the first MO this info is used to add MO-specific attrs directly
	 * to the FeatureLicense class.
	 *
	 * @param  paramMap
	 * @param  froDataRs
	 * @throws SQLException
	 * @throws CrbsAueException
	 */
	protected void addMoTypeSpecificAttributesAsChildAttributes(Map paramMap,
								    ResultSet froDataRs,
								    boolean  OptionalFeatureLicense) throws SQLException,
										    CrbsAueException {

		logger.traceEnter(THIS_CLASS, "addMoTypeSpecificAttributesAsChildAttributes()");

		String[] specAttrs = null;
		String[] specAttrsType = null;
		boolean areSpecificAttributes = false;

		// Builds an XML fragment like <attributes><attr name="keyId" type="STRING" value="..."
		// /></attributes>. Values are escaped, so a quote or '<' inside a value leaves the markup
		// as it is.
		StringBuffer childAttributes = new StringBuffer("<attributes>");

		if (OptionalFeatureLicense) {
			specAttrs = new String[]{
				UL_ATTR_NAME,
				KID_ATTR_NAME,
				FS_ATTR_NAME,
				MFD_ATTR_NAME
			};
			// Types are matched to specAttrs by index. Both arrays must keep the same length and
			// order, and they must match the lists in addMoTypeSpecificAttributes.
			specAttrsType = new String[]{
				"STRING",
				"STRING",
				"S32",
				"STRING"
			};
		} else {
			specAttrs = new String[]{
				UL_ATTR_NAME,
				KID_ATTR_NAME,
				GPRT_ATTR_NAME,
				GPAT_ATTR_NAME,
				GPL_ATTR_NAME,
				CU_ATTR_NAME,
				CT_ATTR_NAME,
				GP_ATTR_NAME,
				MFD_ATTR_NAME
			};
			specAttrsType = new String[]{
				"STRING",
				"STRING",
				"S32",
				"S32",
				"S32",
				"STRING",
				"S32",
				"struct",
				"STRING"
			};
		}

		// Go over the mo-specific attributes, add them as childAttributes
		for (int i = 0; i<specAttrs.length; i++) {
			String attrName = specAttrs[i];
			// None of the listed names is parentRef, so with the current lists every attribute is
			// included.
			if (!"parentRef".equalsIgnoreCase(attrName)) {
				int column = froDataRs.findColumn(attrName);
				childAttributes.append("<attr name=\"" + attrName + "\" type=\"" + 
						       specAttrsType[i] + "\" value=\"" + 
						       CopyLteFroTableAction.escapeXml(froDataRs.getObject(column)) + "\" />");
				areSpecificAttributes = true;
			}

		}

		childAttributes.append("</attributes>");
		// The childAttributes key is set only when at least one attribute was appended. With the
		// current lists that is always the case.
		if (areSpecificAttributes) {
			paramMap.put("childAttributes", childAttributes.toString());
		}

		logger.traceReturn(THIS_CLASS, "addMoTypeSpecificAttributesAsChildAttributes()");
	}

	/**
	 * Adds the mo specific attributes. The FeatureLicense class is extended with mo specific attributes,
	 * using the values of the first row as default values.
	 * Since all FeatureLicense MOs use the same class this is done only for the first instance.
	 *
	 * @param  froDataRs
	 * @param  context
	 * @param  froTypeName
	 * @throws SQLException
	 * @throws CrbsAueException
	 */
	protected void addMoTypeSpecificAttributes(ResultSet froDataRs,
						   AueContext context, String froTypeName,
						   boolean  OptionalFeatureLicense) throws SQLException,
							   CrbsAueException {

		logger.traceEnter(THIS_CLASS, "addMoTypeSpecificAttributes()");

		String[] specAttrs = null;
		String[] specAttrsType = null;

		Map paramMap = new HashMap();

		if (OptionalFeatureLicense) {
			specAttrs = new String[]{
				UL_ATTR_NAME,
				KID_ATTR_NAME,
				FS_ATTR_NAME,
				MFD_ATTR_NAME
			};
			specAttrsType = new String[]{
				"STRING",
				"STRING",
				"S32",
				"STRING"
			};
		} else {
			specAttrs = new String[]{
				UL_ATTR_NAME,
				KID_ATTR_NAME,
				GPRT_ATTR_NAME,
				GPAT_ATTR_NAME,
				GPL_ATTR_NAME,
				CU_ATTR_NAME,
				CT_ATTR_NAME,
				GP_ATTR_NAME,
				MFD_ATTR_NAME
			};
			specAttrsType = new String[]{
				"STRING",
				"STRING",
				"S32",
				"S32",
				"S32",
				"STRING",
				"S32",
				"struct",
				"STRING"
			};
		}

		// Go over the mo-specific attributes, call AddAttributeAction to add it to the class definition
		for (int i = 0; i<specAttrs.length; i++) {
			String attrName = specAttrs[i];
			if (!"parentRef".equalsIgnoreCase(attrName)) {

				// set the class name, attribute name and type
				paramMap.put("Mo", froTypeName);
				paramMap.put("name", attrName);
				paramMap.put("type", specAttrsType[i]);

				// Extract the default value from the first RS
				int column = froDataRs.findColumn(attrName);
				Object defValue = froDataRs.getObject(column);
				// A NULL column becomes an empty default value, not an error.
				paramMap.put("defaultValue", defValue != null ? defValue.toString() : "");
				AddAttributeAction addAttributeAction = new AddAttributeAction();
				addAttributeAction.setMoActionArgs(paramMap);
				addAttributeAction.convert(context);
				paramMap.clear();
			}
		}

		logger.traceReturn(THIS_CLASS, "addMoTypeSpecificAttributes()");
	}

	/**
	 * Returns the name of the legacy fro data table .
	 * This method fetches the information from the legacy fro config table .
	 *
	 * @param  froTypeName
	 * @return String
	 * @throws SQLException
	 * @throws CrbsAueException
	 */
	private String getLegacyFroDataTableName(String froTypeName) throws SQLException,
									    CrbsAueException {

		logger.traceEnter(THIS_CLASS, "getLegacyFroDataTableName()");

		// Fro config and data table names
		String froDataTableName = null;

		// Connect to the database
		DbWrapper dbWrapper =
			DbWrapperFactory.getInstance().getDbWrapper();
		String noamFroVersions;
		// The versions table with the _new suffix is preferred whenever it exists. The older table
		// is the fallback.
		if(dbWrapper.doTableExist(FRO_VERSIONS_UPGR)) {
			noamFroVersions = FRO_VERSIONS_UPGR;
		} else {
			noamFroVersions = FRO_VERSIONS;
		}

		// Search the fro versions table for the froType name using SQL class
		Sql.Select selectFroVersions = new Sql.Select(noamFroVersions,
							      new Sql.Select.ColumnValue("frotypename",
											 froTypeName));
		ResultSet resultSet = dbWrapper.executeQuery(selectFroVersions);

		try {
			// Only the first matching row is used. Any duplicate rows for the same type name are
			// ignored.
			if (resultSet.next()) {
				// Get the table name
				froDataTableName = resultSet.getString(3);
			}
		} finally {
			if (resultSet != null) {
				resultSet.close();
			}
		}

		logger.traceReturn(THIS_CLASS, "getLegacyFroDataTableName()");
		return froDataTableName;
	}
}

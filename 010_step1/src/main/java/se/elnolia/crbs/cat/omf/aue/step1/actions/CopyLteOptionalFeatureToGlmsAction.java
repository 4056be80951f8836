/*
 * Converts a legacy optional-feature license MO into an OptionalFeatureLicense instance under the
 * Licensing parent LDN, keeping any instance that already carries the same keyId. convert reads
 * the fromMo, rdnValue and keyId parameters and scans the current table handler's
 * OptionalFeatureLicense data for that keyId. Only when no match is found does it look up the
 * legacy FRO data table in fro_versions (or fro_versions_new when that table exists), read the
 * feature state from its first row, and create the instance through CreateOneInstanceAction. The
 * methods share state through instance fields: convert fills the attribute values and the feature
 * state column name, and checkGlmsFroData sets the two flags that createOneInstance later reads,
 * so that order must be kept. When the OptionalFeatureLicense table exists, the attributes travel
 * as a childAttributes XML string; otherwise they are added to the MO type after creation through
 * AddAttributeAction.
 */
package se.elnolia.crbs.cat.omf.aue.step1.actions;

import com.polyhedra.sql.ResultSet;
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
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractConversionAction;
import se.elnolia.crbs.omf.aue.step1.actions.AddAttributeAction;
import se.elnolia.crbs.omf.aue.step1.actions.CreateOneInstanceAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

public class CopyLteOptionalFeatureToGlmsAction extends AbstractConversionAction {

	private static final Class THIS_CLASS = CopyLteOptionalFeatureToGlmsAction.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * Legacy table mapping FRO type names to FRO data table names; the _new variant below is
	 * queried instead whenever it exists.
	 */
	private static final String NOAM_FRO_VERSIONS = "fro_versions";
	private static final String NOAM_FRO_VERSIONS_UPGR = "fro_versions_new";
	private static final String PARENT_LDN = "ManagedElement=1,SystemFunctions=1,Licensing=1";
	/**
	 * Written into the CreateOne arguments through Integer.toString, so it is passed in decimal
	 * rather than hex form.
	 */
	private static final int GLMS_FRO_TYPE_ID = 0x01020000;

	private static final String GLMS_MO_TYPE_NAME = "OptionalFeatureLicense";
	/**
	 * The names, types and values arrays are parallel: index i of each describes the same
	 * attribute, and both attribute builders rely on that.
	 */
	private static final String[] GLMS_ATTR_NAMES_ARRAY = { "userLabel", "keyId", "featureState",
			"markedForDeletion" };
	private static final String[] GLMS_ATTR_TYPES_ARRAY = { "STRING", "STRING", "S32", "STRING" };
	/**
	 * Not static, so each action object has its own copy; convert overwrites index 0 with rdnValue
	 * and index 1 with keyId, and index 2 with the legacy feature state when one is read,
	 * otherwise featureState stays "0".
	 */
	private final String[] GLMS_ATTR_VALUES_ARRAY = { "", "0", "0", "" };

	/**
	 * Column name read by readLegacyFeatureState; it must be set in convert before that method
	 * runs.
	 */
	private String featureStateAttributeName = "";
	/**
	 * Both flags are set only by checkGlmsFroData and read by convert and createOneInstance.
	 */
	private boolean glmsFroDataTableExists = false;
	private boolean glmsInstanceExists = false;

	@Override
	public void convert(AueContext aueContext) throws CrbsAueException, NoSuchTableException {
		logger.traceEnter(THIS_CLASS, "convert()");

		/*
		 * Get action attributes
		 */
		String legacyMoTypeName = getAndCheckParamMapString("fromMo", paramMap,
				new StringBuffer().append("The Legacy License MO Type name is not specified in ")
						.append(AueUtil.doubleQuote(this.getClass().getName())).toString());
		String glmsInstanceName = getAndCheckParamMapString("rdnValue", paramMap,
				new StringBuffer().append("The Glms Instance name is not specified in ")
						.append(AueUtil.doubleQuote(this.getClass().getName())).toString());
		String keyId = getAndCheckParamMapString("keyId", paramMap,
				new StringBuffer().append("The Key Id is not specified in ").append(
						AueUtil.doubleQuote(this.getClass().getName())).toString());
		// Builds the legacy column name, for example fromMo "AirIfLoadGenerator" gives
		// "featureStateAilg" and an unmapped type "Foo" gives "featureStateFoo".
		featureStateAttributeName = new StringBuffer().append("featureState").append(
				getAttributeNamePrefix(legacyMoTypeName)).toString();

		GLMS_ATTR_VALUES_ARRAY[0] = glmsInstanceName;
		GLMS_ATTR_VALUES_ARRAY[1] = keyId;

		/*
		 * Check if FRO table (e.g. OptionalFeatureLicense) and any FRO instance
		 * exist
		 */
		try {
			// Sets glmsFroDataTableExists and glmsInstanceExists, which decide below whether
			// anything is created and how the attributes are passed.
			checkGlmsFroData(keyId, aueContext);
		} catch (TableDataException tde) {
			throw new CrbsAueException(new StringBuffer().append(
					"Failed to read Glms FRO table for ").append(glmsInstanceName).toString(), tde);
		}

		// Avoid overwriting an existing valid GLMS FRO instance name
		if (!glmsInstanceExists) {
			/*
			 * Read legacy feature state
			 */
			try {
				// Null when fro_versions has no row for the legacy type; the error is logged and
				// creation still goes ahead with featureState "0".
				String froDataTableName = getLegacyFroDataTableName(legacyMoTypeName);
				if (null != froDataTableName) {
					Integer legacyFeatureState = readLegacyFeatureState(froDataTableName);
					// Set feature state
					if (null != legacyFeatureState) {
						// A null column value leaves the default "0" in place.
						GLMS_ATTR_VALUES_ARRAY[2] = legacyFeatureState.toString();
					}
				} else {
					logger.traceError(THIS_CLASS, new StringBuffer().append(
							"Failed to read featureState from ").append(legacyMoTypeName)
							.toString());
				}
			} catch (SQLException sqlException) {
				// A failed read is only logged, so the instance is still created with the default
				// feature state.
				logger.traceError(THIS_CLASS, new StringBuffer().append(
						"Failed to read featureState from ").append(legacyMoTypeName).toString(),
						sqlException);
			}

			/*
			 * Create the new instance
			 */
			try {
				// Unlike the read above, a SQL failure here stops the conversion as a
				// CrbsAueException.
				createOneInstance(glmsInstanceName, aueContext);
				logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Glms Mo Instance ")
						.append(glmsInstanceName).append(" successfully created.").toString());
			} catch (SQLException sqlException) {
				throw new CrbsAueException(new StringBuffer().append("Failed to create Glms Mo instance ").append(glmsInstanceName).toString(),
						sqlException);
			}
		} else {
			// Do not overwrite the feature state: keep the current feature state
			logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Glms Mo Instance ")
					.append(glmsInstanceName).append(" already exists. Do nothing.").toString());
		}

		logger.traceReturn(THIS_CLASS, "convert()");
	}

	/**
	 * Get the attribute name prefix for the legacy MO type. For example:
	 * AirIfLoadGenerator uses the prefix 'Ailg', giving featureStateAilg
	 */
	private String getAttributeNamePrefix(String legacyMoTypeName) {
		String attributeNamePrefix;

		// Matching ignores case; any other type name is used unchanged as its own prefix.
		if ("AirIfLoadGenerator".equalsIgnoreCase(legacyMoTypeName)) {
			attributeNamePrefix = "Ailg";
		} else if ("RbsEventStreamer".equalsIgnoreCase(legacyMoTypeName)) {
			attributeNamePrefix = "EventStreaming";
		} else if ("UePosCellId".equalsIgnoreCase(legacyMoTypeName)) {
			attributeNamePrefix = "CellId";
		} else {
			attributeNamePrefix = legacyMoTypeName;
		}

		return attributeNamePrefix;
	}

	/**
	 * Get the Legacy FRO Data table name from the fro_versions table
	 */
	private String getLegacyFroDataTableName(String froTypeName) throws SQLException,
			CrbsAueException {
		logger.traceEnter(THIS_CLASS, "getLegacyFroDataTableName()");

		String froDataTableName = null;
		final DbWrapper dbWrapper = DbWrapperFactory.getInstance().getDbWrapper();
		String noamFroVersions = NOAM_FRO_VERSIONS;
		// Prefers the upgraded table when present, falling back to fro_versions.
		if (dbWrapper.doTableExist(NOAM_FRO_VERSIONS_UPGR)) {
			noamFroVersions = NOAM_FRO_VERSIONS_UPGR;
		}

		// Selects rows whose frotypename equals the legacy type; only the first returned row is
		// used.
		final Sql.Select selectFroVersions = new Sql.Select(noamFroVersions, new Sql.Select.ColumnValue("frotypename",
				froTypeName));

		final ResultSet resultSet = dbWrapper.executeQuery(selectFroVersions);

		try {
			if (resultSet.next()) {
				// Get column 3: the FRO data table name
				froDataTableName = resultSet.getString(3);
			}
		} finally {
			// Closing in finally releases the result set even when next() or getString() throws.
			if (null != resultSet) {
				resultSet.close();
			}
		}

		logger.traceReturn(THIS_CLASS, "getLegacyFroDataTableName()");
		return froDataTableName;
	}

	/**
	 * Read the Legacy feature state
	 */
	private Integer readLegacyFeatureState(String froDataTableName) throws SQLException,
			CrbsAueException {
		logger.traceEnter(THIS_CLASS, "readLegacyFeatureState()");

		// Returned as is when the data table has no rows.
		Integer featureState = new Integer(0);

		// No column condition, so the whole table is selected and only its first row is read.
		final Sql.Select selectFroData = new Sql.Select(froDataTableName);
		final ResultSet froData = DbWrapperFactory.getInstance().getDbWrapper().executeQuery(
				selectFroData);

		try {
			// Read wanted features
			if (froData.next()) {
				// Looks the column up by name, for example "featureStateAilg", instead of by
				// position.
				final int column = froData.findColumn(featureStateAttributeName);
				final Object value = froData.getObject(column);
				// The stored value is cast to Integer; a null value makes this method return null.
				featureState = (Integer) value;
			}
		} finally {
			if (null != froData) {
				froData.close();
			}
		}

		logger.traceReturn(THIS_CLASS, "readLegacyFeatureState()");
		return featureState;
	}

	/**
	 * Check that FRO table (OptionalFeatureLicense in this case) and any FRO
	 * instance actually exist
	 */
	private void checkGlmsFroData(String keyId, AueContext aueContext) throws TableDataException {
	// Do this the lazy way, just lookup the keyId among any optional
	// OptionalFeatureLicense instances
final TableHandler tableHandler=(TableHandler)aueContext.getAttribute("CURRENT_TABLE_HANDLER");
// Depends on a TableHandler having been stored under "CURRENT_TABLE_HANDLER" in the context before
// this action runs.
final TableData glmsTableData=tableHandler.getTableData("OptionalFeatureLicense");
// A non-empty table name counts as the OptionalFeatureLicense table existing.
if (!"".equals(glmsTableData.getTableName())) glmsFroDataTableExists=true;
if (glmsTableData.isNotEmpty()) {
final Object[] keyIds=glmsTableData.getAttributeValues("keyId");
// Compared with String.equals, so a stored keyId only matches if it is a String equal to the
// parameter; any single match is enough.
for (int i=0;i<keyIds.length;i++) if (keyId.equals(keyIds[i])) glmsInstanceExists=true;
}
}

	/**
	 * Create the new CREATEONE instance
	 */
	private void createOneInstance(String glmsId, AueContext aueContext) throws CrbsAueException,
			SQLException {

		logger.traceEnter(THIS_CLASS, new StringBuffer().append("createOneInstance()").append(
				" froTypeName:").append(GLMS_MO_TYPE_NAME).toString());

		// Create the map with the arguments for the CreateOne functionality
		final Map paramMap = new HashMap();
		// name, frotype, rdnValue and parentldn are the arguments handed to
		// CreateOneInstanceAction.
		paramMap.put("name", GLMS_MO_TYPE_NAME);
		paramMap.put("frotype", Integer.toString(GLMS_FRO_TYPE_ID));
		paramMap.put("rdnValue", glmsId);
		paramMap.put("parentldn", PARENT_LDN);

		// Add attributes to CreateOne action
		if (glmsFroDataTableExists) {
			// With the table present, the attribute values are sent along with the create request
			// itself.
			addMoTypeSpecificAttributesAsChildAttributes(paramMap);
		}

		final CreateOneInstanceAction createOneInstanceAction = new CreateOneInstanceAction();
		createOneInstanceAction.setMoActionArgs(paramMap);
		createOneInstanceAction.convert(aueContext);
		
		if (!glmsFroDataTableExists) {
			// Without the table, the attributes are added afterwards with the current values as
			// defaults, so their contents must still be filled in at this point.
			addMoTypeSpecificAttributes(aueContext);
		}

		logger.traceReturn(THIS_CLASS, "createOneInstance()");
	}

	/**
	 * Adds the GLMS attributes as child attributes, one element per attribute,
	 * for example:
	 * 
	 * <attr name="featureState" type="S32" value="1" />
	 */
	private void addMoTypeSpecificAttributesAsChildAttributes(final Map paramMap)
			throws SQLException, CrbsAueException {

		logger.traceEnter(THIS_CLASS, "addMoTypeSpecificAttributesAsChildAttributes()");

		// For rdnValue "X", keyId "K" and state 1 this yields <attributes><attr name="userLabel"
		// type="STRING" value="X" /><attr name="keyId" type="STRING" value="K" /><attr
		// name="featureState" type="S32" value="1" /><attr name="markedForDeletion" type="STRING"
		// value="" /></attributes>.
		final StringBuffer childAttributes = new StringBuffer("<attributes>");
		for (int attrIndex = 0; attrIndex < GLMS_ATTR_NAMES_ARRAY.length; attrIndex++) {
			// Add attribute
			childAttributes.append(new StringBuffer().append("<attr name=").append("\"").append(
					GLMS_ATTR_NAMES_ARRAY[attrIndex]).append("\"").append(" type=").append("\"")
					.append(GLMS_ATTR_TYPES_ARRAY[attrIndex]).append("\"").append(" value=")
					.append("\"").append(GLMS_ATTR_VALUES_ARRAY[attrIndex]).append("\"").append(
							" />").toString());
		}
		childAttributes.append("</attributes>");

		paramMap.put("childAttributes", childAttributes.toString());

		logger.traceReturn(THIS_CLASS, "addMoTypeSpecificAttributesAsChildAttributes()");
	}
	
	private void addMoTypeSpecificAttributes(final AueContext context)
	throws SQLException, CrbsAueException {

logger.traceEnter(THIS_CLASS, "addMoTypeSpecificAttributes()");

final Map paramMap = new HashMap();
// One AddAttributeAction runs per attribute, and the map is cleared after each run so every action
// sees only its own four entries.
for (int attrIndex=0;attrIndex<GLMS_ATTR_NAMES_ARRAY.length;attrIndex++) {
paramMap.put("Mo", GLMS_MO_TYPE_NAME);
paramMap.put("name", GLMS_ATTR_NAMES_ARRAY[attrIndex]);
paramMap.put("type",  GLMS_ATTR_TYPES_ARRAY[attrIndex]);
paramMap.put("defaultValue", GLMS_ATTR_VALUES_ARRAY[attrIndex]);
	final AddAttributeAction addAttributeAction=new AddAttributeAction();
	addAttributeAction.setMoActionArgs(paramMap);
	addAttributeAction.convert(context);
	paramMap.clear();
}

	logger.traceReturn(THIS_CLASS, "addMoTypeSpecificAttributes()");
}
	
}

/*
 * Converts a legacy capacity license MO of type CapacityConnectedUsers into a
 * CapacityFeatureLicense instance. convert reads three required parameters and checks the current
 * CapacityFeatureLicense table for a row with the same keyId. It then reads grace-period data from
 * legacy data tables, whose names it looks up in fro_versions or fro_versions_new. The collected
 * values are staged in the static GLMS_ATTR_VALUES_ARRAY. They either update an existing instance
 * through ChangeAttributeValueAction or go into a new one built with CreateOneInstanceAction.
 * checkGlmsFroData must run first, because its two flags choose between updating, creating with
 * child attributes and adding attributes one by one.
 */
package se.elnolia.crbs.cat.omf.aue.step1.actions;

import com.polyhedra.sql.ResultSet;
import com.polyhedra.sql.SQLException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.actions.TableAlreadyExistsException;
import se.elnolia.crbs.omf.aue.common.db.DbWrapper;
import se.elnolia.crbs.omf.aue.common.db.DbWrapperFactory;
import se.elnolia.crbs.omf.aue.common.db.sql.Sql;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractConversionAction;
import se.elnolia.crbs.omf.aue.step1.actions.AddAttributeAction;
import se.elnolia.crbs.omf.aue.step1.actions.ChangeAttributeValueAction;
import se.elnolia.crbs.omf.aue.step1.actions.CreateOneInstanceAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

public class CopyLteCapacityFeatureToGlmsAction extends AbstractConversionAction {
	private static final Class THIS_CLASS = CopyLteCapacityFeatureToGlmsAction.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	
	/**
	 * The legacy version tables that map a FRO type name to its data table; the upgraded table is
	 * used whenever it exists.
	 */
	private static final String NOAM_FRO_VERSIONS = "fro_versions"; 
	private static final String NOAM_FRO_VERSIONS_UPGR = "fro_versions_new";
	private static final String PARENT_LDN = "ManagedElement=1,SystemFunctions=1,Licensing=1";
	private static final String GRACE_PERIOD_ACTIVE = "gracePeriodActive";
	private static final String GRACE_PERIOD_AVAILABLE = "gracePeriodAvailable";
	private static final String GRACE_PERIOD_ORIGINAL_LICENSE_LIMIT = "gracePeriodOriginalLicenseLimit";
	private static final String GRACE_PERIOD_TIME_LEFT = "gracePeriodTimeLeft";
	private static final String GRACE_PERIOD_ACTIVATION_THRESHOLD = "gracePeriodActivationThreshold";
	private static final String GRACE_PERIOD_LENGTH = "gracePeriodLength";
	private static final String GRACE_PERIOD_RESET_THRESHOLD = "gracePeriodResetThreshold";
	/**
	 * Passed on as decimal text through Integer.toString, so 0x1020001 becomes "16908289".
	 */
	private static final int GLMS_FRO_TYPE_ID = 0x1020001;
	private static final String GLMS_MO_TYPE_NAME = "CapacityFeatureLicense";
	/**
	 * The names, types and values arrays are parallel: index i of each describes one attribute.
	 * Index 4 is the gracePeriod struct, indexes 5 to 7 are the three thresholds, and index 8 is
	 * markedForDeletion.
	 */
	private static final String[] GLMS_ATTR_NAMES_ARRAY = {"userLabel","keyId","capacityType","capacityUnit", 
		"gracePeriod", "gracePeriodActivationThreshold", "gracePeriodLength", "gracePeriodResetThreshold",
		"markedForDeletion"};
	private static final String[] GLMS_ATTR_TYPES_ARRAY = {"STRING", "STRING", "S32", "STRING", 
				"struct",	"S32", "S32", "S32","STRING"};
	/**
	 * Static and filled in by convert before any write, so every instance of this class shares the
	 * staged values.
	 */
	private static final String[] GLMS_ATTR_VALUES_ARRAY = {"","0","0","","","0","0","0",""};
		
	/**
	 * Set to true by checkGlmsFroData, then read by convert and createOneInstance to pick the
	 * write path.
	 */
	private boolean glmsFroDataTableExists = false;
	private boolean glmsInstanceExists = false;

	public void convert(AueContext aueContext) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "convert()");
		// Each of the three parameters is required; the third argument is the message used when
		// the parameter is not supplied.
		String legacyMoTypeName = this.getAndCheckParamMapString("fromMo", paramMap,
						"The Legacy License MO Type name is not specified in "
						+ AueUtil.doubleQuote(this.getClass().getName()));
		
		String glmsInstanceName = this.getAndCheckParamMapString("rdnValue", paramMap,
			"The Glms Instance name is not specified in "
			+ AueUtil.doubleQuote(this.getClass().getName()));
		
		String keyId = this.getAndCheckParamMapString("keyId", paramMap,
			"The Key Id is not specified in "
			+ AueUtil.doubleQuote(this.getClass().getName()));
		
		// Only this legacy type is converted; for any other type convert only logs entry and
		// return.
		if (legacyMoTypeName.equals("CapacityConnectedUsers")) {
			// convert connected user related capacity license
			logger.traceDebug(THIS_CLASS, "convert connected user related capacity license");
			// Slots 0 to 3 receive userLabel, keyId, capacityType and capacityUnit, in the same
			// order as GLMS_ATTR_NAMES_ARRAY.
			GLMS_ATTR_VALUES_ARRAY[0] = glmsInstanceName;
			GLMS_ATTR_VALUES_ARRAY[1] = keyId;
			GLMS_ATTR_VALUES_ARRAY[2] = "0";
			GLMS_ATTR_VALUES_ARRAY[3] = "Number of Connected Users";
			TableData glmsTableData;
			DbWrapper dbWrapper;
			try {
				// The table handler is taken from the context under the key CURRENT_TABLE_HANDLER
				// and cast to TableHandler.
				TableHandler tableHandler = (TableHandler)aueContext
						.getAttribute("CURRENT_TABLE_HANDLER");
				glmsTableData = tableHandler.getTableData(GLMS_MO_TYPE_NAME);
			dbWrapper = DbWrapperFactory.getInstance().getDbWrapper();
			}
			catch (TableDataException tde) {
				throw new CrbsAueException("Failed to read Glms FRO table for " +
								glmsInstanceName, tde);
			}
			try {
				// Sets glmsFroDataTableExists and glmsInstanceExists, which every later branch
				// depends on.
				checkGlmsFroData(keyId, glmsTableData);
			}
			catch (TableDataException tde) {
				throw new CrbsAueException("Failed to read Glms FRO table for " +
					glmsInstanceName, tde);
			}
			
			// These branches only log the case; the real choice is made later, by
			// glmsInstanceExists in convert and by glmsFroDataTableExists in createOneInstance.
			if (glmsFroDataTableExists) {
				if (glmsInstanceExists) {
					logger.traceDebug(THIS_CLASS, "GLMS Instance already exists.");
					// don't do anything;
				}
				else {
					// add as child to glms table
					logger.traceDebug(THIS_CLASS, "GLMS Instance does not exist but GLMS table exists.");
				}
			}
			else {
				// create the glms instance with this attribute included in the parent
				// create one to add this value.
				logger.traceDebug(THIS_CLASS, "GLMS table does not exists");		
			}
			
			
			String froDataTableName = null;
			try {
				// A null name means the legacy type has no version row, and slot 4 then keeps
				// whatever value it already holds.
				froDataTableName = getLegacyFroDataTableName(legacyMoTypeName, dbWrapper);
				if (froDataTableName != null) {
					String capacityData = readLegacyAttributeValue(froDataTableName, dbWrapper);
					// Insert Attribute Value
					GLMS_ATTR_VALUES_ARRAY[4] = capacityData;
				}
			}
			catch (SQLException sqlException) {
				// A failed read is logged and not rethrown, so the instance is still written with
				// the earlier slot values.
				logger.traceError(THIS_CLASS, "Failed to read grace period attributes from " + legacyMoTypeName,
						sqlException);
			}
			
			try {
				// The parent type CapacityLicenses holds the threshold columns that fill slots 5
				// to 7.
				froDataTableName = getLegacyFroDataTableName("CapacityLicenses", dbWrapper);
				if (froDataTableName != null) {
					String[] gracePeriodData = readLegacyParentAttributeValue(froDataTableName, dbWrapper);
					// Insert Attribute Value
					for (int i = 0; i < 3; i++) {
						// Offset 5 maps the read order of activationThreshold, length and
						// resetThreshold onto slots 5, 6 and 7.
						GLMS_ATTR_VALUES_ARRAY[i + 5 ] = gracePeriodData[i];
					}
				}
			}
			catch (SQLException sqlException) {
				logger.traceError(THIS_CLASS, "Failed to read grace period attributes from CapacityLicenses",
						sqlException);
			}
			
			try {
				// An existing instance only has slots 4 to 7 rewritten; slots 0 to 3 and 8 are
				// left unchanged.
				if (glmsInstanceExists) {
					changeMoTypeSpecificAttributes(aueContext, glmsInstanceName);
					
					logger.traceGeneral(THIS_CLASS, 
						"Glmo Mo Instance " + glmsInstanceName + " value updated.");
				}
				else {
					createOneInstance(glmsInstanceName, aueContext);
					logger.traceGeneral(THIS_CLASS, 
							"Glms Mo Instance " + glmsInstanceName + " successfully created.");
				}

			}
			catch (Exception exception) {
				// Any failure while writing, checked or unchecked, is wrapped with the instance
				// name.
				throw new CrbsAueException("Failed to create Glms Mo instance " + 
					glmsInstanceName, exception);
			}
		}

		logger.traceReturn(THIS_CLASS, "convert()");
	}

	/**
	 * Returns the third column of the first row whose frotypename matches, or null when no row
	 * matches. The result set is closed in the finally block even if reading fails.
	 */
	private String getLegacyFroDataTableName(String froTypeName, DbWrapper dbWrapper) 
														throws SQLException, CrbsAueException {

		logger.traceEnter(THIS_CLASS, "getLegacyFroDataTableName() for froTypeName: " + froTypeName);
		String froDataTableName = null;

		String noamFroVersions;
		if (dbWrapper.doTableExist(NOAM_FRO_VERSIONS_UPGR)) {
			noamFroVersions = NOAM_FRO_VERSIONS_UPGR;
		}
		else {
			noamFroVersions = NOAM_FRO_VERSIONS;
		}

		Sql.Select selectFroVersions = new Sql.Select(noamFroVersions, 
				new Sql.Select.ColumnValue("frotypename", froTypeName));
		ResultSet resultSet = dbWrapper.executeQuery(selectFroVersions);

		try {
			if (resultSet.next()) {
				// Column indexes are 1-based, so 3 is the third column of the row.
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

	/**
	 * Reads only the first row of the legacy data table and turns its grace-period columns into
	 * the struct text built by constructGracePeriod. An empty table yields "".
	 */
	private String readLegacyAttributeValue(String froDataTableName, DbWrapper dbWrapper) throws SQLException, 
																				CrbsAueException {
		logger.traceEnter(THIS_CLASS, "readLegacyAttributeValue()");

		String result = "";
		int column;
        Object value;
        String valueString;
		
		Sql.Select selectFroData = new Sql.Select(froDataTableName);
        ResultSet froData = dbWrapper.executeQuery(selectFroData);
        
        try {
            if( froData.next() ){
            	boolean gracePeriodActive;
            	boolean gracePeriodAvailable;
            	long gracePeriodOriginalLicenseLimit;
            	long gracePeriodTimeLeft;

            	column = froData.findColumn(GRACE_PERIOD_ACTIVE);
            	value = froData.getObject(column);
            	valueString = value.toString();
            	// Only text that trims to "0" means false; any other text, such as "1", means
            	// true.
            	if (valueString.trim().equals("0")) {
            		gracePeriodActive = false;
            	}
            	else {
            		gracePeriodActive = true;
            	}
            	logger.traceDebug(THIS_CLASS, "GracePeriodActive converted from: " + valueString
            			+ " to: " + gracePeriodActive);
            	
            	column = froData.findColumn(GRACE_PERIOD_AVAILABLE);
              	value = froData.getObject(column);
              	valueString = value.toString();
               	if (valueString.trim().equals("0")) {
            		gracePeriodAvailable = false;
            	}
            	else {
            		gracePeriodAvailable = true;
            	}
               	logger.traceDebug(THIS_CLASS, "GracePeriodAvailable converted from: " + valueString
            			+ "to: " + gracePeriodAvailable);

               	column = froData.findColumn(GRACE_PERIOD_ORIGINAL_LICENSE_LIMIT);
               	value = froData.getObject(column);
               	// Long.parseLong is not guarded here, so a non-numeric limit throws
               	// NumberFormatException out of this method.
               	gracePeriodOriginalLicenseLimit = Long.parseLong(value.toString());
             	
               	column = froData.findColumn(GRACE_PERIOD_TIME_LEFT);
               	// Stays 0 when the column is null, empty or cannot be parsed.
               	gracePeriodTimeLeft = 0;
               	value = froData.getObject(column);
               	if ((value == null) ||(value.toString().length() == 0)){
               		// this is okay if gracePeriodActive is "no" 
               		// do nothing
               	}
               	else {
               		try {
               			gracePeriodTimeLeft = Long.parseLong(value.toString());
               		}
               		catch (Exception e) {
               			logger.traceDebug(THIS_CLASS, 
               					"Have difficulty to parse the gracePeriodTimeLife attribute: " + value);
               		}
               	}
               
            	result = constructGracePeriod(gracePeriodActive, gracePeriodAvailable, 
            			gracePeriodOriginalLicenseLimit, gracePeriodTimeLeft);
            }
        }
        finally {
        	if (froData != null) {
        		froData.close();
            }
        }
	
		logger.traceReturn(THIS_CLASS, "readLegacyAttributeValue()");

		return result;
	}
	
	/**
	 * Returns the three threshold columns of the first row as text, in the order of columnName. If
	 * the table has no row, all three entries stay null.
	 */
	private String[] readLegacyParentAttributeValue(String froDataTableName, DbWrapper dbWrapper)
			throws SQLException, CrbsAueException {
		logger.traceEnter(THIS_CLASS, "readLegacyParentAttributeValue()");

		String result[];
		Sql.Select selectFroData = new Sql.Select(froDataTableName);
		ResultSet froData = dbWrapper.executeQuery(selectFroData);
		result = new String[3];
		String[] columnName = {GRACE_PERIOD_ACTIVATION_THRESHOLD, GRACE_PERIOD_LENGTH,
				GRACE_PERIOD_RESET_THRESHOLD};
		
		try {
			if (froData.next()) {
				int column;
				Object value = null;
				for (int i = 0; i < columnName.length; i++) {
					column = froData.findColumn(columnName[i]);
					value = froData.getObject(column);
					result[i] = value.toString();
				}
			}
		} finally {
			if (froData != null) {
				froData.close();
			}
		}

		logger.traceReturn(THIS_CLASS, "readLegacyParentAttributeValue()");
		return result;
	}

	/**
	 * The table counts as existing when its name is not the empty string. The instance counts as
	 * existing when any row's keyId equals the given keyId; for example, rows with "A" and "B" and
	 * keyId "B" set the flag. The flags are only ever set to true here.
	 */
	private void checkGlmsFroData(String keyId, TableData glmsTableData) 
					throws TableDataException {
		if (!"".equals(glmsTableData.getTableName())) {
			glmsFroDataTableExists = true;
		}
		if (glmsTableData.isNotEmpty()) {
			Object keyIds[] = glmsTableData.getAttributeValues("keyId");
			for (int i = 0; i < keyIds.length; i++) {
				if (keyId.equals(keyIds[i])) glmsInstanceExists = true;
			}
		}
	}
	
	/**
	 * When the table exists, the attributes are passed as childAttributes XML before creation.
	 * Otherwise the instance is created first and the attributes are added afterwards, so the
	 * order of the two steps matters.
	 */
	private void createOneInstance(String glmsId, AueContext aueContext)
										throws CrbsAueException, SQLException, 
										NoSuchTableException, TableAlreadyExistsException {
		logger.traceEnter(THIS_CLASS, "createOneInstance() froTypeName:"+GLMS_MO_TYPE_NAME);
		Map paramMap = new HashMap();
		paramMap.put("name", GLMS_MO_TYPE_NAME);
		paramMap.put("frotype", Integer.toString(GLMS_FRO_TYPE_ID));
		paramMap.put("rdnValue", glmsId);
		paramMap.put("parentldn", PARENT_LDN);
		
		if (glmsFroDataTableExists) {
			addMoTypeSpecificAttributesAsChildAttributes(paramMap);
		}
		
		CreateOneInstanceAction createOneInstanceAction = new CreateOneInstanceAction();
		createOneInstanceAction.setMoActionArgs(paramMap);
		createOneInstanceAction.convert(aueContext);
		
		if (!glmsFroDataTableExists) {
			addMoTypeSpecificAttributes(aueContext);
		}

		logger.traceReturn(THIS_CLASS, "createOneInstance()");
	}
	
	/**
	 * Writes indexes 4 to 7, the gracePeriod struct and the three thresholds, with one
	 * ChangeAttributeValueAction per attribute. The map is cleared after each pass so that no key
	 * carries over.
	 */
	private void changeMoTypeSpecificAttributes(AueContext context, String glmsId) 
					throws SQLException, CrbsAueException, 
					NoSuchTableException, TableAlreadyExistsException {
		logger.traceEnter(THIS_CLASS, "changeMoTypeSpecificAttributes()");
		Map paramMap = new HashMap();
		for (int i=4; i < 8; i ++) {
			paramMap.put("Mo", GLMS_MO_TYPE_NAME);
			paramMap.put("rdnValue", glmsId);
			paramMap.put("attribute", GLMS_ATTR_NAMES_ARRAY[i]);
			paramMap.put("newAttributeValue", GLMS_ATTR_VALUES_ARRAY[i]);
	
			ChangeAttributeValueAction changeAttributeValueAction = new ChangeAttributeValueAction();
			changeAttributeValueAction.setMoActionArgs(paramMap);
			changeAttributeValueAction.convert(context);
			paramMap.clear();
		}

		logger.traceReturn(THIS_CLASS, "changeMoTypeSpecificAttributes()");
	}
	
	/**
	 * Builds one element per attribute, for example <attr name="keyId" type="STRING" value="..."
	 * />, all wrapped in an attributes element and stored under childAttributes.
	 */
	private void addMoTypeSpecificAttributesAsChildAttributes(Map paramMap) 
										throws SQLException, 
										CrbsAueException {
		logger.traceEnter(THIS_CLASS, "addMoTypeSpecificAttributesAsChildAttributes()");		

		StringBuffer childAttributes = new StringBuffer("<attributes>");
		for (int i = 0; i < GLMS_ATTR_NAMES_ARRAY.length; i ++) {
			childAttributes.append("<attr name=\"").append(GLMS_ATTR_NAMES_ARRAY[i]).append("\"");
			childAttributes.append(" type=\"").append(GLMS_ATTR_TYPES_ARRAY[i]).append("\"");
			childAttributes.append(" value=\"").append(GLMS_ATTR_VALUES_ARRAY[i]).append("\"");
			childAttributes.append(" />");
		}
		childAttributes.append("</attributes>");		
		
		paramMap.put("childAttributes", childAttributes.toString());
		
		logger.traceReturn(THIS_CLASS, "addMoTypeSpecificAttributesAsChildAttributes()");		
	}

	/**
	 * Adds each of the nine attributes to the MO type with its staged value as the default, one
	 * AddAttributeAction per attribute.
	 */
	private void addMoTypeSpecificAttributes(AueContext context)
			throws SQLException, CrbsAueException {
		logger.traceEnter(THIS_CLASS, "addMoTypeSpecificAttributes()");		
		Map paramMap = new HashMap();
		for (int i=0; i < GLMS_ATTR_NAMES_ARRAY.length; i ++) {
			paramMap.put("Mo", GLMS_MO_TYPE_NAME);
			paramMap.put("name", GLMS_ATTR_NAMES_ARRAY[i]);
			paramMap.put("type", GLMS_ATTR_TYPES_ARRAY[i]);
			paramMap.put("defaultValue", GLMS_ATTR_VALUES_ARRAY[i]);

			AddAttributeAction addAttributeAction = new AddAttributeAction();
			addAttributeAction.setMoActionArgs(paramMap);
			addAttributeAction.convert(context);
			paramMap.clear(); 	
		}

		logger.traceReturn(THIS_CLASS, "addMoTypeSpecificAttributes()");		
	}

	/**
	 * Maps the legacy flags onto a state number: active gives 2; inactive but available gives 1;
	 * neither, with limit 0, gives 0; neither, with a non-zero limit such as 50, gives 4.
	 */
	private String constructGracePeriod(boolean gracePeriodActive, boolean gracePeriodAvailable,
			long gracePeriodOriginalLicenseLimit, long gracePeriodTimeLeft) {
		logger.traceEnter(THIS_CLASS, "constructGracePeriod()");
		int gracePeriodState = 0;
		if (gracePeriodActive == false) {
			if (gracePeriodAvailable == false) {
				if (gracePeriodOriginalLicenseLimit == 0) {
					gracePeriodState = 0; // no grace period
				}
				else {
					gracePeriodState = 4; // Controlled However Expired
				}
			}
			else {
				gracePeriodState = 1; // Available But Not Active
			}
		}
		else {
			gracePeriodState = 2; // Active
		}
		
		String gracePeriodStartDate = "";
		String gracePeriodStopDate = "";
		// Dates are set only while the grace period is active; otherwise both stay "". Both limit
		// and time left count in hours.
		if (gracePeriodActive == true) {
			long hourInMillis = 60 * 60 * 1000;
			Date currentDate = new Date();
			// With limit 72 and time left 24, start is the current time minus 48 hours and stop is
			// the current time plus 24 hours, each formatted with Date.toString.
			Date startDate = new Date(currentDate.getTime() - 
					(gracePeriodOriginalLicenseLimit - gracePeriodTimeLeft) * hourInMillis);
			Date stopDate = new Date(currentDate.getTime() + 
					gracePeriodTimeLeft * hourInMillis);
			gracePeriodStartDate = startDate.toString();
			gracePeriodStopDate = stopDate.toString();
		}
			
		StringBuffer structString = new StringBuffer("<struct name=\"gracePeriod\">");
		
		structString.append("<attr name=\"startDate\" type=\"STRING\" value=\"");
		structString.append(gracePeriodStartDate);
		structString.append("\"/>");
		
		structString.append("<attr name=\"stopDate\" type=\"STRING\" value=\"");
		structString.append(gracePeriodStopDate);
		structString.append("\"/>"); 
		
		structString.append("<attr name=\"gracePeriodState\" type=\"S32\" value=\"");
		structString.append(String.valueOf(gracePeriodState));
		structString.append("\"/>");
		
		// isGracePeriodControlled is written as 1 for every converted license.
		structString.append("<attr name=\"isGracePeriodControlled\" type=\"S32\" value=\"1\"/>"); // controlled
		
		structString.append("<attr name=\"originalLicenseLimit\" type=\"S32\" value=\"");
		structString.append(String.valueOf(gracePeriodOriginalLicenseLimit));
		structString.append("\"/>");
		
		structString.append("</struct>");
	
		logger.traceReturn(THIS_CLASS, "constructGracePeriod(): " + structString.toString());
		return structString.toString();
	}
}

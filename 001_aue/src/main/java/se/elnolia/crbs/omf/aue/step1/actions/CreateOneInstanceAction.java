/*
 * Adds one row for a new instance to the table data of its FRO type. The public createInstance
 * reads the parameter map: "name", "frotype" and "parentldn" are required, while "froid",
 * "rdnValue", "parentRefExists" and "childAttributes" are optional. It then hands the values to
 * the protected createInstance, which a subclass can override. That method first makes sure the
 * table has the froid, ldn and optional parentRef columns in that order. It then picks or checks
 * the froId, builds the LDN and appends the row. Finally it stores the froId under the LDN, which
 * getCreatedMoLdn returns afterwards.
 */
package se.elnolia.crbs.omf.aue.step1.actions;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.AttributeData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;

/**
 * This action creates an instance with the specified parent.<br>
 * 
 */
public class CreateOneInstanceAction extends AbstractCreateInstanceAction {

    /**
     * Positions that checkCorrectColumnsExist requires, matching the order in which
     * addColumnsToFroDataTable adds froid, ldn and parentRef.
     */
    private static final int PARENT_REF_COLUMN = 2;
    private static final int LDN_COLUMN = 1;
    private static final int FRO_ID_COLUMN = 0;

    private static final Class THIS_CLASS = CreateOneInstanceAction.class;
    private static final AbstractLogger logger = LoggingService
	    .getLogger(THIS_CLASS.getName());
    /**
     * Stays null until addColumnData has added a row, and keeps the LDN of the last row added by
     * this instance.
     */
    private String createdMoLdn;

    /**
     * Reads the instance parameters from the parameter map and creates the
     * instance.
     * 
     * @param aueContext
     *            the upgrade context
     * @throws CrbsAueException
     *             if a mandatory parameter is missing or invalid
     */
    public void createInstance(final AueContext aueContext)
	    throws CrbsAueException {
	logger.traceEnter(THIS_CLASS, "createInstance()");

	final String froTypeName = getAndCheckParamMapString("name", paramMap,
		"The FRO type is not specified in "
			+ AueUtil.doubleQuote(getClass().getName()));

	final String froTypeIdString = getAndCheckParamMapString("frotype",
		paramMap,
		"The FRO type id is not specified in "
			+ AueUtil.doubleQuote(getClass().getName()));

	final String parentLdn = getAndCheckParamMapString("parentldn",
		paramMap,
		"The parent LDN is not specified in "
			+ AueUtil.doubleQuote(getClass().getName()));

	// The parent LDN is checked before any optional parameter is read, so a bad parent stops the
	// action before the table is touched.
	if (!AueUtil.isLdn(parentLdn)) {
	    throw new CrbsAueException(
		    "Specified parent LDN is not a real LDN, "
			    + AueUtil.doubleQuote(parentLdn));
	}

	final Integer froTypeId = getIntegerFroTypeId(froTypeIdString);

	// -1 means no froId was given, and the protected createInstance then picks the next free id
	// instead of checking this one.
	int froId = -1;
	try {
	    final String froIdValue = getAndCheckParamMapString("froid",
		    paramMap,
		    "The froId value is not specified in "
			    + AueUtil.doubleQuote(getClass().getName()));
	    froId = Integer.parseInt(froIdValue);
	} catch (final CrbsAueException auee) {
	    logger.traceGeneral(THIS_CLASS, "No froId specified for new MO "
		    + froTypeName);
	}

	// An empty RDN makes getLdn build the LDN from the froId instead of from a given value.
	String rdnValue = "";
	try {
	    rdnValue = getAndCheckParamMapString("rdnValue", paramMap,
		    "The RDN value is not specified in "
			    + AueUtil.doubleQuote(getClass().getName()));
	} catch (final CrbsAueException auee) {
	    logger.traceGeneral(THIS_CLASS, "No RDN specified for new MO "
		    + froTypeName);
	}

	// Defaults to true when the entry is missing. When it is present, Boolean.valueOf yields true
	// only for "true" in any letter case, so any other text gives false.
	boolean parentRefExists = true;
	try {
	    final String parentRefExistsString = getAndCheckParamMapString(
		    "parentRefExists",
		    paramMap,
		    "The parentRefExists value is not specified in "
			    + AueUtil.doubleQuote(getClass().getName()));
	    parentRefExists = Boolean.valueOf(parentRefExistsString)
		    .booleanValue();
	} catch (final CrbsAueException auee) {
	    logger.traceGeneral(THIS_CLASS, "No parentRefExists specified for new MO "
		    + froTypeName);
	}

	// Read straight from the map because it is optional, and a null or empty string skips parsing.
	final String childAttributes = (String) paramMap.get("childAttributes");
	if (childAttributes != null && !childAttributes.equals("")) {
	    parseChildAttributes(childAttributes);
	}

	createInstance(rdnValue, parentRefExists, froTypeName, froTypeId,
		froId, parentLdn);

	logger.traceReturn(THIS_CLASS, "createInstance()");
    }

    /**
     * The order matters. Columns must exist and be checked before froid and ldn values are read,
     * and the froId must be fixed before the LDN, because a derived LDN is based on it.
     */
    protected void createInstance(final String rdnValue,
	    final boolean parentRefExists, final String froTypeName,
	    final Integer froTypeId, final int froIdIn, final String parentLdn)
	    throws CrbsAueException {

	try {
	    TableData tableData = null;
	    // Existence is tested by type id, but existing data is fetched by type name.
	    if (tableHandler.isExisting(froTypeId)) {
		tableData = tableHandler.getTableData(froTypeName);
	    } else {
		tableData = tableHandler.createNewEmptyTableData(froTypeId,
			froTypeName);
	    }

	    // Only a table without columns gets the key columns added. An existing table must already
	    // have them, which the next call checks.
	    if (tableData.hasColumns()) {
		logger.traceGeneral(THIS_CLASS,
			"The attribute columns exist for " + froTypeName
				+ ", no need to add them to TableData.");
	    } else {
		addColumnsToFroDataTable(tableData, froTypeName, parentRefExists);
	    }

	    checkCorrectColumnsExist(tableData, parentRefExists);

	    Integer froId = null;
	    // For example, with no froid given and existing ids 3 and 7, the new id is 8. With an
	    // empty table it is 0, and a given id is accepted only if no row already uses it.
	    if (froIdIn == -1) {
		froId = getNewFroId(tableData);
	    } else {
		verifyFroId(froIdIn, tableData);
		froId = new Integer(froIdIn);
	    }

	    final String ldn = getLdn(rdnValue, parentLdn, froTypeName, froId,
		    tableData);
	    addColumnData(froId, parentLdn, ldn, tableData, parentRefExists);

	    if (moTypeIsNew(froTypeName)) {
		insertIntoFroVersions(froTypeId, froTypeName);
	    }

	    // Stores the froId under the new LDN so that later steps can look it up.
	    tableHandler.storeInAuePersistency(ldn, "froId", froId.toString());

	} catch (final TableDataException tde) {
	    // The cause is kept, so the original TableDataException stays visible.
	    throw new CrbsAueException(tde.getMessage(), tde);
	}
    }

    private void addColumnData(final Integer froId, final String parentLdn,
	    final String ldn, final TableData tableData,
	    final boolean parentRefExists) throws CrbsAueException,
	    TableDataException {
	// This is the parent's type name, taken from parentLdn, and it is only used to build the
	// parentRef value.
	final String froTypeName = getFroTypeNameFromLdn(parentLdn);

	final List attributeNamesList = new ArrayList();
	final List attributeValuesList = new ArrayList();

	// Names and values are built in parallel lists, so index i of one always belongs to index i of
	// the other.
	attributeNamesList.add("froid");
	attributeNamesList.add("ldn");

	attributeValuesList.add(froId);
	attributeValuesList.add(ldn);

	if (parentRefExists) {
	    final String parentRef = createParentMoRef(parentLdn, froTypeName,
		    true);
	    attributeNamesList.add("parentRef");
	    attributeValuesList.add(parentRef);
	}

	// Child attributes follow the key columns, in list order.
	if (attributeDataList != null && attributeDataList.size() > 0) {
	    for (int i = 0; i < attributeDataList.size(); i++) {
		final AttributeData attribute = (AttributeData) attributeDataList
			.get(i);
		attributeNamesList.add(attribute.name);
		attributeValuesList.add(attribute.value);
	    }
	}

	final String[] attributeNames = new String[attributeNamesList.size()];
	attributeNamesList.toArray(attributeNames);
	final Object[] attributeValues = new Object[attributeValuesList.size()];
	attributeValuesList.toArray(attributeValues);

	tableData.addAttributeValues(attributeNames, attributeValues);

	// Set only after addAttributeValues returns, so a failed add leaves the previous value.
	createdMoLdn = ldn;
    }

    private String getLdn(final String rdnValue, final String parentLdn,
	    final String froTypeName, final Integer froId,
	    final TableData tableData) throws TableDataException {
	String ldn = "";
	// For example, parentLdn "A=1", type "B" and RDN "x" give "A=1,B=x".
	if (rdnValue.equalsIgnoreCase("")) {
	    ldn = getAvailableLdn(parentLdn, froTypeName, froId, tableData);
	} else {
	    ldn = parentLdn + "," + froTypeName + "=" + rdnValue;
	}
	return ldn;
    }

    private String getAvailableLdn(final String parentLdn,
	    final String froTypeName, final Integer froId,
	    final TableData tableData) throws TableDataException {
	// The candidate RDN value starts at froId + 1. For example, froId 4 under "A=1" with type "B"
	// first tries "A=1,B=5".
	final Integer rdnValue = new Integer(froId.intValue() + 1);
	final String firstLdnPart = parentLdn + "," + froTypeName + "=";
	final Object[] ldnColumnDatas = tableData.getAttributeValues("ldn");

	return getNextAvailibleLdn(firstLdnPart, rdnValue, ldnColumnDatas);
    }

    /**
     * The LDNs are compared ignoring case, and on a match the method recurses with the next
     * integer. With "A=1,B=5" and "A=1,B=6" taken and a start of 5, it returns "A=1,B=7". Each
     * taken value in a row adds one level of recursion.
     */
    private String getNextAvailibleLdn(final String firstLdnPart,
	    final Integer rdnValue, final Object[] ldnColumnDatas) {

	String ldn = firstLdnPart + rdnValue.toString();

	for (int i = 0; i < ldnColumnDatas.length; i++) {
	    if (ldn.equalsIgnoreCase((String) ldnColumnDatas[i])) {
		ldn = getNextAvailibleLdn(firstLdnPart, new Integer(rdnValue
			.intValue() + 1), ldnColumnDatas);
		break;
	    }
	}
	return ldn;
    }

    private void checkCorrectColumnsExist(final TableData tableData,
	    final boolean parentRefExists) throws CrbsAueException {
	final String[] attributeNames = tableData.getAttributeNames();

	// A null name array fails at once. Otherwise index 0 must be froid and index 1 must be ldn,
	// ignoring case.
	boolean columnsOk = attributeNames != null
		&& verifyColumn(attributeNames, FRO_ID_COLUMN, "froid")
		&& verifyColumn(attributeNames, LDN_COLUMN, "ldn");
	if (columnsOk) {
	    if (parentRefExists) {
		columnsOk = verifyColumn(attributeNames, PARENT_REF_COLUMN,
			"parentRef");
	    } else {
		// Without a parent reference, index 2 may be absent or any column other than parentRef.
		columnsOk = attributeNames.length <= PARENT_REF_COLUMN
			|| !attributeNames[PARENT_REF_COLUMN]
				.equalsIgnoreCase("parentRef");
	    }
	}

	if (!columnsOk) {
	    throw new CrbsAueException(attributeNameNotAsExepectedErrorMsg(
		    tableData.getTableName(), attributeNames, parentRefExists));
	}
    }

    private boolean verifyColumn(final String[] attributeNames,
	    final int columnIndex, final String expectedColumnName) {
	// The length test keeps a short name array from throwing instead of just failing the check.
	return attributeNames.length > columnIndex
		&& attributeNames[columnIndex]
			.equalsIgnoreCase(expectedColumnName);
    }

    private static String attributeNameNotAsExepectedErrorMsg(
	    final String tableName, final String[] attributeNames,
	    final boolean parentRefExists) {
	// For example, table "T" with columns froid and name, and parentRefExists true, gives:
	// Expected the first columns in table "T" to be: 'froid', 'ldn', 'parentRef'. Actual columns:
	// 'froid', 'name'
	final StringBuffer result = new StringBuffer(
		"Expected the first columns in table \"" + tableName
			+ "\" to be: 'froid', 'ldn'"
			+ (parentRefExists ? ", 'parentRef'" : "")
			+ ". Actual columns: ");
	if (attributeNames == null) {
	    result.append("NULL");
	} else if (attributeNames.length == 0) {
	    result.append("NONE");
	} else {
	    for (int i = 0; i < attributeNames.length; i++) {
		result.append((i > 0 ? ", " : "") + "'" + attributeNames[i]
			+ "'");
	    }
	}
	return result.toString();
    }

    private void addColumnsToFroDataTable(final TableData tableData,
	    final String froTypeName, final boolean parentRefExists)
	    throws CrbsAueException {
	try {
	    // froid is added first and made the primary key, so it is at index 0 as FRO_ID_COLUMN
	    // expects.
	    tableData.addAttribute("froid", "S32", "0");
	    tableData.setPrimaryKey("froid", true);

	    tableData.addAttribute("ldn", "STRING", "");
	    if (parentRefExists) {
		tableData.addAttribute("parentRef", "moref", "");
	    }

	    logger
		    .traceGeneral(THIS_CLASS,
			    "No attributes in the database for " + froTypeName
				    + ", attribute columns added to TableData.");
	} catch (final TableDataException tde) {
	    // Only the message is passed on, without the cause.
	    throw new CrbsAueException("Exception from TableData: "
		    + tde.getMessage());
	}
    }

    private Integer getNewFroId(final TableData tableData)
	    throws TableDataException {
	final Object[] froIdColumnDatas = tableData
		.getAttributeValues("froid");
	Integer tmpFroId = new Integer(0);
	if (froIdColumnDatas.length > 0) {
	    for (int i = 0; i < froIdColumnDatas.length; i++) {
		// Each froid value must be an Integer, and null entries are skipped. Because the maximum
		// starts at 0, a table with only null or negative ids yields 1.
		final Integer intData = (Integer) froIdColumnDatas[i];
		if (intData != null && intData.intValue() > tmpFroId.intValue()) {
		    tmpFroId = intData;
		}
	    }
	    tmpFroId = new Integer(tmpFroId.intValue() + 1);
	}

	return tmpFroId;
    }

    private void verifyFroId(final int froId, final TableData tableData)
	    throws CrbsAueException, TableDataException {
	final Object[] froIdColumnDatas = tableData
		.getAttributeValues("froid");
	// An empty table accepts any given id. Otherwise any row with the same id causes a rejection.
	if (froIdColumnDatas.length > 0) {
	    for (int i = 0; i < froIdColumnDatas.length; i++) {
		final Integer intData = (Integer) froIdColumnDatas[i];
		if (intData != null && intData.intValue() == froId) {
		    throw new CrbsAueException(
			    "Specified froId already exists in "
				    + tableData.getTableName());
		}
	    }
	}
    }

    /**
     * Returns null if no instance has been created yet.
     */
    public String getCreatedMoLdn() {
	return createdMoLdn;
    }
}

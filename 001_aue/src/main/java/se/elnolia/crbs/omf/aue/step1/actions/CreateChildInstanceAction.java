package se.elnolia.crbs.omf.aue.step1.actions;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.aueframework.collector.MoAccessor;
import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.AttributeData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;
import se.elnolia.crbs.omf.aue.step1.actions.util.TableDataUtil;

/**
 * <p>
 * Action to create the child instances.
 * </p>
 * <p>
 * The action creates the child instances under each parent. The child instances can be created for any FRO, but the parent FRO must
 * be exist (<I>not</I> removed).
 * </p>
 * 
 * @see #paramMap paramMap to see the action parameters.
 */
public class CreateChildInstanceAction extends AbstractCreateInstanceAction {
    /** Cached class object of the current class */
    static Class cachedThisClass;

    /** THIS_CLASS is the class name of the current class (used for logging) */
    private static final Class THIS_CLASS = cachedThisClass == null
                                              ? cachedThisClass = loadClass("se.elnolia.crbs.omf.aue.step1.actions.CreateChildInstanceAction") : cachedThisClass;

    /** LOGGER is the logger for this class */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Creates the child MO instance.<br>
     * <p>
     * Steps to create a new child (if not already exists):
     * </p>
     * <ul>
     * <li>1. Look-up all parent MO instances (ldns) in <b>FRO</b> or, if there are none there, in <b>CPP</b>.</li>
     * <li>2. If the parent has been removed, no child is created.</li>
     * <li>3. For each parent, create the child's ldn (by appending it) and add the child instance to the child MO table if it does
     * not already exist.</li>
     * </ul>
     * 
     * @param aueContext
     *            the context from which this action is active.
     * @throws CrbsAueException
     *             in case this actions fails.
     */
    public void createInstance(AueContext aueContext) throws CrbsAueException {
        // The parent LDNs come from the FRO table first. The CPP MO tree is read only when the FRO
        // gives no parent rows. The two sources are never merged.
        logger.traceEnter(THIS_CLASS, "createInstance()");

        boolean parentFro = false;
        boolean parentCPP = false;

        try {
            // **********************************
            // Common init
            // **********************************
            // Read parameters from AUE file.

            // Required parameters
            String childTypeName = getAndCheckParamMapString("childType", paramMap,
                    "The child type is not specified in " + AueUtil.doubleQuote(getClass().getName()));

            String childRdnValue = getAndCheckParamMapString("childRdnValue", paramMap,
                    "The child RDN is not specified in " + AueUtil.doubleQuote(getClass().getName()));

            String parentFroTypeName = getAndCheckParamMapString("Mo", paramMap,
                    "The FRO type, copy to, is not specified in " + AueUtil.doubleQuote(getClass().getName()));

            // The child attributes are optional
            String childAttributes = (String) paramMap.get("childAttributes");
            // The child attributes are optional. They are parsed only when the parameter is
            // present and non-empty, and attributeDataList may stay null.
            if ((childAttributes != null) && !childAttributes.equals(""))
                parseChildAttributes(childAttributes);

            // The cast assumes the context is a CollectorContext. Any other context type raises
            // ClassCastException, which the outer catch wraps.
            MoAccessor accessor = ((CollectorContext) aueContext).getMoAccessor();
            if (accessor == null) {
                throw new CrbsAueException(
                        "MoAccessor accessor is null. No parent instance of type "
                        + parentFroTypeName + "exist. Can't create child instance of type "
                        + childTypeName);
            }
            // get the table data of the parent.
            TableData parentTableData = null;
            try {
                // A failed lookup is not an error here. It leaves parentTableData null so that CPP
                // is tried instead.
                parentTableData = tableHandler.getTableData(parentFroTypeName);
            } catch (TableDataException e) {
                // no parent in FRO, may be in cpp.
                logger.traceGeneral(THIS_CLASS, new StringBuffer().append("MO ").append(childTypeName)
                        .append(" has no parent in Fro.").toString());
            }

            // check if parent exist in cpp or db.
            Object[] ldnObjects = null;
            if ((parentTableData != null) && !parentTableData.getTableName().equals("")) {
                try {
                    // parentFro is set only when the LDN read succeeds, even if it returns zero
                    // LDNs. Later child rows then record the parent as coming from FRO.
                    ldnObjects = TableDataUtil.getLdns(parentTableData);
                    parentFro = true;
                } catch (TableDataException tde) {
                    // Parent has no instances in FRO. Only take parent from CPP.
                }
            }
            if ((ldnObjects == null) || (ldnObjects.length == 0)) {
                // A parent table whose FRO type id is anything other than -1, but which has no
                // rows, counts as removed, and no child is created. A table with id -1 is taken as
                // never set up and falls through to CPP.
                boolean parentIsRemoved = (parentTableData != null) && !parentTableData.getFroTypeId().equals(new Integer(-1));
                if (parentIsRemoved) {
                    logger.traceGeneral(THIS_CLASS, new StringBuffer().append("The parent MO ").append(parentFroTypeName)
                            .append(" has been removed. Not creating child instance ").append(childTypeName).append("!")
                            .toString());
                    return;
                }
                // the parent has no instances in FRO
                MoIterator moIterator = accessor.lookupType(parentFroTypeName);
                if (moIterator == null) {
                    logger.traceGeneral(THIS_CLASS, (new StringBuffer()).append("MO ").append(childTypeName)
                            .append(" has no parent in CPP.").toString());
                } else {
                    parentCPP = true;
                    while (moIterator.hasMoreElements()) {
                        ManagedObject parentMo = moIterator.nextMo();
                        String parentLdn = parentMo.getLocalDistinguishedName();
                        String childLdn = new StringBuffer().append(parentLdn).append(",").append(childTypeName).append("=")
                                .append(childRdnValue).toString();
                        // The child LDN is formed as parentLdn + "," + childType + "=" + rdn. For
                        // example, A=1 with type B and rdn 2 gives A=1,B=2.
                        addInstanceToTable(childTypeName, childLdn, parentFroTypeName, parentLdn, parentFro);
                    }
                }
            } else {
                for (int i = 0; i < ldnObjects.length; i++) {
                    String parentLdn = ldnObjects[i].toString();
                    String childLdn = new StringBuffer().append(parentLdn).append(",").append(childTypeName).append("=")
                            .append(childRdnValue).toString();
                    addInstanceToTable(childTypeName, childLdn, parentFroTypeName, parentLdn, parentFro);
                }
            }

            if (!parentCPP && !parentFro) {
                logger.traceGeneral(
                        THIS_CLASS,
                        (new StringBuffer()).append("MO ").append(childTypeName)
                                .append(" has no parent in CPP or MO. Child not created.").toString());
            }
            logger.traceReturn(THIS_CLASS, "createInstance()");
        } catch (CrbsAueException cae) {
            // CrbsAueException is rethrown as is, so its message is not wrapped twice. Any other
            // exception is wrapped, keeping only its message and stack trace and not the cause.
            throw cae;
        } catch (Exception e) {
            CrbsAueException cae = new CrbsAueException(new StringBuffer()
                    .append("Failed create child instance. Reason: ").append(e.getMessage()).toString());
            cae.setStackTrace(e.getStackTrace());
            throw cae;
        }
    }

    /**
     * Sets the FRO type id and a new table name for a child MO type that has no table yet.
     * 
     * @param childTypeName
     *            the child type.
     * @param childTableData
     *            the table data of the child.
     * @param tableHandler
     *            the current table handler.
     * @throws CrbsAueException
     *             if the child FRO type is not specified.
     * @throws TableDataException
     *             if there is any problem in TableData.
     */
    private void setupTableForNewMoType(String childTypeName, TableData childTableData, TableHandler tableHandler)
            throws CrbsAueException, TableDataException {
        // The child type is new, create table name:

        String childFroTypeString = getAndCheckParamMapString("childFroType", paramMap,
                "The child FRO type is not specified in " + AueUtil.doubleQuote(getClass().getName()));

        // The FRO type id and the table name are set up only when the child has no table name yet.
        // The name is auePrefix + froDataPrefix + type + "_INITIAL".
        Integer childFroType = getIntegerFroTypeId(childFroTypeString);
        childTableData.setFroTypeId(childFroType);

        String auePrefix = tableHandler.getRbsAueMetaData().getAuePrefix();
        String tablePrefix = tableHandler.getRbsAueMetaData().getFroDataPrefix();
        String tableName = new StringBuffer().append(auePrefix).append(tablePrefix).append(childTypeName).append("_INITIAL").toString();
        childTableData.setNewTableName(tableName);

        // Since new table, check if we need to insert a version for it in the FRO_VERSIONS
        // table.
        if (moTypeIsNew(childTypeName)) {
            insertIntoFroVersions(childFroType, childTypeName);
        }
    }

    /**
     * Adds the child MO instance to the table.<br>
     * -Check if table exists (set up if not)<br>
     * -Add the attribute columns if the table has none<br>
     * -Check if child exists<br>
     * -Get froId by getNextAvailableFroId().<br>
     * -Add froid, ldn, parentRef and the child attributes to the table.<br>
     * -Stores entry to local persistency
     * 
     * @param childTypeName
     *            the child type.
     * @param childMoLdn
     *            ldn to the child mo instance.
     * @param parentFroType
     *            the parent MO type.
     * @param parentLdn
     *            the parent MO.
     * @param froParent
     *            whether the parent was found in FRO.
     * @throws CrbsAueException
     *             in case this action fails.
     */
    private void addInstanceToTable(String childTypeName, String childMoLdn, String parentFroType, String parentLdn, boolean froParent)
            throws CrbsAueException {
        TableData childTable = null;
        try {
            // get table data for child
            childTable = tableHandler.getTableData(childTypeName);

            String tableName = childTable.getTableName();
            // An empty table name marks a child type with no table yet. The table must then be
            // created before columns or rows are added.
            if (tableName.equalsIgnoreCase("")) {
                setupTableForNewMoType(childTypeName, childTable, tableHandler);
            }

            // Check if the append columns already exist
            // if not, add needed attributes and PK
            // if there is any, use existing attribute columns
            if (childTable.hasColumns()) {
                logger.traceGeneral(THIS_CLASS, new StringBuffer().append("The attribute columns exist for ").append(childTypeName)
                        .append(", no need to add them to TableData.").toString());
            } else {
                // froid is made the only primary key, so each new row needs a distinct froid from
                // getNextAvailableFroId.
                childTable.addAttribute("froid", "S32", "0");
                childTable.setAsTheOnlyPrimaryKey("froid");
                childTable.addAttribute("ldn", "STRING", "");
                childTable.addAttribute("parentRef", "moref", ""); // Added to refer to the parent MO.
                if (attributeDataList != null) {
                    addChildAttributesColumns(attributeDataList, childTable);
                }
                logger.traceGeneral(THIS_CLASS, new StringBuffer().append("No attributes in the database for ").append(childTypeName)
                        .append(", attribute columns added to TableData.").toString());
            }

            boolean childExists = false;

            Object[] froIdColumnDatas = childTable.getAttributeValues("froid");
            Object[] ldnColumnDatas = childTable.getAttributeValues("ldn");

            // Find out if the child MO instance already exists
            for (int i = 0; i < ldnColumnDatas.length; i++) {
                String ldn = ldnColumnDatas[i].toString();
                // The match ignores case, so an LDN differing only in case counts as existing, and
                // no duplicate row is added.
                if (childMoLdn.equalsIgnoreCase(ldn)) {
                    childExists = true;
                    break;
                }
            }

            // if not exists, generate froid and add to table
            if (!childExists) {
                int froId = getNextAvailableFroId(froIdColumnDatas);

                List attributeNamesList = new ArrayList();
                attributeNamesList.add("froid");
                attributeNamesList.add("ldn");
                attributeNamesList.add("parentRef");

                List attributeValuesList = new ArrayList();
                attributeValuesList.add(new Integer(froId)); // froId
                attributeValuesList.add(childMoLdn); // ldn
                // These three values line up by position with the names froid, ldn and parentRef.
                // Added attributes append to both lists in the same order, keeping the lists
                // aligned.
                attributeValuesList.add(createParentMoRef(parentLdn, parentFroType, froParent));

                // for any possible added attributes, add to table
                if ((attributeDataList != null) && (attributeDataList.size() > 0)) {
                    for (int i = 0; i < attributeDataList.size(); i++) {
                        AttributeData attribute = (AttributeData) attributeDataList.get(i);
                        attributeNamesList.add(attribute.name);
                        attributeValuesList.add(attribute.value);
                    }
                }

                String[] attributeNames = new String[attributeNamesList.size()];
                attributeNamesList.toArray(attributeNames);
                Object[] attributeValues = new Object[attributeValuesList.size()];
                attributeValuesList.toArray(attributeValues);

                childTable.addAttributeValues(attributeNames, attributeValues);
                // Persisting the froid keyed by the child LDN happens only for newly added rows.
                // Existing children keep their stored froid.
                tableHandler.checkAndDropIfNotUpdated(childTable);

                // store to persistency.
                tableHandler.storeInAuePersistency(childMoLdn, "froId", Integer.toString(froId));
            }
        } catch (TableDataException tde) {
            CrbsAueException cae = new CrbsAueException(new StringBuffer().append("Failed create child instance. Reason: ")
                    .append(tde.getMessage()).toString());
            cae.setStackTrace(tde.getStackTrace());
            throw cae;
        }
    }

    /**
     * Create columns for any possible child attributes not included in the original child FRO definition.
     * 
     * @param localAttributeDataList
     *            list of child attributes.
     * @param childTableData
     *            the child's FRO.
     * @throws TableDataException
     *             if there is any problem in TableData.
     */
    private void addChildAttributesColumns(AbstractList localAttributeDataList, TableData childTableData) throws TableDataException {
        // Column names are compared without case, so a name already present in any case is not
        // added again.
        for (int i = 0; i < localAttributeDataList.size(); i++) {
            AttributeData attribute = (AttributeData) localAttributeDataList.get(i);
            String columnToAdd = attribute.name;

            boolean columnExist = false;
            String[] attributeNames = childTableData.getAttributeNames();
            for (int column = 0; column < attributeNames.length; column++) {
                if (attributeNames[column].equalsIgnoreCase(columnToAdd)) {
                    logger.traceGeneral(THIS_CLASS, new StringBuffer().append("The column ").append(columnToAdd)
                            .append("already exist in the table ").append(childTableData.getTableName())
                            .append(". No need to add column.").toString());
                    columnExist = true;
                    break;
                }
            }

            if (!columnExist) {
                childTableData.addAttribute(columnToAdd, attribute.type, attribute.defaultValue);
            }
        }

    }

    // Loads the class with the given classname.
    //
    // @param className
    // the name of the class to load.
    // @return the loaded class
       static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}

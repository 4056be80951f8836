package se.elnolia.crbs.omf.aue.step1.actions;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.common.util.LdnUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 * <p>
 * Copies attributes values from the from table to the to table, where the to attribute is defined as a sequence attribute.
 * </p>
 * 
 */
public class CopySingleAttrIntoArrayAttrAction extends AbstractConversionAction {

    /** Cached class object of the current class */
    static Class cachedThisClass;

    /** THIS_CLASS is the class name of the current class (used for logging) */
    private static final Class THIS_CLASS = cachedThisClass == null
                                              ? cachedThisClass = loadClass("se.elnolia.crbs.omf.aue.step1.actions.CopySingleAttrIntoArrayAttrAction") : cachedThisClass;

    /** LOGGER is the logger for this class */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Runs the check before any copy, so a failing table leaves the target column untouched. A
     * TableDataException from lookup or copy becomes a CrbsAueException naming both attributes and
     * both FRO types.
     */
    @SuppressWarnings("rawtypes")
    public void convert(AueContext context) throws CrbsAueException, NoSuchTableException {
        logger.traceEnter(THIS_CLASS, "convert()");

        // ************************************************************
        // First get the parameters we need from the paramMap
        // ************************************************************
        String toFroTypeName = getAndCheckParamMapString("Mo", paramMap, "The FRO type, copy to, is not specified in "
                + AueUtil.doubleQuote(getClass().getName()));

        String fromFroTypeName = getAndCheckParamMapString("fromMo", paramMap,
                "The FRO type, to copy from, is not specified in " + AueUtil.doubleQuote(getClass().getName()));

        String fromAttr = getAndCheckParamMapString("fromAttr", paramMap, "No attribute to copy from is specified in "
                + AueUtil.doubleQuote(getClass().getName()));

        String toAttr = getAndCheckParamMapString("toAttr", paramMap, "No attribute to copy to is specified in "
                + AueUtil.doubleQuote(getClass().getName()));

        // The handler is taken from the context under "CURRENT_TABLE_HANDLER". The code does not
        // check it for null before use.
        TableHandler tableHandler = (TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");

        try {
            TableData toTableData = tableHandler.getTableData(toFroTypeName);
            TableData fromTableData = tableHandler.getTableData(fromFroTypeName);

            // Nothing to do now if nothing to copy from or to
            if (fromTableData.isNotEmpty() && toTableData.isNotEmpty()) {
                // Empty source or target tables skip the copy silently. Neither the check nor the
                // copy runs, so no error is raised for them.
                performAttributeCopy(fromAttr, toAttr, fromTableData, toTableData);
            }
        } catch (TableDataException tde) {
            String errorMsg = AueUtil.appendReason(
                    new StringBuffer().append("Could not copy attribute, ").append(AueUtil.doubleQuote(fromAttr)).append(", in, ")
                            .append(AueUtil.doubleQuote(fromFroTypeName)).append(", to, ").append(AueUtil.doubleQuote(toAttr))
                            .append(", in, ").append(AueUtil.doubleQuote(toFroTypeName)).toString(), tde);
            logger.traceDebug(THIS_CLASS, errorMsg);
            throw new CrbsAueException(errorMsg, tde);
        }

        logger.traceReturn(THIS_CLASS, "convert()");
    }

    /**
     * Copies attributes values from the given from table to the to table.
     * <p>
     * Each value from the from attribute, that have a corresponding instance in the to table, will be copied to the to attribute of
     * the corresponding instance as sequence data.
     * 
     * @param fromAttributeName
     *            the name of the attribute where the data is copied from.
     * @param fromTableData
     *            a {@link TableData} object containing the table data for the from attribute. Note: must include the ldn attribute!
     * @param toAttributeName
     *            the name of the attribute where the data is copied to.
     * @param toTableData
     *            a {@link TableData} object containing the table data for the to attribute. Note: must include the ldn attribute!
     * 
     * @throws TableDataException
     *             if there is any problem in TableData.
     * @throws CrbsAueException
     *             in case there is more than one mo to copy from under the same parent.
     */
    protected void performAttributeCopy(String fromAttributeName, String toAttributeName, TableData fromTableData,
            TableData toTableData) throws TableDataException, CrbsAueException {
        // Check number of MOs to copy from and to:
        checkNumberOfFromMos(fromTableData, toTableData);

        // Copy attribute values from from mo to to mo:
        copyAttributeValues(fromAttributeName, toAttributeName, fromTableData, toTableData);
    }

    /**
     * Copy the attribute values from the fromTableData to the toTableData.
     * 
     * @param fromAttributeName
     *            The attribute to copy from
     * @param toAttributeName
     *            The attribute to copy to
     * @param fromTableData
     *            The table to copy from
     * @param toTableData
     *            The table to be copied into
     * @throws CrbsAueException
     *             in case the table data is incorrect.
     * @throws TableDataException
     *             if there is any problem in TableData.
     */
    private void copyAttributeValues(String fromAttributeName, String toAttributeName, TableData fromTableData,
            TableData toTableData) throws CrbsAueException, TableDataException {
        // get the values for the ldns and the attribute data
        Object[] fromLdnColumnData = fromTableData.getAttributeValues("ldn");
        // Both tables must hold an "ldn" column. The LDN array and the value array of the from
        // table are read by the same index, so they are taken to be aligned row for row.
        Object[] toLdnColumnData = toTableData.getAttributeValues("ldn");
        Object[] fromMoData = fromTableData.getAttributeValues(fromAttributeName);
        int fromMoInstanceIndex;

        // now iterate over the values and add the new values (copies) to the tableData
        for (fromMoInstanceIndex = 0; fromMoInstanceIndex < fromLdnColumnData.length; ++fromMoInstanceIndex) {
            // Each from row may map to zero, one or many target rows. With zero, that value is
            // dropped without a trace.
            List toInstancesIndexes = getToInstancesIndexes((String) fromLdnColumnData[fromMoInstanceIndex], toLdnColumnData);
            for (int i = 0; i < toInstancesIndexes.size(); i++) {
                Integer toMoInstanceIndex = (Integer) toInstancesIndexes.get(i);
                // The same source value is written into every matching target row. It wraps as a
                // one-element array each time and replaces the whole target value rather than
                // appending to it.
                Object copiedData = fromMoData[fromMoInstanceIndex];
                String newSequenceData = createSequence(toAttributeName, copiedData);
                logger.traceDebug(THIS_CLASS, new StringBuffer().append("copyAttributeValues - newSequenceData: ")
                        .append(AueUtil.doubleQuote(newSequenceData)).toString());
                toTableData.setAttributeValue(toMoInstanceIndex, toAttributeName, newSequenceData);
                // This line uses String.valueOf(copiedData), so a null source value is logged as
                // "null", matching createSequence, which accepts null.
                logger.traceGeneral(
                        THIS_CLASS,
                        new StringBuffer().append("Attribute value, ").append(AueUtil.doubleQuote(String.valueOf(copiedData)))
                                .append(", copied from attribute, ").append(AueUtil.doubleQuote(fromAttributeName))
                                .append(", in, ").append(AueUtil.doubleQuote(fromTableData.getTableName()))
                                .append(", to attribute ,").append(AueUtil.doubleQuote(toAttributeName))
                                .append(", in, ").append(AueUtil.doubleQuote(toTableData.getTableName())).toString());
            }
        }
    }

    /**
     * Find the indexes ot the to instances, to copy to, to the given from LDN.
     * 
     * If the from and to MOs are of the same type, the instance with the same LDN is returned. Otherwise all instances with the
     * same parent are returned.
     * 
     * @param fromLdn
     *            The from LDN to get to instances for.
     * @param toLdnColumnData
     *            The to LDN data, to find the to instances in
     * 
     * @return list of index as Integers of the to instances, to copy to.
     * 
     * @throws CrbsAueException
     *             in case the table data is incorrect.
     */
    private List getToInstancesIndexes(String fromLdn, Object[] toLdnColumnData) throws CrbsAueException {
        // The result is a list of Integer indexes into toLdnColumnData, in ascending order.
        int toMoInstanceIndex;
        List toIndexes = new ArrayList();

        // Only the first target LDN is used to decide the MO type, so all target rows are taken to
        // share one type. An empty target array falls through to the parent branch and returns an
        // empty list.
        if ((toLdnColumnData.length > 0) && LdnUtil.getMoType(fromLdn).equals(LdnUtil.getMoType(toLdnColumnData[0].toString()))) {
            // Types match - work with instances
            for (toMoInstanceIndex = 0; toMoInstanceIndex < toLdnColumnData.length; ++toMoInstanceIndex) {
                String toLdn = toLdnColumnData[toMoInstanceIndex].toString();
                if (fromLdn.equals(toLdn)) {
                    toIndexes.add(new Integer(toMoInstanceIndex));
                    // With matching types, at most one index is returned. That is the first target
                    // row whose LDN equals the source LDN exactly, case-sensitively.
                    return toIndexes;
                }
            }
            return toIndexes;
        }

        // Types does not match - work with parents. Copy into all instances with the same parent as the from.
        String fromParentLdn = getParentLdn(fromLdn);
        // With differing types, every target row under the same parent LDN matches. Two siblings
        // of the target type under one parent both receive the same copied value.
        for (toMoInstanceIndex = 0; toMoInstanceIndex < toLdnColumnData.length; ++toMoInstanceIndex) {
            String toParentLdn = getParentLdn((String) toLdnColumnData[toMoInstanceIndex]);
            if (fromParentLdn.equals(toParentLdn)) {
                toIndexes.add(new Integer(toMoInstanceIndex));
            }
        }
        return toIndexes;
    }

    /**
     * Construct a sequence out of the given data.
     * 
     * @param attr
     *            The attribute name
     * @param init
     *            The attribute value
     * @return A CELLO sequence constructed out of the given data.
     */
    protected String createSequence(String attr, Object init) {
        // The filter runs on the raw value, but null is tested on init, not on the filtered
        // result. A null value therefore yields an empty element, for example <array
        // name="x"></array>.
        Object filteredInit = filterInit(init);
        StringBuffer seq = new StringBuffer(70);
        // For attr "ids" and init "5" the result is <array name="ids">5</array>. The 70 chars are
        // only the initial buffer capacity.
        seq.append("<array name=" + '"').append(attr).append("\">");
        if (init != null) {
            seq.append(filteredInit);
        }
        seq.append("</array>");
        return seq.toString();
    }

    /**
     * Filter the initial value given to be able to place this struct as an element in a sequence.
     * 
     * <br>
     * Struct<br>
     * If the parameter init is a CELLO struct, the element <code>name</code> is removed from the struct. Why? A struct in a sequence
     * does not have a name. For example:<br>
     * <br>
     * <li>The CELLO struct: <code>&lt;struct name="a"&gt; .... &lt;/struct&gt;</code> is converted to
     * <li><code>&lt;struct&gt; .... &lt;/struct&gt;</code>
     * 
     * @param init
     *            The initial value for the sequence
     * @return The (init) parameter unchanged or with struct modifications.
     */
    protected Object filterInit(Object init) {
        // The match is a case-sensitive prefix test. Leading whitespace or a differently spaced
        // tag is passed on unchanged.
        final String STRUCT_WITH_NAME = "<struct name=";
        final String STRUCT_NO_NAME = "<struct";
        Object filtered = init;
        if (init instanceof String) {
            String stringInit = (String) init;
            if (stringInit.startsWith(STRUCT_WITH_NAME)) {
                // Everything up to the first '>' is cut, so any other attributes of the opening
                // tag are lost too. For example, <struct name="a" x="1">v</struct> becomes
                // <struct>v</struct>.
                int gtIndex = stringInit.indexOf('>');
                filtered = new StringBuffer().append(STRUCT_NO_NAME).append(stringInit.substring(gtIndex)).toString();
            }
        }
        return filtered;
    }

    /**
     * Checks that there is at most one from MO under the same parent as any to MO.
     * 
     * @param fromTableData
     *            a {@link TableData} object containing the table data for the from attribute.
     * @param toTableData
     *            a {@link TableData} object containing the table data for the to attribute.
     * 
     * @throws TableDataException
     *             if there is any problem in TableData.
     * @throws CrbsAueException
     *             if more than one from MO is found under the same parent.
     */
    private void checkNumberOfFromMos(TableData fromTableData, TableData toTableData) throws CrbsAueException, TableDataException {
        // Only different tables need to be checked
        if (fromTableData.hashCode() != toTableData.hashCode()) {
            // Comparing hash codes stands in for comparing the two tables themselves. When from
            // and to are the same table, each row maps only to itself and needs no check.
            Object[] fromLdnColumnData = fromTableData.getAttributeValues("ldn");
            Object[] toLdnColumnData = toTableData.getAttributeValues("ldn");
            for (int toMoInstanceIndex = 0; toMoInstanceIndex < toLdnColumnData.length; ++toMoInstanceIndex) {
                String toParentLdn = getParentLdn((String) toLdnColumnData[toMoInstanceIndex]);
                boolean parentAlreadyFound = false;
                for (int fromMoInstanceIndex = 0; fromMoInstanceIndex < fromLdnColumnData.length; ++fromMoInstanceIndex) {
                    String fromParentLdn = getParentLdn((String) fromLdnColumnData[fromMoInstanceIndex]);
                    // The error fires on the second from MO that shares a parent with any target
                    // MO. Without it, the later source row would overwrite the earlier one's
                    // sequence value in copyAttributeValues. From MOs whose parent has no target
                    // are never counted.
                    if (parentAlreadyFound && fromParentLdn.equals(toParentLdn)) {
                        // It is not allowed to copy from more than one MO, under the same parent MO, into a sequence. Prevent this
                        // error.
                        String errorMsg = "Copying from more than one MO, under the same parent, is not allowed! "
                                + "Found in table (from), " + fromTableData.getTableName() + ", and table (to), "
                                + toTableData.getTableName();
                        logger.traceDebug(THIS_CLASS, errorMsg);
                        throw new CrbsAueException(errorMsg);
                    }
                    if (fromParentLdn.equals(toParentLdn)) {
                        parentAlreadyFound = true;
                    }
                }
            }

        }
        logger.traceGeneral(THIS_CLASS, new StringBuffer().append("checkNumberOfFromMos(").append(fromTableData.getTableName())
                .append(") - is OK").toString());

    }

    // Loads the class with the given classname.
    //
    // @param className
    // the name of the class to load.
    // @return the loaded class
       static Class loadClass(String className) {
        // Resolving the class by name at class init turns a missing class into an Error, so static
        // initialisation fails fast.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}

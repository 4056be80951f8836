/*
 * Copies one attribute from each managed object of a given type, read through the context's
 * MoAccessor, into the matching row of that type's table data kept by the current TableHandler.
 * convert reads the "Mo" and "maoAttr" parameters and adds a column for the attribute if the table
 * lacks one. For each object it then finds the row whose "ldn" value equals the object's local
 * distinguished name and writes the converted value there. handleAttribute turns each raw value
 * into a string with a type tag and default, delegating structs, MO references and arrays to
 * FroStruct, FroMoRef and FroArray.
 */
package se.elnolia.crbs.omf.aue.step1.actions;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.aueframework.collector.MoAccessor;
import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;
import se.elnolia.crbs.omf.aue.step1.actions.util.FroArray;
import se.elnolia.crbs.omf.aue.step1.actions.util.FroMoRef;
import se.elnolia.crbs.omf.aue.step1.actions.util.FroStruct;

public class MoveAttributeFromMaoToFroAction extends AbstractConversionAction {

    private static final Class       THIS_CLASS = se.elnolia.crbs.omf.aue.step1.actions.MoveAttributeFromMaoToFroAction.class;

    /**
     * One logger per class, keyed by the fully qualified class name; THIS_CLASS is also passed as
     * the trace source.
     */
    private static final AbstractLogger logger      = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Copies the attribute given by the "maoAttr" parameter from every MO instance
     * of the type given by the "Mo" parameter into the FRO table data.
     * 
     * @param  aueContext The AueContext holding the MoAccessor and the
     *                     CURRENT_TABLE_HANDLER attribute
     * @throws CrbsAueException
     * @throws NoSuchTableException
     */
    public void convert(AueContext aueContext) throws CrbsAueException, NoSuchTableException {
        logger.traceEnter(THIS_CLASS, "convert()");

        String mo = getAndCheckParamMapString("Mo", paramMap,
                "The FRO type, to copy from, is not specified in " + AueUtil.doubleQuote(getClass().getName()));
        String maoAttr = getAndCheckParamMapString("maoAttr", paramMap,
                "No attribute to copy from is specified in " + AueUtil.doubleQuote(getClass().getName()));
        // The same name is used both to read the attribute from each managed object and to name
        // the column in the table data.
        String froAttr = maoAttr;
        // The handler comes from the shared context and supplies the table data as well as the
        // helper objects that build XML values.
        TableHandler tableHandler = (TableHandler) aueContext.getAttribute("CURRENT_TABLE_HANDLER");

        try {
            // The context must actually be a CollectorContext, otherwise this cast throws
            // ClassCastException before any table work starts.
            MoAccessor moaccessor = ((CollectorContext)aueContext).getMoAccessor();
            if (moaccessor == null) {
                throw new CrbsAueException("MoAccessor accessor is null. No MO instance of type " + mo + "exist." +
                        " Can not copy attribute from MAO layer to FRO layer");
            } else {
                // If lookupType returns null, the whole copy is skipped and the table data is
                // neither changed nor checked for dropping.
                MoIterator moIterator = moaccessor.lookupType(mo);
                boolean bTableUpdatedFromStart = false;

                if (null != moIterator) {
                    TableData tableData = tableHandler.getTableData(mo);
                    // The updated flag is captured before any change so checkAndDropIfNotUpdated
                    // can later compare against the state at entry.
                    bTableUpdatedFromStart = tableData.isTableDataUpdated();
                    try {
                        // Used only as a probe: a TableDataException here is taken to mean the
                        // column does not exist yet.
                        tableData.getAttributeValues(froAttr);
                    } catch (TableDataException tde) {
                        // The attribute column is missing; add it using the type of the first MO
                        ManagedObject moObject = moIterator.nextMo();
                        // The first object's value decides the new column's type and default, e.g.
                        // an Integer gives type "S32" with default "0"; a null or unhandled value
                        // gives an empty type and default "".
                        Object attrObj = moObject.getAttribute(froAttr, null);
                        AttributeHolder attributeHolder = handleAttribute(tableHandler, froAttr, attrObj);
                        tableData.addAttribute(froAttr, attributeHolder.momType, attributeHolder.defaultValue);
                    }
                    // Needed because the probe above may have consumed the first object with
                    // nextMo; without the reset that object would never get its value written.
                    moIterator.reset();

                    while (moIterator.hasMoreElements()) {
                        ManagedObject moObject = moIterator.nextMo();
                        Object attrObj = moObject.getAttribute(froAttr, null);
                        AttributeHolder attributeHolder = handleAttribute(tableHandler, froAttr, attrObj);
                        // The ldn column is re-read for every object and searched linearly, so the
                        // cost grows with rows times objects.
                        Object[] fdnValues = tableData.getAttributeValues("ldn");
                        String fdnValue = moObject.getLocalDistinguishedName();
                        int i = 0;
                        int index = -1;
                        // Comparison ignores case and stops at the first match, so with duplicate
                        // ldn values only the earliest row is updated.
                        for (i = 0; i < fdnValues.length; i++) {
                            if (fdnValues[i].toString().equalsIgnoreCase(fdnValue)) {
                                index = i;
                                break;
                            }
                        }
                        // When no row's ldn matches the object's name, index is still -1 and is
                        // passed on unchanged.
                        tableData.setAttributeValue(index, froAttr, attributeHolder.attributeValue);

                        logger.traceGeneral(THIS_CLASS, "Attribute, " + AueUtil.doubleQuote(maoAttr)
                                + ", copied from layer MAO to layer FRO. " + "Value set to: "
                                + AueUtil.doubleQuote(attributeHolder.attributeValue));
                    }

                    // Hands the flag from entry to the handler together with the table data, after
                    // all rows have been written.
                    tableHandler.checkAndDropIfNotUpdated(bTableUpdatedFromStart, tableData);
                }
            }
        } catch (MoAccessException mae) {
            // Both failure kinds log the same message with the cause appended at debug level, then
            // rethrow it wrapped in CrbsAueException so callers see a single exception type.
            String errorMsg = "Could not move attribute, " + AueUtil.doubleQuote(maoAttr) + ", in, "
                    + AueUtil.doubleQuote(mo) + ", from layer MAO to layer FRO";
            logger.traceDebug(THIS_CLASS, AueUtil.appendReason(errorMsg, mae));
            throw new CrbsAueException(errorMsg, mae);
        } catch (TableDataException tde) {
            String errorMsg = "Could not move attribute, " + AueUtil.doubleQuote(maoAttr) + ", in, "
                    + AueUtil.doubleQuote(mo) + ", from layer MAO to layer FRO";
            logger.traceDebug(THIS_CLASS, AueUtil.appendReason(errorMsg, tde));
            throw new CrbsAueException(errorMsg, tde);
        }

        logger.traceReturn(THIS_CLASS, "convert()");
    }


    /**
     * @return  Holder with the MOM type and the converted value of the attribute
     * @throws MoAccessException 
     * @throws CrbsAueException 
     */
    private AttributeHolder handleAttribute(TableHandler tableHandler, String attributeName, Object attrObj) throws CrbsAueException, MoAccessException {
        // Starting values make any value that matches none of the checks below, null included,
        // yield an empty type and an empty string value.
        String attributeValue = "";
        AttributeHolder attributeHolder = new AttributeHolder("", "");
        // The checks are mutually exclusive by runtime type; only the first matching branch builds
        // the holder.
        if (attrObj instanceof Struct) {
            // Structs, MO references and arrays are serialized to XML strings, while integers and
            // strings are stored as plain text.
            attributeValue = handleStructAttribute(tableHandler, attributeName, (Struct) attrObj);
            attributeHolder = new AttributeHolder("struct", attributeValue);
        } else if (attrObj instanceof Integer) {
            attributeValue = handleIntegerAttribute(attributeName, (Integer) attrObj);
            attributeHolder = new AttributeHolder("S32", attributeValue);
        } else if (attrObj instanceof String) {
            attributeValue = handleStringAttribute(attributeName, (String) attrObj);
            attributeHolder = new AttributeHolder("STRING", attributeValue);
        } else if (attrObj instanceof ManagedObject) {
            attributeValue = handleManagedObjectAttribute(tableHandler, attributeName, (ManagedObject) attrObj);
            attributeHolder = new AttributeHolder("moref", attributeValue);
        } else if (attrObj instanceof Object[]) {
            // Object arrays are handed whole to FroArray, which converts the elements itself.
            attributeValue = handleArrayAttribute(tableHandler, attributeName, (Object[]) attrObj);
            attributeHolder = new AttributeHolder("array", attributeValue);
        }
        return attributeHolder;
    }

    /**
     * @param   attributeVale  MoObject attribute value to
     *                           be copied to Fro
     * @return  String containing the moRef in XML format
     */
    private String handleManagedObjectAttribute(TableHandler tableHandler, String attributeName,
            ManagedObject attributeVale) {
        // A fresh FroMoRef is built on each call, filled by convertManagedObjectToXml and then
        // serialized, so no state carries over between objects.
        FroMoRef froMoRef = new FroMoRef(tableHandler);
        froMoRef.convertManagedObjectToXml(attributeName, attributeVale);
        String moRefValue = froMoRef.toXmlString();
        logger.traceGeneral(THIS_CLASS, "MO ref. value for, " + AueUtil.doubleQuote(attributeName) + " is: "
                + AueUtil.doubleQuote(moRefValue));
        return moRefValue;
    }

    /**
     * @param   attributeValue  MoObject attribute value to
     *                           be copied to Fro
     * @return  String containing the Array in XML format
     * @throws CrbsAueException
     */
    private String handleArrayAttribute(TableHandler tableHandler, String attributeName, Object[] attributeValue)
            throws CrbsAueException {
        FroArray froArray = new FroArray(tableHandler);
        // Unlike the struct and MO reference helpers, FroArray returns the XML string directly
        // from the conversion call.
        String arrayValue = froArray.convertObjectArrayToXml(attributeName, attributeValue);
        logger.traceGeneral(THIS_CLASS, "Array value for, " + AueUtil.doubleQuote(attributeName) + " is: "
                + AueUtil.doubleQuote(arrayValue));
        return arrayValue;
    }

    /**
     * @param   attributeValue  MoObject attribute value to
     *                           be copied to Fro
     * @return  String containing the String value
     */
    private String handleStringAttribute(String attributeName, String attributeValue) {
        logger.traceGeneral(THIS_CLASS, "String value for, \"" + attributeName + "\" is: " + attributeValue);
        // Strings pass through unchanged; only the trace output is added.
        return attributeValue;
    }


    /**
     * @param   attributeValue  MoObject attribute value to
     *                           be copied to Fro
     * @return  String containing the integer value
     */
    private String handleIntegerAttribute(String attributeName, Integer attributeValue) {
        logger.traceGeneral(THIS_CLASS, "Integer value for, \"" + attributeName + "\" is: " + attributeValue);
        // Integers become their decimal text, e.g. 42 becomes "42" and -7 becomes "-7".
        return attributeValue.toString();
    }

    /**
     * @param   attributeValue  MoObject attribute value to
     *                           be copied to Fro
     * @return  String containing the Struct in XML format
     * @throws CrbsAueException 
     */
    private String handleStructAttribute(TableHandler tableHandler, String attributeName, Struct attributeValue)
            throws CrbsAueException {
        // Same build-then-serialize pattern as the MO reference case, with a new FroStruct for
        // each value.
        FroStruct froStruct = new FroStruct(tableHandler);
        froStruct.convertStructToXml(attributeName, attributeValue);
        String structValue = froStruct.toXmlString();
        logger.traceGeneral(THIS_CLASS, "Struct value for, " + AueUtil.doubleQuote(attributeName) + " is: "
                + AueUtil.doubleQuote(structValue));
        return structValue;
    }

    /*
     * Help struct class containing attribute value and attribute data 
     * based on mo object 
     */
    private class AttributeHolder {
        public String defaultValue  = null;
        public String momType       = null;
        public String attributeValue  = null;

        public AttributeHolder(String momType, String attributeValue) {
            this.momType = momType;
            this.attributeValue = attributeValue;
            // The type tag is compared ignoring case; handleAttribute only ever produces "S32" of
            // these two tags, so integer columns get "0" as their default.
            if (momType.equalsIgnoreCase("S32") || momType.equalsIgnoreCase("U32")) {
                defaultValue = "0";
            } else {
                // Covers struct, moref, string and array types
                defaultValue = "";
            }
        }
    }

}

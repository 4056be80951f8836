package se.elnolia.crbs.omf.aue.step1.actions;

import java.io.IOException;

import org.xml.sax.SAXException;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.common.xml.ComplexXmlHandler;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 * Converts the attributes of complex type (struct, moref and array) of an Mo
 * to complex xml encoding.
 */
public class ConvertAttributesToComplexXmlEncodingAction extends AbstractConversionAction {

    private static final Class THIS_CLASS = ConvertAttributesToComplexXmlEncodingAction.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Main method for get all the data from mo table and convert all attributes to xml encoded.
     *
     * @param aueContext - The AueContext
     */
    public void convert(final AueContext aueContext) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "convert()");
        String froTypeName = getAndCheckParamMapString(
                "Mo", paramMap,
                "The FRO type is not specified in "
                + AueUtil.doubleQuote(getClass().getName()));

        TableHandler tableHandler = (TableHandler) aueContext
                .getAttribute("CURRENT_TABLE_HANDLER");
        try {
            TableData tableData = tableHandler.getTableData(froTypeName);
            // The null check lets a missing table pass quietly; an empty table is skipped as well.
            if (tableData != null && tableData.isNotEmpty()) {
                convertAllAttributes(tableData);
            }
        } catch (TableDataException tde) {
            throw new CrbsAueException("Failed to read table data. " + tde.getMessage(), tde);
        }
        logger.traceReturn(THIS_CLASS, "convert()");
    }

    /**
     * Converts every attribute of complex type in the table data.
     *
     * @param tableData on which this method is applied to.
     * @throws CrbsAueException if failing to get or set attribute values in the table data.
     */
    private void convertAllAttributes(final TableData tableData) throws CrbsAueException {
        String[] attributeNamesArray = tableData.getAttributeNames();
        // A null name list is treated as having no attributes.
        if (attributeNamesArray != null) {
            // For each attribute find the corresponding attribute instances
            for (int attr = 0; attr < attributeNamesArray.length; attr++) {
                Object[] attrValues = getAttributeValues(tableData, attributeNamesArray[attr]);
                // A null value here means the attribute is not struct, moref or array, so it is
                // skipped.
                if (attrValues != null) {
                    convertAttribute(attrValues, tableData, attributeNamesArray[attr]);
                }
            }
        }
    }

    /**
     * Retrieves the values of the given attributeName in the specified table data.
     * If the attribute is not of complex type no values are returned.
     *
     * @param tableData     the table data.
     * @param attributeName of interest.
     * @return an Object array of values for the attributeName or null if wrong type.
     * @throws CrbsAueException if not succeeding to get the attribute values from table data.
     */
    private Object[] getAttributeValues(TableData tableData, final String attributeName)
            throws CrbsAueException {
        Object[] attributeValues = null;
        try {
            String attributeType = tableData.getMomType(attributeName);
            // The type match ignores case and is written null-safe, so an attribute with no MOM
            // type just gives null.
            if ("struct".equalsIgnoreCase(attributeType) ||
                    "moref".equalsIgnoreCase(attributeType) ||
                    "array".equalsIgnoreCase(attributeType)) {
                attributeValues = tableData.getAttributeValues(attributeName);
            }
            return attributeValues;
        } catch (TableDataException tde) {
            throw new CrbsAueException("Failed to read attribute " + attributeName + " from table data."
                    + tde.getMessage(), tde);
        }
    }

    private void convertAttribute(Object[] attrValues, TableData tableData, final String attributeName)
            throws CrbsAueException {
        for (int instance = 0; instance < attrValues.length; instance++) {
            // Non-String values, including null cells, are logged and left as they are.
            if (attrValues[instance] instanceof String) {
                String attrValue = (String) attrValues[instance];
                try {
                    ComplexXmlHandler xmlHandler = new ComplexXmlHandler(attrValue);
                    // Each instance is written back as soon as it is converted, so a failure later
                    // on leaves earlier rows already changed.
                    String convertedValue = xmlHandler.getEncodedXmlData();
                    tableData.setAttributeValue(instance, attributeName, convertedValue);
                } catch (IOException ioe) {
                    throw new CrbsAueException("Failed to convert attibute "
                            + attributeName
                            + " to complex xml encoding."
                            , ioe);
                } catch (SAXException saxe) {
                    // ComplexXmlHandler signals an already-converted value through this exact
                    // message, which makes running the action twice harmless; any other SAX error
                    // stops the conversion.
                    if ("attributeAlreadyComplex".equals(saxe.getMessage())) {
                        logger.traceDebug(THIS_CLASS, "The attribute is already complex format. No conversion done.");
                    } else {
                        throw new CrbsAueException("Failed convert attibute " + attributeName + " to complex xml encoding."
                                , saxe);
                    }
                } catch (TableDataException tde) {
                            throw new CrbsAueException("Failed to set attribute "
                                + attributeName + " on Mo instance " + instance + "."
                                , tde);
                }
            } else {
                logger.traceAbnormal(THIS_CLASS, "Attribute " + attributeName + " is not a String. No conversion performed.");
            }
        }
    }
}

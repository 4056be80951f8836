/*
 * Adds one new attribute column, with a MOM type and a default value, to the table data of one FRO
 * type held by the current table handler. convert reads the Mo, name, type and defaultValue
 * entries from paramMap and checks that the default value suits the type through checkMomType. It
 * then stores ENUMREF as S32, adds the column and hands the table data back to the handler. Bad or
 * missing parameters throw CrbsAueException, but a TableDataException during the add is only
 * logged.
 */
package se.elnolia.crbs.omf.aue.step1.actions;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 * This class is used to add a new attribute with its type and default value to a table.
 * 
 */
public class AddAttributeAction extends AbstractConversionAction {
    /**
     * Passed as the class tag to every logger trace call in this class.
     */
    private static final Class THIS_CLASS = AddAttributeAction.class;
    private static final AbstractLogger logger =
            LoggingService.getLogger(AddAttributeAction.class.getName());

    /**
     * Add a new attribute with its type and default value to a table.
     * 
     * @param context the context holding the current table handler
     */
    public void convert(AueContext context) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "convert()");
        String froTypeName =
                getAndCheckParamMapString("Mo", paramMap, "The FRO type is not specified in "
                        + AueUtil.doubleQuote(getClass().getName()));
        String attrToBeAdded =
                getAndCheckParamMapString("name", paramMap, "No attribute name specified in "
                        + AueUtil.doubleQuote(getClass().getName()));
        String momType =
                getAndCheckParamMapString("type", paramMap, "No MOM type specified in "
                        + AueUtil.doubleQuote(getClass().getName()));
        // Only null is rejected here, so an empty string goes on to checkMomType, where the
        // integer and S64 checks reject it because it does not parse.
        String defaultValueStr = (String) paramMap.get("defaultValue");
        if (defaultValueStr == null) {
            throw new CrbsAueException("No default value specified in "
                    + AueUtil.doubleQuote(getClass().getName()));
        } else {
            // Validation runs on the type as given, so an ENUMREF default must parse as an int
            // before the type is rewritten below.
            checkMomType(momType, defaultValueStr);
            // ENUMREF values are stored as S32.
            if (momType.equalsIgnoreCase("ENUMREF")) {
                // The table therefore records the column as S32 and never as ENUMREF.
                momType = "S32";
            }

            // The handler is shared through the context under this key and must be set there
            // before convert runs.
            TableHandler tableHandler =
                    (TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");
            try {
                TableData tableData = tableHandler.getTableData(froTypeName);
                // A null or empty table is skipped without adding anything or logging.
                if (tableData != null && tableData.isNotEmpty()) {
                    tableData.addAttribute(attrToBeAdded, momType, defaultValueStr);
                    // Reached only if addAttribute did not throw; a TableDataException from either
                    // call skips the trace below and goes to the catch.
                    tableHandler.checkAndDropIfNotUpdated(true, tableData);
                    logger.traceGeneral(THIS_CLASS, "Attribute, " + AueUtil.doubleQuote(attrToBeAdded)
                            + ", added with default value: " + defaultValueStr + ", to "
                            + AueUtil.doubleQuote(froTypeName));
                }
            } catch (TableDataException tde) {
                String errorMsg =
                        "Could not add attribute, " + AueUtil.doubleQuote(attrToBeAdded) + ", to, "
                                + AueUtil.doubleQuote(froTypeName);
                // The failure is logged with its reason but not rethrown, so convert still returns
                // normally.
                logger.traceError(THIS_CLASS, AueUtil.appendReason(errorMsg, tde), tde);
            }
        }
        logger.traceReturn(THIS_CLASS, "convert()");
    }

    /**
     * Matches the type case-insensitively. S32, U32 and ENUMREF need an int default ("12" passes,
     * "1.5" fails), and S64 needs a long default. array, moref, STRING and struct accept any
     * default, and any other type throws.
     */
    protected void checkMomType(String momType, String defaultValueStr) throws CrbsAueException {

        if (momType.equalsIgnoreCase("S32") || momType.equalsIgnoreCase("U32")
                || momType.equalsIgnoreCase("ENUMREF")) {
            checkIntegerMomType(momType, defaultValueStr);
        } else if (momType.equalsIgnoreCase("S64")) {
            checkDefaultValue(defaultValueStr);
        } else if (momType.equalsIgnoreCase("array")) {
        } else if (momType.equalsIgnoreCase("moref")) {
        } else if (momType.equalsIgnoreCase("STRING")) {
        } else if (momType.equalsIgnoreCase("struct")) {
        } else {
            throw new CrbsAueException("Incorrect MOM type specified: "
                    + AueUtil.doubleQuote(momType));
        }

        // Reached only when the type was accepted.
        logger.traceDebug(THIS_CLASS, "checkMomType(" + momType + ", " + defaultValueStr
                + ") - is OK");

    }

    /**
     * The parsed long is discarded, so the parse serves only as a check; "9000000000" passes here
     * although it would fail the int check.
     */
    private void checkDefaultValue(String defaultValueStr) throws CrbsAueException {
        try {
            Long.valueOf(defaultValueStr);
        } catch (NumberFormatException nfe) {
            StringBuffer sb = new StringBuffer();
            sb.append("Specified default value is not a long. Has to be when MOM type is: S64. ");
            sb.append("Default value was: " + AueUtil.doubleQuote(defaultValueStr));
            throw new CrbsAueException(sb.toString());
        }

    }

    /**
     * momType is used only in the error text.
     */
    private void checkIntegerMomType(String momType, String defaultValueStr) throws CrbsAueException {
        try {
            Integer.valueOf(defaultValueStr);
        } catch (NumberFormatException nfe) {
            StringBuffer sb = new StringBuffer();
            sb.append("Specified default value is not an integer. Has to be when MOM type is: ");
            sb.append(AueUtil.doubleQuote(momType) + ". ");
            sb.append("Default value was: " + AueUtil.doubleQuote(defaultValueStr));
            throw new CrbsAueException(sb.toString());
        }
    }

}

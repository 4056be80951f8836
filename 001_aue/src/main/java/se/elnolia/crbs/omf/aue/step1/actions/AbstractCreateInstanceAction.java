package se.elnolia.crbs.omf.aue.step1.actions;

import java.io.Reader;
import java.io.StringReader;
import java.util.AbstractList;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.FroVersionsData;
import se.elnolia.crbs.omf.aue.step1.actions.data.FroVersionsTable;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;
import se.elnolia.crbs.omf.aue.step1.actions.util.ChildInstanceAttributesHandler;

/**
 * 
 * The base class for all CreateInstance instance MO actions.
 * 
 * <p>
 * There are some general methods, which all subclasses have too. All methods
 * that should only be used by subclasses only have protected access.
 * </p>
 */
public abstract class AbstractCreateInstanceAction extends AbstractConversionAction {

    private final static Class THIS_CLASS = AbstractCreateInstanceAction.class;

    private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Contains all the attributes for this MORef. This List is filled by
     * parsing the <code>xxx_sdf</code> string of the current mo.
     */
    protected AbstractList attributeDataList = null;

    /**
     * Current table handler, I.E. the one handling the current AUE all this
     * MOREF is running on.
     */
    protected TableHandler tableHandler = null;

    /**
     * Final convert method that all subclass must run first!
     * 
     * @param aueContext
     * @throws CrbsAueException
     */
    public final void convert(final AueContext aueContext) throws CrbsAueException {
        // Get the current table handler
        tableHandler = (TableHandler) aueContext.getAttribute("CURRENT_TABLE_HANDLER");
        // Continue performing the MOREF
        createInstance(aueContext);
    }

    /**
     * The main method in the abstract class. All extensions of
     * <code>AbstractConversionAction</code> must implement it. The method is
     * used to create several types of instance MO actions.
     * 
     * @param aueContext
     *            The AueContext holding the attribute values passed between all
     *            the CreateInstance instance MO.
     * @throws CrbsAueException
     *             General exception for all problems in a CREATE_INSTANCE
     *             implementation.
     */
    public abstract void createInstance(final AueContext aueContext) throws CrbsAueException;

    /**
     * Checks if a ACE MO is on RAC, i.e. if its FRO type is in the
     * fro_versions table.
     * 
     * @param froTypeName
     * @return Boolean whether the MO is a RAC MO.
     * @throws CrbsAueException
     *             If there is an unexpected error.
     */
    protected boolean isRacMo(final String froTypeName) throws CrbsAueException {
        // Requires convert to have set tableHandler first; before that this throws
        // NullPointerException.
        final FroVersionsTable froVersionsTable = tableHandler.getFroVersionsTable();
        final FroVersionsData[] froVersionsDatas = froVersionsTable.getDatas();

        boolean moTypeFound = false;

        for (int i = 0; i < froVersionsDatas.length; i++) {
            if (froVersionsDatas[i].froTypeName.equalsIgnoreCase(froTypeName)) {
                // The MO is already in dataBase
                moTypeFound = true;
                break;
            }
        }
        return moTypeFound;
    }

    /**
     * Creates the parent MO-ref part. Only the classifier field is common for
     * all parents.
     * 
     * @param parentLdn
     * @param parentFroType
     * @return MoRef XML section
     * @throws CrbsAueException
     */
    protected String createParentMoRef(final String parentLdn, final String parentFroType,
            final boolean froParent) throws CrbsAueException {

        // Defaults used for a parent that is not a RAC FRO, or whose table has no columns yet.
        String froType = "0";
        String froId = "1";

        // Check to see if the parent MO is a RAC MO
        if (isRacMo(parentFroType) && froParent) {

            logger.traceGeneral(THIS_CLASS, new StringBuffer().append("The parent MO ").append(
                    parentFroType).append(" is in RAC.").toString());

            try {
                final TableData parentTableData = tableHandler.getTableData(parentFroType);
                if (parentTableData.hasColumns()) {
                    // This is an existing table data with values, need to get
                    // the values inserted
                    froId = getParentFroId(parentLdn, parentFroType, parentTableData);
                    froType = parentTableData.getFroTypeId().toString();
                }

            } catch (TableDataException e) {
                // The original TableDataException is not chained, so its cause is lost from the
                // trace.
                throw new CrbsAueException("Error getting parent table data");
            }

        }

        // parentLdn is inserted without escaping, so a quote or '<' in it produces malformed XML.
        final String parentMoRef = new StringBuffer().append(
                "<moref name=\"parentRef\"><attr name=\"ldn\" type=\"STRING\" value=\"").append(
                parentLdn).append("\"/>").append(
                "<attr name=\"froType\" type=\"S32\" value=\"").append(froType).append(
                "\"/><attr name=\"froId\" type=\"S32\" value=\"").append(froId).append(
                "\"/></moref>").toString();
        return parentMoRef;
    }

    /**
     * Get the current froId from the database
     * 
     * @param parentLdn
     * @param parentFroType
     * @param parentTableData
     * @return String froId
     * @throws CrbsAueException
     * @throws TableDataException
     */
    protected String getParentFroId(final String parentLdn, final String parentFroType,
            final TableData parentTableData) throws CrbsAueException, TableDataException {
        String froId = null;

        // Get the correct row in the database table for the parent
        final Object[] ldnTableColumnData = parentTableData.getAttributeValues("ldn");
        final Object[] froIdColumnDatas = parentTableData.getAttributeValues("froid");

        // No break: if several rows match, the last matching row's froId wins. Matching ignores
        // case.
        for (int row = 0; row < ldnTableColumnData.length; row++) {
            if (ldnTableColumnData[row].toString().equalsIgnoreCase(parentLdn)) {
                froId = froIdColumnDatas[row].toString();
            }
        }

        if (froId == null) {
            // Couldn't find the froId for this parent MO, but since the object
            // is on
            // RAC this is VERY wierd, non the less, something is wrong
            throw new CrbsAueException(new StringBuffer().append("The froId for parent MO ")
                    .append(parentFroType).append(" could not be found in the database").toString());
        }

        return froId;
    }

    /**
     * Get the type of the object to add in database.
     * 
     * @param ldnToType
     *            , the object to create.
     * @return the String of the type in database.
     */
    protected String getFroTypeNameFromLdn(final String ldnToType) {
        // Unlike getFroTypeFromLdn this never throws. Example: "A=1,B=2" gives "B"; "A=1,B" gives
        // "B" because a missing '=' means take the rest of the string.
        final int lastCommaIndex = ldnToType.lastIndexOf(",");
        int lastEqualsIndex = ldnToType.lastIndexOf("=");

        if (lastEqualsIndex == -1) {
            lastEqualsIndex = ldnToType.length();
        }

        // An LDN whose last ',' comes after its last '=' makes substring throw.
        final String typeFromLdn = ldnToType.substring(lastCommaIndex + 1, lastEqualsIndex);
        return typeFromLdn;
    }

    /**
     * Check if MO type is new or not. Possible optimization by using a HashMap.
     * 
     * @param froTypeName
     * @return true if the MO type is not yet in the fro_versions table.
     * @throws CrbsAueException
     */
    protected boolean moTypeIsNew(final String froTypeName) throws CrbsAueException {
        final FroVersionsTable froVersionsTable = tableHandler.getFroVersionsTable();
        final FroVersionsData[] froVersionsDatas = froVersionsTable.getDatas();

        boolean froTypeNameFound = false;

        for (int i = 0; i < froVersionsDatas.length; i++) {
            if (froVersionsDatas[i].froTypeName.equalsIgnoreCase(froTypeName)) {
                // The MO is already in dataBase
                // found the MO Version, no action needed
                froTypeNameFound = true;
                break;
            }
        }

        return !froTypeNameFound;
    }

    /**
     * Access the froVersionsTable and add a FRO-type there.
     * 
     * @param froTypeId
     *            , of the FRO-type.
     * @param froTypeName
     *            , of the FRO-type.
     * @throws CrbsAueException
     */
    protected void insertIntoFroVersions(final Integer froTypeId, final String froTypeName)
            throws CrbsAueException {

        // Example: prefix "p_" and type "Foo" give the table name "p_frodata_Foo_INITIAL".
        final String tablePrefix = tableHandler.getRbsAueMetaData().getFroDataPrefix();
        final FroVersionsTable froVersionsTable = tableHandler.getFroVersionsTable();
        final String froDataTableName = new StringBuffer().append(tablePrefix).append("frodata_")
                .append(froTypeName).append("_INITIAL").toString();

        try {
            froVersionsTable.insertIntoTable(froTypeId, froTypeName, froDataTableName);
            logger.traceGeneral(THIS_CLASS, new StringBuffer().append(
                    "Updated \"fro_versions\" table with the new FRO type: ").append(
                    AueUtil.doubleQuote(froTypeName)).toString());

        } catch (TableDataException tde) {
            // This should not occur, this ia a logic error
            logger.traceAbnormal(THIS_CLASS, new StringBuffer().append(
                    "Trying to insert the already existing MO, ").append(
                    AueUtil.doubleQuote(froTypeName)).append(", into the \"fro_versions\" table.")
                    .toString());

        } catch (Exception e) {
            // This should not occur, in case it does throw an exception so we
            // know data is faulty
            final String errorMsg = new StringBuffer().append("Could not insert the new MO, ")
                    .append(AueUtil.doubleQuote(froTypeName)).append(
                            ", into the \"fro_versions\" table").toString();
            logger.traceDebug(THIS_CLASS, AueUtil.appendReason(errorMsg, e));
            throw new CrbsAueException(AueUtil.appendReason(errorMsg, e), e);
        }
    }

    /**
     * Gets the froTypeId as an Integer representation of a string.
     * 
     * @param froTypeIdString
     * @return Integer of the froTypeId
     * @throws CrbsAueException
     */
    protected Integer getIntegerFroTypeId(final String froTypeIdString) throws CrbsAueException {
        try {
            // Accepts only a plain decimal value within int range; anything else becomes
            // CrbsAueException.
            final Integer froTypeId = new Integer(froTypeIdString);
            return froTypeId;
        } catch (NumberFormatException nfe) {
            throw new CrbsAueException(new StringBuffer().append(
                    "Specified FRO type id is not an integer, ").append(
                    AueUtil.doubleQuote(froTypeIdString)).toString());
        }
    }

    /**
     * Parse the xxx_sdf string and add the extracted information to the
     * internally stored data structure.
     * 
     * @param childAttributes
     *            The xxx_sdf string to parse
     * @throws CrbsAueException
     */
    protected void parseChildAttributes(final String childAttributes) throws CrbsAueException {
        // Parse the xml string and get the list of child attributes.
        try {

            // Replace all inner children tags (Ex: "<" to "&lt;") in order for
            // the parser to parse the content correctly
            final String correctedXml = replaceInnerXmlTags(childAttributes);

            // Set up the parser
            final XMLReader parser = XMLReaderFactory
                    .createXMLReader("org.apache.xerces.parsers.SAXParser");
            // Do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            final Reader reader = new StringReader(correctedXml);
            final InputSource inputSource = new InputSource(reader);

            // Get the handler to extract interesting data from the parsed
            // document
            final ChildInstanceAttributesHandler handler = new ChildInstanceAttributesHandler();
            parser.setContentHandler(handler);

            // Parse the input
            parser.parse(inputSource);

            // Collect the list of child attribute data, if available
            attributeDataList = handler.getAttributeList();

            // Check that we got anything
            if (attributeDataList == null) {
                // This exception is caught below and rewrapped with only its message.
                throw new CrbsAueException(
                        "No attribute list recieved from the ChildInstanceAttributeHandler");
            }

        } catch (Exception e) {
            // Every failure, parser errors included, becomes CrbsAueException carrying only the
            // message, so the original stack trace is dropped.
            throw new CrbsAueException(e.getMessage());
        }
    }

    /**
     * Replace all inner "<", ">" and '"' with "&lt;", "&gt;" and "&quot;" in
     * order for the XML parser to handle nested tags.
     * 
     * @param xmlString
     *            The XML-string to replace all inner tags in.
     * @return An XML-string where all inner tags are replaces
     */
    protected synchronized String replaceInnerXmlTags(final String xmlString) {

        int nestedLevel = 0;

        logger.traceGeneral(THIS_CLASS, xmlString);
        String correctedXml = xmlString;
        // The length is read again on every pass because each replacement makes the string longer.
        // The index then points at the ';' that ends the inserted entity, so that entity is not
        // scanned again.
        for (int i = 0; i < correctedXml.length(); i++) {

            final char currentChar = correctedXml.charAt(i);
            if (currentChar == '<') {
                nestedLevel++;
                // Level 1 is the outer element and stays as it is; example "<a v="<b/>">" keeps
                // "<a" and its quotes but escapes the inner "<b/>".
                if (nestedLevel > 1) {
                    correctedXml = correctedXml.substring(0, i) + "&lt;"
                            + correctedXml.substring(i + 1, correctedXml.length());
                }
            } else if (currentChar == '>') {
                // The level is checked before it is lowered, so the '>' that closes an inner tag
                // is escaped while the '>' that closes the outer tag is left alone.
                if (nestedLevel > 1) {
                    correctedXml = correctedXml.substring(0, i) + "&gt;"
                            + correctedXml.substring(i + 1, correctedXml.length());
                }
                nestedLevel--;
            } else if (currentChar == '"') {
                // Quotes are escaped only inside nested tags; quotes in outer attributes must stay
                // as they are.
                if (nestedLevel > 1) {
                    correctedXml = correctedXml.substring(0, i) + "&quot;"
                            + correctedXml.substring(i + 1, correctedXml.length());
                }
            }
        }

        logger.traceGeneral(THIS_CLASS, correctedXml);
        return correctedXml;
    }
}

package se.elnolia.crbs.omf.mao.xml;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * <p>
 * Parser is the class to parse xml files.
 * </p>
 *
 */
class ParserImpl implements XmlElementsReadable, Parser {

    // Directory for created xml files.
    private static final String TEMP_DIR = "/c/tmp/";
    /**
     * The suffixes are compared against the schema file name after lowercasing, so "X.XSD" also
     * counts as an XSD file.
     */
    private static final String DTD_STRING = ".dtd";
    private static final String XSD_STRING = ".xsd";

    /**
     * These are Xerces feature and property names. They only take effect because the builder below
     * is created with the Xerces SAXParser class name.
     */
    private static final String NO_NAMESPACE_SCHEMA_LOCATION_STRING = "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";
    private static final String FEATURES_VALIDATION_SCHEMA_STRING = "http://apache.org/xml/features/validation/schema";
    private static final String ORG_APACHE_XERCES_PARSERS_SAX_PARSER_STRING = "org.apache.xerces.parsers.SAXParser";

    /**
     * Once set by close(), getXMLelements() throws. Nothing clears this flag, so a closed parser
     * cannot be reused.
     */
    private boolean isClosed = false;

    private static final AbstractLogger logger = LoggingService.getLogger();

    private static final XmlFileResolverFactory xmlFileResolverFactory = new XmlFileResolverFactory();

    /**
     * Holds only the converted children of the document root, in document order. The root element
     * itself is never stored.
     */
    private final transient List xmlElementInParsedFile =
        new ArrayList();

    /**
     * This constructor construct the parser. The xml file is read without
     * validation.
     *
     * @param xmlFileName
     *            The name of the xml file that should be parsed.
     * @param filePath
     *            The absolute (or relative) path to the xml file.
     * @throws IOException
     *             Thrown if some problem reading the file.
     */
    ParserImpl(final String xmlFileName, final String filePath) throws IOException {
        // With validate false the schema name is never read, so passing null is allowed here.
        parseSchema(xmlFileName, filePath, null, null, false);
    }

    /**
     * This constructor construct the parser. It must be used when parsing xml
     * files without a namespace declaration.
     * It checks the xml file according to the given schema (xsd or dtd).
     *
     * @param xmlFileName
     *            The name of the xml file that should be parsed.
     * @param filePath
     *            The absolute (or relative) path to the xml file.
     * @param schemaFilePath
     *            The absolute path to the xsd or dtd file.
     * @throws IOException
     *             Thrown if some problem reading the file.
     */
    ParserImpl(final String xmlFileName, final String filePath, final String schemaFilePath) throws IOException {
        // A null schemaFilePath fails with NullPointerException in parseSchema, because validate
        // is true and the suffix check calls toLowerCase on it.
        parseSchema(xmlFileName, filePath, null, schemaFilePath, true);
    }

    /**
     * This method reorganizes a JDOM Element into a XMLElement structure.
     * <li>Add attributes</li>
     * <li>process children</li>
     *
     *
     * @param elementToTransform
     *            The JDOM element to transform
     * @return A modified XMLElement according to description above
     */
    private XMLElement domElementToXMLElement(
            final Element elementToTransform) {

        // getText returns only this element's direct text, so text inside child elements is kept
        // on the children and not here.
        final String elementText = elementToTransform.getText();
        final XMLElement domElementAsXMLElement = XMLElementFactoryImpl
                .createXMLElement(elementToTransform.getName(), elementText);

        // Add possible attributes
        @SuppressWarnings("unchecked")
        final List<Attribute> domElementAttributes = elementToTransform
                .getAttributes();
        final Iterator<Attribute> attributeIter = domElementAttributes.iterator();

        while (attributeIter.hasNext()) {
            final Attribute currentAttribute = attributeIter.next();
            domElementAsXMLElement.addAttribute(currentAttribute.getName(),
                    currentAttribute.getValue());
        }

        @SuppressWarnings("unchecked")
        final List<Element> domElementChildren = elementToTransform.getChildren();
        processChildrenForElement(domElementChildren, domElementAsXMLElement);

        return domElementAsXMLElement;
    }

    /**
     * Returns the live internal list, not a copy, so caller changes show up in the parser. After
     * close() it throws instead of returning the emptied list.
     */
    public List getXMLelements() {

        if (isClosed) {
            throw new IllegalStateException("Parser is allready closed!");
        }
        return xmlElementInParsedFile;
    }

    /**
     * xmlURL is used only when localXmlFileName is null, and both constructors pass a null URL.
     * The file name therefore has to be non-null.
     */
    private void parseSchema(final String xmlFileName, final String filePath,
                             final URL xmlURL,
                             final String schemaFileName, final boolean validate) throws IOException {
        final SAXBuilder builder = new SAXBuilder(
                ORG_APACHE_XERCES_PARSERS_SAX_PARSER_STRING, validate);

        XmlFileResolver resolver = xmlFileResolverFactory
                .createXmlFileResolver(filePath);

        // The file is opened through this resolver, which is given filePath as its first search
        // path.
        builder.setEntityResolver(resolver);

        String localXmlFileName = xmlFileName;
        String localFilePath = filePath;

        if (validate) {
            builder.setFeature(FEATURES_VALIDATION_SCHEMA_STRING, true);

            // Default-locale lowercasing can mismatch under locales with special case rules, such
            // as Turkish dotted and dotless i.
            if (schemaFileName.toLowerCase(Locale.getDefault()).endsWith(XSD_STRING)) {
                builder.setProperty(NO_NAMESPACE_SCHEMA_LOCATION_STRING,
                        schemaFileName);
            } else if (schemaFileName.toLowerCase(Locale.getDefault()).endsWith(DTD_STRING)) {
                File xmlFile = new File(localFilePath + File.separator
                        + xmlFileName);

                // A null or empty path would otherwise produce "null/x.xml" or "/x.xml", so in
                // that case the bare file name is used instead.
                if (localFilePath == null || "".equals(localFilePath)) {
                    xmlFile = new File(xmlFileName);
                }

                // For DTD validation a standalone="yes" declaration would tell the parser to
                // ignore the external DTD. The file is therefore copied without it, and the copy
                // is the one parsed.
                xmlFile = createModifiedXmlFile(xmlFile, xmlFileName);

                // create new xmlFileName and filePath
                localXmlFileName = xmlFile.getName();
                // The resolver has to be rebuilt around the temp directory, because the stripped
                // copy lives there and not next to the source file.
                localFilePath = xmlFile.getParent();

                // reinitialize the builder with new xml file
                resolver = xmlFileResolverFactory
                        .createXmlFileResolver(localFilePath);
                builder.setEntityResolver(resolver);
                ((XmlFileResolverImpl) resolver).setDtdFilePath(schemaFileName);
            }
        }

        try {
            Document schemaDoc = null;
            // Read document, when validating this also checks the xml file
            // according to the schema set above
            if (localXmlFileName == null) {
                logger.traceDebug(getClass(), "Starting build " + xmlURL);
                schemaDoc = builder.build(xmlURL);
                logger.traceDebug(getClass(), "finished build " + xmlURL);
            } else {
                logger.traceDebug(getClass(), "Starting build " + localXmlFileName);
                // An empty public id is passed, and the resolver locates localXmlFileName through
                // its search paths.
                final InputSource src = resolver.resolveEntity("", localXmlFileName);
                schemaDoc = builder
                        .build(src);
                logger.traceDebug(getClass(), "finished build " + localXmlFileName);
            }
            // Only the root's direct children are walked at this level. Deeper levels are handled
            // by the recursion in domElementToXMLElement.
            final Element root = schemaDoc.getRootElement();

            @SuppressWarnings("unchecked")
            final List<Element> children = root.getChildren();

            processChildrenForRoot(children);

        } catch (final JDOMException e) {
            // JDOM and SAX failures, including validation errors, are rethrown as IOException
            // carrying only the message. The original cause is not chained.
            logger.traceError(getClass(), "", e);
            final IOException ioe = new IOException("Problems occurred:"
                    + e.getMessage());
            throw ioe;
        } catch (final SAXException e) {
            logger.traceError(getClass(), "Error when...", e);
            throw new IOException("Problems occurred:" + e.getMessage());
        }
    }

    /**
     * This method is responible for updating / adding children to the parent.
     *
     * @param children
     *            The children to process
     * @param parent
     *            The parent XMLElement
     */
    private void processChildrenForElement(final List<Element> children,
                                           final XMLElement parent) {
        // Each child is converted recursively, and the results are added to the parent in document
        // order.
        final Iterator<Element> childIter = children.iterator();

        while (childIter.hasNext()) {
            final Element currentChild = childIter.next();
            final XMLElement currentChildAsXMLElement = domElementToXMLElement(currentChild);
            parent.addChild(currentChildAsXMLElement);
        }
    }

    private void processChildrenForRoot(final List<Element> children) {
        final Iterator<Element> childIter = children.iterator();

        while (childIter.hasNext()) {
            final Element currentChild = (Element) childIter.next();
            final XMLElement currentChildAsXMLElement = domElementToXMLElement(currentChild);
            xmlElementInParsedFile.add(currentChildAsXMLElement);
        }
    }

    /**
     * Writes a copy of xmlFile with every standalone="yes" removed and returns it. The copy is
     * deleted when the JVM exits.
     */
    protected File createModifiedXmlFile(final File xmlFile,
                                         final String originalXmlFile) throws IOException {
        File tempXmlFile = null;
        try {
            String tmpDirPath = getTempDirPath();

            final File tmpDir = new File(tmpDirPath);

            if (!tmpDir.exists()) {
                throw new IOException("Could not find temporary directory: "
                        + tmpDirPath);
            }

            // A unique name such as modifiedXml12345.xml lets concurrent parsers avoid overwriting
            // each other's copies.
            tempXmlFile = File.createTempFile("modifiedXml", ".xml", tmpDir);

            final BufferedWriter writer = new BufferedWriter(new FileWriter(
                    tempXmlFile));
            final BufferedReader reader = new BufferedReader(
                    new FileReader(xmlFile));

            try {
                tempXmlFile.deleteOnExit();

                String line = null;
                for (line = reader.readLine(); line != null; line = reader
                        .readLine()) {
                    // search for standalone = "yes"
                    final String standAloneString = "standalone=\"yes\"";
                    // The match ignores case, but only the exact spacing standalone="yes" is
                    // found. A variant like standalone = "yes" is left in place.
                    final int standAloneIndex = line.toLowerCase(Locale.getDefault()).indexOf(
                            "standalone=\"yes\"");

                    if (standAloneIndex != -1) {
                        line = line.substring(0, standAloneIndex)
                                + line.substring(standAloneIndex
                                        + standAloneString.length());
                    }
                    writer.write(line);
                    // Lines are rejoined with "\n" whatever the original line endings were.
                    writer.write("\n");
                }
            } finally {
                reader.close();
                writer.flush();
                writer.close();
            }
        } catch (final IOException ex) {
            // Any IO failure, including a missing temp directory, is rewrapped with the source
            // file name in the message.
            throw new IOException("Unable to parse file: "
                    + originalXmlFile + "Message: " + ex.getMessage());
        }
        return tempXmlFile;
    }
    
    private String getTempDirPath() {
        
        String tempDirPath = TEMP_DIR;
        // When the system property UNIT_TEST is "true" (any case), the user's home directory
        // replaces the fixed temp directory. A trailing separator is added so the path can be used
        // as a directory prefix.
        if ("TRUE".equalsIgnoreCase(System.getProperty("UNIT_TEST"))) {
            // during unit tests the home dir is used instead
            tempDirPath = System.getProperty("user.home");
            if (!tempDirPath.endsWith(File.separator)) {
                tempDirPath = tempDirPath + File.separator;
            }
        }

        return tempDirPath;
    }

    /**
     * Empties the shared list, so a list obtained earlier from getXMLelements() becomes empty as
     * well.
     */
    public void close() {
        xmlElementInParsedFile.clear();
        isClosed = true;
    }

}

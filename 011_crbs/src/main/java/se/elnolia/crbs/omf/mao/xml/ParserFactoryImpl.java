package se.elnolia.crbs.omf.mao.xml;

import java.io.IOException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * <p>
 * This Factory class creates Parser classes.
 * </p>
 *
 * <p>
 * There are two ways to create a Parser object, with or without a schema
 * file to validate with.
 * </p>
 *
 * @see se.elnolia.crbs.omf.mao.xml.Parser
 * @see se.elnolia.crbs.omf.mao.xml.ParserFactory
 * @see se.elnolia.crbs.omf.mao.xml.ParserImpl
 *
 */
public class ParserFactoryImpl implements ParserFactory {

    /**
     * The logger is named after the ParserFactory interface, not this implementation class, so its
     * trace output is grouped under the interface name.
     */
    private static AbstractLogger logger = LoggingService.getLogger(ParserFactory.class.getName());


    /**
     * Parser is a class for reading Xml files and convert the content to JDOM.
     *
     * @param xmlFileName
     *            The xml file to parse
     * @param filePath
     *            The path to the xml file, may be absolute.
     * @return A newly created parser object
     * @throws IOException
     *                 Thrown if some problem reading the file.
     */
    public Parser createParser(final String xmlFileName, final String filePath)
            throws IOException {
        // Every call builds a new ParserImpl, and the constructor reads and parses the whole file
        // before it returns. No parser instance is cached or shared.
        logger.traceEnter(getClass(), "createParser");
        final Parser parser = new ParserImpl(xmlFileName, filePath);
        logger.traceReturn(getClass(), "createParser");
        return parser;
    }

    /**
     * If parsing a Xml file WITHOUT its schema declaration
     * but parsing with the schemafile, use createParser() with 3 method
     * calls that has the schemafile name as 3rd parameter.
     *
     * @param xmlFileName
     *            The xml file to parse
     * @param filePath
     *            The path to the xml file, may be absolute.
     * @param schemaFileName
     *            MAO xml schemafile name with full path
     * @return A newly created parser object
     * @throws IOException
     *                 Thrown if some problem reading the file.
     */
    public Parser createParser(final String xmlFileName, final String filePath,
            final String schemaFileName) throws IOException {
        // The schema name is passed on unchanged. ParserImpl picks between XSD and DTD validation
        // only by the .xsd or .dtd suffix, and any other suffix turns on schema validation with no
        // schema location set.
        logger.traceEnter(getClass(), "createParser");
        final Parser parser = new ParserImpl(xmlFileName, filePath,
                schemaFileName);
        logger.traceReturn(getClass(), "createParser");
        return parser;
    }
}

package se.elnolia.crbs.omf.mao.xml;

import java.io.IOException;

/**
 * <p>
 * This interface describe the factory concept that create a parsers.
 * </p>
 */
public interface ParserFactory {

    /**
     * Parsers are created by the factory, and should be used when reading xml.
     *
     * @param xmlFileName
     *            The name of the xml file that should be parsed.
     * @param filePath
     *            The absolute (or relative) path to the xml file.
     * @return The requested parser.
     * @exception IOException
     *                Thrown if some problem reading the files.
     *
     * @see IOException
     */
    Parser createParser(String xmlFileName, String filePath) throws IOException;

    /**
     * This variant uses the schemaFileName as Schema to validate with.
     *
     * @param xmlFileName
     *            The name of the xml file that should be parsed.
     * @param filePath
     *            The absolute (or relative) path to the xml file.
     * @param schemaFileName
     *            The name of the schema that should be used to validate the
     *            xml.
     * @return The requested parser.
     * @exception IOException
     *                Thrown if some problem reading the files.
     *
     * @see IOException
     */
    Parser createParser(String xmlFileName, String filePath,
            String schemaFileName) throws IOException;
}

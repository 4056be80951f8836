package se.elnolia.crbs.cat.mao.antennasystemconfiguration.helper;

import java.io.IOException;

import se.elnolia.crbs.common.ParserHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Class containing methods to check an instance of AntennaSystemConfiguration XML file.
 */
public class AntennaSystemConfigurationParserHelper extends ParserHelper {
    private static final Class THIS_CLASS = AntennaSystemConfigurationParserHelper.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private AntennaSystemConfigurationParserHelper() {
    }

    /**
     * Check whether a mandatory attribute exists.
     *
     * @param name
     *            attribute name.
     * @param value
     *            attribute value.
     * @throws IOException
     *             thrown if attribute is missing.
     */
    public static void checkMandatoryAttribute(String name, Object value) throws IOException {
        logger.traceEnter(THIS_CLASS, "checkMandatoryAttribute()"
                + " name: " + name);
        // Only null counts as missing; an empty string or zero passes.
        if (value == null) {
            // IOException is used so that a missing attribute is reported like any other invalid
            // XML input.
            throw new IOException("Invalid XML file: " + name + " is missing.");
        }
        logger.traceReturn(THIS_CLASS, "checkMandatoryAttribute()"
                + " value: " + value);
    }

    /**
     * Check whether an element has valid cardinality in the XML file.
     *
     * @param elementName
     *            element name.
     * @param elementArray
     *            the array containing element instances.
     * @param minOccurs
     *            the minimum number of occurences.
     * @param maxOccurs
     *            the maximum number of occurences.
     * @throws IOException
     *             thrown if the cardinalty is not valid.
     */
    public static void checkCardinality(final String elementName, final Object[] elementArray,
                                        final int minOccurs, final int maxOccurs) throws IOException {
        logger.traceEnter(THIS_CLASS, "checkCardinality()"
                + " name: " + elementName + " min: " + minOccurs + " max: " + maxOccurs);
        // A null array is counted as zero occurrences, so it passes whenever minOccurs is 0.
        int arraySize = 0;
        if (elementArray != null) {
            arraySize = elementArray.length;
        }
        // Both bounds are inclusive; e.g. min 1, max 1 accepts exactly one element.
        if ((arraySize >= minOccurs) && (arraySize <= maxOccurs)) {
            logger.traceReturn(THIS_CLASS, "checkCardinality()");
            return;
        }
        // Reached only when the size is below minOccurs or above maxOccurs, and no trace return is
        // logged on this path.
        throw new IOException("Invalid XML file: " + elementName + " is out of bounds. "
                + "Min: " + minOccurs + " Max: " + maxOccurs + ".");
    }

}

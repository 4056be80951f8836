package se.elnolia.crbs.omf.mao.commonmo.metadata.factory;

/**
 * These constants represent the structure of the scd XML document format. The
 * only requirement is that they are consistent with the xml document provided
 * by the model repos/packaging.
 */
public class MetaDataXmlConstants {

    /**
     * Element names from the scd document; changing one means elements of that name are no longer
     * recognised.
     */
    public static final String DESCRIPTION = "description";

    public static final String APPLICATION_TAG = "applicationTag";

    // MO mandatory labels element
    public static final String MANDATORY = "mandatory";

    /** Element present if no notifications should be sent for the attribute */
    public static final String NO_NOTIFICATION = "noNotification";

    public static final String NON_PERSISTENT = "nonPersistent";

    public static final String RESTRICTED = "restricted";

    public static final String READONLY = "readOnly";

    // Labels for attribute data type
    public static final String DATATYPE = "dataType";

    // Labels for cardinality values
    public static final String MAX = "max";

    public static final String MIN = "min";

    /** Labels for containment relationship */
    public static final String PARENT = "parent";

    public static final String CHILD = "child";

    /**
     * The element whose name attribute carries the MO class, used for both parent and child ends.
     */
    public static final String MOCLASS = "hasClass";

    // Labels for class elements
    public static final String NAME = "name";

    public static final String CARDINALITY = "cardinality";

    // Labels for data type common elements
    public static final String DEFAULT_VALUE = "defaultValue";

    // Labels for simple data types
    public static final String BOOLEAN_TYPE = "boolean";

    public static final String OCTET_TYPE = "octet";

    public static final String CHAR_TYPE = "char";

    public static final String DOUBLE_TYPE = "double";

    public static final String FLOAT_TYPE = "float";

    /**
     * The scd type names map differently from Java: "long" is a 32-bit integer here and "longlong"
     * the 64-bit one.
     */
    public static final String INTEGER_TYPE = "long";

    public static final String LONG_TYPE = "longlong";

    public static final String SHORT_TYPE = "short";

    public static final String STRING_TYPE = "string";

    public static final String WSTRING_TYPE = "wstring";

    // Labels for complex data types
    public static final String ENUM_TYPE = "enumRef";

    public static final String MOREF_TYPE = "moRef";

    public static final String STRUCT_TYPE = "structRef";

    public static final String SEQ_TYPE = "sequence";

    // attribute element restriction
    public static final String ATTRIBUTE = "attribute";

    // version element
    public static final String VERSION = "version";

    public static final String RELEASE = "release";

    // model object element
    public static final String CLASS = "class";

    public static final String RELATIONSHIP = "relationship";

    // enum element
    public static final String ENUM = "enum";

    // struct element
    public static final String STRUCT = "struct";

    /**
     * This represents the "systemCreated" tag in the scd.
     */
    public static final String SYSTEM_CREATED = "systemCreated";

    /**
     * MetaDataParser matches this exact text, trailing space included, and reads the replacing
     * attribute name right after it.
     */
    public static final String DEPRECATED_REPLACED_BY_ATTRIBUTE = "Deprecated: Replaced by attribute ";

    public static final String DEPRECATED = "Deprecated:";

    public static final String REPLACED = "Replaced";

    public static final String SINCE = "Since";

    public static final String BY = "by";

    /**
     * Evaluates to "Replaced by attribute", without a trailing space.
     */
    public static final String REPLACED_BY = REPLACED + " " + BY + " attribute";

    public static final String REPLACED_BY_ATTRIBUTE = REPLACED_BY;

    /**
     * MetaDataParser appends a space to this to find the MO of the replacing attribute.
     */
    public static final String IN = "in";

    /**
     * Evaluates to "Deprecated: Replaced by ", with a trailing space.
     */
    public static final String DEPRECATED_REPLACED_BY_MO = "Deprecated: Replaced "
            + BY + " ";

}

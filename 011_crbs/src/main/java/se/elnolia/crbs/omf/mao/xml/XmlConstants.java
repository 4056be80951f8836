package se.elnolia.crbs.omf.mao.xml;

/**
 * The string constants below have to match the datatype and element names used in the parsed XML
 * exactly, because the matching is case-sensitive.
 */
public interface XmlConstants {

    /**
     * Define name of xml attribute for ldn string.
     *
     */
    final String LDN_XML_ATTRIBUTE_NAME = "ldn";

    /**
     * Define name of xml attribute for attribute.
     *
     */
    final String ATTRIBUTE_XML_ATTRIBUTE_NAME = "name";

    /**
     * Define name of xml value for attribute.
     *
     */
    final String ATTRIBUTE_VALUE_XML_ATTRIBUTE_NAME = "value";

    /**
     * Define name of xml datatype for attribute.
     *
     */
    final String ATTRIBUTE_TYPE_XML_ATTRIBUTE_NAME = "datatype";
    final String TAG_UPDATE_CLASS_XML_NAME = "updateValueClassName";

    final String TAG_PARAMETERS_XML_NAME = "parameters";

    /**
     * The constant name uses a digit zero, but the value is the letter-o tag "mo".
     */
    final String TAG_M0_XML_NAME = "mo";
    /**
     * Define name of xml attribute for action.
     *
     */
    final String ACTION_XML_ATTRIBUTE_NAME = "name";
    /**
     * Define name of xml value for action.
     *
     */
    final String ACTION_VALUE_XML_ATTRIBUTE_NAME = "value";

    /**
     * Define name of xml datatype for action.
     *
     */
    final String ACTION_TYPE_XML_ATTRIBUTE_NAME = "datatype";

    /**
     * Define name of xml string type for attribute.
     *
     */
    final String STRING_TYPE = "string";
    /**
     * Define name of xml stringSeq type for attribute.
     *
     */
    final String SEQ_STRING_TYPE = "stringSeq";
    /**
     * Define name of xml moRefSeq type for attribute.
     *
     */
    final String MOREF_SEQ_TYPE = "moRefSeq";
    /**
     * Define name of xml moRef type for attribute.
     *
     */
    final String MOREF_TYPE = "moRef";

    /**
     * Define name of xml boolean type for attribute.
     *
     */
    final String BOOLEAN_TYPE = "boolean";

    /**
     * Define name of xml enumRef type for attribute.
     *
     */
    final String ENUMREF_TYPE = "enumRef";
    /**
     * Define name of xml long type for attribute.
     *
     */
    final String LONG_TYPE = "long";
    /**
     * Define name of xml struct type for attribute.
     *
     */
    final String STRUCT_TYPE = "struct";
}

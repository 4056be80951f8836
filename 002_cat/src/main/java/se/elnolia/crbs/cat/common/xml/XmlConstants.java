/*
 * Holds the string and integer constants for XML handling in this package. These cover element and
 * attribute names, operation names, value type names, status words and default identifiers. Each
 * is public static final, so callers read it without an instance.
 */
package se.elnolia.crbs.cat.common.xml;

/**
 * This class contains all constants that can be used in the handling XML.
 */
public class XmlConstants {
    public static final String ERROR = "error";

    public static final String REASON = "reason";

    public static final String OK = "OK";

    public static final String STATUS = "status";

    public static final String RESULT = "result";

    public static final String DATA = "data";

    /**
     * Spelled as a standard charset name, so it can be passed wherever Java expects an encoding
     * name.
     */
    public static final String UTF_8 = "UTF-8";

    public static final String XML = "XML";

    public static final String MOREF = "moref";

    public static final String ARRAY = "array";

    public static final String STRUCT = "struct";

    public static final String ATTR = "attr";

    public static final String VALUE = "value";

    public static final String TYPE = "type";

    public static final String NAME = "name";

    public static final String VERSION = "version";

    public static final String LDN = "ldn";

    public static final String ACTION_NAME = "actionName";

    public static final String DELETE = "delete";

    public static final String SET = "set";

    public static final String GET = "get";

    public static final String ACTION = "action";

    public static final String CREATE = "create";

    /**
     * FROTYPE and FRO_TYPE hold equal text, so code comparing against either constant behaves the
     * same.
     */
    public static final String FROTYPE = "froType";

    /**
     * FROID and FRO_ID hold equal text, so either name yields the same string.
     */
    public static final String FROID = "froId";

    public static final String EMPTY_STRING = "";

    public static final String S32 = "s32";

    public static final String S64 = "s64";

    public static final String STRING = "string";

    public static final String BOOLEAN = "boolean";

    public static final String FRO_TYPE = "froType";

    public static final String FRO_ID = "froId";

    public static final String REF = "Ref";

    public static final String REF_PRIO = "RefPrio";

    /**
     * Both defaults share the value -1, so the value alone cannot tell them apart.
     */
    public static final int DEFAULT_FRO_ID = -1;
    public static final int DEFAULT_FRO_TYPE = -1;
    
    

}

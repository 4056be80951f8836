/*
 * Shared string constants for separators, flags and message texts, plus a lazily created single
 * instance from getCommonDefinitions; the instance has no fields, so the constants are read
 * statically.
 */
package se.elnolia.crbs.common;

/**
 * Define constant that are common for most of the other classes
 */
public class CommonDefinitions {
   
    /**
     * Stays null until the first getCommonDefinitions call, which creates it once.
     */
    private static CommonDefinitions theCommonDefinitions = null;

    /** Hard coded constants */
    public static final String MINUS_STRING = "-";
    /**
     * Lowercase, so these equal the text of Boolean.toString for the matching value.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String HIDDEN = "[HIDDEN]";
    public static final String UNIT_TEST = "UNIT_TEST";
    public static final String NEW_LINE = "\n";
    public static final String EMPTY_STRING = "";
    public static final String QUOTE_STRING = "'";
    public static final String DOUBLE_QUOTE_STRING = "\"";
    public static final String COMMA_STRING = ",";
    public static final String BLANK_STRING = " ";
    public static final String INDENT_STRING = "  ";
    public static final String EQUALS_STRING = "=";
    public static final String SLASH_STRING = "/";
    public static final String EXTENSION_SEPARATOR = ".";
    public static final String ZERO_STRING = "0";
    public static final String UNDER_SCORE_STRING = "_";
    public static final String TOO_MANY_LEVELS_STRING = "To many levels upwards specified.";
    /**
     * Message of the FileException thrown by FileHelper.deleteDirectoryTree when the given file
     * exists but is not a directory.
     */
    public static final String MUST_DELETE_FROM_A_DIRECTORY = "Deletion must start from a directory.";
    public static final String NO_STRING = "NO";
    public static final String YES_STRING = "YES";

    /**
     * Get the <code>CommonDefinitions</code> instance
     *
     * @return CommonDefinitions
     */
    public static CommonDefinitions getCommonDefinitions() {
        if (theCommonDefinitions == null) {
            theCommonDefinitions = new CommonDefinitions();
        }

        // Later calls skip the creation and return the same instance.
        return theCommonDefinitions;
    }

}

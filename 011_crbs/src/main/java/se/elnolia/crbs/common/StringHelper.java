package se.elnolia.crbs.common;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NotHandledAttributeTypeException;

/**
 * A collection of common used String methods.
 * 
 */
public class StringHelper
{
    private final static char INDENT_CHAR = ' ';
    private static StringHelper theStringHelper = null;

    /**
     * Enclose a string with the quotation marks.
     * 
     * @param strToQuote
     *            The string to be enclosed within quotes.
     * @return A copy of the string enclosed within quotes.
     */
    public final static String quote(String strToQuote)
    {
        StringBuffer quotedString = new StringBuffer("'").append(strToQuote).append("'");
        return quotedString.toString();
    }

    /**
     * Enclose a string with the double quotation mark.
     * 
     * @param strToDoubleQuote
     *            The string to be enclosed within double quotes.
     * @return A copy of the string enclosed within double quotes.
     */
    public final static String doubleQuote(String strToDoubleQuote)
    {
        StringBuffer doubleQuotedString = new StringBuffer("\"").append(strToDoubleQuote).append("\"");
        return doubleQuotedString.toString();
    }

    /**
     * Remove single or double quotes enclosing the string if it is quoted, do nothing otherwise
     *
     * @param stringToUnQuote
     * @return Unquoted string
     */
    public final String unQuote(String stringToUnQuote)
    {
        String result = stringToUnQuote;
        try
        {
            result = unQuote(stringToUnQuote, false);
        }
        catch (IllegalArgumentException ignore)
        {
        }
        return result;
    }

    /**
     * Remove quotes starting and ending the string
     *
     * @param stringToUnQuote
     * @param exceptionIfNotQuoted
     *            Whether to throw an IllegalArgumentException if string is not quoted
     * @return Unquoted string
     * @throws IllegalArgumentException
     *             Thrown if exceptionIfNotQuoted==true and string is not quoted
     */
    public final String unQuote(String stringToUnQuote, boolean exceptionIfNotQuoted)
    {
        String result = stringToUnQuote;
        // A one-character string such as "\"" is not treated as quoted; "''" unquotes to "".
        if (isQuoted(stringToUnQuote))
        {
            result = stringToUnQuote.substring(1, stringToUnQuote.length() - 1);
        }
        else if (exceptionIfNotQuoted)
        {
            throw new IllegalArgumentException(new StringBuffer("The string ").append(stringToUnQuote).append(
                    " is not quoted.").toString());
        }
        return result;
    }

    private final boolean isQuoted(String string)
    {
        return isSingelQuoted(string) || isDoubleQuoted(string);
    }

    private final boolean isDoubleQuoted(String string)
    {
        // Only the first and last characters are checked, so quotes in the middle are kept.
        return (string.length() > 1 && string.indexOf('\"') == 0 && string.lastIndexOf('\"') == string.length() - 1);
    }

    private final boolean isSingelQuoted(String string)
    {
        return (string.length() > 1 && string.indexOf('\'') == 0 && string.lastIndexOf('\'') == string.length() - 1);
    }

    public static void removeString(StringBuffer stringBufferToFilter, String stringToRemove)
    {
        // The search restarts from index 0 after each removal, so matches created by a removal are
        // removed too: removing "ab" from "aabb" leaves "".
        for (int i = stringBufferToFilter.indexOf(stringToRemove); i != -1; i = stringBufferToFilter
                .indexOf(stringToRemove))
        {
            for (int j = 0; j < stringToRemove.length(); j++)
            {
                stringBufferToFilter.deleteCharAt(i);
            }
        }
    }

    /**
     * Indents a string with a specific number of space characters.
     * 
     * 
     * @param stringToBeIndented
     *            The string to be indented.
     * @param indentLevel
     *            The level of indentation.
     * @return A indented string.
     */
    public static String indentString(String stringToBeIndented, int indentLevel)
    {
        return new StringBuffer().append(createIndentString(indentLevel)).append(stringToBeIndented).toString();
    }

    /**
     * Create prefix string that is INDENT_CHAR*(indentLevel)*2. Take care of
     * INDENT_CHAR.
     * 
     * @param indentLevel
     * @return Prefix string
     */
    public static String createIndentString(int indentLevel)
    {
        // Two indent characters per level: level 3 gives 6 spaces, and a negative level throws
        // NegativeArraySizeException.
        return createFilledString(INDENT_CHAR, indentLevel * 2);
    }

    /**
     * Replaces each substring of the given string that matches the literal
     * target sequence with the specified literal replacement sequence.
     * 
     * @param stringToBeReplace
     *            is the string which should be replaced.
     * @param oldValue
     *            is the substring of stringToBeReplace which will be replaced.
     * @param newValue
     *            is the new substring which will be placed in to the
     *            substitution of oldValue
     * @return new string with replaced values.
     */
    public static String replaceInString(String stringToBeReplace, String oldValue, String newValue)
    {
        int currentIndex = 0;
        int startIndex = 0;
        StringBuffer strBuf = new StringBuffer(stringToBeReplace);

        while (currentIndex != -1)
        {
            currentIndex = strBuf.indexOf(oldValue, startIndex);
            if (currentIndex > -1)
            {
                strBuf.replace(currentIndex, currentIndex + oldValue.length(), newValue);
                // start searching for the next from stop in search.
                startIndex = currentIndex + newValue.length();
            }
        }

        return strBuf.toString();

    }

    public static String emptyStringToNull(String value)
    {
        return emptyStringToDefault(value, null);
    }

    public static String emptyStringToDefault(String value, String defValue)
    {
        String returnValue = value;

        if (value == null || value.equals(""))
        {
            returnValue = defValue;
        }

        return returnValue;
    }

    /**
     * Escapes the five XML special characters, so the value can stand in an attribute or text;
     * null gives null.
     */
    public static String escapeXml(String value)
    {
        if (value == null)
        {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&apos;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public static StringHelper getStringHelper()
    {
        if (theStringHelper == null)
        {
            theStringHelper = new StringHelper();
        }
        return theStringHelper;
    }

    /**
     * Every char is narrowed to one byte before the String is built.
     */
    public static String createFilledString(char charToBeFilledIntoString, int length)
    {
        byte[] byteArray = new byte[length];
        Arrays.fill(byteArray, (byte) charToBeFilledIntoString);
        return new String(byteArray);
    }

    /**
     * Creates a multiple line string with all attributes of the argument
     * attrList. Each attribute takes one line in the output. The format for
     * each line will look like this: <code><br> Attribute: ATTRIBUTENAME=VALUE
     * &lt;newline&gt;    </code>
     * 
     * @param attrList
     *            the AttrList object to be dumped.
     * @return a multi lined String with attribute name=value per line
     * 
     */
    public static String toString(AttrList attrList)
    {
        String result = "";
        int i;
        // On an attribute error the message is appended without a newline, so the next attribute
        // continues on the same line.
        for (i = 0; i < attrList.size(); i++)
        {
            try
            {
                result = new StringBuffer(result).append("Attribute: ").append(attrList.getName(i)).append('=').append(
                        objToString(attrList.getValue(i))).append('\n').toString();
            }
            catch (NotHandledAttributeTypeException e)
            {
                result = new StringBuffer(result).append("!!! Error !!! ").append(e.getMessage()).toString();
            }
            catch (MoNotFoundException e)
            {
                result = new StringBuffer(result).append("!!! Error !!! ").append(e.getMessage()).toString();
            }
        }
        return result;
    }

    /**
     * Creates a multiple lined String with all keys and values of the argument
     * map. Each key/value pair takes one line in the output. The format for
     * each line will look like this: <code><br> Attribute: KEY=VALUE &lt;newline&gt;    </code>
     * 
     * @param map
     *            any Map with String keys
     * @return a multi lined String with key=value per line
     */
    public static String toString(Map map)
    {
        String result = "";
        // The TreeSet sorts keys for stable output, so keys must be mutually comparable and
        // non-null or construction throws.
        Set keys = new TreeSet(map.keySet());
        Iterator it = keys.iterator();
        Object key;
        Object value;
        while (it.hasNext())
        {
            key = it.next();
            value = map.get(key);
            result = new StringBuffer(result).append("Attribute: ").append(key).append('=').append(objToString(value))
                    .append('\n').toString();
        }
        return result;
    }

    /**
     * Null prints as "NULL". int, long, boolean and Object arrays print as "(int[]) {1,2}"; Object
     * arrays recurse, so nested arrays expand.
     */
    public static String objToString(Object value)
    {
        String result;
        result = value == null ? "NULL" : value.toString();
        if (value != null && value.getClass().isArray())
        {
            StringBuffer sb;
            sb = new StringBuffer();
            if (value instanceof int[])
            {
                sb.append("(int[]) {");
                int[] intArray;
                intArray = (int[]) value;
                for (int i = 0; i < intArray.length; i++)
                {
                    sb.append(new StringBuffer().append(i == 0 ? "" : ",").append(intArray[i]).toString());
                }
                sb.append('}');
            }
            else if (value instanceof long[])
            {
                sb.append("(long[]) {");
                long[] longArray;
                longArray = (long[]) value;
                for (int i = 0; i < longArray.length; i++)
                {
                    sb.append(new StringBuffer().append(i == 0 ? "" : ",").append(longArray[i]).toString());
                }
                sb.append('}');
            }
            else if (value instanceof boolean[])
            {
                sb.append("(boolean[]) {");
                boolean[] booleanArray;
                booleanArray = (boolean[]) value;
                for (int i = 0; i < booleanArray.length; i++)
                {
                    sb.append(new StringBuffer().append(i == 0 ? "" : ",").append(booleanArray[i]).toString());
                }
                sb.append('}');
            }
            else if (value instanceof Object[])
            {
                sb.append(new StringBuffer().append("(").append(value.getClass().getComponentType()).append(
                        "[]) {").toString());
                Object[] objArray;
                objArray = (Object[]) value;
                for (int i = 0; i < objArray.length; i++)
                {
                    sb.append(new StringBuffer().append(i == 0 ? "" : ",").append(objToString(objArray[i])).toString());
                }
                sb.append('}');
            }
            // An array of any other primitive type leaves sb empty, so the result is "".
            result = sb.toString();
        }
        return result;
    }
}

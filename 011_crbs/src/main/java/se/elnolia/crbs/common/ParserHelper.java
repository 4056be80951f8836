/*
 * Holds static checks and conversions for attribute strings read from an XML file, each reporting
 * bad input as an IOException whose message begins "Invalid XML file:". The class object for
 * logging is loaded first through loadClass and then used to obtain the logger, so those two
 * fields must stay in this order. A single shared instance is created lazily on first request.
 */
package se.elnolia.crbs.common;

import java.io.IOException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class ParserHelper
{

    private static final Class THIS_CLASS = loadClass("se.elnolia.crbs.common.ParserHelper");
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static ParserHelper theParserHelper = null;

    public static void checkMandatoryAttribute(String name, String value) throws IOException
    {

        logger.traceEnter(THIS_CLASS, new StringBuffer("checkMandatoryAttribute() name: ").append(name).toString());

        // A value made only of blanks, such as "  ", counts as missing, the same as null or "".
        if (value == null || value.trim().equals(""))
        {

            throw new IOException(new StringBuffer("Invalid XML file: ").append(name).append(" is missing.").toString());
        }

        // Only reached when the value is present, so a failed check logs an entry but no return.
        logger.traceReturn(THIS_CLASS, new StringBuffer("checkMandatoryAttribute() value: ").append(value).toString());
    }

    public static Boolean convertOptionBoolean(String attributeName, String strOption) throws IOException
    {
        logger.traceEnter(THIS_CLASS, new StringBuffer("convertOptionBoolean() ").append("name: ").append(attributeName)
                .append(" ").append("value: ").append(strOption).toString());
        Boolean result = null;
        // The match ignores case, so "yes", "True" and "TRUE" all give Boolean.TRUE.
        if (strOption != null && ("YES".equalsIgnoreCase(strOption) || "TRUE".equalsIgnoreCase(strOption)))
        {
            result = Boolean.TRUE;
        }
        else if (strOption != null && ("NO".equalsIgnoreCase(strOption) || "FALSE".equalsIgnoreCase(strOption)))
        {
            result = Boolean.FALSE;
        }
        else if (strOption != null)
        {
            // A non-null word outside the four accepted ones, such as "1" or "on", is rejected,
            // while null falls through and returns null.
            throw new IOException(new StringBuffer("Invalid XML file: ").append(attributeName).append(" ").append(
                    "is not an boolean value").toString());
        }
        logger.traceReturn(THIS_CLASS, new StringBuffer("convertOptionBoolean() ").append("name: ").append(
                attributeName).append(" ").append("boolean value: ").append(result).toString());
        return result;
    }

    public static Integer convertIntegerAttribute(String name, String value) throws IOException
    {
        logger.traceEnter(THIS_CLASS, new StringBuffer("convertIntegerAttribute()").append(name).toString());

        Integer result = null;

        if (value != null)
        {
            try
            {
                // Integer.parseInt does not trim, so " 5" fails just as "12a" does, and the
                // NumberFormatException is replaced by an IOException naming the attribute.
                result = new Integer(Integer.parseInt(value));
            }
            catch (Exception e)
            {
                throw new IOException(new StringBuffer("Invalid XML file: ").append(name).append(" ").append(
                        "is not an integer value.").toString());
            }
            logger.traceReturn(THIS_CLASS, "convertIntegerAttribute() ");
        }

        return result;
    }

    public static Integer convertIntegerAttribute(String value) throws IOException
    {
        // Passes an empty attribute name, so an error message carries no attribute name.
        return convertIntegerAttribute("", value);
    }

    public static ParserHelper getParserHelper()
    {
        if (theParserHelper == null)
        {
            theParserHelper = new ParserHelper();
        }

        return theParserHelper;
    }

    //////////////////////////////////////通用工具方法//////////////////////////////////////
    static Class cachedClass;

    static Class loadClass(String className)
    {
        // The cache holds one class for the whole type, so any later call returns the first class
        // loaded whatever name it is given.
        if (cachedClass == null) {
            try {
                cachedClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        return cachedClass;
    }
}

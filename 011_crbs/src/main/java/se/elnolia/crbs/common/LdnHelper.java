package se.elnolia.crbs.common;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class LdnHelper
{
    /**
     * Resolved during static initialisation, before logger, since logger reads
     * THIS_CLASS.getName().
     */
    private static final Class THIS_CLASS = loadClass("se.elnolia.crbs.common.LdnHelper");
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * @param ldn is the LDN from which a value is to be replaced.
     * @param oldValue is the value to be replaced in the ldn
     * @param newValue is the new value
     * @return corrected LDN, i.e. LDN with replaced values.
     */
    public static String replaceInLdn(String ldn, String oldValue, String newValue)
    {
        // LDN array list
        List changedLdnElementsList = new ArrayList();

        // Remove white spaces if exist.
        String correctedLdn = StringHelper.replaceInString(ldn, " ", "");

        // manipulate the old and new value in order to avoid that sub
        // strings are replaced. This means that only an element whose
        // attribute name before = equals the old value is replaced. For
        // instance replacing FKEY by KEY in FKEY_0=1,FKEY=2 must result in
        // FKEY_0=1,KEY=2
        String manipulatedOldValue = new StringBuffer().append(oldValue).append("=").toString();
        String manipulatedNewValue = new StringBuffer().append(newValue).append("=").toString();
        // StringTokenizer skips empty tokens, so consecutive commas collapse into one separator in
        // the result.
        StringTokenizer tokenizer = new StringTokenizer(correctedLdn, ",");

        while (tokenizer.hasMoreElements())
        {
            String ldnElement = (String) tokenizer.nextElement();

            // if a valid ldn element starts all right then an attempt
            // to replace it will be done
            if (ldnElement.startsWith(manipulatedOldValue))
            {
                String correctedValue = StringHelper.replaceInString(ldnElement, manipulatedOldValue, manipulatedNewValue);
                changedLdnElementsList.add(correctedValue);
            }
            else
            {
                changedLdnElementsList.add(ldnElement);
            }
        }

        StringBuffer newLdnBuffer = new StringBuffer();
        // Commas go only between elements, never after the last one; no elements gives an empty
        // string.
        for (int i = 0; i < changedLdnElementsList.size(); i++)
        {
            newLdnBuffer.append(changedLdnElementsList.get(i));

            // append comma if required
            if (i < (changedLdnElementsList.size() - 1))
            {
                newLdnBuffer.append(",");
            }
        }

        return newLdnBuffer.toString();
    }

    /**
     * @param ldn LDN from which the last LDN element should be retrieved, for
     *            example FKY_sg=0
     * @return last LDN element if any else empty string will be returned (for
     *         example FKY_sg), for invalid LDN empty string will be returned
     */
    public static String getLastLdnElement(String ldn)
    {
        // 1. Search for last Comma
        // 2. Take substring of that
        // 3. store substring of that into return variable
        String lastLdnElement = "";

        // if the LDN are okey then continue with next steps
        if (isLdn(ldn))
        {
            // Remove white spaces if exist.
            String correctedLdn = StringHelper.replaceInString(ldn, " ", "");
            StringTokenizer commaTokenizer = new StringTokenizer(correctedLdn, ",");
            // Only the last token is kept after the loop.
            while (commaTokenizer.hasMoreElements())
            {
                lastLdnElement = (String) commaTokenizer.nextElement();
            }

            // as we have an LDN format we know that the available ldn
            // element contains '=' character. Thus, we will split it
            // at the '=' character
            StringTokenizer equalsTokenizer = new StringTokenizer(lastLdnElement, "=");

            // we want only the attribute name before =
            if (equalsTokenizer.hasMoreElements())
            {
                lastLdnElement = (String) equalsTokenizer.nextElement();
            }
            else
            {
                lastLdnElement = "";
            }
        }
        else
        {
            // Not a LDN then no last LDN element to be returned
            lastLdnElement = "";
        }

        return lastLdnElement;
    }

    /**
     * Calculates the RDN element (the right most) from an LDN.
     * 
     * @param ldn
     *            The LDN to be parsed
     * @return RDN element of the given LDN.
     */
    public static String getRdnElement(String ldn)
    {
        String rdn = "";

        // if ldn has an valid format
        if (isLdn(ldn))
        {
            // remove white spaces if exist
            String correctedLdn = StringHelper.replaceInString(ldn, " ", "");
            // the rdn is everything to the right of the last comma
            rdn = correctedLdn.substring(correctedLdn.lastIndexOf(',') + 1);
        }

        return rdn;
    }

    /**
     * Calculates the value string for RDN (the right most) from an LDN.
     *
     * @param ldn
     *            The LDN to be parsed
     * @return RDN element of the given LDN, e.g. AldProEqpmt=1 will return "1"
     */
    public static String getRdnAttributeValue(String ldn)
    {
        logger.traceEnter(THIS_CLASS, new StringBuffer().append("getRdnAttributeValue() ").append(ldn).toString());
        String rdnElement = "";

        // if ldn has an valid format
        if (isLdn(ldn))
        {
            rdnElement = getRdnElement(ldn);
            // isLdn allows exactly one '=' per element, so lastIndexOf finds that one.
            rdnElement = rdnElement.substring(rdnElement.lastIndexOf('=')+1);
        }
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("getRdnAttributeValue() ").append(rdnElement).toString());
        return rdnElement;
    }

    /**
     * Check if a given string have a valid LDN format. Blank spaces are
     * removed before checking. <br>
     * For example "a=1,b=2,c=3" is a valid LDN format. <br>
     * <b>To be noted:</b> a=1,b=2,=3 is invalid LDN format <br>
     * 
     * @param stringToBeCkecked
     *            string to check
     * @return true if given string have correct LDN format else false
     */
    public static boolean isLdn(String stringToBeCkecked)
    {
        // assume the string to be checked have a valid LDN format and
        // start trying to verify it
        boolean stringIsLdn = true;

        try
        {
            // cleared the string if blank spaces are exists
            String correctedString = StringHelper.replaceInString(stringToBeCkecked, " ", "");

            StringTokenizer commaTokenizer = new StringTokenizer(correctedString, ",");
            // returns the number of altogether available elements
            int numberOfElements = commaTokenizer.countTokens();
            while (commaTokenizer.hasMoreElements())
            {
                // iterate each of the LDN element and each of those elements
                // must have "=" sign preceding some characters. the index of
                // "=" character in LDN element must be >0 as it can't start with "="
                // and must be < element.length()-1 as it can't end with "="
                String possibleLdnElement = (String) commaTokenizer.nextElement();
                int index = possibleLdnElement.indexOf("=");
                // Each element needs at least one character on both sides of its first '='.
                stringIsLdn = stringIsLdn && ((index > 0) && (index < possibleLdnElement.length() - 1));
            }

            // tokenize the given LDN based on the character "="
            StringTokenizer equalsTokenizer = new StringTokenizer(correctedString, "=");
            // returns the number of altogether available elements and must be
            // numberOfElements greater by 1
            stringIsLdn = stringIsLdn && (equalsTokenizer.countTokens() == numberOfElements + 1);

        }
        catch (Exception e)
        {
            logger.traceGeneral(THIS_CLASS, new StringBuffer().append("The String ").append(
                    StringHelper.doubleQuote(stringToBeCkecked)).append(" is not a valid LDN.")
                    .toString());
            stringIsLdn = false;
        }
        return stringIsLdn;
    }

    //////////////////////////////////////通用工具方法//////////////////////////////////////
    static Class cachedClass;
    static Class loadClass(String className)
    {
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

package se.elnolia.crbs.cat.common;

/**
 * @see se.elnolia.crbs.common.StringHelper
 *      Extension of the COMMON StringHelper class.
 */
public class StringHelper extends se.elnolia.crbs.common.StringHelper {

    private StringHelper() {
    }

    // PMD Avoid private constructor
    public static final String AVOID_PMD = "";

    /**
     * This method only handles string replacement for the simplest possible case - where there is no regex to deal with.
     */
    public static void replaceInStringBuffer(final StringBuffer stringBuffer, final String stringToBeReplaced, final String stringToReplaceWith) {

        int i = stringBuffer.indexOf(stringToBeReplaced);

        while (i != -1) {
            stringBuffer.replace(i, i + stringToBeReplaced.length(), stringToReplaceWith);
            // continue after the inserted text so a replacement containing the searched string is not replaced again
            i = stringBuffer.indexOf(stringToBeReplaced, i + stringToReplaceWith.length());
        }
    }
}

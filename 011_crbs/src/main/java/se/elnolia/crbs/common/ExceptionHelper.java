package se.elnolia.crbs.common;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * Helper class to convert an exception to different formats.
 */
public class ExceptionHelper {
    protected static final String REASON_STR = " Reason: ";
    private static final String MATCH_ERROR_TEXT = ", Error text: ";
    private static final String MATCH_RESULT_TEXT = "result\" = \"";


    /**
     * Converts an exception to a string including the stack trace.
     *
     * @param aThrowable The exception to convert to a string.
     * @return The exception as string including the stack trace.
     */
    public static String convertToString(Throwable aThrowable) {
        ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
        PrintStream printStream = new PrintStream(arrayStream);

        aThrowable.printStackTrace(printStream);
        printStream.flush();

        return arrayStream.toString();
    }

    /**
     * Returns a String with the Exceptions message including the messages
     * from the Causes of the Exception if any.
     *
     * @param aThrowable The Exception to use.
     * @return The Exceptions message including the messages from
     *         the Causes of the Exception if any.
     */
    public static String getExceptionMessage(Throwable aThrowable) {
        // The message is assembled back to front: the cause chain is appended first, then the
        // throwable's own text is inserted at the start.
        StringBuffer exceptionMessage = new StringBuffer();
        if (aThrowable instanceof MoAccessException) {
            MoAccessException moAccessException = (MoAccessException)aThrowable;
            if (moAccessException.getCause() != null) {
                exceptionMessage.append(", Caused by: ");
                exceptionMessage.append(getExceptionMessage(moAccessException.getCause()));
            }
            // The reason tag goes to the front first. The variables string is then inserted at
            // index 0, so it comes before the whole reason tag.
            exceptionMessage.insert(0, StringHelper.doubleQuote(moAccessException.getReasonTag()));
            exceptionMessage.insert(0, StringHelper.doubleQuote(moAccessException.getVariablesAsString()));
        }else {
            // Recursion follows getCause until it reaches null, so each cause in the chain adds
            // one ", Caused by: " part.
            if (aThrowable.getCause() != null) {
                exceptionMessage.append(", Caused by: ");
                exceptionMessage.append(getExceptionMessage(aThrowable.getCause()));
            }
            exceptionMessage.insert(0, StringHelper.doubleQuote(aThrowable.getMessage()));
        }
        return exceptionMessage.toString();
    }

    /**
     * Utility method to append the reason, the exception message, to the
     * input message.
     *
     * @param msgToAppendTo The input message to append the exception message to.
     * @param aThrowable The exception that produced the reason.
     * @return The input message with the reason appended.
     */
    public static String appendReason(String msgToAppendTo, Throwable aThrowable) {
        return new StringBuffer().append(msgToAppendTo).append(REASON_STR).append(getExceptionMessage(aThrowable)).
            toString();
    }

    /**
     * Utility method to get the error text from the variables string of an MoAccessException.
     * @param exceptionVariables The variables string containing an ", Error text: " part followed by a result variable
     * @return the string of error text attribute value
     */
    public static String getErrorString(String exceptionVariables) {
        String errorText = "";

        // When the error marker is missing, indexOf gives -1 and the start becomes 13, the
        // marker's length minus one.
        int startIndex = exceptionVariables.indexOf(MATCH_ERROR_TEXT) + MATCH_ERROR_TEXT.length();
        // Stops before the quote, comma, space and quote that come just before the result marker.
        // If the markers are missing or out of order, substring throws.
        int stopIndex = exceptionVariables.indexOf(MATCH_RESULT_TEXT) - "\", \"".length();
        errorText = exceptionVariables.substring(startIndex, stopIndex);
        return errorText;
    }

}

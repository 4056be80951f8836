package se.elnolia.crbs.cat.common.ftp;

import se.elnolia.cello.net.FTPException;

/**
 * Translates the fault number carried by an <code>FTPException</code> (the FTP reply code that
 * starts its message) into readable text for error messages and progress reports.
 */
public class FtpFaultNumberTranslationHelper {

    /**
     * @param ftpe
     *            the exception from the FTP client
     * @return the meaning of the fault number followed by the exception's own message, or the
     *         message alone when it starts with no known fault number
     */
    public String translateFtpFaultNumber(final FTPException ftpe) {
        // A null message counts as empty, and trimming drops spaces before the code.
        final String message = ftpe.getMessage() == null ? "" : ftpe.getMessage().trim();
        int end = 0;
        // Only leading digits count: "550 No such file" gives 550, and a message that starts with
        // text gives none.
        while (end < message.length() && Character.isDigit(message.charAt(end))) {
            end++;
        }
        final String text = end == 0 ? null : getFaultText(Integer.parseInt(message.substring(0, end)));
        if (text == null) {
            // An unknown or missing code falls back to the message, or to a fixed text when the
            // message is empty.
            return message.length() == 0 ? "Unknown FTP fault" : message;
        }
        // Example: "550 No such file" becomes "File unavailable, not found or no access (550 No
        // such file)".
        return new StringBuffer().append(text).append(" (").append(message).append(")").toString();
    }

    private String getFaultText(final int faultNumber) {
        // Codes with the same meaning share one text, such as 450 and 550.
        switch (faultNumber) {
        case 421:
            return "Service not available, the server closed the connection";
        case 425:
            return "Can not open data connection";
        case 426:
            return "Connection closed, transfer aborted";
        case 430:
        case 530:
            return "Not logged in, wrong user name or password";
        case 450:
        case 550:
            return "File unavailable, not found or no access";
        case 451:
            return "Action aborted, local error in processing";
        case 452:
        case 552:
            return "Insufficient storage space";
        case 500:
        case 501:
        case 502:
        case 504:
            return "Command not accepted by the server";
        case 553:
            return "File name not allowed";
        default:
            return null;
        }
    }
}

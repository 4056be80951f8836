/*
 * Holds one SMRS server's login, address and summary file path, inherited from FtpInfo, together
 * with an error message, and writes them as a single self-closing XML element for the progress
 * report. The element and attribute names are public constants that SmrsInfoParser also uses to
 * read the element back, so writer and parser match only while both use these constants. The
 * parser reads every attribute except errorMsg.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.smrs;

import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ErroneousInput;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.XmlStringProvider;
import se.elnolia.crbs.common.StringHelper;

/**
 * The SMRS server information: user name, password, server address and summary file path, with
 * the error message that made it erroneous input in the progress report.
 */
public class SmrsInfo extends FtpInfo implements XmlStringProvider {

    public static final String TOP_XML_TAG = "SmrsInfo";
    public static final String ERROR_MSG = "errorMsg";
    public static final String SMRS_USER_NAME = "smrsUserName";
    public static final String SMRS_PASSWORD = "smrsPassword";
    public static final String SMRS_SERVER = "smrsServer";
    public static final String SUMMARY_FILE_PATH = "summaryFilePath";

    /**
     * This is only written out, as the errorMsg attribute; none of the getters here returns it.
     */
    private final String errorMsg;

    public SmrsInfo(final String inErrorMsg, final String smrsUserName, final String smrsPassword,
            final String smrsServer, final String summaryFilePath) {
        super(smrsUserName, smrsPassword, smrsServer, summaryFilePath);
        errorMsg = inErrorMsg;
    }

    public String getSmrsUserName() {
        return getUsername();
    }

    public String getSmrsPassword() {
        return getPassword();
    }

    public String getSmrsServer() {
        return getServerAddress();
    }

    public String getTagName() {
        return ErroneousInput.ERRONEOUS_SMRS_USER;
    }

    /**
     * One SmrsInfo element whose attributes the progress report parser reads back.
     */
    public String[] getXmlStrings() {
        // 300 is only the starting capacity; the buffer grows for longer values.
        final StringBuffer xmlBuf = new StringBuffer(300);
        xmlBuf.append('<').append(TOP_XML_TAG);
        appendAttribute(xmlBuf, ERROR_MSG, errorMsg);
        appendAttribute(xmlBuf, SMRS_USER_NAME, getUsername());
        appendAttribute(xmlBuf, SMRS_PASSWORD, getPassword());
        appendAttribute(xmlBuf, SMRS_SERVER, getServerAddress());
        appendAttribute(xmlBuf, SUMMARY_FILE_PATH, getSummaryFilePath());
        xmlBuf.append(" />");
        return new String[] {xmlBuf.toString()};
    }

    /**
     * Appends a leading space, the name, '=' and the escaped value after it has passed through
     * StringHelper.doubleQuote.
     */
    private static void appendAttribute(final StringBuffer xmlBuf, final String name, final String value) {
        xmlBuf.append(' ').append(name).append('=').append(StringHelper.doubleQuote(escape(value)));
    }

    private static String escape(final String value) {
        if (value == null) {
            return "";
        }
        // Ampersands are replaced first, so the '&' of the entities added afterwards is not
        // escaped a second time. For example, a<b&c becomes a<b&amp;c and then a&lt;b&amp;c.
        return value.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
    }
}

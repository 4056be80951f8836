/*
 * Renders an erroneous-input report as XML lines: an opening ErroneousInput element whose name
 * attribute is the provider's tag name, then each provider XML string indented by two spaces, then
 * the closing tag. toString joins those lines with newlines. Equality and hashing use only the tag
 * name, and IntegrationProcess.addErroneousInput relies on this to replace an earlier entry for
 * the same tag.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import se.elnolia.crbs.common.StringHelper;

/**
 * Helper class that encapsulates the XML strings of erroneous input entities.
 */
public class ErroneousInput implements Serializable {
	/**
	 * Constant declaration XML tags.  
	 */
    public static final String TOP_XML_TAG = "ErroneousInput";
    public static final String ERRONEOUS_SMRS_USER = "smrsUser";
    public static final String ERRONEOUS_XML_ATTRIBUTE = "name";
    private static final char ERRONEOUS_INPUT_LAST_START_XML_CHAR = '>';
    private static final String ERRONEOUS_XML_TAG_NAME = ERRONEOUS_XML_ATTRIBUTE + "=";
    /**
     * The trailing space separates the element name from the name= attribute that getXmls appends
     * after it.
     */
    private static final String ERRONEOUS_INPUT_START_XML_TAG = "<" + TOP_XML_TAG + ' ';
    /**
     * The String operand comes first, so the char is appended as text, giving </ErroneousInput>.
     */
    private static final String ERRONEOUS_INPUT_END_XML_TAG = "</" + TOP_XML_TAG + ERRONEOUS_INPUT_LAST_START_XML_CHAR;
    
    private final XmlStringProvider xmlStringProvider;

    /**
     * Constructor.
     * 
     * @param inXmlStringProvider An instance that will provide the XML strings of all erroneous elements
     */
    public ErroneousInput(XmlStringProvider inXmlStringProvider) {
        xmlStringProvider = inXmlStringProvider;
    }

    public String getTagName() {
        // A null provider yields an empty tag name, so getXmls, hashCode and equals still work
        // without one.
        return (xmlStringProvider == null ? "" : xmlStringProvider.getTagName());
    }

    /**
     * Construct and return an array containing the erroneous entities XML strings 
     */
    public String[] getXmls() {
        final StringBuffer xmlBuf = new StringBuffer(1000);
        xmlBuf.append(ERRONEOUS_INPUT_START_XML_TAG).append(ERRONEOUS_XML_TAG_NAME).append(StringHelper.doubleQuote(getTagName())).append(ERRONEOUS_INPUT_LAST_START_XML_CHAR);
        final List<String> xmlList = new ArrayList<String>();
        xmlList.add(xmlBuf.toString());

        if (xmlStringProvider != null) {
            final String[] xmlStrings = xmlStringProvider.getXmlStrings();
            for (int i = 0; i < xmlStrings.length; i++) {
                // The buffer still holds the opening line already copied into the list, so it is
                // cleared before each child line.
                xmlBuf.setLength(0);
                xmlBuf.append("  ").append(xmlStrings[i]);
                xmlList.add(xmlBuf.toString());
            }
        }
        // Added unconditionally, so even with a null provider the result has two lines, the
        // opening and the closing tag.
        xmlList.add(ERRONEOUS_INPUT_END_XML_TAG);

        final String[] xmls = new String[xmlList.size()];
        xmlList.toArray(xmls);

        return xmls;
    }

    public String toString() {
        final String[] xmls = getXmls();
        final StringBuffer xmlBuf = new StringBuffer(1000);

        for (int i = 0; i < xmls.length; i++) {
            xmlBuf.append(xmls[i]);
            // No newline follows the last line, so three lines get two separators.
            if (i < xmls.length - 1)
                xmlBuf.append("\n");
        }

        return xmlBuf.toString();
    }

    public int hashCode() {
        return getTagName().hashCode();
    }

    public boolean equals(Object otherObj) {
        boolean isEqual = false;

        if (otherObj instanceof ErroneousInput) {
            final ErroneousInput otherErroneousInput = (ErroneousInput) otherObj;
            isEqual = getTagName().equalsIgnoreCase(otherErroneousInput.getTagName());
        }

        return isEqual;
    }
}

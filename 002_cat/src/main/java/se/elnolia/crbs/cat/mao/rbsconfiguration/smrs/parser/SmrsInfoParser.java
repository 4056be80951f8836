/*
 * Reads back the element that SmrsInfo writes. parse runs a SAX parse of the string with this
 * object as the handler, and startElement copies the four SMRS attributes into fields whenever an
 * element named SmrsInfo starts, in any letter case. Callers then use the getters, after checking
 * isSmrsInfoPresent, because a string without such an element leaves the values untouched.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.smrs.parser;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import se.elnolia.crbs.cat.mao.rbsconfiguration.smrs.SmrsInfo;

/**
 * Reads the SmrsInfo element, if any, of an XML string: the SMRS user name, password, server and
 * summary file path given in its attributes.
 */
public class SmrsInfoParser extends DefaultHandler {

    /**
     * The fields start empty and a missing attribute is stored as an empty string, so the getters
     * never return null.
     */
    private boolean smrsInfoPresent = false;
    private String smrsUserName = "";
    private String smrsPassword = "";
    private String smrsServer = "";
    private String summaryFilePath = "";

    /**
     * Parses the XML string.
     *
     * @param xml the XML to read
     * @throws IOException if the string is no well-formed XML
     */
    public void parse(final String xml) throws IOException {
        // Only the flag is reset. On a reused parser, the four values from an earlier string stay
        // until an SmrsInfo element replaces them.
        smrsInfoPresent = false;
        try {
            final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            // These three features keep the parser from loading external entities and external
            // DTDs.
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            saxParserFactory.newSAXParser().parse(new InputSource(new ByteArrayInputStream(xml.getBytes())), this);
        } catch (final SAXException e) {
            // Both kinds of parser failure reach the caller as IOException, whose message carries
            // the original exception's class name and message as text.
            throw new IOException(e.toString());
        } catch (final ParserConfigurationException e) {
            throw new IOException(e.toString());
        }
    }

    public void startElement(final String namespaceUri, final String simpleName, final String qualifiedName,
            final Attributes attributes) throws SAXException {
        // Each matching element overwrites all four values, so if there are several SmrsInfo
        // elements, the last one wins.
        if (SmrsInfo.TOP_XML_TAG.equalsIgnoreCase(qualifiedName)) {
            smrsInfoPresent = true;
            smrsUserName = notNull(attributes.getValue(SmrsInfo.SMRS_USER_NAME));
            smrsPassword = notNull(attributes.getValue(SmrsInfo.SMRS_PASSWORD));
            smrsServer = notNull(attributes.getValue(SmrsInfo.SMRS_SERVER));
            summaryFilePath = notNull(attributes.getValue(SmrsInfo.SUMMARY_FILE_PATH));
        }
    }

    private static String notNull(final String value) {
        return value == null ? "" : value;
    }

    public boolean isSmrsInfoPresent() {
        return smrsInfoPresent;
    }

    public String getSmrsUserName() {
        return smrsUserName;
    }

    public String getSmrsPassword() {
        return smrsPassword;
    }

    public String getSmrsServer() {
        return smrsServer;
    }

    public String getSummaryFilePath() {
        return summaryFilePath;
    }
}

/*
 * SAX handler that reads an IMA request document and collects the ldn attribute of each request
 * element into a set. It accepts only "ima" and "request" elements and rejects any unexpected
 * element or attribute by throwing SAXException, which stops the parse. The set is replaced at
 * startDocument, so getLdns returns null before the first parse and gives the result of the last
 * parse once it is done. Parse errors and fatal errors abort the parse, while warnings are only
 * logged.
 */
package se.elnolia.crbs.cat.mao.ima.handler;

import java.util.HashSet;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class ImaRequestXmlHandler extends DefaultHandler {

    private static final Class THIS_CLASS = ImaRequestXmlHandler.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Holds ldn strings. Because it is a HashSet, repeated ldns across requests collapse into one
     * entry, and insertion order is lost.
     */
    private Set ldns;

    /**
     * The version value must match this exactly, with case counted.
     */
    private static final String expectedVersion = "R1A";

    public Set getLdns() {
        return ldns;
    }

    @Override
    public void startDocument() throws SAXException {
        // A new set for each document, so ldns from an earlier parse never carry over.
        this.ldns = new HashSet();
    }

    @Override
    public void startElement(final String namespaceUri, final String localName, final String qName, final Attributes attributes) throws SAXException {

        logger.traceEnter(getClass(), "startElement(): " + qName);

        // An "ima" element with no version attribute passes, because the check loop does not run.
        if ("ima".equals(qName)) {
            verifyVersion(qName, attributes);
        } else if ("request".equals(qName)) {

            storeLdn(qName, attributes);
        } else {
            throw new SAXException("Unknown element received \"" + qName + "\"");
        }

        logger.traceReturn(getClass(), "startElement()");
    }

    /**
     * A request with no attributes adds nothing. One ldn attribute adds its value. A second
     * attribute, whether another ldn or a different name, throws.
     */
    private void storeLdn(final String qName, final Attributes attributes) throws SAXException {
        boolean found = false;
        for (int i = 0; i < attributes.getLength(); i++) {
            if (!attributes.getQName(i).equals("ldn")) {
                throw new SAXException("Only ldn allowed as attribute for \"" + qName + "\", received: \"" + attributes.getQName(i) + "\"");
            } else if (found) {
                throw new SAXException("Multiple attribute <" + attributes.getQName(i) + "> for <" + qName + "> received. Only one allowed!");
            }
            this.ldns.add(attributes.getValue(i));
            found = true;
        }

    }

    private void verifyVersion(final String qName, final Attributes attributes) throws SAXException {
        for (int i = 0; i < attributes.getLength(); i++) {
            // The attribute name is compared ignoring case ("VERSION" passes), but its value is
            // compared exactly.
            if (!attributes.getQName(i).equalsIgnoreCase("version")) {
                throw new SAXException("Only version allowed as attribute for \"" + qName + "\", received: \"" + attributes.getQName(i) + "\"");
            }
            if (!attributes.getValue(i).equals(expectedVersion)) {
                throw new SAXException("Wrong IMA XML version " + attributes.getValue(i) + ". Expected " + expectedVersion);
            }
        }
    }

    @Override
    public void error(final SAXParseException saxParseException) throws SAXException {
        logger.traceAbnormal(THIS_CLASS, "Ignoring XML parse error " + saxParseException.toString());
        // Wrapping and rethrowing makes a recoverable parse error end the parse, the same as a
        // fatal one.
        throw new SAXException(saxParseException);
    }

    @Override
    public void fatalError(final SAXParseException saxParseException) throws SAXException {
        logger.traceAbnormal(THIS_CLASS, "Ignoring XML parse warning " + saxParseException.toString());
        throw new SAXException(saxParseException);
    }

    @Override
    public void warning(final SAXParseException saxParseException) throws SAXException {
        // Only logs, so warnings never stop the parse.
        logger.traceAbnormal(THIS_CLASS, "Ignoring XML parse warning " + saxParseException.toString());
    }

}

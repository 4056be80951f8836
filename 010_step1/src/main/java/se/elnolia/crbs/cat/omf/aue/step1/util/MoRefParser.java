/*
 * Parses a single moref XML string, like the one MoRef.toString writes, into a MoRef using SAX.
 * parseMoRef creates a new handler for each call. startElement builds the MoRef from the moref
 * element's name attribute, then copies ldn, froType and froId from the attr elements that follow.
 * Only start tags are handled, so each attr applies to whichever moref came last.
 */
package se.elnolia.crbs.cat.omf.aue.step1.util;

import java.io.CharArrayReader;
import java.io.Reader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

public class MoRefParser extends DefaultHandler {
    private static final Class THIS_CLASS = se.elnolia.crbs.cat.omf.aue.step1.util.MoRefParser.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Stays null until a moref element is seen, and getMoRef returns it as is.
     */
    private MoRef moRef = null;

    public static MoRef parseMoRef(String moRef) throws CrbsAueException {
        try {
            logger.traceEnter(THIS_CLASS, "parseMoRef() " + moRef);

            // Leading and trailing whitespace is trimmed. A null argument, malformed XML or a
            // non-numeric id all end up as CrbsAueException carrying the input text.
            final Reader reader = new CharArrayReader(moRef.trim().toCharArray());
            final InputSource input = new InputSource(reader);
            final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            // Do not resolve external entities
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            final SAXParser saxParser = saxParserFactory.newSAXParser();
            final XMLReader parser = saxParser.getXMLReader();
            final MoRefParser handler = new MoRefParser();
            parser.setContentHandler(handler);
            parser.setErrorHandler(handler);
            parser.parse(input);

            logger.traceReturn(THIS_CLASS, "parseMoRef()");

            return handler.getMoRef();
        } catch (Exception e) {
            throw new CrbsAueException("Failed to parse moref " + moRef, e);
        }
    }

    protected MoRef getMoRef() {
        return moRef;
    }

    public void startElement(final String namespaceUri, final String localName, final String qName,
            final Attributes attributes) throws SAXException {
        logger.traceEnter(this.getClass(), "startElement(): " + qName);

        // A repeated moref element replaces the earlier one, so only the last is returned. If name
        // appears twice, its last value is kept.
        if ("moref".equalsIgnoreCase(qName)) {
            String attrName = null;
            for (int i = 0; i < attributes.getLength(); i++) {
                if (attributes.getQName(i).equalsIgnoreCase("name")) {
                    attrName = attributes.getValue(i);
                }
            }
            moRef = new MoRef(attrName);
        } else if ("attr".equalsIgnoreCase(qName)) {
            String attrName = null;
            String attrValue = null;
            // Attributes other than name and value, such as type, are skipped.
            for (int i = 0; i < attributes.getLength(); i++) {
                if (attributes.getQName(i).equalsIgnoreCase("name")) {
                    attrName = attributes.getValue(i);
                } else if (attributes.getQName(i).equalsIgnoreCase("value")) {
                    attrValue = attributes.getValue(i);
                }
            }

            // Names compare case-insensitively, which is why the froType that MoRef.toString
            // writes matches frotype here. For example, value 12 sets froTypeId to 12. Any other
            // name is ignored.
            if ("ldn".equalsIgnoreCase(attrName)) {
                moRef.ldn = attrValue;
            } else if ("frotype".equalsIgnoreCase(attrName)) {
                moRef.froTypeId = Integer.parseInt(attrValue);
            } else if ("froid".equalsIgnoreCase(attrName)) {
                moRef.froId = Integer.parseInt(attrValue);
            }
        }
        logger.traceReturn(this.getClass(), "startElement()");
    }

}

/*
 * Turns an array XML string, like the one MoRefArray.toString writes, back into a MoRefArray using
 * SAX. The static entry point builds a fresh handler for each call. startElement creates the array
 * on the array element, appends a new MoRef on each moref element and fills the latest MoRef from
 * each attr element. End tags and text are not handled, so nesting is inferred from element order
 * alone.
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

public class MoRefArrayParser extends DefaultHandler {
    private static final Class THIS_CLASS = se.elnolia.crbs.cat.omf.aue.step1.util.MoRefArrayParser.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Per-parse state: moRefArray is the result, and moRef is the reference that the following
     * attr elements write into.
     */
    private MoRefArray moRefArray;
    private MoRef moRef;

    public static MoRefArray parseMoRefArray(String moRef) throws CrbsAueException {
        try {
            logger.traceEnter(THIS_CLASS, "parseMoRefArray() " + moRef);

            // Surrounding whitespace is trimmed before parsing. Any failure here or later,
            // including a null string or a non-numeric id, is rethrown as CrbsAueException
            // carrying the input text.
            final Reader reader = new CharArrayReader(moRef.trim().toCharArray());
            final InputSource input = new InputSource(reader);
            final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            // Do not resolve external entities
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            final SAXParser saxParser = saxParserFactory.newSAXParser();
            final XMLReader parser = saxParser.getXMLReader();
            final MoRefArrayParser handler = new MoRefArrayParser();
            parser.setContentHandler(handler);
            parser.setErrorHandler(handler);
            parser.parse(input);

            logger.traceReturn(THIS_CLASS, "parseMoRefArray()");

            // This is null when the input held no array element.
            return handler.getMoRefArray();
        } catch (Exception e) {
            throw new CrbsAueException("Failed to parse moref " + moRef, e);
        }
    }

    protected MoRefArray getMoRefArray() {
        return moRefArray;
    }

    public void startElement(final String namespaceUri, final String localName, final String qName,
            final Attributes attributes) throws SAXException {
        logger.traceEnter(this.getClass(), "startElement(): " + qName);

        // Element names match case-insensitively, so ARRAY and array both start a new result. A
        // second array element replaces the first one and drops its references.
        if ("ARRAY".equalsIgnoreCase(qName)) {
            String attrName = null;
            for (int i = 0; i < attributes.getLength(); i++) {
                if (attributes.getQName(i).equalsIgnoreCase("name")) {
                    attrName = attributes.getValue(i);
                }
            }
            moRefArray = new MoRefArray(attrName);
        } else if ("moref".equalsIgnoreCase(qName)) {
            // Built without a name, so when re-serialized this moref has no name attribute.
            moRef = new MoRef();
            moRefArray.addMoRef(moRef);
        } else if ("attr".equalsIgnoreCase(qName)) {
            String attrName = null;
            String attrValue = null;
            for (int i = 0; i < attributes.getLength(); i++) {
                if (attributes.getQName(i).equalsIgnoreCase("name")) {
                    attrName = attributes.getValue(i);
                } else if (attributes.getQName(i).equalsIgnoreCase("value")) {
                    attrValue = attributes.getValue(i);
                }
            }

            // Unrecognised attr names are ignored. An attr with no value attribute sets ldn to
            // null, while frotype or froid without a value fails in parseInt.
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

/*
 * Parses an XML string with SAX, using this object as its own handler, and records whether a
 * RicInfo element appeared and the value of its ric attribute. Call parse first, then read
 * isRicInfoPresent and getRic. The two fields are shared by every parse made on the same object.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ric.parser;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import se.elnolia.crbs.cat.mao.rbsconfiguration.ric.RicInfo;

/**
 * Reads the RicInfo element, if any, of an XML string: the RBS integration code in its ric
 * attribute.
 */
public class RicInfoParser extends DefaultHandler {

    private boolean ricInfoPresent = false;
    private String ric = "";

    /**
     * Parses the XML string.
     *
     * @param xml the XML to read
     * @throws IOException if the string is no well-formed XML
     */
    public void parse(final String xml) throws IOException {
        // Cleared so that parsing XML without the element reports it as absent.
        ricInfoPresent = false;
        try {
            final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            // These three features turn off the loading of external general entities, external
            // parameter entities and the external DTD.
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // getBytes encodes the string with the platform's default charset before the parser
            // reads it.
            saxParserFactory.newSAXParser().parse(new InputSource(new ByteArrayInputStream(xml.getBytes())), this);
        } catch (final SAXException e) {
            // Parse errors and parser setup errors both reach the caller as IOException carrying
            // the original exception's text.
            throw new IOException(e.toString());
        } catch (final ParserConfigurationException e) {
            throw new IOException(e.toString());
        }
    }

    public void startElement(final String namespaceUri, final String simpleName, final String qualifiedName,
            final Attributes attributes) throws SAXException {
        // The qualified name is compared ignoring case; when the element occurs more than once,
        // the value from the last one is kept.
        if (RicInfo.TOP_XML_TAG.equalsIgnoreCase(qualifiedName)) {
            ricInfoPresent = true;
            final String value = attributes.getValue(RicInfo.RIC);
            // A missing ric attribute gives an empty string, not null.
            ric = (value == null) ? "" : value;
        }
    }

    public boolean isRicInfoPresent() {
        return ricInfoPresent;
    }

    public String getRic() {
        return ric;
    }
}

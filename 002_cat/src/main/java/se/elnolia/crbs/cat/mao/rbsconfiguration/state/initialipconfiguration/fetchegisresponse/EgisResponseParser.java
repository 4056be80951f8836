/*
 * Extracts endpoint and credential data from an EGIS response XML string, using one SAX pass over
 * the text given at construction. The caller constructs the parser, calls parse, then reads the
 * getters. Before parse, the getters return empty lists, a null path and a pair with null fields.
 * During the pass, startElement raises one flag per open element, characters buffers text only
 * while a wanted leaf is open, and endElement turns the buffered text into results and clears the
 * buffer. Leaves are recognised only under their expected parents, so the same tag names elsewhere
 * in the document are ignored.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialipconfiguration.fetchegisresponse;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.FqdnIpAddressPair;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.FqdnOrIpAddress;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.UsernamePasswordPair;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class EgisResponseParser extends DefaultHandler {

    private final static Class THIS_CLASS = EgisResponseParser.class;
    private final static AbstractLogger logger = LoggingService.getLogger(EgisResponseParser.class.getName());

    private final static String XML_ELEMENT_EGIS_RESPONSE = "EgisResponse";
    private final static String XML_ELEMENT_SECGW = "SecGw";
    private final static String XML_ELEMENT_AIWS = "AIWS";
    private final static String XML_ELEMENT_IP_ADDRESS = "ipAddress";
    private final static String XML_ELEMENT_FQDN = "fqdn";
    private final static String XML_ELEMENT_NL = "NL";
    private final static String XML_ELEMENT_NL_PATH = "NLpath";
    private final static String XML_ELEMENT_TRANSPORT_USER = "TransportUser";
    private final static String XML_ELEMENT_USERNAME = "username";
    private final static String XML_ELEMENT_PASSWORD = "password";

    private final String egisResponse;

    /**
     * Each flag is true only between its start and end tag. A child flag is set only when its
     * parent flag is already true, so an ipAddress outside SecGw or AIWS is ignored.
     */
    private boolean inEgisResponseElement = false;
    private boolean inSecGwElement = false;
    private boolean inAiwsElement = false;
    private boolean inIpAddressElement = false;
    private boolean inFqdnElement = false;
    private boolean inNlElement = false;
    private boolean inNlPathElement = false;
    private boolean inTransportUserElement = false;
    private boolean inTransportUserNameElement = false;
    private boolean inTransportUserPasswordElement = false;

    /**
     * Holds FqdnIpAddressPair entries in document order, one per ipAddress or fqdn element inside
     * SecGw. A SecGw with both children yields two entries, not one combined pair.
     */
    private List securityGateways = new ArrayList();
    /**
     * Holds FqdnOrIpAddress entries in document order, one per ipAddress or fqdn element inside
     * AIWS.
     */
    private List aiWebServers = new ArrayList();
    private String networkLoaderPath = null;
    /**
     * Both fields start as null. A missing username or password element leaves that field null,
     * and a repeated element overwrites the earlier value.
     */
    private UsernamePasswordPair transportUserData = new UsernamePasswordPair(null, null);

    /**
     * Collects one leaf's text across several characters callbacks, since SAX may split a text
     * node.
     */
    private StringBuffer xmlValue = new StringBuffer();

    public EgisResponseParser(String egisResponseIn) {
        egisResponse = egisResponseIn;
    }

    /**
     * Returns the field itself, so the caller and the parser share the same list.
     */
    public List getSecurityGateWays() {
        return securityGateways;
    }

    public List getAiWebServers() {
        return aiWebServers;
    }

    public String getNetworkLoaderPath() {
        return networkLoaderPath;
    }

    public UsernamePasswordPair getSftpUserData() {
        return transportUserData;
    }

    /**
     * Runs the whole SAX pass with this object as the handler. Results accumulate in the fields,
     * so a second call appends to the lists again. Any failure, including malformed XML, is logged
     * and rethrown as RbsConfigurationFailedException with the cause attached.
     */
    public void parse() throws RbsConfigurationFailedException {
        // Parse EGIS response
        try {
            final SAXParserFactory spf = SAXParserFactory.newInstance();
            try {
                // Keep external entities out of the parsed response
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (final Exception ignored) {
                // Parser does not support these features, parse with its defaults
            }
            final SAXParser saxParser = spf.newSAXParser();
            // getBytes encodes the string with the platform default charset before the parser
            // decodes the bytes.
            saxParser.parse(new InputSource(new ByteArrayInputStream(egisResponse.getBytes())), this);
        } catch (final Exception e) {
            logger.traceDebug(THIS_CLASS, "Failed to parse EGIS response: " + e.getMessage());
            throw new RbsConfigurationFailedException("EGIS response parser", "Failed to parse EGIS response: " + e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) {
        // Matching uses qName only; the namespace URI and localName are not checked. The root flag
        // must be set before any section flag can be set.
        if (qName.equals(XML_ELEMENT_EGIS_RESPONSE)) {
            inEgisResponseElement = true;
        } else if (qName.equals(XML_ELEMENT_SECGW) && inEgisResponseElement) {
            inSecGwElement = true;
        } else if (qName.equals(XML_ELEMENT_AIWS) && inEgisResponseElement) {
            inAiwsElement = true;
        } else if (qName.equals(XML_ELEMENT_NL) && inEgisResponseElement) {
            inNlElement = true;
        }
        else if (qName.equals(XML_ELEMENT_TRANSPORT_USER) && inEgisResponseElement) {
            inTransportUserElement = true;
        }else if (qName.equals(XML_ELEMENT_IP_ADDRESS) && (inSecGwElement || inAiwsElement)) {
            inIpAddressElement = true;
        } else if (qName.equals(XML_ELEMENT_FQDN) && (inSecGwElement || inAiwsElement)) {
            inFqdnElement = true;
        } else if (qName.equals(XML_ELEMENT_NL_PATH) && inNlElement) {
            inNlPathElement = true;
        } else if (qName.equals(XML_ELEMENT_USERNAME) && inTransportUserElement) {
            inTransportUserNameElement = true;
        } else if (qName.equals(XML_ELEMENT_PASSWORD) && inTransportUserElement) {
            inTransportUserPasswordElement = true;
        }
    }

    /**
     * {@inheritDoc}
     */
  @Override
    public void characters(final char[] characters, final int start, final int length) {
        // Text outside a wanted leaf, such as indentation between elements, is dropped here so it
        // cannot leak into a value.
        if ((inSecGwElement && (inIpAddressElement || inFqdnElement))
                || (inAiwsElement && (inIpAddressElement || inFqdnElement))
                || (inNlElement && inNlPathElement)
                || (inTransportUserElement && (inTransportUserNameElement || inTransportUserPasswordElement))) {
            xmlValue.append(new String(characters, start, length));
        }
    }

    /**
     * {@inheritDoc}
     */
  @Override
    public void endElement(final String uri, final String localName, final String qName) {
        // Section end tags only clear their flag; leaf end tags consume the buffer.
        if (qName.equals(XML_ELEMENT_EGIS_RESPONSE)) {
            inEgisResponseElement = false;
        } else if (qName.equals(XML_ELEMENT_SECGW)) {
            inSecGwElement = false;
        } else if (qName.equals(XML_ELEMENT_AIWS)) {
            inAiwsElement = false;
        } else if (qName.equals(XML_ELEMENT_NL)) {
            inNlElement = false;
        }
        else if (qName.equals(XML_ELEMENT_TRANSPORT_USER)) {
            inTransportUserElement = false;
        }
        else if (qName.equals(XML_ELEMENT_IP_ADDRESS)) {
            // The emptiness test runs before trimming, so whitespace-only text is stored as an
            // empty string, while an empty element adds nothing. If both section flags are true,
            // the value goes to SecGw.
            if (xmlValue.length() > 0) {
                if (inSecGwElement) {
                    securityGateways.add(new FqdnIpAddressPair(xmlValue.toString().trim(), null));
                } else if (inAiwsElement) {
                    // Type 0 marks an IP address
                    aiWebServers.add(new FqdnOrIpAddress(0, xmlValue.toString().trim()));
                }
            }
            inIpAddressElement = false;
        } else if (qName.equals(XML_ELEMENT_FQDN)) {
            if (xmlValue.length() > 0) {
                if (inSecGwElement) {
                    securityGateways.add(new FqdnIpAddressPair(null, xmlValue.toString().trim()));
                } else if (inAiwsElement) {
                    // Type 1 marks an FQDN
                    aiWebServers.add(new FqdnOrIpAddress(1, xmlValue.toString().trim()));
                }
            }
            inFqdnElement = false;
        } else if (qName.equals(XML_ELEMENT_NL_PATH)) {
            if (xmlValue.length() > 0) {
                networkLoaderPath = xmlValue.toString().trim();
            }
            inNlPathElement = false;
        } else if (qName.equals(XML_ELEMENT_USERNAME)) {
            if (xmlValue.length() > 0) {
                transportUserData.setUsername(xmlValue.toString().trim());
            }
            inTransportUserNameElement = false;
        } else if (qName.equals(XML_ELEMENT_PASSWORD)) {
            if (xmlValue.length() > 0) {
                transportUserData.setPassword(xmlValue.toString().trim());
            }
            inTransportUserPasswordElement = false;
        }
        // Runs on every end tag, including tags not handled above, so text from one leaf never
        // carries into the next.
        xmlValue.setLength(0);
    }



}

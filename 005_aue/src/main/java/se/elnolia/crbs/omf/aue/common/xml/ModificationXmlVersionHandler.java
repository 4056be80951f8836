/*
 * Reads only the ModificationFile element, checks that its fromVersion, toVersion and
 * sequenceNumber attributes are present and non-empty, and parses them into two MomInfo objects
 * and an Integer; every other element is ignored. Results are read through the getters after
 * parsing and stay null if no ModificationFile element was seen. startDocument clears them so one
 * instance can serve several parses.
 */
package se.elnolia.crbs.omf.aue.common.xml;

import java.text.ParseException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SaxParser handler for extracting the fromVersion and toVersion from Cello
 * modification file xml file.
 * 
 */
public class ModificationXmlVersionHandler extends DefaultHandler {

    private MomInfo fromMomInfo;
    private MomInfo toMomInfo;
    private Integer sequenceNumber;

    public void startDocument() throws SAXException {
        fromMomInfo = null;
        toMomInfo = null;
        sequenceNumber = null;
    }

    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        // Compared with localName, not qName, so the parser must report local names for the root
        // to be recognised.
        if (ModificationXmlConstants.XML_STRING_MODIFICATIONFILE.equals(localName)) {
            final String fromVersion = attributes
                    .getValue(ModificationXmlConstants.XML_STRING_FROMVERSION);
            final String toVersion = attributes.getValue(ModificationXmlConstants.XML_STRING_TOVERSION);
            final String sequenceNumberString = attributes
                    .getValue(ModificationXmlConstants.XML_STRING_SEQUENCE_NUMBER);

            // All three presence checks run before any value is parsed, so a missing attribute is
            // reported ahead of a malformed one.
            if ((fromVersion == null) || (fromVersion.length() <= 0)) {
                throw new SAXException("Missing fromVersion attributes");
            }

            if ((toVersion == null) || (toVersion.length() <= 0)) {
                throw new SAXException("Missing toVersion attributes");
            }

            if ((sequenceNumberString == null)
                    || (sequenceNumberString.length() <= 0)) {
                throw new SAXException("Missing sequenceNumber attributes");
            }

            // A version rejected by MomInfo becomes a SAXException carrying only the
            // ParseException message; if toVersion fails, fromMomInfo has already been set.
            try {
                fromMomInfo = MomInfo.getMomInfo(fromVersion);
                toMomInfo = MomInfo.getMomInfo(toVersion);
            } catch (ParseException pe) {
                throw new SAXException(pe.getMessage());
            }
            try {
                // For example sequenceNumber="12" gives 12, while 12a or a value beyond int range
                // ends the parse with the NumberFormatException as cause.
                sequenceNumber = Integer.valueOf(sequenceNumberString);
            } catch (NumberFormatException nfe) {
                throw new SAXException(
                        "Incorrect format of SequenceNumber in modification file.",
                        nfe);
            }
        }
    }

    public MomInfo getFromMomInfo() {
        return fromMomInfo;
    }

    public MomInfo getToMomInfo() {
        return toMomInfo;
    }

    /**
     * 
     * @return the sequenceNumber in Integer format, null if it is not yet
     *         parsed.
     */
    public Integer getSequenceNumber() {
        return sequenceNumber;
    }
}

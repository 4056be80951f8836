package se.elnolia.crbs.omf.aue.step2;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import se.elnolia.crbs.omf.aue.common.xml.AbstractResetXmlHandler;

/**
 * The implementation of the ResetXmlStep2Handler.
 * 
 */
public class ResetXmlStep2Handler extends AbstractResetXmlHandler {

    /**
     * Default constructor.
     */
    public ResetXmlStep2Handler() {
        super();
    }

    /**
     * Implement the startElement() from its super class.
     * 
     * @param uri -
     *            namespace URI.
     * @param localName -
     *            element name.
     * @param qName -
     *            qualified element name.
     * @param attributes -
     *            attributes in the XML file.
     * 
     * @throws SAXException -
     *             if parsing exception.
     */
    @Override
	public void startElement(final String uri, final String localName, final String qName,
                             final Attributes attributes) throws SAXException {
        if ("Mo".equals(localName)) {
            // Each Mo element replaces the current MO name; attributes are gathered under it until
            // the element ends.
            moName = getMoName(attributes);
        } else if ("ResetAttributeToDefault".equals(localName) && moName != null
                && moName.length() > 0) {
            NameValue nameValue = getNameAndValue(attributes);
            // Check if its a request for MAO
            String layer = attributes.getValue("layer");
            // A missing layer attribute counts as MAO; entries for any other layer are dropped.
            if (layer == null || "MAO".equalsIgnoreCase(layer)) {
                // A repeated attribute name overwrites the earlier entry.
                moAttributeMap.put(nameValue.name, nameValue.value);
            }
        }
    }

    /**
     * Implement the endElement() from its super class.
     * 
     * @throws SAXException -
     *             if parsing exception.
     */
    @Override
	public void endElement(final String uri, final String localName, final String qName)
            throws SAXException {
        // A Mo with nothing to reset sends no notification and leaves the name in place until the
        // next Mo element replaces it.
        if ("Mo".equals(localName) && moName != null && moName.length() > 0
                && !moAttributeMap.isEmpty()) {
            try {
                // Listener failures of any kind are wrapped as SAXException, which stops the
                // parse.
                notifyResetAttributeListeners(moAttributeMap);
            } catch (Exception e) {
                String errorMsg = "Cannot add attribute listeners ";
                throw new SAXException(errorMsg, e);
            }
            // Name and map are cleared so attributes from this Mo never carry into the next one.
            moName = "";
            moAttributeMap.clear();
        }

    }

}

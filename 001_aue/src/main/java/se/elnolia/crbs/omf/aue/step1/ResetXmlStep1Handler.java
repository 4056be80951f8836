/*
 * SAX handler that gathers, for each Mo element, the name/value pairs of its
 * ResetAttributeToDefault elements. When the Mo element closes, it passes them to the
 * reset-attribute listeners.
 */
package se.elnolia.crbs.omf.aue.step1;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import se.elnolia.crbs.omf.aue.common.xml.AbstractResetXmlHandler;

public class ResetXmlStep1Handler extends AbstractResetXmlHandler {

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ("Mo".equals(localName)) {
            moName = getMoName(attributes);
        } else if ("ResetAttributeToDefault".equals(localName)) {
            if (moName != null && moName.length() > 0) {
                NameValue nameValue = getNameAndValue(attributes);
                String layer = attributes.getValue("layer");
                // An attribute with no layer, or with layer FRO in any letter case, is kept;
                // attributes on other layers are skipped.
                if (layer == null || "FRO".equalsIgnoreCase(layer)) {
                    moAttributeMap.put(nameValue.name, nameValue.value);
                }
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // A listener failure becomes a SAXException, which stops the parse. The MO name and the
        // map are cleared only after a notification has been sent.
        if ("Mo".equals(localName)) {
            if (moName != null && moName.length() > 0) {
                if (!moAttributeMap.isEmpty()) {
                try {
                    notifyResetAttributeListeners(moAttributeMap);
                } catch (Exception e) {
                    final String errorMsg = "Cannot add attribute listeners ";
                    throw new SAXException(errorMsg, e);
                }

                moName = ""; //NOPMD
                moAttributeMap.clear();
            }
        }
        }
    }
}

/*
 * Base SAX handler for reset data: subclasses read MO names and attribute name/value pairs from
 * elements, fill the shared moName and moAttributeMap, and pass a collected map to the registered
 * reset listeners. Listeners are kept in registration order without duplicates, and each
 * notification also hands them the current moName.
 */
package se.elnolia.crbs.omf.aue.common.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.ResetActionListener;

public class AbstractResetXmlHandler extends DefaultHandler implements ResetXmlHandler {

    protected String moName = "";

    protected final Map moAttributeMap = new HashMap();

    private final List resetAttributeListenerList = new ArrayList();

    /**
     * The contains check uses equals, so adding the same listener twice still notifies it only
     * once.
     */
    public void addMoResetAttributesCollectedListener(final ResetActionListener listener) {
        if (!resetAttributeListenerList.contains(listener)) {
            resetAttributeListenerList.add(listener);
        }
    }

    public void removeMoResetAttributesCollectedListener(final ResetActionListener listener) {
        if (listener != null) {
            resetAttributeListenerList.remove(listener);
        }
    }

    /**
     * Listeners run in the order they were added and receive the moName current at call time. The
     * first CrbsAueException stops the loop, so later listeners are skipped, and the rethrown
     * exception carries the original only as text in its message.
     */
    protected void notifyResetAttributeListeners(final Map localMoAttributeMap) throws CrbsAueException {
        try {
            final Iterator iter = resetAttributeListenerList.iterator();
            while (iter.hasNext()) {
                final ResetActionListener listener = (ResetActionListener) iter.next();
                listener.moResetAttributesCollected(localMoAttributeMap, moName);
            }
        } catch (CrbsAueException ae) {
            throw new CrbsAueException("Reset failed due to: " + ae);
        }
    }

    /**
     * @param attributes
     *            SAX Attributes.
     * @return The Mo name.
     * @throws SAXException
     */
    protected String getMoName(final Attributes attributes) throws SAXException {
        String localMoName = null;
        localMoName = attributes.getValue("name");
        // An empty name is rejected the same way as a missing one.
        if (localMoName != null && localMoName.length() > 0) {
            return localMoName;
        }
        throw new SAXException("No name attribute found for Mo");
    }

    /**
     *
     * @param attributes
     *            SAX attributes.
     * @return The name and value of an argument to an action on a Mo.
     * @throws SAXException
     */
    protected NameValue getNameAndValue(final Attributes attributes) throws SAXException {
        final String name = attributes.getValue("name");
        // The name is checked first, so when both attributes are missing the error reports the
        // name; an empty value is accepted.
        if (name != null && name.length() > 0) {
            final String value = attributes.getValue("value");
            if (value != null) {
                return new NameValue(name, value);
            }
            throw new SAXException("No value attribute found for Attribute in Mo " + moName);
        }

        throw new SAXException("No name attribute found for Attribute in Mo " + moName);
    }

    protected class NameValue {

        public final String name;

        public final String value;

        /**
         * Both strings are stored as given, so "type" values keep their case here.
         */
        public NameValue(final String name, final String value) {
            this.name = name;
            this.value = value;
        }
    }
}

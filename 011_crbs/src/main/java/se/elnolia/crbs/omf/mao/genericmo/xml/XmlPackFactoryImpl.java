/*
 * Hands out one XmlPack, creating an XmlPackImpl on the first getXmlPack call; setXmlPack replaces
 * that instance.
 */
package se.elnolia.crbs.omf.mao.genericmo.xml;

import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;

public class XmlPackFactoryImpl implements XmlPackFactory {

    protected XmlPack xmlPackInstance = null;

    public final XmlPack getXmlPack () {

        // If the constructor throws ProcessingFailureException, null is returned and the next call
        // tries again.
        if (xmlPackInstance == null) {
            try {
                xmlPackInstance = new XmlPackImpl();
            } catch (final ProcessingFailureException pfe) {
                // Null is returned on error
            }
        }
        return xmlPackInstance;
    }

    public final void setXmlPack (final XmlPack xmlPack) {
        xmlPackInstance = xmlPack;
    }
}

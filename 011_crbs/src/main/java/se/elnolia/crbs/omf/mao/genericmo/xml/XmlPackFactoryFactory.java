package se.elnolia.crbs.omf.mao.genericmo.xml;

import se.elnolia.crbs.omf.common.util.HelperClassUtil;

/**
 * Gets the actual implementation of the XmlPackFactory
 * 
 */
public class XmlPackFactoryFactory {

    /**
     * @desc Gets the actual implementation of the XmlPackFactory
     */
    public static XmlPackFactory getXmlPackFactory () {
        // The implementation is loaded by class name, so the factory interface needs no
        // compile-time link to it.
        return (XmlPackFactory) HelperClassUtil.getInstance("se.elnolia.crbs.omf.mao.genericmo.xml.XmlPackFactoryImpl");
    }
}

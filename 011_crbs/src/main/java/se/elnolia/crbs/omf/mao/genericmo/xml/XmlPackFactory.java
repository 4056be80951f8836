package se.elnolia.crbs.omf.mao.genericmo.xml;

/**
 * @desc This interface describes expected behaviour of XmlPackFactory
 * 
 */
public interface XmlPackFactory {
    /**
     * Returns the XmlPack in use.
     */
    XmlPack getXmlPack ();

    void setXmlPack (XmlPack xmlPack);
}

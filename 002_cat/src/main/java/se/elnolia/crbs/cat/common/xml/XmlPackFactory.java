package se.elnolia.crbs.cat.common.xml;

/**
 * This class instantiates a pack implementation object.
 */
public class XmlPackFactory {
    private static XmlPack xmlPackInstance = null;
    private static final Class THIS_CLASS = XmlPackFactory.class;


    private XmlPackFactory() {
        // A private ctor preventing instantiation of this factory
    }

    /**
     * Creates the default XmlPackImpl on first call. Creation is synchronized on the class, so
     * concurrent first calls share one instance.
     */
    public final static XmlPack getXmlPack() {
        synchronized (THIS_CLASS) {
            if (xmlPackInstance == null) {
                xmlPackInstance = new XmlPackImpl();
            }
        }
        // The read happens outside the lock, so a value set concurrently by setXmlPack is not
        // guaranteed to be seen.
        return xmlPackInstance;
    }

    /**
     * Replaces the shared instance without taking the lock. Passing null makes the next getXmlPack
     * create a fresh default.
     */
    public static void setXmlPack(final XmlPack xmlPack) {
        xmlPackInstance = xmlPack;
    }
}

package se.elnolia.crbs.cat.mao.ima.handler;

/**
 * Holds an attribute name together with its type.
 */
public class AttributeHolder {
    /**
     * Name of the attribute.
     */
    public final String attributeName;

    /**
     * Type of the attribute.
     */
    public final Class  attributeClass;

    /**
     * Takes the name and class as given, with no null check.
     */
    public AttributeHolder(final String theAttributeName, final Class theAttributeClass) {
        this.attributeName = theAttributeName;
        this.attributeClass = theAttributeClass;
    }
}

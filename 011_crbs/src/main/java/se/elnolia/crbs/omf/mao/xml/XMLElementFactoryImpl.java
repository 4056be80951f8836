package se.elnolia.crbs.omf.mao.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.helpers.AttributesImpl;

/**
 * <p>
 * This class factory implements the creation of a baseobject.
 * </p>
 *
 * <p>
 * There are four ways to create a XMLElement object.
 * </p>
 *
 * @see se.elnolia.crbs.omf.mao.xml.XMLElement
 * @see se.elnolia.crbs.omf.mao.xml.XMLElementFactory
 *
 */
public final class XMLElementFactoryImpl implements XMLElementFactory {
    public static XMLElement createXMLElement(final String type) {
        return new XMLElementImpl(type);
    }

    public static XMLElement createXMLElement(final String type,
            final AttributesImpl attributes) {
        return new XMLElementImpl(type, attributes);
    }

    public static XMLElement createXMLElement(final String type, final String text) {
        // Every element gets its own new mutable child list, so addChild on one element never
        // affects another.
        return new XMLElementImpl(type, text, new ArrayList());
    }

    public static XMLElement createXMLElement(final String type, final String text,
            final List children) {
        // The given list is kept as-is, not copied, so later changes to it through addChild are
        // visible to the caller.
        return new XMLElementImpl(type, text, children);
    }

    /**
     * Constructor
     */
    private XMLElementFactoryImpl() {
    }
}

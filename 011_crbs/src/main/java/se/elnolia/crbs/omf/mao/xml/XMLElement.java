/*
 * Defines a tree node for parsed XML: a type name, its text, SAX attributes and child nodes, plus
 * conversion of value strings into typed objects by type name.
 */
package se.elnolia.crbs.omf.mao.xml;

import java.util.List;

import org.xml.sax.helpers.AttributesImpl;

public interface XMLElement {
    void addAttribute(final String name, final String value);

    void addChild(final XMLElement child);

    Object convertToDataType(final String momType, final String value);

    AttributesImpl getAttributes();

    List getChildren();

    String getText();

    String getType();

    boolean hasAttributes();

    boolean hasChildren();
}

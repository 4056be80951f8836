/*
 * Holds one parsed XML element as a type name, text, a SAX attribute set and a list of child
 * elements, which callers fill through addAttribute and addChild. convertToDataType turns a value
 * string into a typed object chosen by a type name from XmlConstants. Sequence and struct values
 * are split on ':' into entries, and each struct entry is split on ';' into a name and a value.
 */
package se.elnolia.crbs.omf.mao.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.xml.sax.helpers.AttributesImpl;

import se.elnolia.crbs.omf.mao.commonmo.StructImpl;
import se.elnolia.crbs.omf.mao.data.MOName;

class XMLElementImpl implements XMLElement {

    private static final int EMPTY_LIST = 0;

    /**
     * Takes the first ';' token of each ':' entry, so "a;1:b;2" gives {"a", "b"}. Empty entries
     * are skipped, and an entry with no ';' such as "c" still gives its whole text as a name.
     */
    private static String[] getStructNames(final String value) {
        final ArrayList structNames = new ArrayList();
        final StringTokenizer structFinder = new StringTokenizer(value,
                ":");

        while (structFinder.hasMoreTokens()) {
            final Object structNameValue = structFinder.nextElement();

            final StringTokenizer valueFinder = new StringTokenizer(
                    (String) structNameValue,
                    ";");

            if (valueFinder.hasMoreTokens()) {
                structNames.add(valueFinder.nextElement());
            }
        }
        return (String[]) structNames.toArray(new String[structNames.size()]);
    }

    /**
     * Takes only the second ';' token of each ':' entry, so "a;1:b;2" gives {"1", "2"} and "a;1;x"
     * gives {"1"}. An entry with no ';' adds nothing here, so this array can be shorter than the
     * one from getStructNames.
     */
    private static String[] getStructValues(final String value) {
        final ArrayList structValues = new ArrayList();
        final StringTokenizer structFinder = new StringTokenizer(value,
                ":");

        while (structFinder.hasMoreTokens()) {
            final Object structNameValue = structFinder.nextElement();

            final StringTokenizer valueFinder = new StringTokenizer(
                    (String) structNameValue,
                    ";");

            int index = 0;

            while (valueFinder.hasMoreTokens()) {
                final Object currentValue = valueFinder.nextElement();

                if (index == 1) {
                    structValues.add(currentValue);
                }
                index++;
            }
        }
        return (String[]) structValues
                .toArray(new String[structValues.size()]);
    }

    /**
     * The three-argument constructor replaces this with the caller's list itself, so later
     * addChild calls change that list too.
     */
    protected List children = new ArrayList();

    private AttributesImpl attributes = new AttributesImpl();

    /**
     * Creates a new XMLElementImpl object.
     * 
     * @param type
     *            The element type
     */
    public XMLElementImpl(final String type) {
        // Delegates with empty text, so getText returns "" here rather than null.
        this(type, "", new ArrayList());
    }

    /**
     * Leaves text null and keeps the initial empty children list; the given attribute set is
     * stored as is, so addAttribute adds to it.
     */
    public XMLElementImpl(final String type, final AttributesImpl attributes) {
        this.type = type;
        this.attributes = attributes;
    }

    public XMLElementImpl(final String type, final String text) {
        this(type, text, new ArrayList());
    }

    public XMLElementImpl(final String type, final String text, final List children) {
        this.type = type;
        this.text = text;
        this.children = children;
    }

    public void addAttribute(final String name, final String value) {
        // Only the qualified name and value are set, with namespace, local name and type left
        // empty; a repeated name is appended again, not replaced.
        attributes.addAttribute("", "", name, "", value);
    }

    /**
     * Adds a child element.
     * 
     * @param child
     *            The child to add
     */
    public void addChild(final XMLElement child) {
        children.add(child);
    }

    /**
     * Converts a value string to the data type named by momType.
     * 
     * @param momType
     *            The data type name
     * @param value
     *            The value to convert
     * 
     * @return The converted value, or null for an unknown type
     */
    public Object convertToDataType(final String momType, final String value) {
        Object attributeValue = null;

        // A null momType throws NullPointerException here. "string" is tested outside the else-if
        // chain, which cannot also match it, so the value comes back unchanged.
        if (momType.equals(XmlConstants.STRING_TYPE)) {
            attributeValue = value;
        }

        if (momType.equals(XmlConstants.SEQ_STRING_TYPE)) {
            attributeValue = getSequenceStrings(value);
        } else if (momType.equals(XmlConstants.MOREF_TYPE)) {
            attributeValue = MOName.create(value);
        } else if (momType.equals(XmlConstants.MOREF_SEQ_TYPE)) {
            attributeValue = getSequenceLdns(value);
        } else if (momType.equals(XmlConstants.BOOLEAN_TYPE)) {
            // Gives true only for "true" in any letter case; every other string gives false.
            attributeValue = Boolean.valueOf(value);
        } else if (momType.equals(XmlConstants.ENUMREF_TYPE)) {
            // Both enumRef and long become Integer, so non-numeric text or a number outside the
            // int range throws NumberFormatException.
            attributeValue = new Integer(value);
        } else if (momType.equals(XmlConstants.LONG_TYPE)) {
            attributeValue = new Integer(value);
        } else if (momType.equals(XmlConstants.STRUCT_TYPE)) {
            // "x;1:y;2" gives names {"x", "y"} and values {"1", "2"}.
            attributeValue = new StructImpl(getStructNames(value), getStructValues(value));
        }

        return attributeValue;
    }

    public AttributesImpl getAttributes() {
        return attributes;
    }

    public List getChildren() {
        return children;
    }

    /**
     * Each non-empty ':' entry becomes one MOName, so "a:b" gives two and an empty value gives an
     * empty array.
     */
    private MOName[] getSequenceLdns(final String value) {
        final ArrayList ldnList = new ArrayList();
        final StringTokenizer moFinder = new StringTokenizer(value,
                ":");

        while (moFinder.hasMoreElements()) {
            ldnList.add(MOName.create((String) moFinder.nextElement()));
        }

        return (MOName[]) ldnList.toArray(new MOName[ldnList.size()]);
    }

    /**
     * Same splitting without conversion: "x::y" gives {"x", "y"}.
     */
    private String[] getSequenceStrings(final String value) {
        final ArrayList ldnList = new ArrayList();
        final StringTokenizer moFinder = new StringTokenizer(value,
                ":");

        while (moFinder.hasMoreElements()) {
            ldnList.add(moFinder.nextElement());
        }

        return (String[]) ldnList.toArray(new String[ldnList.size()]);
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    /**
     * Method to tell if attributes exists.
     * 
     * @return true if there is at least one attribute
     */
    public boolean hasAttributes() {
        return attributes.getLength() > EMPTY_LIST;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    private String text;

    private final String type;
}

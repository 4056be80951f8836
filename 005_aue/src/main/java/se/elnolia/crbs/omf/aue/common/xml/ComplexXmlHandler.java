/*
 * Parses a nested XML of attr, array, struct and moref elements in one pass during construction
 * and flattens it into one string: a type description followed by a comma-separated data list,
 * wrapped in complex and data tags. The SAX callbacks track depth in level and keep one Element
 * per open container in elementList, indexed by depth. Values from attr elements are escaped and
 * pushed into the enclosing Element. When a container closes, its data moves up to its parent, or
 * into dataBuffer at the top. Type tags go to typeBuffer, mostly guarded by isFirstSibling so
 * repeated array members describe their shape once, and the result is assembled when the depth
 * returns to zero.
 */
package se.elnolia.crbs.omf.aue.common.xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class converts an input complex xml to application data format and
 * application type format. The input can contain arrays etc. complex types,
 * while the output can not.
 * 
 */
public class ComplexXmlHandler extends DefaultHandler {

    /**
     * Exception message when the input xml contains a complex xml when it shall
     * not.
     */
    public static final String ALREADY_COMPLEX = "attributeAlreadyComplex";
    /**
     * Element names accepted in the input and the attribute names read from them; strct, seq and
     * data appear only in the output, seq is also the default array name, and complex is refused
     * as input but wraps the output.
     */
    private static final String MOREF = "moref";
    private static final String ARRAY = "array";
    private static final String STRUCT = "struct";
    private static final String VALUE = "value";
    private static final String TYPE = "type";
    private static final String NAME = "name";
    private static final String ATTR = "attr";
    private static final String COMPLEX = "complex";
    private static final String STRCT = "strct";
    private static final String SEQ = "seq";
    private static final String DATA = "data";
    /**
     * Stays empty until the outermost element closes; endElement rebuilds it each time level
     * returns to zero.
     */
    private String convertedXmlData = "";
    /**
     * Data of top-level containers, each item ending in a comma; the final comma is cut when the
     * result is built.
     */
    private StringBuffer dataBuffer = null;
    /**
     * Type description tags, each starting on a new line, in the order the parse meets them.
     */
    private StringBuffer typeBuffer = null;
    /**
     * Number of currently open elements of any kind, attr included; the container enclosing the
     * current content sits at elementList index level - 1.
     */
    private int level = 0;
    /**
     * True when the last event was a start tag, so the next element is the first child of the one
     * just opened; false after any end tag.
     */
    private boolean newLevel = true;
    /**
     * Open containers indexed by depth; attr elements never get an entry. Entries under an array
     * are kept after they close so later siblings reuse them.
     */
    private final ArrayList elementList;

    /**
     * Constructor.
     * 
     * @param xmlDataToConvert
     *            The complex xml to convert.
     * @throws SAXException
     *             If the input xml contains complex xml structure.
     * @throws IOException
     */
    public ComplexXmlHandler(String xmlDataToConvert) throws SAXException,
            IOException {
        // The buffers and list must exist before parse, because parsing runs inside this
        // constructor and fires the callbacks at once; the result can be read through
        // getEncodedXmlData as soon as the constructor returns.
        dataBuffer = new StringBuffer();
        typeBuffer = new StringBuffer();
        this.elementList = new ArrayList();

        // The Xerces parser is requested by class name, so it must be on the classpath or
        // createXMLReader throws SAXException.
        XMLReader parser = XMLReaderFactory
                .createXMLReader("org.apache.xerces.parsers.SAXParser");
        // Do not resolve external entities or load external DTDs
        parser.setFeature(
                "http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature(
                "http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature(
                "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        parser.setContentHandler(this);
        InputSource inputSource = new InputSource(new StringReader(
                xmlDataToConvert));
        // SAXExceptions raised in the callbacks, such as ALREADY_COMPLEX, leave through this call
        // and so through the constructor.
        parser.parse(inputSource);
    }

    /**
     * Gets the converted complex xml data, to application data format and
     * application type format.
     * 
     * @return The converted complex xml data.
     */
    public String getEncodedXmlData() {
        return this.convertedXmlData;
    }

    @Override
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes attributes) throws SAXException {
        // Any of these may be null; a missing name falls back by element kind: seq for arrays, the
        // element name for struct and moref, the type for attr.
        String attrType = attributes.getValue(TYPE);
        String attrValue = attributes.getValue(VALUE);
        String attrName = attributes.getValue(NAME);

        if (ATTR.equals(qName)) {
            handleAttr(attrName, attrType, attrValue);
        } else if (ARRAY.equals(qName)) {
            // A non-null entry here means an earlier sibling under an array left its Element at
            // this depth; that Element, now with isFirstSibling false, is reused instead of
            // creating a new one.
            if (getElement(level) == null) {
                attrName = attrName == null ? SEQ : attrName;
                Element array = new Element(attrName, ARRAY);

                if (hasParent()) {
                    Element parent = getElement(level - 1);
                    // A new array inherits its parent's first-sibling state, so an array inside a
                    // later member of an outer array writes no opening seq tag.
                    array.setIsFirstSibling(parent.isFirstSibling());

                    // Under an array, the first nested array opens a seq tag named after the
                    // parent, closed by </seq> in endElement; under a struct that has just opened,
                    // that struct's strct tag is opened here instead.
                    if (elementIsArray(level - 1) && array.isFirstSibling()) {
                        typeBuffer.append("\n<" + SEQ + " " + NAME + "=\""
                                + parent.getName() + "\" " + TYPE + "=\""
                                + SEQ + "\">");
                    } else if (elementIsStruct(level - 1) && newLevel
                            && parent.getName() != STRUCT) {
                        typeBuffer.append("\n<" + STRCT + " " + NAME + "=\""
                                + parent.getName() + "\">");
                    }
                }

                elementList.add(array);
            }
        } else if (STRUCT.equals(qName) || MOREF.equals(qName)) {
            attrName = attrName == null ? qName : attrName;

            if (getElement(level) == null) {
                elementList.add(new Element(attrName, qName));
                Element parent = getElement(level - 1);

                // hasParent is tested first, so the null parent of a top-level element is never
                // dereferenced; a top-level struct's own tag, if any, is written when its first
                // child starts.
                if (hasParent() && parent.isFirstSibling()) {

                    if (elementIsArray(level - 1)) {
                        // A struct as array member opens a seq of type strct that stays open until
                        // the array closes; a moref member gives a self-closing seq of type moref.
                        typeBuffer.append("\n<" + SEQ + " " + NAME + "=\""
                                + parent.getName() + "\" " + TYPE + "=\""
                                + (STRUCT.equals(qName) ? STRCT + "\">" : MOREF + "\"/>")
                                + "");
                    } else {

                        // Opens the parent struct's tag when this is its first child and the
                        // grandparent is not an array, since in that case the array's seq tag
                        // already stands for it; then writes a self-closing tag for this member.
                        if (elementIsStruct(level - 1)
                                && !elementIsArray(level - 2) && newLevel) {

                            typeBuffer.append("\n<" + STRCT + " " + NAME
                                    + "=\"" + parent.getName() + "\">");
                        }

                        typeBuffer.append("\n<" + qName + " " + NAME + "=\""
                                + attrName + "\"/>");
                    }
                }
            }
        } else if (COMPLEX.equals(qName)) {
            throw new SAXException(ALREADY_COMPLEX);
        } else {
            throw new SAXException(
                    "Unknown element type. Only attr, array, struct and moref allowed.");
        }

        // Runs for every accepted element, attr included, so level counts all open tags;
        // endElement undoes both steps.
        level++;
        newLevel = true;
    }

    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        // Decremented before any lookup, so level now indexes the container being closed and level
        // - 1 its parent.
        level--;
        newLevel = false;

        if (ARRAY.equals(qName)) {
            Element array = getElement(level);

            // A child kept at level + 1 that is a struct or array means this array's seq tag was
            // opened by that child and is closed here; an array with no data instead gets a seq
            // with an empty type, and its data is just 0,.
            if ((elementIsStruct(level + 1) || elementIsArray(level + 1))
                    && array.isFirstSibling()) {
                typeBuffer.append("\n</" + SEQ + ">");
            } else if (array.getDataSize() < 1) {
                typeBuffer.append("\n<" + SEQ + " name=\"" + array.getName()
                        + "\" type=\"\"/>");
            }

            if (hasParent()) {
                Element parent = getElement(level - 1);
                // The array's data, count first, becomes one entry of the parent, e.g. values 1
                // and 2 pass up as 2,1,2, and getData empties it for reuse. Clearing
                // isFirstSibling stops later siblings from writing type tags again.
                parent.addData(array.getData());
                array.setIsFirstSibling(false);
            } else {
                dataBuffer.append(array.getData());
            }
        } else if (STRUCT.equals(qName) || MOREF.equals(qName)) {
            Element element = getElement(level);

            if (hasParent()) {
                Element array = getElement(level - 1);
                // The parent here may be a struct or an array; a struct's or moref's data carries
                // no count prefix.
                array.addData(element.getData());
                element.setIsFirstSibling(false);
            } else {
                dataBuffer.append(element.getData());

                // Only a top-level struct that is still a first sibling closes its strct tag at
                // this point.
                if (elementIsStruct(level) && element.isFirstSibling()) {
                    typeBuffer.append("\n</" + STRCT + ">");
                }
            }
        }

        // Members of an array stay in the list so the next sibling reuses them; otherwise
        // everything from this depth up is discarded and the next element at this depth gets a
        // fresh Element.
        if (!elementIsArray(level - 1)) {
            removeElementsAboveIndex(level);
        }

        // Level zero means the outermost element has closed; the last character of the data, its
        // trailing comma, is cut.
        if (level == 0) {
            String data = "";

            if (dataBuffer.length() > 0) {
                data = dataBuffer.substring(0, dataBuffer.length() - 1);
            }

            // For an array named a holding attrs of type S32 with values 1 and 2, typeBuffer holds
            // <seq name="a" type="S32"/> and the data becomes 2,1,2, giving <complex>, that seq
            // tag, <data>2,1,2</data> and </complex>, one per line.
            convertedXmlData = "<" + COMPLEX + ">" + typeBuffer.toString()
                    + "\n" + "<" + DATA + ">" + data + "</" + DATA + ">\n"
                    + "</" + COMPLEX + ">";
        }
    }

    /**
     * Pushes the escaped value into the enclosing container, then writes type tags: on the first
     * child after a start tag, the container's own tag (seq for an array, strct or moref for a
     * top-level container), and for each attr of a first-sibling struct an attr tag with name and
     * type. attrValue must be non-null, as replaceAll calls indexOf on it.
     */
    private void handleAttr(String attrName, String attrType, String attrValue) {
        attrName = attrName == null ? attrType : attrName;
        addData(attrValue);

        if (newLevel) {

            if (elementIsArray(level - 1)) {
                Element parent = getElement(level - 1);

                if (parent.isFirstSibling()) {
                    typeBuffer.append("\n<" + SEQ + " " + NAME + "=\""
                            + parent.getName() + "\" " + TYPE + "=\""
                            + attrType + "\"/>");
                }
            } else {
                Element parent = getElement(level - 1);

                if (parent.isFirstSibling() && level <= 1) {

                    if (elementIsStruct(level - 1)) {
                        typeBuffer.append("\n<" + STRCT + " " + NAME + "=\""
                                + parent.getName() + "\">");
                    } else {
                        typeBuffer.append("\n<" + MOREF + " " + NAME + "=\""
                                + parent.getName() + "\"/>");
                    }
                }
            }
        }

        if (elementIsStruct(level - 1)) {
            Element parent = getElement(level - 1);

            if (parent.isFirstSibling()) {
                typeBuffer.append("\n<" + ATTR + " " + NAME + "=\"" + attrName
                        + "\" " + TYPE + "=\"" + attrType + "\"/>");
            }
        }
    }

    /**
     * Ampersands are escaped before commas get a backslash and before Element.addData writes &lt;,
     * &gt; and &quot;, so those entities are not escaped again; the comma appended last ends the
     * item. Example: a<b,c is stored as a&lt;b\,c, in the parent.
     */
    private void addData(String dataString) {
        String replacedAmp = this.replaceAll(dataString, "&", "&amp;");
        String replacedComma = this.replaceAll(replacedAmp, ",", "\\,");
        Element parent = getElement(level - 1);
        parent.addData(replacedComma + ",");
    }

    private boolean elementIsStruct(int index) {
        return elementIsType(STRUCT, index);
    }

    private boolean elementIsArray(int index) {
        return elementIsType(ARRAY, index);
    }

    /**
     * Out-of-range indexes, including -1 for the parent of a top-level element, yield false
     * through getElement's null.
     */
    private boolean elementIsType(String type, int index) {
        boolean isType = false;
        Element element = getElement(index);

        if (element != null && type.equals(element.getType())) {
            isType = true;
        }

        return isType;
    }

    private boolean hasParent() {
        return getElement(level - 1) != null;
    }

    /**
     * Returns null instead of throwing for any index outside the list, which callers use to detect
     * the top level and absent children.
     */
    private Element getElement(int index) {
        Element element = null;

        if (elementList.size() - 1 >= index && index >= 0) {
            element = (Element) elementList.get(index);
        }

        return element;
    }

    /**
     * Removes from the end down to index inclusive; nothing happens when index is negative or
     * beyond the list.
     */
    private void removeElementsAboveIndex(int index) {

        if (elementList.size() - 1 >= index && index >= 0) {

            while (elementList.size() - 1 >= index) {
                elementList.remove(elementList.size() - 1);
            }
        }
    }

    /**
     * One open container: its name and kind, the data items of its children, and whether it is the
     * first of its siblings, which gates type output.
     */
    private class Element {
        private final String name;
        private final String type;
        private final ArrayList data;
        private boolean isFirstSibling = true;

        public Element(String elementName, String elementType) {
            this.name = elementName;
            this.type = elementType;
            this.data = new ArrayList();
        }

        public String getName() {
            return this.name;
        }

        public String getType() {
            return this.type;
        }

        public void setIsFirstSibling(boolean isFirst) {
            this.isFirstSibling = isFirst;
        }

        public boolean isFirstSibling() {
            return this.isFirstSibling;
        }

        public void addData(String dataString) {
            data.add(replaceString(dataString));
        }

        public String getData() {
            String dataString = "";

            // Identity comparison holds because the array branch passes the ARRAY constant itself;
            // struct and moref Elements get the parser's qName and so no count prefix.
            if (type == ARRAY) {
                dataString = data.size() + ",";
            }

            for (int i = 0; i < data.size(); i++) {
                dataString += data.get(i);
            }

            // Reading the data also empties it, so each call returns only what was added since the
            // previous call.
            data.clear();

            return dataString;
        }

        public int getDataSize() {
            return data.size();
        }

        private String replaceString(String inString) {
            String outString = inString;
            outString = replaceAll(outString, "<", "&lt;");
            outString = replaceAll(outString, ">", "&gt;");
            outString = replaceAll(outString, "\"", "&quot;");

            return outString;
        }
    }

    /**
     * Plain substring replacement without regular expressions, so \\, inserts a literal backslash
     * and comma; findWhat must not be empty, since start advances by its length.
     */
    private String replaceAll(String inputString, String findWhat,
            String replaceTo) {
        int idx;
        int start = 0;
        StringBuffer sb = new StringBuffer();

        do {
            idx = inputString.indexOf(findWhat, start);

            if (idx != -1) {
                sb.append(inputString.substring(start, idx));
                sb.append(replaceTo);
                start = idx + findWhat.length();
            }
        } while (idx != -1);

        sb.append(inputString.substring(start, inputString.length()));
        String ret = sb.toString();
        return ret;
    }
}

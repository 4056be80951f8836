/*
 * Parses an XML document with SAX into Parameter objects collected in attributeList. An attr
 * element outside a complex element becomes a parameter at once from its name, type and value
 * attributes. Inside complex, the attr, strct, seq and moref tags only record placeholders in
 * complexList, each closing tag adds an EndParameter marker, and the text of data is buffered.
 * When complex closes, handleData splits that text on unescaped commas and walks complexList from
 * its first entry, consuming values in order through dataIndex while typeIndex tracks the current
 * placeholder. Afterwards flushData resets all per-complex state, and error and fatalError call it
 * too.
 */
package se.elnolia.crbs.omf.mao.genericmo.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import se.elnolia.cello.maofro.framework.ArrayParameter;
import se.elnolia.cello.maofro.framework.IllegalParameterValueException;
import se.elnolia.cello.maofro.framework.Parameter;
import se.elnolia.cello.maofro.framework.ParameterVisitor;
import se.elnolia.cello.maofro.framework.SignedIntParameter;
import se.elnolia.cello.maofro.framework.StringParameter;
import se.elnolia.cello.maofro.framework.StructParameter;
import se.elnolia.cello.maofro.framework.UnsignedIntParameter;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class XmlHandlerImplR1B extends AbstractXmlHandler implements ErrorHandler {
    private static final String COMPLEX = "complex";

    private static final String NAME = "name";

    private static final String ATTR = "attr";

    private static final String MOREF = "moref";

    private static final String SEQ = "seq";

    private static final String STRCT = "strct";

    private static final String DATA = "data";

    private static final String TYPE = "type";

    private static final String VALUE = "value";

    private static final String U32 = "U32";

    private static final String S32 = "S32";

    private static final String S64 = "S64";

    private static final String STRING = "STRING";

    private static final Class THIS_CLASS = XmlHandlerImplR1B.class;

    private static final AbstractLogger logger = LoggingService.getLogger();

    /**
     * Placeholders and EndParameter markers for the current complex element, in tag order; the
     * build methods read it by typeIndex and never remove entries.
     */
    private List complexList = new ArrayList();

    /**
     * Text from every characters call inside data; SAX may deliver one text run in several calls,
     * so each part is appended.
     */
    private StringBuffer rawData = new StringBuffer();

    /**
     * The values of rawData after splitting, read front to back through dataIndex.
     */
    private List data = new ArrayList();

    private boolean withinData = false;

    private boolean withinComplex = false;

    /**
     * Index of the next unread entry in data; a primitive value takes one entry, a seq count one,
     * and a moref two or three.
     */
    private int dataIndex = 0;

    /**
     * Index of the complexList placeholder being built; the build methods advance it and reset it.
     */
    private int typeIndex = 0;

    @Override
    public void startDocument ()
            throws SAXException {
        final String msg = "startDocument()";
        logger.traceEnter(THIS_CLASS, msg);
        // A new list for each document keeps parameters from an earlier parse out of this one.
        attributeList = new ArrayList();
        logger.traceReturn(THIS_CLASS, msg);
    }

    @Override
    public void startElement (final String namespaceURI, final String localName, final String qName, final Attributes attributes)
            throws SAXException {
        final String msg = "startElement() ";
        logger.traceEnter(THIS_CLASS, msg + qName);

        // Outside complex the attr tag carries its own value attribute, so it is converted now;
        // inside, only name and type are kept and the value comes later from data.
        if (qName.equals(ATTR)) {
            if (!withinComplex) {
                attributeList.add(getAttr(attributes.getValue(NAME), attributes.getValue(TYPE), attributes.getValue(VALUE)));
            } else {
                complexList.add(new AttrParameter(attributes.getValue(NAME), attributes.getValue(TYPE)));
            }
        } else if (qName.equals(STRCT)) {
            final String attrName = attributes.getValue(NAME);
            // A missing name attribute falls back to the tag name, so an unnamed strct becomes a
            // StructParameter named "strct".
            complexList.add(attributeStack.push(new StructParameter((null == attrName) ? STRCT : attrName)));
        } else if (qName.equals(SEQ)) {
            final String attrName = attributes.getValue(NAME);
            complexList.add(attributeStack.push(new SeqParameter((null == attrName) ? SEQ : attrName, attributes.getValue(TYPE))));
        } else if (qName.equals(MOREF)) {
            final String attrName = attributes.getValue(NAME);
            complexList.add(attributeStack.push(new MoRefParameter((null == attrName) ? MOREF : attrName)));
        } else if (qName.equals(DATA)) {
            withinData = true;
        } else if (qName.equals(COMPLEX)) {
            withinComplex = true;
        }

        logger.traceReturn(THIS_CLASS, msg + qName);
    }

    @Override
    public void endElement (final String namespaceURI, final String localName, final String qName)
            throws SAXException {
        final String msg = "endElement() ";
        logger.traceEnter(THIS_CLASS, msg + qName);

        // Pairs each closing strct, seq or moref tag with the placeholder pushed most recently; an
        // unmatched closing tag is logged and the method returns early, adding no marker and
        // skipping the return trace.
        if (qName.equals(SEQ) || qName.equals(STRCT) || qName.equals(MOREF)) {
            if (attributeStack.isEmpty()) {
                final String errMsg = "Attribute stack is empty at end of element: " + qName;
                logger.traceAbnormal(THIS_CLASS, errMsg);
                return;
            }
            complexList.add(new EndParameter((Parameter) attributeStack.pop()));

        } else if (qName.equals(DATA)) {
            withinData = false;
        } else if (qName.equals(COMPLEX)) {
            // The placeholders and the data are all known only once complex closes, so conversion
            // runs here and not at the end of data.
            handleData();
        }

        logger.traceReturn(THIS_CLASS, msg + qName);
    }

    @Override
    public void characters (final char[] ch, final int start, final int length)
            throws SAXException {
        // Text outside data, such as whitespace between tags, is ignored.
        if (withinData) {
            rawData.append(ch, start, length);
        }
    }

    @Override
    public void error (final SAXParseException exception)
            throws SAXException {
        // Resets state before logging, so a failed complex leaves nothing behind for the next one;
        // the exception is only logged, not rethrown.
        flushData();

        final String msg = "error()";
        logger.traceEnter(THIS_CLASS, msg);
        logger.traceAbnormal(THIS_CLASS, exception.getMessage());
        logger.traceReturn(THIS_CLASS, msg);
    }

    @Override
    public void fatalError (final SAXParseException exception)
            throws SAXException {
        // Same reset and logging as error.
        flushData();

        final String msg = "fatalError()";
        logger.traceEnter(THIS_CLASS, msg);
        logger.traceAbnormal(THIS_CLASS, exception.getMessage());
        logger.traceReturn(THIS_CLASS, msg);
    }

    /**
     * Builds one parameter from the first entry of complexList, since typeIndex starts at zero,
     * and adds it to attributeList. Example: complexList [seq "x" type S32, EndOf x] with data
     * "3,1,2,3" reads the count 3 and three S32 values, leaving dataIndex at 4, which equals the
     * size of data.
     */
    private void handleData ()
            throws SAXException {

        final String msg = "handleData()";
        logger.traceEnter(THIS_CLASS, msg);

        try {
            data = split(rawData.toString());
            final Object currentElement = complexList.get(typeIndex);
            if (currentElement instanceof AttrParameter) {
                attributeList.add(getAttr());
            } else if (currentElement instanceof SeqParameter) {
                attributeList.add((ArrayParameter) getSeq());
            } else if (currentElement instanceof StructParameter) {
                attributeList.add((StructParameter) getStrct());
            } else if (currentElement instanceof MoRefParameter) {
                attributeList.add((MoRefParameter) getMoRef());
            }

            // Unread values trigger this check; if the values run out instead, the list get throws
            // IndexOutOfBoundsException, which is wrapped below.
            if (data.size() != dataIndex) {
                throw new SAXException(" Wrong size of data tag, expected size=" + data.size() + ", but real size=" + dataIndex);
            }

        } catch (final SAXException saxe) {
            // The message is prefixed with the Class toString form, which is "class " followed by
            // the full class name.
            throw new SAXException(THIS_CLASS + saxe.getMessage());
        } catch (final IllegalParameterValueException e) {
            throw new SAXException(" Illegal Parameter Value. Original Exception message : " + e);
        } catch (final IndexOutOfBoundsException e) {
            throw new SAXException(" Index Out of bounds. Original Exception message : " + e);
        } finally {
            // Runs on success and failure alike. A NumberFormatException from parseInt in getSeq
            // or getMoRef is not among the caught types and propagates unwrapped, but this reset
            // still runs.
            flushData();
        }
        logger.traceReturn(THIS_CLASS, msg);
    }

    /**
     * Resets every per-complex field, including attributeStack, so tags left open by a failed
     * parse do not reach the next complex element; attributeList is kept.
     */
    private void flushData () {
        rawData = new StringBuffer();
        attributeStack.clear();
        complexList.clear();
        data.clear();
        withinData = false;
        withinComplex = false;
        dataIndex = 0;
        typeIndex = 0;
    }

    /**
     * Builds the primitive for the AttrParameter at typeIndex and takes its value from the next
     * data entry; the caller advances typeIndex.
     */
    private Parameter getAttr ()
            throws SAXException {
        final AttrParameter currentElement = (AttrParameter) complexList.get(typeIndex);
        return getAttr(currentElement.getName(), currentElement.getType());
    }

    private Parameter getAttr (final String attrName, final String attrType)
            throws SAXException {
        return getAttr(attrName, attrType, (String) data.get(dataIndex++));
    }

    /**
     * Type names match regardless of case, and a null name defaults to the type constant, so
     * getAttr(null, "s32", "7") gives a SignedIntParameter named "S32" with value 7. U32 is parsed
     * as a long, so values above the int range pass parsing.
     */
    private Parameter getAttr (final String attrName, final String attrType, final String attrData)
            throws SAXException {
        logger.traceDebug(THIS_CLASS, "AttrParameter: " + attrData + " ; " + attrType);
        try {
            if (attrType.equalsIgnoreCase(U32)) {
                return new UnsignedIntParameter((null == attrName) ? U32 : attrName, Long.parseLong(attrData));
            } else if (attrType.equalsIgnoreCase(S32)) {
                return new SignedIntParameter((null == attrName) ? S32 : attrName, Integer.parseInt(attrData));
            } else if (attrType.equalsIgnoreCase(S64)) {
                return new LongParameter((null == attrName) ? S64 : attrName, Long.parseLong(attrData));
            } else if (attrType.equalsIgnoreCase(STRING)) {
                return new StringParameter((null == attrName) ? STRING : attrName, attrData);
            } else {
                throw new SAXException("Illegal Parameter Type: " + attrType);
            }
        } catch (final NumberFormatException e) {
            throw new SAXException("Wrong number format. Original Exception message: " + e);
        } catch (final IllegalParameterValueException e) {
            throw new SAXException("Illegal Parameter Value. Original Exception message: " + e);
        }
    }

    /**
     * Builds a struct named after the StructParameter placeholder at typeIndex.
     */
    private Parameter getStrct ()
            throws IndexOutOfBoundsException, SAXException, IllegalParameterValueException {
        final StructParameter parent = (StructParameter) complexList.get(typeIndex);
        return getStrct(parent.getName());
    }

    /**
     * Walks the complexList entries after typeIndex until it reaches the last one, adding attr,
     * seq and moref members. Other entries, including EndParameter markers, add nothing. The
     * do-while always advances at least once.
     */
    private Parameter getStrct (final String strctName)
            throws IndexOutOfBoundsException, SAXException, IllegalParameterValueException {
        final String msg = "getStrct()";
        logger.traceEnter(THIS_CLASS, msg);

        final StructParameter strct = new StructParameter(strctName);

        do {
            typeIndex++;
            final Parameter currentElement = (Parameter) complexList.get(typeIndex);

            if (currentElement instanceof AttrParameter) {
                strct.add(getAttr());
            } else if (currentElement instanceof SeqParameter) {
                strct.add((ArrayParameter) getSeq());
            } else if (currentElement instanceof MoRefParameter) {
                strct.add((MoRefParameter) getMoRef());
            }

        } while (typeIndex < complexList.size() - 1);

        logger.traceReturn(THIS_CLASS, msg);
        return strct;
    }

    private Parameter getSeq ()
            throws IndexOutOfBoundsException, SAXException, IllegalParameterValueException {
        final String msg = "getSeq()";
        logger.traceEnter(THIS_CLASS, msg);
        // The first data value of a sequence is its element count: "2,a,b" for a STRING sequence
        // gives two StringParameter elements, "a" and "b".
        final int size = Integer.parseInt((String) data.get(dataIndex++));
        final String attrName = ((SeqParameter) complexList.get(typeIndex)).getName();
        final String attrType = ((SeqParameter) complexList.get(typeIndex)).getType();

        // In a sequence of sequences the inner seq placeholder comes next, so typeIndex moves onto
        // it and each inner getSeq reads its own count.
        if (attrType.equals(SEQ)) {
            typeIndex++;
        }
        final int startingIndex = typeIndex;

        final ArrayParameter result = new ArrayParameter(attrName);

        // Every element is rebuilt from the same placeholders. typeIndex is reset to startingIndex
        // before each struct or moref element, and after each nested seq because the inner call
        // moved it.
        for (int i = 0; i < size; i++) {
            if (attrType.equals(STRCT)) {
                typeIndex = startingIndex;
                result.add((StructParameter) getStrct(STRCT));
            } else if (attrType.equals(MOREF)) {
                typeIndex = startingIndex;
                result.add((MoRefParameter) getMoRef(MOREF));
            } else if (attrType.equals(SEQ)) {
                result.add((ArrayParameter) getSeq());
                typeIndex = startingIndex;
            } else {
                // Any other element type is a primitive, and its name defaults to the type
                // constant.
                result.add(getAttr(null, attrType));
            }

        }

        // Moves typeIndex past this sequence so that an enclosing loop goes on with the next
        // entry.
        typeIndex++;

        logger.traceReturn(THIS_CLASS, msg);
        return result;
    }

    private Parameter getMoRef ()
            throws IllegalParameterValueException {
        final MoRefParameter parent = (MoRefParameter) complexList.get(typeIndex);
        return getMoRef(parent.getName());
    }

    /**
     * Reads ldn and froType, then froId unless data is already used up, in which case froId counts
     * as empty. An ldn alone is enough, and froType and froId are set only when both are
     * non-empty. With an empty ldn both are required, or IllegalParameterValueException is thrown.
     * Example: the values ",5,7" give froType 5 and froId 7 with no ldn.
     */
    private Parameter getMoRef (final String moRefName)
            throws IllegalParameterValueException {
        final String msg = "getMoRef()";
        logger.traceEnter(THIS_CLASS, msg);

        final MoRefParameter moRefParameter = new MoRefParameter(moRefName);

        final String ldn = (String) data.get(dataIndex++);
        final String froType = (String) data.get(dataIndex++);
        final String froId = (String) ((data.size() == dataIndex) ? "" : data.get(dataIndex++));

        String debugMsg = "MoRefParameter: " + moRefName;

        if (!ldn.equals("")) {
            debugMsg += " ; ldn: " + ldn;
            moRefParameter.setLdn(ldn);
            if (!froType.equals("") && !froId.equals("")) {
                debugMsg += " ; froType: " + froType + "  ; froId: " + froId;
                moRefParameter.setFroType(Integer.parseInt(froType));
                moRefParameter.setFroId(Integer.parseInt(froId));
            }
        } else if ((!froType.equals("")) && (!froId.equals(""))) {
            debugMsg += " ; froType: " + froType + "  ; froId: " + froId;
            moRefParameter.setFroType(Integer.parseInt(froType));
            moRefParameter.setFroId(Integer.parseInt(froId));
        } else {
            throw new IllegalParameterValueException("Illegal parameters of MoRef");
        }

        logger.traceDebug(THIS_CLASS, debugMsg);
        logger.traceReturn(THIS_CLASS, msg);
        return moRefParameter;
    }

    /**
     * Splits on commas that are not preceded by a backslash, then turns "\," into "," and "\\"
     * into "\" in each piece, so a\,b,c yields "a,b" and "c". Empty input yields one empty string.
     * A trailing comma adds no empty last entry, but a leading comma gives an empty first entry.
     * Values are not trimmed.
     */
    private List split (final String input) {
        final List result = new ArrayList();
        if (input.length() == 0) {
            result.add("");
            return result;
        }

        int start = 0;
        for (int i = 0; i < input.length(); i++) {

            if (input.charAt(i) == ',' && (!(i > 0 && input.charAt(i - 1) == '\\'))) {
                result.add(replaceAll(replaceAll(input.substring(start, i), "\\,", ","), "\\\\", "\\"));
                start = i + 1;
            }

        }

        if (start < input.length()) {
            result.add(replaceAll(replaceAll(input.substring(start, input.length()), "\\,", ","), "\\\\", "\\"));
        }
        return result;
    }

    /**
     * Replaces each literal occurrence of findWhat from left to right without regular expressions;
     * inserted text is not searched again.
     */
    private String replaceAll (final String inputString, final String findWhat, final String replaceTo) {
        int start = 0;
        int idx = 0;
        final StringBuffer sb = new StringBuffer();
        do {
            idx = inputString.indexOf(findWhat, start);
            if (idx != -1) {

                sb.append(inputString.substring(start, idx));
                sb.append(replaceTo);
                start = idx + findWhat.length();
            }

        } while (idx != -1);
        sb.append(inputString.substring(start, inputString.length()));

        final String result = sb.toString();
        return result;
    }

    /**
     * Placeholder for a seq tag; it keeps the element type from the tag's type attribute, and
     * getSeq uses that type to choose how to build each element.
     */
    protected class SeqParameter extends ArrayParameter {
        protected String type;

        public SeqParameter(final String name, final String type) {
            super(name);
            this.type = type;
        }

        public String getType () {
            return this.type;
        }
    }

    /**
     * Placeholder for an attr tag inside complex; it holds the name and type until the value is
     * read from data, and accept does nothing.
     */
    protected class AttrParameter extends Parameter {
        protected String type;

        public AttrParameter(final String name, final String type) {
            super(name);
            this.type = type;
        }

        public String getType () {
            return this.type;
        }

        @Override
        public void accept (final ParameterVisitor visitor)
                throws Exception {
            // Not implemented.
        }

        @Override
        public String getValueAsString () {
            return getName();
        }
    }

    /**
     * Marker added to complexList when a strct, seq or moref tag closes; it points back at the
     * placeholder it closes.
     */
    protected class EndParameter extends Parameter {
        protected Parameter startingElement;

        public EndParameter(final Parameter element) {
            super("EndOf: " + element.getName());
            startingElement = element;
        }

        public Parameter getParameter () {
            return startingElement;
        }

        @Override
        public void accept (final ParameterVisitor visitor)
                throws Exception {
            // Not implemented.
        }

        @Override
        public String getValueAsString () {
            return "EndParameter: " + startingElement.getValueAsString();
        }
    }
}

/*
 * Builds a list of framework parameters from attribute XML as SAX events arrive. startElement
 * pushes one stack entry for each attr, struct, array or moref start tag: a parameter, or the
 * SKIPPED marker when an attr has no type or an unknown type. endElement pops that entry and adds
 * it to attributeList when the stack is then empty; otherwise it adds it to the struct, array or
 * moref now on top. startDocument begins a fresh list, and parse errors are only logged.
 */
package se.elnolia.crbs.omf.mao.genericmo.xml;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import se.elnolia.cello.maofro.framework.ArrayParameter;
import se.elnolia.cello.maofro.framework.IllegalParameterValueException;
import se.elnolia.cello.maofro.framework.Parameter;
import se.elnolia.cello.maofro.framework.SignedIntParameter;
import se.elnolia.cello.maofro.framework.StringParameter;
import se.elnolia.cello.maofro.framework.StructParameter;
import se.elnolia.cello.maofro.framework.UnsignedIntParameter;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class XmlHandlerImplR1A extends AbstractXmlHandler implements ErrorHandler {
    private static final Class THIS_CLASS = XmlHandlerImplR1A.class;
    private static final AbstractLogger logger = LoggingService.getLogger();
    /**
     * Identity marker for attr tags that yield no parameter; it is compared with == on pop, so the
     * matching end tag simply discards it.
     */
    private static final Object SKIPPED = new Object();

    public XmlHandlerImplR1A() {
    }

    public void startDocument() throws SAXException {
        final String msg = "startDocument()";
        XmlHandlerImplR1A.logger.traceEnter(XmlHandlerImplR1A.THIS_CLASS, msg);
        // Replaces the list instead of clearing it, so a list a caller already holds keeps earlier
        // results; the stack is left untouched here.
        this.attributeList = new ArrayList();
        XmlHandlerImplR1A.logger.traceReturn(XmlHandlerImplR1A.THIS_CLASS, msg);
    }

    public void startElement(final String namespaceURI, final String localName, final String qName, final Attributes attributes) throws SAXException {
        final String msg = "startElement()";
        XmlHandlerImplR1A.logger.traceEnter(XmlHandlerImplR1A.THIS_CLASS, msg);
        // Tags other than these four push nothing, and endElement ignores them as well, so they
        // can wrap parameters without shifting the nesting.
        if ("attr".equals(qName)) {
            final String attrName = attributes.getValue("name");
            final String attrType = attributes.getValue("type");
            final String attrData = attributes.getValue("value");
            // An attr without a type pushes a placeholder, so its end tag pops that placeholder
            // and the nesting after it stays intact.
            if (attrType == null) {
                final String errMsg = new StringBuffer().append("Attribute type not found in attr tag: ").append(qName).toString();
                this.attributeStack.push(XmlHandlerImplR1A.SKIPPED);
                XmlHandlerImplR1A.logger.traceReturn(XmlHandlerImplR1A.THIS_CLASS, errMsg);
                return;
            }
            final String debMsg = new StringBuffer().append("Attribute found, name=").append(attrName).append(" type=").append(attrType).toString();
            XmlHandlerImplR1A.logger.traceDebug(XmlHandlerImplR1A.THIS_CLASS, debMsg);
            // An unknown type also pushes a placeholder and has the same effect on the stack.
            this.startExtractPrimitiveType(attrName, attrType, attrData);
        } else if ("struct".equals(qName)) {
            final String attrName = attributes.getValue("name");
            // A missing name falls back to the tag name; children are added to this struct as each
            // of them closes.
            this.attributeStack.push(new StructParameter(attrName == null ? "struct" : attrName));
        } else if ("array".equals(qName)) {
            final String attrName = attributes.getValue("name");
            this.attributeStack.push(new ArrayParameter(attrName == null ? "array" : attrName));
        } else if ("moref".equals(qName)) {
            final String attrName = attributes.getValue("name");
            // Its ldn, froType and froId are filled from child attrs carrying those names.
            this.attributeStack.push(new MoRefParameter(attrName == null ? "moref" : attrName));
        }
        XmlHandlerImplR1A.logger.traceReturn(XmlHandlerImplR1A.THIS_CLASS, msg);
    }

    public void endElement(final String namespaceURI, final String localName, final String qName) throws SAXException {
        final String msg = "endElement()";
        XmlHandlerImplR1A.logger.traceEnter(XmlHandlerImplR1A.THIS_CLASS, msg);
        if ("attr".equals(qName) || "array".equals(qName) || "struct".equals(qName) || "moref".equals(qName)) {
            // Only reached when more ends arrive than pushes.
            if (this.attributeStack.isEmpty()) {
                final String errMsg = new StringBuffer().append("Attribute stack is empty at end of element: ").append(qName).toString();
                XmlHandlerImplR1A.logger.traceReturn(XmlHandlerImplR1A.THIS_CLASS, errMsg);
                return;
            }
            final Object parameter = this.attributeStack.pop();
            if (parameter == XmlHandlerImplR1A.SKIPPED) {
                XmlHandlerImplR1A.logger.traceReturn(XmlHandlerImplR1A.THIS_CLASS, msg);
                return;
            }
            // Example: in <struct name="s"><attr name="a" type="S32" value="5"/></struct>, closing
            // attr pops a, and s is still below it, so a goes into s; closing struct then pops s
            // onto an empty stack, so s lands in attributeList.
            if (this.attributeStack.isEmpty()) {
                this.attributeList.add(parameter);
                // The cast holds because every entry except SKIPPED is a Parameter.
                final String genMsg = new StringBuffer().append("Attribute ").append(((Parameter) parameter).getName()).append(" added to attribute list.").toString();
                XmlHandlerImplR1A.logger.traceGeneral(XmlHandlerImplR1A.THIS_CLASS, genMsg);
            } else {
                this.addCurrEltToCompositeParentElt(parameter);
            }
        }
        XmlHandlerImplR1A.logger.traceReturn(XmlHandlerImplR1A.THIS_CLASS, msg);
    }

    public void error(final SAXParseException exception) throws SAXException {
        XmlHandlerImplR1A.logger.traceAbnormal(XmlHandlerImplR1A.THIS_CLASS, exception.getMessage());
    }

    public void fatalError(final SAXParseException exception) throws SAXException {
        XmlHandlerImplR1A.logger.traceAbnormal(XmlHandlerImplR1A.THIS_CLASS, exception.getMessage());
    }

    private void addCurrEltToCompositeParentElt(final Object parameter) throws SAXException {
        // Only the child was popped, so peek sees the enclosing element. Any other parent, such as
        // a primitive attr or the SKIPPED marker, leaves the child attached to nothing.
        final Object parent = this.attributeStack.peek();
        if (parent instanceof StructParameter) {
            final StructParameter structParameter = (StructParameter) parent;
            try {
                structParameter.add((Parameter) parameter);
            } catch (IllegalParameterValueException e) {
                // The original exception is carried only as message text, not as a cause.
                throw new SAXException(new StringBuffer().append("Illegal Parameter Value. Original Exception message: ").append(e.getMessage()).toString());
            }
        } else if (parent instanceof ArrayParameter) {
            final ArrayParameter arrayParameter = (ArrayParameter) parent;
            try {
                arrayParameter.add((Parameter) parameter);
            } catch (IllegalParameterValueException e) {
                throw new SAXException(new StringBuffer().append("Illegal Parameter Value. Original Exception message: ").append(e.getMessage()).toString());
            }
        } else if (parent instanceof MoRefParameter) {
            this.handleEndElementForMoRef(parameter, parent);
        }
    }

    private void handleEndElementForMoRef(final Object parameter, final Object parent) {
        final MoRefParameter moRefParameter = (MoRefParameter) parent;
        final String name = ((Parameter) parameter).getName();
        // Children are matched by name, not type. The casts expect ldn as STRING and froType/froId
        // as S32, and any other type throws ClassCastException. Example: a moref with only <attr
        // name="froId" type="S32" value="7"/> ends with froId 7 and froType still -1.
        if ("ldn".equals(name)) {
            moRefParameter.setLdn(((StringParameter) parameter).getValue());
        } else if ("froType".equals(name)) {
            moRefParameter.setFroType(((SignedIntParameter) parameter).getValue());
        } else if ("froId".equals(name)) {
            moRefParameter.setFroId(((SignedIntParameter) parameter).getValue());
        }
    }

    private void startExtractPrimitiveType(final String attrName, final String attrType, final String attrData) throws SAXException {
        // The type is compared case-sensitively, so "s32" falls through to the else branch and is
        // skipped.
        if ("S32".equals(attrType)) {
            this.startExtractS32(attrName, attrData);
        } else if ("S64".equals(attrType)) {
            this.startExtractS64(attrName, attrData);
        } else if ("U32".equals(attrType)) {
            this.startExtractU32(attrName, attrData);
        } else if ("STRING".equals(attrType)) {
            this.startExtractString(attrName, attrData);
        } else {
            this.attributeStack.push(XmlHandlerImplR1A.SKIPPED);
        }
    }

    private void startExtractS32(final String attrName, final String attrData) {
        // A malformed or missing value makes Integer.parseInt throw NumberFormatException, which
        // is not caught here, so it leaves startElement unchecked.
        this.attributeStack.push(new SignedIntParameter(attrName == null ? "s32" : attrName, Integer.parseInt(attrData)));
    }

    private void startExtractString(final String attrName, final String attrData) throws SAXException {
        try {
            // A null value attribute is passed straight to StringParameter.
            final StringParameter stringParameter = new StringParameter(attrName == null ? "string" : attrName, attrData);
            this.attributeStack.push(stringParameter);
        } catch (IllegalParameterValueException e) {
            throw new SAXException(new StringBuffer().append("Illegal Parameter Value. Original Exception message: ").append(e.getMessage()).toString());
        }
    }

    private void startExtractS64(final String attrName, final String attrData) throws SAXException {
        // Accepts the full signed 64-bit range; as with S32, a NumberFormatException from parsing
        // is not caught here.
        this.attributeStack.push(new LongParameter(attrName == null ? "s64" : attrName, Long.parseLong(attrData)));
    }

    private void startExtractU32(final String attrName, final String attrData) throws SAXException {
        try {
            // The value is parsed as a long, so numbers above Integer.MAX_VALUE, such as
            // 4294967295, still parse. Both a parse failure and an IllegalParameterValueException
            // from the constructor become a SAXException.
            final UnsignedIntParameter u32Parameter = new UnsignedIntParameter(attrName == null ? "u32" : attrName, Long.parseLong(attrData));
            this.attributeStack.push(u32Parameter);
        } catch (NumberFormatException e) {
            throw new SAXException(new StringBuffer().append("Wrong number format. Original Exception message: ").append(e.getMessage()).toString());
        } catch (IllegalParameterValueException e) {
            throw new SAXException(new StringBuffer().append("Illegal Parameter Value. Original Exception message: ").append(e.getMessage()).toString());
        }
    }
}

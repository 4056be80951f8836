/*
 * Builds a list of Parameter objects from the SAX events of an XML document whose attr, struct,
 * array and moref elements describe values. startElement pushes a new parameter, or a placeholder,
 * onto a stack. endElement pops it and either appends it to the result list, when nothing remains
 * beneath it, or hands it to the parameter now on top. A struct or array parent adds it as a
 * member, while a moref parent copies ldn, froType or froId into its fields. Other element names
 * are ignored, so their children are treated as belonging to the enclosing element.
 */
package se.elnolia.crbs.omf.mao.genericmo.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import se.elnolia.cello.maofro.framework.ArrayParameter;
import se.elnolia.cello.maofro.framework.IllegalParameterValueException;
import se.elnolia.cello.maofro.framework.Parameter;
import se.elnolia.cello.maofro.framework.SignedIntParameter;
import se.elnolia.cello.maofro.framework.StringParameter;
import se.elnolia.cello.maofro.framework.StructParameter;
import se.elnolia.cello.maofro.framework.UnsignedIntParameter;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class XmlHandler extends DefaultHandler implements ErrorHandler {

	/**
	 * Completed outermost parameters, in the order their end tags arrive; startDocument replaces
	 * this list rather than clearing it.
	 */
	private transient List attributeList;
	/**
	 * Parameters whose end tag is still pending, innermost on top, mixed with SKIPPED_ATTR
	 * placeholders.
	 */
	private final transient Stack attributeStack;

	private final static Class THIS_CLASS = XmlHandler.class;

	/**
	 * Stack placeholder for an attr element that yields no Parameter, so its end tag pops only this.
	 */
	private final static Object SKIPPED_ATTR = new Object();

	private final static AbstractLogger logger = LoggingService.getLogger();

	public XmlHandler() {
		super();
		attributeList = new ArrayList();
		attributeStack = new Stack();
	}

	/**
	 * Returns the live list, so a later reset empties what a caller already holds, while a later
	 * parse swaps in a fresh list instead.
	 */
	public List getAttributeList() {
		return attributeList;
	}

	/**
	 * Clears both collections in place; unlike startDocument it also empties the stack, dropping
	 * parameters left open by an unfinished document.
	 */
	public void reset() {
		attributeList.clear();
		attributeStack.clear();
	}

	/**
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
		logger.traceEnter(THIS_CLASS, "startDocument");
		// The stack is not cleared here, so entries left open by an earlier parse would still sit
		// beneath the new document's elements.
		attributeList = new ArrayList();
		logger.traceReturn(THIS_CLASS, "startDocument");
	}

	/**
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String,
	 *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(final String namespaceURI, final String localName, final String qualifiedName, final Attributes atts) throws SAXException {

		logger.traceEnter(THIS_CLASS, "startElement");

		// An attr without a type pushes a placeholder, which its end tag pops and discards.
		if ("attr".equals(qualifiedName)) {
			final String name = atts.getValue("name");
			final String type = atts.getValue("type");
			final String value = atts.getValue("value");
			// Unknown types likewise push the placeholder, which the end tag discards.
			if (type == null) {
				logger.traceAbnormal(THIS_CLASS, "Attribute type not found in attr tag: " + qualifiedName);
				attributeStack.push(SKIPPED_ATTR);
				return;
			} else {
				logger.traceDebug(THIS_CLASS, "Attribute found, name=" + name + " type=" + type);
				// A missing name or value is passed on; each type substitutes its own default
				// name, and value handling depends on the type.
				startExtractPrimitiveType(name, type, value);
			}

		} else if ("struct".equals(qualifiedName)) {
			final String name = atts.getValue("name");
			// Missing names fall back to the element name, so several unnamed structs in one
			// parent all carry the name struct.
			attributeStack.push(new StructParameter((name == null) ? "struct" : name));

		} else if ("array".equals(qualifiedName)) {
			final String name = atts.getValue("name");
			attributeStack.push(new ArrayParameter((name == null) ? "array" : name));

		} else if ("moref".equals(qualifiedName)) {
			final String name = atts.getValue("name");
			attributeStack.push(new MoRefParameter((name == null) ? "moref" : name));
		}

		logger.traceReturn(THIS_CLASS, "startElement");
	}

	/**
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	public void endElement(final String namespaceURI, final String localName, final String qualifiedName) throws SAXException {

		logger.traceEnter(THIS_CLASS, "endElement()");

		// For example, a struct named a holding an attr x of type S32 with value 5 pushes a, then
		// x; the attr end pops x and adds it to a, and the struct end pops a into the result list.
		if ("attr".equals(qualifiedName) || "array".equals(qualifiedName) || "struct".equals(qualifiedName) || "moref".equals(qualifiedName)) {
			// Logged rather than thrown, so an unmatched end tag does not stop the parse.
			if (attributeStack.isEmpty()) {
				logger.traceAbnormal(THIS_CLASS, "Attribute stack is empty at end of element: " + qualifiedName);
				return;
			} else {
				final Object attrObj = attributeStack.pop();
				if (attrObj == SKIPPED_ATTR) {
					logger.traceDebug(THIS_CLASS, "Untyped or unknown attr element ended: " + qualifiedName);
				} else if (attributeStack.isEmpty()) {
					attributeList.add(attrObj);
					final Parameter param = (Parameter) attrObj;
					logger.traceGeneral(THIS_CLASS, "Attribute " + param.getName() + " added to attribute list.");
				} else {
					addCurrEltToCompositeParentElt(attrObj);
				}
			}
		}

		logger.traceReturn(THIS_CLASS, "endElement()");
	}

	/**
	 * Journalling error
	 */
	public void error(final SAXParseException exception) throws SAXException {
		// Only logs and returns normally, so a recoverable parse error does not end the parse.
		logger.traceEnter(THIS_CLASS, "error()");
		logger.traceAbnormal(THIS_CLASS, exception.getMessage());
		logger.traceReturn(THIS_CLASS, "error()");
	}

	/**
	 * Journalling fatal error
	 */
	public void fatalError(final SAXParseException exception) throws SAXException {
		logger.traceEnter(THIS_CLASS, "fatalError()");
		logger.traceAbnormal(THIS_CLASS, exception.getMessage());
		logger.traceReturn(THIS_CLASS, "fatalError()");
	}

	private void addCurrEltToCompositeParentElt(final Object attrObj) throws SAXException {
		// Peeking leaves the parent on the stack, so later siblings join it and its own end tag
		// pops it. A child whose parent is a placeholder or a primitive parameter matches no
		// branch and is dropped.
		final Object parentAttrObj = attributeStack.peek();

		if (parentAttrObj instanceof StructParameter) {

			final StructParameter structParameter = (StructParameter) parentAttrObj;

			try {
				structParameter.add((Parameter) attrObj);
			} catch (IllegalParameterValueException exception) {
				// Rethrown as SAXException so it fits the SAX callback signature; only the
				// original message is kept.
				throw new SAXException("Illegal Parameter Value. Original Exception message: " + exception.getMessage());
			}

		} else if (parentAttrObj instanceof ArrayParameter) {

			final ArrayParameter arrayParameter = (ArrayParameter) parentAttrObj;

			try {
				arrayParameter.add((Parameter) attrObj);
			} catch (IllegalParameterValueException exception) {
				throw new SAXException("Illegal Parameter Value. Original Exception message: " + exception.getMessage());
			}

		} else if (parentAttrObj instanceof MoRefParameter) {
			handleEndElementForMoRef(attrObj, parentAttrObj);
		}
	}

	/**
	 * Each recognised name overwrites one field, so a repeated ldn keeps the last value, and
	 * children with any other name are ignored.
	 */
	private void handleEndElementForMoRef(final Object attrObj, final Object parentAttrObj) {
		final MoRefParameter moRefParameter = (MoRefParameter) parentAttrObj;
		final Parameter parameter = (Parameter) attrObj;
		final String name = parameter.getName();

		if ("ldn".equals(name)) {
			// The casts require ldn to be a STRING attr and froType and froId to be S32 attrs; any
			// other type throws ClassCastException.
			moRefParameter.setLdn(((StringParameter) attrObj).getValue());
		} else if ("froType".equals(name)) {
			moRefParameter.setFroType(((SignedIntParameter) attrObj).getValue());
		} else if ("froId".equals(name)) {
			moRefParameter.setFroId(((SignedIntParameter) attrObj).getValue());
		}
	}

	/**
	 * Type names are case-sensitive; "s32" is not recognised and pushes only a placeholder.
	 */
	private void startExtractPrimitiveType(final String name, final String type, final String value) throws SAXException {
		if ("S32".equals(type)) {
			startExtractS32(name, value);
		} else if ("S64".equals(type)) {
			startExtractS64(name, value);
		} else if ("U32".equals(type)) {
			startExtractU32(name, value);
		} else if ("STRING".equals(type)) {
			startExtractString(name, value);
		} else {
			attributeStack.push(SKIPPED_ATTR);
		}
	}

	private void startExtractS32(final String name, final String value) {
		// A missing or non-numeric value makes Integer.parseInt throw NumberFormatException, which
		// leaves startElement unwrapped, unlike in startExtractU32.
		attributeStack.push(new SignedIntParameter((name == null) ? "s32" : name, Integer.parseInt(value)));
	}

	private void startExtractString(final String name, final String value) throws SAXException {
		try {
			attributeStack.push(new StringParameter((name == null) ? "string" : name, value));
		} catch (IllegalParameterValueException exception) {
			throw new SAXException("Illegal Parameter Value. Original Exception message: " + exception.getMessage());
		}
	}

	private void startExtractS64(final String name, final String value) throws SAXException {
		// Long.parseLong accepts values up to 9223372036854775807; a null or malformed value
		// throws NumberFormatException without wrapping.
		attributeStack.push(new LongParameter((name == null) ? "s64" : name, Long.parseLong(value)));
	}

	private void startExtractU32(final String name, final String value) throws SAXException {
		try {
			// Parsed as a signed int, so "2147483647" is accepted but "4294967295" overflows and
			// becomes a SAXException.
			attributeStack.push(new UnsignedIntParameter((name == null) ? "u32" : name, Integer.parseInt(value)));
		} catch (NumberFormatException exception) {
			throw new SAXException("Wrong number format. Original Exception message: " + exception.getMessage());
		} catch (IllegalParameterValueException exception) {
			throw new SAXException("Illegal Parameter Value. Original Exception message: " + exception.getMessage());
		}
	}
}

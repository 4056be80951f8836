/*
 * Converts Java object arrays into FRO "array" XML and parses that XML back into a list of tags,
 * acting as the SAX content handler for its own parse. Conversion appends one tag per supported
 * element to the inherited xmlTagsList, and toXmlString renders the list. Parsing resets all
 * state, then startElement and endElement route events. While a nested struct, array or moref is
 * open, its events go to that child. Top-level attr tags become TypeValue entries, and a child is
 * appended to the list only when its closing tag arrives.
 */
package se.elnolia.crbs.omf.aue.step1.actions.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 * Helper implementation that converts object arrays to and from the FRO
 * "array" XML encoding.
 */

public class FroArrayHelperImpl extends AbstractFroXmlHelperImpl implements FroArrayHelper {

	////////////////
	// Attributes //
	////////////////

	private FroMoRef subMoRef = FroMoRef.EMPTY;

	/**
	 * FroStruct.EMPTY means no nested struct is open; the SAX callbacks compare against this
	 * sentinel instead of null. subMoRef and subArray use their EMPTY values the same way.
	 */
	private FroStruct subStruct = FroStruct.EMPTY;

	/**
	 * Number of struct tags opened inside the open nested struct and not yet closed.
	 */
	private int subStructDepth = 0;

	private FroArray subArray = FroArray.EMPTY;
	
	/**
	 * Becomes true at the first array start tag, so any later array start tag opens a nested child
	 * instead of renaming this one; the outer array end tag clears it.
	 */
	private boolean initiated = false;

	///////////////
	// Variables //
	///////////////

	private final TableHandler tableHandler;

	////////////////
	// Operations //
	////////////////

	/**
	 * Constructor
	 * 
	 * @param tableHandler
	 *            the TableHandler which can be used from this class
	 */
	public FroArrayHelperImpl(final TableHandler tableHandler) {
		super(FroArrayHelperImpl.class);
		this.tableHandler = tableHandler;
	}

	public String getXmlTagName() {
		return "array";
	}
	public int getTagType() {
		return 5;
	}
	public String convertObjectArrayToXml(
			final String attributeName,
			final Object[] objectArrayToBeConverted) throws CrbsAueException {
		name = attributeName;

		// Elements are handled in order, one tag each; a null or unmatched type such as Long adds
		// nothing, so the output can hold fewer entries than the input.
		for (int i = 0; i < objectArrayToBeConverted.length; i++) {
			if (objectArrayToBeConverted[i] instanceof Struct) {
				// Nested structs, morefs and arrays are converted with an empty attribute name.
				FroStruct localSubStruct = new FroStruct(tableHandler);
				localSubStruct
						.convertStructToXml(
								"",
								(Struct) objectArrayToBeConverted[i]);
				xmlTagsList.add(localSubStruct);
			} else if (objectArrayToBeConverted[i] instanceof Integer) {
				final TypeValue typeValue = new TypeValue("S32",
						objectArrayToBeConverted[i].toString());
				xmlTagsList.add(typeValue);
			} else if (objectArrayToBeConverted[i] instanceof Boolean) {
				boolean isTrue = ((Boolean) objectArrayToBeConverted[i])
						.booleanValue();
				// Booleans are written with type S32, using the inherited BOOLEAN_TRUE and
				// BOOLEAN_FALSE values as text.
				final TypeValue typeValue = new TypeValue("S32",
						isTrue ? BOOLEAN_TRUE.toString() : BOOLEAN_FALSE
								.toString());
				xmlTagsList.add(typeValue);
			} else if (objectArrayToBeConverted[i] instanceof String) {
				final TypeValue typeValue = new TypeValue("STRING",
						objectArrayToBeConverted[i].toString());
				xmlTagsList.add(typeValue);
			} else if (objectArrayToBeConverted[i] instanceof ManagedObject) {
				FroMoRef localMoRef = new FroMoRef(tableHandler);
				localMoRef.convertManagedObjectToXml("",
						(ManagedObject) objectArrayToBeConverted[i]);
				xmlTagsList.add(localMoRef);
			} else if (objectArrayToBeConverted[i] instanceof Object[]) {
				FroArray localFroArray = new FroArray(tableHandler);
				localFroArray.convertObjectArrayToXml("",
						(Object[]) objectArrayToBeConverted[i]);
				xmlTagsList.add(localFroArray);
			}
		}

		return toXmlString();
	}

	public void parse(final String xmlTagToBeParsed) throws ParseException {
		InputStream inputStream = null;
		try {
			// Every field is reset first so that state left by an earlier or failed parse cannot
			// route new events to a stale child.
			initiated = false; 
			subMoRef = FroMoRef.EMPTY;
			subStruct = FroStruct.EMPTY;
			subStructDepth = 0;
			subArray = FroArray.EMPTY;
			name = "";
			xmlTagsList.clear();

			// If the named Xerces class cannot be loaded, createXMLReader throws, and the catch
			// below turns that into a ParseException.
			XMLReader parser = XMLReaderFactory
					.createXMLReader("org.apache.xerces.parsers.SAXParser");
			// do not resolve external entities or DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			logger.traceDebug(thisClass, "XMLReader created");

			parser.setContentHandler(this);
			// getBytes uses the platform default charset, so characters it cannot encode are
			// replaced before parsing.
			inputStream = new ByteArrayInputStream(xmlTagToBeParsed.getBytes());

			logger.traceDebug(thisClass, "XMLReader try parse: "
					+ xmlTagToBeParsed);

			// The parser calls startElement and endElement on this object during this call.
			parser.parse(new InputSource(inputStream));
		} catch (Exception e) {
			final String errorMsg = AueUtil.appendReason(
					"Could not parse the array information.", e);
			logger.traceError(thisClass, errorMsg, e);
			throw new ParseException(errorMsg, e);
		} finally {
			try {
				// If an exception occurs before the stream is created, inputStream is still null;
				// the resulting exception from close is swallowed here.
				inputStream.close();
			} catch (Exception ignore) {
			}
		}
	}

	public void startElement(final String uri, final String localName,
			final String qName, final Attributes attributes) throws SAXException {
		// Handle a subarray
		final boolean insideSubMoRefTag = !FroMoRef.EMPTY.equals(subMoRef);
		final boolean insideSubStructTag = !FroStruct.EMPTY.equals(subStruct);
		final boolean insideSubArrayTag = !FroArray.EMPTY.equals(subArray);
		// Only one child can be open at a time, because new children are created only in the later
		// branches, which run when none is open.
		if (insideSubStructTag) {
			if ("struct".equals(localName)) {
				// Example: for struct, struct, /struct, /struct, the first start tag opens the
				// child with depth 0. The inner start tag raises depth to 1, and the inner end tag
				// lowers it back to 0 and is passed on. The outer end tag, seen at depth 0, closes
				// the child.
				subStructDepth++;
			}
			subStruct.startElement(uri, localName, qName, attributes);
		} else if (insideSubArrayTag) {
			subArray.startElement(uri, localName, qName, attributes);
		} else if (insideSubMoRefTag) {
			subMoRef.startElement(uri, localName, qName, attributes);
		} else if ("array".equals(localName)) {
			if (initiated) {
				subArray = new FroArray(tableHandler);
				subArray.startElement(uri, localName, qName, attributes);
			} else {
				// The outer array's name comes from its name attribute and is null if that
				// attribute is absent.
				name = attributes.getValue("name"); 
				initiated = true;
			}
		} else if ("struct".equals(localName)) {
			subStruct = new FroStruct(tableHandler);
			subStruct.startElement(uri, localName, qName, attributes);
		} else if ("moref".equals(localName)) {
			subMoRef = new FroMoRef(tableHandler);
			subMoRef.startElement(uri, localName, qName, attributes);
		} else if ("attr".equals(localName)) {
			// Create a new typeValue object
			final String type = attributes.getValue("type");
			final String value = attributes.getValue("value");
			// Array entries carry only type and value; a name attribute on attr is ignored here.
			final TypeValue typeValue = new TypeValue(type, value);
			xmlTagsList.add(typeValue);
		}
	}

	public void endElement(final String uri, final String localName,
			final String qName) throws SAXException {
		// Handle a subarray
		final boolean insidSubMoRefTag = !FroMoRef.EMPTY.equals(subMoRef);
		final boolean insideSubStructTag = !FroStruct.EMPTY.equals(subStruct);
		final boolean insideSubArrayTag = !FroArray.EMPTY.equals(subArray);
		if (insideSubStructTag) {
			if ("struct".equals(localName) && subStructDepth == 0) {
				// The nested struct is added only at its closing tag. Structs nested in the
				// struct are counted, so their end tags are passed on to it.
				xmlTagsList.add(subStruct);
				subStruct = FroStruct.EMPTY;
			} else {
				if ("struct".equals(localName)) {
					subStructDepth--;
				}
				subStruct.endElement(uri, localName, qName);
			}

		} else if (insideSubArrayTag) {
			// The first array end tag seen while a nested array is open closes it and appends it.
			if ("array".equals(localName)) {
				xmlTagsList.add(subArray);
				subArray = FroArray.EMPTY;
			} else {
				subArray.endElement(uri, localName, qName);
			}
		} else if (insidSubMoRefTag) {
			if ("moref".equals(localName)) {
				xmlTagsList.add(subMoRef);
				subMoRef = FroMoRef.EMPTY;
			} else {
				subMoRef.endElement(uri, localName, qName);
			}
		} else {
			if ("array".equals(localName)) {
				// After the outer array closes, a following array start tag would set the name
				// again instead of opening a child.
				initiated = false;
			}
		}
	}
}

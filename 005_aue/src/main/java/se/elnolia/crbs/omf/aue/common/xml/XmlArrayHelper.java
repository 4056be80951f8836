package se.elnolia.crbs.omf.aue.common.xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

/**
 * Use the following instructions to parse an xml array:
 * 
 * 1. Create an instance (the xml is parsed by the constructor)
 * 2. Call {@link #getValueTypeList}
 */
public class XmlArrayHelper extends DefaultHandler implements ContentHandler {
	private final List valueTypeList;
	private static final String VALUE = "value";
	private static final String ATTR = "attr";
	private static final String ARRAY = "array";
	private static final String NAME = "name";
	private static final String TYPE = "type";
	private String arrayName;
	private static final Class THIS_CLASS = XmlArrayHelper.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

/**
 * Start parsing XML
 * @param xmlArray
 * 
 */
	public XmlArrayHelper(final String xmlArray) {
		// Created before parsing so a parse failure still leaves an empty, non-null list.
		valueTypeList = new ArrayList();
		try {
			// Needs the Xerces parser on the classpath; if it is absent the catch below only logs
			// and the list stays empty.
			XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
			// external entities are not resolved
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setContentHandler(this);
			InputSource inputSource = new InputSource(new StringReader(xmlArray));
			parser.parse(inputSource);
		} catch (Exception e) {
			// Parse errors are logged, not thrown, so callers get whatever was collected before
			// the error.
			logger.traceAbnormal(THIS_CLASS, e.getMessage());
		}
	}

	public void startElement(final String uri, final String localName, final String qName,
			final Attributes attributes) throws SAXException {
		// Matched case-insensitively so a misspelt case is still parsed, while the helper below
		// logs the mismatch.
		if (ARRAY.equalsIgnoreCase(localName)) {
			arrayStartTag(localName, attributes);
		}
		if (ATTR.equalsIgnoreCase(localName)) {
			attrStartTag(localName, attributes);
		}

	}

	private void arrayStartTag(final String localName, final Attributes attributes) {
		if (!ARRAY.equals(localName)) {
			logger.traceError(THIS_CLASS,"Wrong spelling " + ARRAY + " != " + localName);
		}
		// A later array tag overwrites the name, so only the last array's name is kept.
		arrayName = attributes.getValue(NAME);
	}

	/**
	 * Each attr tag adds a one-entry map from type to value, keeping document order; a missing
	 * type or value gives a null key or value.
	 */
	private void attrStartTag(final String localName, final Attributes attributes) {
		if (!ATTR.equals(localName)) {
			logger.traceError(THIS_CLASS,"Wrong spelling " + ATTR + " != " + localName);
		}
		final String currentType = attributes.getValue(TYPE);
		final String currentValue = attributes.getValue(VALUE);
		Map map = new HashMap();
		map.put(currentType, currentValue);
		valueTypeList.add(map);
	}

/**
 * 
 * This method returns the extracted value and type from the XML array
 * @return valueList a list of value-types 
 */
	public List getValueTypeList() {
		// Returns the live list, so changes by the caller affect this helper.
		return valueTypeList;
	}

/**
 * This method returns the array name from the XML array
 * @return arrayName the name the array
 */
	public String getArrayName() {
		return arrayName;
	}
}

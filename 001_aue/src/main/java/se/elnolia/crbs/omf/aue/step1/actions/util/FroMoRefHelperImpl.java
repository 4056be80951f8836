package se.elnolia.crbs.omf.aue.step1.actions.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 * Helper implementation that converts managed object references to and from
 * the FRO "moref" XML encoding.
 */

public class FroMoRefHelperImpl extends AbstractFroXmlHelperImpl implements FroMoRefHelper {

	///////////////
	// Constants //
	///////////////

	/**
	 * This is the Empty Extension of the FroMoRef object. Used to avoid
	 * unnecessary null checks.
	 */
	protected final static FroMoRef EMPTY = new FroMoRef(null);

	////////////////
	// Attributes //
	////////////////

	/**
	 * FroMoRef can be a part of a struct or array.
	 */
	private FroMoRef subMoRef = FroMoRef.EMPTY;

	/**
	 * FroStruct can be a part of a FroMoRef or FroArray.
	 */
	private FroStruct subStruct = FroStruct.EMPTY;

	/**
	 * FroArray can be a part of a struct.
	 */
	private FroArray subArray = FroArray.EMPTY;
	
	/**
	 * Set by the first "moref" start tag; a later "moref" start while it is set opens a nested
	 * reference.
	 */
	private boolean initiated = false;
	
	///////////////
	// Variables //
	///////////////

	/* the table handler */
	private final TableHandler tableHandler;

	/**
	 * Constructor
	 * 
	 * @param tableHandler
	 *            the TableHandler which can be used from this class
	 */
	public FroMoRefHelperImpl(final TableHandler tableHandler) {
		// FroMoRef.class, not this class, is passed to the base class as the logging source.
		super(FroMoRef.class);
		this.tableHandler = tableHandler;
	}
	
	public String getName() {
		return name;
	}
	
	public int getTagType() {
		return 3;
	}

	/**
	 * Writes three name-type-value tags in this order: ldn, frotype and froid. The last two are -1
	 * when the table lookup fails.
	 */
	public String convertManagedObjectToXml(String attributeName, ManagedObject managedObjectToBeConverted) {
		name = attributeName;

		// set LDN
		String ldn = managedObjectToBeConverted.getLocalDistinguishedName();
		NameTypeValue nameTypeValue = new NameTypeValue("ldn",
				"STRING", ldn);
		xmlTagsList.add(nameTypeValue);

		// set froType
		int froType = getFroType(ldn);
		nameTypeValue = new NameTypeValue("frotype",
				"S32", Integer.toString(froType).toString());
		xmlTagsList.add(nameTypeValue);

		// set froId
		int froId = getFroId(ldn);
		nameTypeValue = new NameTypeValue("froid",
				"S32", Integer.toString(froId).toString());
		xmlTagsList.add(nameTypeValue);

		return toXmlString();
	}

	/**
	 * The FRO type is found through the table named by the last LDN element.
	 */
	private int getFroType(final String ldn) {
		Integer froType = new Integer(-1);
		try {
			String froTypeName = AueUtil.getLastLdnElement(ldn);
			TableData tableData = tableHandler.getTableData(froTypeName);
			froType = tableData.getFroTypeId();
		} catch (TableDataException tde) {
			// the table is not accessible, use -1
			// Note this kind of error is not handled by FroXml
			froType = new Integer(-1);
		}
		return froType.intValue();
	}

	/**
	 * The froid comes from the same row index as the LDN, matched case-insensitively; the first
	 * match wins.
	 */
	private int getFroId(final String ldn) {
		Integer froId = new Integer(-1);
		try {
			String froTypeName = AueUtil.getLastLdnElement(ldn);
			TableData tableData = tableHandler.getTableData(froTypeName);
			Object[] ldnColumnDatas = tableData
					.getAttributeValues("ldn");
			int index = -1;
			for (int i = 0; i < ldnColumnDatas.length; i++) {
				// A null cell in the ldn column would throw NullPointerException, which the
				// TableDataException catch does not cover.
				if (ldnColumnDatas[i].toString().equalsIgnoreCase(ldn)) {
					index = i;
					break;
				}
			}
			Object[] froIdColumnDatas = tableData
					.getAttributeValues("froid");
			// LDN not found in the table, keep -1
			if (index >= 0) {
				// The cast assumes the froid column holds Integer values; any other type throws
				// ClassCastException.
				froId = (Integer) froIdColumnDatas[index];
			}
		} catch (TableDataException tde) {
			// the table is not accessible, use -1
			// Note this kind of error is not handled by FroXml
			froId = new Integer(-1);
		}
		return froId.intValue();
	}

	public void parse(final String xmlTagToBeParsed) throws ParseException {
		InputStream inputStream = null;
		try {
			initiated = false;
			subMoRef = FroMoRef.EMPTY;
			subStruct = FroStruct.EMPTY;
			subArray = FroArray.EMPTY;
			name = "";
			xmlTagsList.clear();

			XMLReader parser = XMLReaderFactory
					.createXMLReader("org.apache.xerces.parsers.SAXParser");
			// do not resolve external entities or DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			parser.setContentHandler(this);
			// This expects the encoding to be defined at top level.
			inputStream = new ByteArrayInputStream(xmlTagToBeParsed.getBytes());
			parser.parse(new InputSource(inputStream));
		} catch (Exception e) {
			final String errorMsg = AueUtil.appendReason(
					"Could not parse the MO ref information.", e);
			logger.traceError(thisClass, errorMsg, e);
			throw new ParseException(errorMsg, e);
		} finally {
			try {
				inputStream.close();
			} catch (Exception ignore) {
			}
		}
	}

	public void startElement(final String uri, final String localName,
			final String qName, final Attributes attributes) throws SAXException {
		// Handle a sub moRef
		final boolean insideSubMoRefTag = !FroMoRef.EMPTY.equals(subMoRef);
		final boolean insideSubStructTag = !FroStruct.EMPTY.equals(subStruct);
		final boolean insideSubArrayTag = !FroArray.EMPTY.equals(subArray);
		if (insideSubStructTag) {
			subStruct.startElement(uri, localName, qName, attributes);
		} else if (insideSubArrayTag) {
			subArray.startElement(uri, localName, qName, attributes);
		} else if (insideSubMoRefTag) {
			subMoRef.startElement(uri, localName, qName, attributes);
		} else if ("array".equals(localName)) {
			// Unlike the array helper, any "array" start here always opens a nested array, since a
			// moref is never itself an array.
			subArray = new FroArray(tableHandler);
			subArray.startElement(uri, localName, qName, attributes);
		} else if ("struct".equals(localName)) {
			subStruct = new FroStruct(tableHandler);
			subStruct.startElement(uri, localName, qName, attributes);
		} else if ("moref".equals(localName)) {
			if (initiated) { 
				subMoRef = new FroMoRef(tableHandler);
				subMoRef.startElement(uri, localName, qName, attributes);
			} else {
				name = attributes.getValue("name");
				initiated = true;
			}
		} else if ("attr".equals(localName)) {
			// Create a new typeValue object
			final String tmpName = attributes.getValue("name");
			final String tmpType = attributes.getValue("type");
			final String tmpValue = attributes.getValue("value");
			// Moref children keep their name attribute, unlike array elements.
			xmlTagsList.add(new NameTypeValue(tmpName, tmpType, tmpValue));
		}
	}

	public void endElement(final String uri, final String localName,
			final String qName) throws SAXException {
		// Handle a submoRef
		final boolean insidSubMoRefTag = !FroMoRef.EMPTY.equals(subMoRef);
		final boolean insideSubStructTag = !FroStruct.EMPTY.equals(subStruct);
		final boolean insideSubArrayTag = !FroArray.EMPTY.equals(subArray);
		if (insideSubStructTag) {
			if ("struct".equals(localName)) {
				xmlTagsList.add(subStruct);
				subStruct = FroStruct.EMPTY;
			} else {
				subStruct.endElement(uri, localName, qName);
			}

		} else if (insideSubArrayTag) {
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
			// Closing the outer moref resets initiated, so the next "moref" is read as a new
			// top-level reference.
			if ("moref".equals(localName)) {
				initiated = false;
			}
		}
	}

	public String getXmlTagName() {
		return "moref";
	}
}

package se.elnolia.crbs.omf.aue.step1.actions.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 * Handles struct attributes.<br>
 */
public class FroStructHelperImpl extends AbstractFroXmlHelperImpl implements
		FroStructHelper {

	// No values are set. Used to know that this class is not to be used.
	protected static final FroStruct EMPTY = new FroStruct(null);

	/**
	 * No moref is open while this equals FroMoRef.EMPTY; startElement and endElement test that
	 * identity to decide where events go.
	 */
	private FroMoRef subMoRef = FroMoRef.EMPTY;

	// Embedded struct currently being parsed, may itself contain embedded structs.
	private FroStruct subStruct = FroStruct.EMPTY;

	// Number of struct tags opened inside the open embedded struct and not yet closed.
	private int subStructDepth = 0;

	/**
	 * No array is open while this equals FroArray.EMPTY; an open array receives all nested events
	 * until its own end tag.
	 */
	private FroArray subArray = FroArray.EMPTY;

	/**
	 * False until the outer struct tag is seen, so the first struct tag names this instance and
	 * any later one opens an embedded struct.
	 */
	private boolean initiated = false;

	private final TableHandler tableHandler;

	public FroStructHelperImpl(TableHandler tableHandler) {
		super(FroStruct.class);
		this.tableHandler = tableHandler;
	}

	public String getXmlTagName() {
		return "struct";
	}

	public int getTagType() {
		return 4;
	}

	public String convertStructToXml(String attributeName, Struct structToBeConverted)
			throws CrbsAueException {
		try {
			final String[] structNames = structToBeConverted.getNames();
			final Object[] structValues = structToBeConverted.getValues();

			// Names and values are paired by index, so lengths that differ would mismatch every
			// entry after the gap.
			if (structNames.length != structValues.length) {
				throw new CrbsAueException("Inconsistent struct. Names ("
						+ structNames.length + ") and values ("
						+ structValues.length + ") are of different length");
			}

			this.name = attributeName;
			for (int i = 0; i < structNames.length; i++) {
				if (structValues[i] instanceof String) {
		            final NameTypeValue nameTypeValue = new NameTypeValue(structNames[i],
		            		"STRING", structValues[i].toString());
					this.xmlTagsList.add(nameTypeValue);
						
				} else if (structValues[i] instanceof Integer) {
					final NameTypeValue nameTypeValue = new NameTypeValue(structNames[i],
							"S32", structValues[i].toString());
					this.xmlTagsList.add(nameTypeValue);

				} else if (structValues[i] instanceof Boolean) {
					// Booleans are written with type S32, using the BOOLEAN_TRUE and BOOLEAN_FALSE
					// values, not as text.
					boolean isTrue = ((Boolean) structValues[i]).booleanValue();
					final NameTypeValue nameTypeValue = new NameTypeValue(structNames[i],
							"S32", (isTrue ? BOOLEAN_TRUE.toString()
									: BOOLEAN_FALSE.toString()));
					this.xmlTagsList.add(nameTypeValue);

				} else if (structValues[i] instanceof Struct) {
					// Nested structs, morefs and arrays are converted with an empty name because
					// they sit inside this struct's tag.
					final FroStruct localSubStruct = new FroStruct(tableHandler);
					localSubStruct.convertStructToXml("", (Struct) structValues[i]);
					this.xmlTagsList.add(localSubStruct);

				} else if (structValues[i] instanceof ManagedObject) {
					final FroMoRef localMoRef = new FroMoRef(tableHandler);
					localMoRef.convertManagedObjectToXml("", (ManagedObject) structValues[i]);
					this.xmlTagsList.add(localMoRef);

				} else if (structValues[i] instanceof Object[]) {
					final FroArray localFroArray = new FroArray(tableHandler);
					localFroArray.convertObjectArrayToXml("", (Object[]) structValues[i]);
					// A value of any other type is left out without an error.
					this.xmlTagsList.add(localFroArray);
				} 
			}
		} catch (MoAccessException mae) {
			final String errorMsg = "Could not read the struct: "
					+ structToBeConverted;
			throw new CrbsAueException(AueUtil.appendReason(errorMsg, mae), mae);
		}

		return toXmlString();
	}
	
	/**
	 * All parse state is reset first, so one instance can parse several documents one after
	 * another.
	 */
	public void parse(final String xmlTagToBeParsed) throws ParseException {
		InputStream inputStream = null;
		try {
			this.initiated = false;
			this.subMoRef = FroMoRef.EMPTY;
		    this.subStruct = FroStruct.EMPTY;
		    this.subStructDepth = 0;
		    this.subArray = FroArray.EMPTY;
			this.name = "";
			this.xmlTagsList.clear();
			XMLReader parser = XMLReaderFactory
					.createXMLReader("org.apache.xerces.parsers.SAXParser");   
			// Do not resolve external entities.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setContentHandler(this);
			// getBytes uses the platform default charset, so non-ASCII text is parsed correctly
			// only if the parser reads the same encoding.
			inputStream = new ByteArrayInputStream(xmlTagToBeParsed.getBytes());
			parser.parse(new InputSource(inputStream));
		} catch (Exception e) {
			final String errorMsg = AueUtil.appendReason(
					"Could not parse the struct information.", e);
			logger.traceError(thisClass, errorMsg, e);
			throw new ParseException(errorMsg, e);
		} finally {
			try {
				// inputStream stays null if reader creation or setFeature fails; the resulting
				// NullPointerException is swallowed here.
				inputStream.close();
			} catch (Exception ignore) {
				/*
				 * Do nothing.
				 */
			}
		}
	}

	public void startElement(final String uri, final String localName,
			final String qName, final Attributes attributes)
			throws SAXException {
		// Only one of the embedded struct, array or moref is open at a time, and the checks below
		// go in that order.
		final boolean insideSubMoRefTag = ! FroMoRef.EMPTY.equals(this.subMoRef);
		final boolean insideSubStructTag = ! FroStruct.EMPTY.equals(this.subStruct);
		final boolean insideSubArrayTag = ! FroArray.EMPTY.equals(this.subArray);


		// If inside embedded struct, send start to embedded struct
		if (insideSubStructTag) {
			if ("struct".equals(localName)) {
				subStructDepth++;
			}
			subStruct.startElement(uri, localName, qName, attributes);

		} else if (insideSubArrayTag) { // else if inside embedded array, 
			                            // send start to embedded array instance var.
			subArray.startElement(uri, localName, qName, attributes);

		} else if (insideSubMoRefTag) { // else if inside embedded moref, 
			                            // send start to embedded moref instance var.
			subMoRef.startElement(uri, localName, qName, attributes);

		} else if ("array".equals(localName)) { // else if starting an embedded array
			// Make new instance of embedded array, and send start to it
			this.subArray = new FroArray(tableHandler);
			// The array's own start tag is forwarded so that the new array reads its name and
			// attributes from it.
			subArray.startElement(uri, localName, qName, attributes);

		} else if ("struct".equals(localName)) { // else if starting an embedded struct
			if (initiated) { // make new instance of embedded struct, 
				             // and send start to it
				this.subStruct = new FroStruct(tableHandler);
				// The embedded struct gets this start tag as well, which sets its own initiated
				// flag, so its inner struct tags nest further.
				subStruct.startElement(uri, localName, qName, attributes);
				
			} else { // else take this struct's name and note 
				     // that the struct tag is initiated (opened).
				this.name = attributes.getValue("name");
				// attributes.getValue returns null when the name attribute is absent, so name can
				// become null here.
				this.initiated = true;
			}
		} else if ("moref".equals(localName)) { // else we are starting an embedded moref
			
			// make new instance of embedded moref, and send start to it
			this.subMoRef = new FroMoRef(tableHandler);
			subMoRef.startElement(uri, localName, qName, attributes);

		} else if ("attr".equals(localName)) { // else we are starting an xml attribute tag(attr).
			// add tag to this instance's list of xml tags.

			final String tmpName = attributes.getValue("name");
			final String tmpType = attributes.getValue("type");
			final String tmpValue = attributes.getValue("value");
			// A missing type attribute gives null, and the NameTypeValue constructor then throws
			// on toUpperCase.
			final NameTypeValue nameTypeValue = new NameTypeValue(tmpName, tmpType, tmpValue);
			this.xmlTagsList.add(nameTypeValue);
		}
	}


	public void endElement(final String uri, final String localName,
			final String qName) throws SAXException {
		final boolean insidSubMoRefTag = ! FroMoRef.EMPTY.equals(this.subMoRef);
		final boolean insideSubStructTag = ! FroStruct.EMPTY.equals(this.subStruct);
		final boolean insideSubArrayTag = ! FroArray.EMPTY.equals(this.subArray);

		// If inside embedded struct
		if (insideSubStructTag) { 
			// Struct tags opened inside the embedded struct are counted, so their end tags are
			// sent on to it and only its own struct end closes it.
			if ("struct".equals(localName) && subStructDepth == 0) { // if ending the embedded struct,
				// add it to this struct's list then set instance var to empty
				this.xmlTagsList.add(this.subStruct);
				this.subStruct = FroStruct.EMPTY;
				
			} else { // else send end to embedded struct
				if ("struct".equals(localName)) {
					subStructDepth--;
				}
				subStruct.endElement(uri, localName, qName);
			} 

		} else if (insideSubArrayTag) { // else if inside embedded array
			if ("array".equals(localName)) { // if ending embedded array
				// add it to this struct's list then set instance var to empty-
				// Note: At this point the embedded array is filled with parsed data.
				this.xmlTagsList.add(this.subArray);
				this.subArray = FroArray.EMPTY;
				
			} else { // send end to embedded array instance var.
				subArray.endElement(uri, localName, qName);
			}

		} else if (insidSubMoRefTag) { // else if inside embedded moref
			if ("moref".equals(localName)) { // if ending embedded moref
				// add it to this struct's list then set instance var to empty
				// Note that the embedded moref is now filled with parsed data.
				this.xmlTagsList.add(this.subMoRef);
				this.subMoRef = FroMoRef.EMPTY;
				
			} else { // send end to embedded moref instance var.
				subMoRef.endElement(uri, localName, qName);
			}

		} else if ("struct".equals(localName)) { // else we are ending this struct instance.
			// Resetting initiated lets a later struct tag at top level name this instance again
			// rather than opening a nested struct.
			this.initiated = false;
		}
	}
}

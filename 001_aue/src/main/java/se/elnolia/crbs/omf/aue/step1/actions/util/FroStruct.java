package se.elnolia.crbs.omf.aue.step1.actions.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.util.HelperClassUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 * A struct in the FRO XML encoding. The work is delegated to a
 * FroStructHelper instance.
 */

public class FroStruct extends AbstractFroXmlHelper {

	///////////////
	// Constants //
	///////////////

	/**
	 * This is the Empty Extension of the FroStruct object. Used to avoid
	 * unnecessary null checks.
	 */
	protected final static FroStruct EMPTY = new FroStruct(null);

	///////////////
	// Variables //
	///////////////

	//	 this is the actual helper instance
	private final FroStructHelper helper;

	/**
	 * Constructor
	 * 
	 * @param tableHandler
	 *            the TableHandler which can be used from this class
	 */
	public FroStruct(final TableHandler tableHandler) {
		// EMPTY is built with a null TableHandler, so the helper implementation must accept null.
		super();
		// init the object

		helper = (FroStructHelper) (HelperClassUtil.getInstance(
				"se.elnolia.crbs.omf.aue.step1.actions.util.FroStructHelperImpl",
				TableHandler.class, tableHandler)); 
		// Registers the helper with the base class for the shared XmlTag operations.
		setHelper(helper);
	}

	/**
	 * Delegates to the helper; the tags it produces stay in that helper's list across calls.
	 */
	public String convertStructToXml(final String attributeName,
			final Struct structToBeConverted) throws CrbsAueException {
		return helper.convertStructToXml(attributeName,
				structToBeConverted);
	}

	public void startElement(final String uri, final String localName,
			final String qName, final Attributes attributes) throws SAXException {
		helper.startElement(uri, localName, qName, attributes);
	}

	public void endElement(final String uri, final String localName,
			final String qName) throws SAXException {
		helper.endElement(uri, localName, qName);
	}

}

package se.elnolia.crbs.omf.aue.step1.actions.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;

/**
 * Helper for converting structs to and from the FRO "struct" XML encoding.
 */

public interface FroStructHelper extends FroXmlHelper {

	////////////////
	// Operations //
	////////////////
	/**
	 * Convert a Struct to XML encoding. This will convert regardless of the
	 * state of this object.
	 * 
	 * @param attributeName
	 *            the name of the attribute.
	 * @param structToBeConverted
	 *            the Struct to be converted. Must be a real Struct.
	 * @return a xml tag information about the object.
	 * @throws CrbsAueException
	 */
	public String convertStructToXml(String attributeName,
			Struct structToBeConverted) throws CrbsAueException;

	///////////////////////
	// Helper Interfaces //
	///////////////////////

	public void startElement(final String uri, final String localName,
			final String qName, final Attributes attributes)
			throws SAXException;

	/**
	 * Called for each SAX end tag while this struct is the open nested child; its own closing
	 * "struct" tag is handled by the parent.
	 */
	public void endElement(final String uri, final String localName,
			final String qName) throws SAXException;
}

package se.elnolia.crbs.omf.aue.step1.actions.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import se.elnolia.cello.moframework.ManagedObject;

/**
 * Helper for converting managed object references to and from the FRO
 * "moref" XML encoding.
 */

public interface FroMoRefHelper extends FroXmlHelper {

	///////////////////////
	// Factory Interface //
	///////////////////////
	/**
	 * Convert a ManagedObject to XML encoding. Will convert regardless of the
	 * state of this object.
	 * 
	 * @param attributeName
	 *            the name of the attribute.
	 * @param managedObjectToBeConverted
	 *            the ManagedObject to be converted. Must be a real
	 *            ManagedObject.
	 * @return a xml tag information about the object.
	 */
	public String convertManagedObjectToXml(String attributeName,
			ManagedObject managedObjectToBeConverted);

	///////////////////////
	// Helper Interfaces //
	///////////////////////
	
	public void startElement(final String uri, final String localName,
			final String qName, final Attributes attributes)
			throws SAXException;

	/**
	 * Called for each SAX end tag while this reference is the open nested child.
	 */
	public void endElement(final String uri, final String localName,
			final String qName) throws SAXException;

}

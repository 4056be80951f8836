/*
 * Helper contract behind FroArray: the FroXmlHelper members, plus converting an object array into
 * array xml for a named attribute, plus the SAX callbacks FroArray forwards.
 */
package se.elnolia.crbs.omf.aue.step1.actions.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import se.elnolia.crbs.omf.aue.common.CrbsAueException;

public interface FroArrayHelper extends FroXmlHelper {

	String convertObjectArrayToXml(String attributeName, Object[] objectArrayToBeConverted) throws CrbsAueException;

	void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException;

	void endElement(String uri, String localName, String qName) throws SAXException;

}

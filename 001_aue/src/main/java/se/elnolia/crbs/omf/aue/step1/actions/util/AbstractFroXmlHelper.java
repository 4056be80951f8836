package se.elnolia.crbs.omf.aue.step1.actions.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base class for all FRO xml parsers
 */
abstract class AbstractFroXmlHelper extends DefaultHandler implements FroXmlHelper {
	/**
	 * Stays null until a subclass calls setHelper; every delegating method throws
	 * NullPointerException before then.
	 */
	private FroXmlHelper helper;

	public AbstractFroXmlHelper() {
		helper = null;
	}


	/**
	 * Sets the FROXmlHelper instance to be used by the delegation methods, assumed that this method is invoked by the constructors.
	 * @param helper
	 */
	protected void setHelper(FroXmlHelper helper) {
		this.helper = helper;
	}

	public String getName() {
		return helper.getName();
	}

	public String getXmlTagName() {
		return helper.getXmlTagName();
	}

	public int getTagType() {
		return helper.getTagType();
	}

	public void parse(String xmlTagToBeParsed)
	throws ParseException {
		helper.parse(xmlTagToBeParsed);
	}

	/**
	 * Does nothing here so subclasses may ignore start tags; end tags must be handled by each
	 * subclass.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
	}

	public abstract void endElement(String uri, String localName, String qName) throws SAXException;

	// Methods that are already implemented through the class setted in the setHelper method
	public final String[] toXmlStrings() {
		return helper.toXmlStrings();
	}

	public final String toXmlString() {
		return helper.toXmlString();
	}

	public final XmlTag[] getXmlTags() {
		return helper.getXmlTags();
	}

	public final void setXmlTags(XmlTag[] xmlTags) {
		helper.setXmlTags(xmlTags);
	}

}

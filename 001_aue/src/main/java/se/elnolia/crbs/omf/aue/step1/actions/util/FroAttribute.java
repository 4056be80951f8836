package se.elnolia.crbs.omf.aue.step1.actions.util;

/**
 * An attribute in the FRO XML encoding.
 */

public interface FroAttribute extends XmlTag, XmlTagHolder {
	
	//////////////
	// Constant //
	//////////////

	/**
	 * @label attr
	 */
	public final static String ATTR = "attr";

	////////////////
	// Operations //
	////////////////

	/**
	 * Getting the name of the attribute.
	 * 
	 * @return the name of this attribute.
	 */
	public String getName();

	/**
	 * Parse the string passed as XML tag information for this attribute.
	 * 
	 * @param xmlTagToBeParsed
	 *            the String to be parsed.
	 * @throws ParseException
	 */
	public void parse(final String xmlTagToBeParsed) throws ParseException;

}

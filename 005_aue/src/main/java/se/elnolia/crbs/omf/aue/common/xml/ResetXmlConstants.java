/*
 * Collects fixed string constants, such as Mo, ResetAttributeToDefault, name, value, layer, MAO
 * and FRO, so that XML-handling code in this package shares one spelling of each.
 */
package se.elnolia.crbs.omf.aue.common.xml;

public final class ResetXmlConstants {

	public static final String XML_STRING_MO = "Mo";
	public static final String XML_STRING_RESETATTRIBUTETODEFAULT = "ResetAttributeToDefault";
	public static final String XML_STRING_NAME = "name";
	public static final String XML_STRING_VALUE = "value";
	public static final String XML_STRING_LAYER = "layer";
	public static final String XML_STRING_MAO = "MAO";
	public static final String XML_STRING_FRO = "FRO";
}

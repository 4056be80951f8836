/*
 * Holds one attr tag's name, type and value and renders it as a single self-closing attr element.
 * The constructor upper-cases the type, but setType stores it unchanged, so the case of the type
 * depends on how it was set. toString joins the strings from toXmlStrings with newlines; here that
 * array always has one entry, so no newline is added. The constructor, each setter and each render
 * write a debug trace.
 */
package se.elnolia.crbs.omf.aue.step1.actions.util;

import java.util.Locale;

import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

/**
 * An attr tag holding a name, a type and a value.
 */
public class NameTypeValue implements XmlTag {

	private static final Class THIS_CLASS = NameTypeValue.class;

	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	/**
	 * All three parts are empty strings, so the constructor's upper-casing has a non-null type to
	 * work on.
	 */
	protected static final NameTypeValue EMPTY = new NameTypeValue("", "", "");
	
	private String name = "";
	private String type = "";
	private String value = "";

    protected NameTypeValue(final String name, final String type, 
    						final String value) {
		this.name = name;
		// Uses the default locale, so "s32" becomes "S32"; a null type throws NullPointerException
		// here.
		this.type = type.toUpperCase(Locale.getDefault());
		this.value = value;
		logger.traceDebug(THIS_CLASS, "NameTypeValue(" + name + ", " + this.type
				+ ", " + value + ")");
	}
    
    public int getTagType() {
		return 1;
	}

	public String getName() {
		return name;
	}
	public void setName(final String name) {
		this.name = name;
		logger.traceDebug(THIS_CLASS, "setName(" + name + ")");
	}
	public String getType() {
		return type;
	}
	/**
	 * Not upper-cased, unlike the constructor, so setType("s32") keeps the lower case.
	 */
	public void setType(final String type) {
		this.type = type;
		logger.traceDebug(THIS_CLASS, "setType(" + type + ")");
	}
	public String getValue() {
		return value;
	}
	public void setValue(final String value) {
		this.value = value;
		logger.traceDebug(THIS_CLASS, "setValue(" + value + ")");
	}

	public String toString() {
		final String[] xmlStrings = toXmlStrings();
		final StringBuffer output = new StringBuffer(500);
		for (int i = 0; i < xmlStrings.length; i++) {
			output.append(xmlStrings[i]);
			if (i < xmlStrings.length - 1) {
				output.append('\n');
			}
		}
		return output.toString();
	}

	/**
	 * Each of name, type and value passes through AueUtil.doubleQuote before being placed after
	 * its key and "=", and the element is closed with "/>".
	 */
	public String[] toXmlStrings() {
		final StringBuffer xmlString = new StringBuffer();
		xmlString.append("<").append("attr").append(" ").
		     append("name").append("=").append(AueUtil.doubleQuote(name)).append(" ").
		     append("type").append("=").append(AueUtil.doubleQuote(type)).append(" ").
		     append("value").append("=").append(AueUtil.doubleQuote(value)).append("/>");
		logger.traceDebug(THIS_CLASS, "toXmlStrings(" + xmlString + ")");
		return new String[] { xmlString.toString() };
	}
}

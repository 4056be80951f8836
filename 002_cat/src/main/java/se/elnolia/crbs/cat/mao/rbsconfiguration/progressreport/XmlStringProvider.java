/*
 * Contract for objects that supply a tag name and their XML as lines.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport;

public interface XmlStringProvider {
	String getTagName();

	String[] getXmlStrings();
}

/*
 * Turns an XMLElement tree back into markup text by joining strings. exportElement writes the tag
 * and attributes, then the trimmed text, then each child subtree through exportChildren, so
 * nesting depth follows the input tree.
 */
package se.elnolia.crbs.omf.mao.commonmo.metadata.factory;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.helpers.AttributesImpl;

import se.elnolia.crbs.omf.mao.xml.XMLElement;

public class XmlElementExporter {


	/**
	 * Output order is open tag, trimmed text, all children, then close tag, so text is always
	 * placed before every child. Example: element a with attribute x=1, text " hi " and child b
	 * with text c gives <a x="1">hi<b>c</b></a>.
	 */
	public String exportElement(final XMLElement xmlElement, final boolean includeTags, final boolean includeChildren) {

		String name = xmlElement.getType();
		String content = "";
		content += includeTags ? "<" + name + exportAttributes(xmlElement) + ">" : "";
		content += xmlElement.getText().trim();
		content += includeChildren ? exportChildren(xmlElement, true, true) : "";
		content += includeTags ? "</" + name + ">" : "";
		return content;

	}

	private String exportAttributes(final XMLElement xmlElement) {
		String attrContent = "";
		AttributesImpl ai = xmlElement.getAttributes();
		int attribCount = ai.getLength();

		for (int idx = 0; idx < attribCount; idx++) {
			String value = ai.getValue(idx);
			attrContent += " " + ai.getQName(idx) + "=" + "\"" + value + "\"";
		}

		return attrContent;
	}

	private String exportChildren(final XMLElement xmlElement, final boolean includeTags, final boolean includeChildren) {

		String childContent = "";
		List childElements = xmlElement.getChildren();
		Iterator it = childElements.iterator();

		while (it.hasNext()) {

			Object childElementObject = it.next();
			// Child entries that are not XMLElement instances are skipped.
			if (childElementObject instanceof XMLElement) {
				XMLElement childElement = (XMLElement) childElementObject;
				childContent += exportElement(childElement, includeTags, includeChildren);
			}
		}

		return childContent;
	}
}

package se.elnolia.crbs.omf.aue.step1.actions.util;

import java.util.AbstractList;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import se.elnolia.crbs.omf.aue.step1.actions.data.AttributeData;

/**
 * Parses an XML DCP string send by the A-nodes and stores ths information as
 * a list of attribute tags with all the values already expanded for easy
 * DCP information extraction.
 */
public class ChildInstanceAttributesHandler extends DefaultHandler {
  /**
   * Tag identifier for an attribute tag.
   */
  private static final String XML_STRING_ATTRIBUTE = "attr";

  /**
   * The attribute tag label for a name attribute.
   */
  private static final String XML_STRING_NAME = "name";

  /**
   * The attribute tag label for a type attribute.
   */
  private static final String XML_STRING_TYPE = "type";

  /**
   * The attribute tag label for a value attribute.
   */
  private static final String XML_STRING_VALUE = "value";

  /**
   * Local storage for all DCP attributes and their values.
   */
  private AbstractList attributeList;

  /**
   * Called when the parsing of the XML inpt starts. Creates the storage
   * ArrayList for the DCP information.
   */
  public void startDocument() throws SAXException {
    // The list is only created here, so getAttributeList returns null until a parse has begun, and
    // each new document discards the previous result.
    attributeList = new ArrayList();
  }

  /**
   * Called when the opening tag of the XML tag has been parsed.
   * The following tags are handled:
   * <pre>Tag    What it means</pre>
   * <pre>attr   A DCP attribute, store locally.
   *                 This attribute in the XML can have this format
   *                 &lt;attr name="xx" type="yy" value="zz"/&gt;.
   *                 where xx=name, yy=type and zz=value.</pre>
   *
   * @param localName The local name of the XML tag.
   * @param attributes All attributes of the XML tag.
   *
   * @throws SAXException There was an error when trying to extract the
   *                      attribute information.
   */
  public void startElement(final String uri, final String localName,
          final String elementName, final Attributes attributes) throws
          SAXException {
    // Only the local name is checked, so an "attr" tag is matched whatever namespace prefix it
    // has; other tags are ignored.
    if (XML_STRING_ATTRIBUTE.equals(localName)) {
      // A missing name, type or value attribute is passed on as null.
      final String name = attributes.getValue(XML_STRING_NAME);
      final String type = attributes.getValue(XML_STRING_TYPE);
      final String value = attributes.getValue(XML_STRING_VALUE);
      final AttributeData attrData = new AttributeData(name, type, value);
      this.attributeList.add(attrData);
    }
  }

  /**
   * Returns the attribute information stored in this object
   * as an ArrayList.
   *
   * @return The attribute list.
   */
  public AbstractList getAttributeList() {
    // Returns the internal list itself, not a copy, so changes made by the caller affect this
    // handler.
    return this.attributeList;
  }
}

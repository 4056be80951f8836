/*
 * Turns SAX attr elements into moframework Attribute objects, collected in document order. The
 * type attribute selects the class for S32, STRING, moref, STRUCT and ARRAY, matched
 * case-insensitively; other types are skipped without error. For STRUCT and ARRAY the value
 * attribute holds nested XML, which parseAttributeAttributes parses with a fresh handler and
 * parser, and the resulting attributes become the elements. startDocument replaces the list, so
 * getAttributeList returns null before any parse and only the latest parse's results afterwards.
 */
package se.elnolia.crbs.omf.aue.step2.actions;

import java.io.Reader;
import java.io.StringReader;
import java.util.AbstractList;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.IntegerAttribute;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.moframework.SequenceAttribute;
import se.elnolia.cello.moframework.StringAttribute;
import se.elnolia.cello.moframework.StructAttribute;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;

/**
 * Handler to parse attributes contained in ChildInstance action.
 *
 */
public class ChildInstanceAttributesHandler extends DefaultHandler 
{
	/**
	 * Optional per-attr flag; only "false" in any case turns notification off, and a missing flag
	 * leaves it on.
	 */
	private static final String XML_STRING_NOTIFICATION = "notification";
	/** XML element for attributes. */
	private static final String XML_STRING_ATTRIBUTE = "attr";

	/** XML Attribute names.*/
	private static final String XML_STRING_NAME = "name";
	private static final String XML_STRING_TYPE = "type";
	private static final String XML_STRING_VALUE = "value";
	
	/**
	 * Null until startDocument runs; replaced with a new empty list at the start of each parse.
	 */
	private AbstractList attributeList;
	
	public void startDocument() throws SAXException
	{
		attributeList = new ArrayList();
	}
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
	    if (XML_STRING_ATTRIBUTE.equals(localName))
		{
			Attribute attribute = null;
			String name = attributes.getValue(XML_STRING_NAME);
			// A missing type attribute leaves this null, and the equalsIgnoreCase call below then
			// throws NullPointerException out of startElement.
			String type = attributes.getValue(XML_STRING_TYPE);
			String value = attributes.getValue(XML_STRING_VALUE);
			String notification = attributes.getValue(XML_STRING_NOTIFICATION);
			boolean notificationValue = true;
			if (notification != null && notification.equalsIgnoreCase("false")) {
				notificationValue = false;
			}
			// Create attribute from type
			if (type.equalsIgnoreCase("S32"))
			{
				// A value that is not a decimal int throws NumberFormatException, which ends the
				// parse.
				attribute = new IntegerAttribute(name, notificationValue, Integer.parseInt(value));
			}
			else if (type.equalsIgnoreCase("STRING"))
			{				
				attribute = new StringAttribute(name, notificationValue, value);
			}
			else if (type.equalsIgnoreCase("moref"))
			{				
				// Unlike the other types, the reference constructor takes the value before the
				// notification flag.
				attribute = new ReferenceAttribute(name, value, notificationValue);
			}
			else if (type.equalsIgnoreCase("STRUCT"))
			{				
				// The value is itself an XML document, for example an escaped wrapper element
				// holding attr children; its attrs become the struct's elements in order.
				AbstractList structElements = parseAttributeAttributes(value);
				attribute = new StructAttribute(name, notificationValue);
				//Add elements to struct
				addAttributeElements(attribute,structElements);
			}
			else if (type.equalsIgnoreCase("ARRAY"))
			{				
				AbstractList arrayElements = parseAttributeAttributes(value);
				attribute = new SequenceAttribute(name, notificationValue);
				//Add elements to array
				addAttributeElements(attribute,arrayElements);
			}
			// An unrecognised type leaves attribute null, so that attr is dropped silently.
			if (attribute!=null) 
			{
				attributeList.add(attribute);
			}
		}
	}	
	public AbstractList getAttributeList()
	{
		return attributeList;
	}
	
    private AbstractList parseAttributeAttributes(String attributesXmlString)throws SAXException
    {
	AbstractList attributeDataList = null;
    	try
	{
		  // Create the SAX parser and set the content handler
		  XMLReader parser = null;
		  // createXMLReader throws SAXException if this parser class cannot be loaded; the catch
		  // below rewraps it.
		  parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");   
		  // Do not resolve external entities or DTDs
		  parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		  parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		  parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		  Reader reader = new StringReader(attributesXmlString);
		  InputSource inputSource = new InputSource(reader);
		  // A separate handler is needed because its startDocument would otherwise replace this
		  // handler's list in the middle of the outer parse.
		  ChildInstanceAttributesHandler handler = new ChildInstanceAttributesHandler();
		  parser.setContentHandler(handler);
		  // parse the input 
		  parser.parse( inputSource);
		  attributeDataList = handler.getAttributeList();
		  // The list is null only if startDocument never ran on the nested handler.
		  if (attributeDataList == null)
		  {
			  throw new CrbsAueException("No attribute list recieved from the ChildInstanceAttributeHandler");
		  }

		  return attributeDataList;

	}
	catch(Exception e)
	{
		// Every failure, including the CrbsAueException above, becomes a SAXException carrying
		// only the message.
		throw new SAXException(e.getMessage());
	}
    }
    
    /**
     * Appends the elements in list order if the target is a struct or sequence; for any other
     * attribute type nothing is added.
     */
    private void addAttributeElements(Attribute attribute, AbstractList elementList)
    {
    	for(int element = 0; element <elementList.size(); element++)
    	{
    		if (attribute instanceof StructAttribute)
    		{
    			((StructAttribute)attribute).addElement((Attribute)(elementList.get(element)));    			
    		}
    		else if (attribute instanceof SequenceAttribute)
    		{
    			((SequenceAttribute)attribute).addElement((Attribute)(elementList.get(element)));  
    		}
    		
    	}
    	
    }
}

package se.elnolia.crbs.omf.aue.common.xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

/**
 * Converts a XML array to List.
 * 
 * @see java.util.List
 */
public class XmlArray2ArrayList extends DefaultHandler implements ContentHandler {

  private static final String VALUE = "value";

  private static final String ATTR = "attr";
  
  private static final String ARRAY = "array";
  
  private static final String NAME = "name";
  
  /**
   * Resolves this class by its own name so the logger below is keyed by class name. It must stay
   * ahead of the logger, which reads it during static initialisation.
   */
  private static final Class THIS_CLASS =  loadClass("se.elnolia.crbs.omf.aue.common.xml.XmlArray2ArrayList");
  
  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
  
  private final List list = new ArrayList();

  private String arrayName;

  /**
   * Constructor.
   * 
   * @param raw
   *          input data containing a XML array.
   */
  public XmlArray2ArrayList(final String raw) {
    // get a Xerces SAX parser
    try {
      // Requires Xerces on the classpath; createXMLReader throws SAXException otherwise.
      final XMLReader parser =
        XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");

      // do not resolve external entities
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      // With both external entity features off, the parser does not fetch external entity content
      // from the input.
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

      parser.setContentHandler(this);
      final StringReader stringReader = new StringReader(raw);
      // Parsing runs to completion inside the constructor. The handler callbacks fill list and
      // arrayName before getList can be called.
      parser.parse(new InputSource(stringReader));
      
    } catch (Exception e) {
    	// Parse errors are only logged, so a malformed input leaves a partial or empty list rather
    	// than failing the constructor.
    	logger.traceAbnormal(THIS_CLASS, e.getMessage());
    }
  }

  /**
   * Handles the start tag of an element of the XML array. 
   */
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
  	// Matches element names case-insensitively. The helpers then log an error for non-lowercase
  	// spelling, but still process the element.
  	if (ARRAY.equalsIgnoreCase(localName))
      arrayStartTag(localName, attributes);
    if (ATTR.equalsIgnoreCase(localName))
      attrStartTag(localName, attributes);
  }

  private void arrayStartTag(final String localName, final Attributes attributes) {
    if (!ARRAY.equals(localName))
      logger.traceError(THIS_CLASS, "Wrong spelling array != "+localName);
    // If several array elements occur, the last one's name is kept.
    arrayName = attributes.getValue(NAME);
  }
  
  private void attrStartTag(final String localName, final Attributes attributes) {
  	if (!ATTR.equals(localName))
      logger.traceError(THIS_CLASS, "Wrong spelling attr != "+localName);  
  	// An attr without a value attribute adds null to the list, keeping positions aligned with the
  	// attr elements.
  	final String value = attributes.getValue(VALUE);
  	list.add(value);
  }

  /**
   * Get the list.
   * 
   * @return The XML array represented as a list.
   */
  public List getList() {
    // Returns the internal list itself, so callers' changes affect this instance.
    return this.list;
  }

  /**
   * Get array name.
   * 
   * @return Returns the arrayName.
   */
  public String getArrayName() {
    return this.arrayName;
  }
  
  /**
   * Loads the named class, turning a ClassNotFoundException into a
   * NoClassDefFoundError.
   * @param name
   * @return Class
   */
  private static Class loadClass(String name) {
  	Class clazz;
  	try {
  		clazz = Class.forName(name);
  	} catch (ClassNotFoundException e) {
  		NoClassDefFoundError err = new NoClassDefFoundError(e.getMessage());
  		throw err;
  	}
  	return clazz;
  }

}

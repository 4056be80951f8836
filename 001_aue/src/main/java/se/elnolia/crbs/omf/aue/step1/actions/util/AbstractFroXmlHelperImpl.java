/*
 * Renders an FRO xml element as a list of text lines: an opening tag from the subclass's
 * getXmlTagName, with an optional name attribute, then the lines of each nested XmlTag indented by
 * two spaces, then the closing tag. Subclasses supply the tag name, the tag type, parsing and the
 * SAX callbacks, and they fill xmlTagsList, which setXmlTags replaces and getXmlTags copies out.
 * toXmlString joins the lines of toXmlStrings with newlines. Because the rendering methods are
 * final, every subclass produces the same layout.
 */
package se.elnolia.crbs.omf.aue.step1.actions.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

/**
 * Base class for all FRO xml parsers
 */
abstract class AbstractFroXmlHelperImpl extends DefaultHandler implements FroXmlHelper {
	/**
	 * The concrete subclass given to the constructor; it names the logger and is passed as the
	 * source class on every trace call.
	 */
	protected final Class thisClass;
	protected final AbstractLogger logger;
	
	/**
	 * Integer codes 0 and 1 for false and true, kept for subclasses; nothing in this class reads
	 * them.
	 */
	protected static final Integer BOOLEAN_FALSE			= new Integer(0);
	protected static final Integer BOOLEAN_TRUE				= new Integer(1);	
   
	/**
	 * Tag names "struct" and "array", kept for subclasses to use.
	 */
	protected static final String STRUCT             		= "struct";
	protected static final String ARRAY              		= "array";

    /**
     * Nested tags, written in list order; the empty default for name means no name attribute is
     * written.
     */
    protected final List xmlTagsList = new ArrayList();
    protected String name = "";
   
	/**
	 * Each subclass passes its own class, so the log output is filed under the subclass rather
	 * than this base class.
	 */
	public AbstractFroXmlHelperImpl(Class extendingClass) {
		this.thisClass = extendingClass;
		this.logger = LoggingService.getLogger(thisClass.getName());
	}

    public String getName() {
        return name;
    }

    public abstract String getXmlTagName();

    public abstract int getTagType();

    public abstract void parse(String xmlTagToBeParsed) throws ParseException;

	public abstract void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException;

	public abstract void endElement(String uri, String localName, String qName) throws SAXException;

    /**
     * Builds the lines in order: opening tag, then every nested tag's lines one by one, then
     * closing tag; with an empty xmlTagsList only the two tag lines come back.
     */
    public final String[] toXmlStrings() {
        StringBuffer xmlString;
        List xmlStringsList = new ArrayList();
        
        xmlString = new StringBuffer();
        xmlString.append("<").append(getXmlTagName());
        // A null or empty name gives a bare opening tag such as "<struct>"; otherwise the name,
        // wrapped by AueUtil.doubleQuote, follows as a name attribute.
        if(name != null && !"".equals(name)) {
        	xmlString.append(" ").append("name").append("=").append(AueUtil.doubleQuote(name));
        }
        xmlString.append(">");
        xmlStringsList.add(xmlString.toString());
        
        for (int i=0; i<xmlTagsList.size(); i++) {
            XmlTag xmlTag = (XmlTag)xmlTagsList.get(i);
            int tagType = xmlTag.getTagType();
            // each nested tag is written indented according to its tag type
            switch (tagType) {
            // Each cast depends on getTagType agreeing with the tag's class, and a mismatch throws
            // ClassCastException; a type code outside 1 to 5 matches no case, so that tag writes
            // no lines.
            case 1:
                NameTypeValue nameTypeValue = (NameTypeValue)xmlTag;
                addNameTypeValueXmls(xmlStringsList, nameTypeValue);
                break;

            case 2:
                TypeValue typeValue = (TypeValue)xmlTag;
                addTypeValueXmls(xmlStringsList, typeValue);
                break;
                
            case 3:
                FroMoRef froMoref = (FroMoRef)xmlTag;
                addFroMoRefXmls(xmlStringsList, froMoref);
                break;

            case 4:
                FroStruct froStruct = (FroStruct)xmlTag;
                addFroStructXmls(xmlStringsList, froStruct);
                break;

            case 5:
                FroArray froArray = (FroArray)xmlTag;
                addFroArrayXmls(xmlStringsList, froArray);
                break;
            }            
        }        
        
        // The opening-tag buffer is cleared and reused to build the closing tag.
        xmlString.setLength(0);
        xmlString.append("</").append(getXmlTagName()).append(">");
        xmlStringsList.add(xmlString.toString());
        
        String[] xmlStrings = new String[xmlStringsList.size()];
        xmlStringsList.toArray(xmlStrings);
        
        logger.traceDebug(thisClass, new StringBuffer().append("toXmlStrings(")
                .append(xmlStringsList).append(")").toString());
        return xmlStrings;
    }    
    
    /**
     * A newline goes only between lines, so three lines are joined by two newlines and the result
     * has no trailing newline.
     */
    public final String toXmlString() {
        String[] xmlStrings = toXmlStrings();
        StringBuffer xmlStringBuf = new StringBuffer();
        for (int i=0; i<xmlStrings.length; i++) {
            xmlStringBuf.append(xmlStrings[i]);
            if( i < xmlStrings.length-1 ) {
                xmlStringBuf.append("\n");
            }
        }
        logger.traceDebug(thisClass, new StringBuffer().append("toXmlString(")
                .append(xmlStringBuf).append(")").toString());
        return xmlStringBuf.toString();
    }

    /**
     * Returns a new array, so resizing or reassigning its slots leaves xmlTagsList unchanged,
     * although the XmlTag objects themselves are shared.
     */
    public final XmlTag[] getXmlTags() {
        XmlTag[] xmlTags = new XmlTag[xmlTagsList.size()];
        xmlTagsList.toArray(xmlTags);
        logger.traceDebug(thisClass, new StringBuffer().append("getXmlTags(")
                .append(xmlTagsList).append(")").toString());
        return xmlTags;
    }

    /**
     * Replaces the whole list rather than appending. The list is cleared before Arrays.asList
     * runs, so a null argument leaves it empty and then throws NullPointerException.
     */
    public final void setXmlTags(XmlTag[] xmlTags) {
        xmlTagsList.clear();
        xmlTagsList.addAll(Arrays.asList(xmlTags));
    }

    /**
     * Each of these add methods puts two spaces in front of every line the nested tag renders.
     * Since that nested tag has already indented its own children, the depth adds up: a grandchild
     * line starts with four spaces.
     */
    private void addTypeValueXmls(List localXmlTagList, TypeValue typeValue) {
        StringBuffer xmlString = new StringBuffer();
        String[] xmlStrings = typeValue.toXmlStrings();
        for (int i=0; i<xmlStrings.length; i++) {
            xmlString.setLength(0);
            xmlString.append("  ").append(xmlStrings[i]);
            localXmlTagList.add(xmlString.toString());
        }
    }
    
    private void addNameTypeValueXmls(List localXmlTagList, NameTypeValue nameTypeValue) {
        StringBuffer xmlString = new StringBuffer();
        String[] xmlStrings = nameTypeValue.toXmlStrings();
        for (int i=0; i<xmlStrings.length; i++) {
            xmlString.setLength(0);
            xmlString.append("  ").append(xmlStrings[i]);
            localXmlTagList.add(xmlString.toString());
        }
    }
    
    private void addFroStructXmls(List localXmlTagList, FroStruct froStruct) {
        StringBuffer xmlString = new StringBuffer();
        String[] xmlStrings = froStruct.toXmlStrings();
        for (int i=0; i<xmlStrings.length; i++) {
            xmlString.setLength(0);
            xmlString.append("  ").append(xmlStrings[i]);
            localXmlTagList.add(xmlString.toString());
        }
    }
    
    private void addFroArrayXmls(List localXmlTagList, FroArray froArray) {
        StringBuffer xmlString = new StringBuffer();
        String[] xmlStrings = froArray.toXmlStrings();
        for (int i=0; i<xmlStrings.length; i++) {
            xmlString.setLength(0);
            xmlString.append("  ").append(xmlStrings[i]);
            localXmlTagList.add(xmlString.toString());
        }
    }
    
    private void addFroMoRefXmls(List localXmlTagList, FroMoRef froMoRef) {
        StringBuffer xmlString = new StringBuffer();
        String[] xmlStrings = froMoRef.toXmlStrings();
        for (int i=0; i<xmlStrings.length; i++) {
            xmlString.setLength(0);
            xmlString.append("  ").append(xmlStrings[i]);
            localXmlTagList.add(xmlString.toString());
        } 
    }

}

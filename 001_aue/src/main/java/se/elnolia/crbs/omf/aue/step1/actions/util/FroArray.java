/*
 * SAX handler for FRO array elements. It hands all work to a FroArrayHelperImpl loaded by name
 * with the given TableHandler, and setHelper registers that same object, so the inherited name,
 * tag and xml methods reach it as well.
 */
package se.elnolia.crbs.omf.aue.step1.actions.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.util.HelperClassUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

public class FroArray extends AbstractFroXmlHelper {
	/* constant to be used for an empty array */
    protected static final FroArray EMPTY = new FroArray(null) ;
    
    private final FroArrayHelper helper;

    public FroArray(TableHandler tableHandler) {
    	super();
        helper = (FroArrayHelper)HelperClassUtil.getInstance("se.elnolia.crbs.omf.aue.step1.actions.util.FroArrayHelperImpl",
        																	  TableHandler.class,
        														              tableHandler);
    	// Must run in the constructor, because the inherited delegate methods use the helper
    	// without a null check.
    	setHelper(helper);
    }
    


    public String convertObjectArrayToXml(String attributeName,
            Object[] objectArrayToBeConverted) throws CrbsAueException {
        return helper.convertObjectArrayToXml(attributeName,objectArrayToBeConverted);
    }

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		helper.startElement(uri, localName, qName, attributes);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		helper.endElement(uri, localName, qName);
	}

}

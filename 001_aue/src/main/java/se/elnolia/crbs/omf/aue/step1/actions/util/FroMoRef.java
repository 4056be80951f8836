package se.elnolia.crbs.omf.aue.step1.actions.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.crbs.omf.aue.common.util.HelperClassUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 * A reference to a managed object in the FRO XML encoding ("moref" tag).
 * The work is delegated to a FroMoRefHelper instance.
 */

public class FroMoRef extends AbstractFroXmlHelper {

	///////////////
	// Constants //
	///////////////

	/**
	 * This is the Empty Extension of the FroMoRef object. Used to avoid
	 * unnecessary null checks.
	 */
	protected final static FroMoRef EMPTY = new FroMoRef(null);

	///////////////
	// Variables //
	///////////////

	//	 this is the actual helper instance
	private final FroMoRefHelper helper;

	/**
	 * Constructor
	 * 
	 * @param tableHandler
	 *            the TableHandler which can be used from this class
	 */
	public FroMoRef(final TableHandler tableHandler) {
		// The helper is loaded by class name, so the implementation class must be on the classpath
		// with a constructor taking a TableHandler.
		super();
		// init the object

		helper = (FroMoRefHelper) (HelperClassUtil.getInstance("se.elnolia.crbs.omf.aue.step1.actions.util.FroMoRefHelperImpl",
				TableHandler.class, tableHandler)); 
		// Registers the helper with the base class, which routes the shared XmlTag operations to
		// it.
		setHelper(helper);
	}

	/**
	 * Delegates to the helper, which appends to its own tag list, so repeated calls on one
	 * instance add the tags again.
	 */
	public String convertManagedObjectToXml(String attributeName, ManagedObject managedObjectToBeConverted) {
		return helper.convertManagedObjectToXml(attributeName,
				managedObjectToBeConverted);
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		helper.startElement(uri, localName, qName, attributes);
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		helper.endElement(uri, localName, qName);
	}

}

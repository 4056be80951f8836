package se.elnolia.crbs.omf.aue.common;

import java.util.List;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.common.util.HelperClassUtil;

/**
 ** This class is executed from the framework and executes one instance of the modification XML of the AUE.
 ** An instance of this class is not responsible for several modification XML files.
 ** This class is using a ModificationXmlExecutorHelper internally.
 **/
public class ModificationXmlExecutor {

	/** Class name */
	private static final String MODIFICATION_XML_EXECUTOR_HELPER_IMPL = "se.elnolia.crbs.omf.aue.common.ModificationXmlExecutorHelperImpl";
	
	/** The strategy pattern helper object */
	private final ModificationXmlExecutorHelper helper;
	
	/**
	 * Constructor.
	 * 
	 * @param fromRevision
	 * @param toRevision
	 * @param xmlHolder containing the xml file
	 */
	public ModificationXmlExecutor(String fromRevision, String toRevision, XmlHolder xmlHolder) {
		// The helper is looked up by class name and created with the constructor matching these
		// three parameter types, so the class must have exactly that signature.
		helper = (ModificationXmlExecutorHelper)HelperClassUtil.getInstance(MODIFICATION_XML_EXECUTOR_HELPER_IMPL,
				new Class[] {String.class, String.class, XmlHolder.class},
				new Object[] {fromRevision, toRevision, xmlHolder});
	}

	/**
	 * Parses the modification XML.
	 * <p>
	 * Parses the modification XML file, and for each MO, calls the registered
	 * callback.
	 * 
	 * @param anAueContext Data store for AUE. Preferably not used here
	 * @throws CrbsAueException
	 */
	public void parseModificationXmlFile(AueContext anAueContext) throws CrbsAueException {
		// All work is delegated; this class holds no state of its own besides the helper.
		helper.parseModificationXmlFile(anAueContext);
	}
	
	/**
	 * Returns the from revision of the modification XML
	 * 
	 * @return the fromRevision of the modification XML
	 */
	public String getFromRevision() {
		return helper.getFromRevision();
	}
	
	/**
	 * Returns the to revision of the modification XML
	 * 
	 * @return the toRevision of the modification XML
	 */
	public String getToRevision() {
		return helper.getToRevision();
	}

	/**
	 * Passes the collected conversion actions of an MO on to the helper.
	 * 
	 * @param moName
	 * @param conversionActionList
	 * @throws CrbsAueException
	 */
	public void moConversionActionsCollected(String moName, List conversionActionList) throws CrbsAueException {
		// Delegates unchanged, so exceptions from the helper reach the caller as they are.
		helper.moConversionActionsCollected(moName, conversionActionList);
	}
}

package se.elnolia.crbs.omf.aue.common;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import se.elnolia.crbs.omf.aue.common.jar.JarFileManager;
import se.elnolia.crbs.omf.aue.common.jar.JarFileManagerFactory;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

/**
 ** This is the <code>MainAueHelper</code> class which does all
 ** preparation work needed for UpgradeApplicationInterface. This class is
 ** intended to be used by clients of the system under upgrade during upgrade.
 **/

public class MainAueHelper {

	/** Reference to class */
	private static final Class THIS_CLASS = MainAueHelper.class;

	/** Reference to logger */
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	
	/** The name of the general reset xml file */
	public static final String RESET_XML_FILE_NAME = "reset.xml";
	
	/** The prefix of the OMF xml files */
	public static final String OMF_NAME_PREFIX = "OMF";

	/**
	 * Variable that implements JarFileManager
	 */
	private final JarFileManager jarFileManager;

	/**
	 * Constructor method
	 * 
	 * @param propertiesFile
	 *            properties file
	 * @throws CrbsAueException
	 */
	public MainAueHelper(String propertiesFile) throws CrbsAueException {

		try {
			// An IOException while loading is logged and rethrown wrapped, so callers only have to
			// handle CrbsAueException.
			jarFileManager = JarFileManagerFactory.getInstance().getJarFileManager(propertiesFile);
		} catch (IOException ioe) {
			final String errorMsg = "Could not read the JAR file";
			logger.traceDebug(THIS_CLASS, AueUtil.appendReason(errorMsg, ioe));
			throw new CrbsAueException(errorMsg, ioe);
		}
	}

	/**
	 * @return An array with the xml holders for the xml files as part of the
	 *         AUE for the MO modification
	 * @throws IOException
	 */
	public XmlHolder[] getModificationXmlHolders() throws IOException {
		logger.traceEnter(THIS_CLASS, "getModificationXmlHolders()");
		
		List xmlHolderList = new ArrayList();
		XmlHolder[] allXmlHolders = jarFileManager.getXmlHolders();

		for (int i = 0; i < allXmlHolders.length; i++) {
			// A file counts as the reset file when its path ends with "reset.xml"; every other
			// file, including any path such as "x_reset.xml", is matched by this rule too, since
			// the suffix test is not bounded by a path separator.
			if (!allXmlHolders[i].getPath().endsWith(RESET_XML_FILE_NAME)) {
				logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Found modification XML file: ").append(AueUtil.doubleQuote(allXmlHolders[i].getPath())).toString());
				xmlHolderList.add(allXmlHolders[i]);
			}
		}		

		// The result keeps the order of getXmlHolders() and is an empty array when only reset
		// files exist.
		XmlHolder[] modificationFilesXmlHolders = new XmlHolder[xmlHolderList.size()];
		xmlHolderList.toArray(modificationFilesXmlHolders);
		
		logger.traceReturn(THIS_CLASS, "getModificationXmlHolders()");
		
		return modificationFilesXmlHolders;
	}

	/**
	 * @return An xml holder for the xml file as part of the AUE for the general
	 *         reset
	 */
	public XmlHolder getResetXmlHolder() {
		logger.traceEnter(THIS_CLASS, "getResetXmlHolder()");

		XmlHolder[] allXmlHolders = jarFileManager.getXmlHolders();
		XmlHolder resetXmlHolder = null;		
		
		for (int i = 0; i < allXmlHolders.length; i++) {
			// Only the first matching path is returned; later reset files are ignored.
			if (allXmlHolders[i].getPath().endsWith(RESET_XML_FILE_NAME)) {
				resetXmlHolder = allXmlHolders[i];
				logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Found reset XML file: ").append(AueUtil.doubleQuote(resetXmlHolder.getPath())).toString());
				break;
			}
		}
	
		logger.traceReturn(THIS_CLASS, "getResetXmlHolder()");
		
		// Returns null when no path ends with "reset.xml"; callers must check for it.
		return resetXmlHolder;
	}
}

package se.elnolia.crbs.omf.aue.common;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.cello.aueframework.common.AueContextImpl;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.common.xml.ResetXmlHandler;
import se.elnolia.crbs.omf.aue.common.xml.ResetXmlHandlerFactory;

/**
 * Parses a reset XML document and receives a callback for each MO once its attributes have been
 * collected.
 */
public abstract class AbstractResetXmlExecutor implements ResetActionListener {

	// Default revision
	public static final String UNKNOWN = "Unknown";

	/**
	 * Default AueContext used as a dummy
	 */
	protected static final AueContext CONVERTER_CONTEXT_NOT_SET = new AueContextImpl();

	/**
	 * Saves the AueContext in order to access it from a ResetAction
	 */
	protected AueContext aueContext = CONVERTER_CONTEXT_NOT_SET;

	/**
	 * Default CrbsAueException used as a dummy
	 */
	private static final CrbsAueException AUE_EXCEPTION_NOT_SET = new CrbsAueException("No exception received");

	/**
	 * Saves the CrbsAueException in order to throw it up the stack.
	 */
	protected CrbsAueException aueException = AUE_EXCEPTION_NOT_SET;

	/**
	 * Reset Xml file in a XmlHolder
	 */
	protected final XmlHolder xmlHolder;

	/**
	 * Logger used for logging
	 */
	private final AbstractLogger logger;


	/**
	 * Constructor
	 *
	 * @param xmlHolder The reset XML file
	 * @param logger    This is used as a logger.
	 */
	public AbstractResetXmlExecutor(final XmlHolder xmlHolder, final AbstractLogger logger) {
		super();
		this.xmlHolder = xmlHolder;
		this.logger = logger;
	}


	/**
	 * Parses the reset xml script and invokes ResetActions.
	 *
	 * @param newAueContext The AueContext associated with this reset.
	 * @throws CrbsAueException An AUE exception should a parse error occur.
	 */
	public void parseResetXmlFile(final AueContext newAueContext) throws CrbsAueException {

		logger.traceEnter(this.getClass(), "convert()");

		// Save in order to be able to access it in the callback ResetActionListener
		// interface (i.e. moResetAttributesCollected())
		aueContext = newAueContext;
		// Cleared so that an exception left over from an earlier parse is not thrown again for
		// this one.
		aueException = AUE_EXCEPTION_NOT_SET;

		ResetXmlHandler handler = null;
		try {
			final XMLReader parser = XMLReaderFactory
					.createXMLReader("org.apache.xerces.parsers.SAXParser");

			handler = ResetXmlHandlerFactory.getResetXmlHandler(aueContext);
			parser.setContentHandler(handler);

			// Turns the held text into bytes as UTF-8, as the jar's XML files are encoded.
			final InputStream inputStream = new ByteArrayInputStream(xmlHolder.getContents().getBytes("UTF-8"));
			final InputSource inputSource = new InputSource(inputStream);

			// Register this class as a callback
			handler.addMoResetAttributesCollectedListener(this);

			parser.parse(inputSource);
		} catch (SAXException se) {
			// A callback that fails stores its exception and the parser wraps it, so the stored
			// one is thrown instead of a generic parse error.
			if (!aueException.equals(AUE_EXCEPTION_NOT_SET)) {
				// This is the correct exception.
				throw aueException;
			}
			final String msg = this.getClass() + ": Parse error: " + se.getMessage() +
					" when parsing file: " + xmlHolder.getPath();
			logger.traceDebug(this.getClass(), AueUtil.appendReason(msg, se));
			throw new CrbsAueException(msg, se);
		} catch (IOException ioe) {
			final String msg = this.getClass() + ": Cannot read reset file: " + xmlHolder.getPath();
			logger.traceDebug(this.getClass(), AueUtil.appendReason(msg, ioe));
			throw new CrbsAueException(msg, ioe);
		} finally {
			try {
				// handler is still null if creating the parser or handler failed; the resulting
				// exception is ignored here.
				handler.removeMoResetAttributesCollectedListener(this);
			} catch (Exception ignore) {
			}
		}

		// Reset only on success; after an exception the context stays set until the next parse.
		aueContext = CONVERTER_CONTEXT_NOT_SET;

		logger.traceReturn(this.getClass(), "convert()");

	}

	/**
	 * Return the source MOM version release.
	 * This method must be overridden if a real release is needed.
	 *
	 * @return the from MOM version release.
	 */
	public String getFromRevision() {
		return UNKNOWN;
	}

	/**
	 * Return the target MOM version release.
	 * This method must be overridden if a real release is needed.
	 *
	 * @return the to MOM version release.
	 */
	public String getToRevision() {
		return UNKNOWN;
	}

	/**
	 * Called by the reset xml parsing as soon as all attributes (as well as LDN and moType) of an MO
	 * have been collected, giving the implementing class an opportunity to perform an action.
	 *
	 * @param idEntries The map containing all the collected attributes
	 * @param ldn       The LDN of the MO
	 * @throws CrbsAueException If the action fails
	 */
	public abstract void moResetAttributesCollected(final Map idEntries, final String ldn) throws CrbsAueException;


}

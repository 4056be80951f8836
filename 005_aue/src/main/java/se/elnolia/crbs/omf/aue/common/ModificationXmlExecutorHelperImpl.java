package se.elnolia.crbs.omf.aue.common;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.cello.aueframework.common.AueContextImpl;
import se.elnolia.crbs.omf.aue.common.actions.ConversionAction;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.actions.TableAlreadyExistsException;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.common.xml.ModificationXmlHandler;
import se.elnolia.crbs.omf.aue.common.xml.ModificationXmlHandlerFactory;

/**
 ** This class is doing all the work for the <code>ModificationXmlExecutor</code>.
 **/
public class ModificationXmlExecutorHelperImpl implements ConversionActionListener, ModificationXmlExecutorHelper {

	/** Reference to its own class */
	private static final Class THIS_CLASS = ModificationXmlExecutorHelperImpl.class;
	
	/** Reference to the logger */
	private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	
	/** Error indicating that no CrbsAueException has been set */
	protected static final CrbsAueException AUE_EXCEPTION_NOT_SET = new CrbsAueException("No exception received");
	
	/** Error indicating that no CRBS AUE context has been set */
	protected static final AueContext CONVERTER_CONTEXT_NOT_SET = new AueContextImpl();
	
	/** The from revision */
	protected final String fromRevision;
	
	/** The to revision */
	protected final String toRevision;
	
	/** The XML file content and path */
	protected final XmlHolder xmlHolder;
	
	/** The CRBS AUE context */
	protected AueContext aueContext = CONVERTER_CONTEXT_NOT_SET;
	
	/** The returned CrbsAue exception if set */
	protected CrbsAueException aueException = AUE_EXCEPTION_NOT_SET;

	
	/**
	 * Constructor.
	 * 
	 * @param fromRevision
	 * @param toRevision
	 * @param xmlHolder
	 */
	public ModificationXmlExecutorHelperImpl(String fromRevision, String toRevision, XmlHolder xmlHolder) {
		this.fromRevision = fromRevision;
		this.toRevision = toRevision;
		this.xmlHolder = xmlHolder;
	}
	
	/**
	 * Parses the modification XML.
	 * <p>
	 * Parses the modification XML file, and for each MO, calls the registered
	 * callback.
	 * 
	 * @param anAueContext Data store for CRBS AUE
	 * @throws CrbsAueException
	 */
	public void parseModificationXmlFile(AueContext anAueContext) throws CrbsAueException {
		
		logger.traceEnter(THIS_CLASS, "convert()");
	
		// The context is stored so that callbacks fired during parsing convert against it; it is
		// reset after a successful parse.
		aueContext = anAueContext;
		anAueContext.setAttribute("fromVersion", fromRevision);
		anAueContext.setAttribute("toVersion", toRevision);
		
		// Cleared before each parse so that an exception kept from an earlier run is not rethrown
		// for this one.
		aueException = AUE_EXCEPTION_NOT_SET;
		
		ModificationXmlHandler handler = null;
		try {
			// Instantiate parserWrapper
			final XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
			// External entities are not resolved
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// Both kinds of external entity are switched off, so the parse reads only the
			// in-memory document.
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			handler = ModificationXmlHandlerFactory.getModificationXmlHandler(anAueContext);
			parser.setContentHandler(handler);
	
			// Create a an InputStream containing modification XML data
			final InputStream inputStream = new ByteArrayInputStream(xmlHolder.getContents().getBytes("UTF-8"));
			final InputSource inputSource = new InputSource(inputStream);
			// Registered before parsing so that every MO completed during the parse reaches
			// moConversionActionsCollected.
			handler.addMoConversionActionsCollectedListener(this);
			parser.parse(inputSource);
			
		} catch (SAXException se1) {
			// A callback failure reaches here wrapped by the parser; if one was stored, that
			// original exception is rethrown instead of a generic parse error.
			if (aueException.equals(AUE_EXCEPTION_NOT_SET)) {
				String msg = new StringBuffer().append(THIS_CLASS).append(": Parse error: ").append(se1.getMessage()).append(" when parsing file: ").append(xmlHolder.getPath()).toString();
				logger.traceDebug(THIS_CLASS, AueUtil.appendReason(msg, se1));
				throw new CrbsAueException(msg, se1);
			} else
				throw aueException;
		} catch (IOException ioe) {
			String msg = new StringBuffer().append(THIS_CLASS).append(": Cannot read modification file: ").append(xmlHolder.getPath()).toString();
			logger.traceDebug(THIS_CLASS, AueUtil.appendReason(msg, ioe));
			throw new CrbsAueException(msg, ioe);
		} finally {
			try {
				// When the handler factory failed, handler is null and this throws; the catch
				// below keeps that from hiding the first exception.
				handler.removeMoConversionActionsCollectedListener(this);
			} catch (Exception e) {
				// Don't care, the handler might be null
			}
		}
	
		// Reached only on success; when an exception is thrown the field keeps the caller's
		// context until the next parse.
		aueContext = CONVERTER_CONTEXT_NOT_SET;
		logger.traceReturn(THIS_CLASS, "convert()");
	}
	
	/**
	 * Returns the from revision of the modification XML
	 * 
	 * @return the fromRevision of the modification XML
	 */
	public String getFromRevision() {
		return fromRevision;
	}
	
	/**
	 * Returns the to revision of the modification XML
	 * 
	 * @return the toRevision of the modification XML
	 */
	public String getToRevision() {
		return toRevision;
	}
	
	/**
	 * Implementation of the ConversionActionListener callback. This
	 * method calls the convert method of a list of conversion action for the
	 * specified MO and stores it's own CrbsAueException if it had to be thrown
	 * while in the convert method prior to rethrowning the exception
	 * 
	 * @param moName
	 * @param conversionActionList
	 * @throws CrbsAueException
	 * @see ConversionActionListener for description
	 */
	public void moConversionActionsCollected(String moName, List conversionActionList) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "moConversionActionsCollected()");
	
		Iterator iter = conversionActionList.iterator();
		while (iter.hasNext()) {
			final ConversionAction action = (ConversionAction) iter.next();
			logger.traceDebug(THIS_CLASS, new StringBuffer().append("Calling convert on ").append(action.getClass().getName()).toString());
			try {
				// Actions run in list order and stop at the first CrbsAueException other than the
				// two skipped kinds below.
				action.convert(aueContext);
			} catch (NoSuchTableException nste) {
				// An MO might have been deleted in previous software but then
				// still in modification file, and of course it won't be
				// possible to convert such MOs. Hence, only catch the
				// exception. Logging on general info group level will tell
				// which MO is affected.
				logger.traceGeneral(THIS_CLASS, new StringBuffer().append("No instance of MO, ").append(AueUtil.doubleQuote(moName)).append(", found").toString());
			} catch (TableAlreadyExistsException taee) {
				// The table already exists, just skip this table
				logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Table ending with the from MOM version already exists for ").append(AueUtil.doubleQuote(moName)).append(", skipping it.").toString());
			} catch (CrbsAueException ae) {
				// Kept so parseModificationXmlFile can rethrow it as it is after the parser wraps
				// it.
				aueException = ae;
				throw ae;
			}
		}
		logger.traceReturn(THIS_CLASS, "moConversionActionsCollected()");
	}
	
}

package se.elnolia.crbs.cat.mao.mohandler.program.parser;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import se.elnolia.crbs.cat.mao.mohandler.program.helper.ProductNumberHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Reads the text of a RunningLmcInfo element, expected as "number_revision", and splits it at the
 * first underscore.
 */
public class RunningLmcParser extends DefaultHandler
{    
	public static final String RUNNING_LMC_INFO_TAG   = "RunningLmcInfo";

	private static final Class  THIS_CLASS = RunningLmcParser.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
		
	private final RunningLmcInfoHolder runningLmcInfoHolder;
	private StringBuffer cxcNumberAndRevision = null;
	
	public RunningLmcParser()
	{
		runningLmcInfoHolder = new RunningLmcInfoHolder();
	}
	
	public RunningLmcInfoHolder getRunningLmcInfoHolder()
	{
		return runningLmcInfoHolder;
	}
	
	public void parse(final String xmlString)
	{		
		logger.traceEnter(THIS_CLASS,"parse(xmlString)");
		
		try {
			final SAXParserFactory spf = SAXParserFactory.newInstance();	//Returns a new instance of SAX parser factory
			// do not resolve external entities
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			final SAXParser parser = spf.newSAXParser();	//Returns a new instance of a SAX parser using the currently configured factory parameters
			final ByteArrayInputStream bais = new ByteArrayInputStream(xmlString.getBytes());	//Creates a ByteArrayInputStream so that the bytes of xmlString may be used as the source for the stream
			final InputSource input = new InputSource(bais);

			logger.traceGeneral(THIS_CLASS,"xmlString: \"" + xmlString + "\"");
		
			// parse the string and also register this class for call backs
			parser.parse(input, this);
		}
		catch (Exception e)
		{
			runningLmcInfoHolder.setRunningLmcInfoCorrupt();
			logger.traceError(THIS_CLASS,"Failed to parse the compatibility list: \"" + xmlString + "\". Reason: " + e.getMessage() , e);						
		}

		logger.traceReturn(THIS_CLASS,"parse(xmlString)");
	}
		
	// Event Handlers
	public void startElement(final String namespaceUri, final String localName, final String qName, final Attributes attributes) throws SAXException
	{
		if(RUNNING_LMC_INFO_TAG.equals(qName))
		{
			// The buffer exists only after RunningLmcInfo starts; text arriving before it makes
			// characters() throw on null.
			cxcNumberAndRevision = new StringBuffer(100);
		}
	}

	/** 
	 * overrides:
	 *   endElement in class DefaultHandler
	 * Parameters:
	 *   namespaceUri - The Namespace URI, or the empty string if the element has no Namespace URI or if Namespace processing is not being performed.
	 *   localName - The local name (without prefix), or the empty string if Namespace processing is not being performed.
	 *   qName - The qualified name (with prefix), or the empty string if qualified names are not available.
	 */
	public void endElement(final String namespaceUri, final String localName, final String qName) throws SAXException
	{
		if(RUNNING_LMC_INFO_TAG.equals(qName))
		{
			// If no underscore is present, indexOf gives -1 and substring throws.
			final int     separatorIndex = cxcNumberAndRevision.toString().indexOf('_');
			// Example: "CXC123_R1A" gives number "CXC123" and revision "R1A"; later underscores
			// stay in the revision.
			final String  cxcNumber      = cxcNumberAndRevision.toString().substring(0, separatorIndex);
			final String  cxcRevision    = cxcNumberAndRevision.toString().substring(separatorIndex+1);
			
			runningLmcInfoHolder.setProductNumber(ProductNumberHelper.convertPercentToSlash(cxcNumber));
			runningLmcInfoHolder.setProductRevision(ProductNumberHelper.convertPercentToSlash(cxcRevision));
		}
	}

	/**
	 * SAX may deliver one text node in several chunks, so the chunks are appended rather than
	 * replaced.
	 */
	public void characters(char[] charArray, int start, int length) throws SAXException
	{
		final String dataStr = new String(charArray, start, length);
			
		cxcNumberAndRevision.append(dataStr);
	}
	
    
	/**
	* Receive notification of a fatal error.
	*/
	public void fatalError(final SAXParseException saxParseException) throws SAXException
	{
		final String msg = "fatalError()";
		logger.traceEnter(THIS_CLASS, "fatalError()");
		logger.traceAbnormal(THIS_CLASS, saxParseException.getMessage());
		logger.traceReturn(THIS_CLASS, "fatalError()");
	}
}

/*
 * Reads radio unit identity data from an XML string with a SAX parser that uses this object as its
 * event handler. parse builds a parser with external entities switched off and feeds it the
 * string. startElement then fills a shared RuDataHolder from the attributes of Identity and HwPid
 * elements, and a RadioUnitData start replaces that holder with an empty one. Callers run parse
 * first and read the result with getRuDataHolder; parse exceptions reach the caller.
 */
package se.elnolia.crbs.cat.mao.mohandler.program.parser;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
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

public class RuDataXmlParser extends DefaultHandler
{
	private static final String RADIO_UNIT_TAG          = "RadioUnitData";
	private static final String IDENTITY_TAG            = "Identity";
	private static final String HW_PID_TAG              = "HwPid";

	private static final String LDN_TAG                 = "ldn";
	private static final String PRODUCT_NAME_TAG        = "productName";
	private static final String PRODUCT_NUMBER_TAG      = "productNumber";
	private static final String PRODUCT_REVISION_TAG    = "productRevision";
	private static final String SERIAL_NUMBER_TAG       = "serialNumber";
	
	private static final Class  THIS_CLASS = RuDataXmlParser.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	
	/**
	 * Starts empty, so getRuDataHolder before parse returns a holder with only empty strings. Each
	 * RadioUnitData element swaps in a new holder, leaving only the last unit's data.
	 */
	private RuDataHolder ruDataHolder = new RuDataHolder();
	
	public RuDataXmlParser()
	{
	}
	
	public RuDataHolder getRuDataHolder()
	{
	    return ruDataHolder;
	}
	
	public void parse(String xmlString) throws SAXException, IOException, ParserConfigurationException
	{
		logger.traceEnter( THIS_CLASS,"parse(xmlString)");

		//get a factory
		SAXParserFactory spf = SAXParserFactory.newInstance();
		//do not resolve external entities
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		//get a new instance of parser
		SAXParser parser = spf.newSAXParser();
		
		// getBytes uses the platform default charset, so the text reaches the parser in that
		// encoding.
		ByteArrayInputStream bais = new ByteArrayInputStream(xmlString.getBytes());
		InputSource input = new InputSource(bais);
		
		logger.traceGeneral( THIS_CLASS,"xmlString: \"" + xmlString + "\"");
	
		//parse the string and also register this class for call backs
		parser.parse(input, this);

		logger.traceReturn( THIS_CLASS,"parse(xmlString)");
	}

	//Event Handlers
	public void startElement(String namespaceUri, String localName, String qName, Attributes attributes) throws SAXException
	{
	    // Elements are matched by qualified name, and any other element is ignored. Identity and
	    // HwPid must come after their RadioUnitData start, or the reset discards what they set.
	    if(RADIO_UNIT_TAG.equals(qName))
	    {
	    	ruDataHolder = new RuDataHolder();
	    }
	    else if(IDENTITY_TAG.equals(qName))
	    {
	    	handleIdentity(attributes);
	    }
	    else if(HW_PID_TAG.equals(qName))
	    {
	    	handleHwPid(attributes);
	    }
	}
	
	private void handleIdentity(Attributes attributes)
	{
		// Only the ldn attribute is read and others are skipped; an Identity without it leaves the
		// LDN unchanged.
		for(int index=0; index<attributes.getLength(); index++)
		{
			if(LDN_TAG.equals(attributes.getQName(index)))
			{
				ruDataHolder.setLdn(attributes.getValue(index));
			}
		}
	}
	
	private void handleHwPid(Attributes attributes)
	{
		// Each of the four known attributes is copied when present; an attribute missing from
		// HwPid leaves the earlier value, empty by default, in the holder.
		for(int index=0; index<attributes.getLength(); index++)
		{
			if(PRODUCT_NAME_TAG.equals(attributes.getQName(index)))
			{
				ruDataHolder.setProductName(attributes.getValue(index));
			}
			else if(PRODUCT_NUMBER_TAG.equals(attributes.getQName(index)))
			{
				String productNumber = attributes.getValue(index);
				productNumber = ProductNumberHelper.convertProductNumber(productNumber);
				ruDataHolder.setProductNumber(productNumber);
			}
			else if(PRODUCT_REVISION_TAG.equals(attributes.getQName(index)))
			{
				ruDataHolder.setProductRevision(attributes.getValue(index));
			}
			else if(SERIAL_NUMBER_TAG.equals(attributes.getQName(index)))
			{
				ruDataHolder.setSerialNumber(attributes.getValue(index));
			}
		}		
	}
	
	/**
	* Receive notification of parsing errors.
	*/
	public void error(SAXParseException saxParseException) throws SAXException
	{
		// Recoverable errors are only logged, not rethrown, so parsing goes on.
		String msg = "error()";
		logger.traceEnter(THIS_CLASS, "error()");
		logger.traceAbnormal(THIS_CLASS, saxParseException.getMessage());
		logger.traceReturn(THIS_CLASS, "error()");
	}
	
	/**
	* Receive notification of a fatal error.
	*/
	public void fatalError(SAXParseException saxParseException) throws SAXException
	{
		// Only logs the message and does not rethrow; what the parser does after a fatal error
		// handler returns is up to its implementation.
		String msg = "fatalError()";
		logger.traceEnter(THIS_CLASS, "fatalError()");
		logger.traceAbnormal(THIS_CLASS, saxParseException.getMessage());
		logger.traceReturn(THIS_CLASS, "fatalError()");
	}
}

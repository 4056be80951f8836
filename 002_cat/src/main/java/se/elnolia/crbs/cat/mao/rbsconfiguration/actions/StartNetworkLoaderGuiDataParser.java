/*
 * Reads the StartNetworkLoader GUI XML string with a SAX parser and copies SMRS and local file
 * server credentials into the FileParameters instance for the MAO. It also records which of those
 * sections appeared and any UTC time the GUI sent. The constructor only stores the XML, and the
 * callbacks fill in the flags and time, so the query methods mean something only after parse() has
 * run. startElement acts on elements only while parserInGuiData is set, and endElement clears it
 * at the GuiData end tag.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.actions;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Implements SAX parsing of the StartNetworkLoader GUI input data.
 */
public class StartNetworkLoaderGuiDataParser extends DefaultHandler {

	/**
	 * Represent the class for this parser.
	 */	
	private static final Class THIS_CLASS = StartNetworkLoaderGuiDataParser.class;

	/**
	 * Logger.
	 */
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * The exception slogan used in rbsConfigurationFailedException.
	 */
	private static final String EXCEPTION_SLOGAN = "startNetworkLoaderActionParser parser";
	
	/**
	 * GUI parameters sent to this action in XML format. 
	 */
	private String guiParametersXml;
	
	/**
	 * Gates startElement; it starts true, so matching elements are handled even before any GuiData
	 * start tag, until a GuiData end tag clears it.
	 */
	private boolean parserInGuiData;
	private boolean parsingDone;
	private boolean smrsDataReceived;
	private boolean sftpDataReceived;
	/**
	 * Set only by a Time element carrying currentUtcTime; if several Time elements do,
	 * guiDataUtcTime keeps the value from the last one.
	 */
	private boolean didGuiDataContainTime;
	private String guiDataUtcTime;
	
	/**
	 * Values parsed here are written straight into this object, so other code using the same MAO's
	 * FileParameters sees them after parse().
	 */
	private FileParameters fileParameters;
	
	public StartNetworkLoaderGuiDataParser(String inputGuiParametersXml,RbsConfigurationMao inputRbsConfigurationMao) {
		
		logger.traceEnter(THIS_CLASS, "StartNetworkLoaderGuiDataParser()");
		fileParameters = FileParameters.instance( inputRbsConfigurationMao );
		guiParametersXml = inputGuiParametersXml;
		parserInGuiData = true;
		parsingDone = false;
		smrsDataReceived = false;
		sftpDataReceived = false;
		didGuiDataContainTime = false;
		guiDataUtcTime = null;		
		logger.traceReturn(THIS_CLASS, "StartNetworkLoaderGuiDataParser()");
	}
	
	/**
	 * Parses the XML held by this object and passes it to the SAX callbacks below. Any parser
	 * failure is rethrown as RbsConfigurationFailedException, and the message includes the parser's
	 * failure text.
	 */
	public void parse() throws RbsConfigurationFailedException {

		logger.traceEnter(THIS_CLASS, "Parse()");
		
		try {
            // External entity features are set on the factory before newSAXParser, because the
            // parser takes the factory's settings when it is created.
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            // Do not resolve external entities in the GUI input
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser saxParser = saxParserFactory.newSAXParser();
     		// This object is passed as the handler, so startElement and endElement run during this
     		// call, before parse() returns.
     		saxParser.parse( new InputSource( new StringReader( guiParametersXml )), this );
		} catch (ParserConfigurationException e) {
		    // Falls back to the exception class name when there is no message, so the rethrown
		    // text never ends in "null".
		    final String emsg = (e.getMessage() == null) ? e.getClass().getName() : e.getMessage();
		    logger.traceDebug(THIS_CLASS,"Failed to parse StartNetworkLoader GUI parameters " + emsg);
		    throw new RbsConfigurationFailedException(EXCEPTION_SLOGAN,"Failed to parse StartNetworkLoader GUI parameters: "+emsg , e);
		} catch (SAXException e) {
            final String emsg = (e.getMessage() == null) ? e.getClass().getName() : e.getMessage();
             logger.traceDebug(THIS_CLASS,"Failed to parse StartNetworkLoader GUI parameters " + emsg);
            throw new RbsConfigurationFailedException(EXCEPTION_SLOGAN,"Failed to parse StartNetworkLoader GUI parameters: "+emsg , e);
        } catch (IOException e) {
            final String emsg = (e.getMessage() == null) ? e.getClass().getName() : e.getMessage();
             logger.traceDebug(THIS_CLASS,"IOException while parsing StartNetworkLoader GUI parameters " + emsg);
            throw new RbsConfigurationFailedException(EXCEPTION_SLOGAN,"Failed to parse StartNetworkLoader GUI parameters: "+emsg , e);
        }
		
		// Reached only when no exception was thrown, so isParsingDone() stays false after any
		// failed parse.
		parsingDone = true;
		logger.traceReturn(THIS_CLASS, "Parse()");
	}
	
	// *******************
	// ** SAX callbacks **
	// *******************

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
    	
    	logger.traceEnter(THIS_CLASS, "startElement()");
    	// The GuiData check runs before the dispatch below, so a GuiData start tag re-enables
    	// handling for its own children.
    	if (qName.equals ("GuiData")) {
    		parserInGuiData = true;
    	}
    	
    	if (parserInGuiData) {
	    	if (qName.equals("SmrsData")) {
	    		getSmrsData (attributes);
	    	} 
	    	else if (qName.equals("LocalFileServer")) {
	    		getLocalFileServerData (attributes);
	    	} 
	    	else if (qName.equals("Time")) {
	    		// Only currentUtcTime is read; any other attributes on Time are ignored.
	    		for (int i=0; i < attributes.getLength(); i++) {
		    		if (attributes.getQName(i).equals("currentUtcTime")) {
		    			didGuiDataContainTime = true;
		    			guiDataUtcTime = attributes.getValue(i);		    
		    		}
		        }
	    	}
    	}    	
    	logger.traceReturn(THIS_CLASS, "startElement()");
    }
   
    public void endElement(String uri, String localName, String qName) {
    	logger.traceEnter(THIS_CLASS, "endElement()");
    	if (qName.equals("GuiData")) {
    		parserInGuiData = false;
    	}
    	logger.traceReturn(THIS_CLASS, "endElement()");
    }

    private void getLocalFileServerData(Attributes attributes) {
    	
        // The flag is set even if the element has none of the recognised attributes; unknown
        // attributes are skipped and absent ones leave the earlier FileParameters values
        // unchanged.
        sftpDataReceived = true;
    	for (int i=0; i < attributes.getLength(); i++) {
    		if (attributes.getQName(i).equals("username")) {
    			fileParameters.setSftpUserName((attributes.getValue(i)));
    		} else if (attributes.getQName(i).equals("password")) {
    			fileParameters.setSftpPassword((attributes.getValue(i)));
            } else if (attributes.getQName(i).equals("ipAddress")) {
                fileParameters.setSftpAddress((attributes.getValue(i)));
            }
        }
    }

    private void getSmrsData(Attributes attributes) {

        // Unlike the local file server, only username and password are taken here; the element
        // gives no address.
        smrsDataReceived = true;
    	for (int i=0; i < attributes.getLength(); i++) {
    		if (attributes.getQName(i).equals("username")) {
    			fileParameters.setSmrsUserName(attributes.getValue(i));
    		} else if	(attributes.getQName(i).equals("password")) {
    			fileParameters.setSmrsPassword(attributes.getValue(i));
    		} 
        }
    }

    /**
     * Stays false if the XML had no SmrsData element or parse() was not called.
     */
    protected boolean smrsDataReceived() {
        return smrsDataReceived;
    }

    protected boolean sftpDataReceived() {
        return sftpDataReceived;
    }
    
    protected boolean isParsingDone() {
    	return parsingDone;
    }
    
    protected boolean didGuiDataContainTime() {
    	return didGuiDataContainTime;
    }
    
    /**
     * Null unless a Time element with currentUtcTime was parsed; check didGuiDataContainTime()
     * first.
     */
    protected String getGuiDataUtcTime () {
    	return guiDataUtcTime;
    }

}

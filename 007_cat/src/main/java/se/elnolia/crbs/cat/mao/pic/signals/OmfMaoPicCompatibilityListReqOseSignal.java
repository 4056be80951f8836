package se.elnolia.crbs.cat.mao.pic.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.system.UnlinkedSignal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Incoming OSE signal carrying a compatibility list request: two references followed by three
 * length-prefixed texts.
 */
public class OmfMaoPicCompatibilityListReqOseSignal extends UnlinkedSignal
{
    private static final Class THIS_CLASS = OmfMaoPicCompatibilityListReqOseSignal.class;
    private static final AbstractLogger logger = LoggingService.getLogger( THIS_CLASS.getName() );
    
    /** reqClientRef */
    protected int clientRef; // member variable
    
    /** reqServerRef */
    protected int serverRef; // member variable
    
    /** The contents received from Node Control is stored into this object as XML data */
    protected String ruDataXml = "";
    protected String compatibilityListXml = "";
    protected String runningLmcInfo = "";

    /**
     * Required default constructor between casting between UnlinkedSignal and
     * other subclasses of UnlinkedSignal.
     */
    public OmfMaoPicCompatibilityListReqOseSignal()
    {
        super( OmfMaoPicSigNo.CRBS_OMF_MAO_PIC_COMPATIBILITY_LIST_REQ );
    }
    

    /**
     * Reads the client and server references, the lengths of the three text
     * parts and then the text parts themselves from the signal data.
     */
    protected void initReceive()
    {
        SignalInputStream sis = getTheSignalInputStream();
        try
        {
        	// Field order must match the sender: client ref, server ref, three text lengths, then
        	// one unused int, then the text bytes.
        	clientRef = sis.readS32();
        	serverRef = sis.readS32();
        	int ruDataLength = sis.readS32();
        	int compListLength = sis.readS32();
        	int runningLmcInfoLength = sis.readS32();
        	// next field is not used
        	sis.readS32();
        	// Summing as long keeps the check meaningful, since three large int lengths could wrap
        	// to a small or negative int total.
        	final long totalLength = (long) ruDataLength + compListLength + runningLmcInfoLength;
        	// A negative or oversized length leaves all three texts at their previous values,
        	// empty by default, and only logs an error.
        	if( ruDataLength < 0 || compListLength < 0 || runningLmcInfoLength < 0
        	    || totalLength > Integer.MAX_VALUE )
        	{
        	    logger.traceError( THIS_CLASS,
        	                       "Invalid text lengths in signal data: " + ruDataLength + ", "
        	                       + compListLength + ", " + runningLmcInfoLength );
        	    return;
        	}
        	int totalLengthounted = (int) totalLength;
            final ByteArrayOutputStream received = new ByteArrayOutputStream();
            // The buffer is capped at 8192 bytes, so large payloads are read in pieces; a zero
            // total gives an empty buffer and skips the loop.
            final byte[] chunk = new byte[Math.min( totalLengthounted, 8192 )];
            int offset = 0;
            int whatsLeft = totalLengthounted;
            while( whatsLeft > 0 )
            {
                // read may return fewer bytes than asked, so the loop counts down until the total
                // is met.
                int nread = sis.read( chunk, 0, Math.min( chunk.length, whatsLeft ) );
                if( nread == -1 )
                {
                    // should not happen
                    logger.traceError( THIS_CLASS,
                                       whatsLeft + " bytes left to read from signal data but got EOF" );
                    // break since no reason to try read again
                    break;
                }
                received.write( chunk, 0, nread );
                whatsLeft -= nread;
                offset += nread;
            }
            // The texts are only split and stored when every byte arrived; a short read keeps the
            // old values.
            if( whatsLeft <= 0 )
            {
            	final byte[] buf = received.toByteArray();
            	// The texts lie back to back in the order RU data, compatibility list, running LMC
            	// info, e.g. lengths 10, 20, 5 give offsets 0, 10 and 30. The strings are decoded
            	// with the platform default charset.
            	final String ruXmlData = new String( buf, 0, ruDataLength );
	            final String compListXmlData = new String( buf, ruDataLength, compListLength );
	            final String runningLmcInfoData = new String( buf, ruDataLength+compListLength, runningLmcInfoLength);
            	
	            ruDataXml = ruXmlData;
	            compatibilityListXml = compListXmlData;
	            runningLmcInfo = runningLmcInfoData;
	
	            logger.traceGeneral( THIS_CLASS,"Received RU data XML is: " + ruXmlData);
	            logger.traceGeneral( THIS_CLASS,"Received compatibility list XML is: " + compListXmlData);
	            logger.traceGeneral( THIS_CLASS,"Received running LMC info is: " + runningLmcInfoData);
            }
            else
            {
                logger.traceError( THIS_CLASS,
                                   "Read only " + offset + " bytes of requested " + totalLengthounted );
            }
        }
        catch( IOException e )
        {
            logger.traceError( THIS_CLASS, "Can't read signal data" + e.toString() );
        }
    }


    /**
     * Wraps the inherited stream access so it can be overridden, for example in tests.
     */
    protected SignalInputStream getTheSignalInputStream()
    {
        return super.getSignalInputStream();
    }


    /**
     * Sending this signal is not supported; only an error is logged.
     */
    protected void initSend()
    {
        logger.traceError( THIS_CLASS, "initSend is not implemented" );
    }


    /**
     * Gets the reference/pointer variable that identifies the client instance in
     * the server process.
     * 
     * @return int
     */
    public int getClientRef()
    {
        return clientRef;
    }


    /**
     * Sets the reference/pointer variable that identifies the client instance
     * in the server process.
     * 
     * @param inputClientRef
     */
    public void setClientRef( int inputClientRef )
    {
        clientRef = inputClientRef;
    }


    /**
     * Gets the reference/pointer variable that identifies the server instance in
     * the server process.
     * 
     * @return int
     */
    public int getServerRef()
    {
        return serverRef;
    }


    /**
     * Sets the reference/pointer variable that identifies the server instance in
     * the server process.
     * 
     * @param inputServerRef
     */
    public void setServerRef( int inputServerRef )
    {
        serverRef = inputServerRef;
    }


    public String getRuXmlData()
    {
        return ruDataXml;
    }

    public String getCompatibilityListXmlData()
    {
        return compatibilityListXml;
    }
    
    public String getRunningLmcInfoData()
    {
        return runningLmcInfo;
    }
}

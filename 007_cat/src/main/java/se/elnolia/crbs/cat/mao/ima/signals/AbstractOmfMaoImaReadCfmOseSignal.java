/*
 * Base class for outgoing read confirm wire signals; subclasses only choose the signal number.
 * Callers fill client ref, server ref and data through the setters before sending. initSend then
 * writes two 32-bit refs, a 32-bit byte count and the data bytes. sendSuccess records whether that
 * write finished without an IOException.
 */
package se.elnolia.crbs.cat.mao.ima.signals;

import enea.ose.io.SignalOutputStream;
import enea.ose.system.UnlinkedSignal;

import java.io.IOException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public abstract class AbstractOmfMaoImaReadCfmOseSignal
    extends UnlinkedSignal
{
	private static final Class THIS_CLASS = AbstractOmfMaoImaReadCfmOseSignal.class;
    private static final AbstractLogger logger = 
        LoggingService.getLogger(THIS_CLASS.getName());

	private int clientRef;
	private int serverRef;
	private String data;
	/**
	 * False until initSend runs; afterwards it tells whether the payload was fully written.
	 */
	private boolean sendSuccess = false;

    public AbstractOmfMaoImaReadCfmOseSignal(int inputSigNo)
    {
        super(inputSigNo);
    }
    
    protected void initReceive()
    {
		// Confirms are only sent, never decoded, so receiving merely logs an error.
		logger.traceError(THIS_CLASS, "initReceive is not implemented");        
    }
 

    protected void initSend() {
        SignalOutputStream sos = getTheSignalOutputStream();
        try {
        	// Set before the writes so that an IOException from any of them resets it to false.
        	sendSuccess = true;
			sos.writeS32(clientRef);
			sos.writeS32(serverRef);
			// The length is the byte count of the data that follows, as the request's reader
			// takes it; the bytes use the platform default charset, as that reader decodes them.
			final byte[] dataBytes = data.getBytes();
			sos.writeS32(dataBytes.length);
			// Data must be set before sending, since getBytes is called on it above.
			sos.writeS8Array(dataBytes);
			sos.flush();
		} catch (IOException e) {
			logger.traceAbnormal(THIS_CLASS, "Can't write signal data" + e.toString());
			sendSuccess = false;
		}
    }
    
    public boolean isSendSuccess() {
    	return this.sendSuccess;
    }


    protected SignalOutputStream getTheSignalOutputStream() {
    	return super.getSignalOutputStream();
    }


	public void setData(String inputData)
	{
		data = inputData;
	}
	
	public void setClientRef(int inputClientRef)
	{
		clientRef = inputClientRef;
	}
	
	public void setServerRef(int inputServerRef)
	{
		serverRef = inputServerRef;
	}

	public String getData()
	{
		return data;
	}	

}

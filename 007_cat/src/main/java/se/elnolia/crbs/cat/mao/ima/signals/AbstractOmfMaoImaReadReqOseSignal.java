/*
 * Incoming read request wire signal. initReceive decodes a client ref, a server ref, a 32-bit byte
 * count and that many bytes, turning the bytes into data with the platform default charset.
 * Sending is not supported; the getters expose the decoded fields to the proxy and request
 * objects.
 */
package se.elnolia.crbs.cat.mao.ima.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.system.UnlinkedSignal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class AbstractOmfMaoImaReadReqOseSignal  extends UnlinkedSignal
{
	private static final Class THIS_CLASS = AbstractOmfMaoImaReadReqOseSignal.class;
    private static final AbstractLogger logger = 
        LoggingService.getLogger(THIS_CLASS.getName());

	protected String data;
	protected int clientRef;
	protected int serverRef;
	
    public AbstractOmfMaoImaReadReqOseSignal(int inputSigNo)
    {
        super(inputSigNo);
    }




	protected void initReceive()
	{
        SignalInputStream sis = getTheSignalInputStream();
		try
		{
			clientRef = sis.readS32();
			serverRef = sis.readS32();
			int sizeOfData = sis.readS32();
			// With a negative length the refs are already set but data stays null.
			if (sizeOfData < 0) {
				logger.traceError(THIS_CLASS, "Invalid size of signal data: " + sizeOfData);
				return;
			}
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			// Reads in chunks of at most 4096 bytes; a length of 10000 is read as 4096, 4096 and
			// 1808. A length of 0 leaves the loop unrun, and data becomes an empty string.
			byte[] chunk = new byte[Math.min(sizeOfData, 4096)];
			int offset = 0;
			int toRead = sizeOfData;
			while (toRead > 0) {
				int noOfReadBytes = sis.read(chunk, 0, Math.min(chunk.length, toRead));
				// On early EOF toRead stays positive, so data is left unset and the shortfall is
				// logged below.
				if (noOfReadBytes == -1) {
					logger.traceError(THIS_CLASS, toRead + " bytes left to read from signal data but got EOF");
					break;
				}
				buffer.write(chunk, 0, noOfReadBytes);
				toRead -= noOfReadBytes;
				offset += noOfReadBytes;				
			}
			if (toRead <= 0) {
				// Here offset equals sizeOfData, so the whole buffer becomes data.
				data = new String(buffer.toByteArray(), 0, offset);
				logger.traceGeneral(THIS_CLASS, "Read data [" + data + "]");
			} else {
				logger.traceError(THIS_CLASS, "Read only " + offset + 
						" bytes of requested " + sizeOfData);
			}
		}
		catch (IOException e)
		{
			logger.traceError(THIS_CLASS, "Can't read signal data"
					+ e.toString());
		}
	} //initReceive()
	
    protected SignalInputStream getTheSignalInputStream() {
    	return super.getSignalInputStream();
    }

	protected void initSend() {
		// Requests are only received, so sending merely logs an error.
		logger.traceError(THIS_CLASS, "initSend is not implemented");
	}

	public String getData() {
		return this.data;
	}


	public int getClientRef() {
		return this.clientRef;
	}


	public int getServerRef() {
		return this.serverRef;
	}


	/**
	 * Only the server ref can be changed after decoding.
	 */
	public void setServerRef(int inputServerRef)
	{
		serverRef = inputServerRef;
	}


}

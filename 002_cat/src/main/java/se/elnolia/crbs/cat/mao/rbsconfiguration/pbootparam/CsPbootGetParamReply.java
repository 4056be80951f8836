/*
 * Models the server's reply to a parameter request. On the wire it is a 32-byte zero-padded name,
 * a 32-bit size and a 32-bit result code, followed by a zero-terminated value only when the result
 * code is the OK value. initReceive parses this layout into the fields read by getName,
 * getResultCode and getValue. initSend writes the same layout from the fields given to the
 * four-argument constructor.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.pbootparam;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;
import enea.ose.system.UnlinkedSignal;

import java.io.IOException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class CsPbootGetParamReply extends UnlinkedSignal {

	private static final Class THIS_CLASS = CsPbootGetParamReply.class;

	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private String name = "";
	private long size = 0;
	private long resultCode = 0;
	private String value = "";

	/**
	 * Result code meaning success; only with this code does a value follow the header on the wire.
	 */
	public static final long CELLO_NVPI_RET_OK = 0;
	

	public CsPbootGetParamReply() {
		super(CsPbootSigNo.CS_PBOOT_GET_PARAM_REPLY);
	}

	public CsPbootGetParamReply(String aName, String aValue, long aSize, long aResultCode) {
		super(CsPbootSigNo.CS_PBOOT_GET_PARAM_REPLY);

		name = aName;
		value = aValue;
		size = aSize;
		resultCode = aResultCode;
	}

	protected void initReceive() {

		try {
			final SignalInputStream sis = getSignalInputStream();

			final int[] paramName = sis.readU8Array(32);
			size = sis.readU32();
			resultCode = sis.readU32();

			final StringBuffer sbName = new StringBuffer();

			// The received size bounds the name, so a size smaller than the name's length
			// truncates it.
			for (int i = 0; i < size && paramName[i] != 0; i++) {
				sbName.append((char) paramName[i]);
			}

			name = sbName.toString();
			
			if(resultCode == CELLO_NVPI_RET_OK){
				final StringBuffer sbValue = new StringBuffer();
				
				// Reads the value one byte at a time until a zero byte, keeping at most 64
				// characters.
				for (int i = 0; i < 64; i++) {
					final int paramValueChar = sis.readU8Array(1)[0];
					
					if(paramValueChar != 0){
						sbValue.append((char) paramValueChar);
					}else{
						break;
					}
				}
				
				value = sbValue.toString();
			}else {
				value = "";
			}
			

		} catch (IOException e) {
			logger.traceError(THIS_CLASS, "Exection caught while receiving CsPbootGetParamReply", e);
		}
	}

	protected void initSend() {

		try {
			final SignalOutputStream sos = getSignalOutputStream();
			final int[] paramName = new int[32];

			for (int i = 0; i < 32; i++) {

				if (i < name.length()) {
					paramName[i] = name.charAt(i);
				} else {
					paramName[i] = 0;
				}

			}

			sos.writeU8Array(paramName);

			// The size field sent is the name's length, not the size passed to the constructor.
			sos.writeU32(name.length());

			sos.writeU32(resultCode);
			
			
			// For example, "ab" goes out as the three bytes a, b, 0, which matches the
			// zero-stopped read in initReceive.
			int[] paramValue = new int[value.length()+1];
			//built in null termination
			paramValue[value.length()] = 0;

			for(int i = 0; i<value.length() ; i++){
				paramValue[i] = value.charAt(i);
			}
			// With a non-OK code only the header is sent, which mirrors initReceive reading no
			// value in that case.
			if(resultCode == CELLO_NVPI_RET_OK){
				sos.writeU8Array(paramValue);
			}
			
			
			sos.flush();

		} catch (IOException e) {
			logger.traceError(THIS_CLASS, "Exection caught while sending CsPbootGetParamReply", e);
		}
	}

	public String getName() {
		return name;
	}

	public long getResultCode() {
		return resultCode;
	}

	public String getValue() {
		return value;
	}

}

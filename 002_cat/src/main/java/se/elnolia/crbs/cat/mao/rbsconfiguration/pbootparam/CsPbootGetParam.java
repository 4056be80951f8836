/*
 * Models the request signal sent to the boot-parameter server. On the wire it is a parameter name
 * in a fixed 32-byte zero-padded field, followed by a 32-bit size. initSend writes these fields
 * into the signal stream, and initReceive parses them back, rebuilding only the name. Every
 * constructor sets the signal number from CsPbootSigNo.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.pbootparam;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;
import enea.ose.system.UnlinkedSignal;

import java.io.IOException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class CsPbootGetParam extends UnlinkedSignal {

	private static final Class THIS_CLASS = CsPbootGetParam.class;

	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private String name;
	private long valueSize;

	public CsPbootGetParam() {
		// Empty name and zero size; a received signal gets its name filled in by initReceive.
		this("", 0);
	}

	public CsPbootGetParam(String paramName) {
		// The size defaults to the name's length, so "abc" is sent with size 3.
		this(paramName, paramName.length());
	}
	
	public CsPbootGetParam(String paramName, long valueSizeIn) {
		super(CsPbootSigNo.CS_PBOOT_GET_PARAM);
		
		name = paramName;
		valueSize = valueSizeIn;
	}

	protected void initReceive() {

		try {
			final SignalInputStream sis = getSignalInputStream();

			final int[] paramName = sis.readU8Array(32);
			final long paramValueSize = sis.readU32();

			final StringBuffer sbName = new StringBuffer();

			// Stops at the first zero byte or after paramValueSize characters, whichever comes
			// first; with size 3 and bytes a, b, c, d the name becomes "abc".
			for (int i = 0; i < paramValueSize && paramName[i] != 0; i++) {
				sbName.append((char) paramName[i]);
			}

			name = sbName.toString();

		} catch (IOException e) {
			logger.traceError(THIS_CLASS, "Exection caught while receiving CsPbootGetParam", e);
		}
	}

	protected void initSend() {

		try {
			final SignalOutputStream sos = getSignalOutputStream();
			final int[] paramName = new int[32];

			final StringBuffer sbName = new StringBuffer();
			sbName.append("CsPbootGetParam.initSend(): name = { ");

			// Characters past the 32nd are dropped and positions past the name's end are zeroed,
			// so "abc" becomes a, b, c followed by 29 zeros.
			for (int i = 0; i < 32; i++) {

				if (i < name.length()) {
					paramName[i] = name.charAt(i);
				} else {
					paramName[i] = 0;
				}

				sbName.append(String.valueOf(paramName[i]) + " ");
			}

			sos.writeU8Array(paramName);

			sos.writeU32(valueSize);

			sbName.append("}, size = " + String.valueOf(valueSize));

			sos.flush();

		} catch (IOException e) {
			logger.traceError(THIS_CLASS, "Exection caught while sending CsPbootGetParam", e);
		}
	}

	public String getName() {
		return name;
	}
}

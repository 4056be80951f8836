/*
 * Fetches a boot parameter through a request and reply exchange. It looks up the server process by
 * name, sends a CsPbootGetParam, waits for a CsPbootGetParamReply and returns the reply's value.
 * Every failure path returns null, and most of them are logged.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.pbootparam;

import enea.ose.system.OseProcess;

import se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.SignalHelperWrapper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.SignalHelperWrapperFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.proxy.OseSenderReceiverImpl;

public class PbootParamProxyImpl extends OseSenderReceiverImpl implements PbootParamProxy {

	private static final Class THIS_CLASS = PbootParamProxyImpl.class;

	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private static final String CS_PBOOT_SERVER_PROCESS = "Cs_pbootServer_proc";

	/**
	 * Timeout passed to receive while waiting for the reply; its unit is whatever
	 * SignalHelperWrapper.receive uses.
	 */
	private static final int CS_PBOOT_RSP_TMO = 500;

	public String getPbootParameter(final String pbootParameterName) {

		logger.traceEnter(THIS_CLASS, "getPbootParameter(\"" + pbootParameterName + "\")");

		String pbootParameterValue = null;

		// The server is looked up on every call; a null result means it was not found, and no
		// request is sent.
		final OseProcess pbootProc = OseProcess.hunt(CS_PBOOT_SERVER_PROCESS);

		if (pbootProc != null) {

			final SignalHelperWrapper signalHelperWrapper = SignalHelperWrapperFactory.getSignalHelperWrapper();

			
			// For "ethernetid0" the request carries a fixed size of 15 instead of the name's
			// length.
			if(pbootParameterName.equals("ethernetid0")){
				signalHelperWrapper.send(pbootProc, new CsPbootGetParam(pbootParameterName, 15));
			}else{
				signalHelperWrapper.send(pbootProc, new CsPbootGetParam(pbootParameterName));
			}
			

			// A null result here means no reply arrived within the timeout.
			final CsPbootGetParamReply csPbootGetParamReply = (CsPbootGetParamReply) signalHelperWrapper.receive(CsPbootGetParamReply.class, CS_PBOOT_RSP_TMO);

			if (csPbootGetParamReply != null) {

				// A non-OK result code falls through and returns null without logging.
				if (csPbootGetParamReply.getResultCode() == CsPbootGetParamReply.CELLO_NVPI_RET_OK) {

					// The value is used only when the reply names exactly the parameter that was
					// asked for.
					if (csPbootGetParamReply.getName().equals(pbootParameterName)) {
						pbootParameterValue = csPbootGetParamReply.getValue();
					} else {
						logger.traceError(THIS_CLASS, "Received parameter value for wrong parameter from PBOOT server: name = \"" + csPbootGetParamReply.getName() + "\"");
					}
				}

			} else {
				logger.traceError(THIS_CLASS, "No response received from PBOOT server");
			}

		} else {
			logger.traceError(THIS_CLASS, "PBOOT server not found");
		}

		logger.traceReturn(THIS_CLASS, "getPbootParameter(\"" + pbootParameterName + "\")");

		return pbootParameterValue;
	}
}

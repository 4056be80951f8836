/*
 * Receives NC read request signals and answers them through registered handlers. The base
 * converter is set up with the service name and the single accepted signal class, then calls
 * inputSignalReceived for each incoming signal. A request is dropped when the next queued signal
 * repeats it (same data ignoring case, same sender), so only the later copy gets answered.
 * Otherwise the request is wrapped in an OmfMaoImaNcReadReqSignal, and each handler gets its own
 * clone. Every non-null answer is sent back to the original sender.
 */
package se.elnolia.crbs.cat.mao.ima.proxy;

import enea.ose.system.InSignal;
import enea.ose.system.OseProcess;

import se.elnolia.crbs.cat.mao.ima.signals.AbstractOmfMaoImaReadReqOseSignal;
import se.elnolia.crbs.cat.mao.ima.signals.OmfMaoImaNcReadReqOseSignal;
import se.elnolia.crbs.cat.mao.ima.signals.OmfMaoImaNcReadReqSignal;
import se.elnolia.crbs.cat.mao.ima.signals.OmfMaoImaSigNo;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.proxy.AbstractSignalConverter;
import se.elnolia.crbs.omf.common.proxy.AbstractSignalObject;
import se.elnolia.crbs.omf.common.proxy.IllegalSignalException;
import se.elnolia.crbs.omf.common.proxy.SignalException;
import se.elnolia.crbs.omf.common.proxy.SignalHandler;
import se.elnolia.crbs.omf.common.proxy.SignalObject;

public class ImaProxy
    extends AbstractSignalConverter implements Runnable
{
	private static final Class THIS_CLASS = ImaProxy.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * Passed to the base converter constructor as the name this proxy registers under.
	 */
	private static final String IMA_SERVICE_NAME = "CRBS_OMF_MAO_IMA_SERVICE_NAME";
	/**
	 * Lists the signal classes the base converter accepts; only the NC read request is listed.
	 */
	private static final Class[] INPUT_SIGNALS = {OmfMaoImaNcReadReqOseSignal.class};

	public ImaProxy()
	{
		super(IMA_SERVICE_NAME, INPUT_SIGNALS);
	}	

    /*
     * Specialization of abstract method in AbstractSignalConverter for process specific handling of incomming signals
     * 
     */
    public void inputSignalReceived(InSignal inSignal)
        throws IllegalSignalException
    {
    	logger.traceEnter(THIS_CLASS, "inputSignalReceived(" + inSignal + ")");
    	
    	try {
    		// Only the NC read request number is handled; any other number is logged and turned
    		// into an IllegalSignalException.
    		switch (inSignal.getSigNo())
    		{
    			case OmfMaoImaSigNo.CRBS_OMF_MAO_IMA_NC_READ_REQ:
    			{
	    			handleNcReadRequest(inSignal);
    				break;
    			}
    			default:
    			{
    				String msg = "Ignoring unexpected signal " + inSignal.getSigNo();
    				logger.traceAbnormal(THIS_CLASS, msg);
    				throw new IllegalSignalException(msg);
    			}
			}	
		} catch (IllegalStateException e) {
			String msg = "Ignoring illegal signal " + inSignal.getSigNo() + ". " + e.toString();
			logger.traceError(THIS_CLASS, msg);
			throw new IllegalSignalException(msg);
		}
    	
    	// Reached only on success; the exception paths leave without a return trace.
    	logger.traceReturn(THIS_CLASS, "inputSignalReceived(" + inSignal + ")");
    }

	private void handleNcReadRequest(InSignal inSignal) {
		// The cast relies on the signal number having already matched the NC read request in
		// inputSignalReceived.
		OmfMaoImaNcReadReqOseSignal omfMaoImaNcReadReqOseSignal = (OmfMaoImaNcReadReqOseSignal)inSignal;
		// For example, requests with data "abc" and then "ABC" queued from the same sender: the
		// first is skipped here and only the second is answered.
		if (identicalToTheNextSignalInQueue(omfMaoImaNcReadReqOseSignal)) {
		    logger.traceAbnormal(THIS_CLASS, "Skipping redundant NC read request with data:" + 
		                         omfMaoImaNcReadReqOseSignal.getData());
		} else { 
    	    OmfMaoImaNcReadReqSignal ncReadReqSignal = new OmfMaoImaNcReadReqSignal();
    	    ncReadReqSignal.setOseSignal(omfMaoImaNcReadReqOseSignal);
    	    // The sender of the received signal becomes the destination of every handler answer.
    	    getAndReturnAnswerFromHandlers(getSender(inSignal), ncReadReqSignal);
		}
	}
	
    /**
     * Peeks at the queue without consuming it; a null peek result or a next signal that is not a
     * read request gives false.
     */
    private boolean identicalToTheNextSignalInQueue(AbstractOmfMaoImaReadReqOseSignal requestSignal) {
        InSignal nextInSignal = peekSignalQueue();
        boolean signalsAreIdentical = false;
        if (nextInSignal != null && nextInSignal instanceof AbstractOmfMaoImaReadReqOseSignal) {
            AbstractOmfMaoImaReadReqOseSignal nextRequestSignal =
                    (AbstractOmfMaoImaReadReqOseSignal)nextInSignal; 
            // A next request with null data (payload could not be read) or no sender is never
            // treated as identical.
            signalsAreIdentical = nextRequestSignal.getData() != null &&
                    nextRequestSignal.getData().equalsIgnoreCase(requestSignal.getData()) &&
                    getSender(nextRequestSignal) != null &&
                    getSender(nextRequestSignal).equals(getSender(requestSignal));
        }
        return signalsAreIdentical;
    }

	/**
	 * Call all request-handler for a signal and return their answers to sender.
	 * 
	 * @param sender Process that sent the signal
	 * @param readReqSignal Read request signal.
	 */
    protected void getAndReturnAnswerFromHandlers(OseProcess sender, SignalObject readReqSignal) {
    	logger.traceEnter(THIS_CLASS, "getAndReturnAnswerFromHandlers()");
        SignalHandler[] signalHandlerArray = getSignalHandlers(readReqSignal);	
		// With no handlers nothing is sent back; the request is only logged.
		if (signalHandlerArray.length > 0)
		{
			for (int i = 0; i < signalHandlerArray.length; i++)
			{
				try
				{
					// Each handler is given a fresh clone rather than the shared readReqSignal.
					AbstractSignalObject signalClone = (AbstractSignalObject) readReqSignal.clone();
					Object sigObj = signalHandlerArray[i].request(signalClone);
					handleResponse(sender, signalClone, sigObj);
				}
				catch (CloneNotSupportedException cloneNotSupported)
				{
					// A failed clone skips only this handler; the loop goes on with the next one.
					logger.traceError(THIS_CLASS,
							"Can't clone signal: "
							+ cloneNotSupported.toString()); 
				}
			}	
		}
		else
		{
			logger.traceAbnormal(THIS_CLASS,
			        "No registred handler for signal " + readReqSignal.getSignalNumber()); 
		}
    	logger.traceReturn(THIS_CLASS, "getAndReturnAnswerFromHandlers()");
	}

	/**
	 * A null answer is logged and nothing is sent; otherwise the answer's wire signal is sent from
	 * inputThreadProcess to the sender, and a SignalException is logged, not rethrown.
	 */
	private void handleResponse(OseProcess sender, AbstractSignalObject signalClone,
			Object sigObj)
	{
		if (sigObj == null)
		{
			logger.traceAbnormal(THIS_CLASS, "Handler of signal "
					+ signalClone.getDescription()
					+ " return a null signal. Can't send this signal to " 
					+ (sender == null ? "NO SENDER" : sender.toString()));
		}
		else
		{
			AbstractSignalObject cfm = (AbstractSignalObject) ((AbstractSignalObject) sigObj);
			try
			{
				sendSignal(inputThreadProcess, sender, cfm.getOseSignal());
			}
			catch (SignalException se1)
			{
				logger.traceAbnormal(THIS_CLASS, "Error when sending comfirm "
						+ cfm.getDescription() + " signal to "
						+ (sender == null ? "NO SENDER" : sender.toString()) 
						+ ": " + se1.toString());
			} //try
		} //if
	}	
}

package se.elnolia.crbs.omf.common.proxy;

import enea.ose.system.InSignal;
import enea.ose.system.OseProcess;
import enea.ose.system.Signal;
import enea.ose.system.SignalRegistry;
import enea.ose.system.ThisProcess;

import se.elnolia.cello.support.sigutil.OseNameServer;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.sigutil.SignalHelperWrapperFactory;

/**
 * <class> <code>OseSenderReceiver</code> is implementation of the OseSenderReceiver interface, which has the following responsibilities:
 * <ul>
 * <li> send a OSE signal
 * <li> receive a OSE signal
 * </ul>
 * 
 */
public class OseSenderReceiverImpl implements OseSenderReceiver {

	/** The logger */
	    private final static Class THIS_CLASS = OseSenderReceiverImpl.class;
	    private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	    public OseSenderReceiverImpl() {
	    }
	    
		/* (non-Javadoc)
		 * @see se.elnolia.crbs.omf.common.proxy.OseSenderReceiver#receiveSignal(enea.ose.system.SignalRegistry, int)
		 */
		public InSignal receiveSignal(final SignalRegistry sigReg, int tmo) {
			// The process that should receive the signal should be the one invoking
	        // this method.
	        final InSignal receivedSignal = ThisProcess.receive(sigReg, tmo);
	        // Null here means the timeout expired without a matching signal.
	        if (receivedSignal != null) {
	            logger.traceDebug(THIS_CLASS, new StringBuffer().append("Got signal ").append(Integer.toString(receivedSignal.getSigNo()))
	                    .toString());
	        }
	     
	        return receivedSignal;
		}

		/* (non-Javadoc)
		 * @see se.elnolia.crbs.omf.common.proxy.OseSenderReceiver#sendSignal(enea.ose.system.OseProcess, enea.ose.system.OseProcess, enea.ose.system.Signal)
		 */
		public void sendSignal(final OseProcess sender, final OseProcess receiver, final Signal signal) throws SignalException {
			// All three inputs are checked before sending, and each missing one is logged and
			// raised as SignalException; signal is checked first because the later messages use
			// its class name.
			if (signal == null) {
				final String errorMsg = "No signal specified !";
				logger.traceError(THIS_CLASS, errorMsg); 
				throw new SignalException(errorMsg);
	        }
	        if (sender == null) {
	            final String errorMsg = new StringBuffer().append("No sender specified. Failed to send signal [").append(
	                    signal.getClass().getName()).append("]").toString();
	            logger.traceError(THIS_CLASS, errorMsg);
	            throw new SignalException(errorMsg);
	        }
	        if (receiver == null) {
	            final String errorMsg = new StringBuffer().append("No receiver specified. Failed to send signal [").append(
	                    signal.getClass().getName()).append("]").toString();
	            logger.traceError(THIS_CLASS, errorMsg);
	            throw new SignalException(errorMsg);
	        }
	        logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Sending signal ").append(signal.getClass().getName()).append(" (").append(
	                signal.getSigNo()).append(") to PID ").append(receiver.getPID()).toString());
	        // The wrapper takes the sender first and the receiver second, as this method does.
	        SignalHelperWrapperFactory.getInstance().getSignalHelperWrapper().sendWithSender(sender, receiver, signal);
			
		}

		/* (non-Javadoc)
		 * @see se.elnolia.crbs.omf.common.proxy.OseSenderReceiver#getThisProcess()
		 */
		public OseProcess getThisProcess() {
			// Returns the calling thread's own process, so this must be called on the thread that
			// receives the signals.
			return ThisProcess.getThisProcess();
		}
		
		/* (non-Javadoc)
		 * @see se.elnolia.crbs.omf.common.proxy.OseSenderReceiver#getSender(enea.ose.system.InSignal)
		 */
		public OseProcess getSender(final InSignal inSignal) {
			return inSignal.getSender();
		}

		/* (non-Javadoc)
		 * @see se.elnolia.crbs.omf.common.proxy.OseSenderReceiver#addServiceToOseNameServer(java.lang.String)
		 */
		public void addServiceToOseNameServer(String serviceName) {
			OseNameServer.addService(serviceName);
		}

		/* (non-Javadoc)
		 * @see se.elnolia.crbs.omf.common.proxy.OseSenderReceiver#removeServiceFromOseNameServer(java.lang.String)
		 */
		public void removeServiceFromOseNameServer(String serviceName) {
			OseNameServer.removeService(serviceName);
		}
}

/*
 * Converts incoming OSE signals for the PIC service into signal objects and dispatches them to
 * registered handlers. The constructor passes the service name and the single accepted signal
 * class to the AbstractSignalConverter base. inputSignalReceived wraps a compatibility list
 * request in an OmfMaoPicCompatibilityListReqSignal and hands it to forwardRequestToHandlers,
 * which calls request on each handler the base class returns for that signal. Any other signal
 * number is logged and rejected with IllegalSignalException.
 */
package se.elnolia.crbs.cat.mao.pic.proxy;

import enea.ose.system.InSignal;
import enea.ose.system.UnlinkedSignal;

import se.elnolia.crbs.cat.mao.pic.data.OmfMaoPicConstants;
import se.elnolia.crbs.cat.mao.pic.signals.OmfMaoPicCompatibilityListReqOseSignal;
import se.elnolia.crbs.cat.mao.pic.signals.OmfMaoPicCompatibilityListReqSignal;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.proxy.AbstractSignalConverter;
import se.elnolia.crbs.omf.common.proxy.IllegalSignalException;
import se.elnolia.crbs.omf.common.proxy.SignalHandler;
import se.elnolia.crbs.omf.common.proxy.SignalObject;

/**
* Proxy implementation for PIC.
*/
@SuppressWarnings("unchecked")
public class PicProxyImpl extends AbstractSignalConverter implements PicProxy, Runnable {
 
  /** Reference to the current class object. Used for logging. */
  private static final Class THIS_CLASS = PicProxyImpl.class;
 
  /** the logger. */
  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
 
  /** List of the signals this handler handles. */
  private final static Class[] INPUT_SIGNALS = new Class[] {OmfMaoPicCompatibilityListReqOseSignal.class};
 
  /**
   * Constructor.
   */
  public PicProxyImpl() {
    // INPUT_SIGNALS lists one class; any class added there also needs a case in the switch below,
    // since unmatched numbers fall into the default branch and throw.
    super(OmfMaoPicConstants.CRBS_OMF_MAO_PIC_SERVICE_NAME, INPUT_SIGNALS);
  }
 
  public void inputSignalReceived(InSignal inSignal)
      throws IllegalSignalException {
    logger.traceEnter(THIS_CLASS, "inputSignalReceived(" + inSignal.getSigNo() + ")");
    switch (inSignal.getSigNo()) {
      case 24379924: // compatibility list request
        OmfMaoPicCompatibilityListReqSignal maoPicCompatibilityListReqSignal = new OmfMaoPicCompatibilityListReqSignal();
        // The request object takes the raw signal as an UnlinkedSignal, so an InSignal of any
        // other type would fail this cast with ClassCastException.
        UnlinkedSignal unlinkedSignal = (UnlinkedSignal) inSignal;
        maoPicCompatibilityListReqSignal.setOseSignal(unlinkedSignal);
        forwardRequestToHandlers(maoPicCompatibilityListReqSignal);
        break;
      default:
        String msg = "Ignoring unexpected signal " + inSignal.getSigNo() +
            " from sender: " + inSignal.getSender();
        logger.traceAbnormal(THIS_CLASS, msg);
        // Throwing here skips the traceReturn call below, so a rejected signal leaves an enter
        // trace without a matching return trace.
        throw new IllegalSignalException(msg);
    }
    logger.traceReturn(THIS_CLASS, "inputSignalReceived(" + inSignal.getSigNo() + ")");
  }

  private void forwardRequestToHandlers(SignalObject readReqSignal) {
	  logger.traceEnter(THIS_CLASS, "forwardRequestToHandlers(" + readReqSignal.getSignalNumber() + ")");
	  SignalHandler[] sh = getSignalHandlers(readReqSignal);
	
	  // When no handler is registered, the request is only logged and dropped; nothing else is
	  // done with it here.
	  if (sh.length > 0) {
	    for (int i = 0; i < sh.length; i++) {
	      // Every handler receives the same request object in array order, so a change one handler
	      // makes to it is seen by the next.
	      sh[i].request(readReqSignal);
	    }
	  } else {
      logger.traceAbnormal(THIS_CLASS, "No registred handler for signal "
          + readReqSignal.getSignalNumber());
	  }
	
	  logger.traceReturn(THIS_CLASS, "forwardRequestToHandlers(" + readReqSignal.getSignalNumber() + ")");
	}

}

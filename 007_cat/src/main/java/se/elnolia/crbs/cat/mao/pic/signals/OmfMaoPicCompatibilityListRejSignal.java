package se.elnolia.crbs.cat.mao.pic.signals;

import enea.ose.system.UnlinkedSignal;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.proxy.AbstractSignalObject;

/**
* Reject signal from PIC to Node Control
* Reply signal from PIC to Node Control.
* This signal indicates that compatibility list received from PIC can not be read nor parsed.
*/
@SuppressWarnings("unchecked")
public class OmfMaoPicCompatibilityListRejSignal extends AbstractSignalObject{

 /** Reference to the current class object. Used for logging. */
 private static final Class THIS_CLASS = OmfMaoPicCompatibilityListRejSignal.class;

 /** The logger. */
 private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

 protected final static String SIGNAL_DESCRIPTION = "Reject signal sent to Node Control when received compatibility list can not be read nor parsed";
 
 /**
  * Kept in step with the number passed to super in OmfMaoPicCompatibilityListRejOseSignal.
  */
 private final static int SIGNAL_NUMBER = 24379926;

 protected int clientRef;
 protected int serverRef;
 
 public OmfMaoPicCompatibilityListRejSignal(){
   super(SIGNAL_DESCRIPTION);
 }
 
 public int getSignalNumber() {
   return SIGNAL_NUMBER;
 }

 public int getClientRef() {
   return clientRef;
 }

 public void setClientRef(final int inputClientRef) {
   clientRef = inputClientRef;
 }

 public int getServerRef() {
   return serverRef;
 }

 public void setServerRef(final int inputServerRef) {
   serverRef = inputServerRef;
 }
 
 /**
  * Separated out so subclasses can supply a different OSE signal instance.
  */
 protected OmfMaoPicCompatibilityListRejOseSignal newOseInstance(){
   return new OmfMaoPicCompatibilityListRejOseSignal();
 }
 
 /**
  * Each call gives a fresh OSE signal holding the references as they are at that moment.
  */
 public UnlinkedSignal getOseSignal() {
   final OmfMaoPicCompatibilityListRejOseSignal rej = newOseInstance();
   rej.setClientRef(clientRef);
   rej.setServerRef(serverRef);
   return rej;
 }

 /**
  * Not supported for incoming signals; the call is only traced.
  */
 public void setOseSignal(final UnlinkedSignal signal) {
   /* Should not be used. */
   logger.traceAbnormal(THIS_CLASS,"setOseSignal is not implemented. Called with signal "+signal.getSigNo());
 }
}

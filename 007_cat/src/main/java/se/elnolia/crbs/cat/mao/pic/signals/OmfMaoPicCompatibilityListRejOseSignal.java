package se.elnolia.crbs.cat.mao.pic.signals;

import enea.ose.io.SignalOutputStream;
import enea.ose.system.UnlinkedSignal;

import java.io.IOException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
* Reject signal from PIC to Node Control
* Reply signal from PIC to Node Control.
* This signal indicates that compatibility list received from PIC can not be read nor parsed.
*/
@SuppressWarnings("unchecked")
public class OmfMaoPicCompatibilityListRejOseSignal extends UnlinkedSignal{

 /** Reference to the current class object. Used for logging. */
 private static final Class THIS_CLASS = OmfMaoPicCompatibilityListRejOseSignal.class;

 /** the logger. */
 private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

 private int clientRef;
 private int serverRef;
 private boolean sendSuccess = false;
 
 public OmfMaoPicCompatibilityListRejOseSignal() {
   // Must equal SIGNAL_NUMBER in OmfMaoPicCompatibilityListRejSignal.
   super(24379926);
 }

 @Override
 protected void initReceive() {
   logger.traceError(THIS_CLASS, "initReceive is not implemented");
 }

 @Override
 protected void initSend() {
   final SignalOutputStream sos = getTheSignalOutputStream();
   try {
     // Cleared again in the catch, so false after initSend means writing failed.
     sendSuccess = true;
     // The payload is just the two references, client first then server.
     sos.writeS32(clientRef);
     sos.writeS32(serverRef);
     sos.flush();
   } catch (final IOException e) {
     logger.traceAbnormal(THIS_CLASS, "Can't write signal data"+e.toString());
     sendSuccess = false;
   }
 }
 
 public boolean isSendSuccess(){
   return sendSuccess;
 }
 
 /**
  * Protected so that subclasses or tests can replace the stream.
  */
 protected SignalOutputStream getTheSignalOutputStream(){
   return super.getSignalOutputStream();
 }

 public void setClientRef(final int inputClientRef) {
   clientRef = inputClientRef;
 }

 public void setServerRef(final int inputServerRef) {
   serverRef = inputServerRef;
 }
}

/*
 * Raw OSE confirm signal that writes a compatibility list result into its output stream when sent.
 * The inconclusive flag and LM file path are fixed at construction, while the client and server
 * references are set afterwards and are written as 0 unless set before sending. initSend writes
 * both references, a compatibility code, and either a length-prefixed path or two zero fields, and
 * sendSuccess records whether that finished without IOException. Receiving is not supported and
 * only logs an error.
 */
package se.elnolia.crbs.cat.mao.pic.signals;

import enea.ose.io.SignalOutputStream;
import enea.ose.system.UnlinkedSignal;

import java.io.IOException;

import se.elnolia.crbs.cat.mao.pic.data.OmfMaoPicConstants;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
* Signal from PIC to Node Control
* Signal sent when the configuration of the RU is finished.
*/
@SuppressWarnings("unchecked")
public class OmfMaoPicCompatibilityListCfmOseSignal extends UnlinkedSignal{

 /** Reference to the current class object. Used for logging. */
 private static final Class THIS_CLASS = OmfMaoPicCompatibilityListCfmOseSignal.class;

 /** the logger. */
 private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

 private int clientRef;
 private int serverRef;
 private boolean sendSuccess = false;
 private final boolean inconclusive;
 private final String lmFilePath;
 
 public OmfMaoPicCompatibilityListCfmOseSignal(final boolean isInconclusive, final String theLmFilePath) {
   super(24379925);
   inconclusive = isInconclusive;
   lmFilePath = theLmFilePath;
 }

 @Override
 protected void initReceive() {
   logger.traceError(THIS_CLASS, "initReceive is not implemented");
 }

 @Override
 protected void initSend() {
   final SignalOutputStream sos = getTheSignalOutputStream();
   try {
     // sendSuccess is set true before writing and cleared only by the catch, so it reads false
     // until initSend has run and false after any IOException.
     sendSuccess = true;
     sos.writeS32(clientRef);
     sos.writeS32(serverRef);
     if (inconclusive) {
       sos.writeS32(OmfMaoPicConstants.MAO_FRO_PIC_COMPATIBILITY_INCONCLUSIVE);
       // The inconclusive layout is clientRef, serverRef, 0, length, length, then the path bytes;
       // for a 12-character path both length fields are 12.
       sos.writeS32(lmFilePath.length()); // The next two fields are a container for a string
       sos.writeS32(lmFilePath.length());
       sos.writeS8Array(lmFilePath.getBytes());
     } else {
       sos.writeS32(OmfMaoPicConstants.MAO_FRO_PIC_COMPATIBILITY_NORMAL);
       // The normal case keeps the same field count by writing both string-container lengths as
       // zero, followed by no bytes.
       sos.writeS32(0);
       sos.writeS32(0);
     }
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
  * initSend gets its stream through this protected method, so a subclass can supply another
  * stream.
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

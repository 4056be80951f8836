/*
 * Holds a compatibility list confirm reply as plain fields and turns it into the raw OSE signal on
 * demand. Callers set the client and server references, the inconclusive flag and the LM file
 * path. getOseSignal then builds an OmfMaoPicCompatibilityListCfmOseSignal from the flag and path
 * and copies both references onto it. Building this object from a received OSE signal is not
 * supported and only logs.
 */
package se.elnolia.crbs.cat.mao.pic.signals;

import enea.ose.system.UnlinkedSignal;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.proxy.AbstractSignalObject;

/**
* Signal from PIC to Node Control
* Signal sent when the configuration of the RU is finished.
*/
public class OmfMaoPicCompatibilityListCfmSignal extends AbstractSignalObject{

 /** Reference to the current class object. Used for logging. */
 private static final Class THIS_CLASS = OmfMaoPicCompatibilityListCfmSignal.class;

 /** The logger. */
 private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

 protected final static String SIGNAL_DESCRIPTION = "Confirm signal sent to Node Control when the configuration of the RU is finished";
 
 /**
  * Must match the number passed to the OSE signal's constructor, since both describe the same
  * confirm signal.
  */
 private final static int SIGNAL_NUMBER = 24379925;

 protected String xml = null;
 protected int clientRef;
 protected int serverRef;
 /**
  * Without setInconclusive and setLmFilePath, the reply is built as the normal case with an empty
  * path.
  */
 private boolean inconclusive = false; // Dummy default
 private String lmFilePath = ""; // Dummy default
 
 public OmfMaoPicCompatibilityListCfmSignal(){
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
 
 public void setInconclusive(final boolean isInconclusive) {
   inconclusive = isInconclusive;
 }

 public void setLmFilePath(final String theLmFilePath) {
   lmFilePath = theLmFilePath;
 }

 /**
  * The flag and path are read only here, at build time, so setter calls made after getOseSignal
  * affect only signals built later; a subclass can override this to supply another signal type.
  */
 protected OmfMaoPicCompatibilityListCfmOseSignal newOseInstance(){
   return new OmfMaoPicCompatibilityListCfmOseSignal(inconclusive, lmFilePath);
 }
 
 public UnlinkedSignal getOseSignal() {
   // A new OSE signal is created on each call, so every returned signal carries its own copy of
   // the references and its own sendSuccess state.
   final OmfMaoPicCompatibilityListCfmOseSignal cfm = newOseInstance();
   cfm.setClientRef(clientRef);
   cfm.setServerRef(serverRef);
   return cfm;
 }

 public void setOseSignal(final UnlinkedSignal signal) {
   /* Should not be used. */
   logger.traceAbnormal(THIS_CLASS,"setOseSignal is not implemented. Called with signal "+signal.getSigNo());
 }
}

package se.elnolia.crbs.omf.aue.common.logging;

import enea.ose.system.InSignal;
import enea.ose.system.OseProcess;
import enea.ose.system.OutSignal;

/**
 * Logger interface.
 * 
 */
public interface AbstractLogger {

  /**
   * Add a listening AbstractLogger.
   * 
   * @param logger the listening AbstractLogger
   */
  public void addListeningLogger(AbstractLogger logger);

  /**
   * Remove a listening AbstractLogger.
   * 
   * @param logger the logger to remove
   */
  public void removeListeningLogger(AbstractLogger logger);

  /**
   * Traces the supplied contents as info.
   * 
   * @param _class the class being traced
   * @param _text Custom string
   */
  public void info(Class _class, String _text);

  /**
   * Traces the supplied contents in the debug trace group.
   * 
   * @param _class the class being traced
   * @param _text Custom string
   */
  public void traceDebug(Class _class, String _text);

  /**
   * Traces the supplied exception's stacktrace in the debug trace group.
   * 
   * @param _class the class being traced
   * @param t the exception to put the stacktrace for
   */
  public void traceDebugStackTrace(Class _class, Throwable t);

  /**
   * Traces the supplied contents as a method entry.
   * 
   * @param _class the class being traced
   * @param _text Custom string
   */
  public void traceEnter(Class _class, String _text);

  /**
   * Traces the supplied contents as an error.
   * 
   * @param _class the class being traced
   * @param _text Custom string
   */
  public void traceError(Class _class, String _text);

  /**
   * Traces the supplied contents and the supplied Throwable as an error.
   * 
   * @param _class the class being traced
   * @param _text Custom string
   * @param t the Throwable to trace
   */
  public void traceError(Class _class, String _text, Throwable t);

  /**
   * Traces the supplied contents in the general trace group.
   * 
   * @param _class the class being traced
   * @param _text Custom string
   */
  public void traceGeneral(Class _class, String _text);

  /**
   * Traces the supplied contents as parameters.
   * 
   * @param _class the class being traced
   * @param _text Custom string
   */
  public void traceParam(Class _class, String _text);

  /**
   * Traces the supplied contents as a method return.
   * 
   * @param _class the class being traced
   * @param _text Custom string
   */
  public void traceReturn(Class _class, String _text);

  /**
   * Traces the supplied contents in the timer trace group.
   * 
   * @param _class the class being traced
   * @param _text Custom string
   */
  public void traceTimer(Class _class, String _text);

  /**
   * Traces the supplied contents in the abnormal trace group.
   * 
   * @param _class the class being traced
   * @param _text Custom string
   */
  public void traceAbnormal(Class _class, String _text);

  /**
   * Traces an outgoing signal sent from the given process, tagged with the process name.
   * Implementations forward the same arguments to each listening logger before writing their own
   * trace.
   */
  public void traceSendSig(final Class _class, final String _procName, final OutSignal _sig,
      final OseProcess _from);

  /**
   * Traces a signal received by the named process. Listeners get the signal object itself, not a
   * formatted text.
   */
  public void traceRecSig(final Class _class, final String _procName, final InSignal _sig);

  /**
   * Traces a state change of the calling class. Like the other trace methods, it reaches listeners
   * as well as the logger's own output.
   */
  public void traceState(final Class _class, final String _text);
}

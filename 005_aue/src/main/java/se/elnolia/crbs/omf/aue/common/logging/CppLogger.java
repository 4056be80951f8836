package se.elnolia.crbs.omf.aue.common.logging;

import enea.ose.system.InSignal;
import enea.ose.system.OseProcess;
import enea.ose.system.OutSignal;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.support.debug.MessageLog;

/**
 * Implementation of the {@link AbstractLogger} interface
 * utilizing the MessageLog logging service.
 * <p>
 * 
 */
class CppLogger implements AbstractLogger {

  /**
   * Raw list guarded by its own monitor; every read and write below locks it. Listeners are called
   * in the order they were added, and the same logger added twice is called twice.
   */
  private final List listeningLoggers = new ArrayList();

  /**
   * Traces the supplied contents as info.
   * 
   * @param _class the class being traced
   * @param _text Custom string
   */
  public void info(final Class _class, final String _text) {
    // Listeners are notified while the lock is held, so a listener that adds or removes listeners
    // on this logger from inside the call is in the same thread and will change the list mid-loop.
    synchronized (listeningLoggers) {
      if (!listeningLoggers.isEmpty()) {
        for (int l = 0; l < listeningLoggers.size(); l++) {
          final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(l);
          listeningLogger.info(_class, _text);
        }
      }
    }
    // The own MessageLog trace always runs after the listeners, even when the list is empty.
    MessageLog.info(_class, _text);
  }

  /**
   * Traces the supplied contents in the debug trace group.
   * 
   * @param _class the class being traced
   * @param _text Custom string
   */
  public void traceDebug(final Class _class, final String _text) {
    synchronized (listeningLoggers) {
      if (!listeningLoggers.isEmpty()) {
        for (int l = 0; l < listeningLoggers.size(); l++) {
          final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(l);
          listeningLogger.traceDebug(_class, _text);
        }
      }
    }

    MessageLog.trace(TraceGroup.DEBUG.getGroupNumber(), _class, _text);
  }

  /**
   * Traces the supplied exception's stacktrace in the debug trace group.
   * 
   * @param _class the class being traced
   * @param t the exception to put the stacktrace for
   */
  public void traceDebugStackTrace(final Class _class, final Throwable t) {
    // Renders the stack trace into a string because MessageLog.trace takes text, not a Throwable.
    final StringWriter stringWriter = new StringWriter();
    final PrintWriter printWriter = new PrintWriter(stringWriter);
    t.printStackTrace(printWriter);
    stringWriter.flush();
    String debugMsg = "";
    try {
      printWriter.close();
      stringWriter.close();
    } catch (IOException e) {
      // StringWriter.close is declared to throw IOException, so the catch is needed to compile.
      // Any message from it is placed before the trace text.
      debugMsg = debugMsg + e.getMessage();
    }
    debugMsg = debugMsg + stringWriter.toString();
    synchronized (listeningLoggers) {
      if (!listeningLoggers.isEmpty()) {
        for (int l = 0; l < listeningLoggers.size(); l++) {
          final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(l);
          // Listeners receive the original Throwable, not the rendered text, so each formats it in
          // its own way.
          listeningLogger.traceDebugStackTrace(_class, t);
        }
      }
    }

    // Stack traces go into the debug group, the same as traceDebug.
    MessageLog.trace(TraceGroup.DEBUG.getGroupNumber(), _class, debugMsg);
  }

  /**
   * Traces the supplied contents as a method entry.
   * 
   * @param _class the class being traced
   * @param _text Custom string
   */
  public void traceEnter(final Class _class, final String _text) {
    synchronized (listeningLoggers) {
      if (!listeningLoggers.isEmpty()) {
        for (int l = 0; l < listeningLoggers.size(); l++) {
          final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(l);
          listeningLogger.traceEnter(_class, _text);
        }
      }
    }
    MessageLog.traceEnter(_class, _text);
  }

  /**
   * Traces the supplied contents as an error.
   * 
   * @param _class the class being traced
   * @param _text Custom string
   */
  public void traceError(final Class _class, final String _text) {
    synchronized (listeningLoggers) {
      if (!listeningLoggers.isEmpty()) {
        for (int l = 0; l < listeningLoggers.size(); l++) {
          final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(l);
          listeningLogger.traceError(_class, _text);
        }
      }
    }
    MessageLog.traceError(_class, _text);
  }

  /**
   * Traces the supplied contents and the supplied Throwable as an error.
   * 
   * @param _class the class being traced
   * @param _text Custom string
   * @param t the Throwable to trace
   */
  public void traceError(final Class _class, final String _text, final Throwable t) {
    synchronized (listeningLoggers) {
      if (!listeningLoggers.isEmpty()) {
        for (int l = 0; l < listeningLoggers.size(); l++) {
          final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(l);
          listeningLogger.traceError(_class, _text, t);
        }
      }
    }
    MessageLog.traceError(_class, _text, t);
  }

  /**
   * Traces the supplied contents in the general trace group.
   * 
   * @param _class the class being traced
   * @param _text Custom string
   */
  public void traceGeneral(final Class _class, final String _text) {
    synchronized (listeningLoggers) {
      if (!listeningLoggers.isEmpty()) {
        for (int l = 0; l < listeningLoggers.size(); l++) {
          final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(l);
          listeningLogger.traceGeneral(_class, _text);
        }
      }
    }

    MessageLog.trace(TraceGroup.GENERAL.getGroupNumber(), _class, _text);
  }

  /**
   * Traces the supplied contents as parameters.
   * 
   * @param _class the class being traced
   * @param _text Custom string
   */
  public void traceParam(final Class _class, final String _text) {
    synchronized (listeningLoggers) {
      if (!listeningLoggers.isEmpty()) {
        for (int l = 0; l < listeningLoggers.size(); l++) {
          final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(l);
          listeningLogger.traceParam(_class, _text);
        }
      }
    }
    MessageLog.traceParam(_class, _text);
  }

  /**
   * Traces the supplied contents as a method return.
   * 
   * @param _class the class being traced
   * @param _text Custom string
   */
  public void traceReturn(final Class _class, final String _text) {
    synchronized (listeningLoggers) {
      if (!listeningLoggers.isEmpty()) {
        for (int l = 0; l < listeningLoggers.size(); l++) {
          final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(l);
          listeningLogger.traceReturn(_class, _text);
        }
      }
    }
    MessageLog.traceReturn(_class, _text);
  }

  /**
   * Traces the supplied contents in the abnormal trace group.
   * 
   * @param _class the class being traced
   * @param _text Custom string
   */
  public void traceAbnormal(final Class _class, final String _text) {
    synchronized (listeningLoggers) {
      if (!listeningLoggers.isEmpty()) {
        for (int l = 0; l < listeningLoggers.size(); l++) {
          final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(l);
          listeningLogger.traceAbnormal(_class, _text);
        }
      }
    }
    MessageLog.trace(TraceGroup.ABNORMAL.getGroupNumber(), _class, _text);
  }

  /**
   * Traces the supplied contents in the timer trace group.
   * 
   * @param _class the class being traced
   * @param _text Custom string
   */
  public void traceTimer(final Class _class, final String _text) {
    synchronized (listeningLoggers) {
      if (!listeningLoggers.isEmpty()) {
        for (int l = 0; l < listeningLoggers.size(); l++) {
          final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(l);
          listeningLogger.traceTimer(_class, _text);
        }
      }
    }
    MessageLog.trace(TraceGroup.TIMER.getGroupNumber(), _class, _text);
  }

  public void traceRecSig(final Class _class, final String _procName, final InSignal _sig) {
    synchronized (listeningLoggers) {
      if (!listeningLoggers.isEmpty()) {
        for (int l = 0; l < listeningLoggers.size(); l++) {
          final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(l);
          listeningLogger.traceRecSig(_class, _procName, _sig);
        }
      }
    }
    MessageLog.traceRecSig(_class, _procName, _sig);
  }

  public void traceSendSig(final Class _class, final String _procName, final OutSignal _sig,
      final OseProcess _from) {
    synchronized (listeningLoggers) {
      if (!listeningLoggers.isEmpty()) {
        for (int l = 0; l < listeningLoggers.size(); l++) {
          final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(l);
          listeningLogger.traceSendSig(_class, _procName, _sig, _from);
        }
      }
    }
    MessageLog.traceSendSig(_class, _procName, _sig, _from);
  }

  public void traceState(final Class _class, final String _text) {
    synchronized (listeningLoggers) {
      if (!listeningLoggers.isEmpty()) {
        for (int l = 0; l < listeningLoggers.size(); l++) {
          final AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers.get(l);
          listeningLogger.traceState(_class, _text);
        }
      }
    }
    MessageLog.traceState(_class, _text);
  }

  /**
   * Duplicates and null are not rejected here; a null entry would fail on the next trace call.
   */
  public void addListeningLogger(final AbstractLogger logger) {
    synchronized (listeningLoggers) {
      listeningLoggers.add(logger);
    }
  }

  public void removeListeningLogger(final AbstractLogger logger) {
    synchronized (listeningLoggers) {
      // Removes only the first matching entry, compared with equals.
      listeningLoggers.remove(logger);
    }
  }

  /**
   * Returns a snapshot copy taken under the lock, so callers can iterate without holding it and
   * later changes do not affect the array.
   */
  public AbstractLogger[] getListeningLoggers() {
    AbstractLogger[] result;
    synchronized (listeningLoggers) {
      result = new AbstractLogger[listeningLoggers.size()];
      listeningLoggers.toArray(result);
    }
    return result;
  }
}

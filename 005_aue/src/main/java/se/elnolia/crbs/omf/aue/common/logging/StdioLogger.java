package se.elnolia.crbs.omf.aue.common.logging;

import enea.ose.system.InSignal;
import enea.ose.system.OseProcess;
import enea.ose.system.OutSignal;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Console logger that also forwards every call, unchanged, to each registered listening logger;
 * the listeners receive calls whether or not the console output is enabled.
 */
public class StdioLogger implements AbstractLogger {

	/**
	 * List of listeners of the output from this log method.
	 */
	private final List listeningLoggers;
	
	/**
	 * Controls the output of the 'info' and 'error' methods
	 */
	protected boolean basicOn;			// Info, Error
	
	protected boolean debugOn;			// All trace except enter and return
	
	protected boolean enterReturnOn;	// Enter and return

	/**
	 * Default constructor. Turns on all tracing levels, subject to the show.output property
	 * 
	 */
	public StdioLogger() {
		// All three levels are requested, so whether anything prints depends only on the
		// show.output property.
		this(true, true, true);
	}
	
	/**
	 * @param basicOn		affects Info and Error
	 * @param debugOn		affects all trace except enter, return
	 * @param enterReturnOn	affects enter and return
	 */
	StdioLogger(boolean basicOn, boolean debugOn, boolean enterReturnOn) {
		// Listeners are stored untyped and cast to AbstractLogger on each call, so only
		// AbstractLogger instances may be added.
		this.listeningLoggers = new ArrayList();
		// Output is only shown when the show.output property is "on" or "true"
		final String envShowOutputString = System.getProperty("show.output", "false");
		// Any value other than "on" or "true", compared ignoring case, leaves output off, and so
		// does an absent property, which defaults to "false".
		final boolean envShowOutput = envShowOutputString.equalsIgnoreCase("on") 
				|| envShowOutputString.equalsIgnoreCase("true");
		// A requested level is enabled only when show.output is on; a level passed as false stays
		// off whatever the property says.
		this.basicOn		= (basicOn) ? envShowOutput : basicOn;		
		this.debugOn		= (debugOn) ? envShowOutput : debugOn;		
		this.enterReturnOn	= (enterReturnOn) ? envShowOutput : enterReturnOn;		
	}
	
	/**
	 * The console line has the form "INFO :<class> <msg>", where the class is printed by its
	 * toString, as in "class a.B".
	 */
	public void info(Class clazz, String msg) {
		// Affected by basicOn
		if (this.basicOn) {
			final StringBuffer buf = new StringBuffer();
			buf.append("INFO :");
			buf.append(clazz).append(' ');
			buf.append(msg);
			System.out.println(buf.toString());
		}
		// Listeners are called in the order they were added, and this happens after the console
		// line is written.
		for (int i=0;i<this.listeningLoggers.size();i++) {
			final AbstractLogger listeningLogger = (AbstractLogger)this.listeningLoggers.get(i);
			listeningLogger.info(clazz, msg);
		}
	}

	/**
	 * Traces trace <code>msg</code> to the trace destination preceded by <code>group</code>, the trace group, and <code>clazz</code>, the class name
	 * 
	 * @param group	 	
	 * @param clazz	 	
	 * @param msg
	 */
	private void trace(TraceGroup group, Class clazz, String msg) {
		if (this.debugOn) {
			final StringBuffer buf = new StringBuffer();
			buf.append("TRACE:");
			// The group prints as its name and number, for example "Debug[5]".
			buf.append(group).append(' ');
			buf.append(clazz).append(' ');
			buf.append(msg);
			System.out.println(buf.toString());
		}
	}
	
	/**
	 * There is no debugOn test here; the check inside trace() is the one that filters this line.
	 */
	public void traceAbnormal(Class clazz, String msg) {
		// Affected by debugOn
		trace(TraceGroup.ABNORMAL, clazz, msg);
		for (int i=0;i<this.listeningLoggers.size();i++) {
			final AbstractLogger listeningLogger = (AbstractLogger)this.listeningLoggers.get(i);
			listeningLogger.traceAbnormal(clazz, msg);
		}
	}
	
	public void traceDebug(Class clazz, String msg) {
		// Affected by debugOn
		if (this.debugOn) {
			trace(TraceGroup.DEBUG, clazz, msg);
		}
		for (int i=0;i<this.listeningLoggers.size();i++) {
			final AbstractLogger listeningLogger = (AbstractLogger)this.listeningLoggers.get(i);
			listeningLogger.traceDebug(clazz, msg);
		}
	}
	
	/**
	 * The whole stack trace is rendered into one message; if closing the writer fails, that
	 * error's message comes first.
	 */
	public void traceDebugStackTrace(Class clazz, Throwable exc) {
		// Affected by debugOn
		if (this.debugOn) {
			final StringWriter stringWriter = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(stringWriter);
			exc.printStackTrace(printWriter);
			stringWriter.flush();
			
			String msg = "";
			try {
				stringWriter.close();
			} catch (IOException e) {
				msg += e.getMessage();
			}
			msg += stringWriter.toString();
			trace(TraceGroup.DEBUG, clazz, msg);
		}
		for (int i=0;i<this.listeningLoggers.size();i++) {
			final AbstractLogger listeningLogger = (AbstractLogger)this.listeningLoggers.get(i);
			listeningLogger.traceDebugStackTrace(clazz, exc);
		}
	}
	
	/**
	 * This is governed by enterReturnOn alone, so enter lines can print while debug tracing is
	 * off.
	 */
	public void traceEnter(Class clazz, String msg) {
		// Not affected by debugOn
		if (this.enterReturnOn) {
			final StringBuffer buf = new StringBuffer();
			buf.append("ENTER:");
			buf.append(clazz).append(' ');
			buf.append(msg);
			System.out.println(buf.toString());
		}
		for (int i=0;i<this.listeningLoggers.size();i++) {
			final AbstractLogger listeningLogger = (AbstractLogger)this.listeningLoggers.get(i);
			listeningLogger.traceEnter(clazz, msg);
		}
	}
	
	/**
	 * Error lines go to standard error, while every other level goes to standard output.
	 */
	public void traceError(Class clazz, String msg) {
		// Affected by basicOn
		if (this.basicOn) {
			final StringBuffer buf = new StringBuffer();
			buf.append("ERROR:");
			buf.append(clazz).append(' ');
			buf.append(msg);
			System.err.println(buf.toString());
		}
		for (int i=0;i<this.listeningLoggers.size();i++) {
			final AbstractLogger listeningLogger = (AbstractLogger)this.listeningLoggers.get(i);
			listeningLogger.traceError(clazz, msg);
		}
	}

	/**
	 * The throwable is printed by its toString, so only the exception type and message appear,
	 * without a stack trace.
	 */
	public void traceError(Class clazz, String msg, Throwable throwable) {
		// Affected by basicOn
		if (this.basicOn) {
			final StringBuffer buf = new StringBuffer();
			buf.append("ERROR:");
			buf.append(clazz).append(' ');
			buf.append(msg).append(' ');
			buf.append(throwable);
			System.err.println(buf.toString());
		}
		for (int i=0;i<this.listeningLoggers.size();i++) {
			final AbstractLogger listeningLogger = (AbstractLogger)this.listeningLoggers.get(i);
			listeningLogger.traceError(clazz, msg, throwable);
		}

	}
	
	public void traceGeneral(Class clazz, String msg) {
		// Affected by debugOn
		if (this.debugOn) {
			trace(TraceGroup.GENERAL, clazz, msg);
		}
		for (int i=0;i<this.listeningLoggers.size();i++) {
			final AbstractLogger listeningLogger = (AbstractLogger)this.listeningLoggers.get(i);
			listeningLogger.traceGeneral(clazz, msg);
		}
	}
	
	public void traceParam(Class clazz, String msg) {
		// Affected by debugOn
		if (this.debugOn) {
			final StringBuffer buf = new StringBuffer();
			buf.append("PARAM:");
			buf.append(clazz).append(' ');
			buf.append(msg);
			System.out.println(buf.toString());
		}
		for (int i=0;i<this.listeningLoggers.size();i++) {
			final AbstractLogger listeningLogger = (AbstractLogger)this.listeningLoggers.get(i);
			listeningLogger.traceParam(clazz, msg);
		}
	}
	
	public void traceReturn(Class clazz, String msg) {
		// Not affected by debugOn
		if (this.enterReturnOn) {
			final StringBuffer buf = new StringBuffer();
			// The tag is "RETRN:" so that it has the same six-character width as the other
			// prefixes.
			buf.append("RETRN:");
			buf.append(clazz).append(' ');
			buf.append(msg);
			System.out.println(buf.toString());
		}
		for (int i=0;i<this.listeningLoggers.size();i++) {
			final AbstractLogger listeningLogger = (AbstractLogger)this.listeningLoggers.get(i);
			listeningLogger.traceReturn(clazz, msg);
		}
	}
	
	/**
	 * As with traceAbnormal, debugOn is checked only inside trace().
	 */
	public void traceTimer(Class clazz, String msg) {
		// Affected by debugOn
		trace(TraceGroup.TIMER, clazz, msg);
		for (int i=0;i<this.listeningLoggers.size();i++) {
			final AbstractLogger listeningLogger = (AbstractLogger)this.listeningLoggers.get(i);
			listeningLogger.traceTimer(clazz, msg);
		}
	}

	public void traceRecSig(Class clazz, String msg, InSignal inSignal) {
		// Affected by debugOn
		if (this.debugOn) {
			final StringBuffer buf = new StringBuffer();
			buf.append("RESIG:");
			buf.append(clazz).append(' ');
			buf.append(msg);
			// A failure while reading the signal number is swallowed, so the trace line is still
			// printed, just without the number.
			try {
				final int sigNo = inSignal.getSigNo();
				buf.append(", SigNo: ").append(sigNo);
			} catch (Exception ignore) {
				// Ignore
			}
			System.out.println(buf.toString());
		}
		for (int i=0;i<this.listeningLoggers.size();i++) {
			final AbstractLogger listeningLogger = (AbstractLogger)this.listeningLoggers.get(i);
			listeningLogger.traceRecSig(clazz, msg, inSignal);
		}
	}
	
	public void traceSendSig(Class clazz, String msg, OutSignal outSignal, OseProcess oseProcess) {
		// Affected by debugOn
		if (this.debugOn) {
			final StringBuffer buf = new StringBuffer();
			buf.append("SESIG:");
			buf.append(clazz).append(' ');
			buf.append(msg);
			try {
				// The number is taken from javaToOse(); any exception it throws leaves out only
				// the ", SigNo:" part of the line.
				final int sigNo = outSignal.javaToOse();
				buf.append(", SigNo: ").append(sigNo);
			} catch (Exception ignore) {
				// Ignore
			}
			System.out.println(buf.toString());
		}
		for (int i=0;i<this.listeningLoggers.size();i++) {
			final AbstractLogger listeningLogger = (AbstractLogger)this.listeningLoggers.get(i);
			listeningLogger.traceSendSig(clazz, msg, outSignal, oseProcess);
		}
	}

	public void traceState(Class clazz, String msg) {
		// Affected by debugOn
		if (this.debugOn) {
			final StringBuffer buf = new StringBuffer();
			buf.append("STATE:");
			buf.append(clazz).append(' ');
			buf.append(msg);
			System.out.println(buf.toString());
		}
		for (int i=0;i<this.listeningLoggers.size();i++) {
			final AbstractLogger listeningLogger = (AbstractLogger)this.listeningLoggers.get(i);
			listeningLogger.traceState(clazz, msg);
		}
	}
	
	/**
	 * Adds a listener on the output from this log method
	 * @param logger a {@link AbstractLogger} which should get the same output as this logger
	 */
	public void addListeningLogger(AbstractLogger logger) {
		// Adding the same logger twice makes it receive every call twice.
		this.listeningLoggers.add(logger);
	}
	/**
	 * Removes a listener from this log method
	 * @param logger a {@link AbstractLogger} which shouldn't get the same output as this logger
	 */
	public void removeListeningLogger(AbstractLogger logger) {
		// Only the first occurrence is removed, so a logger added twice stays registered once.
		this.listeningLoggers.remove(logger);
	}
	/**
	 * 
	 * @return A {@link AbstractLogger} array containing the listening loggers
	 */
	public AbstractLogger[] getListeningLoggers() {
		AbstractLogger[] result = null;
		// Copy the listener list while holding its lock
		synchronized (this.listeningLoggers) {
			result = new AbstractLogger[this.listeningLoggers.size()];
			this.listeningLoggers.toArray(result);
		}
		return result;
	}
}

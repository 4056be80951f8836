package se.elnolia.crbs.logging;

import enea.ose.system.InSignal;
import enea.ose.system.OseProcess;
import enea.ose.system.OutSignal;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * A trivial implementation used by unit tests to STDOUT.
 *
 */
public class StdioLogger implements AbstractLogger {

	protected boolean basicOn;
	protected boolean debugOn;
	protected boolean enterReturnOn;

	// A list containing listening loggers, giving other classes the chance to
	// register loggers to receive logging information.
	private final List listeningLoggers = new ArrayList();

	/**
	 * Sets all calls on by default.
	 */
	public StdioLogger() {
		this(true, true, true);
	}

	/**
	 *
	 * @param basicOn
	 *            = true send basic to the test bed.
	 * @param debugOn
	 *            = true send debug to the test bed.
	 * @param enterReturnOn
	 *            = true send enter/return to the test bed.
	 */
	StdioLogger(boolean basicOn, boolean debugOn, boolean enterReturnOn) {

		// Additional check to ensure that the output of the logging is not
		// logged unless explicitly requested.
		// If the System.property 'show.output' has not been set to either 'on'
		// or 'true' then the logger will simply not log any output.
		String envShowOutputString = System.getProperty("show.output", "false");
		// Output happens only when show.output is "on" or "true", ignoring case; the flags from
		// the caller can turn output off but never on.
		boolean envShowOutput = envShowOutputString.equalsIgnoreCase("on")
				|| envShowOutputString.equalsIgnoreCase("true");

		this.basicOn = basicOn && envShowOutput;
		this.debugOn = debugOn && envShowOutput;
		this.enterReturnOn = enterReturnOn && envShowOutput;
	}

	/**
	 * {@inheritDoc}
	 */
	public void info(final Class clazz, final String msg) {
		if (basicOn) {
			StringBuffer buf = new StringBuffer();
			buf.append("INFO :");
			buf.append(clazz).append(' ');
			buf.append(msg);
			System.out.println(buf.toString());
		}
		// Send message to all the listening loggers
		for (int i = 0; i < listeningLoggers.size(); i++) {
			AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers
					.get(i);
			listeningLogger.info(clazz, msg);
		}
	}

	/**
	 * Checks debugOn itself, so traceAbnormal and traceTimer are also shown only when debug is on.
	 */
	private void trace(final TraceGroup group, final Class clazz,
			final String msg) {
		if (debugOn) {
			StringBuffer buf = new StringBuffer();
			buf.append("TRACE:");
			buf.append(group).append(' ');
			buf.append(clazz).append(' ');
			buf.append(msg);
			System.out.println(buf.toString());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void traceAbnormal(final Class clazz, final String msg) {
		trace(TraceGroup.ABNORMAL, clazz, msg);
		// Send message to all the listening loggers
		for (int i = 0; i < listeningLoggers.size(); i++) {

			AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers
					.get(i);
			listeningLogger.traceAbnormal(clazz, msg);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void traceDebug(final Class clazz, final String msg) {
		if (debugOn) {
			trace(TraceGroup.DEBUG, clazz, msg);
		}
		// Send message to all the listening loggers
		for (int i = 0; i < listeningLoggers.size(); i++) {

			AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers
					.get(i);
			listeningLogger.traceDebug(clazz, msg);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void traceDebugStackTrace(final Class clazz, final Throwable exc) {
		if (debugOn) {
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			exc.printStackTrace(printWriter);

			stringWriter.flush();

			String msg = "";
			try {
				// Closing a StringWriter does nothing, but the IOException declared by the
				// signature must still be handled; any message from it goes before the trace.
				stringWriter.close();
			} catch (IOException e) {
				msg += e.getMessage();
			}
			msg += stringWriter.toString();

			trace(TraceGroup.DEBUG, clazz, msg);
		}

		// Send message to all the listening loggers
		for (int i = 0; i < listeningLoggers.size(); i++) {

			AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers
					.get(i);
			listeningLogger.traceDebugStackTrace(clazz, exc);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void traceEnter(final Class clazz, final String msg) {
		if (enterReturnOn) {
			StringBuffer buf = new StringBuffer();
			buf.append("ENTER:");
			buf.append(clazz).append(' ');
			buf.append(msg);
			System.out.println(buf.toString());
		}
		// Send message to all the listening loggers
		for (int i = 0; i < listeningLoggers.size(); i++) {

			AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers
					.get(i);
			listeningLogger.traceEnter(clazz, msg);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void traceError(final Class clazz, final String msg) {
		if (basicOn) {
			StringBuffer buf = new StringBuffer();
			buf.append("ERROR:");
			buf.append(clazz).append(' ');
			buf.append(msg);
			// Errors go to stderr while every other level goes to stdout.
			System.err.println(buf.toString());
		}
		// Send message to all the listening loggers
		for (int i = 0; i < listeningLoggers.size(); i++) {

			AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers
					.get(i);
			listeningLogger.traceError(clazz, msg);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void traceError(final Class clazz, final String msg,
			final Throwable throwable) {
		if (basicOn) {
			StringBuffer buf = new StringBuffer();
			buf.append("ERROR:");
			buf.append(clazz).append(' ');
			buf.append(msg).append(' ');
			buf.append(throwable);
			System.err.println(buf.toString());
		}
		// Send message to all the listening loggers
		for (int i = 0; i < listeningLoggers.size(); i++) {

			AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers
					.get(i);
			listeningLogger.traceError(clazz, msg, throwable);
		}
	}

	/**
	 * {@inheritDoc}.
	 */
	public void traceGeneral(final Class clazz, final String msg) {
		if (debugOn) {
			trace(TraceGroup.GENERAL, clazz, msg);
		}

		// Send message to all the listening loggers
		for (int i = 0; i < listeningLoggers.size(); i++) {

			AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers
					.get(i);
			listeningLogger.traceGeneral(clazz, msg);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void traceParam(final Class clazz, final String msg) {
		if (debugOn) {
			StringBuffer buf = new StringBuffer();
			buf.append("PARAM:");
			buf.append(clazz).append(' ');
			buf.append(msg);
			System.out.println(buf.toString());
		}
		// Send message to all the listening loggers
		for (int i = 0; i < listeningLoggers.size(); i++) {

			AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers
					.get(i);
			listeningLogger.traceParam(clazz, msg);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void traceReturn(final Class clazz, final String msg) {
		if (enterReturnOn) {
			StringBuffer buf = new StringBuffer();
			buf.append("RETRN:");
			buf.append(clazz).append(' ');
			buf.append(msg);
			System.out.println(buf.toString());
		}
		// Send message to all the listening loggers
		for (int i = 0; i < listeningLoggers.size(); i++) {

			AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers
					.get(i);
			listeningLogger.traceReturn(clazz, msg);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void traceTimer(final Class clazz, final String msg) {
		trace(TraceGroup.TIMER, clazz, msg);

		// Send message to all the listening loggers
		for (int i = 0; i < listeningLoggers.size(); i++) {

			AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers
					.get(i);
			listeningLogger.traceTimer(clazz, msg);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void traceRecSig(final Class clazz, final String msg,
			final InSignal inSignal) {
		if (debugOn) {
			StringBuffer buf = new StringBuffer();
			buf.append("RESIG:");
			buf.append(clazz).append(' ');
			buf.append(msg);
			try {
				// A failing signal lookup only leaves out the SigNo suffix; the log line is still
				// printed.
				int sigNo = inSignal.getSigNo();
				buf.append(", SigNo: ");
				buf.append(sigNo);
			} catch (Exception ignore) { /* This is a log, Do nothing. */
			}
			System.out.println(buf.toString());
		}
		// Send message to all the listening loggers
		for (int i = 0; i < listeningLoggers.size(); i++) {

			AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers
					.get(i);
			listeningLogger.traceRecSig(clazz, msg, inSignal);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void traceSendSig(final Class clazz, final String msg,
			final OutSignal outSignal, final OseProcess oseProcess) {
		if (debugOn) {
			StringBuffer buf = new StringBuffer();
			buf.append("SESIG:");
			buf.append(clazz).append(' ');
			buf.append(msg);
			try {
				// Uses javaToOse() as the signal number for sent signals, with the same
				// swallow-on-failure rule as traceRecSig.
				int sigNo = outSignal.javaToOse();
				buf.append(", SigNo: ");
				buf.append(sigNo);
			} catch (Exception ignore) { /* This is a log, Do nothing. */
			}
			System.out.println(buf.toString());
		}
		// Send message to all the listening loggers
		for (int i = 0; i < listeningLoggers.size(); i++) {

			AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers
					.get(i);
			listeningLogger.traceSendSig(clazz, msg, outSignal, oseProcess);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void traceState(final Class clazz, final String msg) {
		if (debugOn) {
			StringBuffer buf = new StringBuffer();
			buf.append("STATE:");
			buf.append(clazz).append(' ');
			buf.append(msg);
			System.out.println(buf.toString());
		}
		// Send message to all the listening loggers
		for (int i = 0; i < listeningLoggers.size(); i++) {

			AbstractLogger listeningLogger = (AbstractLogger) listeningLoggers
					.get(i);
			listeningLogger.traceState(clazz, msg);
		}
	}

	/**
	 * Adds a listening logger, which will receive all logging information. This
	 * listening logger can also have listening loggers added.
	 *
	 * @param logger
	 *            - Other logger
	 */
	public void addListeningLogger(AbstractLogger logger) {
		// Duplicates are allowed, and a logger added twice gets each message twice; remove takes
		// away one entry only.
		listeningLoggers.add(logger);
	}

	/**
	 * Removes a listening logger if it has been added previously, otherwise
	 * does nothing.
	 *
	 * @param logger
	 *            - Other logger
	 */
	public void removeListeningLogger(AbstractLogger logger) {
		listeningLoggers.remove(logger);
	}

	/**
	 * Gets the list of listening loggers that are currently registered.
	 *
	 * @return array of logger objects that were registered with this logger
	 */
	public AbstractLogger[] getListeningLoggers() {
		// Synchronize on listeningLoggers to ensure that no loggers can be
		// added/removed whist we access the list.
		synchronized (listeningLoggers) {
			AbstractLogger[] result = new AbstractLogger[listeningLoggers
					.size()];

			listeningLoggers.toArray(result);
			return result;
		}
	}
}

package se.elnolia.crbs.omf.aue.common;

import enea.ose.system.InSignal;
import enea.ose.system.OseProcess;
import enea.ose.system.OutSignal;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.logging.TraceGroup;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

/**
 * This class is the implementation of <code>AbstractLogger</code> for the
 * application AUE
 */

public class LoggerImpl implements AbstractLogger {

	/** Full path to log file */
	private static final String LOG_FILE_PATH = new StringBuffer().append(File.separator).append("d").append(
			File.separator).append("log_files").append(File.separator).append("upgrade.log").toString();

	/** Class reference */
	private static final Class THIS_CLASS = LoggerImpl.class;

	/** The log category used for the AUE */
	private final static AbstractLogger LOGGER = LoggingService.getLogger(THIS_CLASS.getName());

	/** The trace level that is up to the default for logging */
	private final static String TRACE_TRACE = " TRACE";

	/** The trace level for info */
	private final static String TRACE_INFO = " INFO: ";

	/** The trace level for enter */
	private final static String TRACE_ENTER = " ENTER: ";

	/** The trace level for error */
	private final static String TRACE_ERROR = " ERROR: ";

	/** The trace level for param */
	private final static String TRACE_PARAM = " PARAM: ";

	/** The trace level for return */
	private final static String TRACE_RETRN = " RETRN: ";

	/** The trace group for general */
	private final static String TRACE_GENERAL = " TRACE_GENERAL_3: ";

	/** The trace group for debug */
	private final static String TRACE_DEBUG = " TRACE_DEBUG_5: ";

	/** The trace group for timer */
	private final static String TRACE_TIMER = " TRACE_TIMER_2: ";

	/** The trace group for abnormality */
	private final static String TRACE_ABNORMAL = " TRACE_ABNORMAL_1: ";

	/** The trace group for send signal */
	private final static String TRACE_SEND_SIG = " SEND_SIG: ";

	/** The trace group for receive signal */
	private final static String TRACE_REC_SIG = " REC_SIG: ";

	/** The trace group for state */
	private final static String TRACE_STATE = " STATE: ";

	/** The formatter for time */
	private final static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("[yyyy-MM-dd HH.mm.ss.SSS]", Locale
			.getDefault());

	/** Path of the log file written to when logging to file is enabled */
	private String logFilePath = LOG_FILE_PATH;

	/**
	 * Constructor. If logging to file is enabled by system property, the log
	 * file is written (or appended to) and this logger is registered as a
	 * listening logger.
	 */
	public LoggerImpl(boolean restartReset) {
		// The logger is active only when this property equals "true" in any letter case; otherwise
		// every trace call still appends to the default path, since logFilePath is always set.
		final String logToFile = System.getProperty("se.elnolia.crbs.omf.aue.LogToFile");
		if (logToFile != null && logToFile.equalsIgnoreCase("true")) {
			final String logFilePathPropLoc = System.getProperty("se.elnolia.crbs.omf.aue.LogFilePath");
			if (logFilePathPropLoc != null) {
				this.logFilePath = logFilePathPropLoc;
			}
			// The third argument is the negation of restartReset: when restartReset is true this
			// call is made with false, otherwise with true, so the caller decides whether the
			// marker line starts a fresh file or is added to it.
			AueUtil.writeToFile(logFilePath, "Reset by Step1", !restartReset);
			// Registration happens only after the marker line is written, so trace lines forwarded
			// from LOGGER always follow it in the file.
			LOGGER.addListeningLogger(this);
		}
	}

	/** A dummy method not to be used for Logger implementation */
	public void addListeningLogger(AbstractLogger logger) {
	}

	/** A dummy method not to be used for Logger implementation */
	public void removeListeningLogger(AbstractLogger logger) {
	}

	/**
	 * @see se.elnolia.crbs.omf.aue.common.logging.AbstractLogger#traceAbnormal(Class,
	 *      String)
	 */
	public void traceAbnormal(Class clazz, String msg) {
		final TraceGroup traceGroup = TraceGroup.ABNORMAL;
		trace(traceGroup, clazz, msg);
	}

	/**
	 * Writes a trace line for the given trace group to the log file.
	 */
	private void trace(TraceGroup traceGroup, Class clazz, String msg) {
		// The timestamp is taken before the line is built, so it marks when the call started.
		final long currentTime = System.currentTimeMillis();

		final StringBuffer stringBuffer = new StringBuffer(getTime(currentTime));
		StringBuffer traceMsg = stringBuffer.append(" ").append(Thread.currentThread().getName()).append(" ").append(
				clazz.getName()).append(getTraceGroup(traceGroup.getGroupNumber())).append(msg);

		final String finalMsg = traceMsg.toString();
		AueUtil.appendToFile(logFilePath, finalMsg);
	}

	/**
	 * @see se.elnolia.crbs.omf.aue.common.logging.AbstractLogger#traceDebug(Class,
	 *      String)
	 */
	public void traceDebug(Class clazz, String msg) {
		final TraceGroup traceGroup = TraceGroup.DEBUG;
		trace(traceGroup, clazz, msg);
	}

	/**
	 * @see se.elnolia.crbs.omf.aue.common.logging.AbstractLogger#traceDebugStackTrace(Class,
	 *      Throwable)
	 */
	public void traceDebugStackTrace(Class clazz, Throwable t) {
		// Creating a string from a throwable
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// printStackTrace writes the trace and its causes into the in-memory writer.
		t.printStackTrace(pw);
		sw.flush();
		StringBuffer sb = new StringBuffer("");
		try {
			// A failure while closing is not fatal: its message is placed before the stack trace
			// text and the trace is still logged.
			sw.close();
		} catch (IOException e) {
			sb.append(e.getMessage());
		}
		sb.append(sw.toString());

		final TraceGroup traceGroup = TraceGroup.DEBUG;

		// A stack trace is logged as one entry, so it may span many lines after a single header.
		trace(traceGroup, clazz, sb.toString());
	}

	/**
	 * @see se.elnolia.crbs.omf.aue.common.logging.AbstractLogger#traceEnter(Class,
	 *      String)
	 */
	public void traceEnter(Class clazz, String msg) {
		// Unlike the group-based methods, this writes a fixed tag and does not go through trace().
		final long currentTime = System.currentTimeMillis();

		final StringBuffer stringBuffer = new StringBuffer(getTime(currentTime));
		StringBuffer traceMsg = stringBuffer.append(" ").append(Thread.currentThread().getName()).append(" ").append(
				clazz.getName()).append(TRACE_ENTER).append(msg);

		final String finalMsg = traceMsg.toString();
		AueUtil.appendToFile(logFilePath, finalMsg);
	}

	/**
	 * @see se.elnolia.crbs.omf.aue.common.logging.AbstractLogger#traceError(Class,
	 *      String)
	 */
	public void traceError(Class clazz, String msg) {
		final long currentTime = System.currentTimeMillis();

		final StringBuffer stringBuffer = new StringBuffer(getTime(currentTime));
		StringBuffer traceMsg = stringBuffer.append(" ").append(Thread.currentThread().getName()).append(" ").append(
				clazz.getName()).append(TRACE_ERROR).append(msg);

		final String finalMsg = traceMsg.toString();
		AueUtil.appendToFile(logFilePath, finalMsg);
	}

	/**
	 * @see se.elnolia.crbs.omf.aue.common.logging.AbstractLogger#traceError(Class,
	 *      String, Throwable)
	 */
	public void traceError(Class clazz, String msg, Throwable e) {
		final long currentTime = System.currentTimeMillis();

		final StringBuffer stringBuffer = new StringBuffer(getTime(currentTime));
		StringBuffer traceMsg = stringBuffer.append(" ").append(Thread.currentThread().getName()).append(" ").append(
				clazz.getName()).append(TRACE_ERROR).append(msg).append(
				" ").append(AueUtil.convertToString(e));

		final String finalMsg = traceMsg.toString();
		AueUtil.appendToFile(logFilePath, finalMsg);
	}

	/**
	 * @see se.elnolia.crbs.omf.aue.common.logging.AbstractLogger#traceGeneral(Class,
	 *      String)
	 */
	public void traceGeneral(Class clazz, String msg) {
		final TraceGroup traceGroup = TraceGroup.GENERAL;
		trace(traceGroup, clazz, msg);
	}

	/**
	 * @see se.elnolia.crbs.omf.aue.common.logging.AbstractLogger#info(Class,
	 *      String)
	 */
	public void info(Class clazz, String msg) {
		final long currentTime = System.currentTimeMillis();

		final StringBuffer stringBuffer = new StringBuffer(getTime(currentTime));
		StringBuffer traceMsg = stringBuffer.append(" ").append(Thread.currentThread().getName()).append(" ").append(
				clazz.getName()).append(TRACE_INFO).append(msg);

		final String finalMsg = traceMsg.toString();
		AueUtil.appendToFile(logFilePath, finalMsg);
	}

	/**
	 * @see se.elnolia.crbs.omf.aue.common.logging.AbstractLogger#traceParam(Class,
	 *      String)
	 */
	public void traceParam(Class clazz, String msg) {
		final long currentTime = System.currentTimeMillis();

		final StringBuffer stringBuffer = new StringBuffer(getTime(currentTime));
		StringBuffer traceMsg = stringBuffer.append(" ").append(Thread.currentThread().getName()).append(" ").append(
				clazz.getName()).append(TRACE_PARAM).append(msg);

		final String finalMsg = traceMsg.toString();
		AueUtil.appendToFile(logFilePath, finalMsg);
	}

	/**
	 * @see se.elnolia.crbs.omf.aue.common.logging.AbstractLogger#traceReturn(Class,
	 *      String)
	 */
	public void traceReturn(Class clazz, String msg) {
		final long currentTime = System.currentTimeMillis();

		final StringBuffer stringBuffer = new StringBuffer(getTime(currentTime));
		StringBuffer traceMsg = stringBuffer.append(" ").append(Thread.currentThread().getName()).append(" ").append(
				clazz.getName()).append(TRACE_RETRN).append(msg);

		final String finalMsg = traceMsg.toString();
		AueUtil.appendToFile(logFilePath, finalMsg);
	}

	/**
	 * @see se.elnolia.crbs.omf.aue.common.logging.AbstractLogger#traceRecSig(Class,
	 *      String, InSignal)
	 */
	public void traceRecSig(Class clazz, String msg, InSignal signal) {
		final long currentTime = System.currentTimeMillis();

		final StringBuffer stringBuffer = new StringBuffer(getTime(currentTime));
		// The signal argument is not written; only the message appears in the line.
		StringBuffer traceMsg = stringBuffer.append(" ").append(Thread.currentThread().getName()).append(" ").append(
				clazz.getName()).append(TRACE_REC_SIG).append(msg);

		final String finalMsg = traceMsg.toString();
		AueUtil.appendToFile(logFilePath, finalMsg);
	}

	/**
	 * @see se.elnolia.crbs.omf.aue.common.logging.AbstractLogger#traceSendSig(Class,
	 *      String, OutSignal, OseProcess)
	 */
	public void traceSendSig(Class clazz, String msg, OutSignal signal, OseProcess process) {
		final long currentTime = System.currentTimeMillis();

		final StringBuffer stringBuffer = new StringBuffer(getTime(currentTime));
		// Neither the signal nor the target process is written; only the message appears in the
		// line.
		StringBuffer traceMsg = stringBuffer.append(" ").append(Thread.currentThread().getName()).append(" ").append(
				clazz.getName()).append(TRACE_SEND_SIG).append(msg);

		final String finalMsg = traceMsg.toString();
		AueUtil.appendToFile(logFilePath, finalMsg);
	}

	/**
	 * @see se.elnolia.crbs.omf.aue.common.logging.AbstractLogger#traceState(Class,
	 *      String)
	 */
	public void traceState(Class clazz, String msg) {
		final long currentTime = System.currentTimeMillis();

		final StringBuffer stringBuffer = new StringBuffer(getTime(currentTime));
		StringBuffer traceMsg = stringBuffer.append(" ").append(Thread.currentThread().getName()).append(" ").append(
				clazz.getName()).append(TRACE_STATE).append(msg);

		final String finalMsg = traceMsg.toString();
		AueUtil.appendToFile(logFilePath, finalMsg);
	}

	/**
	 * @see se.elnolia.crbs.omf.aue.common.logging.AbstractLogger#traceTimer(Class,
	 *      String)
	 */
	public void traceTimer(Class clazz, String msg) {
		final TraceGroup traceGroup = TraceGroup.TIMER;
		trace(traceGroup, clazz, msg);
	}

	/** Formats the time as desired by RBS */
	private String getTime(final long desiredTime) {
		String timeFormatted;
		// SimpleDateFormat keeps mutable state, so the shared static instance is locked while
		// formatting, as threads may log at once.
		synchronized (TIME_FORMAT) {
			timeFormatted = TIME_FORMAT.format(new Date(desiredTime));
		}
		return timeFormatted;
	}

	/**
	 * Returns the trace information (TRACE_xx_x: ) for a particular trace group
	 * given by <code>traceGroupNumber</code>.
	 * 
	 * @param traceGroupNumber
	 * @return the string for the trace group
	 */
	private String getTraceGroup(int traceGroupNumber) {
		// Any group number other than 1, 2, 3 or 5 gets the plain " TRACE" text, which has no
		// trailing colon or space, so the message follows it directly.
		String traceGroup = TRACE_TRACE;
		if (traceGroupNumber == 1) {
			traceGroup = TRACE_ABNORMAL;
		} else if (traceGroupNumber == 2) {
			traceGroup = TRACE_TIMER;
		} else if (traceGroupNumber == 3) {
			traceGroup = TRACE_GENERAL;
		} else if (traceGroupNumber == 5) {
			traceGroup = TRACE_DEBUG;
		}
		return traceGroup;
	}

}

package se.elnolia.crbs.logging;

import enea.ose.system.InSignal;
import enea.ose.system.OseProcess;
import enea.ose.system.OutSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import se.elnolia.crbs.common.DateTimeHelper;
import se.elnolia.crbs.common.ExceptionHelper;

/**
 * This class listens to another logger and redirects the messages of the
 * selected packages to a log file through a LogFileWriter.
 */

public class FileLoggerImpl implements AbstractLogger, FileLogger {
    /**
     * This is the name of system property that contains the path of the log file.
     */
    private static final String LOG_FILE_PATH_SYSTEM_PROP_NAME = "autointegration_logfilepath";
    private static final String DEFAULT_FILE_PATH = "/c/logfiles/autointegration/Autointegration_report.log";
    private static final String USER_HOME = "user.home";
    private static final String FILE_SEPARATOR = "file.separator";
    private LogFileWriter logFileWriter = null;

    /**
     * The list of package name prefixes whose log entries should be logged.
     * Log entries of other packages are only logged when all messages are logged.
     */
    private List packagesList;
    private static final String COLON_STRING = ":";

    private AbstractLogger logger;
    private static String pathfilename = null;

    /**
     * Connects the file writer
     *
     * @param name The file writer
     */
    public void connectLogFileWriter(LogFileWriter name) {
        logFileWriter = name;
    }

    /**
     * to remove the logListener
     */
    public void stopLogListner() {
        if (logger != null) {
            logger.removeListeningLogger(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void addListeningLogger(AbstractLogger o) {
        if (logger != null && o != null) {
            logger.addListeningLogger(o);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void removeListeningLogger(AbstractLogger o) {
        if (logger != null && o != null) {
            logger.removeListeningLogger(o);
        }
    }

    public void info(Class from, String theMessage) {
        StringBuffer stringInfo = new StringBuffer();
        stringInfo.append("INFO :").append(getClassAndTreadInfo(from)).append(' ');
        stringInfo.append(theMessage);
        writeToFile(from, stringInfo.toString());
    }

    public void traceAbnormal(Class from, String theMessage) {
        trace(TraceGroup.ABNORMAL, from, theMessage);
    }

    public void traceDebug(Class from, String theMessage) {
        trace(TraceGroup.DEBUG, from, theMessage);
    }

    public void traceDebugStackTrace(Class from, Throwable ex) {
        trace(TraceGroup.DEBUG, from, ExceptionHelper.convertToString(ex));
    }

    public void traceEnter(Class from, String theMessage) {
        StringBuffer stringInfo = new StringBuffer();
        stringInfo.append("ENTER:").append(getClassAndTreadInfo(from)).append(' ');
        stringInfo.append(theMessage);
        writeToFile(from, stringInfo.toString());
    }

    public void traceError(Class from, String theMessage) {
        StringBuffer stringInfo = new StringBuffer();
        stringInfo.append("ERROR:").append(getClassAndTreadInfo(from)).append(' ');
        stringInfo.append(theMessage);
        writeToFile(from, stringInfo.toString());
    }

    public void traceError(Class from, String theMessage, Throwable ex) {
        StringBuffer stringInfo = new StringBuffer();
        stringInfo.append("ERROR:").append(getClassAndTreadInfo(from)).append(' ');
        stringInfo.append(theMessage).append(' ');
        stringInfo.append(ExceptionHelper.convertToString(ex));
        writeToFile(from, stringInfo.toString());
    }

    public void traceGeneral(Class from, String theMessage) {
        trace(TraceGroup.GENERAL, from, theMessage);
    }

    public void traceParam(Class from, String theMessage) {
        StringBuffer stringInfo = new StringBuffer();
        stringInfo.append("PARAM:").append(getClassAndTreadInfo(from)).append(' ');
        stringInfo.append(theMessage);
        writeToFile(from, stringInfo.toString());
    }

    public void traceRecSig(Class from, String theMessage, InSignal heapbufRef) {
        StringBuffer stringInfo = new StringBuffer();
        stringInfo.append("RESIG:").append(getClassAndTreadInfo(from)).append(' ');
        stringInfo.append(theMessage);
        try {
            // Any failure reading the signal number only drops the ", SigNo" suffix; the message
            // itself is still written.
            int sigNo = heapbufRef.getSigNo();
            stringInfo.append(", SigNo: ").append(sigNo);
        } catch (Exception e) {
            //nothing to do
        }
        writeToFile(from, stringInfo.toString());
    }

    public void traceReturn(Class from, String theMessage) {
        StringBuffer stringInfo = new StringBuffer();
        stringInfo.append("RETRN:").append(getClassAndTreadInfo(from)).append(' ');
        stringInfo.append(theMessage);
        writeToFile(from, stringInfo.toString());

    }

    public void traceSendSig(Class from, String theMessage, OutSignal heapbufRef, OseProcess destPcb) {
        StringBuffer stringInfo = new StringBuffer();
        stringInfo.append("SESIG:").append(getClassAndTreadInfo(from)).append(' ');
        stringInfo.append(theMessage);
        try {
            int sigNo = heapbufRef.javaToOse();
            stringInfo.append(", SigNo: ").append(sigNo);
        } catch (Exception e) {
            //nothing to do
        }
        writeToFile(from, stringInfo.toString());

    }

    public void traceState(Class from, String theMessage) {
        StringBuffer stringInfo = new StringBuffer();
        stringInfo.append("STATE:").append(getClassAndTreadInfo(from)).append(' ');
        stringInfo.append(theMessage);
        writeToFile(from, stringInfo.toString());

    }

    public void traceTimer(Class from, String theMessage) {
        trace(TraceGroup.TIMER, from, theMessage);
    }

    /**
     * This method will produce the logging message for trace method
     * at trace level logging and then write this in the logging file
     *
     * @param group the group of tracing
     * @param from The class requesting the tracing
     * @param theMessage The message to be written to the log file.
     */
    private void trace(TraceGroup group, Class from, String theMessage) {
        StringBuffer stringInfo = new StringBuffer();

        stringInfo.append("TRACE:");
        stringInfo.append(group).append(' ');
        stringInfo.append(getClassAndTreadInfo(from)).append(' ');
        stringInfo.append(theMessage);
        writeToFile(from, stringInfo.toString());

    }

    /**
     * Print details of a class and the current thread.
     *
     * @param clazz The details of the class
     * @return Returns the details of the class, using the following format:
     * <p/>
     * packageName:threadName className
     */
    private static String getClassAndTreadInfo(Class clazz) {

        // Throws NullPointerException when getPackage() returns null, which can happen for classes
        // whose loader defines no package; every log call routes through here.
        String packagageName = clazz.getPackage().getName();
        String threadName = Thread.currentThread().getName();
        String className;

        // Strips the package prefix plus its dot, e.g. "a.b.C" with package "a.b" gives "C";
        // classes in the default package have an empty package name and keep the full name.
        if (packagageName.length() > 0) {
            className = clazz.getName().substring(packagageName.length() + 1);
        } else {
            className = clazz.getName();
        }
        return new StringBuffer().append(packagageName).append(COLON_STRING).append(threadName).append(" ")
                .append(className).toString();
    }

    public void startLogListner(List nameOfPackages, AbstractLogger fileLogger) {

        // A null argument keeps the previously set logger; if none was set, the addListeningLogger
        // call below throws NullPointerException.
        if (fileLogger != null) {
            logger = fileLogger;
        }

        // Copies the list so later changes by the caller do not alter the filter; a null list
        // throws here.
        packagesList = new ArrayList(nameOfPackages);
        packagesList.addAll(getDefaultNameOfPackages());
        logger.addListeningLogger(this);
    }

    /**
     * This method writes the given information to the file, prefixed with
     * a time stamp, if all messages are logged or the package of the
     * calling class is one of the packages to be logged.
     *
     * @param clazz - class of method calling the writetofile method
     * @param message - log message
     */
    private void writeToFile(final Class clazz, final String message) {
        final Package packageName = clazz.getPackage();
        // With the log-all property set, every caller's message is written whatever its package;
        // otherwise only packages listed in startLogListner and the default ones.
        if (LogFileWriter.logAllMessages() || logCurrentPackage(packageName)) {
            final String timeStamp = DateTimeHelper.dateToString(System.currentTimeMillis(),
                    "yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            // Example line: "2024-01-02 03:04:05.678-INFO :pkg:main Cls text".
            final String messageToBeLogged = timeStamp + "-" + message;
            this.writeToFile(messageToBeLogged);
        }
    }

    /**
     * This method checks whether the string already contains <i>\n</i> as suffix. If not,
     * appends a newline then calls the file writer
     *
     * @param messageToBeLogged - log message
     */
    protected void writeToFile(final String messageToBeLogged) {
        String logThis = messageToBeLogged;
        // Guarantees exactly one trailing newline so entries never run together in the file.
        if (!logThis.endsWith("\n")) {
            logThis = logThis + "\n";
        }
        if (logFileWriter != null) {
            logFileWriter.writeToFile(logThis);
        } else {
            // Without a writer this instance detaches itself from the source logger, so later
            // messages are no longer delivered; logger must be set, or this throws
            // NullPointerException.
            logger.removeListeningLogger(this);
            logger.traceDebug(getClass(), "logFileWriter is null");
        }
    }

    /**
     * The method to check whether current package need to be logged or not.
     * This is based on the packageList which is initialized when connected to
     * logger.
     * <p/>
     * The package name of a log message must start with one of the listed names.
     *
     * @param packageName -package name of log message
     * @return true if current package has to be logged
     */
    private boolean logCurrentPackage(final Package packageName) {

        boolean logPackage = false;
        // packagesList is null until startLogListner runs, so calling this before then throws
        // NullPointerException.
        ListIterator myIterator = packagesList.listIterator();
        while (myIterator.hasNext()) {
            // Non-String entries fall back to the empty prefix, which every package name starts
            // with, so one such entry makes every package match.
            String name = "";
            Object o = myIterator.next();
            if (o instanceof String) {
                name = (String) o;
            }

            // Prefix match, so "a.b" also accepts "a.bc"; the first match ends the loop.
            if (packageName.getName().startsWith(name)) {
                logPackage = true;
                break;
            }
        }
        return logPackage;
    }

    /**
     * Removes this listener and stops the file writer.
     */
    public void integrationFinishedOrFailed() {
        // Either step may throw when the logger or writer was never set; the exception is
        // swallowed so shutdown carries on.
        try {
            logger.removeListeningLogger(this);

            logFileWriter.stopIt();

        } catch (Exception e) {
            //nothing to do
        }
    }

    /**
     * Get the packages list which has to be included in the log file
     *
     * @return The list of packages to be included in log file
     */
    public List getDefaultNameOfPackages() {
        List defaultNamesPackagesList = new ArrayList();
        defaultNamesPackagesList.add("se.elnolia.crbs.cat.mao.rbsconfiguration");
        defaultNamesPackagesList.add("se.elnolia.crbs.cat.mao.antennanearunit");
        defaultNamesPackagesList.add("se.elnolia.crbs.cat.mao.antennasubunit");
        defaultNamesPackagesList.add("se.elnolia.crbs.cat.mao.antennasystemconfiguration");
        defaultNamesPackagesList.add("se.elnolia.crbs.cat.mao.antennaunit");
        defaultNamesPackagesList.add("se.elnolia.crbs.cat.mao.retsubunit");
        return defaultNamesPackagesList;
    }

    /**
     * This function contains the logic of the default path of the log file.
     *
     * @return default path of log file
     */
    public String getDefaultFileLogPath() {
        String propertyLogFileDir = System.getProperty(LOG_FILE_PATH_SYSTEM_PROP_NAME);
        String unitTestString = System.getProperty("UNIT_TEST", "false");

        // The path is computed once per JVM and cached in a static field, so later property
        // changes have no effect.
        if (pathfilename == null) {
            if ("true".equalsIgnoreCase(unitTestString)) {
                if (propertyLogFileDir == null) {
                    final String path = System.getProperty(USER_HOME);
                    // In unit tests with no configured path, a millisecond timestamp gives each
                    // run its own file in the user's home directory.
                    pathfilename = path + System.getProperty(FILE_SEPARATOR) + System.currentTimeMillis() + ".log";
                } else {
                    pathfilename = propertyLogFileDir;
                }
            } else {
                pathfilename = DEFAULT_FILE_PATH;
            }
        }
        return pathfilename;
    }
}

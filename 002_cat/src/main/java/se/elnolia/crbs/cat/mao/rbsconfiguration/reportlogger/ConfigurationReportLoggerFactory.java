package se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger;

import java.io.File;

import se.elnolia.crbs.omf.common.logger.ConfigurationReportLogger;
import se.elnolia.crbs.omf.common.logger.ConfigurationReportLoggerObserver;
import se.elnolia.crbs.omf.common.logger.ConfigurationReportLoggerService;

/**
 * This is a factory for the logger.
 *
 */
public class ConfigurationReportLoggerFactory {

    /**
     * Null means fall back to the service-wide logger; set only through setLogger.
     */
    private static ConfigurationReportLogger logger = null;

    private static File reportFile = null;
    private static ConfigurationReportLoggerObserver theCallbackObject = null;

    public static File getReportFile() {
        return reportFile;
    }

    public static ConfigurationReportLoggerObserver getTheCallbackObject() {
        return theCallbackObject;
    }

    /**
     * Private constructor!
     */
    private ConfigurationReportLoggerFactory() {
    }

    /**
     * Return the Report Logger.
     * @return the logger set with setLogger, otherwise the service's logger
     */
    public static ConfigurationReportLogger getLogger() {
        // An override from setLogger wins over the service logger, and setting null restores the
        // fallback.
        if (logger != null) {
            return logger;
        } else {
            return ConfigurationReportLoggerService.getConfigurationReportLogger();
        }
    }

    /**
     * Initialize the Logger with the callback object and the report file.
     */
    public static void init(ConfigurationReportLoggerObserver mycallback, File configReportFile) {
        // The fields are stored before the logger's init runs, so the guard in
        // AntennaSystemConfigurationReportLoggerImpl sees them as soon as init is entered.
        reportFile = configReportFile;
        theCallbackObject = mycallback;
        // Initialises whichever logger getLogger returns now; a logger installed afterwards with
        // setLogger is not initialised here.
        getLogger().init(theCallbackObject, reportFile);
    }

    /**
     * Save the new Logger.
     *
     * @param newLogger
     */
    public static void setLogger(final ConfigurationReportLogger newLogger) {
        // Not synchronised; callers must set it before logging starts from other threads.
        logger = newLogger;
    }

}

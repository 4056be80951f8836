package se.elnolia.crbs.logging;

/**
 * Definitions constants for this package.
 */

public interface LoggerDefinitions {

    /**
     * This String represents the maximum file size
     */
    String MAX_FILE_SIZE = "file.maxsize.";
    /**
     * This String represents the maximum number of file
     */
    String MAX_NUMBER_OF_FILES = "file.maxnum.";
    /**
     * This String is prefix added before reading the AI_REPORT_MAX_FILE_SIZE_PROP
     * and AI_REPORT_MAX_FILE_NUM_PROP
     */
    String PREFIX_AI_REPORT = "ai.report.";
    /**
     * Block size used in calculation to calculate the maximum file size.
     */
    long BLOCK_SIZE = 1024 * 1024;

    /**
     * This is the full name of system property that presents the size of log file (not counting the backup).
     */
    String AI_REPORT_MAX_FILE_SIZE_PROP = PREFIX_AI_REPORT + MAX_FILE_SIZE;
    /**
     * This is the full name of system property that presents the number of backup log files.
     */
    String AI_REPORT_MAX_FILE_NUM_PROP = PREFIX_AI_REPORT + MAX_NUMBER_OF_FILES;
    /**
     * This is the default max file size.
     */
    String AI_REPORT_MAX_FILE_SIZE = "4";
    /**
     * This is the default max number of log files.
     */
    String AI_REPORT_MAX_FILE_NUM = "2";
    /**
     * File extension used in the backup file.
     */
    String AI_REPORT_BACKUP_EXTENSION = ".aibak";
}

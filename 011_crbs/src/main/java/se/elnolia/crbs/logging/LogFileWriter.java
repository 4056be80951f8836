/*
 * Buffers log text in memory and writes it to a LogFile from a daemon thread, rotating the file
 * into numbered backups when it would grow past a size limit. Callers append through
 * writeToFile(String), which may first call swapLogFile; the thread in run wakes every
 * waitingPeriod, or when flushBuffer notifies it, and drains the buffer to disk. The constructor
 * reads size and count limits from system properties, loads existing backups into a ring of paths,
 * writes a header and starts the thread through startIt. stopIt writes a footer, ends the loop and
 * waits briefly for the final drain. The three mutexes are static, so every instance shares them.
 */
package se.elnolia.crbs.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.elnolia.crbs.common.DateTimeHelper;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.common.FileHelper;
import se.elnolia.crbs.common.StringHelper;

/**
 * Writes the logs buffer to File. Capable of appending to existing log file or create new file.
 *
 */
public class LogFileWriter extends Thread {

    /**
     * This is the name of system property that shows whether all the messages will be logged or not.
     */
    public static final String LOG_ALL_SYSTEM_PROP_NAME = "autointegration_log_all";
    /**
     * Maximum size of log file.
     */
    private final long maxFileSize;

    /**
     * Maximum number of log files.
     */
    private final int maxFileNum;

    /**
     * Both the initial buffer capacity and the length at which writeToFile asks the thread for an
     * early flush.
     */
    protected static final int MAX_BUFFER_SIZE = 10000;
    protected static final String THREAD_NAME = "CrbsGoamLm_LogFileWriterFlushingThread";

    /**
     * cachedClass has no initializer of its own, so the value stored here is not reset later
     * during static initialization.
     */
    private static final Class THIS_CLASS = LogFileWriter.cachedClass == null ? (LogFileWriter.cachedClass = classForName("se.elnolia.crbs.logging.LogFileWriter")) : LogFileWriter.cachedClass;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final Object THREAD_TERMINATED_MUTEX_OBJECT = new Object();

    private static final Object THREAD_MUTEX_OBJECT = new Object();

    private static final Object BUFFER_MUTEX_OBJECT = new Object();

    /**
     * 100 ms under the UNIT_TEST property, otherwise 5 s; stopIt waits at most twice this for the
     * thread to finish.
     */
    private final long waitingPeriod;

    private boolean keepRunning = true;

    /**
     * Starts true, so a stopIt that runs before the thread reaches run still waits for its
     * termination signal.
     */
    private boolean running = true;

    private LogFile currentLogFile;

    /**
     * Ring of backup paths, one slot per allowed backup; currentPosition is the next slot to
     * overwrite, and a null slot has nothing to delete.
     */
    private final String[] logFilePathList;

    private int currentPosition = 0;

    private StringBuffer logFileBuffer;

    /**
     * Constructor.
     *
     * @param progressReportWritingFileInput
     *            the file to write to.
     * @throws IOException
     *             if the log file could not be prepared for writing
     */

    public LogFileWriter(final LogFile progressReportWritingFileInput) throws IOException {

        super(THREAD_NAME);

        if ("TRUE".equalsIgnoreCase(System.getProperty("UNIT_TEST"))) {
            waitingPeriod = 100L; // 0.1 second
        } else {
            waitingPeriod = 5 * 1000L; // 5 seconds.
        }

        currentLogFile = progressReportWritingFileInput;
        // The property is in megabytes: the default "4" gives 4 * 1048576 = 4194304 bytes. A
        // non-numeric value throws NumberFormatException here, outside the try below.
        maxFileSize = (long) (LoggerDefinitions.BLOCK_SIZE * Double.parseDouble(System
                .getProperty(LoggerDefinitions.AI_REPORT_MAX_FILE_SIZE_PROP, LoggerDefinitions.AI_REPORT_MAX_FILE_SIZE)));
        // Default 2; a value of 0 gives an empty ring, which swapLogFile treats as keeping no
        // backups.
        maxFileNum = Integer.parseInt(System.getProperty(LoggerDefinitions.AI_REPORT_MAX_FILE_NUM_PROP, LoggerDefinitions.AI_REPORT_MAX_FILE_NUM));
        logFilePathList = new String[maxFileNum];

        // Must run after the ring is allocated and before the first write, since that write may
        // already rotate the file.
        initLogFileListFromDisk();

        try {
            // In append mode with an existing file, its contents are kept. If it is already near
            // the limit, this first buffered line can trigger a rotation at once.
            if (progressReportWritingFileInput.doAppend() && currentLogFile.exists()) {
                // appends to existing file check
                logFileBuffer = new StringBuffer(MAX_BUFFER_SIZE);
                writeToFile("####################### Integration of RBS continued #######################\n\n");
            } else {
                logFileBuffer = new StringBuffer(MAX_BUFFER_SIZE);
                // create a new file and append header information
                FileHelper.createDirectoryTree(currentLogFile.getParent());
                if (!currentLogFile.exists()) {
                    currentLogFile.createNewFile();
                } else {
                    // An existing file is deleted and recreated so a fresh run starts from an
                    // empty file.
                    currentLogFile.delete();
                    currentLogFile.createNewFile();
                }

                writeToFile("####################### Integration of RBS started #######################\n\n");
                writeToFile("Start logging in " + currentLogFile.getAbsolutePath()
                        + ". Max file size = " + (maxFileSize / 1024.0) + " KB." + " Max backup file number = " + maxFileNum + "." + "\n");
            }
            // The hook flushes and stops this writer so lines still in the buffer reach disk when
            // the JVM exits.
            Runtime.getRuntime().addShutdownHook(new ShutDownFlushingThread(this));
        } catch (final Exception unableToCreateFile) {
            // Any failure while preparing the file, or while registering the hook, is rethrown as
            // an IOException that quotes the path and appends the reason.
            String errorMsg = "Failed to create file path for log files: "
                    + StringHelper.doubleQuote(currentLogFile
                            .getAbsolutePath());

            errorMsg = ExceptionHelper.appendReason(errorMsg, unableToCreateFile);

            throw new IOException(errorMsg);
        }
        setDaemon(true);
        // Goes through super.start because this class overrides start to do nothing.
        startIt();
    }

    /**
     * Scans the log file's directory for names containing the backup extension after the first
     * character, then sorts their full paths. It deletes the lowest-sorted surplus and fills the
     * ring with the rest. Example: limit 2 and backups a, b, c gives 1 to remove, so a is deleted
     * and the ring holds b and c. currentPosition then wraps to 0, so the next rotation deletes b.
     */
    private void initLogFileListFromDisk() {
        final File logDir = new File(currentLogFile.getParent());
        final File[] fileList = logDir.listFiles();
        // listFiles gives null when the directory is missing or unreadable; the ring then stays
        // empty.
        if (fileList == null) {
            return;
        }
        final List logFileList = new ArrayList();
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].getName().indexOf(LoggerDefinitions.AI_REPORT_BACKUP_EXTENSION) > 0) {
                logFileList
                        .add(logDir.getAbsoluteFile() + File.separator
                                + fileList[i].getName());
            }
        }

        currentPosition = 0;
        if (logFileList.size() > 0) {
            final int numOfLogToRemove = logFileList.size() - maxFileNum;
            Collections.sort(logFileList);
            int startIdx = 0;
            if (numOfLogToRemove > 0) {
                for (int i = 0; i < numOfLogToRemove && i < logFileList.size(); i++) {
                    new File(logFileList.get(i).toString()).delete();
                }
                startIdx = numOfLogToRemove;
            }
            for (int i = startIdx; i < logFileList.size() && currentPosition < maxFileNum; i++) {
                logFilePathList[currentPosition++] = logFileList.get(i)
                        .toString();
            }

            if (currentPosition == logFilePathList.length) {
                currentPosition = 0;
            }
        }
    }

    /**
     * Reads from system property to check whether all the messages will be logged or not.
     * If the system property not defined, it will return false.
     *
     *
     * @return true if all the messages should be logged; false otherwise.
     */
    protected static boolean logAllMessages() {
        // Read on every call, so the property can be changed while the program runs.
        final String propertyLogAllString = System.getProperty(LOG_ALL_SYSTEM_PROP_NAME, "false");
        return "true".equalsIgnoreCase(propertyLogAllString);
    }

    public final void writeToFile(final String messageToBeLogged) {

        // Counts the bytes already on disk plus the unflushed buffer. Example: file 4194200,
        // buffer 100, message 50 gives 4194350 > 4194304, so rotation happens first; the 100
        // buffered characters are flushed into the new file. With log-all set, the file is never
        // rotated.
        final long fileLength = currentLogFile.length() + logFileBuffer.length();
        if (!logAllMessages() && (fileLength + messageToBeLogged.length() > maxFileSize)) {
            swapLogFile();
        }
        synchronized (BUFFER_MUTEX_OBJECT) {
            logFileBuffer.append(messageToBeLogged);
        }
        // The length is read outside the lock; flushBuffer only wakes the thread and writes
        // nothing itself.
        if (logFileBuffer.length() >= MAX_BUFFER_SIZE) {
            flushBuffer();
        }
    }

    /**
     * The backup name is the current path plus "_", a date-time string and the backup extension.
     * "_" is appended until the name is unused. The backup already in the slot is deleted, the
     * current file is renamed onto the new name, the new file gets a "Continue logging" line and
     * the backup gets a closing note.
     */
    private void swapLogFile() {
        String currentFilePath;
        String archiveFilePath;
        // Keeps the slot index inside the ring before it is used below.
        if (currentPosition >= logFilePathList.length) {
            currentPosition = 0;
        }
        currentFilePath = currentLogFile.getAbsolutePath();
        archiveFilePath = currentFilePath + "_" + DateTimeHelper.getDateTime()
                + LoggerDefinitions.AI_REPORT_BACKUP_EXTENSION;

        File archiveFile = new File(archiveFilePath);

        while (archiveFile.exists()) {
            archiveFilePath = new StringBuffer().append(archiveFilePath).append("_").toString();
            archiveFile = new File(archiveFilePath);
        }

        if (logFilePathList.length > 0 && logFilePathList[currentPosition] != null) {
            new File(logFilePathList[currentPosition]).delete();
        }
        // run holds this lock except while waiting, so the rename and both marker writes happen
        // only between flushes, never during one.
        synchronized (THREAD_MUTEX_OBJECT) {
            new File(currentFilePath).renameTo(archiveFile);
            FileHelper.writeToFile(
                    currentFilePath,
                    new StringBuffer().append("Continue logging after ")
                    .append(archiveFilePath).append("\n")
                    .toString(), false);
            FileHelper
                    .writeToFile(
                            archiveFilePath,
                            "The file size reached limit: " + (maxFileSize / 1024.0)
                                    + " KB. Continue logging in new file."
                                    + "\n", true);
        }
        // With no slots, the backup made above is deleted at once and nothing is recorded.
        if (logFilePathList.length == 0) {
            // No backups are kept, so the archive is removed right away.
            archiveFile.delete();
            return;
        }
        logFilePathList[currentPosition++] = archiveFilePath;
        if (currentPosition >= logFilePathList.length) {
            currentPosition = 0;
        }
    }

    private void startIt() {
        super.start();
    }

    public void stopIt() {
        // Only the first call acts; later calls find keepRunning cleared.
        if (keepRunning) {
            writeToFile("\n\n####################### Integration of RBS stopped #######################\n\n");
            // Holding this lock until wait releases it means run cannot send its termination
            // notify before this thread is waiting.
            synchronized (THREAD_TERMINATED_MUTEX_OBJECT) {
                synchronized (THREAD_MUTEX_OBJECT) {
                    THREAD_MUTEX_OBJECT.notifyAll();
                }
                if (running) {
                    try {
                        synchronized (THREAD_MUTEX_OBJECT) {
                            keepRunning = false;
                        }

                        // Waits at most 200 ms or 10 s, depending on waitingPeriod, then returns
                        // even if the thread has not finished.
                        THREAD_TERMINATED_MUTEX_OBJECT.wait(waitingPeriod * 2);
                    } catch (final InterruptedException ie) {
                        logger.traceAbnormal(THIS_CLASS, new StringBuffer()
                                .append("Interrupted while waiting. ")
                                .append(ie).toString());
                    }
                }
            }
        }
    }

    public final void flushBuffer() {
        synchronized (THREAD_MUTEX_OBJECT) {
            THREAD_MUTEX_OBJECT.notifyAll();
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void run() {
        // The lock is held for the whole loop and released only inside wait. Each wake, by timeout
        // or notify, drains the buffer. Write errors are traced and the loop goes on. After
        // keepRunning is cleared, one last drain picks up the footer written by stopIt.
        synchronized (THREAD_MUTEX_OBJECT) {

            running = true;

            while (keepRunning) {
                try {
                    THREAD_MUTEX_OBJECT.wait(waitingPeriod);
                    // force to write
                    writeToFile();
                } catch (final InterruptedException ie) {
                    logger.traceAbnormal(THIS_CLASS, new StringBuffer()
                            .append("Interrupted while waiting. ").append(ie)
                            .toString());
                } catch (final IOException ioe) {
                    logger.traceAbnormal(THIS_CLASS, new StringBuffer()
                            .append("Data could not be written. ").append(ioe)
                            .toString());
                }
            }
            try {
                writeToFile();
            } catch (final IOException ioe) {
                logger.traceAbnormal(THIS_CLASS, new StringBuffer().append(
                        "Data could not be written. ").append(ioe).toString());
            }
        }
        // Wakes a stopIt that is waiting for the final drain.
        synchronized (THREAD_TERMINATED_MUTEX_OBJECT) {
            running = false;
            THREAD_TERMINATED_MUTEX_OBJECT.notifyAll();
        }
    }

    private void writeToFile() throws IOException {
        final StringBuffer unwrittenData = new StringBuffer();
        // Copying and clearing under the buffer lock puts each concurrent append in exactly one
        // batch. The file write also runs inside this lock, so appends block during disk I/O; an
        // empty buffer still opens the file for a zero-byte write.
        synchronized (BUFFER_MUTEX_OBJECT) {
            if (logFileBuffer.length() > 0) {
                unwrittenData.append(logFileBuffer);
                logFileBuffer.setLength(0);
            }
            // getBytes uses the platform default charset.
            currentLogFile.write(unwrittenData.toString().getBytes());
        }
    }

    /**
     * checks if the log file is to be appended to.
     *
     * @return true if the log file is appended
     */
    protected boolean exists() {
        // Returns the append flag given at construction, not whether the file is present on disk.
        return currentLogFile.doAppend();
    }

    /**
     * File structure used for logging results.
     */

    public static class LogFile extends File {

        private static final long serialVersionUID = 1L;
        /**
         * Result file. True if file must exist and we shall append to it.
         */
        private final boolean appendToFile;

        /**
         * Create file in given path.
         *
         * @param filePath
         *            The path and file name
         * @param inputAppendToFile
         *            True if appending to existing file.
         */

        public LogFile(final String filePath, final boolean inputAppendToFile) throws IOException {
            super(filePath);
            appendToFile = inputAppendToFile;
        }

        /**
         * True if log file shall be appended.
         *
         * @return true if appendable
         */
        public boolean doAppend() {
            return appendToFile;
        }

        /**
         * Write data to log file.
         *
         * @param unwrittenData
         *            Data to be written.
         * @throws IOException
         *             if writing to log file fails.
         */
        public void write(final byte[] unwrittenData) throws IOException {
            // A new stream in append mode for each call, so after swapLogFile renames the file,
            // the next flush writes to a new file at the same path.
            final FileOutputStream fos = new FileOutputStream(this, true);
            fos.write(unwrittenData);
            fos.flush();
            fos.close();
        }
    }

    /**
     * Used to flush the file at shutdown.
     */
    public static class ShutDownFlushingThread extends Thread {

        private final LogFileWriter progressReportFileWriter;

        /**
         *
         * @param inputProgressReportFileWriter the writer to flush and stop at shutdown
         */
        public ShutDownFlushingThread(final LogFileWriter inputProgressReportFileWriter) {
            super("CRBS_lmCatOamLmU_ShutdownFlushingThread");
            this.progressReportFileWriter = inputProgressReportFileWriter;
        }

        @Override
        public void run() {
            // stopIt also drains the buffer on the writer thread; failures here are only traced at
            // debug level.
            try {
                progressReportFileWriter.flushBuffer();
                progressReportFileWriter.stopIt();
            } catch (final Exception e) {
                logger.traceDebug(THIS_CLASS, new StringBuffer().append("Unexepected exception. ").append(e).toString());
            }
        }
    }

    static Class cachedClass;

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error that can be thrown from
     * a static initializer.
     */
    static Class classForName(final String name) {
        try {
            return Class.forName(name);
        } catch (final ClassNotFoundException notFound) {
            throw new NoClassDefFoundError(notFound.getMessage());
        }
    }
}

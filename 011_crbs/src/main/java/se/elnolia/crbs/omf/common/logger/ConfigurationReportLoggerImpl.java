/*
 * Collects configuration report entries as fixed-width text columns in a shared in-memory buffer,
 * and a background writer thread drains that buffer to a report file on disk and passes each batch
 * to an observer. init must run first, because it creates the buffer and starts the writer. The
 * logging methods then format timestamps, names and attribute values and append through
 * saveLogEntry under MUTEX_OBJECT. The writer wakes every two seconds or when notified, copies the
 * file to a timestamped backup once it reaches the size limit, and prunes old backups.
 * restoreConfigurationReport reconciles the file with the stored report attribute, and
 * finishAndSaveReportFile waits for pending entries and then renames the file under a timestamped
 * name.
 */
package se.elnolia.crbs.omf.common.logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.common.DateTimeHelper;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.common.FileHelper;
import se.elnolia.crbs.common.StringHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.ArrayHelper;

/**
 * Before init has run, reportBuffer is null and no writer thread exists, so every logging call
 * depends on init having been called.
 */
public class ConfigurationReportLoggerImpl implements ConfigurationReportLogger {

    /**
     * Static, so one lock is shared by every instance: it guards reportBuffer and writingBatch and
     * is the wait/notify monitor between the producers, the flush callers and each writer thread.
     */
    public static final Object MUTEX_OBJECT = new Object();

    protected static final String THREAD_NAME = "CrbsGoamLm_ConfigurationReportLoggerThread";
    /**
     * Character limit for the report text handed to the observer, applied by recreateFromFile and
     * checkSizeOfConfigurationReportAttribute.
     */
    private static final int MAX_ATTRIBUTE_SIZE = 65000;
    private static final String NEW_LINE = System.getProperty("line.separator");
    /**
     * SimpleDateFormat is not thread-safe, so each of these shared formatters is used only inside
     * a block synchronized on itself. sdf gives 23 characters with milliseconds; sdfFile gives 17
     * characters with no colons, which makes it usable in file names.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
    private static final SimpleDateFormat sdfFile = new SimpleDateFormat("yyyy-MM-dd_HHmmss", Locale.ENGLISH);

    private static final Class THIS_CLASS = ConfigurationReportLoggerImpl.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Entries waiting for the writer thread: saveLogEntry appends to it, and the writer copies it
     * out and empties it. It is touched only while MUTEX_OBJECT is held.
     */
    private StringBuffer reportBuffer;
    private File reportFile = null;
    /**
     * Read once, when the instance is constructed. The default is 5, and a non-numeric property
     * value makes Integer.parseInt throw NumberFormatException during construction.
     */
    private int maxNumberOfFiles = new Integer(Integer.parseInt(System.getProperty("config.report.file.maxnum.", "5"))).intValue();
    private double maxCrFileSizeMB = new Double(Double.parseDouble(System.getProperty("config.report.file.maxsize.", "10")))
            .doubleValue();
    private double blockSize = 1048576;
    /**
     * Field initializers run in textual order, so blockSize and maxCrFileSizeMB are already set
     * here; with the default of 10 this gives 1048576 * 10 = 10485760 bytes.
     */
    private long maxCrFileSizeBytes = Math.round(blockSize * maxCrFileSizeMB);

    /**
     * Receives updateAttribute calls carrying written batches or a rebuilt report. It may be null,
     * and every use checks for that.
     */
    ConfigurationReportLoggerObserver callback;
    private LogEntryWriter logEntryWriter;
    /**
     * While true, the writer stops passing batches to the callback. recreateFromFile and an
     * oversize check set it; init, setConfigurationReportStringBuffer and an in-limit check clear
     * it.
     */
    protected boolean attributeFull = false;
    protected int configurationReportUpdateCounter = 0;
    /**
     * Guarded by MUTEX_OBJECT; true while the writer thread holds a batch not yet written.
     */
    private boolean writingBatch = false;

    public File getReportFile() {
        return this.reportFile;
    }

    /**
     * The writer thread reads this field for each batch, so a new file takes effect from the next
     * drained batch.
     */
    public void setReportFile(final File reportFile) {
        this.reportFile = reportFile;
    }

    @Override
    public void stop() {
        // Only clears the run flag. The thread finishes its current wait (up to two seconds) and
        // that pass's write before it exits, and entries appended after its last drain stay in
        // reportBuffer.
        logEntryWriter.stopIt();
    }

    /**
     * Method responsible for naming the ConfigurationReport file accordingly
     * and saving it on Filesystem
     * @param cancelAction true to save the report even if the report file does not exist
     */

    public void finishAndSaveReportFile(final boolean cancelAction) {
        logger.traceEnter(THIS_CLASS, "finishAndSaveReportFile()");

        // If the file does not exist and cancelAction is false, nothing is flushed or renamed.
        if ( this.reportFile.exists() || cancelAction == true) {
            // Wakes the writer thread and waits until the buffered entries are written, so the
            // rename runs after the last entries are on disk.
            flushLogEntryBufferToFile();
            waitForLogEntryWriter();
            // The directory comes from getDefaultConfigurationReportPath, which returns
            // reportFile's absolute path once it is set. For example, .../configurationReport.log
            // becomes .../reportFile_<17-char stamp>.log in the same directory. this.reportFile is
            // not updated and keeps naming the old path.
            final File test = new File(getDefaultConfigurationReportPath());
            final String parent = test.getParent();
            final String newFileName = parent + File.separator + "reportFile_" + getFileTimeStamp() + ".log";
            // File.renameTo reports failure through its return value instead of throwing, so a
            // failed rename is only traced.
            final boolean success = this.reportFile.renameTo(new File(newFileName));

            if (success) {
                logger.traceDebug(THIS_CLASS, "Renamed report file, " + this.reportFile.getPath() + ", to " + newFileName + ".");
            } else {
                logger.traceDebug(THIS_CLASS, "Failed to rename report file, " + this.reportFile.getPath() + ".");
            }
        }

        logger.traceReturn(THIS_CLASS, "finishAndSaveReportFile()");
    }

    public String getFileTimeStamp() {
        synchronized (sdfFile) {
            return DateTimeHelper.dateToString(System.currentTimeMillis(), sdfFile);
        }
    }

    /**
     * Pads the 23-character timestamp to 25 columns so that the name column starts at column 25.
     * The name column is padded to 47, which places values at column 72, and that is why
     * continuation lines are indented with padString("", 72).
     */
    public StringBuffer getTimeStamp() {
        synchronized (sdf) {
            return padString(DateTimeHelper.dateToString(System.currentTimeMillis(), sdf), 25);
        }
    }

    /**
     * Method responsible for initializing the ConfigurationReport StringBuffer.
     * Writes the column header when the given report contents are empty.
     *
     * @param reportAttribute current report contents, may be null
     */
    public void setConfigurationReportStringBuffer(final StringBuffer reportAttribute) {
        logger.traceEnter(THIS_CLASS, "setConfigurationReportStringBuffer()");
        // Clearing the flag lets the writer resume passing batches to the callback.
        this.attributeFull = false;

        // When reportAttribute is non-null, data is that same object, so the header and the
        // in-place filtering by saveLogEntry also change the caller's buffer.
        StringBuffer data = new StringBuffer("");
        if (reportAttribute != null) {
            data = reportAttribute;
        }

        // The column header is written only for empty contents. Non-empty contents are queued as
        // they are, so they are written to the file again and passed to the callback in the next
        // batch.
        if ("".equals(data.toString())) {
            data.append(NEW_LINE);
            data.append(padString("Time Stamp", 25));

            data.append(padString("Attr. Name", 47));

            data.append("Attr. Value");
            data.append(NEW_LINE);
            data.append(NEW_LINE);

        }

        saveLogEntry(data);

        logger.traceReturn(THIS_CLASS, "setConfigurationReportStringBuffer()");
    }

    @Override
    public void logAction(final String moType, final String action, final String attributes, final String attributeValues) {
        logger.traceDebug(THIS_CLASS, "logAction() action: " + action + " on " + moType);

        final StringBuffer logEntry = new StringBuffer();

        logEntry.append(getTimeStamp());
        // padString never truncates, so a type:action label of 47 or more characters pushes the
        // rest of the line to the right.
        logEntry.append(padString(moType + ":" + action, 47));

        // With attributes, the second line starts at column 72. "Values:     " has the same 12
        // characters as "Attributes: ", so both lists begin in the same column.
        if (!"".equals(attributes)) {
            logEntry.append("Attributes: " + attributes);
            logEntry.append(NEW_LINE);
            logEntry.append(padString("", 72));
            logEntry.append("Values:     " + attributeValues);
        }
        logEntry.append(NEW_LINE);

        saveLogEntry(logEntry);
    }

    @Override
    public void logAction(final String moType, final String action, final String[] attributes, final Object[] attributeValues) {

        logger.traceDebug(THIS_CLASS, "logAction([]) action: " + action + " on " + moType);
        final StringBuffer logEntry = new StringBuffer(32);

        logEntry.append(getTimeStamp());
        logEntry.append(padString(moType + ":" + action, 47));

        // A marker line opens the entry, and each name/value pair then gets its own line indented
        // to column 72.
        logEntry.append("<- Attribute = Value ->");
        logEntry.append(NEW_LINE);
        // The loop stops at the shorter of the two arrays, so a name without a value (or a value
        // without a name) is left out.
        for (int index = 0; index < attributes.length && index < attributeValues.length; index++) {
            logEntry.append(padString("", 72));
            appendAttribute(logEntry, attributes[index], attributeValues[index]);
            logEntry.append(NEW_LINE);
        }
        saveLogEntry(logEntry);
    }

    @Override
    public void logAttribute(final String moType, final String attributeName, final Object attributeValue) {

        logger.traceDebug(THIS_CLASS, "logAttribute() attribute " + attributeName + " on " + moType);

        final StringBuffer logEntry = new StringBuffer();
        logEntry.append(getTimeStamp());
        // This is a single entry, but a struct or complex array value makes appendAttribute
        // continue it on further indented lines.
        logEntry.append(padString(moType, 47));
        appendAttribute(logEntry, attributeName, attributeValue);
        logEntry.append(NEW_LINE);
        saveLogEntry(logEntry);
    }

    @Override
    public void logAttributes(final String moType, final String[] attributeNames, final Object[] attributeValues) {
        logger.traceDebug(THIS_CLASS, "logAttributes() attributes on " + moType);
        final StringBuffer logEntry = new StringBuffer(32);
        logEntry.append(getTimeStamp());
        // Same layout as the array form of logAction, with the label being only the type followed
        // by ":".
        logEntry.append(padString(moType + ":", 47));
        logEntry.append("<- Attribute = Value ->");
        logEntry.append(NEW_LINE);

        for (int index = 0; index < attributeNames.length && index < attributeValues.length; index++) {
            logEntry.append(padString("", 72));
            appendAttribute(logEntry, attributeNames[index], attributeValues[index]);
            logEntry.append(NEW_LINE);
        }
        saveLogEntry(logEntry);
    }

    @Override
    public void logFailure(final String failureSlogan, final String failureDescr) {
        logger.traceDebug(THIS_CLASS, "logFailure() - " + failureSlogan + " : " + failureDescr);
        // Two empty strings count as a reset and leave only a trace message, so nothing reaches
        // the report.
        if ("".equals(failureSlogan) && "".equals(failureDescr)) {
            logger.traceDebug(THIS_CLASS, "Fault reason resetted.");
        } else {
            final StringBuffer logEntry = new StringBuffer();
            // A line of 112 dashes sets failures apart from the surrounding entries.
            logEntry.append(padString("", 112, '-'));
            logEntry.append(NEW_LINE);
            logEntry.append(getTimeStamp());

            logEntry.append(padString(failureSlogan, 47));
            logEntry.append(failureDescr);
            logEntry.append(NEW_LINE);

            saveLogEntry(logEntry);
        }
    }

    @Override
    public void logInformation(final String informationSlogan, final String information) {
        logger.traceDebug(THIS_CLASS, "logInformation() - " + informationSlogan + " : " + information);
        final StringBuffer logEntry = new StringBuffer();
        // The leading blank line separates information entries from the entry before them.
        logEntry.append(NEW_LINE);
        logEntry.append(getTimeStamp());

        logEntry.append(padString(informationSlogan, 47));
        logEntry.append(information);
        logEntry.append(NEW_LINE);
        saveLogEntry(logEntry);
    }

    /**
     * Builds the same entry as the two-argument overload.
     */
    public void logInformation(final String informationSlogan, final String information, final Coordinator coordinator) {
        logger.traceDebug(THIS_CLASS, "logInformation() - " + informationSlogan + " : " + information);
        final StringBuffer logEntry = new StringBuffer();
        logEntry.append(NEW_LINE);
        logEntry.append(getTimeStamp());

        logEntry.append(padString(informationSlogan, 47));
        logEntry.append(information);
        logEntry.append(NEW_LINE);
        saveLogEntry(logEntry);
    }

    /**
     * Dispatches on the value's type in a fixed order: null, Struct, any array, ManagedObject
     * (written by its local distinguished name), and then anything else through its string form.
     * Struct and complex-array values recurse back into this method, so nested names build up as
     * paths such as "a.b[2]".
     */
    private void appendAttribute(final StringBuffer logEntry, final String attributeName, final Object attributeValue) {
        // An entry that already ends in padding gets no extra space, so values stay at column 72.
        // A type label of 47 or more characters has no trailing space, so one is added.
        if (!logEntry.toString().endsWith(" ")) {
            logEntry.append(' ');
        }

        if (attributeValue == null) {
            logEntry.append(attributeName);
            logEntry.append(" = <EMPTY>");
        } else if (attributeValue instanceof Struct) {
            apppendStructAttribute(logEntry, attributeName, (Struct) attributeValue);
        } else if (attributeValue.getClass().isArray()) {
            appendArrayAttribute(logEntry, attributeName, attributeValue);
        } else if (attributeValue instanceof ManagedObject) {
            logEntry.append(attributeName);
            logEntry.append(" = ");
            logEntry.append(((ManagedObject) attributeValue).getLocalDistinguishedName());
        } else {
            logEntry.append(attributeName);
            logEntry.append(" = ");
            logEntry.append(attributeValue);
        }
    }

    /**
     * int[] and boolean[] are boxed and printed on one line. Wrapper or String arrays, and
     * Object[] whose first element is one of those types, are printed the same way. Any other
     * array is written element by element.
     */
    private void appendArrayAttribute(final StringBuffer logEntry, final String attributeName, final Object arrayAttributeValue) {
        if (arrayAttributeValue instanceof int[]) {
            appendPrintableArrayToStringbuffer(logEntry, attributeName, ArrayHelper.convertToIntegerArray((int[]) arrayAttributeValue));
        } else if (arrayAttributeValue instanceof boolean[]) {
            appendPrintableArrayToStringbuffer(logEntry, attributeName, ArrayHelper.convertToBooleanArray((boolean[]) arrayAttributeValue));
        } else if (isIntegerBooleanOrStringArray(arrayAttributeValue) || isObjectArrayOfIntegerBooleanOrString(arrayAttributeValue)) {
            appendPrintableArrayToStringbuffer(logEntry, attributeName, (Object[]) arrayAttributeValue);
        } else {
            appendComplexArrayAttribute(logEntry, attributeName, (Object[]) arrayAttributeValue);
        }
    }

    private void appendComplexArrayAttribute(final StringBuffer logEntry, final String attributeName, final Object[] objectArray) {
        // For example, attribute "ids" holding two structs produces "ids[0].x = ..." on the
        // current line and "ids[1].x = ..." on a continuation line indented to column 72.
        final String combinedName = attributeName + "[";

        for (int index = 0; index < objectArray.length; index++) {
            if (index != 0) {
                logEntry.append(padString("", 72));
            }

            appendAttribute(logEntry, combinedName + index + ']', objectArray[index]);

            // No newline follows the last element because the calling log method adds the closing
            // one.
            if (index != (objectArray.length - 1)) {
                logEntry.append(NEW_LINE);
            }
        }
    }

    /**
     * For example, int[]{1, 2, 3} named "x" gives "x = 1, 2, 3"; an empty array gives only "x = ".
     */
    private void appendPrintableArrayToStringbuffer(final StringBuffer logEntry, final String attributName,
            final Object[] printableArray) {
        logEntry.append(attributName);
        logEntry.append(" = ");

        for (int i = 0; i < printableArray.length; i++) {
            logEntry.append(printableArray[i]);
            if (i != (printableArray.length - 1)) {
                logEntry.append(", ");
            }
        }
    }

    /*
     *  Appends each struct member as "attributeName.memberName = value", one member per line.
     */
    private void apppendStructAttribute(final StringBuffer logEntry, final String attributeName, final Struct structObject) {
        // Member names and values are paired by index, so both arrays are assumed to have the same
        // order and length.
        try {
            final String[] structmemberNames = structObject.getNames();
            final Object[] structmemberValues = structObject.getValues();
            for (int index = 0; index < structmemberNames.length; index++) {
                final String combinedName = attributeName + "." + structmemberNames[index];

                if (index != 0) {
                    logEntry.append(padString("", 72));
                }

                appendAttribute(logEntry, combinedName, structmemberValues[index]);

                if (index != (structmemberNames.length - 1)) {
                    logEntry.append(NEW_LINE);
                }
            }
        } catch (final MoAccessException mnfe) {
            logEntry.append(attributeName).append("=Struct");
            logger.traceAbnormal(THIS_CLASS, "Exception caught while trying to traverse struct: " + attributeName);
        }
    }

    private boolean isIntegerBooleanOrStringArray(final Object arrayAttributeValue) {
        boolean isIntegerBooleanOrStringArray = false;
        if ((arrayAttributeValue instanceof Integer[]) || (arrayAttributeValue instanceof Boolean[])
                || (arrayAttributeValue instanceof String[])) {
            isIntegerBooleanOrStringArray = true;
        }

        return isIntegerBooleanOrStringArray;
    }

    private boolean isObjectArrayOfIntegerBooleanOrString(final Object arrayAttributeValue) {
        boolean isObjectArrayOfIntegerBooleanOrString = false;
        final Object[] objectArrayAttributeValue = (Object[]) arrayAttributeValue;
        // Only the first element is inspected, so a mixed array is printed through each element's
        // string form. An empty Object[] fails this check and goes to appendComplexArrayAttribute,
        // whose loop appends nothing, not even the name.
        if (((objectArrayAttributeValue.length) > 0) && (((objectArrayAttributeValue[0]) instanceof Integer)
                || (objectArrayAttributeValue[0] instanceof Boolean) || (objectArrayAttributeValue[0] instanceof String))) {
            isObjectArrayOfIntegerBooleanOrString = true;
        }

        return isObjectArrayOfIntegerBooleanOrString;
    }

    /*
     * Pads the string with space-character to the required number of characters.
     * If string is longer than required number of characters, no character will be removed.
     * The original string will be returned as a StringBuffer
     * @param text, the String to be padded
     * @param requiredLength, the number of characters the String should have
     * @return StringBufffer with resulting string.
     */
    protected StringBuffer padString(final String text, final int requiredLength) {
        return padString(text, requiredLength, ' ');
    }

    /*
     * Pads the string with given character to the required number of characters.
     * If string is longer than required number of characters, no character will be removed.
     * The original string will be returned as a StringBuffer
     * @param text, the String to be padded
     * @param requiredLength, the number of characters the String should have
     * @param fillChar, the character to use for filling string on right side if to short
     * @return StringBufffer with resulting string.
     */
    protected StringBuffer padString(final String text, final int requiredLength, final char fillChar) {
        StringBuffer str = new StringBuffer(text);
        final int strLength = str.length();
        // For example, ("abc", 6) gives "abc   ", while ("abcdef", 4) or any requiredLength of 0
        // or less returns the text unchanged.
        if ((requiredLength > 0 && (requiredLength > strLength))) {
            for (int i = strLength; i < requiredLength; i++) {
                str.append(fillChar);
            }
        }
        return str;
    }

    @Override
    public void restoreConfigurationReport(final boolean nlhFileExists, final StringBuffer reportAttribute) {
        //open existing report file from disk
        logger.traceEnter(THIS_CLASS, "restoreConfigurationReport()");
        try {
            // The current file is moved aside to ".restore". If that left reportFile missing, it
            // is rebuilt as a copy, so the working file is a fresh copy while the temporary file
            // is read from no further.
            final File tmpFile = createRestoreReportFile();
            if (!this.reportFile.exists()) {
                FileHelper.copyFile(tmpFile, this.reportFile);
            }
            final String firstPartOfReportFile = FileHelper.getInitialFileContents(this.reportFile, 65000L);
            // The attribute wins only when there is no nlh file, the attribute is non-empty and
            // its text does not occur in the first 65000 characters of the file. In every other
            // case the attribute is rebuilt from the file.
            if (!nlhFileExists && reportAttribute.length() > 0 && firstPartOfReportFile.indexOf(reportAttribute.toString()) == -1) {
                // The report on the disk doesn't match the contents of the attribute, recreate the report file from the attribute content:
                recreateFromAttribute(reportAttribute);
            } else {
                // Report file is up to date, recreate the report attribute from the file:
                recreateFromFile(firstPartOfReportFile);
            }
            // If an exception is thrown earlier, this step is skipped and the .restore file stays
            // on disk; the next createRestoreReportFile then renames it aside with a timestamp.
            tmpFile.delete();

        } catch (final FileNotFoundException fnfe) {
            //LOG no file to load
            logger.traceDebug(THIS_CLASS, "No old report file found for recovery.");
        } catch (final IOException ioe) {
            logger.traceDebug(THIS_CLASS, "Could not open any old report file for recovery. Original exception: "
                    + ioe.getLocalizedMessage());
        } catch (final MoAccessException mae) {
            logger.traceAbnormal(THIS_CLASS, "Generic problem when trying to recover old report file. Original exception: "
                    + mae.getVariablesAsString());
        }
        logger.traceReturn(THIS_CLASS, "restoreConfigurationReport()");
    }

    private void createBackupFile() throws IOException {
        // Produces names such as configurationReport.log_<stamp>_.crbak in the report's directory.
        // The report is copied, not moved, and the .crbak suffix is what removeOldBackupFiles
        // searches for.
        final String filePath = reportFile.getParent() + File.separator + reportFile.getName() + "_" + getFileTimeStamp() + "_"
                + ".crbak";
        FileHelper.copyFile(reportFile, new File(filePath));
    }

    private void recreateFromAttribute(final StringBuffer reportAttribute) throws IOException {
        logger.traceEnter(THIS_CLASS, "recreateFromAttribute()");
        // The backup is taken before the overwrite so that the file's earlier contents survive.
        // Pruning follows, so the new backup is counted against maxNumberOfFiles.
        createBackupFile();
        FileHelper.writeToFile(reportFile.getAbsolutePath(), reportAttribute.toString(), false);
        removeOldBackupFiles(false);
        if (callback != null) {
            callback.updateAttribute(reportAttribute);
        }
        final String logString = "Report file is old or not complete. Report file backup created and then recreated with contents of attribute.";
        logger.traceDebug(THIS_CLASS, logString);
        logger.traceReturn(THIS_CLASS, "recreateFromAttribute()");
    }

    /**
     * With cleanUpAction true, every .crbak file in the directory is deleted and nothing is
     * sorted. Otherwise the files are sorted by FileHelper.sortFilesByDate and deleted from the
     * end of the sorted array until maxNumberOfFiles remain.
     */
    public void removeOldBackupFiles(final boolean cleanUpAction) {
        logger.traceEnter(THIS_CLASS, "removeOldBackupFiles()");
        final List backupFiles = FileHelper.getFilesOfType(reportFile.getParentFile(),
                ".crbak", 1);
        final File[] files = new File[backupFiles.size()];
        int loopItCounter = 0;
        final ListIterator myIterator = backupFiles.listIterator();
        while (myIterator.hasNext()) {
            final Object o = myIterator.next();
            if (o instanceof File) {
                final File file = (File) o;
                files[loopItCounter] = file;
                loopItCounter++;
                if (cleanUpAction) {
                    file.delete();
                }
            }
        }
        if (!cleanUpAction) {
            final File[] sortedFiles = FileHelper.sortFilesByDate(files);
            logger.traceDebug(THIS_CLASS, "MAX_NUMBER_OF_BACKUP_FILES: " + maxNumberOfFiles + "Value is " + backupFiles.size());
            if (sortedFiles.length > maxNumberOfFiles) {
                final int numberOfFilesToRemove = sortedFiles.length - maxNumberOfFiles;
                for (int loopCounter = 0; loopCounter < numberOfFilesToRemove; loopCounter++) {
                    // For example, 7 backups with a limit of 5 delete the files at sorted indices
                    // 6 and 5.
                    final int index = sortedFiles.length - loopCounter - 1;
                    sortedFiles[index].delete();
                    logger.traceDebug(THIS_CLASS, " Backup file " + sortedFiles[index].getAbsolutePath() + " has been deleted ");
                }

            }
        }
        logger.traceReturn(THIS_CLASS, "removeOldBackupFiles()");
    }

    private void recreateFromFile(final String firstPartOfReportFile) throws MoAccessException, IOException {
        // Oversized text is cut so that the kept text plus the notice totals MAX_ATTRIBUTE_SIZE -
        // 1. For example, a 150-character notice keeps the first 64849 characters, which gives
        // 64999 in all.
        if (firstPartOfReportFile.length() >= MAX_ATTRIBUTE_SIZE) {
            final StringBuffer exceededMessage = new StringBuffer();
            exceededMessage.append("......");
            exceededMessage.append(NEW_LINE);
            exceededMessage.append(getTimeStamp());
            exceededMessage
                    .append(" : Configuration report too long. New log entries written to file (" + reportFile.getAbsolutePath()
                            + ") only.");

            final int length = Integer.valueOf(MAX_ATTRIBUTE_SIZE).intValue() - exceededMessage.length() - 1;

            final StringBuffer fullReport = new StringBuffer();
            fullReport.append(firstPartOfReportFile.substring(0, length));
            fullReport.append(exceededMessage);

            if (callback != null) {
                callback.updateAttribute(fullReport);
            }

            // Marks the attribute as full so the writer stops passing later batches to the
            // callback; from then on they go only to the file.
            this.attributeFull = true;
        } else {
            if (callback != null) {
                callback.updateAttribute(new StringBuffer(firstPartOfReportFile));
            }
        }
    }

    private File createRestoreReportFile() {

        // The temporary name is the report's absolute path with ".restore" appended.
        final File tmpFile = new File(this.reportFile.getAbsoluteFile() + ".restore");
        // A leftover .restore file is renamed aside with a timestamp suffix so it does not collide
        // with the new one.
        if (tmpFile.exists()) {
            final File newFile = new File(tmpFile.getParent(), tmpFile.getName() + "_" + getFileTimeStamp());
            final boolean successful = tmpFile.renameTo(newFile);
            if (successful) {
                logger.traceAbnormal(THIS_CLASS,
                        "File " + tmpFile.toString() + " should not exist. Renaming file to: " + newFile.getPath());
            } else {
                logger.traceAbnormal(THIS_CLASS, "File " + tmpFile.toString() + " should not exist. Failed to rename file.");
            }
        }

        // If the rename fails, the original is kept and read in place.
        final boolean renamed = this.reportFile.renameTo(tmpFile);
        if (renamed) {
            this.reportFile.delete();
        } else {
            logger.traceDebug(THIS_CLASS, "Failed to rename report file, " + this.reportFile.getPath() + ".");
        }
        return tmpFile;
    }

    /**
     * Filtering changes the caller's buffer in place and runs outside the lock. The lock only
     * keeps the append from overlapping the writer's drain. Nothing reaches disk here; the writer
     * picks the entry up on its next wake.
     */
    public void saveLogEntry(final StringBuffer logEntry) {
        filterLogEntry(logEntry);
        synchronized (MUTEX_OBJECT) {
            if (null != logEntry) {
                reportBuffer.append(logEntry);
            }
        }
    }

    /*
     * Filter out characters that are not allowed in the report.
     */
    protected void filterLogEntry(final StringBuffer logEntry) {
        // Every occurrence of these four characters is removed from the entry by StringHelper; for
        // example, "can't" becomes "cant".
        final String[] illegalCharacters = { "\u00a4", "|", "^", "'" };
        if (logEntry.indexOf("couldn't") != -1) {
        }
        for (int i = 0; i < illegalCharacters.length; i++) {
            if (logEntry.indexOf(illegalCharacters[i]) != -1) {
                StringHelper.removeString(logEntry, illegalCharacters[i]);
            }
        }
    }

    /**
     * Only wakes the writer and returns at once, so the entries are still written asynchronously.
     * waitForLogEntryWriter is the method that blocks until the buffer is empty.
     */
    public void flushLogEntryBufferToFile() {
        synchronized (MUTEX_OBJECT) {
            MUTEX_OBJECT.notifyAll();
        }
    }

    private void waitForLogEntryWriter() {
        synchronized (MUTEX_OBJECT) {
            // The wait ends when the writer is missing or dead, when the caller is the writer
            // itself (which would otherwise wait on its own work), or when no entries are pending
            // and no batch is in flight. Each round notifies again and waits at most two seconds.
            while (logEntryWriter != null && logEntryWriter.isAlive() && Thread.currentThread() != logEntryWriter
                    && (reportBuffer.length() > 0 || writingBatch)) {
                MUTEX_OBJECT.notifyAll();
                try {
                    MUTEX_OBJECT.wait(2000);
                } catch (final InterruptedException ie) {
                    // An interrupt restores the interrupt flag and returns early, possibly before
                    // the pending entries are written.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public void init(final ConfigurationReportLoggerObserver mycallback, final File file) {
        // The buffer, callback and file are all set before the thread starts, so the writer's
        // first drain never sees a null buffer.
        this.reportBuffer = new StringBuffer();
        this.callback = mycallback;
        this.attributeFull = false;
        this.reportFile = file;
        logger.traceReturn(THIS_CLASS, "init(rbsConfiguration)");
        logEntryWriter = new LogEntryWriter(this);
        logEntryWriter.start();
    }

    public StringBuffer checkSizeOfConfigurationReportAttribute(final StringBuffer dataAttribute) {

        // For example, a length of 65100 with a 180-character notice deletes 100 + 180 = 280
        // leading characters and inserts the notice, so exactly 65000 remain. The oldest text goes
        // first, and a length of exactly 65000 is also trimmed.
        final int deltaSize = dataAttribute.length() - MAX_ATTRIBUTE_SIZE;

        if (deltaSize >= 0) {

            final String textToDisplay = new String(getTimeStamp()
                    + "... Configuration report too long, max size limit reached entries must be removed, please see file for full log: "
                    + getReportFile().getAbsolutePath() + NEW_LINE);

            logger.traceDebug(THIS_CLASS, textToDisplay);

            dataAttribute.delete(0, deltaSize + textToDisplay.length());
            dataAttribute.insert(0, textToDisplay);
            this.attributeFull = true;

            // The caller's buffer is changed and the same object is returned.
            return dataAttribute;
        }
        this.attributeFull = false;

        return dataAttribute;
    }

    public String getDefaultConfigurationReportPath() {
        String pathfilename = null;
        final String propertyLogFileDir = System.getProperty("configReport.path");
        final String unitTestString = System.getProperty("UNIT_TEST", "false");
        // Once reportFile is set, its absolute path is returned.
        if (this.reportFile == null) {
            // In unit-test mode, configReport.path is used as the complete file path. Without that
            // property, each call builds a new directory name from the current milliseconds under
            // user.home.
            if ("true".equalsIgnoreCase(unitTestString)) {
                if (propertyLogFileDir == null) {
                    String dirName = System.getProperty("user.home") + File.separator + System.currentTimeMillis() + File.separator;
                    pathfilename = dirName + "configurationReport.log";
                } else {
                    pathfilename = propertyLogFileDir;
                }

            } else {
                // Use configuration report default path:
                pathfilename = "/c/logfiles/autointegration" + File.separator + "configurationReport.log";
            }

            return pathfilename;
        }
        return this.reportFile.getAbsolutePath();
    }

    /**
     * A static nested class, so it reaches the report state through owner, including owner's
     * private fields.
     */
    private static class LogEntryWriter extends Thread {
        /**
         * Declared volatile so that stopIt, called from another thread, is seen by the run loop.
         */
        private volatile boolean keepRunning;
        private final ConfigurationReportLoggerImpl owner;

        public LogEntryWriter(final ConfigurationReportLoggerImpl owner) {
            super(ConfigurationReportLoggerImpl.THREAD_NAME);
            this.owner = owner;
            keepRunning = true;
        }

        public void stopIt() {
            keepRunning = false;
        }

        @Override
        public void run() {
            // Reused across passes and cleared only after a successful pass. If a write or
            // callback throws, the text stays here and becomes part of the next pass's batch.
            final StringBuffer copiedReportBuffer = new StringBuffer();
            while (keepRunning) {
                try {
                    synchronized (MUTEX_OBJECT) {
                        // Wakes after two seconds or on notify. An early wake only drains a
                        // possibly empty buffer, which does no harm.
                        MUTEX_OBJECT.wait(2000);
                        copiedReportBuffer.append(owner.reportBuffer);
                        owner.reportBuffer.setLength(0);
                        // The drain, the clear and the flag are all set under one lock, so
                        // waitForLogEntryWriter never sees an empty buffer and a false flag while
                        // a batch is still pending.
                        owner.writingBatch = copiedReportBuffer.length() > 0;
                    }
                    if (copiedReportBuffer.length() > 0) {
                        if (owner.reportFile != null) {
                            // The size is checked before writing, so the file can grow past the
                            // limit by up to one batch before the next batch triggers a backup.
                            // With the defaults, a file of 10485760 bytes or more is backed up and
                            // replaced by the current batch.
                            if (FileHelper.getFileSize(this.owner.reportFile) < owner.maxCrFileSizeBytes) {
                                FileHelper.writeToFile(this.owner.reportFile.getAbsolutePath(), copiedReportBuffer.toString(),
                                        owner.reportFile.exists());
                            } else {
                                owner.createBackupFile();
                                // Truncate and write current data to main report file
                                FileHelper.writeToFile(this.owner.reportFile.getAbsolutePath(), copiedReportBuffer.toString(), false);
                                // Remove surplus backup files
                                owner.removeOldBackupFiles(false);
                            }
                        }
                        // The callback receives only this batch of new entries, not the whole
                        // report.
                        if (owner.callback != null && !owner.attributeFull) {
                            owner.callback.updateAttribute(copiedReportBuffer);
                        }
                        copiedReportBuffer.setLength(0);
                        // Clears the in-flight flag and wakes any waiter in waitForLogEntryWriter.
                        synchronized (MUTEX_OBJECT) {
                            owner.writingBatch = false;
                            MUTEX_OBJECT.notifyAll();
                        }
                    }
                } catch (final Exception e) {
                    logger.traceAbnormal(THIS_CLASS, ExceptionHelper.appendReason("Failed to write buffered log entries", e));
                    // The flag is also cleared on failure, so a waiting caller is released instead
                    // of looping. The thread then keeps running its loop.
                    synchronized (MUTEX_OBJECT) {
                        owner.writingBatch = false;
                        MUTEX_OBJECT.notifyAll();
                    }
                }
            }
        }
    }
}

package se.elnolia.crbs.omf.aue.common.util;

import com.polyhedra.sql.ResultSet;
import com.polyhedra.sql.SQLException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.swmanagement.ConfigurationVersionMo;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradePackageMo;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.db.DbWrapper;
import se.elnolia.crbs.omf.aue.common.db.DbWrapperFactory;
import se.elnolia.crbs.omf.aue.common.db.sql.Sql;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.xml.MomInfo;

/**
 * Helper class with non-static methods for {@link se.elnolia.crbs.omf.aue.common.util.AueUtil}
 * 
 */
public class AueUtilHelperImpl implements AueUtilHelper {
    private static final Class THIS_CLASS = AueUtilHelperImpl.class;

    /**
     * Class to hold the attributes of the table performedUpgrades.
     * Variable names are equal to column names in the table.
     */
    private static class PerformedUpgradesData {
        private String aueName;
        private String layer;
        private String fromVersion;
        private String fromUp = "-";
        private String toVersion;
        private String toUp = "-";
        private String timeStamp;
        private int timeConsumption;
        private int memoryConsumption;
    }

    /**
     * The lowercase name is used both to check whether the table exists and to create it, so the
     * two always agree. Lowercasing uses the default locale.
     */
    private static final String PERFORMED_UPGRADES_LOW_CASE = "performedUpgrades"
            .toLowerCase(Locale.getDefault());
    private static final String UPGRADE_FILE_PATH = System.getProperty("se.elnolia.crbs.omf.aue.UpgradeLogFilePath",
            "/d/logfiles/upgradeLog.log");
    private static final String MANAGED_ELEMENT_LDN = "ManagedElement=1";
    private static final String CONFIGURATION_VERSION_LDN =
            "ManagedElement=1,SwManagement=1,ConfigurationVersion=1";

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final String NEW_LINE = "\n";

    protected static final String REASON_STR = " Reason: ";

    /**
     * The single instance is created eagerly when the class loads.
     */
    private static AueUtilHelper instance = new AueUtilHelperImpl();

    public static AueUtilHelper instance() {
        return instance;
    }

    /**
     * Constructor of class AueUtilHelperImpl not available.
     */
    private AueUtilHelperImpl() {
        // Empty
    }

    /**
     * Surround a string with apostrofe.
     * 
     * @param strToQuote
     *            The string to be surrounded
     * @return String with apostrofe around it.
     */
    @Override
    public String quote(final String strToQuote) {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("'").append(strToQuote).append("'");
        return strBuf.toString();
    }

    /**
     * Surround a string with quotation marks.
     * 
     * @param strToDoubleQuote
     *            The string to be surrounded
     * @return String with quotation marks around it.
     */
    @Override
    public String doubleQuote(final String strToDoubleQuote) {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("\"").append(strToDoubleQuote).append("\"");
        return strBuf.toString();
    }

    /**
     * Convert stacktrace to string.
     * 
     * @param throwable
     *            Throwable be converted
     * @return String representation of the stacktrace together with exception class name e.g.
     *         "java.lang.Exception Stacktrace"
     */
    @Override
    public String convertToString(final Throwable throwable) {
        // The stack trace is captured in memory and returned as text in the default charset.
        ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
        PrintStream printStream = new PrintStream(arrayStream);

        // Print stacktrace
        throwable.printStackTrace(printStream);
        printStream.flush();

        return arrayStream.toString();
    }

    /**
     * Get message for an exception, including the messages of its causes.
     * 
     * @param throwable
     *            Throwable to get message from
     * @return String representation of complete exception message
     */
    @Override
    public String getExceptionMessage(final Throwable throwable) {
        StringBuffer exceptionMessage = new StringBuffer();

        // Class
        exceptionMessage.append(" Class: ").append(throwable.getClass().getName());

        // The result nests causes to any depth. For example: "\"top\" Class: X, Caused by:
        // \"inner\" Class: Y".
        if (throwable instanceof CrbsAueException) {
            // Insert the corresponding message
            // Related root cause if exists
            CrbsAueException crbsAueException = (CrbsAueException) throwable;
            if (crbsAueException.getRootCause() != null) {
                exceptionMessage.append(", Caused by: ");
                exceptionMessage.append(getExceptionMessage(crbsAueException.getRootCause()));
            }
            // Message insertion
            exceptionMessage.insert(0, doubleQuote(crbsAueException.getTopMessage()));
        } else if (throwable instanceof AueException) {
            // Insert the corresponding message
            // Related root cause if exists
            AueException aueException = (AueException) throwable;
            if (aueException.getRootCause() != null) {
                exceptionMessage.append(", Caused by: ");
                exceptionMessage.append(getExceptionMessage(aueException.getRootCause()));
            }
            // Message insertion
            exceptionMessage.insert(0, doubleQuote(aueException.getMessage()));
        } else if (throwable instanceof MoAccessException) {
            MoAccessException moAccessException = (MoAccessException) throwable;
            // Related root cause if exists
            if (moAccessException.getCause() != null) {
                exceptionMessage.append(", Caused by: ");
                exceptionMessage.append(getExceptionMessage(moAccessException.getCause()));
            }
            // Message insertion
            exceptionMessage.insert(0, doubleQuote(moAccessException.getVariablesAsString()));
            exceptionMessage.insert(1, doubleQuote(moAccessException.getReasonTag()));
        } else {
            // No pre-defined exception message for this kind of exception

            // Related root cause if exists
            if (throwable.getCause() != null) {
                exceptionMessage.append(", Caused by: ");
                exceptionMessage.append(getExceptionMessage(throwable.getCause()));
            }
            // Message insertion
            exceptionMessage.insert(0, doubleQuote(throwable.getMessage()));
        }

        return exceptionMessage.toString();
    }

    /**
     * Append a reason string to a (message) string.
     * 
     * @param msgToAppendTo
     *            The message to append to
     * @param throwable
     *            Throwable to get reason from
     * @return Complete message
     */
    @Override
    public String appendReason(final String msgToAppendTo, final Throwable throwable) {
        return new StringBuffer().append(msgToAppendTo).append(REASON_STR).append(
                getExceptionMessage(throwable)).toString();
    }

    /**
     * Replace all occurrences of a sub string with the new value.
     * 
     * @param stringToBeReplace
     *            String to be replace
     * @param oldValue
     *            Value to be replaced
     * @param newValue
     *            New value
     * @return The corrected string with new values
     */
    @Override
    public String replaceInString(final String stringToBeReplace,
            final String oldValue, final String newValue) {
        int currentIndex = 0;
        int startIndex = 0;
        StringBuffer strBuf = new StringBuffer(stringToBeReplace);
        while (currentIndex != -1) {
            currentIndex = strBuf.indexOf(oldValue, startIndex);
            if (currentIndex > -1) {
                strBuf.replace(currentIndex, currentIndex + oldValue.length(), newValue);
                // The search resumes after the inserted text, so a newValue that contains oldValue
                // is not matched again. For example, replacing "a" with "aa" in "aXa" gives
                // "aaXaa".
                startIndex = currentIndex + newValue.length();
            }
        }

        return strBuf.toString();
    }

    /**
     * Replace the attribute name of every RDN element starting with the old value by the new
     * value.
     * 
     * @param ldn
     *            Ldn to be replace
     * @param oldValue
     *            Value to be replaced
     * @param newValue
     *            New value
     * @return The corrected LDN with new values without any spaces
     */
    @Override
    public String replaceInLdn(final String ldn,
            final String oldValue, final String newValue) {
        // The new ldn as a string list
        List changedLdnElementsList = new ArrayList();

        // Spaces are removed before tokenizing, so "ManagedElement=1, Equipment=1" with
        // "Equipment" replaced by "Eq" gives "ManagedElement=1,Eq=1".
        String correctedLdn = replaceInString(ldn, " ", ""); // Remove spaces
        // Matching "name=" instead of "name" limits replacement to whole attribute names. With
        // oldValue "Equipment", the element "EquipmentX=1" is left unchanged.
        String manipulatedOldValue = new StringBuffer().append(oldValue).append("=").toString();
        String manipulatedNewValue = new StringBuffer().append(newValue).append("=").toString();

        StringTokenizer tokenizer = new StringTokenizer(correctedLdn, ",");
        while (tokenizer.hasMoreElements()) {
            String ldnElement = (String) tokenizer.nextElement();

            if (ldnElement.startsWith(manipulatedOldValue)) {
                String correctedValue = replaceInString(ldnElement, manipulatedOldValue,
                        manipulatedNewValue);
                changedLdnElementsList.add(correctedValue);
            } else {
                changedLdnElementsList.add(ldnElement);
            }
        }

        // Reconstruct the corrected LDN from the list of elements
        StringBuffer newLdnBuffer = new StringBuffer();

        for (int i = 0; i < changedLdnElementsList.size(); i++) {
            newLdnBuffer.append(changedLdnElementsList.get(i));

            // Don't append a comma after the last element
            if (i < changedLdnElementsList.size() - 1) {
                newLdnBuffer.append(",");
            }
        }

        return newLdnBuffer.toString();
    }

    /**
     * Get the attribute name of the last element of an LDN without any spaces.
     * 
     * @param ldn
     *            The LDN to get the last element from
     * @return The attribute name of the last element of an LDN without spaces. If the string isn't
     *         a LDN, an empty string is returned.
     */
    @Override
    public String getLastLdnElement(final String ldn) {
        String lastLdnElement = "";

        // Check that the String is a LDN
        if (isLdn(ldn)) {
            String correctedLdn = replaceInString(ldn, " ", ""); // Remove spaces

            StringTokenizer commaTokenizer = new StringTokenizer(correctedLdn, ",");

            // Get the last part delimited with ","
            while (commaTokenizer.hasMoreElements()) {
                // After the loop this holds the last comma-separated element. For "A=1,B=2" that
                // is "B=2", and the next step reduces it to "B".
                lastLdnElement = (String) commaTokenizer.nextElement();
            }

            // Remove the RDN attribute value by tokenize the last LDN element with an equals sign
            StringTokenizer equalsTokenizer = new StringTokenizer(lastLdnElement, "=");
            if (equalsTokenizer.hasMoreElements()) {
                lastLdnElement = (String) equalsTokenizer.nextElement();
            } else {
                lastLdnElement = "";
            }

        } else {
            lastLdnElement = "";
        }

        return lastLdnElement;
    }

    /**
     * Get the RDN element of an LDN, i.e. the last part of the LDN.
     * 
     * 
     * @param ldn
     *            The LDN to get the RDN element from
     * @return The RDN element of an LDN. If the string isn't a LDN, an empty string is returned.
     */
    @Override
    public String getRdnElement(final String ldn) {
        String rdn = "";

        // Check that the String is a LDN
        if (isLdn(ldn)) {
            String correctedLdn = replaceInString(ldn, " ", ""); // Remove spaces
            // When there is no comma, lastIndexOf returns -1, so the whole string is the RDN.
            rdn = correctedLdn.substring(correctedLdn.lastIndexOf(',') + 1);
        }

        return rdn;
    }

    /**
     * Get RDN value of a fully qualified LDN.
     * 
     * @param ldn
     *            Fully qualified LDN
     * @return RDN value. If not a LDN, an empty string is returned.
     */
    @Override
    public String getRdnAttributeValue(final String ldn) {
        final String THIS_METHOD = "getRdnAttributeValue()";
        logger.traceEnter(THIS_CLASS, THIS_METHOD + " " + ldn);

        String rdnElement = "";
        if (isLdn(ldn)) {
            rdnElement = getRdnElement(ldn);
            // Everything after the last "=" is kept. For "A=1,B=x" the result is "x".
            rdnElement = rdnElement.substring(rdnElement.lastIndexOf('=') + 1);
        }

        logger.traceReturn(THIS_CLASS, THIS_METHOD + " " + rdnElement);
        return rdnElement;
    }

    /**
     * Check if a string is a LDN. I.e. check if it includes one or more comma separated elements
     * e.g. ManagedElement=1,Equipment=1 . The method uses tests based on string tokens.
     * 
     * @param stringToBeCkecked
     *            The string to be checked
     * @return Flag if it is a LDN
     */
    @Override
    public boolean isLdn(final String stringToBeCkecked) {
        boolean stringIsLdn = true;

        // A null input fails inside replaceInString, and that exception turns into false here.
        try {
            String correctedString = replaceInString(stringToBeCkecked, " ", "");

            StringTokenizer commaTokenizer = new StringTokenizer(correctedString, ",");
            int numberOfElements = commaTokenizer.countTokens();

            while (commaTokenizer.hasMoreElements()) {
                String possibleLdnElement = (String) commaTokenizer.nextElement();
                int index = possibleLdnElement.indexOf("=");

                // Each element needs an "=" that is neither first nor last. So "=1" and "A=" both
                // make the string not an LDN.
                stringIsLdn = stringIsLdn
                        && (index > 0
                        && index < (possibleLdnElement.length() - 1));
            }

            StringTokenizer equalsTokenizer = new StringTokenizer(correctedString, "=");
            // The string must split into exactly one more "=" token than comma tokens. For
            // example, "ManagedElement=1,Equipment=1" gives 2 comma tokens and 3 "=" tokens, so it
            // passes. "A=1=2" gives 1 and 3, so it fails. An empty string gives 0 and 0, so it
            // fails.
            stringIsLdn = stringIsLdn && (equalsTokenizer.countTokens() == numberOfElements + 1);
        } catch (Exception e) {
            // Log that the string is not a LDN
            logger.traceGeneral(THIS_CLASS, "The String "
                    + doubleQuote(stringToBeCkecked) + " is not a valid LDN.");
            stringIsLdn = false;
        }

        return stringIsLdn;
    }

    /**
     * Append a message to a file.
     * 
     * @param filePath
     *            File path including name of the file where to append
     * @param message
     *            Message to append, there will be an automatic line feed added if missing
     */
    @Override
    public void appendToFile(final String filePath, final String message) {
        writeToFile(filePath, message, true);
    }

    /**
     * Append to upgrade file.
     * 
     * @param message
     *            Message to add to upgradeLog-file
     */
    @Override
    public void appendUpgradeTracesToFile(final String message) {
        appendToFile(UPGRADE_FILE_PATH, message);
    }

    /**
     * Write message to file.
     * 
     * @param filePath
     *            File path including name of the file where to write
     * @param message
     *            Message to append, there will be an automatic line feed added if missing
     * @param append
     *            True = append to same file, false = overwrite
     */
    @Override
    public void writeToFile(final String filePath, final String message,
            final boolean append) {
        // Locking on the class object serializes writes and reads of files through this class
        // within one JVM.
        synchronized (THIS_CLASS) {
            FileOutputStream fos = null;
            try {
                File file = new File(filePath);
                if (!file.getParentFile().exists()) {
                    // Missing parent directories are created before the file itself.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                } else if (!file.exists()) {
                    if (!file.createNewFile()) {
                        // When the file cannot be created, the message is dropped without notice.
                        return;
                    }
                }
                fos = new FileOutputStream(filePath, append);
                // A line feed is added only when missing, so each call writes at least one
                // complete line. The bytes use the platform default charset.
                if (message.endsWith("\n")) {
                    fos.write(message.getBytes());
                } else {
                    fos.write((message + NEW_LINE).getBytes());
                }
                fos.close();
            } catch (Exception e) {
                // NOPMD
            } finally {
                try {
                    fos.close();
                } catch (Exception ex) {
                    // NOPMD
                }
            }
        }
    }

    /**
     * Read upgraded log file.
     * 
     * @return An array of strings containing the upgrade log.
     */
    @Override
    public String[] readUpgradeLog() {
        List list = new ArrayList();
        File file = new File(UPGRADE_FILE_PATH);
        if (!file.exists()) {
            logger.traceGeneral(THIS_CLASS, "Read From File failed. File does not exist.");
            // A missing log gives an empty array, not null.
            return new String[]{};
        }

        BufferedReader br = null;
        // This lock is the same one writeToFile uses, so a read never sees a half-written message
        // from this class.
        synchronized (THIS_CLASS) {
            try {
                br = new BufferedReader(new FileReader(UPGRADE_FILE_PATH));
                String line = null;
                while (br != null && (line = br.readLine()) != null) {
                    list.add(line);
                }
            } catch (Exception e) {
                // NOPMD
            } finally {
                try {
                    br.close();
                } catch (Exception e) {
                    // NOPMD
                }
            }
        }

        String[] array = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {
            array[i] = (String) list.get(i);
        }

        return array;
    }

    /**
     * Delete the Upgrade LogFile.
     * 
     */
    @Override
    public void deleteUpgradeLogFile() {
        File f = null;
        try {
            f = new File(UPGRADE_FILE_PATH);
            f.delete();
        } catch (Exception ex) {
            // NOPMD
            ex.printStackTrace();
        }
    }

    /**
     * Get used current memory.
     * 
     * @return Used memory
     */
    @Override
    public long getUsedMemory() {
        // Garbage collection is requested twice before measuring, so the figure comes closer to
        // live memory. The JVM may still ignore the request.
        System.gc();
        System.gc();

        long totalMemory = Runtime.getRuntime().totalMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();

        // The result is the heap in use: committed memory minus free memory, in bytes.
        return (totalMemory - freeMemory);
    }

    /**
     * Store a sequence of performed upgrades (from installed SW to ordered SW part). Updates/drops
     * and creates the table if necessary (in case of execution of upgrades with old SW status).
     * 
     * @param isStep1
     *            true if upgrade step 1, false otherwise
     * @param aueName
     *            The name of the upgrade software entity
     * @param fromVersionStr
     *            From version /mo ldn (module names are excluded), can not be omitted
     * @param fromUpStr
     *            From installed Up part /string number: revision, can be omitted, e.g. in upgrade
     *            step 1
     * @param toVersionStr
     *            To version /mo ldn (module names are excluded), can not be omitted
     * @param toUpStr
     *            The ordered Up part /string number: revision, can not be omitted
     * @param timeStamp
     *            Time of upgrade in string format /'year-month-day.hour-minute-second', local time
     *            considered
     * @param timeConsumption
     *            Time consumed by the upgrade (seconds)
     * @param memoryConsumption
     *            Memory consumed by the upgrade (bytes), -1 if not available
     * @throws SQLException
     *             If some exception
     * @throws CrbsAueException
     *             if something goes wrong
     */

    @Override
    public void storePerformedUpgradeSequence(
            final boolean isStep1, final String aueName,
            final String fromVersionStr, final String fromUpStr,
            final String toVersionStr, final String toUpStr,
            final String timeStamp, final int timeConsumption,
            final int memoryConsumption) throws SQLException, CrbsAueException {

        // The connection is opened here and is used by every step below.
        DbWrapper dbWrapper = DbWrapperFactory.getInstance().getDbWrapper();
        dbWrapper.openConnection();

        // An existing table in the old seven-column layout is migrated in place. Its rows are read
        // first, then the table is dropped and recreated with nine columns, and the rows are
        // inserted again. That order matters: reading after the drop would lose every earlier
        // upgrade record.
        if (!doesPerformedUpgradesTableExist(dbWrapper)) {
            // Table does not yet exist, create it
            createPerformedUpgradesTable(dbWrapper);
        } else if (doesPerformedUpgradesTableNeedUpgrade(dbWrapper)) {

            // Old table version, update it
            List performedUpgradesDataBeforeUpgrade =
                    getPerformedUpgradesDataBeforeUpgrade(dbWrapper);

            // The drop happens only after all old rows are held in memory.
            dropPerformedUpgradesTable(dbWrapper);

            createPerformedUpgradesTable(dbWrapper);

            // Migrated rows get "-" for fromUp and toUp, because the old layout had no such
            // columns.
            insertIntoPerformedUpgradesDataAfterUpgrade(performedUpgradesDataBeforeUpgrade,
                    dbWrapper);
        }

        // Layer: MAO upgrade step2, FRO upgrade step 1
        String layer = "MAO";
        if (isStep1) {
            layer = "FRO";
        }

        insertIntoPerformedUpgradesTable(aueName, layer, fromVersionStr, fromUpStr, toVersionStr,
                toUpStr, timeStamp, timeConsumption, memoryConsumption, dbWrapper);
    }

    /**
     * Function which returns the from and to up
     */
    public AueUtil.FromAndToUpHolder getFromAndToUp(
            final CollectorContext collectorContext)
            throws MoAccessException {

        // The current upgrade package is the starting point; the ordered one found below is the
        // target.
        final ConfigurationVersionMo cvMo = (ConfigurationVersionMo) collectorContext
                .getMoAccessor().lookup(CONFIGURATION_VERSION_LDN);
        final UpgradePackageMo currUpMo = (UpgradePackageMo) cvMo.getCurrentUpgradePackage(null);

        final String fromUp = getUpNumberAndRevisionString(currUpMo);

        // "?" stays when no package is in state 2.
        String toUp = "?"; // If ordered is missing
        MoIterator upMoIterator = null;
        UpgradePackageMo upMo = null;

        upMoIterator = collectorContext.getMoAccessor().lookupType("UpgradePackage");
        while (upMoIterator.hasMoreElements()) {
            upMo = (UpgradePackageMo) upMoIterator.nextMo();

            // State 2: ordered upgrade package
            if (upMo.getState(null) == 2) {
                toUp = getUpNumberAndRevisionString(upMo);
            }
        }

        return new AueUtil.FromAndToUpHolder(fromUp, toUp);
    }

    /**
     * Should only be used internally.
     * 
     * @param upMo
     *            Up MO to get "number/revision" string from
     * @return String in "number/revision" format
     * @throws MoAccessException
     *             if it happens
     */
    private static String getUpNumberAndRevisionString(final UpgradePackageMo upMo)
            throws MoAccessException {
        // Both values are read from the administrativeData struct of the package.
        final Struct administrativeData = upMo.getAdministrativeData(null);
        final String fromUpNumber = (String) administrativeData
                .getValue("productNumber");
        final String fromUpRevision = (String) administrativeData
                .getValue("productRevision");

        // The format is "productNumber/productRevision". A missing field shows as "null".
        return fromUpNumber + "/" + fromUpRevision;
    }

    /**
     * Returns the toVersion of the most recent upgrade. The most recent can be determined either by
     * the timestamp, or by looking at which is the highest version (as moInfo). Returns null if the
     * two criterias do not give the same version.
     * 
     * @param aueName
     *            to search for
     * @return The toVersion of the previous upgrade
     */
    @Override
    public String getToVersionFromPreviousUpgrade(final String aueName) {
        String currentTimeStamp = "";
        String result = null;
        MomInfo resultBasedOnToVersion = null;
        try {
            final DbWrapper dbWrapper = DbWrapperFactory.getInstance().getDbWrapper();
            dbWrapper.openConnection();
            if (doesPerformedUpgradesTableExist(dbWrapper)) {

                final StringBuffer selectSqlBuf = new StringBuffer(500);
                selectSqlBuf.append("SELECT toVersion, timeStamp FROM ").append(
                        "performedUpgrades").append(" WHERE aueName = ")
                        .append(quote(aueName));

                ResultSet resultSet = null;
                try {
                    resultSet = dbWrapper.executeQuery(selectSqlBuf.toString());
                    while (resultSet.next()) {
                        final String dbToVersion = resultSet.getString(1);
                        final String dbTimeStamp = resultSet.getString(2);
                        // Get the most recent upgrade: based on the timestamp
                        if (currentTimeStamp.equalsIgnoreCase("")
                                || dbTimeStamp.compareToIgnoreCase(currentTimeStamp) > 0) {
                            currentTimeStamp = dbTimeStamp;
                            result = dbToVersion;
                        }

                        // Get the most recent upgrade: based on the moInfo
                        final MomInfo momInfo = MomInfo.getMomInfo(dbToVersion);
                        if (resultBasedOnToVersion == null
                                || momInfo.intValue() > resultBasedOnToVersion.intValue()) {
                            resultBasedOnToVersion = momInfo;
                        }
                    }
                } finally {
                    try {
                        resultSet.close();
                    } catch (Exception ex) {
                        // NOPMD
                    }
                }
            }
        } catch (Exception ex) {
            // NOPMD
            currentTimeStamp = ""; // Not used
        }

        // The timestamp and moInfo filter was not equal
        if (result != null
                && (resultBasedOnToVersion == null || !result
                        .equals(resultBasedOnToVersion.toString()))) {
            return null;
        } else {

            // "performedUpgrades"-table non-present or empty, or both filters agree
            return result;
        }

    }

    /**
     * Does performedUpgrades table exist.
     * 
     * @param dbWrapper
     *            Connected DbWrapper object
     * @return True if table exist
     * @throws SQLException
     *             If some database error happens
     */
    private static boolean doesPerformedUpgradesTableExist(final DbWrapper dbWrapper)
            throws SQLException {
        return dbWrapper.doTableExist(PERFORMED_UPGRADES_LOW_CASE);
    }

    /**
     * Create performedUpgrades table.
     * 
     * @param dbWrapper
     *            Opened DbWrapper object
     * @throws SQLException
     *             If some database error happens
     */
    private static void createPerformedUpgradesTable(final DbWrapper dbWrapper) throws SQLException {
        // aueName and timeStamp are created with the last flag set to true; the other columns with
        // false.
        Sql.CreateTable createPerfUpgrades = new Sql.CreateTable(PERFORMED_UPGRADES_LOW_CASE,
                new Sql.CreateTable.ColumnSpec[]{
            new Sql.CreateTable.ColumnSpec("aueName", Sql.MomDataType.MOM_STRING, 0, null,
            true),
            new Sql.CreateTable.ColumnSpec("layer", Sql.MomDataType.MOM_STRING, 0, null,
            false),
            new Sql.CreateTable.ColumnSpec("fromVersion", Sql.MomDataType.MOM_STRING, 0,
            null, false),
            new Sql.CreateTable.ColumnSpec("fromUp", Sql.MomDataType.MOM_STRING, 0, null,
            false),
            new Sql.CreateTable.ColumnSpec("toVersion", Sql.MomDataType.MOM_STRING, 0,
            null, false),
            new Sql.CreateTable.ColumnSpec("toUp", Sql.MomDataType.MOM_STRING, 0, null,
            false),
            new Sql.CreateTable.ColumnSpec("timeStamp", Sql.MomDataType.MOM_STRING, 0,
            null, true),
            new Sql.CreateTable.ColumnSpec("timeConsumption", Sql.MomDataType.MOM_S32, 0,
            null, false),
            new Sql.CreateTable.ColumnSpec("memoryConsumption", Sql.MomDataType.MOM_S32, 0,
            null, false)});

        logger.traceDebug(THIS_CLASS, createPerfUpgrades.toString());
        dbWrapper.executeUpdate(createPerfUpgrades);
    }

    /**
     * Insert data into table "performedUpgrades".
     * 
     * @param aueName
     *            The name of the upgrade software entity
     * @param layer
     *            FRO or MAO
     * @param fromVersionStr
     *            From version /mo ldn (module names are excluded), can not be omitted
     * @param fromUpStr
     *            From installed Up part /string number: revision, can be omitted, e.g. in upgrade
     *            step 1
     * @param toVersionStr
     *            To version /mo ldn (module names are excluded), can not be omitted
     * @param toUpStr
     *            The ordered Up part /string number: revision, can not be omitted
     * @param timeStamp
     *            Time of upgrade in string format /'year-month-day.hour-minute-second', local time
     *            considered
     * @param timeConsumption
     *            Time consumed by the upgrade (seconds)
     * @param memoryConsumption
     *            Memory consumed by the upgrade (bytes)
     * @param dbWrapper
     *            Opened DbWrapper object
     * @throws SQLException
     *             If some database error happens
     */
    private void insertIntoPerformedUpgradesTable(final String aueName, final String layer,
            final String fromVersionStr, final String fromUpStr, final String toVersionStr,
            final String toUpStr, final String timeStamp, final int timeConsumption,
            final int memoryConsumption, final DbWrapper dbWrapper) throws SQLException {
        // Integer columns are appended unquoted and text columns are wrapped in apostrophes. The
        // column order here must match the value order.
        String insertUpInfo = new StringBuffer().
                append("INSERT INTO performedUpgrades"
                + " (aueName, layer, fromVersion, fromUp, toVersion, toUp, timeStamp, "
                + "timeConsumption, memoryConsumption"
                + ") VALUES (").
                append(quote(aueName)).append(", ").
                append(quote(layer)).append(", ").
                append(quote(fromVersionStr)).append(", ").
                append(quote(fromUpStr)).append(", ").
                append(quote(toVersionStr)).append(", ").
                append(quote(toUpStr)).append(", ").
                append(quote(timeStamp)).append(", ").
                append(timeConsumption).append(", ").
                append((memoryConsumption < 0) ? 0 : memoryConsumption).
                append(")").toString();
        logger.traceDebug(THIS_CLASS, insertUpInfo);
        dbWrapper.executeUpdate(insertUpInfo);
    }

    /**
     * Drop table "performedUpgrades".
     * 
     * @param dbWrapper
     *            Opened DbWrapper object
     * @throws SQLException
     *             If some database error happens
     */
    private static void dropPerformedUpgradesTable(final DbWrapper dbWrapper) throws
            SQLException {
        dbWrapper.executeUpdate("DROP TABLE performedUpgrades");
    }

    /**
     * Check if performedUpgrades table needs upgrade, i.e. adaption to current table definition and
     * implemented functionality.
     * 
     * @param dbWrapper
     *            Opened DbWrapper object
     * @throws SQLException
     *             If some database error happens
     * @return True if upgrade is needed
     */
    private static boolean doesPerformedUpgradesTableNeedUpgrade(final DbWrapper dbWrapper)
            throws SQLException {

        // Note: only the number of columns is counted

        ResultSet resultSet = null;
        boolean upgradeNeeded = true;
        try {
            resultSet = dbWrapper.executeQuery(
                    "SELECT * FROM " + PERFORMED_UPGRADES_LOW_CASE);
            // The previous table layout had seven columns, without fromUp and toUp. The current
            // layout has nine. Only a count of exactly seven triggers migration, so any other
            // column count is left alone.
            upgradeNeeded = resultSet.getMetaData().getColumnCount() == 7;
        } finally {
            try {
                resultSet.close();
            } catch (Exception ex) {
                // NOPMD
            }
        }

        return upgradeNeeded;
    }

    /**
     * Get all data contained in performedUpgrades table before upgrade of performedUpgrades table.
     * 
     * @param dbWrapper
     *            Opened DbWrapper object
     * @throws SQLException
     *             If some database error happens
     * @return List of PerformedUpgradesData objects including all data from performedUpgrades table
     *         before upgrade of performedUpgrades table
     */
    private static List getPerformedUpgradesDataBeforeUpgrade(final DbWrapper dbWrapper)
            throws SQLException {

        ResultSet resultSet = null;
        List performedUpgradesList = new ArrayList();

        try {
            // Only the seven columns of the old layout are read, since fromUp and toUp do not
            // exist yet.
            resultSet = dbWrapper.executeQuery(
                    "SELECT aueName, layer, fromVersion, toVersion, timeStamp, timeConsumption"
                    + ", memoryConsumption FROM " + PERFORMED_UPGRADES_LOW_CASE);

            while (resultSet.next()) {

                // New objects start with fromUp and toUp as "-".
                PerformedUpgradesData pud = new PerformedUpgradesData();
                int col = 1;
                pud.aueName = resultSet.getString(col++);
                pud.layer = resultSet.getString(col++);
                pud.fromVersion = resultSet.getString(col++);
                pud.toVersion = resultSet.getString(col++);
                pud.timeStamp = resultSet.getString(col++);
                pud.timeConsumption = resultSet.getInt(col++);
                pud.memoryConsumption = resultSet.getInt(col++);

                performedUpgradesList.add(pud);
            }
        } finally {
            try {
                resultSet.close();
            } catch (Exception ex) {
                // NOPMD
            }
        }

        return performedUpgradesList;
    }

    /**
     * Insert upgrade data contained in performedUpgrades table before upgrade of performedUpgrades
     * table.
     * 
     * @param performedUpgradesDataBefore
     *            List of PerformedUpgradesData objects including all data from performedUpgrades
     *            table before upgrade of performedUpgrades table
     * @param dbWrapper
     *            Opened DbWrapper object
     * @throws SQLException
     *             If some database error happens
     * @throws CrbsAueException
     *             if something goes wrong
     */
    private void insertIntoPerformedUpgradesDataAfterUpgrade(
            final List performedUpgradesDataBefore, final DbWrapper dbWrapper)
            throws SQLException, CrbsAueException {

        PerformedUpgradesData pud = null;
        Iterator pudIterator = performedUpgradesDataBefore.iterator();
        while (pudIterator.hasNext()) {
            pud = (PerformedUpgradesData) pudIterator.next();
            insertIntoPerformedUpgradesTable(pud.aueName, pud.layer, pud.fromVersion,
                    pud.fromUp, // Default value "-"
                    pud.toVersion,
                    pud.toUp, // Default value "-"
                    pud.timeStamp, pud.timeConsumption,
                    pud.memoryConsumption, dbWrapper);
        }
    }
}

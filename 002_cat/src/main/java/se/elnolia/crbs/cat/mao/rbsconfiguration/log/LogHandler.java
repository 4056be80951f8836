/*
 * Builds one ZIP archive of auto-integration diagnostic logs and returns its path.
 * makeZipFileOfLogFiles opens a single ZipOutputStream and passes it to private helpers in a fixed
 * order: the audit trail and availability directories, the upgrade trace file named by an MO, the
 * first report file with a given prefix, three outputs read after a log-collection action, a
 * temporary upgrade-package info file, PMD files newer than a stored start time, and the
 * configuration report. Most locations come from system properties, with the constants below as
 * defaults. Every file passes through addFileToZipFile, which skips missing files and directories
 * and stores each entry under its bare file name.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.su.mom.ConfigurationVersion;
import se.elnolia.cello.swmanagement.UpgradeTraceMo;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradePackageMo;
import se.elnolia.crbs.cat.common.FileHelper;
import se.elnolia.crbs.cat.mao.interfaces.LogCollector;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.UpgradePackageHelper;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class LogHandler {

    /**
     * Only the first file in the report directory whose name starts with this prefix is archived.
     */
    private static final String AUTO_INTEGRATION_REPORT_FILE_PREFIX = "Autointegration_report";
    /**
     * System property keys; each one overrides the matching default path constant below when set.
     */
    protected static final String ZIP_FILE_PATH_PROPERTY = "zip.file.path";
    protected static final String AUTOINTEGRATION_CONFIGURATION_REPORT_LOG_FILE_PROPERTY = "loghandler.auto.integration.report.file.path";
    protected static final String UPGRADE_MO_FILE_PATH_PROPERTY = "upgrade.mo.tmp.file.path";
    protected static final String AUTO_INTEGRATION_PATH_PROPERTY = "loghandler.auto.integration.path";
    protected static final String PMD_PATH_PROPERTY = "loghandler.pmd.path";

    protected static final String JDUMPTHREADS_FILE_PATH_PROPERTY = "loghandler.jdumpthreads.file.path";
    protected static final String PS_OUTPUT_FILE_PATH_PROPERTY = "loghandler.ps_output.file.path";
    protected static final String LLOG_FILE_PATH_PROPERTY = "loghandler.llog.file.path";
    protected static final String AVAILABILITY_FILE_PATH_PROPERTY = "loghandler.availability.file.path";
    protected static final String AUDIT_TRAIL_FILE_PATH_PROPERTY = "loghandler.audit_trail.file.path";
    /**
     * Default directory for the temporary upgrade-package info file, which is deleted after it has
     * been archived.
     */
    private static final String UPGRADE_MO_FILE_PATH = "/c/logfiles";
    protected static final String UPGRADE_PACKAGE_MO_TMP_FILE_NAME = "upgrade_package_mo_info.log";

    /**
     * Default directory both for the resulting ZIP and for the search for the report file.
     */
    private static final String ZIP_DIR = "/c/logfiles/autointegration";
    private static final String PMD_PATH = "/c/pmd";
    /**
     * Resolves to "/c/logfiles/autointegration/configurationReport.log".
     */
    private static final String AUTOINTEGRATION_CONFIGURATION_REPORT_LOG_FILE = ZIP_DIR + "/" + "configurationReport.log";
    private static final String AUDIT_TRAIL_PATH = "/c/logfiles/audit_trail";
    private static final String AVAILABILITY_PATH = "/c/logfiles/availability";

    /**
     * Passed as the source class to every trace call.
     */
    private static final Class THIS_CLASS = LogHandler.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Only static members exist, so no instances are created.
     */
    private LogHandler() {
        super();
    }

    /**
     * Returns the full path of the written archive. Failures from the MO reads, the
     * upgrade-package step or any file copy outside the inner try propagate to the caller after
     * the stream is closed.
     */
    public static String makeZipFileOfLogFiles(final String logicalName, final ConfigurationVersion configurationVersion, final RbsConfigurationMao rbsConfigurationMao, final Coordinator coordinator)
            throws IOException, MoAccessException {
        logger.traceEnter(THIS_CLASS, "makeZipFileOfLogFiles()");
        ZipOutputStream zipOutputStream = null;
        final String zipFilePath = System.getProperty(ZIP_FILE_PATH_PROPERTY, ZIP_DIR);
        String modifiedZipFilePath = zipFilePath;
        // Ensures exactly one separator before the file name; for example, a property value of
        // "/tmp" becomes "/tmp/".
        if (!zipFilePath.endsWith(File.separator)) {
            modifiedZipFilePath = zipFilePath + File.separator;
        }

        String theLogicalName = logicalName;
        // A null or empty name becomes "unknown". With defaults and a "/" separator, the name
        // "RBS7" gives "/c/logfiles/autointegration/autointegration_logs_RBS7.zip". An existing
        // archive with the same name is overwritten.
        if (logicalName == null || logicalName.equals("")) {
            theLogicalName = "unknown";
        }
        final String zipFileName = modifiedZipFilePath + "autointegration_logs_" + theLogicalName + ".zip";

        try {
            // Opening the FileOutputStream already creates or truncates the file, so createNewFile
            // finds it present. The File object is otherwise used only in the upgrade trace
            // helper's message.
            zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFileName));
            final File zipFile = new File(zipFileName);
            zipFile.createNewFile();
            final String auditTrailPath = System.getProperty(AUDIT_TRAIL_FILE_PATH_PROPERTY, AUDIT_TRAIL_PATH);
            // Each entry returned for the directory is passed on, and any subdirectory among them
            // is skipped by addFileToZipFile.
            addFilesInDirectoryToZipFile(zipOutputStream, new File(auditTrailPath));

            final String availabilityPath = System.getProperty(AVAILABILITY_FILE_PATH_PROPERTY, AVAILABILITY_PATH);
            addFilesInDirectoryToZipFile(zipOutputStream, new File(availabilityPath));

            //Add upgrade trace log from trace directory from UpgradeTrace MO
            addLogFromUpgradeTraceMoToZip(zipFile, zipOutputStream, rbsConfigurationMao, coordinator);

            //Add the first Autointegration_report file to zip
            addAutoIntegrationFileToZip(zipOutputStream);

            // Any exception from the MO lookup, the action or the three copies below is only
            // logged, and archiving continues. If one copy fails, the outputs after it in this
            // block are not added.
            try {
                // Add output from llog, ps, jdumpthreads
                final LogCollector logCollector = (LogCollector) rbsConfigurationMao.getRbsConfigurationContext().getMoRepositoryWrapper()
                        .lookup("ManagedElement=1,NodeManagementFunction=1");
                // The action is invoked first, and the three files below are read only after it
                // returns.
                logCollector.actionCollectAutIntLogs(coordinator);

                //Add llog output to zip file
                final String lLogPath = System.getProperty(LLOG_FILE_PATH_PROPERTY, "/c/logfiles/autointegration/llog_output.log");
                addFileToZipFile(zipOutputStream, new File(lLogPath));

                //Add ps output to zip file
                final String psOutputPath = System.getProperty(PS_OUTPUT_FILE_PATH_PROPERTY, "/c/logfiles/autointegration/ps_output.log");
                addFileToZipFile(zipOutputStream, new File(psOutputPath));

                //Add jdumpthreads output to zip file
                final String jDumpThreadPath = System.getProperty(JDUMPTHREADS_FILE_PATH_PROPERTY, "/c/logfiles/autointegration/jdumpthreads.log");
                addFileToZipFile(zipOutputStream, new File(jDumpThreadPath));

            } catch (final Exception e) {
                logger.traceAbnormal(THIS_CLASS, ExceptionHelper.appendReason("Failed to execute action to collect log files based on NCLI commands", e));
            }

            // Add upgrade package mo information
            addUpgradeMoInfoToZipFile(zipOutputStream, configurationVersion, coordinator);

            // Add Pmd files modified after the auto integration start time to zip
            final String clientUtcTimeStr = (String) rbsConfigurationMao.retrievePersistently("autoIntegrationStartTime");
            // A missing or unparsable start time leaves 0, so every PMD file with a positive
            // modification time is included.
            long clientUtcTime = 0;
            if (clientUtcTimeStr != null) {
                try {
                    // Compared with File.lastModified, so the stored value is treated as
                    // milliseconds since the epoch.
                    clientUtcTime = Long.parseLong(clientUtcTimeStr);
                } catch (final NumberFormatException nfe) {
                    logger.traceAbnormal(THIS_CLASS, "Failed to parse auto integration start time: " + clientUtcTimeStr);
                }
            }
            addPmdFilesToZip(zipOutputStream, clientUtcTime);
            //AUTOINTEGRATION_CONFIGURATION_REPORT
            final String autoIntegrationReportFile = System.getProperty(AUTOINTEGRATION_CONFIGURATION_REPORT_LOG_FILE_PROPERTY, AUTOINTEGRATION_CONFIGURATION_REPORT_LOG_FILE);
            // The configuration report is always the last entry attempted.
            addFileToZipFile(zipOutputStream, new File(autoIntegrationReportFile));

        } finally {

            // Runs on both success and failure. Closing finishes the ZIP structure, so an archive
            // whose close fails may be unreadable, although that failure is traced only at debug
            // level and the path is still returned.
            try {
                if (zipOutputStream != null) {
                    zipOutputStream.close();
                }
            } catch (final IOException ioe) {
                logger.traceDebug(THIS_CLASS, "Unable to close outputstream for zip file of logs. " + ioe);
            }
        }
        logger.traceReturn(THIS_CLASS, "makeZipFileOfLogFiles()");
        // The path is returned even when some expected files were missing and were skipped.
        return zipFileName;
    }

    /**
     * Files are added in the order FileHelper returns them, and each list element is cast to File.
     */
    private static void addFilesInDirectoryToZipFile(final ZipOutputStream zipOutputStream, final File directory) throws IOException {
        final List filesInDirList = FileHelper.getDirectoryContents(directory);
        for (int i = 0; i < filesInDirList.size(); i++) {
            final File file = (File) filesInDirList.get(i);
            addFileToZipFile(zipOutputStream, file);
        }
    }

    /**
     * Writes the current upgrade package MO information to a temporary file,
     * adds it to the ZIP file and deletes the temporary file.
     * 
     * @param zipOutputStream
     * @param configurationVersion
     * @param coordinator
     * @throws MoAccessException
     * @throws IOException
     */
    private static void addUpgradeMoInfoToZipFile(final ZipOutputStream zipOutputStream, final ConfigurationVersion configurationVersion, final Coordinator coordinator) throws MoAccessException,
            IOException {
        // Reads the current upgrade package within the caller's transaction coordinator.
        final UpgradePackageMo upgradePackageMo = (UpgradePackageMo) configurationVersion.getCurrentUpgradePackage(coordinator);
        // filepath to upgrade package mo info
        final String dirPath = System.getProperty(UPGRADE_MO_FILE_PATH_PROPERTY, UPGRADE_MO_FILE_PATH);
        String filePath = "";
        // Joins the directory and file name with exactly one separator, whether or not the
        // property value already ends with one.
        if (dirPath.endsWith(File.separator)) {
            filePath = dirPath + UPGRADE_PACKAGE_MO_TMP_FILE_NAME;
        } else {
            filePath = dirPath + File.separator + UPGRADE_PACKAGE_MO_TMP_FILE_NAME;
        }
        // put all upgrade package info into a tmp file
        FileHelper.writeToFile(filePath, UpgradePackageHelper.getUpgradePackageInfo(upgradePackageMo, coordinator), false);
        // reference to the upgrade package mo info file
        final File theFile = new File(filePath);
        // add the file to zip
        addFileToZipFile(zipOutputStream, theFile);
        // The temporary file is removed only after its contents have been copied into the archive.
        theFile.delete();

    }

    /**
     * Adds each child of the PMD directory whose modification time is strictly later than the
     * given time, so a file stamped exactly at that time is left out.
     */
    private static void addPmdFilesToZip(final ZipOutputStream zipOutputStream, final long startIntegrationUtcTime) throws IOException {
        final String pmdPath = System.getProperty(PMD_PATH_PROPERTY, PMD_PATH);
        final File dir = new File(pmdPath);
        final File[] children = dir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read; in that case
        // nothing is added.
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.length; i++) {
            if (children[i].lastModified() > startIntegrationUtcTime) {
                addFileToZipFile(zipOutputStream, children[i]);
            }
        }

    }

    /**
     * Adds at most one report file and stops at the first match. listFiles order is not
     * guaranteed, so which match is "first" depends on the file system.
     */
    private static void addAutoIntegrationFileToZip(final ZipOutputStream zipOutputStream) throws IOException {
        final String autoIntegrationPath = System.getProperty(AUTO_INTEGRATION_PATH_PROPERTY, ZIP_DIR);
        final File dir = new File(autoIntegrationPath);
        final File[] children = dir.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {

                if (children[i].getName().startsWith(AUTO_INTEGRATION_REPORT_FILE_PREFIX)) {

                    addFileToZipFile(zipOutputStream, children[i]);
                    break;
                }

            }

        }

    }

    /**
     * Add upgrade trace log from UpgradeTrace MO to ZIP file
     */
    private static void addLogFromUpgradeTraceMoToZip(final File zipFile, final ZipOutputStream zipOutputStream, final RbsConfigurationMao rbsConfigurationMao, final Coordinator coordinator)
            throws MoAccessException, IOException {
        // The file location comes from the MO's traceDirectoryPath and fileName attributes, not
        // from a system property.
        String upgradeTraceFilePath = "";
        final MoRepositoryWrapper moRepository = rbsConfigurationMao.getRbsConfigurationContext().getGenericMaoContext().getMoRepositoryWrapper();
        final UpgradeTraceMo upgradeTraceMo = (UpgradeTraceMo) moRepository.lookup("ManagedElement=1,SwManagement=1,UpgradeTrace=1");

        // A missing MO is only traced, and the archive is built without the upgrade trace.
        if (upgradeTraceMo == null) {
            logger.traceAbnormal(THIS_CLASS, "UpgradeTraceMo not found! Not possible to add log files from UpgradeTrace MO to " + zipFile);
        } else {
            String upgradeTraceDirPath = (String) upgradeTraceMo.getAttribute("traceDirectoryPath", coordinator);
            // Adds a separator when needed, so the directory "/a/b" and the file name "t.log"
            // become "/a/b/t.log".
            if (!upgradeTraceDirPath.endsWith(File.separator)) {
                upgradeTraceDirPath = upgradeTraceDirPath + File.separator;
            }
            final String upgradeTraceFileName = (String) upgradeTraceMo.getAttribute("fileName", coordinator);
            upgradeTraceFilePath = upgradeTraceDirPath + upgradeTraceFileName;
            logger.traceGeneral(THIS_CLASS, "traceDirectoryPathfileName read from attribute: " + upgradeTraceFilePath);
            addFileToZipFile(zipOutputStream, new File(upgradeTraceFilePath));
        }
    }

    /**
    * Check file or directory and if a file add it to the given ZIP-file.
    */
    private static void addFileToZipFile(final ZipOutputStream zipOutputStream, final File fileToBeAdded) throws IOException {

        // A missing file is traced rather than thrown, so absent logs never stop the archive.
        if (fileToBeAdded.exists()) {
            if (fileToBeAdded.isDirectory()) {
                // Directories are skipped

            } else {
                // Copies the content in 1024-byte chunks.
                final byte[] buf = new byte[1024];
                final String fullPath = fileToBeAdded.getAbsolutePath();
                // The entry name is the path after the parent directory and its separator. For
                // example, "/c/pmd/x.pmd" has parent "/c/pmd" of length 6, so index 7 yields
                // "x.pmd". Two files with the same name produce a duplicate entry, which
                // putNextEntry rejects.
                final String parentPath = fileToBeAdded.getParentFile().getAbsolutePath();
                final int index = parentPath.length() + 1;
                String filePathToBeAdded;
                try {
                    filePathToBeAdded = fullPath.substring(index);
                    zipOutputStream.putNextEntry(new ZipEntry(filePathToBeAdded));

                    final FileInputStream in = new FileInputStream(fileToBeAdded);
                    int length;

                    // read returns -1 at end of file, which ends the loop. An empty file produces
                    // an entry with no data.
                    length = in.read(buf);
                    while (length >= 0) {
                        zipOutputStream.write(buf, 0, length);
                        length = in.read(buf);
                    }
                    zipOutputStream.closeEntry();
                    in.close();

                } catch (final Exception e) {
                    // Any failure, including a duplicate entry name, becomes an IOException
                    // carrying the file and the original message; the original exception is not
                    // attached as the cause.
                    throw new IOException("Could not add \"" + fileToBeAdded + "\": Reason: " + e.getMessage());
                }
                // After a successful copy the entry is already closed, and closeEntry with no open
                // entry does nothing.
                zipOutputStream.closeEntry();
            }
        } else {
            logger.traceAbnormal(THIS_CLASS, "File does not exist: " + fileToBeAdded);
        }
    }
}

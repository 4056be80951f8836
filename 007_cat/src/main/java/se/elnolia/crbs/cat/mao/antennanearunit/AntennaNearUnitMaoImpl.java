/*
 * Adapter for an antenna near unit managed object, built on the generic attribute-validating MAO.
 * It forwards actions (restart, self test, user-data read and write, software download, TMF
 * configuration file transfer) to the FRO through the inherited sendActionWithCfm, and turns the
 * numeric result found in a failed request's variables into typed exceptions. Software download
 * and TMF transfer first fetch a file by FTP into a local directory. Download also extracts the
 * first zip entry there, compares its CRC32 with the value stored in the zip, and deletes the zip
 * before passing the extracted file's path to the FRO. Reads of productData are assembled from
 * other attributes, and writes of administrativeState store 0 in place of 2.
 */
package se.elnolia.crbs.cat.mao.antennanearunit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.FroRequestFailedException;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.cello.net.FTPException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.exception.ActionCollisionException;
import se.elnolia.crbs.cat.common.exception.NoLicenseException;
import se.elnolia.crbs.cat.common.ftp.FtpFaultNumberTranslationHelper;
import se.elnolia.crbs.cat.common.validator.AbstractGenericAttributeValidatorMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonifu.InternalErrorException;
import se.elnolia.crbs.omf.mao.commonmo.NoConnectionWithUnitException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

/**
 * mao.AntennaNearUnit.
 */
public class AntennaNearUnitMaoImpl extends AbstractGenericAttributeValidatorMao implements AntennaNearUnitMao {

    /**
     * Member names of the productData struct built by provideProductData; productNumber and
     * serialNumber are also read under the same names as plain attributes.
     */
    private static final String PRODUCT_DATA = "productData";
    private static final String PRODUCT_REVISION = "productRevision";
    private static final String PRODUCT_NUMBER = "productNumber";
    private static final String PRODUCT_NAME = "productName";
    private static final String SERIAL_NUMBER = "serialNumber";
    private static final String PRODUCTION_DATE = "productionDate";
    /**
     * productData always reports productionDate as this empty string, because no attribute is read
     * for it.
     */
    private static final String PRODUCTION_DATE_DEFAULT_VALUE = "";
    private static final String HARDWARE_VERSION = "hardwareVersion";
    /**
     * Attribute holding the numeric device type that getIuantDeviceType turns into the productName
     * text.
     */
    private static final String IUANT_DEVICE_TYPE = "iuantDeviceType";

    /**
     * Action names passed to sendActionWithCfm, one for each public action method below.
     */
    private static final String ACTION_RESTART_UNIT = "restartUnit";
    private static final String ACTION_WRITE_USER_DATA = "writeUserData";
    private static final String ACTION_DOWNLOAD_SOFTWARE = "downloadSoftware";
    private static final String ACTION_READ_USER_DATA = "readUserData";
    private static final String ACTION_SELF_TEST = "selfTest";

    // FRO result codes for exceptions
    private static final int RESULT_WRITE_USER_DATA_EXCEPTION = 1;
    /**
     * All result constants are 1, so a result of 1 maps to whichever exception belongs to the
     * action that failed, for example WriteUserDataFailureException in actionWriteUserData but
     * InternalErrorException in actionRestartUnit.
     */
    private static final int RESULT_DOWNLOAD_FAILURE_EXCEPTION = 1;
    private static final int RESULT_READ_USER_DATA_FAILURE_EXCEPTION = 1;
    private static final int RESULT_SELF_TEST_PROCEDURE_FAILURE_EXCEPTION = 1;
    private static final int RESULT_INTERNAL_ERROR_EXCEPTION = 1;
    private static final int RESULT_SEND_TMF_CONFIGURATION_FILE_FAILURE_EXCEPTION = 1;

    // FRO arguments
    private static final String ARGUMENT_MEMORY_OFFSET = "memory_offset";
    /**
     * Argument keys of the TreeMap handed to the FRO; ARGUMENT_PATH carries the full local path of
     * the file the FRO should read.
     */
    private static final String ARGUMENT_NUMBER_OF_OCTETS_TO_WRITE = "numberOfOctetsToWrite";
    private static final String ARGUMENT_USERDATAW = "userDataW";
    private static final String ARGUMENT_PATH = "path";
    private static final String ARGUMENT_NUMBER_OF_OCTETS_TO_READ = "numberOfOctetsToRead";

    private static final String ACTION_SEND_TMF_CONFIGURATION_FILE = "sendTmfConfigurationFile";

    /**
     * Static fields are initialised in textual order, so the first initialiser finds
     * thisClassCache null, loads the class and stores it. The qualified name
     * AntennaNearUnitMaoImpl.thisClassCache is needed because the field is declared further down
     * and a simple-name forward reference would not compile.
     */
    private static final Class THIS_CLASS =
            AntennaNearUnitMaoImpl.thisClassCache == null
                    ? (AntennaNearUnitMaoImpl.thisClassCache = classForName("se.elnolia.crbs.cat.mao.antennanearunit.AntennaNearUnitMaoImpl"))
                    : AntennaNearUnitMaoImpl.thisClassCache;
    /**
     * By now THIS_CLASS has filled thisClassCache, so this takes the second branch and names the
     * logger after the cached class.
     */
    private static final AbstractLogger logger = LoggingService.getLogger(AntennaNearUnitMaoImpl.thisClassCache == null
            ? (AntennaNearUnitMaoImpl.thisClassCache = classForName("se.elnolia.crbs.cat.mao.antennanearunit.AntennaNearUnitMaoImpl"))
                    .getName()
            : AntennaNearUnitMaoImpl.thisClassCache.getName());

    /**
     * Default download and extraction directory. File names are appended by plain string
     * concatenation, so the value must end with a separator.
     */
    private static final String LOCAL_FILE_PATH = "/c/tmp/";

    /**
     * Directory used by software download and extraction; setLocalFilePath can replace it. For
     * example, "/c/tmp" without a trailing slash plus "fw.zip" gives "/c/tmpfw.zip".
     */
    private String localFilePath = LOCAL_FILE_PATH;

    private static final String ADMINISTRATIVE_STATE_ATTR = "administrativeState";
    /**
     * Value written to administrativeState when a caller asks for SHUTTING_DOWN (2).
     */
    private static final Integer LOCK = new Integer(0);
    private static final int SHUTTING_DOWN = 2;

    /**
     * Has no initialiser, so this declaration does not overwrite the value stored while THIS_CLASS
     * was initialised.
     */
    static Class thisClassCache;

    /*============================================================
     * 
     * Constructors
     * 
     ************************************************************/

    public AntennaNearUnitMaoImpl(final ManagedObject parent, final AttrList attributes, final String identity,
            final GenericMaoContext inputGenericMaoContext, final Integer softwareRevision, final Coordinator coordinator,
            final InitialMaoContext initialMaoContext) throws MoAccessException {
        // Creation constructor; the MO type string "AntennaNearUnit" is fixed here and reused as
        // the first argument of every exception this class throws.
        super(parent, attributes, identity, "AntennaNearUnit", inputGenericMaoContext, softwareRevision, coordinator, initialMaoContext);
        logger.traceEnter(THIS_CLASS, "AntennaNearUnitMaoImpl() - constructor");
        logger.traceReturn(THIS_CLASS, "AntennaNearUnitMaoImpl() - constructor");

    }

    public AntennaNearUnitMaoImpl(final MoDataWrapper recoveredData, final String moType,
            final GenericMaoContext inputGenericMaoContext, final InitialMaoContext initialMaoContext)
            throws MoNameAlreadyTakenException, MoAccessException {
        // Reconstruction constructor that rebuilds the MO from recovered data; the subclass adds
        // only trace logging.
        super(recoveredData, moType, inputGenericMaoContext, initialMaoContext);
        logger.traceEnter(THIS_CLASS, "AntennaNearUnitMaoImpl() - reconstructor");
        logger.traceReturn(THIS_CLASS, "AntennaNearUnitMaoImpl() - reconstructor");
    }

    /*============================================================
     * 
     * Actions used to perform MO FRO actions
     * 
     ************************************************************/

    public void actionDownloadSoftware(final String ftpServer, final String filePath, final String ftpUserName, final String ftpPassword,
            final Coordinator inputCoordinator) throws MoAccessException, DownloadFailureException, CorruptFileInServerException,
            NoLicenseException, ActionCollisionException {

        // Steps must run in this order: FTP fetch into localFilePath, zip extraction with CRC
        // check, then the FRO action. A failure in either earlier step throws
        // DownloadFailureException, and no action is sent.
        logger.traceEnter(THIS_CLASS, "actionDownloadSoftware()");
        logger.traceDebug(THIS_CLASS, "server: " + ftpServer + ", path: " + filePath + ", userName: " + ftpUserName + ", coordinator: "
                + inputCoordinator);

        // get file from ftp server
        String zipFileName = getFirmWareFileViaFtp(ftpServer, filePath, ftpUserName, ftpPassword);

        // extract zip file to get firmware binary
        String extractedFileData = extractZipFileAndVerify(zipFileName);

        // build map for sending action argument to FRO

        final TreeMap parameters = new TreeMap();
        // The FRO receives the extracted file's full path, for example "/c/tmp/" + "fw.bin" gives
        // "/c/tmp/fw.bin". The extracted file is left in place; only the zip is deleted.
        parameters.put(ARGUMENT_PATH, localFilePath + extractedFileData);

        try {
            sendActionWithCfm(ACTION_DOWNLOAD_SOFTWARE, inputCoordinator, parameters);
        } catch (FroRequestFailedException frfe) {
            // The numeric result is pulled out of the exception's variable text by the inherited
            // getResultFromString, then trimmed and parsed. Text that is not a number makes
            // Integer.parseInt throw NumberFormatException.
            final String exceptionVariables = frfe.getVariablesAsString();
            final String result = getResultFromString(exceptionVariables);
            final int resultInt = Integer.parseInt(result.trim());

            if (RESULT_DOWNLOAD_FAILURE_EXCEPTION == resultInt) {
                final String msg = "Download failure. Caught exception = " + frfe;
                logger.traceAbnormal(THIS_CLASS, msg);
                throw new DownloadFailureException("AntennaNearUnit", msg);
            } else if (16777228 == resultInt) {
                final String msg = "Corrupt file in server = " + frfe;
                logger.traceAbnormal(THIS_CLASS, msg);
                throw new CorruptFileInServerException("AntennaNearUnit", msg);
            } else if (16777226 == resultInt) {
                final String msg = "Missing license  = " + frfe;
                logger.traceAbnormal(THIS_CLASS, msg);
                throw new NoLicenseException("AntennaNearUnit", msg);
            } else if (16777227 == resultInt) {
                final String msg = "Action \"downloadSoftware\" cannot be run at the same time as "
                        + "\"antennaDeviceScan\" of NodeManagementFunction MO.";
                logger.traceAbnormal(THIS_CLASS, "Action \"downloadSoftware\" cannot be run at the same time as "
                        + "\"antennaDeviceScan\" of NodeManagementFunction MO.");
                throw new ActionCollisionException(
                        "AntennaNearUnit",
                        "Action \"downloadSoftware\" cannot be run at the same time as "
                                + "\"antennaDeviceScan\" of NodeManagementFunction MO.");
            } else {
                logger.traceAbnormal(THIS_CLASS, "Undefined exception recieved from FRO");
                // Results not matched above are rethrown as the original
                // FroRequestFailedException.
                throw frfe;
            }
        }

        logger.traceReturn(THIS_CLASS, "actionDownloadSoftware()");
    }

    /**
     * Returns the name of the extracted entry, not a full path; the caller prepends localFilePath.
     */
    private String extractZipFileAndVerify(final String zipFileName) throws DownloadFailureException {

        String extractedFileName = "";
        File zipFile = null;

        try {

            final ZipFile zip = new ZipFile(localFilePath + zipFileName);

            // get crc no from zip file
            final ZipEntry zipEntry = (ZipEntry) zip.entries().nextElement();
            final long zipCrcNo = zipEntry.getCrc();

            // extract and get calculated crc no
            final ZipFileData extractedFileData = extractFileAndGetCrc(zipFileName);
            extractedFileName = extractedFileData.name;

            // Differing CRCs are reported as a damaged download. For example, a stored value of
            // 0x1A2B and a computed value of 0x1A2C cause DownloadFailureException.
            if (zipCrcNo != extractedFileData.crcNo) {
                String errMsg = "Zip file damaged in download";
                logger.traceAbnormal(THIS_CLASS, errMsg);
                throw new DownloadFailureException("AntennaNearUnit", errMsg);
            }

            zip.close();
        } catch (final IOException e) {
            final String errMsg = "Error when handling zip file. " + e;
            logger.traceAbnormal(THIS_CLASS, errMsg);
            throw new DownloadFailureException("AntennaNearUnit", errMsg);
        } finally {
            // Runs on success and on failure, so the downloaded zip is always attempted to be
            // removed. Failing to delete it is only logged and does not fail the download.
            zipFile = new File(localFilePath + zipFileName);
            boolean delete = zipFile.delete();
            if (!delete) {
                logger.info(THIS_CLASS, "Could not delete Zip file [" + zipFile.getAbsolutePath() + "]");
            }
        }
        return extractedFileName;
    }

    /**
     * Fetches the remote file into localFilePath under its base name and returns that name. For
     * example, path "/sw/anu/fw.zip" is stored as localFilePath + "fw.zip", and "fw.zip" is
     * returned.
     */
    private String getFirmWareFileViaFtp(final String server, final String path, final String username, final String password)
            throws DownloadFailureException {

        final String fileName = new File(path).getName();
        final String remoteFilePath = path;

        try {
            logger.traceDebug(THIS_CLASS, "Downloading Firmware file from server... server= " + server + ", path= " + path);
            genericMaoContext.getFTPClientWrapperFactory().getFTPClientWrapper()
                    .get(server, username, password, localFilePath + fileName, remoteFilePath);
            return fileName;
        } catch (final FTPException ftpe) {
            // FTP failures carry a fault number, which the helper turns into readable text for the
            // error message.
            final FtpFaultNumberTranslationHelper ftpFaultNumberTranslater = new FtpFaultNumberTranslationHelper();
            final String errMsg = "FTP-error, Failed to retrieve \"" + remoteFilePath + "\" due to error: "
                    + ftpFaultNumberTranslater.translateFtpFaultNumber(ftpe);
            logger.traceAbnormal(THIS_CLASS, errMsg);
            logger.traceDebug(THIS_CLASS, errMsg);
            throw new DownloadFailureException("AntennaNearUnit", errMsg);
        } catch (final Exception e) {
            final String errMsg = "FTP-error, Failed to retrieve \"" + remoteFilePath + "\" due to error: " + e;
            logger.traceDebug(THIS_CLASS, errMsg);
            throw new DownloadFailureException("AntennaNearUnit", errMsg);
        }

    }

    /**
     * Reads only the first entry of the zip stream, writes it under localFilePath, and returns its
     * name together with the CRC32 of its uncompressed content.
     */
    private ZipFileData extractFileAndGetCrc(final String fileName) throws IOException {

        ZipFileData fileData = new ZipFileData();

        ZipInputStream zipInputStream = null;
        CheckedInputStream checkedInputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            zipInputStream = new ZipInputStream(new FileInputStream(localFilePath + fileName));
            final ZipEntry zipEntry = zipInputStream.getNextEntry();

            final String entryName = zipEntry.getName();
            fileData.setName(entryName);

            // The entry name comes from the archive, so the target is resolved and checked against
            // the extraction directory before any output file is opened.
            final File outputFile = resolveExtractedFile(entryName);

            checkedInputStream = new CheckedInputStream(zipInputStream, new CRC32());
            fileOutputStream = new FileOutputStream(outputFile);

            final int BUFFER = 1024;
            final byte[] buf = new byte[BUFFER];
            int n;

            // CheckedInputStream updates the CRC with every byte read; read returns -1 at the end
            // of the current entry, which ends the copy.
            while ((n = checkedInputStream.read(buf, 0, BUFFER)) > -1) {
                fileOutputStream.write(buf, 0, n);
            }
            // The checksum is read after the loop, so it covers the whole entry.
            fileData.setCrc(checkedInputStream.getChecksum().getValue());
        } finally {
            if (zipInputStream != null) {
                // Closing the entry first; closing checkedInputStream then also closes the wrapped
                // zip stream and its file stream.
                zipInputStream.closeEntry();
            }
            if (checkedInputStream != null) {
                checkedInputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }

        return fileData;
    }

    /**
     * Rejects entry names that canonicalise outside the extraction directory. For example,
     * "../etc/x" under "/c/tmp/" resolves to "/c/etc/x", which does not start with "/c/tmp/", so
     * IOException is thrown.
     */
    private File resolveExtractedFile(final String entryName) throws IOException {
        // Appending "x" and taking the parent yields the directory itself when localFilePath ends
        // with a separator. For example, "/c/tmp/x" gives "/c/tmp".
        final File baseDir = new File(localFilePath + "x").getAbsoluteFile().getParentFile().getCanonicalFile();
        final File target = new File(localFilePath + entryName).getCanonicalFile();
        // The trailing separator makes the prefix test match whole directory names, so
        // "/c/tmpother/a" does not pass as being inside "/c/tmp".
        final String basePath = baseDir.getPath().endsWith(File.separator) ? baseDir.getPath() : baseDir.getPath() + File.separator;
        if (!target.getPath().startsWith(basePath)) {
            throw new IOException("Zip entry [" + entryName + "] is outside of directory [" + baseDir.getPath() + "]");
        }
        return target;
    }

    /**
     * The FRO is given the offset and octet count as Integer arguments. The data read is returned
     * as the text of a returned parameter.
     */
    public String actionReadUserData(final int memoryOffset, final int numberOfOctetsToRead, final Coordinator coordinator)
            throws MoAccessException, ReadUserDataFailureException {

        logger.traceEnter(THIS_CLASS, "actionReadUserData()");
        logger.traceDebug(THIS_CLASS, "memory_offset: " + memoryOffset + ", numberOfOctetsToRead: " + numberOfOctetsToRead);

        final TreeMap parameters = new TreeMap();
        parameters.put(ARGUMENT_MEMORY_OFFSET, new Integer(memoryOffset));
        parameters.put(ARGUMENT_NUMBER_OF_OCTETS_TO_READ, new Integer(numberOfOctetsToRead));
        String returnString = "";

        try {

            final Map returnedParameters = sendActionWithCfm(ACTION_READ_USER_DATA, coordinator, parameters);

            // The result is the first key from the returned map's key set, not a map value.
            final Iterator parameterNameIterator = returnedParameters.keySet().iterator();
            returnString = (String) parameterNameIterator.next();

        } catch (FroRequestFailedException frfe) {
            final String exceptionVariables = frfe.getVariablesAsString();
            final String result = getResultFromString(exceptionVariables);
            final int resultInt = Integer.parseInt(result.trim());

            if (RESULT_READ_USER_DATA_FAILURE_EXCEPTION == resultInt) {
                final String msg = "Read of user data failed. Caught exception = " + frfe;
                logger.traceAbnormal(THIS_CLASS, msg);
                throw new ReadUserDataFailureException("AntennaNearUnit", msg);
            } else {
                logger.traceAbnormal(THIS_CLASS, "Undefined exception recieved from FRO");
                throw frfe;
            }
        }
        logger.traceReturn(THIS_CLASS, "actionReadUserData()");
        return returnString;
    }

    /**
     * Sends restartUnit with an empty argument map; there is no return value.
     */
    public void actionRestartUnit(final Coordinator coordinator) throws MoAccessException, NoConnectionWithUnitException,
            InternalErrorException {

        logger.traceEnter(THIS_CLASS, "actionRestartUnit()");

        logger.traceDebug(THIS_CLASS, "Coodinator: " + coordinator);

        try {

            sendActionWithCfm(ACTION_RESTART_UNIT, coordinator, new TreeMap());

        } catch (FroRequestFailedException frfe) {
            final String exceptionVariables = frfe.getVariablesAsString();
            final String result = getResultFromString(exceptionVariables);
            final int resultInt = Integer.parseInt(result.trim());

            // The code maps this result to NoConnectionWithUnitException; the same value is mapped
            // the same way in actionSelfTest and actionSendTmfConfigurationFile.
            if (16777222 == resultInt) {

                final String msg = "No connection with unit. Caught exception = " + frfe;

                logger.traceAbnormal(THIS_CLASS, msg);
                throw new NoConnectionWithUnitException("AntennaNearUnit", msg);

            } else if (RESULT_INTERNAL_ERROR_EXCEPTION == resultInt) {

                final String msg = "Action \"restartUnit\" failed";
                logger.traceAbnormal(THIS_CLASS, "Action \"restartUnit\" failed");
                throw new InternalErrorException("AntennaNearUnit", "Action \"restartUnit\" failed");

            } else {
                logger.traceAbnormal(THIS_CLASS, "Undefined exception recieved from FRO");
                throw frfe;
            }
        }

        logger.traceReturn(THIS_CLASS, "actionRestartUnit()");
    }

    /**
     * Returns the first key of the FRO's returned parameters as the self-test outcome text.
     */
    public String actionSelfTest(final Coordinator coordinator) throws MoAccessException, NoConnectionWithUnitException,
            SelfTestProcedureFailureException {

        logger.traceEnter(THIS_CLASS, "actionSelfTest()");

        String returnString = "";

        try {
            final Map returnedParameters = sendActionWithCfm(ACTION_SELF_TEST, coordinator, new TreeMap());

            Iterator parameterNameIterator = returnedParameters.keySet().iterator();

            // If the FRO returns no parameters, the method returns the empty string it started
            // with.
            if (parameterNameIterator.hasNext()) {
                returnString = (String) parameterNameIterator.next();
            }

        } catch (FroRequestFailedException frfe) {
            final String exceptionVariables = frfe.getVariablesAsString();
            final String result = getResultFromString(exceptionVariables);
            final int resultInt = Integer.parseInt(result.trim());

            if (RESULT_SELF_TEST_PROCEDURE_FAILURE_EXCEPTION == resultInt) {
                final String msg = "Self test procedure failure. Caught exception = " + frfe;
                logger.traceAbnormal(THIS_CLASS, msg);
                throw new SelfTestProcedureFailureException("AntennaNearUnit", msg);
            } else if (16777222 == resultInt) {
                final String msg = "No connection with unit. Caught exception = " + frfe;
                logger.traceAbnormal(THIS_CLASS, msg);
                throw new NoConnectionWithUnitException("AntennaNearUnit", msg);
            } else {
                logger.traceAbnormal(THIS_CLASS, "Undefined exception recieved from FRO");
                throw frfe;
            }
        }
        logger.traceReturn(THIS_CLASS, "actionSelfTest()");
        return returnString;
    }

    /**
     * The offset, octet count and data string are passed to the FRO unchanged; this method checks
     * none of them against each other.
     */
    public void actionWriteUserData(final int memoryOffset, final int numberOfOctetsToWrite, final String userDataW,
            final Coordinator coordinator) throws MoAccessException, WriteUserDataFailureException {

        logger.traceEnter(THIS_CLASS, "actionWriteUserData()");
        logger.traceDebug(THIS_CLASS, "memoryOffset: " + memoryOffset + ", numberOfOctetsToWrite: " + numberOfOctetsToWrite
                + ", userDataW: " + userDataW);

        final TreeMap parameters = new TreeMap();
        parameters.put(ARGUMENT_MEMORY_OFFSET, new Integer(memoryOffset));
        parameters.put(ARGUMENT_NUMBER_OF_OCTETS_TO_WRITE, new Integer(numberOfOctetsToWrite));
        parameters.put(ARGUMENT_USERDATAW, userDataW);

        try {
            sendActionWithCfm(ACTION_WRITE_USER_DATA, coordinator, parameters);
        } catch (FroRequestFailedException frfe) {

            final String exceptionVariables = frfe.getVariablesAsString();
            final String result = getResultFromString(exceptionVariables);
            final int resultInt = Integer.parseInt(result.trim());

            if (RESULT_WRITE_USER_DATA_EXCEPTION == resultInt) {
                final String msg = "Write of user data failed. Caught exception = " + frfe;
                logger.traceAbnormal(THIS_CLASS, msg);
                throw new WriteUserDataFailureException("AntennaNearUnit", msg);
            } else {
                logger.traceAbnormal(THIS_CLASS, "Undefined exception recieved from FRO");
                throw frfe;
            }

        }
        logger.traceReturn(THIS_CLASS, "actionWriteUserData()");
    }

    /*============================================================
     * 
     * GET handling of attributes with operations
     * 
    ************************************************************/

    /**
     * Standard overridden operation.
     */
    public Object getAttribute(final String attrName, final Coordinator coordinator) throws MoAccessException,
            NoSuchAttributeException {

        final Object result;
        // productData is not read as a stored attribute; it is assembled from other attributes on
        // each read. All other names go to the superclass.
        if (PRODUCT_DATA.equals(attrName)) {

            result = provideProductData(coordinator);
        } else {
            result = super.getAttribute(attrName, coordinator);
        }
        return result;

    }

    /**
     * Standard overridden operation.
     */
    public Object[] getAttributes(final String[] attributeNames, final Coordinator coordinator) throws MoAccessException {

        // Splits the request: productData values are computed here and keyed by name, and the
        // remaining names are fetched in a single superclass call.
        logger.traceEnter(THIS_CLASS, "getAttributes()");

        final List attributeNamesList = new ArrayList();

        Map derecatedValues = new HashMap<String, Object>();

        for (int i = 0; i < attributeNames.length; i++) {
            if (PRODUCT_DATA.equals(attributeNames[i])) {
                derecatedValues.put(attributeNames[i], provideProductData(coordinator));
            } else {
                attributeNamesList.add(attributeNames[i]);
            }
        }

        final Object[] myAttributes =
                super.getAttributes((String[]) attributeNamesList.toArray(new String[attributeNamesList.size()]), coordinator);

        logger.traceReturn(THIS_CLASS, "getAttributes()");
        // The inherited combineAttributeLists merges the fetched values with the computed
        // productData values, using the original name array.
        return combineAttributeLists(attributeNames, attributeNamesList, myAttributes, derecatedValues);
    }

    /**
     * productRevision is filled from hardwareVersion, productName from the decoded device type,
     * and productionDate from a fixed empty string. Each getAttribute call here resolves through
     * the superclass because none of these names is productData.
     */
    private Struct provideProductData(final Coordinator coordinator) throws MoAccessException, NoSuchAttributeException {
        final Object[] attributeValues;
        final String[] attributeNames =
                new String[] { PRODUCT_REVISION, PRODUCT_NUMBER, PRODUCT_NAME, SERIAL_NUMBER, PRODUCTION_DATE };
        attributeValues =
                new Object[] { getAttribute(HARDWARE_VERSION, coordinator), getAttribute(PRODUCT_NUMBER, coordinator),
                        getIuantDeviceType(coordinator), getAttribute(SERIAL_NUMBER, coordinator), PRODUCTION_DATE_DEFAULT_VALUE };
        return new StructImpl(attributeNames, attributeValues);
    }

    /**
     * Decodes the device type number: 1 gives "RET", 2 gives "TMA", 17 gives "MA-RET", and
     * anything else gives "Undefined: " followed by the number, for example 5 gives "Undefined:
     * 5".
     */
    private String getIuantDeviceType(final Coordinator coordinator) throws MoAccessException, NoSuchAttributeException {
        final Integer iuantDeviceType = (Integer) getAttribute(IUANT_DEVICE_TYPE, coordinator);
        final int typeValue = iuantDeviceType.intValue();
        return typeValue == 1 ? "RET" : typeValue == 2 ? "TMA" : typeValue == 17 ? "MA-RET" : "Undefined: " + typeValue;
    }

    /**
     * Pairs the extracted entry name with the CRC32 computed while writing it. It is created by
     * extractFileAndGetCrc and read by extractZipFileAndVerify.
     */
    private class ZipFileData {
        private String name = "";
        private long crcNo;

        private void setName(String newName) {
            name = newName;
        }

        private void setCrc(long newCrc) {
            crcNo = newCrc;
        }
    }

    /**
     * Changes the directory used by software download and extraction.
     * actionSendTmfConfigurationFile uses its own fixed directory and is not affected.
     */
    protected void setLocalFilePath(String newPath) {
        this.localFilePath = newPath;
    }

    /**
     * Registers no attribute validators for this MO type.
     */
    protected void registerValidators() {
    }

    /*============================================================
     * 
     * SET handling of attributes with operations
     * 
     ************************************************************/

    public void setAttribute(final String attributeName, final Object attributeValue, final Coordinator coordinator)
            throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "setAttribute()");

        // A requested administrativeState of SHUTTING_DOWN (2) is stored as LOCK (0). Any other
        // value, and any other attribute, is passed through unchanged.
        if (ADMINISTRATIVE_STATE_ATTR.equals(attributeName)) {
            final int value = ((Integer) attributeValue).intValue();

            if (value == SHUTTING_DOWN) {
                super.setAttribute(ADMINISTRATIVE_STATE_ATTR, LOCK, coordinator);

            } else {
                super.setAttribute(attributeName, attributeValue, coordinator);
            }
        } else {
            super.setAttribute(attributeName, attributeValue, coordinator);
        }

        logger.traceReturn(THIS_CLASS, "setAttribute()");
    }

    public void setAttributes(final String[] attributeNames, final Object[] attributeValues, final Coordinator coordinator)
            throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "setAttributes()");

        // Writes attributes one at a time. administrativeState goes through this class's
        // setAttribute so that the value 2 is translated, while the others go straight to the
        // superclass. attributeValues must have at least as many elements as attributeNames.
        for (int i = 0; i < attributeNames.length; i++) {
            if (ADMINISTRATIVE_STATE_ATTR.equals(attributeNames[i])) {
                setAttribute(attributeNames[i], attributeValues[i], coordinator);
            } else {
                super.setAttribute(attributeNames[i], attributeValues[i], coordinator);
            }
        }

        logger.traceReturn(THIS_CLASS, "setAttributes()");
    }

    public void actionSendTmfConfigurationFile(final String server, final String path, final String userName,
            final String password, final Coordinator coordinator) throws MoAccessException, NoConnectionWithUnitException,
            SendTmfConfigurationFileException {

        logger.traceEnter(THIS_CLASS, "actionSendTmfConfigurationFile(): server: " + server + ", path: " + path + ", username: "
                + userName);

        final String fileName = new File(path).getName();
        final String remoteFilePath = path;
        // This local constant hides the field of the same name and is used instead of
        // localFilePath, so the TMF file always goes to "/c/tmp/".
        final String LOCAL_FILE_PATH = "/c/tmp/";

        try {
            logger.traceDebug(THIS_CLASS,
                    "Trying to download TMF configuration file from server...server= " + server + ", path= " + path);

            // The file is downloaded first, then its local path is sent to the FRO as the action
            // argument. If the FTP step fails, the action is not sent.
            genericMaoContext.getFTPClientWrapperFactory().getFTPClientWrapper()
                    .get(server, userName, password, LOCAL_FILE_PATH + fileName, remoteFilePath);

            final TreeMap treeMap = new TreeMap();
            treeMap.put(ARGUMENT_PATH, LOCAL_FILE_PATH + fileName);
            sendActionWithCfm(ACTION_SEND_TMF_CONFIGURATION_FILE, coordinator, treeMap);

        } catch (final FTPException ftpe) {
            final FtpFaultNumberTranslationHelper ftpFaultNumberTranslater = new FtpFaultNumberTranslationHelper();
            final String errMsg = "FTP-error, Failed to retrieve \"" + remoteFilePath + "\" due to error: "
                    + ftpFaultNumberTranslater.translateFtpFaultNumber(ftpe);
            logger.traceAbnormal(THIS_CLASS, errMsg);
            throw new SendTmfConfigurationFileException("AntennaNearUnit", errMsg);

        } catch (final FroRequestFailedException frfe) {
            final String exceptionVariables = frfe.getVariablesAsString();
            final String result = getResultFromString(exceptionVariables);
            final int resultInt = Integer.parseInt(result.trim());

            if (RESULT_SEND_TMF_CONFIGURATION_FILE_FAILURE_EXCEPTION == resultInt) {
                final String msg = "Error when communicating with FRO. Caught exception = " + frfe;
                logger.traceAbnormal(THIS_CLASS, msg);
                throw new SendTmfConfigurationFileException("AntennaNearUnit", msg);
            } else if (16777222 == resultInt) {
                final String msg = "No connection with unit. Caught exception = " + frfe;
                logger.traceAbnormal(THIS_CLASS, msg);
                throw new NoConnectionWithUnitException("AntennaNearUnit", msg);
            } else {
                logger.traceAbnormal(THIS_CLASS, "Undefined exception recieved from FRO");
                throw frfe;
            }

        } catch (final Exception e) {
            final String errMsg = "FTP-error, Failed to retrieve \"" + remoteFilePath + "\" due to error: " + e;
            logger.traceAbnormal(THIS_CLASS, errMsg);
            throw new SendTmfConfigurationFileException("AntennaNearUnit", errMsg);
        }

        logger.traceReturn(THIS_CLASS, "actionSendTmfConfigurationFile()");
    }

    /**
     * Used by the static initialisers. A missing class is rethrown as NoClassDefFoundError with
     * the original ClassNotFoundException as its cause, because class initialisation cannot throw
     * a checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}

/*
 * Keeps five credentials split between two places: SMRS and SFTP user names and passwords, plus an
 * RBS integration code. Each value is encrypted by StringEncryptor into a CryptionHolder. Its
 * database half is stored as a persistent attribute of the inherited rbsConfiguration, and its
 * file half goes into a SensitiveDataStore written to filePath. Reading needs both halves, which
 * retrieveSensitiveString recombines for decryption. The plaintext fields act as a cache that each
 * retrieve method returns first when non-empty. setFilePath should run before storing or removing:
 * until then the store is null and only the database half is written.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import java.io.File;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.AbstractRbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.security.CryptionHolder;
import se.elnolia.crbs.cat.mao.rbsconfiguration.security.SensitiveDataStore;
import se.elnolia.crbs.cat.mao.rbsconfiguration.security.StringEncryptor;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class SensitiveDataHelper extends AbstractRbsConfigurationHelper {
/**
 * The five names serve both as persistent attribute keys and as the selectors matched with equals
 * in updateSensitiveDataStore and getStringFromSensitiveDataStore; a name outside this set is
 * ignored when storing and reads back as null from the store.
 */
public static final String SMRS_USERNAME = "smrsUsername";
public static final String SMRS_PASSWORD = "smrsPassword";
public static final String SFTP_USERNAME = "sftpUsername";
public static final String SFTP_PASSWORD = "sftpPassword";
public static final String RBS_INTEGRATION_CODE = "rbsIntegrationCode";
/**
 * Resolved by name once through classForName and cached in sensitiveDataHelperClass; it always
 * refers to SensitiveDataHelper itself, even when a subclass is in use, unlike getHelperName.
 */
private static final Class THIS_CLASS = (SensitiveDataHelper.sensitiveDataHelperClass == null)
? (SensitiveDataHelper.sensitiveDataHelperClass = classForName("se.elnolia.crbs.cat.mao.rbsconfiguration.helper.SensitiveDataHelper"))
: SensitiveDataHelper.sensitiveDataHelperClass;
private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

/**
 * Path of the file half; empty until setFilePath, and every storeToDisc call in this class writes
 * to it.
 */
private String filePath;
/**
 * Null until setFilePath runs; while null, the store and remove methods skip the file half
 * entirely.
 */
private SensitiveDataStore sensitiveDataStore;
/**
 * Plaintext cache for each value; an empty string means not cached, so the matching retrieve
 * method falls back to decrypting.
 */
protected String smrsUserName;
protected String smrsPassword;
protected String rbsIntegrationCode;
protected String sftpUserName;
protected String sftpPassword;

public SensitiveDataHelper() {
  filePath = "";
  sensitiveDataStore = null;
  smrsUserName = "";
  smrsPassword = "";
  rbsIntegrationCode = "";
  sftpUserName = "";
  sftpPassword = "";
}

public String getFilePath() {
  return filePath;
}

/**
 * Loads or prepares the file store. With an existing file it restores the store and refills the
 * caches by decrypting each value. If that throws RbsConfigurationFailedException, it logs, swaps
 * in an empty store, and leaves any caches set before the failure as they are. Without a file it
 * creates missing parent directories and starts an empty store, throwing if mkdirs fails.
 */
public void setFilePath(String inputFilePath) throws RbsConfigurationFailedException {
  filePath = inputFilePath;
  File inputFile = new File(filePath);
  File outputDir = inputFile.getParentFile();

  if (inputFile.exists()) {
    try {
      sensitiveDataStore = SensitiveDataStore.restoreFromDisc(inputFilePath);
      // Each retrieve returns a non-empty cached value as is, so only values whose cache is empty
      // are decrypted from the store just restored.
      smrsUserName = retrieveSmrsUserName();
      smrsPassword = retrieveSmrsPassword();
      rbsIntegrationCode = retrieveRbsIntegrationCode();
      sftpUserName = retrieveSftpUserName();
      sftpPassword = retrieveSftpPassword();
    } catch (RbsConfigurationFailedException e) {
      logger.traceAbnormal(THIS_CLASS, "Error: /c/configuration/rbs_auto_integration_data.dat is faulty");

      sensitiveDataStore = new SensitiveDataStore();
    }
  } else {
    if (!outputDir.exists()) {
      if (!outputDir.mkdirs()) {
        throw new RbsConfigurationFailedException(
            "Sensitive data storage failure",
            "Failed to create directory: " + outputDir);
      }
    }
    sensitiveDataStore = new SensitiveDataStore();
  }
}

/**
 * Rejects null with RbsConfigurationFailedException. The cache is set before persisting, so if
 * storeSensitiveString throws, the cache already holds the new value; the other four store methods
 * follow the same steps.
 */
public void storeSmrsUserName(
    String inputSmrsUserName,
    Coordinator coordinator) throws MoAccessException {

  logger.traceEnter(THIS_CLASS, "storeSmrsUserName()");

  if (inputSmrsUserName == null) {
    throw new RbsConfigurationFailedException(
        "Sensitive data storage failure",
        "Specified SMRS user name is null");
  }

  smrsUserName = inputSmrsUserName;

  storeSensitiveString(
      SMRS_USERNAME,
      inputSmrsUserName,
      coordinator);

  logger.traceReturn(THIS_CLASS, "storeSmrsUserName()");
}

/**
 * Cache first; a null or empty cache leads to decrypting the stored halves, which gives an empty
 * string when no database half exists. The other retrieve methods work the same way.
 */
public String retrieveSmrsUserName() {
  String result;
  logger.traceEnter(THIS_CLASS, "retrieveSmrsUserName()");
  if (smrsUserName != null && !smrsUserName.equalsIgnoreCase("")) {
    result = smrsUserName;
  } else {
    result = retrieveSensitiveString(SMRS_USERNAME);
  }
  logger.traceReturn(THIS_CLASS, "retrieveSmrsUserName()");
  return result;
}

/**
 * Reads the database half by name; null or empty means nothing is stored, and it returns ""
 * without touching the file store. Otherwise both halves are turned back into long arrays and
 * given to CryptionHolder, file half first, for decryption. A value can therefore only be read
 * back while the file store is loaded.
 */
private String retrieveSensitiveString(String sensitiveStringName) {
  String result;
  String rawDataBaseString = (String) rbsConfiguration.retrievePersistently(sensitiveStringName);
  if (rawDataBaseString != null && !rawDataBaseString.equalsIgnoreCase("")) {
    long dataBaseString[] = CryptionHolder.convertToArray(rawDataBaseString);
    String rawFileString = getStringFromSensitiveDataStore(sensitiveStringName);
    long fileString[] = CryptionHolder.convertToArray(rawFileString);

    CryptionHolder cryptionHolder = new CryptionHolder(fileString, dataBaseString);
    StringEncryptor stringEncryptor = new StringEncryptor();
    result = stringEncryptor.decrypt(cryptionHolder);
  } else {
    result = "";
  }
  return result;
}

/**
 * Maps a name to the matching SensitiveDataStore getter; an unknown name gives null.
 */
private String getStringFromSensitiveDataStore(String sensitiveStringName) {
  String sensitiveString = null;
  if (sensitiveStringName.equals(RBS_INTEGRATION_CODE)) {
    sensitiveString = sensitiveDataStore.getRbsIntegrationCode();
  } else if (sensitiveStringName.equals(SMRS_USERNAME)) {
    sensitiveString = sensitiveDataStore.getSmrsUserName();
  } else if (sensitiveStringName.equals(SMRS_PASSWORD)) {
    sensitiveString = sensitiveDataStore.getSmrsPassword();
  } else if (sensitiveStringName.equals(SFTP_USERNAME)) {
    sensitiveString = sensitiveDataStore.getSftpUserName();
  } else if (sensitiveStringName.equals(SFTP_PASSWORD)) {
    sensitiveString = sensitiveDataStore.getSftpPassword();
  }

  return sensitiveString;
}

/**
 * Clears the cache, removes the database attribute within the coordinator, then blanks the file
 * entry and rewrites the file if a store is loaded. Unlike clearSensitiveData, it deletes the
 * attribute instead of storing an encrypted empty value; the other remove methods do the same for
 * their value.
 */
public void removeSmrsUserName(Coordinator coordinator) throws RbsConfigurationFailedException {
  logger.traceEnter(THIS_CLASS, "removeSmrsUserName()");
  smrsUserName = "";
  rbsConfiguration.removeAdditionalAttribute(SMRS_USERNAME, coordinator);
  if (sensitiveDataStore != null) {
    sensitiveDataStore.setSmrsUserName("");
    sensitiveDataStore.storeToDisc(filePath);
  }
  logger.traceReturn(THIS_CLASS, "removeSmrsUserName()");
}

public void storeSmrsPassword(
    String inputSmrsPassword,
    Coordinator coordinator) throws MoAccessException {

  logger.traceEnter(THIS_CLASS, "storeSmrsPassword()");

  if (inputSmrsPassword == null) {
    throw new RbsConfigurationFailedException(
        "Sensitive data storage failure",
        "Specified SMRS password is null");
  }

  smrsPassword = inputSmrsPassword;

  storeSensitiveString(
      SMRS_PASSWORD,
      inputSmrsPassword,
      coordinator);

  logger.traceReturn(THIS_CLASS, "storeSmrsPassword()");
}

/**
 * Encrypts once and writes both halves of that same result, since a database half is decrypted
 * only together with the file half made with it. A null coordinator stores the database half
 * without a transaction; otherwise the given coordinator is used. The file half is written to disc
 * at once, apart from the coordinator call, and only when a store is loaded.
 */
private void storeSensitiveString(
    String sensitiveStringName,
    String sensitiveStringValue,
    Coordinator coordinator) throws MoAccessException, RbsConfigurationFailedException {
  StringEncryptor stringEncryptor = new StringEncryptor();
  CryptionHolder stringCryptionHolder = stringEncryptor.encrypt(sensitiveStringValue);
  String dataBaseString = CryptionHolder.convertToString(stringCryptionHolder.getDatabaseCryption());
  if (coordinator == null) {
    rbsConfiguration.storePersistently(sensitiveStringName, dataBaseString);
  } else {
    rbsConfiguration.storePersistently(
        sensitiveStringName,
        dataBaseString,
        coordinator);
  }
  String fileString = CryptionHolder.convertToString(stringCryptionHolder.getFileCryption());

  if (sensitiveDataStore != null) {
    updateSensitiveDataStore(sensitiveStringName, fileString);
    sensitiveDataStore.storeToDisc(filePath);
  }
}

/**
 * An unknown name changes nothing here, yet the caller still rewrites the file afterwards.
 */
private void updateSensitiveDataStore(String sensitiveStringName, String fileString) {
  if (sensitiveStringName.equals(RBS_INTEGRATION_CODE)) {
    sensitiveDataStore.setRbsIntegrationCode(fileString);
  } else if (sensitiveStringName.equals(SMRS_USERNAME)) {
    sensitiveDataStore.setSmrsUserName(fileString);
  } else if (sensitiveStringName.equals(SMRS_PASSWORD)) {
    sensitiveDataStore.setSmrsPassword(fileString);
  } else if (sensitiveStringName.equals(SFTP_USERNAME)) {
    sensitiveDataStore.setSftpUserName(fileString);
  } else if (sensitiveStringName.equals(SFTP_PASSWORD)) {
    sensitiveDataStore.setSftpPassword(fileString);
  }
}

public String retrieveSmrsPassword() {
  String result;
  logger.traceEnter(THIS_CLASS, "retrieveSmrsPassword()");
  if (smrsPassword != null && !smrsPassword.equalsIgnoreCase("")) {
    result = smrsPassword;
  } else {
    result = retrieveSensitiveString(SMRS_PASSWORD);
  }
  logger.traceReturn(THIS_CLASS, "retrieveSmrsPassword()");
  return result;
}

public void removeSmrsPassword(Coordinator coordinator) throws RbsConfigurationFailedException {
  logger.traceEnter(THIS_CLASS, "removeSmrsPassword()");
  smrsPassword = "";
  rbsConfiguration.removeAdditionalAttribute(SMRS_PASSWORD, coordinator);
  if (sensitiveDataStore != null) {
    sensitiveDataStore.setSmrsPassword("");
    sensitiveDataStore.storeToDisc(filePath);
  }
  logger.traceReturn(THIS_CLASS, "removeSmrsPassword()");
}

public void storeRbsIntegrationCode(
    String inputRbsIntegrationCode,
    Coordinator coordinator) throws MoAccessException {

  logger.traceEnter(THIS_CLASS, "storeRbsIntegrationCode()");

  if (inputRbsIntegrationCode == null) {
    throw new RbsConfigurationFailedException(
        "Sensitive data storage failure",
        "Specified RBS integration code is null");
  }

  rbsIntegrationCode = inputRbsIntegrationCode;

  storeSensitiveString(
      RBS_INTEGRATION_CODE,
      rbsIntegrationCode,
      coordinator);

  logger.traceReturn(THIS_CLASS, "storeRbsIntegrationCode()");
}

public String retrieveRbsIntegrationCode() {
  String result;
  logger.traceEnter(THIS_CLASS, "retrieveRbsIntegrationCode()");
  if (rbsIntegrationCode != null && !rbsIntegrationCode.equalsIgnoreCase("")) {
    result = rbsIntegrationCode;
  } else {
    result = retrieveSensitiveString(RBS_INTEGRATION_CODE);
  }
  logger.traceReturn(THIS_CLASS, "retrieveRbsIntegrationCode()");
  return result;
}

public void removeRbsIntegrationCode(Coordinator coordinator) throws RbsConfigurationFailedException {
  logger.traceEnter(THIS_CLASS, "removeRbsIntegrationCode()");
  rbsIntegrationCode = "";
  rbsConfiguration.removeAdditionalAttribute(RBS_INTEGRATION_CODE, coordinator);
  if (sensitiveDataStore != null) {
    sensitiveDataStore.setRbsIntegrationCode("");
    sensitiveDataStore.storeToDisc(filePath);
  }
  logger.traceReturn(THIS_CLASS, "removeRbsIntegrationCode()");
}

/**
 * Uses the runtime class, so a subclass reports its own name.
 */
@Override
public String getHelperName() {
  return getClass().getName();
}

/**
 * Stores an encrypted empty string for each of the five values in turn; an exception stops the
 * sequence and leaves the values handled before it already cleared.
 */
public void clearSensitiveData(Coordinator coordinator) throws MoAccessException {
  storeSmrsUserName(
      "",
      coordinator);
  storeSmrsPassword(
      "",
      coordinator);
  storeRbsIntegrationCode(
      "",
      coordinator);
  storeSftpUserName(
      "",
      coordinator);
  storeSftpPassword(
      "",
      coordinator);
}

public void storeSftpPassword(
    String inputSftpPassword,
    Coordinator coordinator) throws MoAccessException {

  logger.traceEnter(THIS_CLASS, "storeSftpPassword()");

  if (inputSftpPassword == null) {
    throw new RbsConfigurationFailedException(
        "Sensitive data storage failure",
        "Specified SFTP password is null");
  }

  sftpPassword = inputSftpPassword;

  storeSensitiveString(
      SFTP_PASSWORD,
      inputSftpPassword,
      coordinator);

  logger.traceReturn(THIS_CLASS, "storeSftpPassword()");
}

public void storeSftpUserName(
    String inputSftpUserName,
    Coordinator coordinator) throws MoAccessException {

  logger.traceEnter(THIS_CLASS, "storeSftpUserName()");

  if (inputSftpUserName == null) {
    throw new RbsConfigurationFailedException(
        "Sensitive data storage failure",
        "Specified SFTP user name is null");
  }

  sftpUserName = inputSftpUserName;

  storeSensitiveString(
      SFTP_USERNAME,
      inputSftpUserName,
      coordinator);

  logger.traceReturn(THIS_CLASS, "storeSftpUserName()");
}

public String retrieveSftpUserName() {
  String result;
  logger.traceEnter(THIS_CLASS, "retrieveSftpUserName()");
  if (sftpUserName != null && !sftpUserName.equalsIgnoreCase("")) {
    result = sftpUserName;
  } else {
    result = retrieveSensitiveString(SFTP_USERNAME);
  }
  logger.traceReturn(THIS_CLASS, "retrieveSftpUserName()");
  return result;
}

public void removeSftpUserName(Coordinator coordinator) throws RbsConfigurationFailedException {
  logger.traceEnter(THIS_CLASS, "removeSftpUserName()");
  sftpUserName = "";
  rbsConfiguration.removeAdditionalAttribute(SFTP_USERNAME, coordinator);
  if (sensitiveDataStore != null) {
    sensitiveDataStore.setSftpUserName("");
    sensitiveDataStore.storeToDisc(filePath);
  }
  logger.traceReturn(THIS_CLASS, "removeSftpUserName()");
}

public String retrieveSftpPassword() {
  String result;
  logger.traceEnter(THIS_CLASS, "retrieveSftpPassword()");
  if (sftpPassword != null && !sftpPassword.equalsIgnoreCase("")) {
    result = sftpPassword;
  } else {
    result = retrieveSensitiveString(SFTP_PASSWORD);
  }
  logger.traceReturn(THIS_CLASS, "retrieveSftpPassword()");
  return result;

}

public void removeSftpPassword(Coordinator coordinator) throws RbsConfigurationFailedException {
  logger.traceEnter(THIS_CLASS, "removeSftpPassword()");
  sftpPassword = "";
  rbsConfiguration.removeAdditionalAttribute(SFTP_PASSWORD, coordinator);
  if (sensitiveDataStore != null) {
    sensitiveDataStore.setSftpPassword("");
    sensitiveDataStore.storeToDisc(filePath);
  }
  logger.traceReturn(THIS_CLASS, "removeSftpPassword()");
}

// CHECKSTYLE IGNORE VisibilityModifier FOR NEXT FIVE LINES
static Class classForName(String className) {
  try {
    return Class.forName(className);
  } catch (ClassNotFoundException cnfe) {
    // Rethrows as NoClassDefFoundError with the ClassNotFoundException as cause, because a checked
    // exception cannot escape the static initializer of THIS_CLASS.
    throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
  }
}

/**
 * Filled while THIS_CLASS is initialized; having no initializer of its own, it keeps that value
 * afterwards.
 */
static Class sensitiveDataHelperClass;
}

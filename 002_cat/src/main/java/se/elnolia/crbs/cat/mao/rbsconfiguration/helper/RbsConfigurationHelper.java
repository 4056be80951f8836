/*
 * Resolves fixed on-node directories, creates them if missing, and copies, deletes and writes
 * files. It also reads and writes attributes of the inherited rbsConfiguration object: config
 * level, progress level, configuration state and fault reason. Whenever the UNIT_TEST system
 * property is "true", every directory getter returns the user.home directory instead. waitForRetry
 * paces repeated attempts of one action, using a counter kept per instance and a static monitor
 * shared by all instances. Most failures to access the managed object are logged and swallowed;
 * verifyConfigLevel is the exception and throws RbsConfigurationFailedException to its caller.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.FileHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.AbstractRbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class RbsConfigurationHelper extends AbstractRbsConfigurationHelper {
  /**
   * waitForRetry waits on this static monitor with a timeout. Because it is public, any code that
   * holds the monitor and calls notifyAll on it wakes every waiting instance before its timeout
   * ends.
   */
  public final static Object WAITING_MUTEX = new Object();

  private final static Class THIS_CLASS = RbsConfigurationHelper.class;
  private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

  /**
   * Together with noOfRetries, this records the last action passed to waitForRetry, so the retry
   * count restarts whenever the action changes; both are transient, so Java serialization skips
   * them.
   */
  private transient String currentAction = "";
  private transient int noOfRetries = 0;

  
  /**
   * Starts as FALSE and is read or set only inside synchronized blocks in the two methods near the
   * end; the shown code only ever sets it to TRUE.
   */
  private Boolean integrationCompletePostSetExecuted = Boolean.FALSE;

  /**
   * Read and written without synchronization, unlike the flag above.
   */
  private boolean isFirstTimeReceivedFromNtpFlag = false;


  /**
   * Name of the system property whose value replaces every directory while unit tests run.
   */
  public static final String USER_HOME = "user.home";

  /**
   * Makes sure the local directory and the log directory both exist. A failure to create either
   * one is only logged, so callers get no exception and must not assume the directories are there.
   */
  public void createLocalPaths() {
    logger.traceEnter(THIS_CLASS, "createLocalPaths()");
    File localPath = new File(getLocalPath());
    if (localPath.exists()) {
      logger.traceDebug(THIS_CLASS, "Verified that the local path " + getLocalPath() + " exists.");
    } else if (localPath.mkdirs()) {
      logger.traceDebug(THIS_CLASS, "Created the local path " + getLocalPath() + " needed for upgrade.");
    } else {
      logger.traceAbnormal(THIS_CLASS, "Failed to create the local path " + getLocalPath() + " needed for upgrade!");
    }

    File logDirPath = new File(getLogDirPath());
    if (logDirPath.exists()) {
      logger.traceDebug(THIS_CLASS, "Verified that the log directory " + getLogDirPath() + " exists.");
    } else if (logDirPath.mkdirs()) {
      logger.traceDebug(THIS_CLASS, "Created the log directory " + getLogDirPath() + " needed for log files.");
    } else {
      logger.traceAbnormal(THIS_CLASS, "Failed to create the log directory " + getLogDirPath() + " needed for log files!");
    }
    logger.traceReturn(THIS_CLASS, "createLocalPaths()");
  }

  /**
   * Treats null, the empty string and a single "-" as absent; for example " " still counts as
   * present, because no trimming is done.
   */
  public static boolean existsAndNotEmpty(final String string) {
    return ((string != null) && !"".equals(string) && !"-".equals(string));
  }

  /**
   * Outside unit tests, each call also tries to create the directory tree, which the other two
   * path getters do not do.
   */
  public String getLocalPath() {
    logger.traceEnter(THIS_CLASS, "getLocalPath()");
    
    String path = "/c/systemfiles/lte/autointegration/";

    if (!"true".equalsIgnoreCase(System.getProperty("UNIT_TEST"))) {
      try {
        FileHelper.createDirectoryTree(path);
      } catch (se.elnolia.crbs.common.FileHelper.FileException e) {
        // A failure to create the tree is only logged, and the path is returned anyway.
        logger.traceError(THIS_CLASS, "Fail to create directory tree: " + path);
      }
    }

    //In JUnit it is ok to have temporary directory
    if ("true".equalsIgnoreCase(System.getProperty("UNIT_TEST"))) {
      path = System.getProperty(USER_HOME);
    }

    // Adds a trailing separator so callers can append a file name directly; the fixed path already
    // ends in "/" and is unchanged on systems where the separator is "/".
    if (!path.endsWith(File.separator)) {
      path = path + File.separator;
    }
    logger.traceReturn(THIS_CLASS, "getLocalPath() = '" + path + "'");
    return path;
  }
  
  /**
   * Only builds the path and does not create the directory; createLocalPaths is what creates it.
   */
  public String getLogDirPath() {
    logger.traceEnter(THIS_CLASS, "getLogDirPath()");
    String path = "/c/logfiles/autointegration";

    //In JUnit it is ok to have temporary directory
    if ("true".equalsIgnoreCase(System.getProperty("UNIT_TEST"))) {
      path = System.getProperty(USER_HOME);
    }

    // For example, on a system whose separator is "/", the path "/c/logfiles/autointegration"
    // becomes "/c/logfiles/autointegration/".
    if (!path.endsWith(File.separator)) {
      path = path + File.separator;
    }
    logger.traceReturn(THIS_CLASS, "getLogDirPath() = '" + path + "'");
    return path;
  }

  public String getRtcDirPath() {
    logger.traceEnter(THIS_CLASS, "getRtcDirPath()");
    
    String path = "/c/systemfiles/cello/rtc";

    //In JUnit it is ok to have temporary directory
    if ("true".equalsIgnoreCase(System.getProperty("UNIT_TEST"))) {
      path = System.getProperty(USER_HOME);
    }

    if (!path.endsWith(File.separator)) {
      path = path + File.separator;
    }
    logger.traceReturn(THIS_CLASS, "getRtcDirPath() = '" + path + "'");
    return path;
  }

  /**
   * Returns null when the attribute cannot be read or is itself null, so callers must check for
   * null before unboxing the result.
   */
  public Integer getRbsConfigLevel() {
    logger.traceEnter(THIS_CLASS, "getRbsConfigLevel()");
    Integer currentConfigurationLevel = null;
    try {
      currentConfigurationLevel = (Integer) rbsConfiguration.getAttribute("rbsConfigLevel");
    } catch (MoAccessException e) {
      logger.traceError(THIS_CLASS, "getRbsConfigLevel(): Could not get the rbsConfigLevel attribute in the RbsConfiguration MO");
    }
    logger.traceReturn(THIS_CLASS, "getRbsConfigLevel() = " + currentConfigurationLevel);
    return currentConfigurationLevel;
  }

  /**
   * A null name or a file that does not exist makes this a no-op.
   */
  public void removeFile(String file) {
    logger.traceEnter(THIS_CLASS, "removeFile() - " + file);

    if (null != file) {
      final File f = new File(file);

      if (f.exists()) {
        f.delete();
      }
    }
    logger.traceReturn(THIS_CLASS, "removeFile() - " + file);
  }

  /**
   * Does nothing when either path is null or the source is missing. An existing destination is
   * deleted before copying, and an IOException from the copy is logged only at debug level, so the
   * caller cannot detect a failure.
   */
  public void copyFile(final String sourcePath, final String destPath) {
    logger.traceEnter(THIS_CLASS, "copyFile() - " + sourcePath + " " + destPath);

    if (null != sourcePath && null != destPath) {
      final File sourceFile = new File(sourcePath);
      if (sourceFile.exists()) {

        final File destFile = new File(destPath);
        if (destFile.exists()) {
          logger.traceDebug(THIS_CLASS, "destinationFile already exist will be deleted");
          destFile.delete();
        }

        try {
          FileHelper.copyFile(sourceFile, destFile);
        } catch (final IOException e) {
          logger.traceDebug(THIS_CLASS, "Failed to move file " + sourcePath + " to " + destPath);
        }
      } else {
        logger.traceDebug(THIS_CLASS, "sourceFile don't exist moveFile can't be performed");
      }
    }
    logger.traceReturn(THIS_CLASS, "copyFile()");

  }

  /**
   * Creates the file or truncates an existing one, writing with the platform default charset. An
   * IOException propagates only when the file cannot be opened, because PrintWriter reports write
   * errors through checkError rather than by throwing.
   */
  public void saveTextFile(final String content, final String filePath) throws IOException {
    logger.traceEnter(THIS_CLASS, "saveTextFile() - " + filePath);

    final File destFile = new File(filePath);
    final PrintWriter out = new PrintWriter(new FileWriter(destFile));
    out.print(content);
    out.close();

    logger.traceReturn(THIS_CLASS, "saveTextFile() - " + filePath);
  }

  /**
   * Derives the progress level from the state rounded down to a multiple of ten. For example,
   * state 47 with a current progress of 30 raises progress to 40, while state 25 gives 20, which
   * is ignored. configurationState is stored on every successful call, whatever happens to the
   * progress level.
   */
  public void setConfigurationStateAndProgressLevel(final int newCurrentState) {
    logger.traceEnter(THIS_CLASS, "setConfigurationStateAndProgressLevel(newCurrentState) - " + newCurrentState);

    try {

    	int maybeNewPl = toValidProgressLevel(newCurrentState);
      final Integer currentPl = (Integer) rbsConfiguration.getAttribute("progressLevel");
      // Progress only ever moves up and never past 100: state 105 gives 100, which is written if
      // higher than the current value, while state 110 gives 110 and is skipped.
      if ((maybeNewPl > currentPl.intValue()) && (maybeNewPl <= 100)) {
        rbsConfiguration.setReadOnlyAttribute("progressLevel", new Integer(maybeNewPl));
      }

      rbsConfiguration.storePersistently("configurationState", new Integer(newCurrentState));
    } catch (final MoAccessException mae) {
      logger.traceError(THIS_CLASS, "setConfigurationState(newCurrentState- " + newCurrentState + "): "
          + "Could not set/get attributes! " + "Original exception: " + mae.getVariablesAsString());
    }

    logger.traceReturn(THIS_CLASS, "setConfigurationStateAndProgressLevel(newCurrentState) - " + newCurrentState);
  }

  /**
   * Same rule as the single-argument overload, but the progress read and write go through the
   * given coordinator. configurationState uses the coordinator only when it is non-null.
   */
  public void setConfigurationStateAndProgressLevel(final int newCurrentState, final Coordinator coordinator) {
    logger.traceEnter(THIS_CLASS, "setConfigurationStateAndProgressLevel(newCurrentState) - " + newCurrentState);

    try {
    	int maybeNewPl = toValidProgressLevel(newCurrentState);
      final Integer currentPl = (Integer) rbsConfiguration.getAttribute("progressLevel", coordinator);
      if ((maybeNewPl > currentPl.intValue()) && (maybeNewPl <= 100)) {
        rbsConfiguration.setReadOnlyAttribute("progressLevel", new Integer(maybeNewPl), coordinator);
      }

      if (coordinator == null) {
        rbsConfiguration.storePersistently("configurationState", new Integer(newCurrentState));
      } else {
        rbsConfiguration.storePersistently("configurationState", new Integer(newCurrentState), coordinator);
      }

    } catch (final MoAccessException mae) {
      logger.traceError(THIS_CLASS, "setConfigurationState(newCurrentState - " + newCurrentState + ",coordinator): "
          + "Could not set/get attributes! " + "Original exception: " + mae.getVariablesAsString());
    }

    logger.traceReturn(THIS_CLASS, "setConfigurationStateAndProgressLevel(newCurrentState) - " + newCurrentState);
  }
  
  // Rounds the state down to the nearest multiple of ten
  private static int toValidProgressLevel(int level) {
    // Java's % keeps the sign of the dividend, so negative values round toward zero: -13 becomes
    // -13 - (-3) = -10.
    return level - (level % 10);
  }
 
  
  /**
   * Delegates with a null coordinator; both overloads trace their entry and return, so the log
   * shows nested calls.
   */
  public void setFaultReason(final Integer newFaultReason, final String faultSlogan, final String faultInformation) {
    logger.traceEnter(THIS_CLASS, "setFaultReason() - reason = " + newFaultReason + ", slogan = " + faultSlogan);
    
    setFaultReason(newFaultReason, faultSlogan, faultInformation, null);

    logger.traceReturn(THIS_CLASS, "setFaultReason()");
  }

  public void setFaultReason(final Integer newFaultReason, final String faultSlogan, final String faultInformation, final Coordinator coordinator) {
    logger.traceEnter(THIS_CLASS, "setFaultReason() - reason = " + newFaultReason + ", slogan = " + faultSlogan);
    
    rbsConfiguration.setFaultReason(newFaultReason, faultSlogan, faultInformation, coordinator);

    logger.traceReturn(THIS_CLASS, "setFaultReason()");
  }

  public void clearConfigFaultReason() throws RbsConfigurationFailedException {
    // Resets the fault to RBS_FR_UNDEFINED with an empty slogan and empty information, outside any
    // coordinator.
    setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED, "", "", null);
  }
  

  /**
   * Sets the config level in the RbsConfiguration MO
   * @param newConfigurationLevel
   * @param coordinator 
   */
  public void setRbsConfigLevel(final Integer newConfigurationLevel, Coordinator coordinator) {
    logger.traceEnter(THIS_CLASS, "setRbsConfigLevel() - " + newConfigurationLevel);
    // Both MoAccessException and any other exception are logged and swallowed, so the caller
    // cannot tell whether the level was written.
    try {
      rbsConfiguration.setAttribute("rbsConfigLevel", newConfigurationLevel, coordinator);
    } catch (final MoAccessException mae) {
      logger.traceError(THIS_CLASS, "setRbsConfigLevel(rbsConfigLevel - " + newConfigurationLevel + ",coordinator): " + "Could not set the " + "rbsConfigLevel"
          + " attribute in the RbsConfiguration MO: " + mae.getVariablesAsString());
    } catch (final Exception exc) {
      logger.traceError(THIS_CLASS, "setRbsConfigLevel(rbsConfigLevel - " + newConfigurationLevel + ",coordinator): " + "Could not set the " + "rbsConfigLevel"
          + " attribute in the RbsConfiguration MO: " + exc.getMessage());
    }

    logger.traceReturn(THIS_CLASS, "setRbsConfigLevel()");
  }

  /**
   * Sets the config level in the RbsConfiguration MO, without changing transaction context
   * @param newConfigurationLevel
   */
  public void setRbsConfigLevel(final Integer newConfigurationLevel) {
    logger.traceEnter(THIS_CLASS, "setRbsConfigLevel() - " + newConfigurationLevel);
    try {
      // Same swallowing of exceptions as the coordinator overload, but without a coordinator.
      rbsConfiguration.setAttribute("rbsConfigLevel", newConfigurationLevel);
    } catch (final MoAccessException mae) {
      logger.traceError(THIS_CLASS, "setRbsConfigLevel(rbsConfigLevel - " + newConfigurationLevel + "): " + "Could not set the " + "rbsConfigLevel"
          + " attribute in the RbsConfiguration MO: " + mae.getVariablesAsString());
    } catch (final Exception exc) {
      logger.traceError(THIS_CLASS, "setRbsConfigLevel(rbsConfigLevel - " + newConfigurationLevel + "): " + "Could not set the " + "rbsConfigLevel"
          + " attribute in the RbsConfiguration MO: " + exc.getMessage());
    }

    logger.traceReturn(THIS_CLASS, "setRbsConfigLevel()");
  }  

  /**
   * Waits 5 s for each of the first three calls with the same action and 100 s after that, or 10
   * ms under unit tests. For example, four calls with "A" wait 5, 5, 5 and 100 s; calling with "B"
   * next resets the count to 1 and waits 5 s.
   */
  public void waitForRetry(final String action) {
    logger.traceEnter(THIS_CLASS, "waitForRetry(action) - " + action);

    if (!currentAction.equals(action)) {
      currentAction = action;
      noOfRetries = 1;
    }

    long time;

    final long baseTimeMillis = 5000;
    final long bigTimeMillis = 100000;
    if ("true".equalsIgnoreCase(System.getProperty("UNIT_TEST"))) {
      time = 10;
    } else {
      if (noOfRetries <= 3) {
        time = baseTimeMillis;
      } else {
        time = bigTimeMillis;
      }
    }

    try {
      logger.traceDebug(THIS_CLASS, "Sleeping for " + time / 1000.0 + " seconds before new retry. " + "This is the retry number " + noOfRetries + ".");
      // wait must hold the same monitor it waits on, or it throws IllegalMonitorStateException; it
      // releases the monitor while waiting, so other threads can enter.
      synchronized (WAITING_MUTEX) {
        WAITING_MUTEX.wait(time);
      }
    } catch (final InterruptedException ie) {
      logger.traceError(THIS_CLASS, "waitForRetry(action - " + action + "):" + "Interrupted while waiting to retry action " + action, ie);
    }

    // The count rises even after an interrupted or early-woken wait, so such a wake-up still
    // counts as one retry.
    noOfRetries++;
    logger.traceReturn(THIS_CLASS, "waitForRetry(action) - " + action);
  }

  /**
   * Checks that the RBS has the expected config level and sets a fault reason if not.
   * @param correctConfigurationLevel
   * @throws RbsConfigurationFailedException
   */
  public void verifyConfigLevel(final Integer correctConfigurationLevel) throws RbsConfigurationFailedException {
    logger.traceEnter(THIS_CLASS, "verifyConfigLevel() - expected ConfigurationLevel = " + correctConfigurationLevel);
    Integer currentConfigurationLevel = null;
    try {
      // A read failure is turned into RbsConfigurationFailedException, and no fault reason is set
      // for it.
      currentConfigurationLevel = (Integer) rbsConfiguration.getAttribute("rbsConfigLevel");
    } catch (final MoAccessException e) {
      throw new RbsConfigurationFailedException("Could not verify correct config level of the RBS.");
    }

    // equals is called on the expected level, so that argument must be non-null. A null current
    // level never matches and leads to the fault path.
    if (!correctConfigurationLevel.equals(currentConfigurationLevel)) {
      final String faultMsg = "Configuration level is " + currentConfigurationLevel + ", should be " + correctConfigurationLevel;
      // For example, expecting 3 and reading 2 records a wrong-initial-config-level fault with
      // "Configuration level is 2, should be 3" before throwing.
      setFaultReason(RbsConfigurationDefinitions.RBS_FR_WRONG_INITIAL_CONFIG_LEVEL, "Validation of rbsConfigLevel", faultMsg);
      throw new RbsConfigurationFailedException("Incorret configuration level. " + faultMsg);
    }
    logger.traceReturn(THIS_CLASS, "verifyConfigLevel() - correct ConfigurationLevel!");
  }

  public String getHelperName() {
    // Uses the runtime class, so a subclass reports its own name.
    return getClass().getName();
  }

  public void integrationCompletePostSetHasBeenExecuted() {
    logger.traceEnter(THIS_CLASS, "integrationCompletePostSetHasBeenExecuted()");
    synchronized (integrationCompletePostSetExecuted) {
      // Once set, the flag stays TRUE for the life of this instance, since nothing shown resets
      // it.
      integrationCompletePostSetExecuted = Boolean.TRUE;
    }
    logger.traceReturn(THIS_CLASS, "integrationCompletePostSetHasBeenExecuted()");
  }

  public boolean hasIntegrationCompletePostSetBeenExecuted() {
    logger.traceEnter(THIS_CLASS, "hasIntegrationCompletePostSetBeenExecuted()");
    boolean result = false;
    synchronized (integrationCompletePostSetExecuted) {
      result = integrationCompletePostSetExecuted.booleanValue();
    }
    logger.traceReturn(THIS_CLASS, "hasIntegrationCompletePostSetBeenExecuted()");
    return result;
  }

  public boolean isFirstNodeTimeReceivedFromNtp() {
    // Returns whatever the last call to the setter below stored, or false if it was never called.
    return isFirstTimeReceivedFromNtpFlag;
  }

  public void setIsFirstNodeTimeReceivedFromNtp(final boolean syncStatus) {
    logger.traceEnter(THIS_CLASS, "setIsFirstNodeTimeReceivedFromNtp(syncStatus) - " + syncStatus);
    isFirstTimeReceivedFromNtpFlag = syncStatus;
    logger.traceReturn(THIS_CLASS, "setIsFirstNodeTimeReceivedFromNtp(syncStatus) - " + syncStatus);
  }

 
}

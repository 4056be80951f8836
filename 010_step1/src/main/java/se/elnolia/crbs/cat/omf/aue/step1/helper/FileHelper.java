/*
 * Declares the recovery file path lookup and a file existence check, with RECOVERY_FILE as a
 * shared path constant.
 */
package se.elnolia.crbs.cat.omf.aue.step1.helper;

public interface FileHelper {

    static final String RECOVERY_FILE = "/c/configuration/lte_recovery.dat";

    boolean filePathExists(String filePath);

    String getLoadModuleRecoveryFilePath();

}

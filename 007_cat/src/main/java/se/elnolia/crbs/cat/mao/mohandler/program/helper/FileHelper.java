/*
 * Declares a file-existence check and a fixed path for the load module recovery file.
 */
package se.elnolia.crbs.cat.mao.mohandler.program.helper;

public interface FileHelper {
    
    public static final String RECOVERY_FILE = "/c/configuration/lte_recovery.dat";
    
    public boolean filePathExists(String filePath);
    
    public String getLoadModuleRecoveryFilePath();
}

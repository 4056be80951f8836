/*
 * Checks paths through java.io.File.exists and returns the RECOVERY_FILE constant unchanged as the
 * recovery path.
 */
package se.elnolia.crbs.cat.mao.mohandler.program.helper;

import java.io.File;

public class FileHelperImpl implements FileHelper {

    public boolean filePathExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }
    
    public String getLoadModuleRecoveryFilePath() {
        return FileHelper.RECOVERY_FILE;
    }

}

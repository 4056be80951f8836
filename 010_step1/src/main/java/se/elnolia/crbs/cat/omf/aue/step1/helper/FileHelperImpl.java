/*
 * Checks existence with java.io.File and always reports the fixed RECOVERY_FILE path declared in
 * FileHelper.
 */
package se.elnolia.crbs.cat.omf.aue.step1.helper;

import java.io.File;

/**
 * Default implementation of the {@link FileHelper} interface.
 *
 */
public class FileHelperImpl implements FileHelper {

    @Override
    public boolean filePathExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    @Override
    public String getLoadModuleRecoveryFilePath() {
        return RECOVERY_FILE;
    }

}

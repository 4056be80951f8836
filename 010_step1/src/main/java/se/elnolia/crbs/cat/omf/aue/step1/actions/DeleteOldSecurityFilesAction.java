/*
 * Deletes two old SSH host key files from the security folder during conversion. convert builds
 * both paths with File.separator and passes each to deleteFile, which logs whether the file was
 * deleted, could not be deleted or did not exist. deleteFile never throws, so a missing or
 * undeletable file does not stop the conversion.
 */
package se.elnolia.crbs.cat.omf.aue.step1.actions;

import java.io.File;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractConversionAction;

/**
 * Action that is used to delete the old ssh host key files.
 */
public class DeleteOldSecurityFilesAction extends AbstractConversionAction {

	private static final Class THIS_CLASS = DeleteOldSecurityFilesAction.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	public void convert(AueContext context) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "convert()");

		// With "/" as separator the folder is "/c/security" and the files are
		// "/c/security/ssh_host_rsa_key" and "/c/security/ssh_host_dsa_key".
		final String SECURITY_FOLDER = new StringBuffer().append(File.separator).append("c").append(File.separator).append("security").toString();
		final String RSA_KEY_FILE = new StringBuffer().append(SECURITY_FOLDER).append(File.separator).append("ssh_host_rsa_key").toString();
		final String DSA_KEY_FILE = new StringBuffer().append(SECURITY_FOLDER).append(File.separator).append("ssh_host_dsa_key").toString();
		deleteFile(RSA_KEY_FILE);
		deleteFile(DSA_KEY_FILE);

		logger.traceReturn(THIS_CLASS, "convert()");

	}

	/**
	 * Failures are logged and never rethrown, so callers get no signal of whether the file was
	 * removed.
	 */
	protected void deleteFile(String filePath) {
		File fileHandle = new File(filePath);
		if (fileHandle.exists()) {
			try {
				//Old key file should be deleted
				if (fileHandle.delete()) {
					logger.traceDebug(THIS_CLASS, new StringBuffer().append("File deleted:").append(filePath).toString());
				} else {
					logger.traceError(THIS_CLASS, new StringBuffer().append("Failed to delete:").append(filePath).toString());
				}
			} catch (Exception E) {
				logger.traceError(THIS_CLASS, new StringBuffer().append("Failed to delete:").append(filePath).append(E.getMessage()).toString());
			}

		} else {
			// A missing file is normal here and is logged at debug level, not as an error.
			logger.traceDebug(THIS_CLASS, new StringBuffer().append("file:").append(filePath).append("does not exist").toString());
		}
	}

}

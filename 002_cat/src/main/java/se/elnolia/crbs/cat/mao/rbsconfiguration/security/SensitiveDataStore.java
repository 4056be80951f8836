/*
 * Holds SMRS and SFTP credentials and an RBS integration code, and saves them to or loads them
 * from a file of Java-serialized strings. storeToDisc writes the five fields in a fixed order and
 * restoreFromDisc reads them back in that same order, so the two methods must change together.
 * restoreFromDisc also accepts a file holding one serialized SensitiveDataStore object. Failures
 * to open, write, read or cast are wrapped in RbsConfigurationFailedException, while failures when
 * closing a stream are only logged.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.security;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class SensitiveDataStore implements Serializable {

    private static final Class<SensitiveDataStore> THIS_CLASS = SensitiveDataStore.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    /**
     * Used as the slogan of every RbsConfigurationFailedException this class throws.
     */
    public static final String SENSITIVE_FAILURE_SLOGAN = "Sensitive data storage failure";

    /**
     * Every field starts non-null, so a store built by the string-format branch of restoreFromDisc
     * still returns a string for any field it never read.
     */
    private String smrsUserName = "";
    private String smrsPassword = "";
    private String rbsIntegrationCode = "";
    private String sftpUserName = "";
    private String sftpPassword = "";

    public String getSmrsUserName() {
        return smrsUserName;
    }

    public void setSmrsUserName(final String inputSmrsUserName) {
        smrsUserName = inputSmrsUserName;
    }

    public String getSmrsPassword() {
        return smrsPassword;
    }

    public void setSmrsPassword(final String inputSmrsPassword) {
        smrsPassword = inputSmrsPassword;
    }

    public String getRbsIntegrationCode() {
        return rbsIntegrationCode;
    }

    public void setRbsIntegrationCode(final String inputRbsIntegrationCode) {
        rbsIntegrationCode = inputRbsIntegrationCode;
    }

    public void storeToDisc(final String filePath) throws RbsConfigurationFailedException {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // FileOutputStream truncates an existing file at filePath, so a failure partway
            // through leaves the file holding only the fields written so far.
            fos = new FileOutputStream(filePath);
            oos = new ObjectOutputStream(fos);
            // This order is the file format: restoreFromDisc reads these same five fields in the
            // same sequence.
            oos.writeObject(smrsUserName);
            oos.writeObject(smrsPassword);
            oos.writeObject(rbsIntegrationCode);
            oos.writeObject(sftpUserName);
            oos.writeObject(sftpPassword);
        } catch (final Exception e) {
            throw new RbsConfigurationFailedException(SENSITIVE_FAILURE_SLOGAN, ExceptionHelper.appendReason("Failed to store sensitive data to disc", e), e);
        } finally {
            try {
            	// The object stream is closed first so that its buffered data reaches the file
            	// stream before that stream is closed. A close error is logged, not thrown.
            	if (oos != null) {
            	    oos.close();
            	}
            	if (fos != null) {
            	    fos.close();
            	}
            } catch (final Exception ioe) {
                logger.traceAbnormal(THIS_CLASS, "Unable to close outpustream. " + ioe);
            }
        }
    }

    public static SensitiveDataStore restoreFromDisc(final String filePath) throws RbsConfigurationFailedException {
        SensitiveDataStore sensitiveDataStore = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(filePath);
            ois = new ObjectInputStream(fis);
            // The type of the first object decides the layout. A String is taken as the SMRS user
            // name, the first of the five strings.
            final Object readObject = ois.readObject();
            // Files holding plain strings use the current format; otherwise a serialized SensitiveDataStore is expected
            if (readObject instanceof String) {
                try {
                    sensitiveDataStore = new SensitiveDataStore();
                    sensitiveDataStore.setSmrsUserName((String) readObject);
                    sensitiveDataStore.setSmrsPassword((String) ois.readObject());
                    sensitiveDataStore.setRbsIntegrationCode((String) ois.readObject());
                    sensitiveDataStore.setSftpUserName((String) ois.readObject());
                    sensitiveDataStore.setSftpPassword((String) ois.readObject());
                } catch (final EOFException f) {
                    logger.traceDebug(THIS_CLASS, "EOF reached. restoreFromDisc() new way is not complete: " + f.getMessage());
                }								
            } else {
                // Any other object type makes this cast throw ClassCastException, which the outer
                // catch wraps as a restore failure.
                sensitiveDataStore = (SensitiveDataStore) readObject;
            }
        } catch (final Exception e) {
            throw new RbsConfigurationFailedException(SENSITIVE_FAILURE_SLOGAN, ExceptionHelper.appendReason("Failed to restore sensitive data from disc", e),
                    e);
        } finally {
            try {
                // Close errors are only logged, so a store that was read successfully is still
                // returned.
                if (ois != null) {
                    ois.close();
                }
            	if (fis != null) {
            	    fis.close();
            	}
            } catch (final Exception ioe) {
                logger.traceAbnormal(THIS_CLASS, "Unable to close outputstream. " + ioe);
            }
        }
        return sensitiveDataStore;
    }

	public void setSftpUserName(String inputSftpUserName) {
		this.sftpUserName = inputSftpUserName;
	}

	public void setSftpPassword(String inputSftpPassword) {
		this.sftpPassword = inputSftpPassword;
	}

	public String getSftpUserName() {
		return sftpUserName;
	}

	public String getSftpPassword() {
		return sftpPassword;
	}
}

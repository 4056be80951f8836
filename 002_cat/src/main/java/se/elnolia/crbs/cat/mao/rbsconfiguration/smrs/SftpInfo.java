package se.elnolia.crbs.cat.mao.rbsconfiguration.smrs;

/**
 * The SFTP server information: user name, password, server address and summary file path.
 */
public class SftpInfo extends FtpInfo {

    /**
     * Only the parameter names change; an SftpInfo holds the same four values as an FtpInfo.
     */
    public SftpInfo(final String sftpUserName, final String sftpPassword, final String sftpServer,
            final String summaryFilePath) {
        super(sftpUserName, sftpPassword, sftpServer, summaryFilePath);
    }
}

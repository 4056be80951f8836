package se.elnolia.crbs.cat.mao.rbsconfiguration.smrs;

/**
 * The information needed to fetch files from a file server: its address, the user name and
 * password to log in with, and the path of the summary file on the server.
 */
public class FtpInfo {

    /**
     * All four fields are final and are stored as given, with no checks. A null argument stays
     * null.
     */
    private final String username;

    private final String password;

    private final String serverAddress;

    private final String summaryFilePath;

    /**
     * SftpInfo and SmrsInfo pass their values through this constructor.
     */
    public FtpInfo(final String inUsername, final String inPassword, final String inServerAddress,
            final String inSummaryFilePath) {
        username = inUsername;
        password = inPassword;
        serverAddress = inServerAddress;
        summaryFilePath = inSummaryFilePath;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public String getSummaryFilePath() {
        return summaryFilePath;
    }
}

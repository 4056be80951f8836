/*
 * Holds the local paths of the summary, IP-for-OAM and ISCF files, plus the hashes of the
 * IP-for-OAM and ISCF files, for one configuration process. All fields are public and final, set
 * once in the constructor and read directly by users.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting;

/**
 * Holds the local file paths and file hashes used by a configuration process.
 */
public class SmrsFilesHolder {

    public final String localSummaryFilePath;
    public final String localIpForOamFilePath;
    public final String ipForOamHash;
    public final String localIscfFilePath;
    public final String iscfFileHash;

    /**
     * Stores each argument as given, with no checks, so null values are accepted.
     */
    public SmrsFilesHolder(final String theLocalSummaryFilePath,
                           final String theLocalIpForOamFilePath, final String theIpForOamHash,
                           final String theLocalIscfFilePath, final String theIscfFileHash) {
        this.localSummaryFilePath = theLocalSummaryFilePath;
        this.localIpForOamFilePath = theLocalIpForOamFilePath;
        this.ipForOamHash = theIpForOamHash;
        this.localIscfFilePath = theLocalIscfFilePath;
        this.iscfFileHash = theIscfFileHash;
    }

    /**
     * Prints each field on its own line after a heading. A null field appears as "null", for
     * example "ipForOamHash=null".
     */
    public String toString() {
        return new StringBuffer().append("SmrsFilesHolder with values:\nlocalSummaryFilePath=")
                .append(localSummaryFilePath).append("\nlocalIpForOamFilePath=")
                .append(localIpForOamFilePath).append("\nipForOamHash=").append(ipForOamHash)
                .append("\nlocalIscfFilePath=").append(localIscfFilePath)
                .append("\niscfFileHash=").append(iscfFileHash).toString();
    }

}

package se.elnolia.crbs.cat.mao.nodeaddresschange;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Class to encapsulate all the parameters entered for NodeAddressChange.
 *
 */
public class NodeAddressChangeParams {

    /**
     * The raw Class type is kept so the same constant names the logger and tags every trace call
     * in this class.
     */
    private static final Class THIS_CLASS = NodeAddressChangeParams.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    private final String dn;
    private final String sshKey;
    private final String installerName;
    private final int wantedSecLevel;
    private final int minimumSecLevel;
    private final int reachedSecLevel;
    private final String securityChecksums;
    private final String securityChecksumVersion;
    private final String oamCertSerNo;
    private final String oamCertFingerPrint;
    private final int wantedIpSecLevel;
    private final int reachedIpSecLevel;
    private final String iPSecCUSCertSerNo;
    private final String iPSecCUSCertFingerPrint;
    /**
     * This is the only field that is not final, so that setIpAddress can replace the address after
     * construction. Every other value is fixed once the constructor returns.
     */
    private String IpAddress;

    /**
     * Construct a holder for the NodeAddressChange parameters.
     * 
     * @param dnIn
     *            The DN of the ManagedElement to be updated.
     * @param IpAddressIn
     *            The IP address of the node.
     * @param sshKeyIn
     *            The ssh key of the technician.
     * @param installerNameIn
     *            The name of the technician.
     * @param wantedSecLevelIn
     *            The wanted security level.
     * @param minimumSecLevelIn
     *            The minimum acceptable security level.
     * @param reachedSecLevelIn
     *            The security level that was reached.
     * @param securityChecksumsIn
     *            The security checksums.
     * @param securityChecksumVersionIn
     *            The security checksum version.
     * @param oamCertSerNoIn
     *            The oam certificate serial number.
     * @param oamCertFingerPrintIn
     *            The oam certificate fingerprint.
     * @param wantedIpSecLevelIn
     *            The requested IP Sec level
     * @param reachedIpSecLevelIn
     *            The reached IP Sec level
     * @param iPSecCUSCertSerNoIn
     *            The IP Sec certificate serial number.
     * @param iPSecCUSCertFingerPrintIn
     *            The IP Sec certificate fingerprint.
     *
     */
    public NodeAddressChangeParams(final String dnIn, final String IpAddressIn, final String sshKeyIn,
            final String installerNameIn, final int wantedSecLevelIn, final int minimumSecLevelIn,
            final int reachedSecLevelIn, final String securityChecksumsIn, final String securityChecksumVersionIn,
            final String oamCertSerNoIn, final String oamCertFingerPrintIn, final int wantedIpSecLevelIn,
            final int reachedIpSecLevelIn, final String iPSecCUSCertSerNoIn, final String iPSecCUSCertFingerPrintIn) {
        // Trace entry and return bracket the field copies, so a trace shows whether construction
        // finished.
        logger.traceEnter(THIS_CLASS, "NodeAddressChangeParams: constructor");
        // Fields are stored exactly as given. No null, empty or range check is made here, so
        // callers must validate the values before building the holder.
        this.dn = dnIn;
        // The IP address is the second argument but is stored in the mutable field. Its later
        // value depends on any setIpAddress call.
        this.IpAddress = IpAddressIn;
        this.sshKey = sshKeyIn;
        this.installerName = installerNameIn;
        // The security levels are plain ints copied without checks. Nothing here ensures that
        // minimum is at most wanted, or that reached lies in any range.
        this.wantedSecLevel = wantedSecLevelIn;
        this.minimumSecLevel = minimumSecLevelIn;
        this.reachedSecLevel = reachedSecLevelIn;
        this.securityChecksums = securityChecksumsIn;
        this.securityChecksumVersion = securityChecksumVersionIn;
        this.oamCertSerNo = oamCertSerNoIn;
        this.oamCertFingerPrint = oamCertFingerPrintIn;
        this.wantedIpSecLevel = wantedIpSecLevelIn;
        this.reachedIpSecLevel = reachedIpSecLevelIn;
        this.iPSecCUSCertSerNo = iPSecCUSCertSerNoIn;
        this.iPSecCUSCertFingerPrint = iPSecCUSCertFingerPrintIn;
        logger.traceReturn(THIS_CLASS, "NodeAddressChangeParams: constructor");
    }

    /**
     * Get the DN of the node.
     * 
     * @return the DN of the node.
     */
    public String getDn() {
        return dn;
    }

    /**
     * Get the ssh key of the technician.
     * 
     * @return the ssh key of the technician.
     */
    public String getSshKey() {
        return sshKey;
    }

    /**
     * Get the installer name of the technician.
     * 
     * @return the installer name of the technician.
     */
    public String getInstallerName() {
        return installerName;
    }

    /**
     * @return the wantedSecLevel.
     */
    public int getWantedSecLevel() {
        return wantedSecLevel;
    }

    /**
     * @return the minimumSecLevel.
     */
    public int getMinimumSecLevel() {
        return minimumSecLevel;
    }

    /**
     * @return the reachedSecLevel.
     */
    public int getReachedSecLevel() {
        return reachedSecLevel;
    }

    /**
     * @return the securityChecksums.
     */
    public String getSecurityChecksums() {
        return securityChecksums;
    }

    /**
     * @return the securityChecksumVersion.
     */
    public String getSecurityChecksumVersion() {
        return securityChecksumVersion;
    }

    /**
     * @return the oamCertSerNo
     */
    public String getOamCertSerNo() {
        return oamCertSerNo;
    }

    /**
     * @return the oamCertFingerPrint
     */
    public String getOamCertFingerPrint() {
        return oamCertFingerPrint;
    }

    /**
     * @return the wantedIpSecLevel
     */
    public int getWantedIpSecLevel() {
        return wantedIpSecLevel;
    }

    /**
     * @return the reachedIpSecLevel
     */
    public int getReachedIpSecLevel() {
        return reachedIpSecLevel;
    }

    /**
     * @return the iPSecCUSCertSerNo
     */
    public String getiPSecCUSCertSerNo() {
        return iPSecCUSCertSerNo;
    }

    /**
     * @return the iPSecCUSCertFingerPrint
     */
    public String getiPSecCUSCertFingerPrint() {
        return iPSecCUSCertFingerPrint;
    }

    /**
     * @return the ipAddress
     */
    public String getIpAddress() {
        // This returns the value most recently set, either by the constructor or by setIpAddress.
        // It may be null if either of them was passed null.
        return IpAddress;
    }

    /**
     * @param ipAddress the ipAddress to set
     */
    public void setIpAddress(final String ipAddress) {
        // This replaces the address on a shared instance. Any holder of this object sees the new
        // value, and nothing here synchronises access.
        this.IpAddress = ipAddress;
    }

}

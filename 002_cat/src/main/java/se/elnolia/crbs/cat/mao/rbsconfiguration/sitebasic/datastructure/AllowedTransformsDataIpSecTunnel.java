/*
 * Holds the encryption and integrity algorithm names of one IpSecTunnel allowed transform as raw
 * text.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

/**
 * One allowed transform of an IpSecTunnel: its encryption and integrity algorithm names.
 */
public class AllowedTransformsDataIpSecTunnel {

    /**
     * No lookup or check happens here, unlike the IkePeer transform, which maps its names when it
     * builds its struct.
     */
    private final transient String encryptionAlgorithm;
    private final transient String integrityAlgorithm;

    public AllowedTransformsDataIpSecTunnel(final String inEncryptionAlgorithm, final String inIntegrityAlgorithm) {
        encryptionAlgorithm = inEncryptionAlgorithm;
        integrityAlgorithm = inIntegrityAlgorithm;
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public String getIntegrityAlgorithm() {
        return integrityAlgorithm;
    }
}

package se.elnolia.security.cppsec.esa;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
 * Stand-in of the node platform: reads an initial security configuration file (ISCF) for the
 * security activation stand-ins.
 */

final class Iscf {

    /** The security level of the node stand-in. */
    static final int NODE_SECURITY_LEVEL = 1;

    private Iscf() {
    }

    /** The SHA-1 of the ISCF's content followed by the salt, in hexadecimal. */
    static String digest(final String iscfFilePath, final String salt) throws SecurityActivationInputException {
        try {
            final MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(Files.readAllBytes(Paths.get(iscfFilePath)));
            sha1.update(String.valueOf(salt).getBytes("UTF-8"));
            final StringBuffer hex = new StringBuffer();
            final byte[] bytes = sha1.digest();
            for (int i = 0; i < bytes.length; i++) {
                hex.append(Integer.toHexString((bytes[i] & 0xff) | 0x100).substring(1));
            }
            return hex.toString();
        } catch (final IOException e) {
            throw new SecurityActivationInputException("The ISCF " + iscfFilePath + " could not be read: " + e);
        } catch (final NoSuchAlgorithmException e) {
            throw new SecurityActivationInputException("SHA-1 is not available: " + e);
        } catch (final RuntimeException e) {
            throw new SecurityActivationInputException("The ISCF " + iscfFilePath + " could not be read: " + e);
        }
    }

    static CertInfo certInfo(final String serialNumber, final String fingerprint) {
        return new CertInfo() {
            public String getSerialNumber() {
                return serialNumber;
            }

            public String getCertificateFingerprint() {
                return fingerprint;
            }
        };
    }
}

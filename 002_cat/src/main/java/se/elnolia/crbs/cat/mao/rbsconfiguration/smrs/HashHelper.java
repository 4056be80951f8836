package se.elnolia.crbs.cat.mao.rbsconfiguration.smrs;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks files against the hash values given for them.
 */
public final class HashHelper {

    /**
     * The class only has static methods, so it is never instantiated.
     */
    private HashHelper() {
    }

    /**
     * Thrown when a hash is malformed or does not match the file.
     */
    public static class HashException extends Exception {

        public HashException(final String message) {
            super(message);
        }

        public HashException(final String message, final Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Computes the SHA-1 hash of the file and compares it with the expected one.
     *
     * @param expectedHash the expected hash, 40 hexadecimal characters
     * @param filePath the file to check
     * @throws HashException if the file cannot be read or its hash differs
     */
    public static void checkSha1HashAgainstFile(final String expectedHash, final String filePath) throws HashException {
        final String actualHash;
        try {
            actualHash = sha1Of(filePath);
        } catch (final IOException ioe) {
            throw new HashException("Could not read the file " + filePath + " to check its hash", ioe);
        } catch (final NoSuchAlgorithmException nsae) {
            // Raised when the runtime does not provide the SHA-1 algorithm.
            throw new HashException("SHA1 is not available", nsae);
        }
        // Case is ignored, so an expected hash in upper-case hex matches the lower-case hex built
        // below. A null expectedHash never matches and gives a HashException.
        if (!actualHash.equalsIgnoreCase(expectedHash)) {
            throw new HashException(new StringBuffer().append("The SHA1 hash of ").append(filePath).append(" is ")
                    .append(actualHash).append(", expected ").append(expectedHash).toString());
        }
    }

    private static String sha1Of(final String filePath) throws IOException, NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance("SHA-1");
        // The stream is closed in the finally block, so it is also closed when a read fails.
        final InputStream in = new FileInputStream(filePath);
        try {
            // The file is read in 8192-byte blocks, so memory use does not grow with the file
            // size.
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        final byte[] hash = digest.digest();
        final StringBuffer hex = new StringBuffer(hash.length * 2);
        for (int i = 0; i < hash.length; i++) {
            // The mask turns the signed byte into 0..255. For example, byte -1 becomes 255, which
            // is written as "ff".
            final int b = hash[i] & 0xff;
            // Integer.toHexString(10) gives "a", so a leading '0' keeps every byte at two
            // characters. This makes the 20-byte SHA-1 digest exactly 40 characters long.
            if (b < 0x10) {
                hex.append('0');
            }
            hex.append(Integer.toHexString(b));
        }
        return hex.toString();
    }
}

package se.elnolia.crbs.cat.mao.rbsconfiguration.smrs;

/**
 * Thrown when files cannot be retrieved from the SMRS server.
 */
public class SmrsException extends Exception {

    /**
     * Checked exception, so callers must catch it or declare it.
     */
    public SmrsException(final String message) {
        super(message);
    }

    public SmrsException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

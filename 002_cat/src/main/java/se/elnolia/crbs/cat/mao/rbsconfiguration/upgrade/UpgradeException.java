package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade;

/**
 * Thrown when the RBS cannot be upgraded with the upgrade package.
 */
public class UpgradeException extends Exception {

    public UpgradeException(final String message) {
        super(message);
    }

    /**
     * Keeps the cause, so the error behind a refused upgrade stays in the stack trace.
     */
    public UpgradeException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

package se.elnolia.crbs.omf.common.proxy;

/**
 * <code>IllegalSignalException</code> is thrown when an illegal signal is handled.
 */
public class IllegalSignalException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
     * Creates a new instace of <code>IllegalSignalException</code> with the
     * specified error message.
     *
     * @param errorMsg <code>String</code> with the error message.
     */

    public IllegalSignalException(String errorMsg) {
        // Checked exception; when thrown by the converter it ends the current pass of the queue
        // thread.
        super(errorMsg);
    }
}

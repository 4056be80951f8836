package se.elnolia.crbs.omf.common.proxy;

/**
 * This class represents the base class for checked exceptions that are thrown
 * by the signal service interface.
 */
public class SignalException extends Exception {

	/**
	 * Fixed version so serialized instances stay compatible while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * 
	 * @param errorMsg
	 *            The error message
	 * @pre errorMsg != null
	 */
	public SignalException(final String errorMsg) {
		// Message is passed straight to Exception; no cause is attached, so getCause() returns
		// null.
		super(errorMsg);
	}

	/**
         * Constructor that adds an error message and a cause.
         * 
         * @param errorMsg
         *                The error message
         * @param throwable
         *                The cause
         * @pre errorMsg != null
         */
        public SignalException(final String errorMsg, final Throwable throwable) {
            // Keeps the original throwable as the cause so callers can unwrap the lower-level
            // failure.
            super(errorMsg, throwable);
        }
}

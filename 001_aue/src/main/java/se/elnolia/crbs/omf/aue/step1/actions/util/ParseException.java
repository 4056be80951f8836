package se.elnolia.crbs.omf.aue.step1.actions.util;

/**
 * Exception thrown when XML parsing (using SAX) fails.
 */
public class ParseException extends Exception {

	/**
	 * For Serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructors are protected, so only this package and subclasses create the exception.
	 */
	protected ParseException(final String errorMsg) {
		super(errorMsg);
	}

	protected ParseException(final String errorMsg, final Throwable throwable) {
		super(errorMsg, throwable);
	}
}

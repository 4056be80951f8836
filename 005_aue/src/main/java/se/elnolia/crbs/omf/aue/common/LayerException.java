package se.elnolia.crbs.omf.aue.common;

/**
 * Exception carrying an error message.
 */
public class LayerException extends Exception {
	/**
	 * Checked exception with only a message; no cause can be attached.
	 */
	private static final long serialVersionUID = 1L;

	public LayerException(final String errorMsg) {
		super(errorMsg);
	}
}

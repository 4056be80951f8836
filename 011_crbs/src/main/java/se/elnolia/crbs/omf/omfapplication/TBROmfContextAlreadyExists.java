package se.elnolia.crbs.omf.omfapplication;

/**
 * Used to indicate that an OmfContext already has been created
 */
public class TBROmfContextAlreadyExists extends Exception {

	/**
	 * Fixed serial version for serialization compatibility.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param contextId
	 *            the id as text
	 */
	public TBROmfContextAlreadyExists(String contextId) {
		// The message is the id as text.
		super(contextId);
	}
}

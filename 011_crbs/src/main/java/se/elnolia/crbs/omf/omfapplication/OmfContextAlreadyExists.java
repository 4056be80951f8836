package se.elnolia.crbs.omf.omfapplication;

/**
 * Used to indicate that an OmfContext already has been created
 */
public class OmfContextAlreadyExists extends Exception {

	/**
	 * Fixed serial version, so this exception keeps serialized compatibility as long as its fields
	 * stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param contextId
	 *            the id as text
	 */
	public OmfContextAlreadyExists(String contextId) {
		// The message also carries the null-id text from createOmfContext, not only an id.
		super(contextId);
	}
}

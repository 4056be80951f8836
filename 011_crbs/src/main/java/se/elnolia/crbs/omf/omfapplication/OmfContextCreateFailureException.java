package se.elnolia.crbs.omf.omfapplication;

/**
 * Thrown if a factory for creating OmfContexts can't be created 
 * 
 */
public class OmfContextCreateFailureException extends Exception {

	/**
	 * Fixed serial version for serialization compatibility.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param baseVersion
	 *            the failure description
	 */
	public OmfContextCreateFailureException(String baseVersion) {
		// Callers pass a failure description, such as the text of a reflection exception, despite
		// the parameter name.
		super(baseVersion);
	}
}

package se.elnolia.crbs.omf.aue.common;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

/**
 * Concrete implementation of the abstract AueException.
 */
public class CrbsAueException extends AueException {

	private static final long serialVersionUID = 1L;	
	
	public CrbsAueException(final String message) {
		super(message);
	}

	/**
	 * this constructor shall be used when a third part library or a Java call
	 * generates an exception and a new exception shall be thrown
	 * 
	 * @param message
	 * @param cause
	 */
	public CrbsAueException(final String message, final Throwable cause) {
		super(message, cause);
	}	
	
	/**
	 * Returns all messages including all causes.
	 * @see java.lang.Throwable#getMessage()
	 */
	public String getMessage() {
		// Falls back to this exception's own message if building the chained text fails.
		try {
			return AueUtil.getExceptionMessage(this);
		}
		catch (Exception e) {
			return super.getMessage();
		}
	}

	/**
	 * Only this exception's own message, without causes.
	 */
	public String getTopMessage(){
		return super.getMessage();
	}
}

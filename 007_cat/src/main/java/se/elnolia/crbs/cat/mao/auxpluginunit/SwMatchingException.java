/*
 * Signals a failure in software matching, carrying a message and optionally a cause recorded as a
 * named variable value; getMessage joins the reason tag with the recorded variables.
 */
package se.elnolia.crbs.cat.mao.auxpluginunit;

import se.elnolia.cello.moframework.MoAccessException;

/**
 *
 *  Exception For failure of SwMatching Class.
 */
public class SwMatchingException extends MoAccessException {
    private static final long serialVersionUID = 1L;
    public SwMatchingException(final String errorMsg) {
        super(errorMsg);
    }
    public SwMatchingException(final String errorMsg, final Throwable throwable) {
        super(errorMsg);
        // The cause goes in under the key "Original Exception" rather than through the super
        // constructor.
        addVariableValue("Original Exception", throwable);
    }
    @Override
    public String getMessage() {
        StringBuffer message = new StringBuffer(super.getReasonTag()).
            append("\nCaused by: ").append(getVariablesAsString());
        return message.toString();
    }
}

/*
 * Checked exception for the IMA handler whose message also reports its cause. For a
 * MoAccessException cause, the message adds the reason tag and the variables string. For any other
 * cause it adds the cause's message, or the cause's class name when that message is null.
 */
package se.elnolia.crbs.cat.mao.ima.handler;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * Exception carrying an error message and an optional cause.
 */
public class ImaHandlerException extends Exception {
    private static final long serialVersionUID = 1L;

    public ImaHandlerException(final String errorMsg) {
        super(errorMsg);
    }

    public ImaHandlerException(final String errorMsg, final Throwable throwable) {
        super(errorMsg, throwable);
    }

    @Override
    public String getMessage() {
        final Throwable cause = this.getCause();
        // Builds the message on every call from the base message plus a "Caused by" section, and
        // stores nothing.
        final StringBuffer message = new StringBuffer(super.getMessage());

        if (cause != null) {
            message.append("\nCaused by: ");

            if (cause instanceof MoAccessException) {
                final MoAccessException accessException = (MoAccessException) cause;
                message.append(accessException.getReasonTag()).append("\n\t").append(accessException.getVariablesAsString());
            } else {
                // Falls back to the class name so the "Caused by" line is never followed by the
                // text "null".
                final String errorMsg = cause.getMessage() == null ? cause.getClass().getName() : cause.getMessage();
                message.append(errorMsg);
            }
        }
        return message.toString();
    }
}

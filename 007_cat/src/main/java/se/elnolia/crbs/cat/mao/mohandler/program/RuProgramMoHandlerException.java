package se.elnolia.crbs.cat.mao.mohandler.program;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * Exception thrown by RuProgramMoHandler
 */
public class RuProgramMoHandlerException extends MoAccessException {
    private static final long serialVersionUID = 1L;

    /**
     * @param errorMsg
     *            the error message
     */
    public RuProgramMoHandlerException(final String errorMsg) {
        // The message becomes the reason tag and is also kept as a variable, so getMessage shows
        // it twice.
        super(errorMsg);
        addVariableValue("Error message", errorMsg);
    }

    /**
     * @param errorMsg
     *            the error message
     * @param throwable
     *            the original exception thrown
     */
    public RuProgramMoHandlerException(final String errorMsg, final Throwable throwable) {
        super(errorMsg);
        addVariableValue("Error message", errorMsg);
        // The cause is stored only as a variable value and is not chained through initCause.
        addVariableValue("Original Exception", throwable);
    }

    /**
     * @return the reason tag followed by the variables
     */
    @Override
    public String getMessage() {
        // Gives the reason tag, then a new line starting "Caused by:", then the variables.
        StringBuffer message = new StringBuffer(super.getReasonTag()).append("\nCaused by: ").append(
                getVariablesAsString());
        return message.toString();
    }
}

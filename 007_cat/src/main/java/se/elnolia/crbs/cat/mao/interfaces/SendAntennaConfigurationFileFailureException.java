package se.elnolia.crbs.cat.mao.interfaces;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * Exception thrown by RetAntennaConfigurationFileSender.actionSendAntennaConfigurationFile if it fails in some general error
 */
public class SendAntennaConfigurationFileFailureException extends MoAccessException {

    private static final long serialVersionUID = 1L;

    /**
     * 
     * @param moType
     *            the mo for which the method request was invoked
     * @param message
     *            an additional message if necessary (e.g. causation MoAccessException)
     */
    public SendAntennaConfigurationFileFailureException(String moType, String message) {
        // The reason tag is always the class simple name; the details are carried only in the
        // variables.
        super(SendAntennaConfigurationFileFailureException.class.getSimpleName());
        // The variable names "moType" and "message" are keys in the exception output, so renaming
        // them changes what readers see.
        addVariableValue("moType", moType);
        addVariableValue("message", message);
    }
}

package se.elnolia.crbs.omf.mao.indications.avc;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * Gets thrown when there is a problem with AVC subscription.
 */
public class AvcException extends MoAccessException {

    private static final long serialVersionUID = 1L;

    /**
     * Create an exception with the supplied message
     * @param msg
     */
    public AvcException(final String msg) {
        super(msg);

        // The message is also stored as the named variable "msg" for the base exception.
        addVariableValue("msg", msg);
    }
}

package se.elnolia.crbs.cat.mao.auxpluginunit;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * Exception to be thrown from delete action when there are hw-related configuration dependencies.
 * 
 */
public class HwPresentException extends MoAccessException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * 
     * @param message
     *            Exception message
     */
    public HwPresentException(final String message) {
        // The fixed name "HwPresentException" identifies the error. The caller's text travels only
        // as the "message" variable.
        super("HwPresentException");
        addVariableValue("message", message);
    }

}

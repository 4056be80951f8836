package se.elnolia.crbs.cat.mao.auxpluginunit;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * Exception to be thrown from action()s of AuxPlugInUnit.
 * 
 */
public class NoAccessToHwLogException extends MoAccessException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * 
     * @param moType
     *            The MO Type
     * @param message
     *            Exception message
     */
    public NoAccessToHwLogException(final String moType, final String message) {
        // The error name "NoAccessToHwLog" is fixed. The MO type and the text are attached as
        // named variables, not as the message.
        super("NoAccessToHwLog");
        addVariableValue("moType", moType);
        addVariableValue("message", message);
    }
}

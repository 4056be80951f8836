package se.elnolia.crbs.cat.mao.auxpluginunit;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * Exception to be thrown from actions of AuxPlugInUnit.
 * 
 */
public class RepairDeliveryNoteDoesNotExistException extends MoAccessException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * 
     * @param moType
     *            The MO Type
     * @param message
     *            Exception message
     */
    public RepairDeliveryNoteDoesNotExistException(final String moType, final String message) {
        // Reported under the fixed name "RepairDeliveryNoteDoesNotExist". The MO type and the text
        // are carried as named variables.
        super("RepairDeliveryNoteDoesNotExist");
        addVariableValue("moType", moType);
        addVariableValue("message", message);
    }
}

package se.elnolia.cello.mao;

import se.elnolia.cello.moframework.MoAccessException;

/*
 * Stand-in of the node platform: MoNotPossibleToReserveException, the MO cannot be reserved.
 */

public class MoNotPossibleToReserveException extends MoAccessException {

    public MoNotPossibleToReserveException(String message) {
        super(message);
    }

    public MoNotPossibleToReserveException(String message, String moType) {
        super(message);
        addVariableValue("moType", moType);
    }
}

package se.elnolia.cello.mao;

import se.elnolia.cello.moframework.MoAccessException;

/*
 * Stand-in of the node platform: MoCanNotBeDeletedException, the MO cannot be deleted.
 */

public class MoCanNotBeDeletedException extends MoAccessException {

    public MoCanNotBeDeletedException(String message) {
        super(message);
    }

    public MoCanNotBeDeletedException(String message, String moType) {
        super(message);
        addVariableValue("moType", moType);
    }
}

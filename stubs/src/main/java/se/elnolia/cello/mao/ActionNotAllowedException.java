package se.elnolia.cello.mao;

import se.elnolia.cello.moframework.MoAccessException;

/*
 * Stand-in of the node platform: ActionNotAllowedException, the action is not allowed now.
 */

public class ActionNotAllowedException extends MoAccessException {

    public ActionNotAllowedException(String message) {
        super(message);
    }

    public ActionNotAllowedException(String message, String moType) {
        super(message);
        addVariableValue("moType", moType);
    }
}

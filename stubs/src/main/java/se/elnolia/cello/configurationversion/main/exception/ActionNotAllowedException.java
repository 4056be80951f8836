package se.elnolia.cello.configurationversion.main.exception;

import se.elnolia.cello.moframework.MoAccessException;

/*
 * Stand-in of the node platform: ActionNotAllowedException, with only what the load modules call.
 */

public class ActionNotAllowedException extends MoAccessException {
    public ActionNotAllowedException() {
    }

    public ActionNotAllowedException(String message) {
        super(message);
    }
}

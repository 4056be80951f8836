package se.elnolia.cello.configurationversion.main.exception;

/*
 * Stand-in of the node platform: ActionNotAllowedException, with only what the load modules call.
 */

public class ActionNotAllowedException extends Exception {
    public ActionNotAllowedException() {
    }

    public ActionNotAllowedException(String message) {
        super(message);
    }
}

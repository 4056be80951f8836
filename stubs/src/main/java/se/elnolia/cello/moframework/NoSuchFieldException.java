package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: NoSuchFieldException, the struct has no such member.
 */
public class NoSuchFieldException extends MoAccessException {

    public NoSuchFieldException(String message) {
        super(message);
    }
}

package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: MoNameAlreadyTakenException, an MO with that name exists.
 */
public class MoNameAlreadyTakenException extends MoAccessException {

    public MoNameAlreadyTakenException(String message) {
        super(message);
    }
}

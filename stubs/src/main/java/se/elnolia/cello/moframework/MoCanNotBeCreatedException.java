package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: MoCanNotBeCreatedException, the MO cannot be created.
 */
public class MoCanNotBeCreatedException extends MoAccessException {

    public MoCanNotBeCreatedException(String message) {
        super(message);
    }
}

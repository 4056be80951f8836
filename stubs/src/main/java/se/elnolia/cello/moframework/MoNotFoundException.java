package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: MoNotFoundException, no MO with that name.
 */
public class MoNotFoundException extends MoAccessException {

    public MoNotFoundException(String message) {
        super(message);
    }
}

package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: MoRemovedException, the MO is removed.
 */
public class MoRemovedException extends MoAccessException {

    public MoRemovedException(String message) {
        super(message);
    }
}

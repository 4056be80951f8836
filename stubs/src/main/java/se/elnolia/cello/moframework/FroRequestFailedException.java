package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: FroRequestFailedException, a request to a functional resource failed.
 */
public class FroRequestFailedException extends MoAccessException {

    public FroRequestFailedException() {
        super("FroRequestFailedException");
    }

    public FroRequestFailedException(String message) {
        super(message);
    }
}

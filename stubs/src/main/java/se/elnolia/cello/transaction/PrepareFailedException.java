package se.elnolia.cello.transaction;

/*
 * Stand-in of the node platform: PrepareFailedException, a participant refused to prepare.
 */
public class PrepareFailedException extends Exception {

    public String reason;

    public PrepareFailedException() {
        this("");
    }

    public PrepareFailedException(String reason) {
        super(reason);
        this.reason = reason;
    }
}

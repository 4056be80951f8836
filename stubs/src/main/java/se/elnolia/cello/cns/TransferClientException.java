package se.elnolia.cello.cns;

/*
 * Stand-in of the node platform: TransferClientException, with only what the load modules call.
 */

public class TransferClientException extends Exception {

    private final int errorCode;

    public TransferClientException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    /** The transfer client's error code. */
    public int getErrorCode() {
        return errorCode;
    }
}

package se.elnolia.cello.cns;

/*
 * Stand-in of the node platform: TransferClientException, with only what the load modules call.
 */

public class TransferClientException extends Exception {
    public TransferClientException() {
    }

    public TransferClientException(String message) {
        super(message);
    }
}

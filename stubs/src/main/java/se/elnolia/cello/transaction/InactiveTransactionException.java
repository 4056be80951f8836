package se.elnolia.cello.transaction;

/*
 * Stand-in of the node platform: InactiveTransactionException, the transaction is no longer active.
 */
public class InactiveTransactionException extends Exception {

    public String reason;

    public InactiveTransactionException() {
        this("");
    }

    public InactiveTransactionException(String reason) {
        super(reason);
        this.reason = reason;
    }
}

package se.elnolia.cello.transaction;

/*
 * Stand-in of the node platform: TransactionRolledBackException, the transaction was rolled back.
 */
public class TransactionRolledBackException extends Exception {

    public String reason;

    public TransactionRolledBackException() {
        this("");
    }

    public TransactionRolledBackException(String reason) {
        super(reason);
        this.reason = reason;
    }
}

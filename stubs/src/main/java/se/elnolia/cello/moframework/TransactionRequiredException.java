package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: TransactionRequiredException, the request needs a transaction.
 */
public class TransactionRequiredException extends MoAccessException {

    public TransactionRequiredException(String message) {
        super(message);
    }
}

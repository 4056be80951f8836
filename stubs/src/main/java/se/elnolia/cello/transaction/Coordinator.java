package se.elnolia.cello.transaction;

/*
 * Stand-in of the node platform: Coordinator, the handle of one transaction that the
 * participants register with.
 */
public interface Coordinator {

    Status getStatus();

    Status getStatus2();

    TerminationCause getTerminationCause();

    int getTransactionID();

    int getTransactionSize() throws InactiveTransactionException;

    boolean isSameTransaction(Coordinator coordinator);

    void registerResource(Resource resource) throws InactiveTransactionException;

    void registerResource(Resource2 resource) throws InactiveTransactionException;

    void rollbackOnly() throws InactiveTransactionException;
}

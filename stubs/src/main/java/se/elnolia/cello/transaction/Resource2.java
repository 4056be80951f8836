package se.elnolia.cello.transaction;

/*
 * Stand-in of the node platform: Resource2, a participant of a transaction whose prepare may
 * refuse with a reason.
 */
public interface Resource2 {

    void prepare(Coordinator coordinator) throws PrepareFailedException;

    void commit();

    void rollback();
}

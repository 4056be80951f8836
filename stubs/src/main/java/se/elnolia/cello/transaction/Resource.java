package se.elnolia.cello.transaction;

/*
 * Stand-in of the node platform: Resource, a participant of a transaction; prepare() false makes
 * the transaction roll back.
 */
public interface Resource {

    boolean prepare();

    void commit();

    void rollback();
}

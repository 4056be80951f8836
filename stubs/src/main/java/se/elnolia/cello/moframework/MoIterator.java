package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: MoIterator, an iteration over MOs.
 */
public interface MoIterator {

    boolean hasMoreElements();

    Object nextElement();

    ManagedObject nextMo();

    void reset();

    int size();
}

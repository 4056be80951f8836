package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: MoFilter, chooses the MOs of a repository select.
 */
public interface MoFilter {

    boolean accept(ManagedObject mo);
}

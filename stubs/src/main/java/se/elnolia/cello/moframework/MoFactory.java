package se.elnolia.cello.moframework;

import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: MoFactory, creates the MOs of one MO class on an operator's
 * request; registered with the MoFactoryMgr.
 */
public interface MoFactory {

    ManagedObject createMo(ManagedObject parent, AttrList attributes, String identity, ManagedObject source,
            Coordinator coordinator) throws MoAccessException;

    ManagedObject recoverMo(MoData recoveredData) throws MoNameAlreadyTakenException;
}

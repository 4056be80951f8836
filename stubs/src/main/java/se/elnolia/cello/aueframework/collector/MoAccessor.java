package se.elnolia.cello.aueframework.collector;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoIterator;

/*
 * Stand-in of the node platform: MoAccessor, a step-1 collector's read access to the old node's
 * MO tree.
 */
public interface MoAccessor {

    /** The MO of the LDN, or null when there is none. */
    ManagedObject lookup(String ldn);

    /** The MOs of a class. */
    MoIterator lookupType(String moType);

    MoFactory lookupMoFactory(String moType);
}

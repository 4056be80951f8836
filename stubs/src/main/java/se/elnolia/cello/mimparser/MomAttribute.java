package se.elnolia.cello.mimparser;

/*
 * Stand-in of the node platform: MomAttribute, with only what the load modules call.
 */

public interface MomAttribute {

    String getName();

    boolean isReadOnly();
}

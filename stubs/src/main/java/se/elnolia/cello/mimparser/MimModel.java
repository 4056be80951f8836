package se.elnolia.cello.mimparser;

/*
 * Stand-in of the node platform: MimModel, with only what the load modules call.
 */

public interface MimModel {

    /** The class of the MOM with the name, or null. */
    MomClass getClass(String className);
}

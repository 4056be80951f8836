package se.elnolia.cello.mimparser;

import java.util.Iterator;

/*
 * Stand-in of the node platform: MomClass, with only what the load modules call.
 */

public interface MomClass {

    /** The attributes of the class, as MomAttribute. */
    Iterator getAttributes();
}

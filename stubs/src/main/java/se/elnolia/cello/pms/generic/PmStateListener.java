package se.elnolia.cello.pms.generic;

/*
 * Stand-in of the node platform: PmStateListener, with only what the load modules call.
 */

public interface PmStateListener {

    /** Called when the PM service starts: the listener registers its counter types. */
    void init();

    /** Called once the PM service has started. */
    void start();
}

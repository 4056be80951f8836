package enea.ose.system;

/*
 * Stand-in of the node platform: OutSignal, with only what the load modules call.
 */

public interface OutSignal extends Signal {

    /** Makes the signal ready to go to OSE; gives its signal number. */
    int javaToOse();
}

package enea.ose.system;

/*
 * Stand-in of the node platform: Signal, with only what the load modules call.
 */

public interface Signal {

    int getSigNo();
}

package enea.ose.system;

/*
 * Stand-in of the node platform: InSignal, with only what the load modules call.
 */

public interface InSignal extends Signal {

    OseProcess getSender();
}

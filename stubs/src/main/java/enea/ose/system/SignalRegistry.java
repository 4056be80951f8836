package enea.ose.system;

/*
 * Stand-in of the node platform: SignalRegistry, with only what the load modules call.
 */

import java.util.HashMap;
import java.util.Map;

/**
 * The signal classes a receive accepts, by signal number.
 */
public class SignalRegistry {

    private final Map<Integer, Class> classes = new HashMap<Integer, Class>();

    public void add(Class signalClass) {
        try {
            Signal signal = (Signal) signalClass.newInstance();
            classes.put(Integer.valueOf(signal.getSigNo()), signalClass);
        } catch (Exception e) {
            throw new IllegalArgumentException("Not a signal class: " + signalClass.getName(), e);
        }
    }

    Class getSignalClass(int sigNo) {
        return classes.get(Integer.valueOf(sigNo));
    }
}

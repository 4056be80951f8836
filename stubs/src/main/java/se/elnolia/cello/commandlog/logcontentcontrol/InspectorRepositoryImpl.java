package se.elnolia.cello.commandlog.logcontentcontrol;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in of the node platform: InspectorRepositoryImpl, with only what the load modules call.
 */

public class InspectorRepositoryImpl implements InspectorRepository {

    private final Map inspectors = new HashMap();

    public synchronized void register(final LogContentInspector inspector, final String moType) {
        inspectors.put(moType, inspector);
    }
}

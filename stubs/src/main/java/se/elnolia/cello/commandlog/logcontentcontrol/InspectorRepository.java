package se.elnolia.cello.commandlog.logcontentcontrol;

/*
 * Stand-in of the node platform: InspectorRepository, with only what the load modules call.
 */

public interface InspectorRepository {

    /**
     * Registers the inspector that the command log asks before it writes what an operator did on
     * the given MO type.
     */
    void register(LogContentInspector inspector, String moType);
}

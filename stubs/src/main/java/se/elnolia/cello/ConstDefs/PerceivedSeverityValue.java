package se.elnolia.cello.ConstDefs;

/*
 * Stand-in of the node platform: PerceivedSeverityValue, with only what the load modules call.
 */
public interface PerceivedSeverityValue extends PerceivedSeverityValueOperations {
}

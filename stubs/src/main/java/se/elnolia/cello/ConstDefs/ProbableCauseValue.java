package se.elnolia.cello.ConstDefs;

/*
 * Stand-in of the node platform: ProbableCauseValue, with only what the load modules call.
 */
public interface ProbableCauseValue extends ProbableCauseValueOperations {
}

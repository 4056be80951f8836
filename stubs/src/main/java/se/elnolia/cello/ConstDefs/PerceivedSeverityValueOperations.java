package se.elnolia.cello.ConstDefs;

/*
 * Stand-in of the node platform: PerceivedSeverityValueOperations, the perceived severity constants (numbers of ITU-T X.733).
 */
public interface PerceivedSeverityValueOperations {

    String INDETERMINATE = "0";
    String CRITICAL = "1";
    String MAJOR = "2";
    String MINOR = "3";
    String WARNING = "4";
    String CLEARED = "5";
}

package se.elnolia.cello.ConstDefs;

/*
 * Stand-in of the node platform: PerceivedSeverityValueOperations, the perceived severity constants, numbered as
 * the load modules' own PerceivedSeverity enum (CRITICAL 2 to WARNING 5), whose values 011 reads as these.
 */
public interface PerceivedSeverityValueOperations {

    String INDETERMINATE = "1";
    String CRITICAL = "2";
    String MAJOR = "3";
    String MINOR = "4";
    String WARNING = "5";
    String CLEARED = "6";
}

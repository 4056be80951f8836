package se.elnolia.cello.aueframework.common;

/*
 * Stand-in of the node platform: RealStringDatabase, with only what the load modules call.
 * The framework's string database that it puts in each context; the LMs read nothing from it.
 */
public class RealStringDatabase {
    public RealStringDatabase() {
    }
}

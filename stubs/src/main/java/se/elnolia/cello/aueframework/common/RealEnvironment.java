package se.elnolia.cello.aueframework.common;

/*
 * Stand-in of the node platform: RealEnvironment, with only what the load modules call.
 * The node environment that the framework puts in each context; the LMs read nothing from it.
 */
public class RealEnvironment {
    public RealEnvironment() {
    }
}

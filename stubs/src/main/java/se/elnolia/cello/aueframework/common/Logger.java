package se.elnolia.cello.aueframework.common;

/*
 * Stand-in of the node platform: Logger, with only what the load modules call.
 * The framework's trace, handed to the LMs in their context.
 */
public interface Logger {
    void info(String message);
}

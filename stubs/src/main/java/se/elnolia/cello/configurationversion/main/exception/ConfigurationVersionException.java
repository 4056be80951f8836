package se.elnolia.cello.configurationversion.main.exception;

/*
 * Stand-in of the node platform: ConfigurationVersionException, with only what the load modules call.
 */

public class ConfigurationVersionException extends Exception {
    public ConfigurationVersionException() {
    }

    public ConfigurationVersionException(String message) {
        super(message);
    }
}

package se.elnolia.cello.configurationversion.main.exception;

import se.elnolia.cello.moframework.MoAccessException;

/*
 * Stand-in of the node platform: ConfigurationVersionException, with only what the load modules call.
 */

public class ConfigurationVersionException extends MoAccessException {
    public ConfigurationVersionException() {
    }

    public ConfigurationVersionException(String message) {
        super(message);
    }
}

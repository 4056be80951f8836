package se.elnolia.cello.swmanagement;

import se.elnolia.cello.su.mom.ConfigurationVersion;

/*
 * Stand-in of the node platform: ConfigurationVersionMo, with only what the load modules call.
 */

public interface ConfigurationVersionMo extends ConfigurationVersion {

}

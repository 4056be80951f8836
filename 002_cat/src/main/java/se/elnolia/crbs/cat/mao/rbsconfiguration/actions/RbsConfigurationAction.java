/*
 * Declares a single no-argument configuration step that signals failure with
 * RbsConfigurationFailedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.actions;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;

public interface RbsConfigurationAction {
    void execute() throws RbsConfigurationFailedException;
}

/*
 * Declares getters and actions of the ConfigurationVersion managed object, each taking a
 * Coordinator and able to throw MoAccessException; as an interface it carries no behaviour here.
 */
package se.elnolia.cello.su.mom;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: ConfigurationVersion, with only what the load modules call.
 */

public interface ConfigurationVersion extends ManagedObject {

    ManagedObject getCurrentUpgradePackage(Coordinator coordinator) throws MoAccessException;

    void actionCreate(String name, String comment, int momVersion, String momName, String stateComment, Coordinator coordinator) throws MoAccessException;

    void actionDelete(String name, Coordinator coordinator) throws MoAccessException;

    void actionRemoveFromRollbackList(String name, Coordinator coordinator) throws MoAccessException;

    void actionSetFirstRollbackList(String name, Coordinator coordinator) throws MoAccessException;

    void actionSetStartable(String name, Coordinator coordinator) throws MoAccessException;

    String getCurrentLoadedConfigurationVersion(Coordinator coordinator) throws MoAccessException;

    String getExecutingCv(Coordinator coordinator) throws MoAccessException;

    String getLastCreatedCv(Coordinator coordinator) throws MoAccessException;

    String[] getRollbackList(Coordinator coordinator) throws MoAccessException;

    String getStartableConfigurationVersion(Coordinator coordinator) throws MoAccessException;

    Struct[] getStoredConfigurationVersions(Coordinator coordinator) throws MoAccessException;
}

package se.elnolia.cello.equipment.intma;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.ManagedObject;

/*
 * Stand-in of the node platform: PiuTypeAccess, with only what the load modules call.
 */

public interface PiuTypeAccess extends ManagedObject {
    String getProductName(Coordinator coordinator) throws MoAccessException;

    Struct getProductData(Coordinator coordinator) throws MoAccessException;

    Struct[] getMoConfiguration(Coordinator coordinator) throws MoAccessException;

    String getMoConfigurationHardwaresSubParentLDN(Struct moConfiguration);

    String getMoConfigurationHardwareMoTypeName(Struct moConfiguration);

    String getMoConfigurationMoIdentity(Struct moConfiguration);

    int getLmFilesInstallState(Coordinator coordinator) throws MoAccessException;
}

package se.elnolia.crbs.cat.mao.interfaces;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.commonmo.NoConnectionWithUnitException;

/**
 * Interface for moc=AntennaConfigurationFileSender
 * The sendAntennaConfigurationFile action triggers the generation of an antenna configuration file and its transfer
 * to the specified directory on the specified secondary server of the Antenna Unit.
 */
public interface RetAntennaConfigurationFileSender extends ManagedObject {

    /**
     * filename, secondaryServer and baseDirectory name where the generated file is sent, and
     * productDataInformation is passed along with it.
     */
    public void actionSendAntennaConfigurationFile(String filename, String secondaryServer, String productDataInformation,
                                                   String baseDirectory, Coordinator localCoordinator) throws MoAccessException, NoConnectionWithUnitException,
        SendAntennaConfigurationFileFailureException;

}

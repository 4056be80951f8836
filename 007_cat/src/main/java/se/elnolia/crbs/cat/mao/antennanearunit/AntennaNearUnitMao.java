package se.elnolia.crbs.cat.mao.antennanearunit;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.exception.ActionCollisionException;
import se.elnolia.crbs.cat.common.exception.NoLicenseException;
import se.elnolia.crbs.omf.mao.commonifu.InternalErrorException;
import se.elnolia.crbs.omf.mao.commonmo.NoConnectionWithUnitException;

/**
 * Action contract for the AntennaNearUnit MO type; every action runs within the caller's
 * transaction coordinator.
 */
public interface AntennaNearUnitMao {


    /**
     * Must match the MO type name the framework uses for lookups and logging.
     */
    public final static String TYPE_NAME = "AntennaNearUnit";

    /**
     * Implements action for restart
     * 
     * @param coordinator
     * @throws NoConnectionWithUnitException
     * @throws InternalErrorException
     */
    public void actionRestartUnit(Coordinator coordinator) throws MoAccessException, NoConnectionWithUnitException, InternalErrorException;

    /**
     * Implements action for self test
     * 
     * @param coordinator
     * @throws NoConnectionWithUnitException
     * @throws SelfTestProcedureFailureException
     */
    public String actionSelfTest(Coordinator coordinator) throws MoAccessException, NoConnectionWithUnitException,
            SelfTestProcedureFailureException;

    /**
     * Implements the write action for AntennaNearUnit software upgrade
     * 
     * @param ipAddress
     * @param fileName
     * @param pathName
     * @param userName
     * @param coordinator
     * @throws NoLicenseException
     * @throws CorruptFileInServerException
     * @throws DownloadFailureException
     * @throws ActionCollisionException
     * @throws MoAccessException
     */
    public void actionDownloadSoftware(String ipAddress, String fileName, String pathName, String userName, Coordinator coordinator)
            throws MoAccessException, DownloadFailureException, CorruptFileInServerException, NoLicenseException, ActionCollisionException;

    /**
     * Sends Tmf Configuration File for AntennaNearUnit
     * 
     * @param ipAddress
     * @param fileName
     * @param pathName
     * @param userName
     * @param coordinator
     * @throws SendTmfConfigurationFileException
     * @throws NoConnectionWithUnitException
     * @throws MoAccessException
     */
    public void actionSendTmfConfigurationFile(String ipAddress, String fileName, String pathName, String userName, Coordinator coordinator)
            throws MoAccessException, NoConnectionWithUnitException, SendTmfConfigurationFileException;
    
    /**
     * Implements action for Write User Data
     * 
     * @param offSet
     * @param length
     * @param data
     * @param coordinator
     * @throws WriteUserDataFailureException
     */
    public void actionWriteUserData(int offSet, int length, String data, Coordinator coordinator) throws MoAccessException,
            WriteUserDataFailureException;

    /**
     * Implements action for Read User Data
     * 
     * @param offSet
     * @param length
     * @param coordinator
     * @throws ReadUserDataFailureException
     */
    public String actionReadUserData(int offSet, int length, Coordinator coordinator) throws MoAccessException,
            ReadUserDataFailureException;



}

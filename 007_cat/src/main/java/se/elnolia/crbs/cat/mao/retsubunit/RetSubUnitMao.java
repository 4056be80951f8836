package se.elnolia.crbs.cat.mao.retsubunit;

import se.elnolia.cello.mao.Reservable;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.commonmo.NoConnectionWithUnitException;
import se.elnolia.crbs.omf.mao.commonmo.mo.GenericManagedObject;

/**
 * The managed object represents the Ret Unit parameters.
 */
public interface RetSubUnitMao extends GenericManagedObject, Reservable {

	/**
	 * The name of the type which this MAO represents. It has the same name as the
	 * MO type in the MO model namespace with first letter capitalized.
	 */
	public final static String TYPE_NAME = "RetSubUnit";

	/**
	 * Force antenna calibration.
	 */
	public void actionForceCalibration(Coordinator aCoordinator) throws MoAccessException,
			ForceCalibrationFailureException, NoConnectionWithUnitException;

	/**
	 * Download configuration file from an FTP server.
	 * @param server The address (name or IP address) of the FTP server.
	 * @param path The path on the FTP server unit from where the antenna configuration file shall be downloaded.
	 * @param username The username to access the FTP server.
	 * @param password The password to access the FTP server.
	 * @throws MoAccessException 
	 * @throws NoConnectionWithUnitException 
	 * @throws SendAntennaConfigurationFileFailureException
	 */
	public void actionSendAntennaConfigurationFile(String server, String path, String username,
			String password, Coordinator aCoordinator) throws MoAccessException, NoConnectionWithUnitException, 
			SendAntennaConfigurationFileFailureException;
}

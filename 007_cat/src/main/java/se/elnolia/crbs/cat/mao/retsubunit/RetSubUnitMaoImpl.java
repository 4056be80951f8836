/*
 * Implements the RetSubUnit actions forceCalibration and sendAntennaConfigurationFile by sending
 * them through sendActionWithCfm. Each action turns the result code carried in a
 * FroRequestFailedException into a specific exception. The file action first fetches the file over
 * FTP into LOCAL_FILE_PATH and then passes that local path to the action, so a download failure
 * stops the call before anything is sent. Both constructors register the instance as a
 * LogContentInspector for TYPE_NAME. Its hide methods mask the password argument of the file
 * action and return null for attribute values.
 */
package se.elnolia.crbs.cat.mao.retsubunit;

import java.io.File;
import java.util.TreeMap;

import se.elnolia.cello.commandlog.logcontentcontrol.InspectorRepository;
import se.elnolia.cello.commandlog.logcontentcontrol.LogContentInspector;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.FroRequestFailedException;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.net.FTPException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.ftp.FtpFaultNumberTranslationHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.ArrayHelper;
import se.elnolia.crbs.omf.mao.commonmo.NoConnectionWithUnitException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

/*
 * The managed object represents the Ret Unit parameters. 
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class RetSubUnitMaoImpl extends GenericMao implements RetSubUnitMao, LogContentInspector {

	private final static Class THIS_CLASS = RetSubUnitMaoImpl.class;
	private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private static final String ACTION_FORCE_CALIBRATION = "forceCalibration";
	private static final String ACTION_SEND_ANTENNA_CONFIGURATION_FILE = "sendAntennaConfigurationFile";

	private static final int LTERBS_RESULT_CODE_BASE = 0x01000000;
	private static final int LTERBS_NC_RESULT_CODE_BASE = LTERBS_RESULT_CODE_BASE + 0x0;
	private static final int RESULT_NOT_OK = 1;

	// Result codes are compared as decimal strings. LTERBS_NC_RESULT_CODE_BASE equals the base
	// 0x01000000 (16777216), so the no-connection code is 16777222. Both failure codes use
	// RESULT_NOT_OK, which gives "1".
	protected final int RESULT_NO_CONNECTION_WITH_UNIT = LTERBS_NC_RESULT_CODE_BASE + 6;
	protected final int RESULT_FORCE_CALIBRATION_FAILURE_EXCEPTION = RESULT_NOT_OK;
	protected final int RESULT_SEND_ANTENNA_CONFIGURATION_FILE_FAILURE_EXCEPTION = RESULT_NOT_OK;

	// These are kept as strings because the catch blocks compare them with the String that
	// getResultFromString extracts from the exception's variables.
	private final String RESULT_NO_CONNECTION_WITH_UNIT_STRING = Integer.toString(RESULT_NO_CONNECTION_WITH_UNIT);
	private final String RESULT_FORCE_CALIBRATION_FAILURE_EXCEPTION_STRING = Integer.toString(RESULT_FORCE_CALIBRATION_FAILURE_EXCEPTION);
	private final String RESULT_SEND_ANTENNA_CONFIGURATION_FILE_FAILURE_EXCEPTION_STRING = Integer.toString(RESULT_SEND_ANTENNA_CONFIGURATION_FILE_FAILURE_EXCEPTION);

	// Both the FTP download target and the "path" parameter of the file action are built by
	// appending the remote file's base name to this directory.
	private static final String LOCAL_FILE_PATH = "/c/usr/";

	public RetSubUnitMaoImpl(ManagedObject parent, AttrList attributes, String identity, GenericMaoContext inputGenericMaoContext, Integer softwareRevision,
			Coordinator coordinator, InitialMaoContext initialmaocontext) throws MoAccessException {
		super(parent, attributes, identity, TYPE_NAME, inputGenericMaoContext, softwareRevision, coordinator, initialmaocontext);
		// This registers the instance in the InspectorRepository, found through the service
		// repository of getMaoContext, under TYPE_NAME. The reconstructor below registers the same
		// way for objects rebuilt from recovered data.
		logger.traceEnter(THIS_CLASS, "RetSubUnitMaoImpl() - constructor");
		
		((InspectorRepository) getMaoContext().getServiceRepository().getService(InspectorRepository.class)).register(this, TYPE_NAME);
    	
		logger.traceReturn(THIS_CLASS, "RetSubUnitMaoImpl() - constructor");
	}

	public RetSubUnitMaoImpl(MoDataWrapper recoveredData, String moType, GenericMaoContext inputGenericMaoContext,
			InitialMaoContext initialmaocontext) throws MoNameAlreadyTakenException, MoAccessException {
		super(recoveredData, moType, inputGenericMaoContext, initialmaocontext);
		logger.traceEnter(THIS_CLASS, "RetSubUnitMaoImpl() - reconstructor");
		
		((InspectorRepository) getMaoContext().getServiceRepository().getService(InspectorRepository.class)).register(this, TYPE_NAME);
		
		logger.traceReturn(THIS_CLASS, "RetSubUnitMaoImpl() - reconstructor");
	}

	/**
	 * Force antenna calibration. 
	 * @param Coordinator coordinator
	 * 
	 * @throws NoConnectionWithUnitException 
	 */
	public void actionForceCalibration(Coordinator coordinator) throws MoAccessException, ForceCalibrationFailureException, NoConnectionWithUnitException {
		logger.traceEnter(THIS_CLASS, "actionForceCalibration()");
		logger.traceDebug(THIS_CLASS, "coordinator: " + coordinator);

		try {
			// The action takes no arguments, so an empty TreeMap is passed. If sendActionWithCfm
			// returns normally, the method only traces its exit.
			sendActionWithCfm(ACTION_FORCE_CALIBRATION, null, new TreeMap());
			
		} catch (FroRequestFailedException frfe) {
			// The result code is pulled out of the exception's variables and matched in order. "1"
			// becomes ForceCalibrationFailureException and "16777222" becomes
			// NoConnectionWithUnitException. Any other value, including a null result, rethrows
			// the original exception.
			String exceptionVariables = frfe.getVariablesAsString();
			String result = getResultFromString(exceptionVariables);
			if (RESULT_FORCE_CALIBRATION_FAILURE_EXCEPTION_STRING.equals(result)) {
				final String msg = ("Force calibration failure. Caught exception = " + frfe);
				logger.traceAbnormal(THIS_CLASS, msg);
				throw new ForceCalibrationFailureException("RetSubUnit", msg);
			} else if(RESULT_NO_CONNECTION_WITH_UNIT_STRING.equals(result)){
				final String msg = ("No connection with unit. Caught exception = " + frfe);
				logger.traceAbnormal(THIS_CLASS, msg);
				throw new NoConnectionWithUnitException("RetSubUnit", msg);
			} else {
				logger.traceAbnormal(THIS_CLASS, "Undefined exception recieved from FRO");
				throw frfe;
			}
		}

		logger.traceReturn(THIS_CLASS, "actionForceCalibration()");
	}

	/**
	 * Download configuration file from an FTP server.
	 * @param String server
	 * @param String path
	 * @param String username
	 * @param String password
	 * @param Coordinator coordinator
	 * @return No return value.
	 * 
	 * @throws MoAccessException
	 * @throws NoConnectionWithUnitException 
	 */
	public void actionSendAntennaConfigurationFile(String server, String path, String username, String password,
			Coordinator coordinator) throws MoAccessException, NoConnectionWithUnitException, SendAntennaConfigurationFileFailureException {
		logger.traceEnter(THIS_CLASS, "actionSendAntennaConfigurationFile()");

		logger.traceDebug(THIS_CLASS, "server: " + server
				+ ", path: " + path
				+ ", username: " + username);

		// The download comes first: if FTP fails, SendAntennaConfigurationFileFailureException is
		// thrown and the action is never sent.
		getConfigurationFileViaFtp(server, path, username, password);
		
		try {
			// Only the base name of the remote path is kept, matching the local name the download
			// used. For the path "/cfg/ant/a.xml" the action's "path" parameter is "/c/usr/a.xml".
			File configFile = new File(path);
			TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
			treeMap.put("path", LOCAL_FILE_PATH + configFile.getName());
            sendActionWithCfm(ACTION_SEND_ANTENNA_CONFIGURATION_FILE, coordinator, treeMap);

		} catch (FroRequestFailedException frfe) {
			// The mapping is the same as in actionForceCalibration, except that result "1" becomes
			// SendAntennaConfigurationFileFailureException.
			String exceptionVariables = frfe.getVariablesAsString();
			String result = getResultFromString(exceptionVariables);
			if (RESULT_SEND_ANTENNA_CONFIGURATION_FILE_FAILURE_EXCEPTION_STRING.equals(result)) {
				final String msg = ("Error when communicating with FRO. Caught exception = " + frfe);
				logger.traceAbnormal(THIS_CLASS, msg);
				throw new SendAntennaConfigurationFileFailureException("RetSubUnit", msg);
			} else if(RESULT_NO_CONNECTION_WITH_UNIT_STRING.equals(result)){
				final String msg = ("No connection with unit. Caught exception = " + frfe);
				logger.traceAbnormal(THIS_CLASS, msg);
				throw new NoConnectionWithUnitException("RetSubUnit", msg);
			} else {
				logger.traceAbnormal(THIS_CLASS, "Undefined exception recieved from FRO");
				throw frfe;
			}
		}

		logger.traceReturn(THIS_CLASS, "actionSendAntennaConfigurationFile()");
	}

	private void getConfigurationFileViaFtp(String server, String path, String username, String password) throws SendAntennaConfigurationFileFailureException{
		  // The full remote path is requested from the server, but the file is written locally as
		  // LOCAL_FILE_PATH plus only its base name.
		  final String fileName = new File(path).getName();
    	  String remoteFilePath = path;
    	  try{
				logger.traceDebug(THIS_CLASS, "Trying to download configuration file from server..." +
						"server= "+ server + ", path= "+ path);
				// Create a FTPClientWrapper. The FTPClientWrapperFactory is fetched from the generic MAO context.
				genericMaoContext.getFTPClientWrapperFactory().getFTPClientWrapper().get(server, username, password, LOCAL_FILE_PATH + fileName, remoteFilePath);
				
			} catch (FTPException ftpe) {
				// An FTP failure gets a readable reason from FtpFaultNumberTranslationHelper. The
				// message goes to both the abnormal and debug traces before it is wrapped in
				// SendAntennaConfigurationFileFailureException.
				FtpFaultNumberTranslationHelper ftpFaultNumberTranslater = new FtpFaultNumberTranslationHelper();
				String errMsg = "FTP-error, Failed to retrieve \"" + remoteFilePath + "\" due to error: " + ftpFaultNumberTranslater.translateFtpFaultNumber(ftpe);
				logger.traceAbnormal(THIS_CLASS, errMsg);
				logger.traceDebug(THIS_CLASS, errMsg);
				throw new SendAntennaConfigurationFileFailureException("RetSubUnit", errMsg);
			} catch (Exception e) {
				// Any other exception from the factory or the transfer is wrapped the same way,
				// with its toString as the reason, so callers only ever see
				// SendAntennaConfigurationFileFailureException.
				String errMsg = "FTP-error, Failed to retrieve \"" + remoteFilePath + "\" due to error: " + e;
				logger.traceDebug(THIS_CLASS, errMsg);
				throw new SendAntennaConfigurationFileFailureException("RetSubUnit", errMsg);
			}
	}
	@Override
	public Object[] hideHazardousActionParameters(String action, Object[] parameters) {
		logger.traceEnter(THIS_CLASS, "hideHazardousActionParameters() action: " + action);
		Object[] hideHazardousActionParameters = null;

		// Parameters are matched by position in the order server, path, username, password, so
		// index 3 is the password. The action name is compared ignoring case, and for any other
		// action the method returns null.
		if (ACTION_SEND_ANTENNA_CONFIGURATION_FILE.equalsIgnoreCase(action)) {
			// Hide the password
			hideHazardousActionParameters = ArrayHelper.replaceObject(parameters, 3,
					"[HIDDEN]");

		}

		logger.traceReturn(THIS_CLASS, "hideHazardousActionParameters()");
		return hideHazardousActionParameters;
	}

	// As none of the RetSubUnit attributes are hazardous for dump, instead of masking anything
	// the method returns null.
	@Override
	public Object[] hideHazardousAttributeValues(AttrList attrlist) {
		return null;
	}

}

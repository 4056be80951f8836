package se.elnolia.crbs.cat.mao.nodemanagementfunction;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import se.elnolia.cello.commandlog.logcontentcontrol.InspectorRepository;
import se.elnolia.cello.commandlog.logcontentcontrol.LogContentInspector;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.FroRequestFailedException;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.exception.ActionAlreadyInProgressException;
import se.elnolia.crbs.cat.common.exception.ActionCollisionException;
import se.elnolia.crbs.cat.common.exception.NotEnoughDiskSpaceException;
import se.elnolia.crbs.cat.common.exception.ScanNotAllowedException;
import se.elnolia.crbs.cat.common.exception.VoltageConfigurationFailedException;
import se.elnolia.crbs.cat.mao.interfaces.LogCollector;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.ArrayHelper;
import se.elnolia.crbs.omf.mao.commonifu.InternalErrorException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

/**
 * The implementation class for the Node Management Function MO
 */
public class NodeManagementFunctionMaoImpl extends GenericMao implements NodeManagementFunctionMao, LogCollector,
        LogContentInspector {

    /** Logger */
    private static final AbstractLogger logger = LoggingService.getLogger();
    /** Current class */
    private static final Class THIS_CLASS = NodeManagementFunctionMaoImpl.class;

    private static final String ALARM_SUPPRESSED = "alarmSuppressed";
    public static final String DEVICE_SCAN_IN_BACKGROUND = "antennaDeviceScanInBackground";

    public static final String ACTION_ANTENNA_DEVICE_SCAN = "antennaDeviceScan";
    public static final String ACTION_COLLECT_AUT_INT_LOGS = "collectAutIntLogs";
    public static final String COLLECT_TRACES = "collectTraces";

    public static final String RESULT_NOT_ENOUGH_DISK_SPACE = Integer.toString(0x01010001);
    public static final String RESULT_ACTION_ALREADY_IN_PROGRESS = Integer.toString(0x01010002);
    public static final String RESULT_ACTION_NOT_OK = Integer.toString(0x0100000C);
    public static final String MAOFRO_NOT_OK = Integer.toString(0x00000001);
    public static final String RESULT_ACTION_COLLISION = Integer.toString(0x0100000B);
    public static final String RESULT_ACTION_VOLTAGE_CONFIGURATION_FAILED = Integer.toString(0x0100000A);

    /**
     * Constructor
     * 
     * @param inputParent
     *            parent MO
     * @param inputAttributes
     *            attribute list
     * @param inputIdentity
     *            object representing the local Distinguished Name of the MO
     * @param inputGenericMaoContext
     *            context
     * @param inputSoftwareRevision
     *            mo version
     * @param inputCoordinator
     *            transaction coordinator
     * @throws MoAccessException
     *             thrown when getting the MO's attributes fails
     */
    public NodeManagementFunctionMaoImpl(final ManagedObject inputParent, final AttrList inputAttributes,
            final String inputIdentity, final GenericMaoContext inputGenericMaoContext,
            final Integer inputSoftwareRevision, final Coordinator inputCoordinator,
            final InitialMaoContext inputInitialMaoContext) throws MoAccessException {
        // The MO type name passed to GenericMao must be the same string as in the exceptions and
        // the inspector registration below.
        super(inputParent, inputAttributes, inputIdentity, "NodeManagementFunction", inputGenericMaoContext,
                inputSoftwareRevision, inputCoordinator, inputInitialMaoContext);
        logger.traceEnter(THIS_CLASS, "NodeManagementFunctionMaoImpl() - constructor");

        logger.traceReturn(THIS_CLASS, "NodeManagementFunctionMaoImpl() - constructor");
        // Register as a LogContentInspector with the repository
        ((InspectorRepository) getMaoContext().getServiceRepository().getService(InspectorRepository.class))
                .register(this, "NodeManagementFunction");
    }

    /**
     * Recovery constructor
     * 
     * @param inputRecoveredData
     *            MO data
     * @param inputMoType
     *            MO type
     * @param inputGenericMaoContext
     *            context
     * @throws MoAccessException
     *             thrown when recovering the MO's attributes fails
     */
    public NodeManagementFunctionMaoImpl(final MoDataWrapper inputRecoveredData, final String inputMoType,
            final GenericMaoContext inputGenericMaoContext, final InitialMaoContext inputInitialMaoContext)
            throws MoAccessException {
        // Used when the MO is rebuilt from stored data. It registers with the InspectorRepository
        // exactly like the normal constructor, so that command-log masking works after recovery
        // too.
        super(inputRecoveredData, inputMoType, inputGenericMaoContext, inputInitialMaoContext);
        logger.traceEnter(THIS_CLASS, "NodeManagementFunctionMaoImpl() - recover constructor");

        logger.traceReturn(THIS_CLASS, "NodeManagementFunctionMaoImpl() - recover constructor");
        // Register as a LogContentInspector with the repository
        ((InspectorRepository) getMaoContext().getServiceRepository().getService(InspectorRepository.class))
                .register(this, "NodeManagementFunction");
    }

    /**
     * Get attribute value from the Node Management Function MO.
     * 
     * @param attributeName
     *            Contains name of the requested attribute
     * @param coordinator
     *            Transaction coordinator (not used).
     * @return The attribute value.
     * @throws MoAccessException
     *             Thrown on software incompatibility.
     */
    public Object getAttribute(final String attributeName, final Coordinator coordinator) throws MoAccessException,
            NoSuchAttributeException {
        logger.traceEnter(THIS_CLASS, "getAttribute(attributeName = " + attributeName + ")");

        Object returnObject = handleSpecialAttributes(attributeName);
        if (returnObject == null) {
            returnObject = super.getAttribute(attributeName, coordinator);
        }
        logger.traceReturn(THIS_CLASS, "getAttribute(returnObject = " + returnObject + ")");
        return returnObject;
    }

    /**
     * Get attributes from the Node Management Function MO.
     *
     * @param attributeNames
     *            Contains names of the requested attributes.
     * @param coordinator
     *            Transaction coordinator (not used).
     * @return The attribute value.
     * @throws MoAccessException
     *             Thrown on software incompatibility.
     */
    @Override
    public Object[] getAttributes(final String[] attributeNames, final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getAttributes(no of attributes = " + attributeNames.length + ")");
        List<String> attributeNamesList = new ArrayList<String>();
        Map<String, Object> depAttributes = new HashMap<String, Object>();

        for (int i = 0; i < attributeNames.length; i++) {
            String attributeName = attributeNames[i];
            // A null from handleSpecialAttributes means "not special", so a special attribute can
            // never report null itself.
            Object newValue = handleSpecialAttributes(attributeName);
            if (newValue == null) {
                attributeNamesList.add(attributeName);
            } else {
                depAttributes.put(attributeName, newValue);
            }
        }
        // Only names without a fixed special value reach GenericMao, so technicianPresent,
        // indicatorState and alarmSuppressed never hit the stored model on a bulk read. An input
        // made up only of special names passes an empty array here.
        Object[] myAttributes = super.getAttributes(attributeNamesList.toArray(new String[attributeNamesList.size()]),
                coordinator);

        logger.traceEnter(THIS_CLASS, "getAttributes()");
        // Values come back in the caller's order: combineAttributeLists merges the GenericMao
        // results for the ordinary names with the fixed values of the special names.
        return combineAttributeLists(attributeNames, attributeNamesList, myAttributes, depAttributes);
    }

    /**
     * Handle get of special attributes
     * 
     * @param attributeName
     *            The attribute name.
     * @return The values for special attributes or null
     */
    private Object handleSpecialAttributes(final String attributeName) {
        logger.traceEnter(THIS_CLASS, "handleSpecialAttributes(attributeName = " + attributeName + ")");
        Object returnObject = null;

        // These attributes have fixed answers and are never read from the stored model:
        // technicianPresent and alarmSuppressed are always false, and indicatorState is always 2.
        if ("technicianPresent".equals(attributeName)) {
            returnObject = Boolean.FALSE;
        } else if ("indicatorState".equals(attributeName)) {
            returnObject = new Integer(2);
        } else if (ALARM_SUPPRESSED.equals(attributeName)) {
            returnObject = Boolean.FALSE;
        }

        logger.traceEnter(THIS_CLASS, "handleSpecialAttributes(returnObject = " + returnObject + ")");
        return returnObject;
    }

    /**
     * Sets an attribute in the Node Management Function MO.
     * 
     * @param attributeName
     *            Name of the attribute to be set.
     * @param attributeValue
     *            Value to be set.
     * @param coordinator
     *            Transaction coordinator.
     * @throws MoAccessException
     *             Thrown on software incompatibility.
     */
    public void setAttribute(final String attributeName, final Object attributeValue, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setAttribute()");
        Object attributeValueCopy = attributeValue;

        // Special handling of 'alarmSuppressed' attribute:

        if (ALARM_SUPPRESSED.equals(attributeName)) {
            // Nothing to do.
            return;
        }
        // Special handling of Background Device Scan:
        if (DEVICE_SCAN_IN_BACKGROUND.equals(attributeName) && attributeValue.equals(Boolean.TRUE)) {
            final File dataFile = new File("/c/DeviceScanData.dat");

            if (!dataFile.exists()) {
                throw new ScanNotAllowedException(
                        "NodeManagementFunction",
                        "Background Device Scan cannot start without executing action antennaDeviceScan first.");
            }
        } // End special handling for antennaDeviceScanInBackground

        // Reached only when the attribute is not alarmSuppressed and no scan check failed.
        super.setAttribute(attributeName, attributeValueCopy, coordinator);
        // Non-special attributes are handled by GenericMao.

        logger.traceReturn(THIS_CLASS, "setAttribute()");
    } // End of setAttribute

    /**
     * Sets multiple attributes in the Node Management Function MO.
     *
     * @param attributeNames
     *            Names of the attributes to be set.
     * @param attributeObjs
     *            Values to be set.
     * @param coordinator
     *            Transaction coordinator.
     * @throws MoAccessException
     *             Thrown on software incompatibility.
     */
    public void setAttributes(final String[] attributeNames, final Object[] attributeObjs, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setAttributes()");
        List<String> attributeNamesCopy = new ArrayList<String>(attributeNames.length);
        List<Object> attributeObjsCopy = new ArrayList<Object>(attributeObjs.length);
        for (int i = 0; i < attributeNames.length; i++) {
            // alarmSuppressed is filtered out so that the rest of a batch can still be set. Names
            // and values are copied in step, so the two lists stay index-aligned.
            if (!ALARM_SUPPRESSED.equals(attributeNames[i])) {
                attributeNamesCopy.add(attributeNames[i]);
                attributeObjsCopy.add(attributeObjs[i]);
                // Special handling of Background Device Scan:
                if (DEVICE_SCAN_IN_BACKGROUND.equals(attributeNames[i]) && attributeObjs[i].equals(Boolean.TRUE)) {
                    final File dataFile = new File("/c/DeviceScanData.dat");
                    if (!dataFile.exists()) {
                        throw new ScanNotAllowedException("NodeManagementFunction", "Background Device Scan cannot start "
                                + "without executing action antennaDeviceScan first.");
                    }
                } // End Special handling of Background Device Scan
            } // End if not special attribute
        }

        // The arrays are assumed to be the same length. A values array shorter than the names
        // array throws ArrayIndexOutOfBoundsException in the loop above.
        super.setAttributes(attributeNamesCopy.toArray(new String[attributeNamesCopy.size()]), attributeObjsCopy.toArray(),
                coordinator);
        logger.traceReturn(THIS_CLASS, "setAttributes()");
    }

    /**
     * Perform an Antenna Device Scan.
     *
     * @param dataRate
     *            The data rate.
     * @param server
     *            The server.
     * @param path
     *            The destination path.
     * @param username
     *            The user name.
     * @param password
     *            The password.
     * @param portVoltage
     *            The voltage setting.
     * @param portConfiguration
     *            The port configuration.
     * @param coordinator
     *            Transaction coordinator
     * @throws NotEnoughDiskSpaceException
     *             Thrown if there is not enough disk space or connection to server is faulty.
     * @throws ActionAlreadyInProgressException
     *             The action already in progress.
     * @throws MoAccessException
     *             Thrown when there is a frame work access
     * @throws ScanNotAllowedException
     * @throws ActionCollisionException
     * @throws VoltageConfigurationFailedException
     * @throws ValueOutOfRangeException
     */
    public void actionAntennaDeviceScan(final int dataRate, final String server, final String path, final String username,
            final String password, final int portVoltage, final int portConfiguration, final Coordinator coordinator)
            throws NotEnoughDiskSpaceException, ActionAlreadyInProgressException, MoAccessException,
            ScanNotAllowedException, ActionCollisionException, VoltageConfigurationFailedException,
            ValueOutOfRangeException {
        logger.traceEnter(THIS_CLASS, "actionAntennaDeviceScan()");
        TreeMap<String, Object> parameters = new TreeMap<String, Object>();

        parameters.put("dataRate", new Integer(dataRate));
        parameters.put("server", server);

        String fullpath = path;
        // A path that already ends in .xml is used as the file name unchanged. Otherwise it is
        // treated as a directory, and a file name built from the MO's full distinguished name is
        // appended. For example, "/tmp" becomes "/tmp/<fullDN>_DeviceScanResult.xml".
        if (!path.endsWith(".xml")) {
            // The slash is added only when it is missing, so "dir" and "dir/" give the same
            // result.
            if (!path.endsWith("/")) {
                fullpath = fullpath + "/";
            }
            fullpath = fullpath + getFullDistinguishedName() + "_DeviceScanResult.xml";
        }
        parameters.put("path", fullpath);
        parameters.put("username", username);
        parameters.put("password", password);
        parameters.put("portVoltage", new Integer(portVoltage));
        parameters.put("portConfiguration", new Integer(portConfiguration));

        // Parameters are checked before calling FRO

        try {
            // portConfiguration is checked locally before any request is sent, so a bad value
            // never reaches the FRO. Other parameters such as portVoltage and dataRate are passed
            // through unchecked.
            if (portConfiguration != 0 && portConfiguration != 1 && portConfiguration != 2) {
                String msg = "Parameter portConfiguration needs to be 0, 1 or 2.";
                logger.traceGeneral(THIS_CLASS, "Parameter portConfiguration needs to be 0, 1 or 2.");
                throw new ValueOutOfRangeException(msg, "NodeManagementFunction");
            }
            // The coordinator is passed on here, while actionCollectAutIntLogs sends with a null
            // coordinator.
            sendActionWithCfm("antennaDeviceScan", coordinator, parameters);
        } catch (FroRequestFailedException frfe) {
            String exceptionVariables = frfe.getVariablesAsString();
            // The FRO failure is mapped by its result code to a specific exception. Any code not
            // listed below rethrows the original FroRequestFailedException.
            String result = getResultFromString(exceptionVariables);
            String msg;

            if (RESULT_NOT_ENOUGH_DISK_SPACE.equals(result)) {
                msg = "Not enough disk space or connection error when executing " + "action \""
                        + ACTION_ANTENNA_DEVICE_SCAN + "\". Caught exception = " + frfe;
                logger.traceAbnormal(THIS_CLASS, msg);
                throw new NotEnoughDiskSpaceException("NodeManagementFunction", msg);
            }
            if (RESULT_ACTION_ALREADY_IN_PROGRESS.equals(result)) {
                msg = "Action \"" + ACTION_ANTENNA_DEVICE_SCAN + "\" already in progress";
                logger.traceGeneral(THIS_CLASS, "Action \"" + ACTION_ANTENNA_DEVICE_SCAN + "\" already in progress");
                throw new ActionAlreadyInProgressException("NodeManagementFunction", "Action \"" + ACTION_ANTENNA_DEVICE_SCAN
                        + "\" already in progress");
            }
            if (RESULT_ACTION_NOT_OK.equals(result)) {
                msg = "Action \"" + ACTION_ANTENNA_DEVICE_SCAN + "\" is not allowed.";
                logger.traceGeneral(THIS_CLASS, "Action \"" + ACTION_ANTENNA_DEVICE_SCAN + "\" is not allowed.");
                throw new ScanNotAllowedException("NodeManagementFunction", "Action \"" + ACTION_ANTENNA_DEVICE_SCAN
                        + "\" is not allowed.");
            }
            // The generic failure code is reported as an internal error, not as "not allowed",
            // even though the trace text says otherwise.
            if (MAOFRO_NOT_OK.equals(result)) {
                msg = "Action \"" + ACTION_ANTENNA_DEVICE_SCAN + "\" is not allowed.";
                logger.traceGeneral(THIS_CLASS, "Action \"" + ACTION_ANTENNA_DEVICE_SCAN + "\" is not allowed.");
                throw new InternalErrorException("NodeManagementFunction", "Internal error for "
                        + getLocalDistinguishedName());
            }
            if (RESULT_ACTION_COLLISION.equals(result)) {
                msg = "Action \"" + ACTION_ANTENNA_DEVICE_SCAN
                        + "\" cannot be run at the same time as \"downloadSoftware\" of AntennaNearUnit MO.";
                logger.traceGeneral(THIS_CLASS, "Action \"" + ACTION_ANTENNA_DEVICE_SCAN
                        + "\" cannot be run at the same time as \"downloadSoftware\" of AntennaNearUnit MO.");
                throw new ActionCollisionException("NodeManagementFunction", "Action \"" + ACTION_ANTENNA_DEVICE_SCAN
                        + "\" cannot be run at the same time as \"downloadSoftware\" of AntennaNearUnit MO.");
            }
            if (RESULT_ACTION_VOLTAGE_CONFIGURATION_FAILED.equals(result)) {
                msg = "Action \"" + ACTION_ANTENNA_DEVICE_SCAN
                        + "\" cannot be run. Voltage setting has been rejected by Radio Unit.";
                logger.traceGeneral(THIS_CLASS, "Action \"" + ACTION_ANTENNA_DEVICE_SCAN
                        + "\" cannot be run. Voltage setting has been rejected by Radio Unit.");
                throw new VoltageConfigurationFailedException("NodeManagementFunction", "Action \""
                        + ACTION_ANTENNA_DEVICE_SCAN + "\" cannot be run. Voltage setting has"
                        + " been rejected by Radio Unit.");
            }
            logger.traceAbnormal(THIS_CLASS, "Undefined exception received from FRO");
            throw frfe;
        }
        logger.traceReturn(THIS_CLASS, "actionAntennaDeviceScan()");
    }

    public void actionClearTechnicianPresent(final Coordinator coordinator) throws MoAccessException {
        // technicianPresent is read-only, so it is written through setReadOnlyAttribute. Reads
        // still return the fixed false from handleSpecialAttributes.
        setReadOnlyAttribute("technicianPresent", Boolean.FALSE, coordinator);
    }

    /**
     * Execute the action collect auto integration log files
     * 
     * @param coordinator
     *            Identifier for transaction coordinator.
     * @throws NotEnoughDiskSpaceException
     *             Thrown when there is not enough space in the file system
     * @throws ActionAlreadyInProgressException
     *             thrown when the action collect auto integration log files is already in progress
     * @throws MoAccessException
     *             thrown when accessing parent fails or creating log file fails
     */
    public void actionCollectAutIntLogs(final Coordinator coordinator) throws NotEnoughDiskSpaceException,
            ActionAlreadyInProgressException, MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionCollectAutIntLogs(" + coordinator + ")");
        TreeMap<String, Object> parameters = new TreeMap<String, Object>();
        // Each value is a shell command line whose output goes into the autointegration directory.
        // The TreeMap keys name the commands.
        parameters.put("llog", "llog -l > /c/logfiles/autointegration/llog_output.log");
        parameters.put("ps", "ps -w > /c/logfiles/autointegration/ps_output.log");
        parameters.put("jdumpthreads", "jdumpthreads > /c/logfiles/autointegration/jdumpthreads.log");

        // The directory is created before the request because the shell commands redirect into it.
        // The mkdir result is not checked, so a failed creation only shows up as a failure of the
        // action itself.
        File autoIntegrationDirectory = new File("/c/logfiles/autointegration");
        if (!autoIntegrationDirectory.exists()) {
            autoIntegrationDirectory.mkdir();
        }

        try {
            // The coordinator argument is not passed on. The action is sent with a null
            // coordinator.
            sendActionWithCfm(ACTION_COLLECT_AUT_INT_LOGS, null, parameters);
        } catch (FroRequestFailedException frfe) {
            String exceptionVariables = frfe.getVariablesAsString();
            String result = getResultFromString(exceptionVariables);
            String msg;

            if (RESULT_NOT_ENOUGH_DISK_SPACE.equals(result)) {
                msg = "Not enough disk space when executing action \"" + ACTION_COLLECT_AUT_INT_LOGS
                        + "\". Caught exception = " + frfe;
                logger.traceAbnormal(THIS_CLASS, msg);
                throw new NotEnoughDiskSpaceException("NodeManagementFunction", msg);
            } else if (RESULT_ACTION_ALREADY_IN_PROGRESS.equals(result)) {
                msg = "Action \"" + ACTION_COLLECT_AUT_INT_LOGS + "\" already in progress";
                logger.traceGeneral(THIS_CLASS, "Action \"" + ACTION_COLLECT_AUT_INT_LOGS + "\" already in progress");
                throw new ActionAlreadyInProgressException("NodeManagementFunction", "Action \"" + ACTION_COLLECT_AUT_INT_LOGS
                        + "\" already in progress");
            } else {
                logger.traceAbnormal(THIS_CLASS, "Undefined result received in exception from FRO [" + result + "]");
                throw frfe;
            }
        }
        logger.traceReturn(THIS_CLASS, "actionCollectAutIntLogs()");
    }

    /**
     * Collects Node traces.
     * 
     * @throws ActionAlreadyInProgressException
     *             Thrown if the action is already running.
     * @throws NotEnoughDiskSpaceException
     *             Thrown if there is not enough disk space.
     * @param coordinator
     *            Identifier for transaction coordinator.
     * @throws MoAccessException
     *             Thrown if parent mo is down or access to mo fails
     */
    public void actionCollectTraces(final Coordinator coordinator) throws ActionAlreadyInProgressException,
            NotEnoughDiskSpaceException, MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionCollectTraces()");

        try {
            // This action takes no parameters, but an empty map is still sent.
            sendActionWithCfm(COLLECT_TRACES, coordinator, new TreeMap<String, Object>());
        } catch (FroRequestFailedException frfe) {
            String exceptionVariables = frfe.getVariablesAsString();
            String result = getResultFromString(exceptionVariables);
            String msg;

            if (RESULT_NOT_ENOUGH_DISK_SPACE.equals(result)) {
                msg = "Not enough disk space. Caught exception = " + frfe;
                logger.traceAbnormal(THIS_CLASS, msg);
                throw new NotEnoughDiskSpaceException("NodeManagementFunction", msg);
            } else if (RESULT_ACTION_ALREADY_IN_PROGRESS.equals(result)) {
                msg = "Action \"" + COLLECT_TRACES + "\" already in progress";
                logger.traceGeneral(THIS_CLASS, "Action \"" + COLLECT_TRACES + "\" already in progress");
                throw new ActionAlreadyInProgressException("NodeManagementFunction", "Action \"" + COLLECT_TRACES
                        + "\" already in progress");
            } else {
                // Any result other than disk space or in-progress goes back to the caller as the
                // original exception.
                logger.traceAbnormal(THIS_CLASS, "Undefined exception recieved from FRO");
                throw frfe;
            }
        }
        logger.traceReturn(THIS_CLASS, "actionCollectTraces()");
    }

    /**
     * Restructures attributes
     * 
     * The purpose of this method is to combine two lists into one. The second list would be special attributes which are
     * not implemented in the MO but return a value. The first list is list of all attribute names. This method combines
     * the two lists and returns a list of all attribute values in the original order. For each original name, the index
     * in the list of valid names is looked up and the corresponding value is taken. If no match is found, the value is
     * taken from the map of special attributes.
     * 
     * @param originalAttributeNames
     *            Original names of attributes
     * @param newAttributeNamesList
     *            names of the valid attributes
     * @param newAttributeValues
     *            values of the valid attributes to be combined with special
     * @param deprecatedValues
     *            name and value of the special attributes
     * @return Object[] containing the original order
     */
    protected Object[] combineAttributeLists(final String[] originalAttributeNames, final List<String> newAttributeNamesList,
            final Object[] newAttributeValues, final Map<String, Object> deprecatedValues) {
        logger.traceEnter(THIS_CLASS, "combineAttributeLists()");

        List<Object> originalAttributeValues = new ArrayList<Object>();

        // The output array always has originalAttributeNames.length entries, one per requested
        // name, in the requested order.
        for (int i = 0; i < originalAttributeNames.length; i++) {
            String currentAttributeName = originalAttributeNames[i];
            // indexOf finds the first match, so if the caller asks for the same name twice, both
            // slots get the value at the first index. Both slots hold the same value either way.
            int indexOf = newAttributeNamesList.indexOf(currentAttributeName);
            if (indexOf >= 0) {
                originalAttributeValues.add(newAttributeValues[indexOf]);
            } else {
                // Reached for names that went to the special-value map. A name that is in neither
                // the valid list nor the map yields null in its slot rather than an error.
                originalAttributeValues.add(deprecatedValues.get(currentAttributeName));
            }
        }

        logger.traceReturn(THIS_CLASS, "combineAttributeLists()");
        return (originalAttributeValues.toArray(new Object[originalAttributeValues.size()]));
    }

    /**
     * Hide password values.
     * 
     * 
     * @param actionName
     *            The action name.
     * @param parameters
     *            Parameters for the action.
     * @return The parameters with passwords values hidden.
     */
    public Object[] hideHazardousActionParameters(final String actionName, final Object[] parameters) {
        logger.traceEnter(THIS_CLASS, "hideHazardousActionParameters() action: " + actionName);

        // Stays null unless the action has a password parameter.
        Object[] result = null;
        // All actions with a password string will need to be checked
        if (ACTION_ANTENNA_DEVICE_SCAN.equalsIgnoreCase(actionName)) {
            // Hide the password parameter.
            result = ArrayHelper.replaceObject(parameters, 4, "[HIDDEN]");
        }

        logger.traceReturn(THIS_CLASS, "hideHazardousActionParameters()");
        return result;
    }

    /**
     * There are no attributes in the NodeManagementFunction MO that needs to be hidden
     * 
     * @param attr
     * @return null
     */
    public Object[] hideHazardousAttributeValues(final AttrList attr) {
        // Null means no attribute value of this MO needs masking in the command log.
        return null;
    }
}

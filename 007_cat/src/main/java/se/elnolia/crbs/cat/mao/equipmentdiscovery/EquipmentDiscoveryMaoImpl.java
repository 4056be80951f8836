/*
 * Exposes the EquipmentDiscovery managed object on top of GenericMao and adjusts three kinds of
 * request before or after the generic handling. Attribute reads, single and bulk, return a mask
 * instead of the stored SFTP password. Attribute writes turn an SFTP server path into a full
 * result-file name. The full antenna device scan action is forwarded and its failure codes are
 * turned into typed exceptions. hideHazardousAttributeValues reads through the same getAttribute
 * inside a temporary transaction it creates and commits itself, so the password mask also applies
 * to those reads.
 */
package se.elnolia.crbs.cat.mao.equipmentdiscovery;

import se.elnolia.cello.commandlog.logcontentcontrol.InspectorRepository;
import se.elnolia.cello.commandlog.logcontentcontrol.LogContentInspector;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.FroRequestFailedException;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.cat.common.exception.ActionAlreadyInProgressException;
import se.elnolia.crbs.cat.common.exception.ActionCollisionException;
import se.elnolia.crbs.cat.common.exception.InsufficientConfigurationException;
import se.elnolia.crbs.cat.common.exception.NotEnoughDiskSpaceException;
import se.elnolia.crbs.cat.common.exception.ScanNotAllowedException;
import se.elnolia.crbs.cat.common.exception.VoltageConfigurationFailedException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonifu.InternalErrorException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

/**
 * Foundation class for the Equipment Discovery MAO.
 */
public class EquipmentDiscoveryMaoImpl extends GenericMao implements EquipmentDiscoveryMao, LogContentInspector {

    /**
     * Attribute names as the MO model spells them; setAttribute, setAttributes and getAttribute
     * compare incoming names against these with exact, case-sensitive equals.
     */
    public static final String DEVICE_SCAN_IN_BACKGROUND = "antennaDeviceScanInBackground";
    public static final String SFTP_SERVER_IP_ADDRESS = "sftpServerIpAddress";
    public static final String SFTP_SERVER_PATH = "sftpServerPath";
    public static final String SFTP_USERNAME = "sftpUsername";
    public static final String SFTP_PASSWORD = "sftpPassword";
    public static final String PORT_CONFIGURATION = "portConfiguration";

    /**
     * Action name sent to the FRO by sendActionWithCfm and embedded in every failure message built
     * below.
     */
    public static final String ACTION_FULL_ANTENNA_DEVICE_SCAN = "performFullAntennaDeviceScan";

    /**
     * Result codes are kept as the decimal strings Integer.toString produces, because they are
     * compared with equals against the string that getResultFromString extracts from a failed
     * request; any difference in formatting means no match and falls through to the rethrow
     * branch.
     */
    public static final String RESULT_NOT_ENOUGH_DISK_SPACE = Integer.toString(16842753);
    public static final String RESULT_ACTION_ALREADY_IN_PROGRESS = Integer.toString(16842754);
    public static final String RESULT_ACTION_NOT_OK = Integer.toString(16777228);
    public static final String MAOFRO_NOT_OK = Integer.toString(1);
    public static final String RESULT_ACTION_COLLISION = Integer.toString(16777222);
    public static final String RESULT_ACTION_VOLTAGE_CONFIGURATION_FAILED = Integer.toString(16777226);
    public static final String RESULT_ACTION_INSUFFICIENT_CONFIGURATION = Integer.toString(16777227);

    private static final AbstractLogger logger = LoggingService.getLogger();
    private static final Class THIS_CLASS = EquipmentDiscoveryMaoImpl.class;

    /**
     * Constructor for "alive" MO object
     * 
     * @throws MoAccessException
     */
    public EquipmentDiscoveryMaoImpl(final ManagedObject inputParent, final AttrList inputAttributes, final String inputIdentity, final GenericMaoContext inputGenericMaoContext,
            final Integer inputSoftwareRevision, final Coordinator inputCoordinator, final InitialMaoContext inputInitialMaoContext) throws MoAccessException {

        // The literal "EquipmentDiscovery" is the MO type handed to GenericMao; the same literal
        // is used as the type argument of every exception thrown by the action.
        super(inputParent, inputAttributes, inputIdentity, "EquipmentDiscovery", inputGenericMaoContext, inputSoftwareRevision, inputCoordinator, inputInitialMaoContext);
        logger.traceEnter(THIS_CLASS, "EquipmentDiscoveryMaoImpl() - constructor");
        logger.traceReturn(THIS_CLASS, "EquipmentDiscoveryMaoImpl() - constructor");
    }

    /**
     * Constructor for "recovered" MO object
     * 
     * @param inputRecoveredData
     * @param inputMoType
     * @param inputGenericMaoContext
     * @param inputInitialMaoContext
     * @throws MoAccessException
     */
    public EquipmentDiscoveryMaoImpl(final MoDataWrapper inputRecoveredData, final String inputMoType, final GenericMaoContext inputGenericMaoContext,
            final InitialMaoContext inputInitialMaoContext) throws MoAccessException {

        // Unlike the alive constructor, this one registers the object with the InspectorRepository
        // under "EquipmentDiscovery" once super has finished. Recovered instances are therefore
        // the ones that can act as a LogContentInspector.
        super(inputRecoveredData, inputMoType, inputGenericMaoContext, inputInitialMaoContext);
        logger.traceEnter(THIS_CLASS, "EquipmentDiscoveryMaoImpl() - recover constructor");
        ((InspectorRepository) getMaoContext().getServiceRepository().getService(InspectorRepository.class)).register(this, "EquipmentDiscovery");
        logger.traceReturn(THIS_CLASS, "EquipmentDiscoveryMaoImpl() - recover constructor");

    }

    /**
     * This method corresponds to a get operation on a MO attribute.
     * 
     * @param attributeName
     * @param coordinator
     * @throws MoAccessException
     * @throws NoSuchAttributeException
     */
    @Override
    public Object getAttribute(final String attributeName, final Coordinator coordinator) throws MoAccessException, NoSuchAttributeException {
        logger.traceEnter(THIS_CLASS, "getAttribute(attributeName = " + attributeName + ")");
        final Object returnObject;
        // The password is answered with the literal "[HIDDEN]" without calling super, so the
        // stored value reaches neither the caller nor the return trace logged below.
        if (SFTP_PASSWORD.equals(attributeName)) {
            returnObject = "[HIDDEN]";
        } else {
            returnObject = super.getAttribute(attributeName, coordinator);
        }
        logger.traceReturn(THIS_CLASS, "getAttribute(returnObject = " + returnObject + ")");

        return returnObject;
    }

    @Override
    public Object[] getAttributes(final String[] attributeNames, final Coordinator coordinator) throws MoAccessException {

        // A null attributeNames array fails here with a NullPointerException before any attribute
        // is read.
        logger.traceEnter(THIS_CLASS, "getAttributes(no of attributes = " + attributeNames.length + ")");

        // Slot i of the result always belongs to attributeNames[i]; a MoAccessException from any
        // single read aborts the whole bulk read.
        final Object[] returnObjects = new Object[attributeNames.length];
        for (int i = 0; i < attributeNames.length; i++) {
            String attributeName = attributeNames[i];
            // Each name goes through getAttribute so the password mask also applies to bulk reads;
            // the coordinator passed in is forwarded so the reads run in the caller's transaction.
            Object returnObject = getAttribute(attributeName, coordinator);
            returnObjects[i] = returnObject;
        }
        logger.traceReturn(THIS_CLASS, "getAttributes()");
        return returnObjects;
    }

    /**
     * Expands a directory into a result-file path. For example, "/data/scan" becomes "/data/scan/"
     * + getFullDistinguishedName() + "_DeviceScanResult.xml"; "/data/scan/" gets no second slash;
     * "/data/r.xml" is returned unchanged. Because the generated name ends in ".xml", passing it
     * through again leaves it as it is.
     */
    private String generateFileName(final String path) {
        String fullPath = path;
        if (!path.endsWith(".xml")) {
            if (!path.endsWith("/")) {
                fullPath += "/";
            }
            fullPath += getFullDistinguishedName() + "_DeviceScanResult.xml";
        }
        return fullPath;
    }

    /**
     * This method corresponds to a set operation on a MO attribute.
     * 
     * @param attributeName
     * @param attributeValue
     * @param coordinator
     * @throws MoAccessException
     */
    @Override
    public void setAttribute(final String attributeName, final Object attributeValue, final Coordinator coordinator) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "setAttribute()");

        Object attributeValueCopy = attributeValue;

        // Only the server path is rewritten. Its value is cast to String, so a value of another
        // type fails with a ClassCastException before anything is stored.
        if (SFTP_SERVER_PATH.equals(attributeName)) {
            attributeValueCopy = generateFileName((String) attributeValue);
        }

        super.setAttribute(attributeName, attributeValueCopy, coordinator);
        logger.traceReturn(THIS_CLASS, "setAttribute()");
    }

    /**
     * This method corresponds to a multiple set operation on a MO attributes.
     * 
     * @param attributeNames
     * @param attributeObjs
     * @param coordinator
     * @throws MoAccessException
     */
    @Override
    public void setAttributes(final String[] attributeNames, final Object[] attributeObjs, final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setAttributes()");

        // attributeValues is the caller's own array, not a copy, so each rewritten path is visible
        // in attributeObjs after the call returns.
        final Object[] attributeValues = attributeObjs;

        // The scan is driven by attributeNames.length; every index with the server-path name must
        // also exist in the values array.
        for (int i = 0; i < attributeNames.length; i++) {
            if (SFTP_SERVER_PATH.equals(attributeNames[i])) {
                attributeValues[i] = generateFileName((String) attributeValues[i]);
            }
        }

        super.setAttributes(attributeNames, attributeValues, coordinator);
        logger.traceReturn(THIS_CLASS, "setAttributes()");

    }

    /**
     * Implementation of the action performFullAntennaDeviceScan on the MO.
     */
    @Override
    public void actionPerformFullAntennaDeviceScan(final Coordinator coordinator) throws NotEnoughDiskSpaceException, ActionAlreadyInProgressException, MoAccessException,
            ScanNotAllowedException, ActionCollisionException, VoltageConfigurationFailedException, InsufficientConfigurationException {

        logger.traceEnter(THIS_CLASS, "actionPerformFullAntennaDeviceScan()");

        try {
            // The action takes no parameters, hence null. On success the method simply returns;
            // all outcomes other than success arrive as a FroRequestFailedException.
            sendActionWithCfm(ACTION_FULL_ANTENNA_DEVICE_SCAN, coordinator, null);
        } catch (final FroRequestFailedException frfe) {
            // The exception's variables are turned into one result-code string, and the if-chain
            // below selects the typed exception by matching that string against the codes above.
            final String exceptionVariables = frfe.getVariablesAsString();
            final String result = getResultFromString(exceptionVariables);
            if (RESULT_NOT_ENOUGH_DISK_SPACE.equals(result)) {
                // This code is reported as either low disk space or a connection error, and is
                // traced as abnormal, while the other known codes are traced as general.
                final String msg = "Not enough disk space or connection error when executing action \"" + ACTION_FULL_ANTENNA_DEVICE_SCAN
                        + "\". Caught exception = " + frfe;
                logger.traceAbnormal(THIS_CLASS, msg);
                throw new NotEnoughDiskSpaceException("EquipmentDiscovery", msg);
            } else if (RESULT_ACTION_ALREADY_IN_PROGRESS.equals(result)) {
                final String msg = "Action \"" + ACTION_FULL_ANTENNA_DEVICE_SCAN + "\" already in progress";
                logger.traceGeneral(THIS_CLASS, msg);
                throw new ActionAlreadyInProgressException("EquipmentDiscovery", msg);
            } else if (RESULT_ACTION_NOT_OK.equals(result)) {
                final String msg = "Action \"" + ACTION_FULL_ANTENNA_DEVICE_SCAN + "\" is not allowed.";
                logger.traceGeneral(THIS_CLASS, msg);
                throw new ScanNotAllowedException("EquipmentDiscovery", msg);
            } else if (MAOFRO_NOT_OK.equals(result)) {
                final String msg = "Action \"" + ACTION_FULL_ANTENNA_DEVICE_SCAN + "\" is not allowed.";
                logger.traceGeneral(THIS_CLASS, msg);
                throw new InternalErrorException("EquipmentDiscovery", "Internal error for " + getLocalDistinguishedName());
            } else if (RESULT_ACTION_COLLISION.equals(result)) {
                final String msg = "Action \"" + ACTION_FULL_ANTENNA_DEVICE_SCAN + "\" cannot be run at the same time as \"downloadSoftware\" of AntennaNearUnit MO.";
                logger.traceGeneral(THIS_CLASS, msg);
                throw new ActionCollisionException("EquipmentDiscovery", msg);
            } else if (RESULT_ACTION_VOLTAGE_CONFIGURATION_FAILED.equals(result)) {
                final String msg = "Action \"" + ACTION_FULL_ANTENNA_DEVICE_SCAN + "\" cannot be run. Voltage setting has been rejected by Radio Unit.";
                logger.traceGeneral(THIS_CLASS, msg);
                throw new VoltageConfigurationFailedException("EquipmentDiscovery", msg);
            } else if (RESULT_ACTION_INSUFFICIENT_CONFIGURATION.equals(result)) {
                final String msg = "Action \"" + ACTION_FULL_ANTENNA_DEVICE_SCAN + "\" cannot be run. At least one attribute required by action is not set..";
                logger.traceGeneral(THIS_CLASS, msg);
                throw new InsufficientConfigurationException("EquipmentDiscovery", msg);
            } else {
                // A code that matches none of the known values rethrows the original
                // FroRequestFailedException, so the caller still gets the raw FRO failure and its
                // variables.
                logger.traceAbnormal(THIS_CLASS, "Undefined exception received from FRO");
                throw frfe;
            }
        }
        logger.traceReturn(THIS_CLASS, "actionPerformFullAntennaDeviceScan()");

    }

    @Override
    public Object[] hideHazardousActionParameters(final String actionName, final Object[] parameters) {
        return null; // no hazardous action parameters
    }

    /**
     * Reads the listed attributes in a temporary transaction, with hazardous values hidden.
     * 
     * @param attrlist
     * @return a list of Objects with the same length as the <b>attrlist</b>.
     */
    @Override
    public Object[] hideHazardousAttributeValues(final AttrList attrlist) {
        // Called without a transaction, so it opens its own through getTranscationFactory. The
        // returned array always has attrlist.size() entries.
        logger.traceEnter(THIS_CLASS, "hideHazardousAttributeValues()");
        final int attrListSize = attrlist.size();
        final Object[] result = new Object[attrListSize];
        final Control control = getTranscationFactory();
        final Coordinator coordinator = control.getCoordinator();
        for (int i = 0; i < attrListSize; i++) {
            // A MoAccessException for one attribute is only traced, which leaves null in that slot
            // and lets the loop go on to the remaining names.
            try {
                result[i] = getAttribute(attrlist.getName(i), coordinator);
            } catch (MoAccessException e) {
                logger.traceAbnormal(THIS_CLASS, e.getMessage());
            }
        }

        try {
            // Commit runs once, after all reads. A rollback or inactive-transaction failure is
            // only traced, and the values already read are returned anyway.
            control.getTerminator().commit();
        } catch (TransactionRolledBackException e) {
            logger.traceAbnormal(THIS_CLASS, e.getMessage());
        } catch (InactiveTransactionException e) {
            logger.traceAbnormal(THIS_CLASS, e.getMessage());
        }
        logger.traceReturn(THIS_CLASS, "hideHazardousAttributeValues()");
        return result;
    }

    /**
     * Creates a temporary transaction (no one will wait for this mao transaction) which is needed while reading
     * attributes.
     * 
     * @return the transaction control, or null if it could not be created
     */
    private Control getTranscationFactory() {
        // Stays null when creation throws TransactionRolledBackException; that case is traced with
        // the exception's reason and null is returned to the caller.
        Control control = null;
        try {
            // The transaction comes from the CPP transaction factory of the generic MAO context,
            // not from any coordinator passed in by a caller.
            TransactionFactory transFact = genericMaoContext.getTransactionServicesFactory().getCppTransactionFactory();
            control = transFact.create(0);
        } catch (TransactionRolledBackException trbe) {
            logger.traceError(THIS_CLASS, "Failed to create (temp) transaction. Reason: " + trbe.reason, trbe);
        }
        return control;
    }
}

/*
 * Implements the UlSpectrumAnalyzer managed object: creation is allowed only when a licence MO
 * exists and is in service, deletion is refused while sampling is started, and three actions
 * (start, stop, get capability) are carried out through the inherited sendActionWithCfm. Each
 * action validates its input, fills a TreeMap keyed by the attribute-name constants and sends it
 * under one of the action-name constants. Start checks nulls, the RF port LDN, the timeout range
 * and the trigger time, and records the port's grandparent LDN in auxLdn so later error text can
 * name it. Start and capability catch FroRequestFailedException, parse a numeric result from its
 * variables and map it to a specific exception. Stop only sends when the stored status, sampling
 * type and port all match.
 */
package se.elnolia.crbs.cat.mao.ulspectrumanalyzer;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import se.elnolia.cello.mao.ActionNotAllowedException;
import se.elnolia.cello.mao.IllegalAttributeValueException;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.FroRequestFailedException;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.exception.ActionAlreadyInProgressException;
import se.elnolia.crbs.cat.common.exception.NoLicenseException;
import se.elnolia.crbs.common.DateTimeHelper;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.LengthOutOfRangeException;
import se.elnolia.crbs.omf.mao.commonmo.NoConnectionWithUnitException;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.commonmo.StructImpl;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapperFactoryFactory;

/**
 * This class implements the MO model for the UlSpectrumAnalyzer MO
 * 
 */
public class UlSpectrumAnalyzerMaoImpl extends GenericMao implements UlSpectrumAnalyzerMao {

    /**
     * Passed to every logger trace call so entries are attributed to this class.
     */
    private static final Class THIS_CLASS = UlSpectrumAnalyzerMaoImpl.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * These names serve two roles: they are read back as attributes of this MO (status, type,
     * port) and used as keys in the parameter maps sent with the actions.
     */
    private static final String ATTRIBUTE_TARGET_RF_PORT = "targetRfPort";
    private static final String ATTRIBUTE_TARGET_RADIO_UNIT = "targetRadioUnit";
    private static final String ATTRIBUTE_IP_ADDRESS = "ipAddress";
    private static final String ATTRIBUTE_USER_NAME = "username";
    private static final String ATTRIBUTE_PASSWORD = "password";
    private static final String ATTRIBUTE_UPLOAD_DIRECTORY = "uploadDirectory";
    private static final String ATTRIBUTE_SAMPLING_TYPE = "samplingType";
    private static final String ATTRIBUTE_CENTER_FREQUENCY = "centerFrequency";
    private static final String ATTRIBUTE_DISPLAYED_BANDWIDTH = "displayedBandwidth";
    private static final String ATTRIBUTE_RESOLUTION_BANDWIDTH = "resolutionBandwidth";
    private static final String ATTRIBUTE_SAMPLING_INTERVAL = "samplingInterval";
    private static final String ATTRIBUTE_SAMPLING_TIME_OUT = "samplingTimeout";
    private static final String ATTRIBUTE_TRIGGER_TIME_OF_DAY = "triggerTimeOfDay";
    private static final String ATTRIBUTE_POWER_LEVEL = "powerLevel";
    private static final String ATTRIBUTE_ULSA_SAMPLING_STATUS = "ulSpectrumSamplingStatus";

    /**
     * Action names given to sendActionWithCfm; the receiving side selects the operation by this
     * string.
     */
    private static final String STOP_UL_SPECTRUM_SAMPLING = "stopUlsaSampling";
    private static final String GET_UL_SPECTRUM_SAMPLING_CAPABILITY = "getUlsaSamplingCapability";
    private static final String START_UL_SPECTRUM_SAMPLING = "startUlsaSampling";

    // ULSA_SAMPLING_STATUS
    private static final int STARTED = 1;

    // SERVICE_STATE
    private static final int SERVICE_STATE = 1;

    // Sampling type
    private static final int CONDITIONAL_SAMPLING = 2;
    /**
     * Types 1 and 2 are the only values that enable the timeout check in start and the send in
     * stop; only type 2 also enables the trigger time check.
     */
    private static final int CONTINUOUS_SAMPLING = 1;

    // UL spectrum optional feature
    private static final String OPTIONAL_FEATURE_MO_LDN =
            "ManagedElement=1,SystemFunctions=1,Licensing=1,OptionalFeatureLicense=UlSpectrumAnalyzer";

    // ULSA capability members
    private static final String TRIGGER1DATADEFINED1 = "trigger1DataDefined1";
    private static final String TRIGGER1DATADEFINED2 = "trigger1DataDefined2";

    /**
     * Inclusive bounds used by validateRange for samplingTimeout: 10 and 7200 pass, 9 and 7201 are
     * rejected.
     */
    private static final int ATTRIBUTE_SAMPLING_TIME_OUT_FAULT_RANGE_MIN = 10;
    private static final int ATTRIBUTE_SAMPLING_TIME_OUT_FAULT_RANGE_MAX = 7200;

    /**
     * Repository used to look up radio units and RF ports; preCreateValidation instead obtains a
     * repository from the factory, because it runs before the object is in use.
     */
    private final MoRepositoryWrapper aMoRepository;

    /**
     * Written only by validateTargetRfPortAndSetAuxLdn and read only in the error messages of
     * actionStartUlsaSampling, so it holds the value from the latest start call on this instance
     * and stays null until one passes port validation.
     */
    private String auxLdn = null;

    /**
     * The trailing comma lets indexOf and the prefix strip treat "ManagedElement=1," as one
     * leading LDN component.
     */
    private static final String MANAGED_ELEMENT = "ManagedElement=1,";

    /**
     * Constructor of the UlSpectrumAnalyzerMaoImpl
     * 
     * @param parent
     * @param attributes
     * @param identity
     * @param context
     * @param sr
     * @param coordinator
     * @param initialmaocontext
     * @throws MoAccessException
     * 
     */
    public UlSpectrumAnalyzerMaoImpl(final ManagedObject parent, final AttrList attributes,
            final String identity, final GenericMaoContext context, final Integer sr,
            final Coordinator coordinator, final InitialMaoContext initialmaocontext)
            throws MoAccessException {

        // Creation path: the type name passed here ties this instance to the UlSpectrumAnalyzer MO
        // class in the generic framework.
        super(parent, attributes, identity, "UlSpectrumAnalyzer", context, sr,
                coordinator, initialmaocontext);
        logger.traceEnter(THIS_CLASS, "UlSpectrumAnalyzerMaoImpl()");
        // Both constructors must set the final repository field, since every LDN validation
        // depends on it.
        aMoRepository = context.getMoRepositoryWrapper();
        logger.traceReturn(THIS_CLASS, "UlSpectrumAnalyzerMaoImpl()");
    }

    /**
     * Constructor for the UlSpectrumAnalyzerMaoImpl
     * 
     * @param recoveredData
     * @param moType
     * @param context
     * @param initialmaocontext
     * @throws MoNameAlreadyTakenException
     * @throws MoAccessException
     * 
     */
    public UlSpectrumAnalyzerMaoImpl(final MoDataWrapper recoveredData, final String moType,
            final GenericMaoContext context, final InitialMaoContext initialmaocontext)
            throws MoNameAlreadyTakenException, MoAccessException {
        // Recovery path that rebuilds the object from stored data instead of an attribute list.
        super(recoveredData, moType, context, initialmaocontext);
        logger.traceEnter(THIS_CLASS, "UlSpectrumAnalyzerMaoImpl()");
        aMoRepository = context.getMoRepositoryWrapper();
        logger.traceReturn(THIS_CLASS, "UlSpectrumAnalyzerMaoImpl()");
    }

    /**
     * Validate this managed object before it is created.
     * 
     * @param attrList
     * @param coordinator
     * 
     * @throws MoAccessException If a FRO access fails.
     */
    @Override
    public void preCreateValidation(final AttrList attrList, final Coordinator coordinator)
            throws MoAccessException {

        // Looks up the fixed licence MO LDN; a missing MO is reported as MoNotFoundException,
        // before any attribute is read.
        ManagedObject mo =
                MoRepositoryWrapperFactoryFactory.getMoRepositoryWrapperFactory()
                        .getMoRepository().lookup(OPTIONAL_FEATURE_MO_LDN);

        // Check that OPTIONAL_FEATURE_MO_LDN exists
        if (mo == null) {
            throw new MoNotFoundException("UlSpectrumAnalyzer" + " OptionalFeatureLicense MO is"
                    + " not available");
        }

        // The cast unboxes the attribute, so the licence MO must return an Integer here.
        int ulsaServiceState = (Integer) mo.getAttribute("serviceState", coordinator);

        // Only a serviceState of 1 allows creation; for example 0 or 2 both raise
        // NoLicenseException.
        if (ulsaServiceState != SERVICE_STATE) {
            throw new NoLicenseException("UlSpectrumAnalyzer", "License unavailable.");
        }
    }

    /**
     * Encounter pre-delete. Delete is forbidden while a sampling is ongoing.
     * 
     * @param coordinator
     * 
     * @throws ResourceUnavailableException for unexpected internal failures.
     * @throws MoAccessException
     */

    @Override
    public void preDelete(final Coordinator coordinator)

    throws ResourceUnavailableException, MoAccessException {

        int samplingStatus = 0;

        // A null status means no sampling state has been recorded, and deletion is then allowed.
        Object result = this.getAttribute(ATTRIBUTE_ULSA_SAMPLING_STATUS, coordinator);
        if (result != null) {
            samplingStatus = ((Integer) result).intValue();
            // Only status 1 blocks the delete; any other value lets it proceed.
            if (samplingStatus == STARTED) {
                String msg = "The MO cannot be deleted because there is an ongoing sampling";
                throw new ActionNotAllowedException(
                        "The MO cannot be deleted because there is an ongoing sampling",
                        "UlSpectrumAnalyzer");
            }
        }
    }

    /**
     * This method stops ongoing ULSA sampling
     * 
     * @param targetRfPort
     * 
     * @param coordinator
     * 
     * @throws MoAccessException
     * 
     */
    @Override
    public void actionStopUlsaSampling(String targetRfPort, final Coordinator coordinator)
            throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "actionStopUlsaSampling()");
        String rfPort = null;
        int samplingType = 0;
        int samplingStatus = 0;

        // Unlike preDelete, the status is cast without a null check, so the attribute must be set
        // before stop is called.
        samplingStatus = (Integer) this.getAttribute(ATTRIBUTE_ULSA_SAMPLING_STATUS, coordinator);
        // When sampling is not started, the method returns quietly without sending anything or
        // reporting an error.
        if (samplingStatus == STARTED) {

            // Types other than 1 or 2 also fall through without sending the stop action.
            samplingType = (Integer) this.getAttribute(ATTRIBUTE_SAMPLING_TYPE, coordinator);
            // Check if sampling is started and if sampling type is conditional
            // or continuous
            if ((samplingType == CONTINUOUS_SAMPLING) || (samplingType == CONDITIONAL_SAMPLING)) {

                samplingStatus =
                        (Integer) this.getAttribute(ATTRIBUTE_ULSA_SAMPLING_STATUS, coordinator);
                // The port stored when sampling was started; it is compared with the caller's port
                // below.
                rfPort = (String) this.getAttribute(ATTRIBUTE_TARGET_RF_PORT, coordinator);
                TreeMap parameters = new TreeMap();
                // The parameter map gets the caller's port exactly as given, before the prefix is
                // stripped for the comparison.
                parameters.put(ATTRIBUTE_TARGET_RF_PORT, targetRfPort);
                // Both sides are stripped so that "ManagedElement=1,X" and "X" compare equal; any
                // other difference rejects the stop.
                targetRfPort = removeManagedElementfromLdn(targetRfPort);
                rfPort = removeManagedElementfromLdn(rfPort);
                if (!rfPort.equals(targetRfPort)) {
                    String msg =
                            new StringBuffer()
                                    .append("The port to stop sampling is not the same with start sampling.")
                                    .append(targetRfPort).append(" is not valid.").toString();
                    throw new ActionNotAllowedException(msg, "UlSpectrumAnalyzer");
                }
                // Failures from the stop send are not caught here, so they propagate to the caller
                // unchanged.
                this.sendActionWithCfm(STOP_UL_SPECTRUM_SAMPLING, coordinator, parameters);
            }
        }

        logger.traceReturn(THIS_CLASS, "actionStopUlsaSampling()");
    }

    /**
     * This method is used to get the ULSA sampling capability of a radio unit
     * 
     * @param targetRadioUnit
     * 
     * @param coordinator
     * 
     * @throws MoAccessException
     */
    @SuppressWarnings("unchecked")
    @Override
    public Struct actionGetUlsaSamplingCapability(final String targetRadioUnit,
            final Coordinator coordinator)
            throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "actionGetUlsaSamplingCapability()");
        // A null radio unit is rejected early, because the LDN checks below call methods on the
        // string.
        if (targetRadioUnit == null) {
            String msg =
                    new StringBuffer().append("The provided targetRadioUnit [")
                            .append(targetRadioUnit).append("] is not valid.").toString();
            logger.traceGeneral(THIS_CLASS, msg);
            throw new IllegalAttributeValueException(msg, "UlSpectrumAnalyzer");
        }

        // A radio unit that already contains the prefix is validated as given; otherwise the
        // prefix is prepended for validation only.
        if (targetRadioUnit.indexOf(MANAGED_ELEMENT) >= 0) {
            validateAuxPlugInUnitLdn(targetRadioUnit);
        }
        else {
            validateAuxPlugInUnitLdn(new StringBuffer().append(MANAGED_ELEMENT)
                    .append(targetRadioUnit).toString());
        }

        TreeMap parameters = new TreeMap();
        // The action receives the radio unit in the caller's original form, with or without the
        // prefix.
        parameters.put(ATTRIBUTE_TARGET_RADIO_UNIT, targetRadioUnit);

        // Filled with every returned parameter; it is returned empty if the confirmation carries
        // no parameters.
        StructImpl ulSpectrumSamplingCapability = new StructImpl();

        try {
            // Send the action
            Map returnedParameters =
                    this
                            .sendActionWithCfm(GET_UL_SPECTRUM_SAMPLING_CAPABILITY, coordinator,
                                    parameters);

            // Set the returned and converted parameters
            Iterator parameterNameIterator = returnedParameters.keySet().iterator();
            while (parameterNameIterator.hasNext()) {
                // Every key is copied across; only the two trigger keys change type on the way.
                String currentAttrName = (String) parameterNameIterator.next();
                // trigger value must be converted from long to boolean
                if (TRIGGER1DATADEFINED1.equals(currentAttrName)
                        || TRIGGER1DATADEFINED2.equals(currentAttrName)) {
                    // The returned value for these keys must be a Long; any nonzero value becomes
                    // true, for example 0 gives false and 5 gives true.
                    Long trigger1DataDefined = (Long) returnedParameters.get(currentAttrName);
                    boolean trigger1Data = !(trigger1DataDefined.longValue() == 0);
                    ulSpectrumSamplingCapability.addElement(currentAttrName, trigger1Data);
                }
                else {
                    // All other returned values are copied across unchanged.
                    ulSpectrumSamplingCapability.addElement(currentAttrName,
                            returnedParameters.get(currentAttrName));
                }
            }

        } catch (FroRequestFailedException e) {
            // The failure variables are reduced to a numeric result code, which is trimmed and
            // parsed; a result that is not a number makes parseInt throw NumberFormatException.
            String exceptionVariables = e.getVariablesAsString();
            String result = this.getResultFromString(exceptionVariables);
            int resultInt = Integer.parseInt(result.trim());
            switch (resultInt) {
                // Results 16777222 and 1 are both reported as no connection, naming the radio unit
                // as the caller passed it.
                case 16777222:
                case 1:
                    throw new NoConnectionWithUnitException("UlSpectrumAnalyzer",
                            new StringBuffer().append("No connection with ").append(targetRadioUnit)
                                    .toString());
                // Result 16777226 is reported as a missing licence, with the error string taken
                // from the failure variables.
                case 16777226:
                    String errorText = ExceptionHelper.getErrorString(exceptionVariables);
                    throw new NoLicenseException(
                            "UlSpectrumAnalyzer",
                            new StringBuffer().append("License unavailable: ").append(errorText)
                                    .toString());
                // Any other result code is reported as a refused action, with the error string
                // from the exception.
                default:
                    throw new ActionNotAllowedException(new StringBuffer()
                            .append("Capability request failed: ")
                            .append(ExceptionHelper.getErrorString(exceptionVariables)).toString(),
                            "UlSpectrumAnalyzer");
            }
        }

        logger.traceReturn(THIS_CLASS, "actionGetUlsaSamplingCapability()");
        // Reached only on success, because every branch of the switch throws.
        return ulSpectrumSamplingCapability;
    }

    /**
     * This method is used to start UL spectrum analyzer sampling
     *
     * @param ipAddress
     * 
     * @param username
     * 
     * @param password
     * 
     * @param uploadDirectory
     * 
     * @param targetRfPort
     * 
     * @param samplingType
     * 
     * @param centerFrequency
     * 
     * @param displayedBandwidth
     * 
     * @param resolutionBandwidth
     * 
     * @param samplingInterval
     * 
     * @param samplingTimeout
     * 
     * @param triggerTimeOfDay
     * 
     * @param powerLevel
     * 
     * @param coordinator
     * 
     * @throws MoAccessException
     */
    @Override
    public void actionStartUlsaSampling(final String ipAddress, final String username,
            final String password, final String uploadDirectory, final String targetRfPort,
            final int samplingType, final int centerFrequency, final int displayedBandwidth,
            final int resolutionBandwidth, final int samplingInterval, final int samplingTimeout,
            final String triggerTimeOfDay, final int powerLevel, final Coordinator coordinator)
            throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "actionStartUlsaSampling()");

        // Every string argument must be non-null, even triggerTimeOfDay when the sampling type
        // does not use it.
        checkNull(ipAddress, username, password, uploadDirectory, targetRfPort, triggerTimeOfDay);

        // Validates the port and, as a side effect, stores the port's grandparent LDN in auxLdn
        // for the error messages below.
        validateTargetRfPortAndSetAuxLdn(targetRfPort);

        // validate samplingTimeout filed
        if ((samplingType == CONTINUOUS_SAMPLING) || (samplingType == CONDITIONAL_SAMPLING)) {
            // The timeout is checked only for types 1 and 2; for any other type its value is sent
            // without a check.
            validateRange(ATTRIBUTE_SAMPLING_TIME_OUT, samplingTimeout,
                    ATTRIBUTE_SAMPLING_TIME_OUT_FAULT_RANGE_MIN,
                    ATTRIBUTE_SAMPLING_TIME_OUT_FAULT_RANGE_MAX);
        }
        // Validate triggerTimeOfDay
        if (samplingType == CONDITIONAL_SAMPLING) {
            // Only conditional sampling (type 2) checks the trigger time format.
            validateTriggerTimeOfDay(triggerTimeOfDay);
        }
        // Set input parameters
        TreeMap parameters = new TreeMap();
        // All thirteen values are sent, including ones the chosen sampling type may not use; the
        // port goes in as the caller gave it, not with the prefix that validation added.
        parameters.put(ATTRIBUTE_IP_ADDRESS, ipAddress);
        parameters.put(ATTRIBUTE_USER_NAME, username);
        parameters.put(ATTRIBUTE_PASSWORD, password);
        parameters.put(ATTRIBUTE_UPLOAD_DIRECTORY, uploadDirectory);
        parameters.put(ATTRIBUTE_TARGET_RF_PORT, targetRfPort);
        // The int arguments are boxed because the map holds objects.
        parameters.put(ATTRIBUTE_SAMPLING_TYPE, new Integer(samplingType));
        parameters.put(ATTRIBUTE_CENTER_FREQUENCY, new Integer(centerFrequency));
        parameters.put(ATTRIBUTE_DISPLAYED_BANDWIDTH, new Integer(displayedBandwidth));
        parameters.put(ATTRIBUTE_RESOLUTION_BANDWIDTH, new Integer(resolutionBandwidth));
        parameters.put(ATTRIBUTE_SAMPLING_INTERVAL, new Integer(samplingInterval));
        parameters.put(ATTRIBUTE_SAMPLING_TIME_OUT, new Integer(samplingTimeout));
        parameters.put(ATTRIBUTE_TRIGGER_TIME_OF_DAY, triggerTimeOfDay);
        parameters.put(ATTRIBUTE_POWER_LEVEL, new Integer(powerLevel));

        // Any FroRequestFailedException is turned into a typed exception below; other failures
        // propagate.
        try {
            // send the action
            this.sendActionWithCfm(START_UL_SPECTRUM_SAMPLING, coordinator, parameters);

        } catch (FroRequestFailedException e) {
            // Same result parsing as the capability action; here the messages name auxLdn rather
            // than the given port.
            String exceptionVariables = e.getVariablesAsString();
            String result = this.getResultFromString(exceptionVariables);
            int resultInt = Integer.parseInt(result.trim());
            switch (resultInt) {
                // Unlike the capability action, result 1 is not mapped here and falls to the
                // default branch.
                case 16777222:
                    throw new NoConnectionWithUnitException("UlSpectrumAnalyzer",
                            new StringBuffer().append("No connection with ").append(auxLdn)
                                    .toString());
                case 16777226:
                    throw new NoLicenseException("UlSpectrumAnalyzer",
                            new StringBuffer().append("No License available ").append(auxLdn)
                                    .toString());
                // Result 16842754 is reported as an action already in progress.
                case 16842754:
                    throw new ActionAlreadyInProgressException("UlSpectrumAnalyzer",
                            new StringBuffer().append("Action already in progress ").append(auxLdn)
                                    .toString());
                // Result codes that are not listed are reported as a refused action.
                default:
                    throw new ActionNotAllowedException(new StringBuffer()
                            .append("Start sampling failed: ")
                            .append(ExceptionHelper.getErrorString(exceptionVariables)).toString(),
                            "UlSpectrumAnalyzer");
            }
        }
        logger.traceReturn(THIS_CLASS, "actionStartUlsaSampling()");
    }

    private void checkNull(final String ipAddress, final String username, final String password,
            final String uploadDirectory, final String targetRfPort, final String triggerTimeOfDay)
            throws IllegalAttributeValueException {
        // One combined check, so the message does not say which argument was null.
        if ((ipAddress == null) || (username == null) || (password == null)
                || (uploadDirectory == null) || (targetRfPort == null) || (triggerTimeOfDay == null)) {
            String msg = "The provided value is not valid.";
            logger.traceGeneral(THIS_CLASS, "The provided value is not valid.");
            throw new IllegalAttributeValueException("The provided value is not valid.",
                    "UlSpectrumAnalyzer");
        }
    }

    /**
     * This method is used to validate attribute which has range property
     * 
     * @param paramName
     * 
     * @param samplingTimeout
     * 
     * @param rangeMin
     * 
     * @param rangeMax
     * 
     * @throws LengthOutOfRangeException
     */

    private void validateRange(final String paramName, final int samplingTimeout,
            final int rangeMin, final int rangeMax)
            throws LengthOutOfRangeException {

        // Inclusive range test; the LengthOutOfRangeException message names paramName and both
        // bounds, for example "Range: 10 - 7200".
        if ((samplingTimeout < rangeMin) || (samplingTimeout > rangeMax)) {
            String msg =
                    new StringBuffer().append("Length of ").append(paramName)
                            .append(" not within range. Range: ").append(rangeMin).append(" - ")
                            .append(rangeMax).toString();
            logger.traceGeneral(THIS_CLASS, msg);
            throw new LengthOutOfRangeException("UlSpectrumAnalyzer", msg);
        }
    }

    /**
     * This method is to validate AuxPlugUnitLDN
     * 
     * @param ldn
     * 
     * @throws IllegalAttributeValueException
     * 
     */

    private void validateAuxPlugInUnitLdn(final String ldn) throws IllegalAttributeValueException {
        String AUXPLUGINUNIT = "AuxPlugInUnit";
        // The LDN needs at least one "=": with none, index is -1 and substring throws
        // StringIndexOutOfBoundsException.
        int index = ldn.lastIndexOf("=");
        // Everything before the last "=" is kept, so
        // "ManagedElement=1,Equipment=1,AuxPlugInUnit=3" yields
        // "ManagedElement=1,Equipment=1,AuxPlugInUnit", which passes the check below.
        String auxPlugInUnitLdn = ldn.substring(0, index);

        if (!auxPlugInUnitLdn.endsWith(AUXPLUGINUNIT)) {
            String msg =
                    new StringBuffer().append("The provided targetRadioUnit [").append(ldn)
                            .append("] is not valid.").toString();
            throw new IllegalAttributeValueException(msg, "UlSpectrumAnalyzer");
        }

        // A syntactically correct LDN is still rejected when no MO with that name exists in the
        // repository.
        ManagedObject mo = this.aMoRepository.lookup(ldn);
        if (mo == null) {
            String msg =
                    new StringBuffer().append("The provided targetRadioUnit [").append(ldn)
                            .append("] is not valid.").toString();
            throw new IllegalAttributeValueException(msg, "UlSpectrumAnalyzer");
        }
    }

    /**
     * This method is used for validate triggerTimeOfDay attribute
     * 
     * @param triggerTimeOfDay
     * 
     * @throws IllegalAttributeValueException
     * 
     */
    private void validateTriggerTimeOfDay(final String triggerTimeOfDay)
            throws IllegalAttributeValueException {
        int x, y;
        // The exact value "FF:FF:FF.FFF", in any letter case, skips all time checks.
        if (!triggerTimeOfDay.equalsIgnoreCase("FF:FF:FF.FFF")) {

            // The value must first parse with the pattern HH:mm:ss.SSS; the field checks below
            // then bound each field, since this parse alone may not enforce the ranges.
            Date date = DateTimeHelper.stringToDateTime(triggerTimeOfDay, "HH:mm:ss.SSS");
            if (date == null) {
                String msg =
                        new StringBuffer().append("The provided triggerTimeOfDay value [")
                                .append(triggerTimeOfDay).append("] is not valid ").toString();
                throw new IllegalAttributeValueException(msg, "UlSpectrumAnalyzer");
            }

            // Validate hour field
            x = 0;
            // The end of the hour field is found by searching for a character code, and the digits
            // before it must not exceed 23; for example "24:00:00.000" is rejected here if the
            // parse above accepts it.
            y = triggerTimeOfDay.indexOf(58);
            if (Integer.parseInt(triggerTimeOfDay.substring(x, y)) > 23) {
                String msg =
                        new StringBuffer().append("The provided triggerTimeOfDay value [")
                                .append(triggerTimeOfDay).append("] is not valid ").toString();
                throw new IllegalAttributeValueException(msg, "UlSpectrumAnalyzer");

            }
            // Validate minute field
            x = y + 1;
            // The search resumes after the hour separator, so the minute field is the text between
            // the first and second separators; it must be at most 59.
            y = triggerTimeOfDay.indexOf(58, x);
            if (Integer.parseInt(triggerTimeOfDay.substring(x, y)) > 59) {
                String msg =
                        new StringBuffer().append("The provided triggerTimeOfDay value [")
                                .append(triggerTimeOfDay).append("] is not valid ").toString();
                throw new IllegalAttributeValueException(msg, "UlSpectrumAnalyzer");
            }
            // Validate second field
            x = y + 1;
            // A different character code ends the seconds field, which must be at most 59; the
            // milliseconds are not range checked.
            y = triggerTimeOfDay.indexOf(46, x);
            if (Integer.parseInt(triggerTimeOfDay.substring(x, y)) > 59) {
                String msg =
                        new StringBuffer().append("The provided triggerTimeOfDay value [")
                                .append(triggerTimeOfDay).append("] is not valid ").toString();
                throw new IllegalAttributeValueException(msg, "UlSpectrumAnalyzer");
            }
        }
    }

    /**
     * This method is to remove ManagedElement from LDN
     * 
     * @param ldn
     * 
     * @return the LDN without a leading ManagedElement part
     * 
     */
    private String removeManagedElementfromLdn(final String ldn) {
        int index;
        String portldn = ldn;
        // The prefix is stripped only when it starts the LDN, for example
        // "ManagedElement=1,Equipment=1" becomes "Equipment=1"; an LDN with the prefix elsewhere
        // is returned unchanged.
        if (ldn.indexOf(MANAGED_ELEMENT) == 0) {
            // The first comma ends the ManagedElement component, so one component is dropped.
            index = ldn.indexOf(",");
            portldn = ldn.substring(index + 1);
        }
        return portldn;
    }

    /**
     * This method is to validate targetRfport
     * 
     * @param ldn
     * 
     * @throws IllegalAttributeValueException
     * 
     */

    private void validateTargetRfPortAndSetAuxLdn(String ldn) throws IllegalAttributeValueException {

        // Prepend ManagedElement to the LDN if it is missing
        if (ldn.indexOf(MANAGED_ELEMENT) == -1) {
            // Unlike removeManagedElementfromLdn, this checks for the prefix anywhere in the LDN,
            // so only an LDN without it at all gets it prepended.
            ldn = new StringBuffer().append(MANAGED_ELEMENT).append(ldn).toString();
        }

        String RFPORT = "RfPort";
        int index;
        // First, validate if we have an LDN to an RF port
        index = ldn.lastIndexOf("=");
        // Splits at the last "=": the part before must end in "RfPort" and the identifier after it
        // must not be "R".
        String rfPortLdn = ldn.substring(0, index);
        String rfPortR = ldn.substring(index + 1);
        // Example: "...,RfPort=A" passes, while "...,RfPort=R" and "...,AuxPlugInUnit=1" are
        // rejected.
        if (!(rfPortLdn.endsWith(RFPORT) && !rfPortR.equals("R"))) {
            String msg =
                    new StringBuffer().append("The provided targetRfPort [").append(ldn)
                            .append("] is not valid.").toString();
            throw new IllegalAttributeValueException(msg, "UlSpectrumAnalyzer");
        }

        // Validate if the RF port exists in the MO model
        ManagedObject mo = aMoRepository.lookup(ldn);
        // The LDN must name an existing MO; a well-formed name with no MO is rejected with the
        // same message.
        if (mo != null) {
            // Takes two steps up the MO tree from the RF port, so the port must have a parent and
            // a grandparent.
            ManagedObject grandParent = mo.getParent().getParent();
            // Stored in the instance field for the start action's error messages, replacing any
            // value from an earlier call.
            auxLdn = grandParent.getLocalDistinguishedName();
            return;
        }
        else {
            String msg =
                    new StringBuffer().append("The provided targetRfPort [").append(ldn)
                            .append("] is not valid.").toString();
            throw new IllegalAttributeValueException(msg, "UlSpectrumAnalyzer");
        }
    }

}

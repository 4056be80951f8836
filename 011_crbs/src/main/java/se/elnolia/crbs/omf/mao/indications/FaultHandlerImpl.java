package se.elnolia.crbs.omf.mao.indications;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Map;

import se.elnolia.cello.ConstDefs.PerceivedSeverityValueOperations;
import se.elnolia.cello.ConstDefs.ProbableCauseValueOperations;
import se.elnolia.cello.faultmanagement.AdditionalInfo;
import se.elnolia.cello.faultmanagement.AlarmDuplicatedException;
import se.elnolia.cello.faultmanagement.AlarmManager;
import se.elnolia.cello.maofro.framework.IllegalParameterValueException;
import se.elnolia.cello.maofro.framework.Parameter;
import se.elnolia.cello.maofro.framework.StringParameter;
import se.elnolia.cello.maofro.proxy.TagNameDictionaries;
import se.elnolia.cello.maofro.proxy.TagNameDictionaryException;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.Resource;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.ParameterConverter;
import se.elnolia.crbs.omf.mao.genericmo.xml.XmlPack;
import se.elnolia.crbs.omf.mao.genericmo.xml.XmlPackImpl;
import se.elnolia.crbs.omf.mao.indications.wrappers.AlarmWrapper;
import se.elnolia.crbs.omf.mao.indications.wrappers.MaoFroGenericFaultCeasedIndWrapper;
import se.elnolia.crbs.omf.mao.indications.wrappers.MaoFroGenericFaultIndWrapper;

/**
 * The FaultHandlerImpl is responsible for the Fault Management in MAO.
 */
public class FaultHandlerImpl implements FaultHandler, Resource {

	/**
	 * Default perceived severity of an external alarm, used when no perceived severity can be found
	 */
	private static final String EXTERNAL_ALARM_DEFAULT_PERCEIVED_SEVERITY = "MINOR";
	/**
	 * Default probable cause of an external alarm, used when no probable cause can be found
	 */
	private static final String EXTERNAL_ALARM_DEFAULT_PROBABLE_CAUSE = "EXTERNAL_EQUIPMENT_FAILURE";
	/**
	 * Default event type of an external alarm, used when no event type maps to the probable cause
	 */
	private static final String EXTERNAL_ALARM_DEFAULT_EVENT_TYPE = "UNKNOWN_EVENT_TYPE";

	private static final String EXTERNAL_ALARM_DEFAULT_ALARM_SLOGAN = "External Alarm";
	/**
	 * This constant is used as alarm classification by AlarmWrapper for the External Alarm
	 */
	private static final String EXTERNAL_ALARM_CLASSIFICATION = "EXTERNAL";
	/**
	 * This constant is used to specify SpecificProblem by AlarmWrapper for the External Alarm
	 */
	private static final String EXTERNAL_ALARM_SPECIFIC_PROBLEM = "External Alarm";

	/**
	 * Classes loaded by name, cached on first use
	 */
	static Class classFaultHandlerImpl;
	static Class classEventTypeValue;
	static Class classProbableCauseValue;
	static Class classPerceivedSeverityValue;

	/**
	 * The class is loaded by name and cached in classFaultHandlerImpl, and the logger below
	 * depends on it. This field must stay declared before logger, because static initializers run
	 * in textual order.
	 */
	private static final Class THIS_CLASS = classFaultHandlerImpl == null
			? (classFaultHandlerImpl = loadClass("se.elnolia.crbs.omf.mao.indications.FaultHandlerImpl")) : classFaultHandlerImpl;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * MO Type "AlarmPort" is used to distinguish external alarm
	 */
	private static final String ALARM_PORT = "AlarmPort";

	/**
	 * The following field names are used to distinguish different parts of the external alarm's attributes
	 * 
	 */
	private static final String ALARM_SLOGAN = "alarmSlogan";
	private static final String PERCEIVED_SEVERITY = "perceivedSeverity";
	private static final String PROBABLE_CAUSE = "probableCause";
	private static final String ACTIVE_EXTERNAL_ALARM = "activeExternalAlarm";

	private static final String SEVERITY_MINOR = "MINOR";
	private static final String SEVERITY_LOW = "LOW";
	private static final String SEVERITY_MAJOR = "MAJOR";
	private static final String SEVERITY_HIGH = "HIGH";
	private static final String SEVERITY = "severity";
	private static final String EVENT_ID = "eventId";
	private static final String ADDITIONAL_DATA = "additionalData";
	private static final String FAULT_DESCRIPTION = "faultDescription";
	private static final String DATA = "data";
	private static final String FAULT_ID = "faultId";

	/**
	 * Perceived severity value that marks a fault as an FM event instead of an alarm
	 */
	private static final String FM_EVENT = "FM_EVENT";

	/**
	 * Bundle to get the parameter named data from the signal sent by MaoFro
	 */
	private static final ListResourceBundle BUNDLE = new ListResourceBundle() {

		// The dictionary maps the tag name "data" to "21", so that sig.getParameters returns the
		// payload under the key DATA. Both getFaultInfo and getAlarmInfo read the fault parameters
		// from it.
		final Object[][] CONTENTS = { { DATA, "21" } };

		protected Object[][] getContents() {
			return CONTENTS;
		}
	};
	/**
	 * The converter used for converting parameter values
	 */
	private final ParameterConverter paramConv;
	/**
	 * For getting the fault info parameters from the signal sent by MaoFro
	 */
	private final XmlPack xmlPack;
	/**
	 * A list that contains all AlarmRecord
	 */
	private final List alarmTable = new ArrayList();
	/**
	 * The context to use
	 */
	private final GenericMaoContext genericMaoContext;

	/**
	 * The FM specific finder
	 */
	private MoMetaDataFinder finder;

	/**
	 * Constructor for FaultHandler.
	 *
	 * @param aGenericMaoContext the context to use
	 */
	public FaultHandlerImpl(final GenericMaoContext aGenericMaoContext) {
		paramConv = new ParameterConverter();
		genericMaoContext = aGenericMaoContext;
		xmlPack = genericMaoContext.getXmlPackFactory().getXmlPack();
	}

	/**
	 * Handles a fault signal: raises an alarm or an FM event, or updates an already active alarm.
	 *
	 * 
	 * @param sig           The signal with specific problem in a <code>String</code>
	 * @param fMo           The corresponding fMo of the signal when arriving to MAO
	 * @param serviceName   The service name in a <code>String</code>
	 * @param eventTime     The time when the specific problem happened
	 */
	public synchronized void handleFault(final MaoFroGenericFaultIndWrapper sig, final ManagedObject fMo, 
			final String serviceName, final String eventTime) {
		logger.traceEnter(THIS_CLASS, "handleFault()");

        MaoFroAlarmObject faultInfo = null;

        try {
		    faultInfo = getFaultInfo(sig, fMo);

		    if (faultInfo == null) {
			    logger.traceReturn(THIS_CLASS, "handleFault()");
			    return;
		    }

		    // The identifier-to-value conversion is done only for the XmlPackImpl packer. Any
		    // other packer is expected to deliver values that are already converted.
		    if (xmlPack instanceof XmlPackImpl) {
			    convertFaultInfo(fMo, faultInfo);
		    }

		    AdditionalInfo[] additionalInfoList;
		    final String ldn = fMo.getLocalDistinguishedName();

		    // An alarm that is already active is matched by ldn and specificProblem only. When
		    // such a match exists, it is updated in place and no new alarm is created or recorded.
		    final AlarmWrapper anAlarm = getAlarmWrapper(faultInfo.specificProblem, ldn);
		    if (anAlarm == null) {
			    additionalInfoList = getAdditionalInfo(faultInfo);

			    // An FM event is sent once and never stored in alarmTable, so clearAlarm cannot
			    // cease it and a repeat of the same fault sends it again.
			    if (FM_EVENT.equalsIgnoreCase(faultInfo.perceivedSeverity)) {
				    final String msg = "Create FM event; moType = " + fMo.getType() + ", moFullDistinguishedName = "
						    + fMo.getFullDistinguishedName() + ", eventType = " + faultInfo.eventType + ", eventTime = " + eventTime
						    + ", specificEvent = " + faultInfo.specificProblem + ", additionalText = " + faultInfo.additionalText
						    + ", additionalInfo = " + additionalInfoList + ", froType = " + sig.getFroType();
				    logger.traceGeneral(THIS_CLASS, msg);

				    FmEventSender.create(fMo.getType(), fMo.getFullDistinguishedName(), faultInfo.eventType, eventTime,
						    faultInfo.specificProblem, faultInfo.additionalText, additionalInfoList);
			    } else {
				    final int[] eventIds = new int[1];
				    eventIds[0] = faultInfo.eventId;
				    String msg = "Create alarm; moType = " + fMo.getType() + ", moFullDistinguishedName = "
						    + fMo.getFullDistinguishedName() + ", alarmEventType = " + faultInfo.eventType + ", eventTime = " + eventTime
						    + ", probableCause = " + faultInfo.probableCause + ", perceivedSeverity = " + faultInfo.perceivedSeverity
						    + ", specificProblem = " + faultInfo.specificProblem + ", additionalText = " + faultInfo.additionalText
						    + ", additionalInfo = " + additionalInfoList + ", eventIds = " + eventIds + ", secondaryAlarm = "
						    + faultInfo.secondaryAlarm + ", serviceName = " + serviceName + ", froType = " + sig.getFroType();
				    logger.traceGeneral(THIS_CLASS, msg);

				    logger.traceGeneral(THIS_CLASS,
						    "handleFault()  id=" + faultInfo.eventId + "  mo=" + fMo.getFullDistinguishedName());
				    logger.traceGeneral(THIS_CLASS,
						    "handleFault() serviceName = " + serviceName + " specificProblem=" + faultInfo.specificProblem);
				    final AlarmWrapper alarm = genericMaoContext.getAlarmWrapperFactory().create(fMo.getType(),
						    fMo.getFullDistinguishedName(), faultInfo.eventType, eventTime, faultInfo.probableCause,
						    faultInfo.perceivedSeverity, faultInfo.specificProblem, faultInfo.additionalText, additionalInfoList, 
						    eventIds, faultInfo.secondaryAlarm);
				    final AlarmRecord alarmRecord = new AlarmRecord(faultInfo.specificProblem, fMo.getLocalDistinguishedName(), alarm,
						    serviceName, faultInfo.faultId, fMo);
				    // Only alarms that are recorded here can be found later by getAlarmWrapper,
				    // clearAlarm, hasAlarm and the clearAllAlarms methods.
				    alarmTable.add(alarmRecord);
			    }
		    } else {
			    setPerceivedSeverityIfNeeded(faultInfo.perceivedSeverity, anAlarm);			
			    setAdditionalTextIfNeeded(faultInfo.additionalText, anAlarm);			
			    setAdditionalInfoIfNeeded(getAdditionalInfo(faultInfo), anAlarm);		    
			    logger.traceGeneral(THIS_CLASS, "The alarm with specific problem: " + faultInfo.specificProblem + " and froType: "
					    + sig.getFroType() + " to ManagedObject: " + fMo.getFullDistinguishedName()
					    + " is already active and was not sent to alarm service. alarm has been updated with new"
					    + " perceivedSeverity, additionalText, and/or additionalInfo if needed.");
		    }
		} catch (final AlarmDuplicatedException e) {
			// faultInfo is always set when this is reached, because the duplicate exception can
			// only come after getFaultInfo has returned a non-null value.
			logger.traceError(fMo.getClass(),"The alarm with specific problem: " + faultInfo.specificProblem + " and froType: " + sig.getFroType()
					+ " to fMo: " + fMo.getFullDistinguishedName() + " is already sent to alarm service", e);
		} catch (ProcessingFailureException e) {
			logger.traceError(fMo.getClass(), "Can not get alarm info for MO: " + fMo.getFullDistinguishedName() + " with froType: "
					+ sig.getFroType(), e);
		}
		logger.traceReturn(THIS_CLASS, "handleFault()");
	}

	/**
	 * This method gets the fault info (aka alarm info for fault) from the MO meta data by retrieving the
	 * data parameter from the signals sent from MaoFro.
	 *
	 * @param sig the signal sent from MaoFro
	 * @param fMo the related fault MO
	 * 
	 * @return the corresponding alarm info object
	 */
	protected MaoFroAlarmObject getFaultInfo(final MaoFroGenericFaultIndWrapper sig, final ManagedObject fMo)
			throws ProcessingFailureException {
		logger.traceEnter(THIS_CLASS, "getFaultInfo()");

		StringParameter froData = null;
		MaoFroAlarmObject faultInfo = null;
		final HashMap faultInfoMap = new HashMap();
		try	{
			final Map parameters = sig.getParameters(TagNameDictionaries.create(BUNDLE));

			froData = (StringParameter) parameters.get(DATA);

			final Iterator iterator = xmlPack.extractAttributes(froData, genericMaoContext.getMoMetaDataFinder()
					.getMoData(fMo.getType()).getFroProtocolVersion()).iterator();
			while (iterator.hasNext()) {
				final Parameter parameter = (Parameter) iterator.next();
				final Object attributeValue = paramConv.convertFroParameterToJavaType(fMo.getType(), fMo.getId(), parameter, null, null,
					null, null);
				faultInfoMap.put(parameter.getName(), attributeValue);
			}

			faultInfo = getFaultInfo(sig, fMo, faultInfoMap);

			if (faultInfo == null) {
				logger.traceError(THIS_CLASS, "No alarm, with froType = " + sig.getFroType() + ", and matching faultId = " + faultInfoMap.get(FAULT_ID) 
					+ " is defined for MO " + fMo.getType());
			} else {
				String msg = "Fault info: " + faultInfo.toString();
				logger.traceDebug(THIS_CLASS, msg);			
			}
		} catch (final TagNameDictionaryException e) {
			logger.traceError(fMo.getClass(),"Can not get parameters found for MO: " + fMo.toString(), e);
			throw new ProcessingFailureException("Can not get parameters found for MO, " + e);
		} catch (final IllegalParameterValueException e) {
			logger.traceError(fMo.getClass(), "Can not get parameters for MO  " + fMo.toString(), e);
			throw new ProcessingFailureException("Can not get parameters found for MO, " + e);
		} catch (final MoAccessException e) {
			logger.traceError(fMo.getClass(), "Can not get parameters for MO  " + fMo.toString(), e);
			throw new ProcessingFailureException("Can not get parameters found for MO, " + e);
		} catch (IOException e) {
			logger.traceError(THIS_CLASS, "Could not get the MoMetaDataFinder for the MAO meta data");
			throw new ProcessingFailureException("Can not get parameters found for MO, " + e);
		}
		logger.traceReturn(THIS_CLASS, "getFaultInfo()");
		return faultInfo;
	}
	
	/**
	 * This method gets the fault info (aka alarm info for fault) from the MO meta data using already extracted data 
	 * from the fault event
	 * @param sig the signal sent from MaoFro
	 * @param fMo the related fault MO
	 * @param faultInfoMap the extracted fault data in a map
	 * @return the corresponding alarm info object 
	 */
	private MaoFroAlarmObject getFaultInfo(final MaoFroGenericFaultIndWrapper sig, final ManagedObject fMo, Map faultInfoMap)
	throws MoAccessException, NoSuchAttributeException, IOException {
		
		MaoFroAlarmObject localFaultInfo = null;
		
		if (ALARM_PORT.equals(fMo.getType())) {
			// external fault
			String msg = "The fault with froType = " + sig.getFroType() + " and faultId = " + faultInfoMap.get(FAULT_ID) + " is an external fault";
			logger.traceDebug(THIS_CLASS, msg);
			localFaultInfo = getExternalFaultInfo(fMo, faultInfoMap);			
		} else {
			// internal fault
			String msg = "The fault with froType = " + sig.getFroType() + " and faultId = " + faultInfoMap.get(FAULT_ID) + " is an internal fault";
			logger.traceDebug(THIS_CLASS, msg);

			try {
				// The faultId from the signal is unboxed as an Integer. If it is missing from the
				// map, this throws a NullPointerException that is not handled here.
				MaoFroAlarmObject faultInfoToClone = getMoMetaDataFinder().getMoData(fMo.getType()).getAlarm((Integer) faultInfoMap.get(FAULT_ID));
				if (faultInfoToClone == null) {
					localFaultInfo = null;
				} else {
					// The metadata alarm is cloned so that setting additionalText, severity,
					// additionalInfo and eventId changes only this fault's copy and not the shared
					// metadata entry.
					localFaultInfo = (MaoFroAlarmObject)faultInfoToClone.clone();
					localFaultInfo.additionalText = (String)faultInfoMap.get(FAULT_DESCRIPTION);

					// a severity in the signal overrides the severity from the alarm info in meta data
					String severity = (String)faultInfoMap.get(SEVERITY);
					if ( severity != null) {
						setSeverity( localFaultInfo, severity );
					}
				}
			} catch (final CloneNotSupportedException e) {
				logger.traceError(THIS_CLASS, e.getMessage());
				// and return null
			}
		}	
		
		if ( localFaultInfo != null ) {
			// Any additionalInfo that came from the metadata is always dropped. Only a String[]
			// sent in the signal's additionalData is kept, and anything else leaves the field
			// null.
			localFaultInfo.additionalInfo = null;

			if (faultInfoMap.get(ADDITIONAL_DATA) instanceof String[]) {
				localFaultInfo.additionalInfo = (String[]) faultInfoMap.get(ADDITIONAL_DATA); 
			}

			// Unboxing eventId throws a NullPointerException if the signal carries no eventId.
			localFaultInfo.eventId = (Integer)faultInfoMap.get(EVENT_ID);
		}

		return localFaultInfo;
	}
	
	/**
	 * This method generates a specific fault consisting of information regarding the external alarm.
	 * 
	 * @param fMo the Fault Management Object
	 * @param faultInfoMap the map containing the fault parameters from the signal
	 * 
	 * @return the external fault (aka alarm)
	 * @throws MoAccessException 
	 * @throws NoSuchAttributeException 
	 * 
	 */
	private MaoFroAlarmObject getExternalFaultInfo(final ManagedObject fMo, Map faultInfoMap) throws MoAccessException, NoSuchAttributeException {
		MaoFroAlarmObject localFaultInfo = null;
		String msg = "Check for an external fault";
		logger.traceDebug(THIS_CLASS, "Check for an external fault");
		// The value starts as false and only changes if the attribute is a Boolean. Because of
		// that, the null branch below never runs, and a non-Boolean attribute leads to the
		// "Inconsistent Configuration" fault.
		Boolean externalFaultHasBeenSent = false; 
		Object objectToCast = fMo.getAttribute(ACTIVE_EXTERNAL_ALARM, null);
		if(objectToCast instanceof Boolean) {			
			externalFaultHasBeenSent = (Boolean)objectToCast;
		} else {
			String debMsg = "Couldn't cast " + objectToCast + " to boolean";
			logger.traceDebug(THIS_CLASS, debMsg);
		}
		if (externalFaultHasBeenSent == null) {
			msg = "External fault has not been sent";
			logger.traceDebug(THIS_CLASS, "External fault has not been sent");
		} else {
			final String[] attributes = { PROBABLE_CAUSE, PERCEIVED_SEVERITY, ALARM_SLOGAN };
			final Object[] attributeObjects = fMo.getAttributes(attributes, null);
			final List attributeNames = Arrays.asList(attributes);
			String probableCauseString = getProbableCauseString(fMo, attributeObjects, attributeNames);			
			String perceivedSeverityString = getPerceivedSeverityString(fMo,
					attributeObjects, attributeNames);			
			String alarmSloganString = getAlarmSloganString(attributeObjects, attributeNames);
			String eventTypeString = getEventTypeString(probableCauseString);	
										
			// When the attribute is true, the specific problem is "External Alarm". Otherwise it
			// is "Inconsistent Configuration", with the same cause, severity and slogan in both
			// cases.
			if (externalFaultHasBeenSent) {
				msg = "External fault has been sent";
				// The alarm slogan is used as the additionalText. clearAlarm reads that same
				// attribute when it rebuilds the external alarm.
				localFaultInfo = new MaoFroAlarmObject(((Integer)faultInfoMap.get(FAULT_ID)).intValue(), eventTypeString, probableCauseString,
						perceivedSeverityString, EXTERNAL_ALARM_SPECIFIC_PROBLEM, alarmSloganString, null, 0, false, EXTERNAL_ALARM_CLASSIFICATION);
			} else {
				msg = "Inconsistent Configuration fault has been sent";
				localFaultInfo = new MaoFroAlarmObject(((Integer)faultInfoMap.get(FAULT_ID)).intValue(), eventTypeString, probableCauseString,
						perceivedSeverityString, "Inconsistent Configuration", alarmSloganString, null, 0, false, EXTERNAL_ALARM_CLASSIFICATION);	
			}
			logger.traceDebug(THIS_CLASS, msg);
		}
		return localFaultInfo;
	}
	
	/**
	 * This method maps the event type to corresponding probable cause, and figure out correct event type from probable cause
	 *
	 * @param probableCauseString
	 * 
	 * @return the correct event type value to send
	 * 
	 */
	private String getEventTypeString(String probableCauseString) {
		// A probable cause that has no mapped event type gets UNKNOWN_EVENT_TYPE.
		final ExternalAlarmEventType event = new ExternalAlarmEventType();		
		String eventType = event.getEventType(probableCauseString);
		if (eventType == null) {
			eventType = EXTERNAL_ALARM_DEFAULT_EVENT_TYPE;
			String debMsg = "Couldn't get any event type mapping to probable cause " + probableCauseString + ", set event type to " + eventType + " as default"; 
			logger.traceDebug(THIS_CLASS, debMsg);
		}
		return eventType;
	}
	
	/**
	 * This method gets the alarm slogan correctly(from alarm slogan attribute of external alarm)
	 *
	 * @param attributeObjects
	 * @param attributesNames
	 * 
	 * @return the correct alarm slogan to send
	 * 
	 */
	private String getAlarmSloganString(Object[] attributeObjects, List attributesNames) {
		String alarmSlogan = EXTERNAL_ALARM_DEFAULT_ALARM_SLOGAN;
		int alarmSloganIndex = attributesNames.indexOf(ALARM_SLOGAN);			
		// The bounds check guards against getAttributes returning fewer values than the number of
		// names requested. If that happens, the default slogan is used.
		if (alarmSloganIndex > -1 && alarmSloganIndex < attributeObjects.length) {
			Object fetchedAlarmSloganFromAttr = attributeObjects[alarmSloganIndex];
			if (fetchedAlarmSloganFromAttr instanceof String) {
				alarmSlogan = (String) fetchedAlarmSloganFromAttr;				
			} else {
				String debMsg = "Failed to cast object " + fetchedAlarmSloganFromAttr + " to String and couldn't get alarm slogan, set alarm slogan to " 
				+ alarmSlogan + " as default";
				logger.traceDebug(THIS_CLASS, debMsg);
			} 				
		} else {
			String debMsg = "Failed to fetch index of attribute, set alarm slogan to " + EXTERNAL_ALARM_DEFAULT_ALARM_SLOGAN + " as default";
			logger.traceDebug(THIS_CLASS, debMsg);
		}	
		return alarmSlogan;
	}
	
	/**
	 * This method gets the perceived severity correctly(from perceived severity attribute of external alarm)
	 *
	 * @param fMo
	 * @param attributeObjects
	 * @param attributesNames
	 * 
	 * @return the correct perceived severity value to send
	 * 
	 */
	private String getPerceivedSeverityString(ManagedObject fMo, Object[] attributeObjects, List attributesNames) {
		String perceivedSeverityString = EXTERNAL_ALARM_DEFAULT_PERCEIVED_SEVERITY;
		int precSevIndex = attributesNames.indexOf(PERCEIVED_SEVERITY);			
		if (precSevIndex > -1 && precSevIndex < attributeObjects.length) {
			Object fetchedperceivedSeverityIntFromAttr = attributeObjects[precSevIndex];
			if (fetchedperceivedSeverityIntFromAttr instanceof Integer) {
				Integer perceivedSeverityInt = (Integer) fetchedperceivedSeverityIntFromAttr;
				// The integer attribute is mapped back to the name of the constant that holds it.
				// An unknown value falls back to MINOR.
				perceivedSeverityString = getValueOperations(PERCEIVED_SEVERITY, perceivedSeverityInt);
				if (perceivedSeverityString == null) {
					perceivedSeverityString = EXTERNAL_ALARM_DEFAULT_PERCEIVED_SEVERITY;
					String debMsg = "Couldn't find any perceived severity for Mo " + fMo + ", set perceived severity to " + perceivedSeverityString + " as default"; 
					logger.traceDebug(THIS_CLASS, debMsg);
				}
			} else {
				String debMsg = "Failed to cast object " + fetchedperceivedSeverityIntFromAttr + " to Integer and couldn't get perceived severity" + ", set perceived severity to " 
				+ perceivedSeverityString + " as default";
				logger.traceDebug(THIS_CLASS, debMsg);
			} 				
		} else {
			String debMsg = "Failed to fetch index of attribute, set perceived severity to " + EXTERNAL_ALARM_DEFAULT_PERCEIVED_SEVERITY 
			+ " as default";
			logger.traceDebug(THIS_CLASS, debMsg);
		}	
		return perceivedSeverityString;
	}
	
	/**
	 * This method gets the probable cause correctly(from probable cause attribute of external alarm)
	 *
	 * @param aMo
	 * @param attributeObjects
	 * @param attributesNames
	 * 
	 * @return the correct probable cause value to send
	 * 
	 */
	private String getProbableCauseString(ManagedObject aMo, Object[] attributeObjects, List attributesNames) {
		String probableCauseString = EXTERNAL_ALARM_DEFAULT_PROBABLE_CAUSE;
		int probCauseIndex = attributesNames.indexOf(PROBABLE_CAUSE);			
		if (probCauseIndex > -1 && probCauseIndex < attributeObjects.length) {
			Object fetchedprobableCauseIntFromAttr = attributeObjects[probCauseIndex];
			if (fetchedprobableCauseIntFromAttr instanceof Integer) {
				Integer probableCauseInt = (Integer) fetchedprobableCauseIntFromAttr;
				// An unknown integer falls back to EXTERNAL_EQUIPMENT_FAILURE.
				probableCauseString = getValueOperations(PROBABLE_CAUSE, probableCauseInt);
				if (probableCauseString == null) {
					probableCauseString = EXTERNAL_ALARM_DEFAULT_PROBABLE_CAUSE;
					String debMsg = "Couldn't find any probable cause for Mo " + aMo + ", set probable cause to " + probableCauseString + " as default"; 
					logger.traceDebug(THIS_CLASS, debMsg);
				}
			} else {
				String debMsg = "Failed to cast object " + fetchedprobableCauseIntFromAttr + " to Integer and couldn't get probable cause" 
				+ ", set probable cause to " + probableCauseString + " as default";
				logger.traceDebug(THIS_CLASS, debMsg);
			} 				
		} else {
			String debMsg = "Failed to fetch index of attribute, set probable cause to " + EXTERNAL_ALARM_DEFAULT_PROBABLE_CAUSE + " as default"; 
			logger.traceDebug(THIS_CLASS, debMsg);
		}	
		return probableCauseString;
	}
	
	/**
	 * Calls ValueOperations class with values for either probable cause or perceived severity, 
	 * and get detailed name back for that in string format
	 * @param valueOperation
	 * @param value
	 * @return the name of the field holding the value, or null if none matches
	 */
	private String getValueOperations(String valueOperation, int value) {
		Field[] fields = null;
		String valueOperationName = "Unknown";
		if (valueOperation.equals(PROBABLE_CAUSE)) {
			// An empty anonymous implementation is created only so that getClass().getFields() can
			// reach the public static constants that the interface declares.
			final ProbableCauseValueOperations probableCauseValueOperationsClass = new ProbableCauseValueOperations() {
			};
			fields = probableCauseValueOperationsClass.getClass().getFields();
			valueOperationName = "probable cause";
		} else if (valueOperation.equals(PERCEIVED_SEVERITY)) {
			final PerceivedSeverityValueOperations perceivedSeverityOperationsClass = new PerceivedSeverityValueOperations() {
			};
			fields = perceivedSeverityOperationsClass.getClass().getFields();
			valueOperationName = "perceived severity";
		} 
		String valueOperationReturn = null;
		// fields stays null if valueOperation is neither PROBABLE_CAUSE nor PERCEIVED_SEVERITY, so
		// only those two keys may be passed in.
		for (int i = 0; i < fields.length; i++) {
			try {
				Object stringObject = fields[i].get(null);
				if (stringObject instanceof String) {
					String currentString = (String)stringObject;
					// Each public String constant is parsed as an integer and compared to value,
					// and the first field that matches gives the returned name. A constant that is
					// not numeric throws NumberFormatException, which neither catch clause
					// handles.
					int currentInt = Integer.parseInt(currentString);
					if (currentInt == value) {
						valueOperationReturn = fields[i].getName();
						return valueOperationReturn;
					}
				} else {
					String debMsg = "Failed to cast object " + stringObject + " to String"; 
					logger.traceDebug(THIS_CLASS, debMsg);
				}
			} catch (IllegalArgumentException e) {
				String debMsg = "Failed to get " + valueOperationName + " with value " + value + ", " + e.getMessage();
				logger.traceDebug(THIS_CLASS, debMsg);
			} catch (IllegalAccessException e) {
				String debMsg = "Failed to get " + valueOperationName + " with value " + value + ", " + e.getMessage();
				logger.traceDebug(THIS_CLASS, debMsg);
			}
		}
		return valueOperationReturn;
	}
	

	/**
	 * This method gets the additional information from the fault info of an alarm object.
	 *
	 * @param faultInfo
	 * 
	 * @return an array of <code>AdditionalInfo</code> object.
	 */
	protected AdditionalInfo[] getAdditionalInfo(final MaoFroAlarmObject faultInfo) {
		final List list = new ArrayList();

		if (faultInfo.additionalInfo != null) {
			for (int i = 0; i < faultInfo.additionalInfo.length; i++) {
				final String nvPair = faultInfo.additionalInfo[i];
				if (nvPair != null) {
					// Each entry is split at the first '='. For example, "a=b=c" gives name "a"
					// and value "b=c". Null and empty entries are skipped without a trace, and
					// other entries with no '=' are logged and skipped.
					final int index = nvPair.indexOf('=');
					if (index == -1) {
						if (!"".equals(nvPair)) {
							logger.traceAbnormal(THIS_CLASS, "additional info: \"" + nvPair + "\" skipped due to incorrect format.");
						}
					} else {
						final String name = nvPair.substring(0, index);
						final String value = nvPair.substring(index + 1);
						list.add(new AdditionalInfo(name, value));
					}
				}
			}
		}

		// The result is never null. When there is nothing to add, it is an empty array.
		return (AdditionalInfo[]) list.toArray(new AdditionalInfo[list.size()]);
	}

	/**
	 * The internal help method used within handleFault
	 *
	 * @param fMo       The corresponding fMo of the signal when arriving to MAO
	 * @param faultInfo The fault info whose identifiers are converted to their values
	 * @throws ProcessingFailureException 
	 */
	private void convertFaultInfo(final ManagedObject fMo, final MaoFroAlarmObject faultInfo) throws ProcessingFailureException {
		logger.traceEnter(THIS_CLASS, "convertFaultInfo()");

		try {
			String eventTypeIdentifier = faultInfo.eventType;
			// The identifier names from the metadata, such as an event type field name, are
			// replaced by the value of the static field of that name. A name with no matching
			// field turns into a ProcessingFailureException.
			faultInfo.eventType = (String) (classEventTypeValue == null
					? (classEventTypeValue = loadClass("se.elnolia.cello.ConstDefs.EventTypeValue")) : classEventTypeValue)
					.getField(eventTypeIdentifier).get(null);

			String probableCauseIdentifier = faultInfo.probableCause;
			faultInfo.probableCause = (String) (classProbableCauseValue == null
					? (classProbableCauseValue = loadClass("se.elnolia.cello.ConstDefs.ProbableCauseValue"))
					: classProbableCauseValue).getField(probableCauseIdentifier).get(null);

			final String perceivedSeverityIdentifier = faultInfo.perceivedSeverity;
			// FM_EVENT is not a field of the severity class, so it is kept as it is. handleFault
			// later compares against it to route the fault to FmEventSender.
			if (!perceivedSeverityIdentifier.equalsIgnoreCase(FM_EVENT)) {
				faultInfo.perceivedSeverity = (String) (classPerceivedSeverityValue == null
						? (classPerceivedSeverityValue = loadClass("se.elnolia.cello.ConstDefs.PerceivedSeverityValue"))
						: classPerceivedSeverityValue).getField(perceivedSeverityIdentifier).get(null);
			}

		} catch (NoSuchFieldException e) {
			logger.traceError(fMo.getClass(), "Can not get fault info parameters for " + fMo.toString(), e);
			throw new ProcessingFailureException("Can not get parameters found for MO, " + e);
		} catch (IllegalAccessException e) {
			logger.traceError(fMo.getClass(), "Can not get fault info parameters for " + fMo.toString(), e);
			throw new ProcessingFailureException("Can not get parameters found for MO, " + e);
		}

		logger.traceReturn(THIS_CLASS, "convertFaultInfo()");
	}

	/**
	 * This method sets the severity of the fault info
	 * 
	 * @param alarmInfo the fault info
	 * @param severity the severity of the fault
	 * 
	 */
	private void setSeverity(final MaoFroAlarmObject alarmInfo, final String severity) {
		// HIGH and LOW from the signal are mapped to MAJOR and MINOR, in any letter case. Any
		// other string, including an unknown one, is passed through unchanged.
		if (SEVERITY_HIGH.equalsIgnoreCase(severity)) {
			alarmInfo.perceivedSeverity = SEVERITY_MAJOR;
		} else if (SEVERITY_LOW.equalsIgnoreCase(severity)) {
			alarmInfo.perceivedSeverity = SEVERITY_MINOR;
		} else {
			alarmInfo.perceivedSeverity = severity;
		}
	}

	/**
	 * This method cease an alarm who was signaled by MAO Controller.
	 *
	 * @param sig The singal sent from MAO Controller
	 * @param aMo The corresponding MO
	 */
	public synchronized void clearAlarm(final MaoFroGenericFaultCeasedIndWrapper  sig, final ManagedObject aMo) {
		logger.traceEnter(THIS_CLASS, "clearAlarm()");

		try {
			boolean foundInRecord = false;
			final MaoFroAlarmObject alarmInfo = getAlarmInfo(sig, aMo);
			if (alarmInfo == null) {
				logger.traceReturn(THIS_CLASS, "clearAlarm()");
				return;
			}

			for (int i = 0; i < alarmTable.size(); i++) {
				final AlarmRecord alarmRecord = (AlarmRecord) alarmTable.get(i);
				// For an AlarmPort record, a match on ldn alone is enough, because every external
				// alarm on that port is ceased whatever its specific problem. Only the first
				// matching record is cleared.
				if (alarmRecord.getLdn().equals(aMo.getLocalDistinguishedName()) && 
						(alarmRecord.getMo().getType().equals(ALARM_PORT) || 
							alarmRecord.getSpecificProblem().equals(alarmInfo.specificProblem))) {
					alarmRecord.getAlarm().clear();
					// Removing inside the index loop is safe here only because of the break that
					// follows it.
					alarmTable.remove(i);
					foundInRecord = true;
					break;
				}
			}

			if (!foundInRecord) {
				if (aMo.isRemoved()) {
					logger.traceAbnormal(THIS_CLASS, "An attempt to cease an alarm with froType = " + sig.getFroType()
							+ " and specificProblem = " + alarmInfo.specificProblem + " failed, because MO "
							+ aMo.getLocalDistinguishedName() + " was already deleted.");					
				} else if (alarmInfo.faultId != 273 && alarmInfo.faultId != 1291) {
					// faults 273 and 1291 are ceased silently
					logger.traceError(THIS_CLASS, "An attempt to cease an alarm with froType = " + sig.getFroType()
							+ " and specificProblem = " + alarmInfo.specificProblem + " failed, because no such alarm was raised.");
				}

			}			
		} catch (ProcessingFailureException e) {
			logger.traceError(aMo.getClass(), "Can not get alarm info for MO: " + aMo.getFullDistinguishedName() + " with froType: "
					+ sig.getFroType(), e);
		}

		logger.traceReturn(THIS_CLASS, "clearAlarm()");
	}

	/**
	 * This method cease all alarms who were signaled by MAO Controller.
	 * @param coordinator The transaction coordinator
	 */
	public void clearAllAlarms(final Coordinator coordinator) {
		logger.traceEnter(THIS_CLASS, "clearAllAlarms()");

		try {
			// The alarms are cleared in commit() when the transaction commits. If the transaction
			// is no longer active, nothing is cleared and only the rollback is logged.
			coordinator.registerResource(this);
		} catch (final InactiveTransactionException e) {
			rollback();
		}

		logger.traceReturn(THIS_CLASS, "clearAllAlarms()");
	}

	/**
	 * This method cease all alarms belonging to a service when the service was moved to idle state.
	 * Then the alarms should be set to be ceased in Cello and then the alarms are deleted
	 * from the alarmTable.
	 *
	 * @param serviceName The Service name in a String object
	 */
	public synchronized void clearAllAlarms(final String serviceName) {
		logger.traceEnter(THIS_CLASS, "clearAllAlarms()");
		logger.traceGeneral(THIS_CLASS, "clearAllAlarms() alarmList.size()=" + alarmTable.size() + "  serviceName=" + serviceName);

		final Iterator iter = alarmTable.iterator();

		AlarmWrapper alarm = null;
		AlarmRecord alarmRecord = null;
		while (iter.hasNext()) {
			alarmRecord = (AlarmRecord) iter.next();
			logger.traceGeneral(THIS_CLASS, "clearAllAlarms() alarmRecord.getServiceName()=" + alarmRecord.getServiceName()
					+ " SpecificProblem=" + alarmRecord.getSpecificProblem() + " ldn=" + alarmRecord.getLdn());
			// Only records for this service are ceased in Cello, cleared and removed from the table.
			// Records that belong to other services are kept.
			if (alarmRecord.getServiceName().equals(serviceName)) {
				final int faultId = alarmRecord.getFaultId();
				final ManagedObject fMo = alarmRecord.getMo();
				logger.traceGeneral(THIS_CLASS, "clearAllAlarms() faultId=" + faultId + "  mo=" + fMo.getLocalDistinguishedName());

				// Ceasing through AlarmManager is skipped when no reporter is available. The
				// wrapper is still cleared in that case.
				if (AlarmManager.getReporter() != null) {
					AlarmManager.getReporter().ceaseAlarm(faultId, fMo);
					logger.traceGeneral(THIS_CLASS, "cleared in Cello faultId=" + faultId + "  mo=" + fMo.getLocalDistinguishedName());
				}

				alarm = alarmRecord.getAlarm();
				alarm.clear();
				iter.remove();
			}
		}
		logger.traceReturn(THIS_CLASS, "clearAllAlarms()");
	}

	/**
	 * This method clears all the alarms while service get committed.
	 */
	public synchronized void commit() {
		logger.traceEnter(THIS_CLASS, "commit()");
		for (int i = 0; i < alarmTable.size(); i++) {
			((AlarmRecord) alarmTable.get(i)).getAlarm().clear();
		}
		alarmTable.clear();
		logger.traceReturn(THIS_CLASS, "commit()");
	}

	/**
	 * This method check if the alarm was sent.
	 *
	 * @param faultId           The faults id in a <code>int</code> object
	 * @param mo                The corresponding MO
	 * @param specificProblem   The alarm's specific problem in a <code>String</code>
	 * @param serviceName   The service name in a <code>String</code>
	 */
	public boolean doAlarmExist(final int faultId, final ManagedObject mo, final String specificProblem, final String serviceName) {
		boolean result = false;
		for (int i = 0; i < alarmTable.size(); i++) {
			final AlarmRecord alarmRecord = (AlarmRecord) alarmTable.get(i);
			// This compares with ==, so it matches only the same object references that were
			// stored, not strings that are merely equal. It also does not take the lock.
			if (alarmRecord.getFaultId() == faultId && alarmRecord.getMo() == mo && alarmRecord.getLdn() == mo.getLocalDistinguishedName()
					&& alarmRecord.getSpecificProblem() == specificProblem && alarmRecord.getServiceName() == serviceName) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * This method checks if the mo has an alarm.
	 *
	 * @param mo   The corresponding MO
	 * @return true if an alarm is recorded for the mo
	 */
	public boolean hasAlarm(final ManagedObject mo) {
		boolean result = false;

		for (int i = 0; i < alarmTable.size(); i++) {
			final AlarmRecord alarmRecord = (AlarmRecord) alarmTable.get(i);
			// The MO is matched by object identity, and this method does not take the lock.
			if (alarmRecord.getMo() == mo) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * This method gets the AlarmWrapper corresponding to the alarm if the
	 * input paremeters are same as one of the AlarmWrapper's.
	 * 
	 * @param specificProblem As parameter
	 * @param ldn             As parameter
	 * 
	 * @return the corresponding AlarmWrapper
	 */ 
	synchronized AlarmWrapper getAlarmWrapper(final String specificProblem, final String ldn) {
		logger.traceEnter(THIS_CLASS, "getAlarmWrapper()");
		AlarmWrapper alarmWrapper = null;

		for (int i = 0; i < alarmTable.size(); i++) {
			if (((AlarmRecord) alarmTable.get(i)).getLdn().equals(ldn)
					&& ((AlarmRecord) alarmTable.get(i)).getSpecificProblem().equals(specificProblem)) {
				alarmWrapper = ((AlarmRecord) alarmTable.get(i)).getAlarm();
				break;
			}
		}
		logger.traceReturn(THIS_CLASS, "getAlarmWrapper()");
		return alarmWrapper;
	}

	/**
	 * This method gets the alarm from a FRO signal without alarm info. It looks into the alarms
	 * raised by the MAO for the specified MO object. If the alarm info for the the faultId
	 * specified by the FRO signal exists (alarm has already been raised), the alarmInfo for
	 * that specific alarm will be used to create and return the MaoFroAlarmObject.
	 *
	 * @param sig the signal sent from MaoFro
	 * @param aMo the corresponding fault MO
	 * @return the corresponding MaoFroAlarmObject
	 * @throws ProcessingFailureException 
	 */
	public MaoFroAlarmObject getAlarmInfo(final MaoFroGenericFaultCeasedIndWrapper  sig, final ManagedObject aMo) throws ProcessingFailureException {
		logger.traceEnter(THIS_CLASS, "getAlarmInfo()");

		MaoFroAlarmObject alarmInfo = null;
			StringParameter froData = null;
			try {
				final Map parameters = sig.getParameters(TagNameDictionaries.create(BUNDLE));
								
				froData = (StringParameter) parameters.get(DATA);

				// Only the faultId parameter is converted. The loop stops at the first one, and
				// the result stays null if the signal carries none.
				Iterator iterator = xmlPack.extractAttributes(froData, genericMaoContext.getMoMetaDataFinder().getMoData(aMo.getType()).getFroProtocolVersion()).iterator();
				while (iterator.hasNext()) {
					Parameter parameter = (Parameter) iterator.next();
															
					if(parameter.getName().equals(FAULT_ID)){
						Object attributeValue = paramConv.convertFroParameterToJavaType(aMo.getType(), aMo.getId(), parameter, null, null,
						null, null);
						int faultId = (Integer) attributeValue;						
						alarmInfo = getAlarmInfo(sig, aMo, faultId);
						if (alarmInfo == null) {
							logger.traceAbnormal(THIS_CLASS, "An attempt to cease an alarm with froType = " + sig.getFroType()
									+ " and faultId = " + faultId + " failed, because no such alarm was raised.");
						}
						break;
					} 
				}
			} catch (TagNameDictionaryException e) {
				logger.traceError(aMo.getClass(), "Can not get parameters found for MO: " + aMo.toString(), e);
				throw new ProcessingFailureException("Can not get parameters found for MO, " + e);
			} catch (IllegalParameterValueException e) {
				logger.traceError(aMo.getClass(), "Can not get parameters for MO  " + aMo.toString(), e);
				throw new ProcessingFailureException("Can not get parameters found for MO, " + e);
			} catch (MoAccessException e) {
				logger.traceError(aMo.getClass(), "Can not get parameters for MO  " + aMo.toString(), e);
				throw new ProcessingFailureException("Can not get parameters found for MO, " + e);
			} catch (IOException e) {
				// Unlike the other failures, this one is only logged, and the method returns null.
				logger.traceError(THIS_CLASS, "Could not get the MoMetaDataFinder for the MAO meta data");
			}
	
			logger.traceReturn(THIS_CLASS, "getAlarmInfo()");
			return alarmInfo;
	}
	
	/**
	 * This method gets the alarm from a FRO signal with alarm info.
	 * 
	 * @param sig the signal sent from MaoFro
	 * @param aMo the corresponding fault MO
	 * @param faultId the faultId
	 * @return the corresponding MaoFroAlarmObject
	 */
	private MaoFroAlarmObject getAlarmInfo(final MaoFroGenericFaultCeasedIndWrapper sig, final ManagedObject aMo, final int faultId) 
	throws MoAccessException, NoSuchAttributeException, IOException {
		
		MaoFroAlarmObject localAlarmInfo = null;
		
		if (ALARM_PORT.equals(aMo.getType())) {
			// external alarm
			String msg = "The alarm with froType = " + sig.getFroType() + " and faultId = " + faultId + " is an external alarm";
			logger.traceDebug(THIS_CLASS, msg);
		
			// An external alarm is rebuilt from its MO without using metadata, with only faultId,
			// specificProblem and additionalText filled in. clearAlarm matches AlarmPort records
			// by ldn, so the specific problem is not needed to cease it.
			localAlarmInfo = new MaoFroAlarmObject();
			localAlarmInfo.faultId = faultId;
			localAlarmInfo.specificProblem = EXTERNAL_ALARM_SPECIFIC_PROBLEM;
			localAlarmInfo.additionalText = (String)aMo.getAttribute(ALARM_SLOGAN, null);
		} else {
			// internal alarm
			String msg = "The alarm with froType = " + sig.getFroType() + " and faultId = " + faultId + " is an internal alarm";
			logger.traceDebug(THIS_CLASS, msg);

			try {
				MaoFroAlarmObject alarmInfoToClone = getMoMetaDataFinder().getMoData(aMo.getType()).getAlarm(faultId);
				if (alarmInfoToClone == null) {
					localAlarmInfo = null;
				} else {
					localAlarmInfo = (MaoFroAlarmObject)alarmInfoToClone.clone();
				}				
			} catch (CloneNotSupportedException e) {
				logger.traceError(THIS_CLASS, e.getMessage());
				// and return null
			}			
		}
	
		return localAlarmInfo;
	}

	/**
	 * This method prepares for the updating of faults in MAO.
	 * Implement the <code>Resource</code> interface
	 *
	 * @return boolean value
	 *
	 * @see se.elnolia.cello.transaction.Resource#prepare()
	 */
	public boolean prepare() {
		return true;
	}

	/**
	 * This method rollbacks the Transaction.
	 *
	 * Implement the <code>Resource</code> interface
	 *
	 * @see se.elnolia.cello.transaction.Resource#rollback()
	 */
	public void rollback() {
		logger.traceAbnormal(THIS_CLASS, "Rollback due to inactive transaction");
	}

	/**
	 * This method returns the finder, fetching it from the context on first use.
	 */
	private MoMetaDataFinder getMoMetaDataFinder() {
		// The finder is fetched lazily and cached, so it is read from the context only once.
		if (finder == null) {
			finder = genericMaoContext.getMoMetaDataFinder();
		}
		return finder;
	}
	
	private void setPerceivedSeverityIfNeeded(String perceivedSeverity, AlarmWrapper alarm) {
		// These comparisons assume that the existing alarm's severity, text and info entries are
		// non-null. A null from the wrapper throws a NullPointerException.
		if(alarm.getPerceivedSeverity().equals(perceivedSeverity)){
			logger.traceGeneral(THIS_CLASS, "PerceivedSeverity is the same as in the already existing alarm, no update will be done");
		} else {
			alarm.setPerceivedSeverity(perceivedSeverity);
		}		
	}
	
	private void setAdditionalTextIfNeeded(String additionalText, AlarmWrapper alarm) {
		if(alarm.getAdditionalText().equals(additionalText)){
			logger.traceGeneral(THIS_CLASS, "AdditionalText is the same as in the already existing alarm, no update will be done");
		} else {
			alarm.setAdditionalText(additionalText);
		}		
	}
	
	private void setAdditionalInfoIfNeeded(AdditionalInfo[] additionalInfo, AlarmWrapper alarm) {
		
		if(isAdditionalInfoSameAsExisting(additionalInfo, alarm)) {
			logger.traceGeneral(THIS_CLASS, "AdditionalInfo is the same as in the already existing alarm, no update will be done");
		} else {
			alarm.setAdditionalInfo(additionalInfo);
		}
	}	
	
	private boolean isAdditionalInfoSameAsExisting(AdditionalInfo[] additionalInfo, AlarmWrapper alarm) {
		AdditionalInfo[] additionalInfoFromExistingAlarm = alarm.getAdditionalInfo();		
		boolean result = true;
		// The two arrays count as equal only if they have the same length and their entries match
		// by name and value in the same order. Entries that are merely reordered count as a
		// change.
		if(additionalInfo.length == additionalInfoFromExistingAlarm.length){
			for(int i = 0; i < additionalInfo.length; ++i){
				if(!additionalInfo[i].getName().equals(additionalInfoFromExistingAlarm[i].getName()) ||
						!additionalInfo[i].getValue().equals(additionalInfoFromExistingAlarm[i].getValue())){
					result = false;
					return result;
				}
			}
		} else {
			result = false;
		}
		return result;		
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A ClassNotFoundException is rethrown as a NoClassDefFoundError that keeps the
			// original as its cause. Since this runs from a static initializer, a missing class
			// makes FaultHandlerImpl itself fail to initialize.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	/**
	 * <p>
	 * This class serves as a container for all originated alarms.
	 * 
	 */
	private static class AlarmRecord {

		/**
		 * The ldn is captured when the alarm is raised, and clearAlarm and getAlarmWrapper match
		 * against it.
		 */
		private final String ldn;

		/**
		 * The alarm generated by this MO.
		 */
		private final AlarmWrapper alarm;

		/**
		 * The specific problem of this alarm, used to match when cleared.
		 */
		private final String specificProblem;

		private final String serviceName;

		private final int faultId;

		private final ManagedObject fMo;

		/**
		 * Constrctor.
		 * 
		 * @param specificProblem
		 * @param ldn
		 * @param alarm
		 * @param serviceName
		 * @param faultId
		 * @param fMo
		 */
		public AlarmRecord(final String specificProblem, final String ldn, final AlarmWrapper alarm, final String serviceName,
				final int faultId, final ManagedObject fMo) {
			logger.traceEnter(THIS_CLASS, "AlarmRecord()");

			this.specificProblem = specificProblem;
			this.ldn = ldn;
			this.alarm = alarm;
			this.serviceName = serviceName;
			this.faultId = faultId;
			this.fMo = fMo;

			logger.traceReturn(THIS_CLASS, "AlarmRecord()");
		}

		public AlarmWrapper getAlarm() {
			return alarm;
		}

		public String getLdn() {
			return ldn;
		}

		public String getSpecificProblem() {
			return specificProblem;
		}

		public String getServiceName() {
			return serviceName;
		}

		public int getFaultId() {
			return faultId;
		}

		public ManagedObject getMo() {
			return fMo;
		}
	}
}

/*
 * Raises, updates and ceases two fault-management alarms for one managed object: a physical and
 * configured position mismatch, and a physical position unavailable. readAlarmParameters must run
 * first, because it looks up each alarm's definition (event type, probable cause, severity,
 * specific problem) in the MO metadata by fault id. A raise call then turns those definition names
 * into constant values by reflection and creates the alarm through a replaceable factory wrapper.
 * The created alarm is kept in a field that doubles as the raised flag. A raise while that field
 * is set only updates additional info, and a cease clears the alarm and resets the field.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.geolocationcheck;

import se.elnolia.cello.faultmanagement.AdditionalInfo;
import se.elnolia.cello.faultmanagement.AlarmDuplicatedException;
import se.elnolia.cello.faultmanagement.AlarmFactory;
import se.elnolia.cello.faultmanagement.UpdatableAlarm;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.indications.MaoFroAlarmObject;

public class AlarmHandlerImpl implements AlarmHandler {
    /**
     * A null value means this handler holds no raised alarm of that kind. Only a successful raise
     * sets these fields, and only the matching cease resets them.
     */
    protected UpdatableAlarmWrapper alarmPosUnavailable = null;
    protected UpdatableAlarmWrapper alarmPosMismatch = null;
    /**
     * Alarm definitions found by readAlarmParameters. Raise calls, and cease calls on a raised
     * alarm, dereference them, so they must be non-null by then.
     */
    protected MaoFroAlarmObject alarmInfoPosMismatch;
    protected MaoFroAlarmObject alarmInfoPosUnavailable;
    /**
     * Fault ids used as keys when fetching the two alarm definitions from the MO type's metadata.
     */
    private final int CLIB_CONST_FH_FAULT_ID_RBS_PHYSICAL_AND_CONFIGURED_POSITION_MISMATCH=1544;
    private final int CLIB_CONST_FH_FAULT_ID_RBS_PHYSICAL_POSITION_UNAVAILABLE=1545;
    /**
     * Supplies the MO type and full distinguished name used for the metadata lookup and for every
     * created alarm.
     */
    protected final ManagedObject rbsConfigurationMo;
    private static final Class THIS_CLASS = AlarmHandler.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    private MoMetaDataFinder finder;
    /**
     * Every raise call asks this wrapper for a factory, so setting a replacement instance on it
     * changes how alarms are created.
     */
    protected AlarmFactoryWrapper alarmFactoryWrapper = new AlarmFactoryWrapper();


    /**
     * A null MO is only logged here, but later calls dereference it.
     */
    public AlarmHandlerImpl(final ManagedObject aMo) {
        logger.traceEnter(THIS_CLASS, "AlarmHandlerImpl()");
        if (aMo == null) {
            logger.traceAbnormal(THIS_CLASS, "AlarmHandlerImpl constructor, managed object is null.");
        }
        rbsConfigurationMo = aMo;
        logger.traceReturn(THIS_CLASS, "AlarmHandlerImpl()");
    }

    /* (non-Javadoc)
     * @see se.elnolia.crbs.cat.mao.rbsconfiguration.geolocationcheck.AlarmHandler#readAlarmParameters(se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext)
     */
    @Override
    public void readAlarmParameters(final GenericMaoContext aGenericMaoContext) {
        logger.traceEnter(THIS_CLASS, "readAlarmParameters()");
        // With a null context or a null finder, the definition fields keep whatever values they
        // already had. With a finder, the metadata for the MO type is dereferenced directly.
        if (aGenericMaoContext != null) {
            finder = aGenericMaoContext.getMoMetaDataFinder();
            if (finder != null) {
               alarmInfoPosMismatch = finder.getMoData(rbsConfigurationMo.getType()).getAlarm(CLIB_CONST_FH_FAULT_ID_RBS_PHYSICAL_AND_CONFIGURED_POSITION_MISMATCH);
               alarmInfoPosUnavailable = finder.getMoData(rbsConfigurationMo.getType()).getAlarm(CLIB_CONST_FH_FAULT_ID_RBS_PHYSICAL_POSITION_UNAVAILABLE);
            }
        }
        // Only logs. The field stays null, and a later raise of that alarm would dereference it.
        if (alarmInfoPosMismatch == null) {
               logger.traceAbnormal(THIS_CLASS, "Failed to get alarm properties from MO data for position mismatch, setting alarm parameters manually.");
        }

        if (alarmInfoPosUnavailable == null) {
               logger.traceAbnormal(THIS_CLASS, "Failed to get alarm properties from MO data for position unavailable alarm, setting alarm parameters manually.");
        }
        logger.traceReturn(THIS_CLASS, "readAlarmParameters()");
    }

    /* (non-Javadoc)
     * @see se.elnolia.crbs.cat.mao.rbsconfiguration.geolocationcheck.AlarmHandler#raiseAlarmPositionMismatch(se.elnolia.cello.faultmanagement.AdditionalInfo[])
     */
    @Override
    public void raiseAlarmPositionMismatch(final AdditionalInfo[] additionalInfo) {
        logger.traceEnter(THIS_CLASS, "raiseAlarmPositionMismatch()");
        // A second raise does not create a second alarm. It replaces the additional info on the
        // alarm already held.
        if (isMismatchAlarmRaised()) {
            logger.traceGeneral(THIS_CLASS, "Updating additional information for already raised mismatch alarm");
            alarmPosMismatch.setAdditionalInfo(additionalInfo); // Updates the
                                                                // additional
                                                                // information
        } else {
            // This trace reads the alarm definition, so readAlarmParameters must have filled
            // alarmInfoPosMismatch before the first raise.
            StringBuffer msg = new StringBuffer().append("Create alarm; moType = ").append(rbsConfigurationMo.getType()).append(", moFullDistinguishedName = ")
            .append(rbsConfigurationMo.getFullDistinguishedName()).append(", ").append(alarmInfoPosMismatch.toStringBuffer());
            logger.traceGeneral(THIS_CLASS, msg.toString());

            try {
                // Unless a replacement is set, each call wraps the current AlarmFactory instance
                // anew. A null factory leaves the alarm unraised, so the next call retries.
                AlarmFactoryInstanceWrapper alarmFactory = alarmFactoryWrapper.getInstance();

                if (alarmFactory != null) {
                    // The event type, probable cause and severity names from the metadata are
                    // turned into constant values. The probable cause text and excessive
                    // parameters are empty, there is no previous array id, and the final flag
                    // comes from the definition's secondary-alarm setting.
                    alarmPosMismatch = alarmFactory.createAlarm(rbsConfigurationMo.getType(), rbsConfigurationMo.getFullDistinguishedName(),
                            getEventType(alarmInfoPosMismatch.getEventType()), "", getProbableCause(alarmInfoPosMismatch
                                    .getProbableCause()), getPerceivedSeverity(alarmInfoPosMismatch.getPerceivedSeverity()), alarmInfoPosMismatch
                                    .getSpecificProblem(), "", additionalInfo, null, alarmInfoPosMismatch.isSecondaryAlarm());
                }
            } catch (AlarmDuplicatedException e) {
                // After a duplicate, alarmPosMismatch stays null. This handler then still reports
                // the alarm as not raised, and the next raise tries to create it again.
                logger.traceAbnormal(rbsConfigurationMo.getClass(), new StringBuffer().append("The alarm with specific problem: ")
                        .append(alarmInfoPosMismatch.getSpecificProblem()).append(" to fMo: ").append(rbsConfigurationMo.getFullDistinguishedName())
                        .append(" is already sent to alarm service").toString());
            }
        }

        logger.traceReturn(THIS_CLASS, "raiseAlarmPositionMismatch()");
    }

    /* (non-Javadoc)
     * @see se.elnolia.crbs.cat.mao.rbsconfiguration.geolocationcheck.AlarmHandler#raiseAlarmPositionUnavailable(se.elnolia.cello.faultmanagement.AdditionalInfo[])
     */
    @Override
    public void raiseAlarmPositionUnavailable(final AdditionalInfo[] additionalInfo) {
        logger.traceEnter(THIS_CLASS, "raiseAlarmPositionUnavailable()");
        // Follows the same update-or-create path as the mismatch alarm, but with the unavailable
        // definition and field.
        if (isUnavailableAlarmRaised()) {
            logger.traceGeneral(THIS_CLASS, "Updating additional information for already raised unavailable alarm");
            alarmPosUnavailable.setAdditionalInfo(additionalInfo); // Updates the
                                                                    // additional
                                                                    // information
        }
        else {
            StringBuffer msg = new StringBuffer().append("Create alarm; moType = ").append(rbsConfigurationMo.getType()).append(", moFullDistinguishedName = ")
            .append(rbsConfigurationMo.getFullDistinguishedName()).append(", ").append(alarmInfoPosUnavailable.toStringBuffer());
            logger.traceGeneral(THIS_CLASS, msg.toString());
            try {
                AlarmFactoryInstanceWrapper alarmFactory = alarmFactoryWrapper.getInstance();

                if (alarmFactory != null) {
                    // Same argument mapping as for the mismatch alarm, using the
                    // position-unavailable definition.
                    alarmPosUnavailable = alarmFactory.createAlarm(rbsConfigurationMo.getType(), rbsConfigurationMo.getFullDistinguishedName(),
                            getEventType(alarmInfoPosUnavailable.getEventType()), "", getProbableCause(alarmInfoPosUnavailable.getProbableCause()),
                            getPerceivedSeverity(alarmInfoPosUnavailable.getPerceivedSeverity()), alarmInfoPosUnavailable.getSpecificProblem(), "",
                            additionalInfo, null, alarmInfoPosUnavailable.isSecondaryAlarm());
                }
            } catch (AlarmDuplicatedException e) {
                logger.traceAbnormal(rbsConfigurationMo.getClass(), new StringBuffer().append("The alarm with specific problem: ")
                        .append(alarmInfoPosUnavailable.getSpecificProblem()).append(" to fMo: ").append(rbsConfigurationMo.getFullDistinguishedName())
                        .append(" is already sent to alarm service").toString());
            }
        }

        logger.traceReturn(THIS_CLASS, "raiseAlarmPositionUnavailable()");

    }

    /* (non-Javadoc)
     * @see se.elnolia.crbs.cat.mao.rbsconfiguration.geolocationcheck.AlarmHandler#ceaseAlarmPositionUnavailable()
     */
    @Override
    public void ceaseAlarmPositionUnavailable() {
        logger.traceEnter(THIS_CLASS, "ceaseAlarmPositionUnavailable()");
        // Ceasing an alarm that is not raised does nothing. Clearing and then nulling the field
        // makes a repeated cease a no-op and lets the next raise create a fresh alarm.
        if (alarmPosUnavailable != null) {
            StringBuffer msg = new StringBuffer().append("Cease alarm; moType = ").append(rbsConfigurationMo.getType()).append(", moFullDistinguishedName = ")
            .append(rbsConfigurationMo.getFullDistinguishedName()).append(", ").append(alarmInfoPosUnavailable.toStringBuffer());
            logger.traceGeneral(THIS_CLASS, msg.toString());
            alarmPosUnavailable.clear();
            alarmPosUnavailable = null;
        }
        logger.traceReturn(THIS_CLASS, "ceaseAlarmPositionUnavailable()");

    }

    /* (non-Javadoc)
     * @see se.elnolia.crbs.cat.mao.rbsconfiguration.geolocationcheck.AlarmHandler#ceaseAlarmPositionMismatch()
     */
    @Override
    public void ceaseAlarmPositionMismatch() {
        logger.traceEnter(THIS_CLASS, "ceaseAlarmPositionMismatch()");
        // Mirrors the unavailable cease. The trace reads alarmInfoPosMismatch, which must be set
        // whenever the alarm is held.
        if (alarmPosMismatch != null) {
            StringBuffer msg = new StringBuffer().append("Cease alarm; moType = ").append(rbsConfigurationMo.getType()).append(", moFullDistinguishedName = ")
            .append(rbsConfigurationMo.getFullDistinguishedName()).append(", ").append(alarmInfoPosMismatch.toStringBuffer());
            logger.traceGeneral(THIS_CLASS, msg.toString());
            alarmPosMismatch.clear();
            alarmPosMismatch = null;
        }
        logger.traceReturn(THIS_CLASS, "ceaseAlarmPositionMismatch()");

    }

    /* (non-Javadoc)
     * @see se.elnolia.crbs.cat.mao.rbsconfiguration.geolocationcheck.AlarmHandler#isUnavailableAlarmRaised()
     */
    @Override
    public boolean isUnavailableAlarmRaised() {
        // Raised only means a created wrapper is stored. It says nothing of alarms created
        // elsewhere or reported as duplicates.
        return (alarmPosUnavailable != null);
    }

    /* (non-Javadoc)
     * @see se.elnolia.crbs.cat.mao.rbsconfiguration.geolocationcheck.AlarmHandler#isMismatchAlarmRaised()
     */
    @Override
    public boolean isMismatchAlarmRaised() {
        return (alarmPosMismatch != null);
    }

    /**
     * Loads the named constants class by reflection and returns the String value of its public
     * static field whose name is inValue. For example, if inValue names a field holding a string,
     * that string is returned. A name with no such field is logged and yields an empty string. A
     * null name makes getField throw NullPointerException, and a non-String field value throws
     * ClassCastException.
     */
    protected String getEventType(String inValue) {
        try {
            Class<?> objectClass = Class.forName("se.elnolia.cello.ConstDefs.EventTypeValue");

            return (String) objectClass.getField(inValue).get(null);
        } catch (ClassNotFoundException e) {
            // A missing constants class is treated as a linkage error rather than falling back to
            // an empty value. The original exception is kept as the cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        } catch (IllegalAccessException e) {
            logger.traceAbnormal(rbsConfigurationMo.getClass(), new StringBuffer().append("Can not get fault info parameters for ")
                    .append(rbsConfigurationMo.toString()).toString());
        } catch (NoSuchFieldException e) {
            logger.traceAbnormal(rbsConfigurationMo.getClass(), new StringBuffer().append("Can not get fault info parameters for ")
                    .append(rbsConfigurationMo.toString()).toString());
        }
        // Reached only after an access or missing-field failure was logged, so callers pass an
        // empty attribute on to the alarm.
        return "";
    }

    /**
     * Same reflective lookup as getEventType, against the probable cause constants class.
     */
    protected String getProbableCause(String inValue) {
        try {
            Class<?> objectClass = Class.forName("se.elnolia.cello.ConstDefs.ProbableCauseValue");

            return (String) objectClass.getField(inValue).get(null);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        } catch (IllegalAccessException e) {
            logger.traceAbnormal(rbsConfigurationMo.getClass(), new StringBuffer().append("Can not get fault info parameters for ")
                    .append(rbsConfigurationMo.toString()).toString());
        } catch (NoSuchFieldException e) {
            logger.traceAbnormal(rbsConfigurationMo.getClass(), new StringBuffer().append("Can not get fault info parameters for ")
                    .append(rbsConfigurationMo.toString()).toString());
        }

        return "";
    }

    /**
     * Same reflective lookup as getEventType, against the perceived severity constants class.
     */
    protected String getPerceivedSeverity(String inValue) {
        try {
            Class<?> objectClass = Class.forName("se.elnolia.cello.ConstDefs.PerceivedSeverityValue");

            return (String) objectClass.getField(inValue).get(null);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        } catch (IllegalAccessException e) {
            logger.traceAbnormal(rbsConfigurationMo.getClass(), new StringBuffer().append("Can not get fault info parameters for ")
                    .append(rbsConfigurationMo.toString()).toString());
        } catch (NoSuchFieldException e) {
            logger.traceAbnormal(rbsConfigurationMo.getClass(), new StringBuffer().append("Can not get fault info parameters for ")
                    .append(rbsConfigurationMo.toString()).toString());
        }

        return "";
    }

    /**
     * Returns the replacement instance when one is set, otherwise a new wrapper around
     * AlarmFactory.getInstance() on every call.
     */
    class AlarmFactoryWrapper {
        public AlarmFactoryInstanceWrapper getInstance() {
            if (instanceForTest != null) {
                return instanceForTest;
            } else {
                return new AlarmFactoryInstanceWrapperImpl(AlarmFactory.getInstance());
            }
        }

        private AlarmFactoryInstanceWrapper instanceForTest = null;

        public void setInstanceForTest(final AlarmFactoryInstanceWrapper _instance) {
            instanceForTest = _instance;
        }
    }

    /**
     * Passes every argument straight to the wrapped AlarmFactory and wraps the returned
     * UpdatableAlarm. An AlarmDuplicatedException from the factory propagates to the caller.
     */
    class AlarmFactoryInstanceWrapperImpl implements AlarmFactoryInstanceWrapper {
        private AlarmFactory instance = null;

        public AlarmFactoryInstanceWrapperImpl(final AlarmFactory _instance) {
            instance = _instance;
        }

        @Override
        public UpdatableAlarmWrapper createAlarm(final String moType, final String moFullDistinguishedName, final String eventType,
                final String probableCause, final String probableCauseText, final String perceivedSeverity,
                final String specificProblem, final String excessiveParameters, final AdditionalInfo[] additionalInfoList,
                final int[] previousArrayId, final boolean useCaseSensitiveCauseText) throws AlarmDuplicatedException {
            return new UpdatableAlarmWrapperImpl(instance.createAlarm(moType, moFullDistinguishedName, eventType, probableCause, probableCauseText,
                    perceivedSeverity, specificProblem, excessiveParameters, additionalInfoList, previousArrayId, useCaseSensitiveCauseText));
        }

    }

    /**
     * Forwards clear and setAdditionalInfo to the wrapped UpdatableAlarm, so the handler depends
     * only on the wrapper interface.
     */
    public class UpdatableAlarmWrapperImpl implements UpdatableAlarmWrapper {
        private UpdatableAlarm instance;

        public UpdatableAlarmWrapperImpl(final UpdatableAlarm _instance) {
            instance = _instance;
        }

        @Override
        public void clear() {
            instance.clear();
        }

        @Override
        public void setAdditionalInfo(final AdditionalInfo[] additionalInfo) {
            instance.setAdditionalInfo(additionalInfo);
        }

    }

}

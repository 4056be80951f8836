package se.elnolia.crbs.supsys.batterybackup;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.FroRequestFailedException;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.StructImpl;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.supsys.commonifu.NoConnectionWithHwUnitException;

public class BatteryBackupMaoImpl extends GenericMao {

    private static final Class THIS_CLASS = BatteryBackupMaoImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /* MO names and attributes */
    public static final String MO_TYPE = "BatteryBackup";

    public static final String SUPPORT_SYSTEM_CONTROL = "supportSystemControl";
    private static final String EQUIPMENT_SUPPORT_FUNCTION = "EquipmentSupportFunction";
    private static final String MO_TYPE_CABINET = "Cabinet";

    /* Actions */
    private static final String ACTION_STOP_EQUALIZE_CHARGING = "stopEqualizeCharging";
    private static final String ACTION_STOP_BATTERY_TEST = "stopBatteryTest";
    private static final String ACTION_START_EQUALIZE_CHARGING = "startEqualizeCharging";
    private static final String ACTION_START_BATTERY_TEST = "startBatteryTest";
    private static final String ACTION_READ_BATTERY_TEST_STATUS = "readBatteryTestStatus";
    private static final String ACTION_READ_BATTERY_TEST_RESULT = "readBatteryTestResult";

    /* Action arguments */
    private static final String ARGUMENT_FORCED = "forced";
    private static final String ARGUMENT_TEST_TYPE = "testType";

    /* Attributes */
    private static final String ATTRIBUTE_TEST_START_TIME = "testStartTime";
    private static final String ATTRIBUTE_TEST_START_DAY = "testStartDay";
    private static final String ATTRIBUTE_TEST_START_MONTHS = "testStartMonths";

    private static final String ATTRIBUTE_CONTROL_DOMAIN_REF = "controlDomainRef";
    private static final String ATTRIBUTE_RESERVED_BY = "reservedBy";

    /* FRO result codes */

    protected static final String RESULT_NO_CONNECTION_WITH_HW_UNIT = Integer
            .toString(17039362);

    protected static final String RESULT_EQUALIZE_CHARGING_IS_NOT_ACTIVE = Integer
            .toString(17039363);

    protected static final String RESULT_NOT_POSSIBLE_TO_START_EQUALIZE_CHARGING = Integer
            .toString(17039364);

    protected static final String RESULT_NO_SUPPORT_SYSTEM_CONTROL = Integer
            .toString(17039365);

    protected static final String RESULT_NO_MAINS_POWER = Integer
            .toString(17039366);

    protected static final String RESULT_NO_BATTERY_BACKUP = Integer
            .toString(17039367);

    protected static final String RESULT_BATTERY_TEST_ONGOING = Integer
            .toString(17039368);

    protected static final String RESULT_BATTERY_TEST_NOT_ONGOING = Integer
            .toString(17039369);

    protected static final String RESULT_NO_BATTERY_TEST_PERFORMED = Integer
            .toString(17039370);

    protected static final String RESULT_RUNNING_ON_BATTERY = Integer
            .toString(17039371);

    protected static final String RESULT_POWER_SYSTEM_ALARM_RAISED = Integer
            .toString(17039372);

    /* Range constants */
    protected static final int TEST_TYPE_MIN = 0;
    protected static final int TEST_TYPE_MAX = 1;

    public BatteryBackupMaoImpl(final ManagedObject mO, final AttrList createAttributes,
            final String distinguishedName, final GenericMaoContext maoCtx, final Integer permission,
            final Coordinator coordinator, final InitialMaoContext initCtx) throws MoAccessException {

        super(mO, createAttributes, distinguishedName, MO_TYPE, maoCtx, permission, coordinator,
                initCtx);
        logger.traceEnter(THIS_CLASS, "BatteryBackupMaoImpl() - constructor");

        /* Placed in the constructor: check/validate that the EquipmentSupportFunction.supportSystemControl attribute is true. 
         * This is called whenever a BatteryBackup MO is created. */
        final MoIterator eSf = getMaoContext().getMoAccessor().lookupType(EQUIPMENT_SUPPORT_FUNCTION);
        // The null case is only traced, not returned. A missing EquipmentSupportFunction therefore
        // ends in NullPointerException on the next line rather than a clear error. Only the first
        // instance from the iterator is read.
        if (eSf == null) {
            logger.traceError(THIS_CLASS, "Couldn't find " + EQUIPMENT_SUPPORT_FUNCTION);
        }

        // The attribute is cast to Boolean and unboxed. A null attribute value throws
        // NullPointerException here.
        final boolean supportSystemControl = ((Boolean) eSf.nextMo().getAttribute(SUPPORT_SYSTEM_CONTROL, coordinator)).booleanValue();

        if (!supportSystemControl) {
            throw new ProcessingFailureException("MO cannot be created unless "
                    + EQUIPMENT_SUPPORT_FUNCTION + "." + SUPPORT_SYSTEM_CONTROL + " is set to true");
        }

        /* Validate controlDomainRef if it is given at MO creation. */
        int index = createAttributes.indexOf(ATTRIBUTE_CONTROL_DOMAIN_REF);

        if (index >= 0) {
            logger.traceGeneral(THIS_CLASS, "Handle attribute " + ATTRIBUTE_CONTROL_DOMAIN_REF
                    + " at BatteryBackup MO creation.");
            this.validateControlDomainRef((ManagedObject[]) createAttributes.getValue(index), coordinator);
        }

        // The lookup counts BatteryBackup instances as the accessor sees them at this point. The
        // limit is written as "more than three" because the accessor may already include the
        // instance being created; with 4 found, creation is refused. This check comes after the
        // controlDomainRef validation, so a bad reference is reported before the count.
        if (getMaoContext().getMoAccessor().lookupType(MO_TYPE).size() > 3) {
            throw new ProcessingFailureException(
                    "Up to three instances of MO " + MO_TYPE + " is currently allowed.");
        }

        logger.traceReturn(THIS_CLASS, "BatteryBackupMaoImpl() - constructor");
    }

    /* Constructor used at restore */
    public BatteryBackupMaoImpl(final MoDataWrapper moDataDir, final String distinguishedName,
            final GenericMaoContext maoCtx, final InitialMaoContext initCtx)
                    throws MoNameAlreadyTakenException, MoAccessException {
        super(moDataDir, distinguishedName, maoCtx, initCtx);
        logger.traceEnter(THIS_CLASS, "Constructor used at restore");

        logger.traceReturn(THIS_CLASS, "Constructor used at restore");
    }

    /**
     * testType must lie in 0..1, and the range is checked before any transaction work or hardware
     * request. The reply map is copied key by key into the returned Struct. If the reply map is a
     * TreeMap, its String keys give the elements in sorted order.
     */
    public Struct actionReadBatteryTestResult(final int testType, final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionReadBatteryTestResult()");

        /* Validate input argument */
        if ((testType < TEST_TYPE_MIN) || (testType > TEST_TYPE_MAX)) {
            throw new ValueOutOfRangeException(
                    "readBatteryTestResult",
                    MO_TYPE,
                    "Arguments name: " + ARGUMENT_TEST_TYPE + " & value: " + testType);
        }

        // Every action registers a write on the transaction when a coordinator is given. A null
        // coordinator is passed on to sendActionWithCfm unchanged.
        if (null != coordinator) {
            handleTransactionWrite(coordinator);
        }

        final TreeMap arguments = new TreeMap();
        arguments.put(ARGUMENT_TEST_TYPE, new Integer(testType));

        final StructImpl result = new StructImpl();

        try {
            final Map output = sendActionWithCfm(ACTION_READ_BATTERY_TEST_RESULT, coordinator, arguments);

            final Set keys = output.keySet();

            final Iterator iterator = keys.iterator();

            while (iterator.hasNext()) {
                final String key = (String) iterator.next();

                result.addElement(key, output.get(key));
            }
        } catch (final FroRequestFailedException froException) {

            final String reason = froException.getVariablesAsString();

            /* Results are returned by the HW unit */
            if (getResultFromString(reason).equals(RESULT_NO_BATTERY_TEST_PERFORMED)) {

                /* Read battery test result failed because no test have been performed */
                String temp =
                        "Read battery test result failed because no test have been performed. ";

                temp = temp + froException;

                logger.traceGeneral(THIS_CLASS, temp);
                throw new NoBatteryTestPerformedException(MO_TYPE, temp);
            } /* Else only reason not known for failing with this FRO result code => enter trace exception and throw exception */
            else {
                final String temp = "Exception = " + froException;
                logger.traceAbnormal(THIS_CLASS, temp);
                throw froException;
            }
        }

        logger.traceReturn(THIS_CLASS, "actionReadBatteryTestResult()");

        /* Return Struct containing table */
        return result;
    }

    /**
     * Takes no arguments, so an empty map is sent. The mapping of the not-ongoing code is shared
     * with actionStopBatteryTest, which raises the same exception type.
     */
    public Struct actionReadBatteryTestStatus(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionReadBatteryTestStatus()");

        if (null != coordinator) {
            handleTransactionWrite(coordinator);
        }

        final TreeMap arguments = new TreeMap();

        final StructImpl result = new StructImpl();

        try {
            final Map output = sendActionWithCfm(ACTION_READ_BATTERY_TEST_STATUS, coordinator, arguments);

            final Set keys = output.keySet();

            final Iterator iterator = keys.iterator();

            while (iterator.hasNext()) {
                final String key = (String) iterator.next();

                result.addElement(key, output.get(key));
            }
        } catch (final FroRequestFailedException froException) {

            final String reason = froException.getVariablesAsString();

            /* Results are returned by the HW unit */
            if (getResultFromString(reason).equals(RESULT_BATTERY_TEST_NOT_ONGOING)) {

                /* Read battery test status failed because it is not ongoing */
                String temp = "Read battery test status failed because it is not ongoing. ";

                temp = temp + froException;

                logger.traceGeneral(THIS_CLASS, temp);
                throw new BatteryTestNotOngoingException(MO_TYPE, temp);
            } /* Else only reason not known for failing with this FRO result code => enter trace exception and throw exception */
            else {
                final String temp = "Exception = " + froException;
                logger.traceAbnormal(THIS_CLASS, temp);
                throw froException;
            }
        }

        logger.traceReturn(THIS_CLASS, "actionReadBatteryTestStatus()");

        /* Return Struct containing table */
        return result;
    }

    public void actionStartBatteryTest(final boolean forced, final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionStartBatteryTest()");

        if (null != coordinator) {
            handleTransactionWrite(coordinator);
        }

        final TreeMap arguments = new TreeMap();
        // forced is autoboxed to Boolean under the "forced" key.
        arguments.put(ARGUMENT_FORCED, forced);

        try {
            sendActionWithCfm(ACTION_START_BATTERY_TEST, coordinator, arguments);
        } catch (final FroRequestFailedException froException) {

            final String reason = froException.getVariablesAsString();

            /* Results are returned by the HW unit */
            if (getResultFromString(reason).equals(RESULT_BATTERY_TEST_ONGOING)) {

                /* Start battery test failed because it is already ongoing */
                String temp = "Start battery test failed because it is already ongoing. ";

                temp = temp + froException;

                logger.traceGeneral(THIS_CLASS, temp);
                throw new BatteryTestOngoingException(MO_TYPE, temp);
            } else if (getResultFromString(reason).equals(RESULT_NO_BATTERY_BACKUP)) {

                /* Start battery test failed because there is no battery backup */
                String temp = "Start battery test failed because there is no battery backup. ";

                temp = temp + froException;

                logger.traceGeneral(THIS_CLASS, temp);
                throw new NoBatteryBackupException(MO_TYPE, temp);
            } else if (getResultFromString(reason).equals(RESULT_NO_CONNECTION_WITH_HW_UNIT)) {

                /* Start battery test failed because there is no connection with the HW unit */
                String temp = "Start battery test failed because there is no connection with HW unit. ";

                temp = temp + froException;

                logger.traceGeneral(THIS_CLASS, temp);
                throw new NoConnectionWithHwUnitException(MO_TYPE, temp);
            } else if (getResultFromString(reason).equals(RESULT_NO_MAINS_POWER)) {

                /* Start battery test failed because there is no main power */
                String temp = "Start battery test failed because there is no main power. ";

                temp = temp + froException;

                logger.traceGeneral(THIS_CLASS, temp);
                throw new NoMainsPowerException(MO_TYPE, temp);
            } else if (getResultFromString(reason).equals(RESULT_NO_SUPPORT_SYSTEM_CONTROL)) {

                /* Start battery test failed because there is no support system control */
                String temp = "Start battery test failed because there is no support system control. ";

                temp = temp + froException;

                logger.traceGeneral(THIS_CLASS, temp);
                throw new NoSupportSystemControlException(MO_TYPE, temp);
            } else if (getResultFromString(reason).equals(RESULT_POWER_SYSTEM_ALARM_RAISED)) {

                /* Start Battery Test failed because a power system alarm is raised */
                String temp = "Start battery test failed because there is a power system alarm raised. ";

                temp = temp + froException;

                logger.traceGeneral(THIS_CLASS, temp);
                throw new PowerSystemAlarmRaisedException(MO_TYPE, temp);
            } else if (getResultFromString(reason).equals(RESULT_RUNNING_ON_BATTERY)) {

                /* Start Battery Test failed because the CRBS is running on battery */
                String temp = "Start Battery Test failed because the CRBS is running on battery. ";

                temp = temp + froException;

                logger.traceGeneral(THIS_CLASS, temp);
                throw new RunningOnBatteryException(MO_TYPE, temp);
            } /* Else only reason not known for failing with this FRO result code => enter trace exception and throw exception */
            else {
                final String temp = "Exception = " + froException;
                logger.traceAbnormal(THIS_CLASS, temp);
                throw froException;
            }
        }

        logger.traceReturn(THIS_CLASS, "actionStartBatteryTest()");

    }

    /**
     * Only the not-possible-to-start code is translated; every other failure is rethrown
     * unchanged.
     */
    public void actionStartEqualizeCharging(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionStartEqualizeCharging()");

        if (null != coordinator) {
            handleTransactionWrite(coordinator);
        }

        final TreeMap arguments = new TreeMap();

        try {
            sendActionWithCfm(ACTION_START_EQUALIZE_CHARGING, coordinator, arguments);
        } catch (final FroRequestFailedException froException) {

            final String reason = froException.getVariablesAsString();

            /* Results are returned by the HW unit */
            if (getResultFromString(reason).equals(RESULT_NOT_POSSIBLE_TO_START_EQUALIZE_CHARGING)) {

                /* Start equalize charging failed because HW unit replied that it is not possible to start */
                String temp = "Start equalize charging failed. ";

                temp = temp + froException;

                logger.traceGeneral(THIS_CLASS, temp);
                throw new NotPossibleToStartEqualizeChargingException(MO_TYPE, temp);
            } /* Else only reason not known for failing with this FRO result code => enter trace exception and throw exception */
            else {
                final String temp = "Exception = " + froException;
                logger.traceAbnormal(THIS_CLASS, temp);
                throw froException;
            }
        }

        logger.traceReturn(THIS_CLASS, "actionStartEqualizeCharging()");
    }

    public void actionStopBatteryTest(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionStopBatteryTest()");

        if (null != coordinator) {
            handleTransactionWrite(coordinator);
        }

        final TreeMap arguments = new TreeMap();

        try {
            sendActionWithCfm(ACTION_STOP_BATTERY_TEST, coordinator, arguments);
        } catch (final FroRequestFailedException froException) {

            final String reason = froException.getVariablesAsString();

            /* Results are returned by the HW unit */
            if (getResultFromString(reason).equals(RESULT_BATTERY_TEST_NOT_ONGOING)) {

                /* Stop battery test failed because no battery test started via action startBatteryTest is ongoing */
                String temp =
                        "Stop battery test failed because no battery test started via action startBatteryTest is ongoing. ";

                temp = temp + froException;

                logger.traceGeneral(THIS_CLASS, temp);
                throw new BatteryTestNotOngoingException(MO_TYPE, temp);
            } /* Else only reason not known for failing with this FRO result code => enter trace exception and throw exception */
            else {
                final String temp = "Exception = " + froException;
                logger.traceAbnormal(THIS_CLASS, temp);
                throw froException;
            }
        }

        logger.traceReturn(THIS_CLASS, "actionStopBatteryTest()");
    }

    /**
     * A stop request when charging is inactive gets its own exception, so callers can tell it
     * apart from other hardware errors.
     */
    public void actionStopEqualizeCharging(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionStopEqualizeCharging()");

        if (null != coordinator) {
            handleTransactionWrite(coordinator);
        }

        final TreeMap arguments = new TreeMap();

        try {
            sendActionWithCfm(ACTION_STOP_EQUALIZE_CHARGING, coordinator, arguments);
        } catch (final FroRequestFailedException froException) {

            final String reason = froException.getVariablesAsString();

            /* Results are returned by the HW unit */
            if (getResultFromString(reason).equals(RESULT_EQUALIZE_CHARGING_IS_NOT_ACTIVE)) {

                /* Stop equalize charging failed because it is not active */
                String temp = "Stop equalize charging failed because it is not active. ";

                temp = temp + froException;

                logger.traceGeneral(THIS_CLASS, temp);
                throw new EqualizeChargingIsNotActiveException(MO_TYPE, temp);
            } /* Else only reason not known for failing with this FRO result code => enter trace exception and throw exception */
            else {
                final String temp = "Exception = " + froException;
                logger.traceAbnormal(THIS_CLASS, temp);
                throw froException;
            }
        }

        logger.traceReturn(THIS_CLASS, "actionStopEqualizeCharging()");

    }

    /* 
     * If there is a write-transaction active preSet should operate on the values found in "values"
     * (i.e. the transaction data). inputValue is the new value from the NBI.
     */
    @Override
    public Object preSet(final String attrName, final Map values, final Object inputValue,
            final Coordinator coordinator) throws MoAccessException, ValueOutOfRangeException {
        logger.traceEnter(THIS_CLASS, "preSet()");

        if (attrName.equals(ATTRIBUTE_TEST_START_TIME)) {

            assertValidTime(attrName, inputValue);

        } else if (attrName.equals(ATTRIBUTE_TEST_START_DAY)) {

            assertValidDay(values, inputValue, coordinator);

        } else if (attrName.equals(ATTRIBUTE_TEST_START_MONTHS)) {

            assertValidMonths(values, inputValue, coordinator);

        } else if (attrName.equalsIgnoreCase(ATTRIBUTE_CONTROL_DOMAIN_REF)) {

            /* Validate that input value refers to a Cabinet MO which is not referred to from any other BatteryBackup MO */
            this.validateControlDomainRef((ManagedObject[]) inputValue, coordinator);
        }

        logger.traceReturn(THIS_CLASS, "preSet()");
        return inputValue;
    }

    private void assertValidTime(final String attributeName, final Object attributeValue) throws ValueOutOfRangeException {
        logger.traceEnter(THIS_CLASS, "assertValidTime()");
        /* HH:MM */

        final String invalidFormatMessage = "Parameter " + attributeName + " = " + attributeValue
                + " is incorrectly formatted (HH:MM).";

        // The value is taken as exactly "HH:MM". A String of any other length than 5 characters
        // is rejected with the format message. A non-String value fails the cast.
        if (((String) attributeValue).length() != 5) {
            logger.traceGeneral(THIS_CLASS, invalidFormatMessage);
            throw new ValueOutOfRangeException(attributeName, MO_TYPE, invalidFormatMessage);
        }
        final String hoursString = ((String) attributeValue).substring(0, 2);
        final String colon = ((String) attributeValue).substring(2, 3);
        final String minutesString = ((String) attributeValue).substring(3, 5);

        // The colon is checked before parsing so that a wrong separator gets the format message
        // rather than a range message.
        if (!":".equals(colon)) {
            logger.traceGeneral(THIS_CLASS, invalidFormatMessage);
            throw new ValueOutOfRangeException(attributeName, MO_TYPE, invalidFormatMessage);
        }

        int hours;
        int minutes;
        try {
            hours = Integer.valueOf(hoursString);
            minutes = Integer.valueOf(minutesString);
            logger.traceGeneral(THIS_CLASS, "Received time: Hours = " + hours + ", Minutes = "
                    + minutes + ".");
        } catch (final NumberFormatException e) {
            logger.traceGeneral(THIS_CLASS, invalidFormatMessage);
            throw new ValueOutOfRangeException(attributeName, MO_TYPE, invalidFormatMessage);
        }

        /*
         * These tests will also detect an incorrectly formatted time-string like [-1:-1], whose
         * substrings parse as numbers but must not be accepted (like [00:-9] or [-0:00]).
         */
        if ((hours < 0) || (hours > 23) || (hoursString.charAt(0) == '-')) {
            final String invalidHourMessage = "Hour part (" + hoursString + ") of parameter "
                    + attributeName + " = " + attributeValue + " is out of range [00-23].";
            logger.traceGeneral(THIS_CLASS, invalidHourMessage);
            throw new ValueOutOfRangeException(attributeName, MO_TYPE, invalidHourMessage);
        } else if ((minutes < 0) || (minutes > 59) || (minutesString.charAt(0) == '-')) {
            final String invalidMinutesMessage = "Minute part (" + minutesString
                    + ") of parameter " + attributeName + " = " + attributeValue
                    + " is out of range [00-59].";
            logger.traceGeneral(THIS_CLASS, invalidMinutesMessage);
            throw new ValueOutOfRangeException(attributeName, MO_TYPE, invalidMinutesMessage);
        }

        logger.traceReturn(THIS_CLASS, "assertValidTime()");
    }

    /**
     * The months to check against come from the pending transaction when present, otherwise from
     * the stored MO. This way a day and months set together in one transaction are validated as a
     * pair. If the transaction holds months of neither int[] nor Integer[] type, months stays null
     * and the combination check then fails with NullPointerException.
     */
    private void assertValidDay(final Map values, final Object attributeValue,
            final Coordinator coordinator) throws MoAccessException, ValueOutOfRangeException {
        logger.traceEnter(THIS_CLASS, "assertValidDay()");
        int[] months = null;

        if (values.containsKey(ATTRIBUTE_TEST_START_MONTHS)) {
            logger.traceDebug(THIS_CLASS, "Reference months retrieved from current transaction.");
            final Object tempMonths = values.get(ATTRIBUTE_TEST_START_MONTHS);

            if (tempMonths instanceof int[]) {
                months = (int[]) tempMonths;
            } else if (tempMonths instanceof Integer[]) {
                months = convertIntegerArray((Integer[]) tempMonths);
            }

        } else {
            logger.traceDebug(THIS_CLASS, "Reference months retrieved from MO.");

            months = convertIntegerArray((Integer[]) getAttribute(ATTRIBUTE_TEST_START_MONTHS,
                    coordinator));
        }

        assertValidDayMonthsCombination((Integer) attributeValue, months);
        logger.traceReturn(THIS_CLASS, "assertValidDay()");
    }

    /**
     * Mirrors assertValidDay: the reference day is the transaction value if one is being set,
     * otherwise the stored one. A months value of any other type than int[] or Integer[] skips
     * validation entirely.
     */
    private void assertValidMonths(final Map values, final Object attributeValue,
            final Coordinator coordinator) throws MoAccessException, ValueOutOfRangeException {
        logger.traceEnter(THIS_CLASS, "assertValidMonths()");
        Integer refDay;

        if (values.containsKey(ATTRIBUTE_TEST_START_DAY)) {
            logger.traceDebug(THIS_CLASS, "Reference day retrieved from current transaction.");
            refDay = (Integer) values.get(ATTRIBUTE_TEST_START_DAY);
        } else {
            logger.traceDebug(THIS_CLASS, "Reference day retrieved from MO.");

            refDay = (Integer) getAttribute(ATTRIBUTE_TEST_START_DAY, coordinator);
        }

        if (attributeValue instanceof int[]) {
            assertValidDayMonthsCombination(refDay, (int[]) attributeValue);
        } else if (attributeValue instanceof Integer[]) {
            assertValidDayMonthsCombination(refDay, convertIntegerArray((Integer[]) attributeValue));
        }

        logger.traceReturn(THIS_CLASS, "assertValidMonths()");
    }

    /**
     * Checks only that the day exists in every selected month. An empty months array always
     * passes, and a null array throws NullPointerException at months.length.
     */
    private void assertValidDayMonthsCombination(final Integer day, final int[] months)
            throws ValueOutOfRangeException {
        logger.traceEnter(THIS_CLASS, "assertValidDayMonthCombination()");
        String monthsString = "";

        // The months are joined with a trailing space, for example [2, 4] becomes "2 4 ". The
        // message text relies on this to close as "[ 2 4 ]".
        for (int i = 0; i < months.length; i++) {
            monthsString = monthsString.concat(months[i] + " ");
        }

        final String errorText =
                "Invalid combination of testStartDay = " + day + " and testStartMonths = [ "
                        + monthsString + "].";

        logger.traceDebug(THIS_CLASS,
                "assertValidDayMonthCombination(): day = " + day.toString() + ", months  = "
                        + monthsString);

        // Only February is excluded for days 29 and 30, so day 29 in February is rejected even in
        // a leap year. Days 1 to 28 are never checked here, and neither is a day above 31. A null
        // day throws NullPointerException on the toString call above this check.
        if (((day == 29) || (day == 30)) && (containsForbiddenMonths(months, new int[] { 2 })))

        {
            throw new ValueOutOfRangeException(ATTRIBUTE_TEST_START_DAY + ","
                    + ATTRIBUTE_TEST_START_MONTHS, MO_TYPE, errorText);
        } else if ((day == 31)
                && (containsForbiddenMonths(months, new int[] { 2, 4, 6, 9, 11 })))

        {
            throw new ValueOutOfRangeException(ATTRIBUTE_TEST_START_DAY + ","
                    + ATTRIBUTE_TEST_START_MONTHS, MO_TYPE, errorText);
        }

        logger.traceReturn(THIS_CLASS, "assertValidDayMonthCombination()");
    }

    /**
     * Returns true if any value of months appears in forbiddenMonths. The loop does not stop at
     * the first match, so the cost is always months.length times forbiddenMonths.length. Duplicate
     * months are harmless.
     */
    private boolean containsForbiddenMonths(final int[] months, final int[] forbiddenMonths) {
        logger.traceEnter(THIS_CLASS, "containsForbiddenMonths()");
        boolean containsForbiddenMonth = false;
        for (int monthsCount = 0; monthsCount < months.length; monthsCount++) {
            for (int forbiddenMonthsCount = 0; forbiddenMonthsCount < forbiddenMonths.length; forbiddenMonthsCount++) {
                if (months[monthsCount] == forbiddenMonths[forbiddenMonthsCount]) {
                    containsForbiddenMonth = true;
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "containsForbiddenMonths()");
        return containsForbiddenMonth;
    }

    /**
     * A null element throws NullPointerException on unboxing. A null source fails at
     * source.length.
     */
    private int[] convertIntegerArray(final Integer[] source) {
        final int[] retArray = new int[source.length];

        for (int i = 0; i < source.length; i++) {
            retArray[i] = source[i].intValue();
        }

        return retArray;
    }

    /**
     * This method is called from the constructor and method preSet.
     * Two critera must be fullfilled when attribute controlDomainRef is set. 
     * Attribute value must refer to a Cabinet MO and that Cabinet MO must not be referred to from another BatteryBackup class MO.
     * 
     * @param newControlledByRef the new value of attribute controlDomainRef
     * @param coordinator the transaction coordinator
     * @throws MoAccessException if any of the criteria is not fulfilled
     */
    private void validateControlDomainRef(final ManagedObject[] newControlledByRef, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "validateControlDomainRef");

        if (newControlledByRef.length > 1) {
            /* Only one MO allowed to be referred to from this MOs controlDomainRef attribute. */
            final String msg = "Attribute " + ATTRIBUTE_CONTROL_DOMAIN_REF
                    + " cannot refer to more than one MO.";
            logger.traceGeneral(THIS_CLASS, msg);
            throw new ValueOutOfRangeException(ATTRIBUTE_CONTROL_DOMAIN_REF, MO_TYPE, msg);
        } else if (newControlledByRef.length == 1) {
            /*
             * Attribute controlDomainRef must refer to a MO of class Cabinet. 
             * The Cabinet MO must not be referred to from any other BatteryBackup MO. 
             */
            if (!newControlledByRef[0].getType().equals(MO_TYPE_CABINET)) {
                final String msg = "Attribute " + ATTRIBUTE_CONTROL_DOMAIN_REF + " can only refer to MO of type "
                        + MO_TYPE_CABINET;
                logger.traceGeneral(THIS_CLASS, msg);
                throw new ValueOutOfRangeException(ATTRIBUTE_CONTROL_DOMAIN_REF, MO_TYPE, msg);
            } else {
                /* MO of correct type. Check if Cabinet MO is referred to from zero, one or more than one BatteryBackup MO. */
                ManagedObject[] currentReservedByRef = (ManagedObject[]) newControlledByRef[0].getAttribute(ATTRIBUTE_RESERVED_BY,
                        coordinator);

                for (int i = 0; i < currentReservedByRef.length; i++) {
                    if (currentReservedByRef[i].getType().equals(MO_TYPE)) {
                        /* 
                         * Referred to from BatteryBackup MO. A reference from this BatteryBackup MO itself is allowed.
                         */
                        if (!currentReservedByRef[i].getLocalDistinguishedName().equals(getLocalDistinguishedName())) {
                            final String msg = "The " + MO_TYPE_CABINET + " MO cannot be referred to since it is already referred to from another " + MO_TYPE
                                    + " MO.";
                            logger.traceGeneral(BatteryBackupMaoImpl.THIS_CLASS, msg);
                            throw new ValueOutOfRangeException(ATTRIBUTE_CONTROL_DOMAIN_REF, MO_TYPE, msg);
                        }
                    }
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "validateControlDomainRef");
    }
}

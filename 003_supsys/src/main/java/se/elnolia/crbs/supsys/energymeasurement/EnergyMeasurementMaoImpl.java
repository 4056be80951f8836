/*
 * Validates and creates an EnergyMeasurement managed object on top of the generic MO framework.
 * The create-call constructor runs its checks in a fixed order, and the first one that fails
 * throws ProcessingFailureException, so the object is not created. The checks are: the
 * EquipmentSupportFunction flag, then the unit type of each referenced energy meter, then the
 * start and stop times. The restore constructor only delegates to the superclass. The set and
 * create hooks only trace, except that preSet passes the value through and postCreate calls the
 * superclass.
 */
package se.elnolia.crbs.supsys.energymeasurement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Implementation of the EnergyMeasurement MO. Creation is only allowed when
 * EquipmentSupportFunction.supportSystemControl is true, the referenced energy meters
 * are EMU or PSU hardware units and the start and stop times are valid.
 */
public class EnergyMeasurementMaoImpl extends GenericMao {

	/**
	 * Class and logging constants.
	 */
	private static final Class THIS_CLASS = EnergyMeasurementMaoImpl.class;
	/**
	 * One logger is shared by all instances and keyed by the class name, so trace output from both
	 * constructors and the hooks appears under one name.
	 */
	private static final AbstractLogger logger =
			LoggingService.getLogger(THIS_CLASS.getName());


	/**
	 * ManagedObject type name.
	 */
	public static final String MO_TYPE = "EnergyMeasurement";

	/**
	 * attribute.
	 */
	private static final String UNIT_TYPE = "unitType";
	/**
	 * This attribute is read from the EquipmentSupportFunction MO, not from this MO.
	 */
	public static final String SUPPORT_SYSTEM_CONTROL = "supportSystemControl";

	/**
	 * Mo type.
	 */
	private static final String EQUIPMENT_SUPPORT_FUNCTION =
			"EquipmentSupportFunction";

	/**
	 * Constructor used to create EnergyMeasurement object when creation originates in create call.
	 *
	 * @param parent
	 * @param attrlist
	 * @param reqNameIn
	 * @param genericMaoContext
	 * @param modelVersion
	 * @param coord
	 * @param initialMaoContext
	 * @throws MoAccessException
	 *
	 */
	public EnergyMeasurementMaoImpl(final ManagedObject parent,
			final AttrList attrlist, final String reqNameIn,
			final GenericMaoContext genericMaoContext,
			final Integer modelVersion, final Coordinator coord,
			InitialMaoContext initialMaoContext)
			throws MoAccessException {
		// The superclass must be built before getMaoContext() can be used for the
		// EquipmentSupportFunction lookup below.
		super(parent, attrlist, reqNameIn, MO_TYPE, genericMaoContext,
				modelVersion, coord, initialMaoContext);
		final MoRepositoryWrapper moRepWrapper =  genericMaoContext.getMoRepositoryWrapper();
		logger.traceEnter(THIS_CLASS, "EnergyMeasurementMaoImpl() - constructor");

		//get EquipmentSupportFunction supportSystemControl attribute
		MoIterator moEquipmentSupportFunctionIt = null;
		moEquipmentSupportFunctionIt = getMaoContext().getMoAccessor().lookupType(
				EQUIPMENT_SUPPORT_FUNCTION);
		if (moEquipmentSupportFunctionIt == null) {
			logger.traceError(
					THIS_CLASS,
					"Couldn't find "
							+ EQUIPMENT_SUPPORT_FUNCTION);
		}
		// Only the first EquipmentSupportFunction the iterator returns is consulted.
		final ManagedObject equipmentSupportFunction = moEquipmentSupportFunctionIt.nextMo();
		// The attribute value is cast to Boolean, and equals(false) then compares it against an
		// autoboxed false.
		final Boolean supportSystemControl = (Boolean) equipmentSupportFunction.getAttribute(
				SUPPORT_SYSTEM_CONTROL, coord);
		//Fail if supportSystemControl is set to false
		if (supportSystemControl.equals(false)) {
			String message = "MO cannot be created unless " + EQUIPMENT_SUPPORT_FUNCTION + "."
					+ SUPPORT_SYSTEM_CONTROL + " is set to true";
			throw new ProcessingFailureException(message);
		}

		// indexOf gives a negative index when the create request carries no energyMeterListRef,
		// and in that case the whole meter check is skipped.
		final int energyMeterListRefIndex = attrlist
				.indexOf("energyMeterListRef");

		if (energyMeterListRefIndex >= 0) {
			final ManagedObject[] energyMetersArray =
					(ManagedObject[]) attrlist
					.getValue(energyMeterListRefIndex);
			for (int i = 0; i < energyMetersArray.length; i++) {
				// A fresh HwUnit iterator is fetched for every meter, because each scan drains the
				// previous one.
				final MoIterator moIteratorHwUnit =
						moRepWrapper.lookupType("HwUnit");
				Object hwUnitType = null;
				while (moIteratorHwUnit != null
						&& moIteratorHwUnit.hasMoreElements()) {
					hwUnitType = null;
					ManagedObject moHwUnitTemp = moIteratorHwUnit.nextMo();
					// A HwUnit matches when its local distinguished name equals the string form of
					// the referenced meter.
					if (moHwUnitTemp.getLocalDistinguishedName().equals(
							energyMetersArray[i].toString())) {
						hwUnitType = moHwUnitTemp.getAttribute(UNIT_TYPE, coord);
						// Only the unit types EMU and PSU are accepted. Any other type on a
						// matched HwUnit aborts creation.
						if (hwUnitType.equals("EMU") || hwUnitType.equals("PSU")) {
							logger.info(THIS_CLASS,
									"Adding " + energyMetersArray[i].toString()
											+ " to energyMeasurement.");
						} else {
							String message = "HwUnit MO ("
									+ energyMetersArray[i].toString()
									+ ") cannot be used for creating "
									+ "EnergyMeasurement. Valid HwUnits " +
									"for EnergyMeasurement are EMU and PSU.";
							logger.traceGeneral(THIS_CLASS, message);
							throw new ProcessingFailureException(message);
						}
					}

				}

			}

		}

		// An empty string for either time means the value was left at its default.
		String startTime = (String) attrlist
				.getValue(attrlist.indexOf("startTime"));
		String stopTime = (String) attrlist.getValue(attrlist
				.indexOf("stopTime"));
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		// With lenient parsing off, an out-of-range field such as day 30 in February makes parsing
		// fail instead of rolling the date into the next month.
		simpleDateFormat.setLenient(false);
		// Both dates start as the current time. date2nd keeps that value when stopTime is empty,
		// which is harmless because the ordering check needs both strings to be non-empty.
		Date date1st = new Date();
		Date date2nd = new Date();
		final Date dateNow = new Date();
		if (startTime.length() > 0) {
			// testing time in correct format
			try {
				date1st = simpleDateFormat.parse(startTime);
			} catch (final ParseException e) {
				final String message = "StartTime incorrectly formated or invalid date, "
						+ "correct format is: yyyy-MM-dd HH:mm";
				throw new ProcessingFailureException(message);
			}
		} else {
			// An empty startTime is stored as the current time in the same pattern, so the stored
			// value can be parsed later with this format.
			setRestrictedAttribute("startTime",
					simpleDateFormat.format(dateNow), coord);
			date1st = dateNow;
		}
		// testing time in future
		if (startTime.length() > 0 && date1st.compareTo(dateNow) < 0) {
			// This check runs only for a startTime the caller supplied. The parsed time has no
			// seconds while dateNow does, so at 10:15:30 a start of 10:15 parses to 10:15:00,
			// falls before dateNow and is rejected.
			String message = "StartTime must be in the future or left default";
			throw new ProcessingFailureException(message);
		}
		if (stopTime.length() > 0) {
			// testing time in correct format
			try {
				date2nd = simpleDateFormat.parse(stopTime);
			} catch (final ParseException e) {
				final String message = "StopTime incorrectly formated or invalid date, "
						+ "correct format is: yyyy-MM-dd HH:mm";
				throw new ProcessingFailureException(message);
			}
		}
		// testing time in future
		if (stopTime.length() > 0 && date2nd.compareTo(dateNow) < 0) {
			// A supplied stopTime is held to the same minute granularity, so a stop in the current
			// minute is also rejected as past.
			final String message = "StopTime must be in the future or left blank";
			throw new ProcessingFailureException(message);
		}
		// testing if startTime < stopTime
		if (startTime.length() > 0 && stopTime.length() > 0
				&& date1st.compareTo(date2nd) > 0) {
			// Only a start strictly after the stop is rejected, so equal start and stop times are
			// accepted.
			final String message = "StartTime must be before stopStime";
			throw new ProcessingFailureException(message);
		}

		logger.traceReturn(THIS_CLASS, "EnergyMeasurementMaoImpl() - constructor");

	}

	/**
	 * Constructor used to create EnergyMeasurement object when creation originates in MO restore
	 * event, i.e from persistent storage.
	 * @param moDataWrapper MoDataWrapper
	 * @param requestedMoDN String
	 * @param genericMaoContext GenericMaoContext
	 * @param initialMaoContext InitialMaoContext
	 * @exception MoNameAlreadyTakenException
	 * @exception MoAccessException
	 */
	public EnergyMeasurementMaoImpl(MoDataWrapper moDataWrapper, String requestedMoDN,
			GenericMaoContext genericMaoContext, InitialMaoContext initialMaoContext)
			throws MoNameAlreadyTakenException, MoAccessException {
		// An MO restored from persistent storage skips all of the create-time checks.
		super(moDataWrapper, requestedMoDN, genericMaoContext, initialMaoContext);
		logger.traceEnter(THIS_CLASS, "Constructor used at restore");
		logger.traceReturn(THIS_CLASS, "Constructor used at restore");
	}

	@Override
	@SuppressWarnings("squid:S1172")
	public Object preSet(final String attrname, final Map extent,
			final Object value, final Coordinator coord)
			throws MoAccessException, ValueOutOfRangeException {
		logger.traceEnter(THIS_CLASS, "preSet()");

		// The requested value is returned unchanged, so every attribute set passes through without
		// validation.
		return value;
	}

	@Override
	@SuppressWarnings("squid:S1172")
	public void postCreate(final AttrList attrlist, final Coordinator coord)
			throws MoAccessException {

		logger.traceEnter(getClass(), "postCreate");
		// Superclass post-create processing still runs. This override only adds tracing around it.
		super.postCreate(attrlist, coord);

		logger.traceReturn(getClass(), "postCreate");
	}

	@Override
	public void postSet(final String attrname, final Object postOldValue,
			final Coordinator coord) throws MoAccessException {

		logger.traceEnter(THIS_CLASS, "postSet()");

		// No work is done after a set apart from the trace entries.
		logger.traceReturn(THIS_CLASS, "postSet()");
	}

}

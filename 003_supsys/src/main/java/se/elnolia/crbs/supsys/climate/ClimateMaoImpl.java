/*
 * Access logic for a Climate managed object, built on GenericMao, that keeps a Cabinet's
 * climateControlMode in step with the Climate's value. At creation and in the preSet hook, a
 * controlDomainRef value is checked: it may refer to at most one MO, that MO must be a Cabinet,
 * and no other Climate may already reserve it. The preSet hook also rejects climateControlMode
 * changes when the node lacks support system control. At creation, and in postSet after either
 * attribute changes, the Climate's mode is copied to the Cabinet that ClimateHelper returns. Every
 * read and write goes through the caller's transaction Coordinator.
 */
package se.elnolia.crbs.supsys.climate;

import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.ClimateHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.EquipmentSupportFunctionHelper;

public class ClimateMaoImpl extends GenericMao {

	/**
	 * The type name that the single MO referenced by controlDomainRef must have.
	 */
	private static final String MO_TYPE_CABINET = "Cabinet";

	/**
	 * Used in error reports and to spot other Climate MOs in a Cabinet's reservedBy list.
	 */
	private static final String MO_TYPE_CLIMATE = "Climate";
	// ------------- Attribute names -------------------
	private static final String ATTRIBUTE_RESERVED_BY = "reservedBy";
	/**
	 * The same attribute name is read and written on the Cabinet, because the value is mirrored
	 * under an identical name.
	 */
	public static final String ATTRIBUTE_CLIMATE_CONTROL_MODE = "climateControlMode";
	private static final String ATTRIBUTE_CONTROL_DOMAIN_REF = "controlDomainRef";
	/** This class */
	private static final Class THIS_CLASS = classForName("se.elnolia.crbs.supsys.climate.ClimateMaoImpl");
	/** Logger */
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * The MO type handed to GenericMao when a new Climate is created.
	 */
	private static final String MO_TYPE = "Climate";

	/**
	 * Called when creating a new ClimateMO.
	 * 
	 * @param genericMO
	 *            - this instance
	 * @param defaultValues
	 *            - map containing default values for attributes.
	 * @param distinguishedName
	 *            - the distinguishedName of the new managed object.
	 * @param mc
	 *            - context
	 * @param id
	 *            - unique Id for this MO.
	 * @param tc
	 *            - Transaction Coordinator
	 * @param parent
	 *            - Parent with contained policy
	 * @throws MoAccessException
	 */
	public ClimateMaoImpl(final ManagedObject genericMO, final AttrList defaultValues,
			final String distinguishedName, final GenericMaoContext mc, final Integer id, final Coordinator tc,
			final InitialMaoContext parent) throws MoAccessException {

		// The superclass must be built first; only then are the given default values inspected for
		// the two attributes this class guards.
		super(genericMO, defaultValues, distinguishedName, MO_TYPE, mc, id, tc, parent);
		logger.traceEnter(THIS_CLASS, "ClimateMaoImpl() - constructor");

		// A negative index means the attribute is absent from the defaults, so the check is
		// skipped.
		final int controlDomainIndex = defaultValues.indexOf(ATTRIBUTE_CONTROL_DOMAIN_REF);
		if (controlDomainIndex >= 0) {
			logger.traceGeneral(THIS_CLASS, "Handle attribute controlDomainRef at Climate MO creation.");
			final ManagedObject[] climateRefValue = (ManagedObject[]) defaultValues
					.getValue(controlDomainIndex);
			// A failed check throws here, so the Climate is never created with a bad reference.
			validateControlDomainRef(climateRefValue, tc);
		}

		// The mode is handled after the reference check, so an invalid reference aborts creation
		// before anything is written to the Cabinet. Unlike preSet, the support-system-control
		// check is not run here.
		final int climateControlModeIdx = defaultValues.indexOf(ATTRIBUTE_CLIMATE_CONTROL_MODE);

		if (climateControlModeIdx >= 0) {
			logger.traceGeneral(THIS_CLASS, "Handle attribute climateControlMode at Climate MO creation.");
			final Integer climateControlModeValue = (Integer) defaultValues
					.getValue(climateControlModeIdx);
			mirrorClimateControlModeToCabinet(climateControlModeValue, tc);
		}

		logger.traceReturn(THIS_CLASS, "ClimateMaoImpl() - constructor");
	}

	/**
	 * Called at system recovery/configuration restore. (Constructor)
	 * 
	 * @param attributes
	 *            - information to rebuild the MO from
	 * @param distinguishedName
	 *            - the distinguishedName of the new managed object.
	 * @param mc
	 *            - context
	 * @throws MoAccessException
	 */
	public ClimateMaoImpl(final MoDataWrapper attributes, final String distinguishedName,
			final GenericMaoContext mc, final InitialMaoContext parent) throws MoNameAlreadyTakenException,
			MoAccessException {
		// The restore path only rebuilds the MO from stored data; it runs neither the reference
		// check nor the Cabinet mirroring.
		super(attributes, distinguishedName, mc, parent);
		logger.traceEnter(THIS_CLASS, "Constructor used at restore");
		logger.traceReturn(THIS_CLASS, "Constructor used at restore");
	}

	/**
	 * Mirrors a newly set climateControlMode value to the referenced Cabinet.
	 * 
	 * @param climateControlModeValue
	 *            - the new value of the attribute
	 * @param tc
	 *            - active transaction coordinator.
	 * @throws MoAccessException
	 */

	private void postSetClimateControlMode(final Integer climateControlModeValue, final Coordinator tc)
			throws MoAccessException {
		logger.traceEnter(this.getClass(), "postSetClimateControlModeOnCabinet()");
		// Here changedTo is the value already accepted by preSet; it is pushed to the Cabinet
		// unchanged.
		mirrorClimateControlModeToCabinet(climateControlModeValue, tc);
		logger.traceReturn(THIS_CLASS, "postSetClimateControlModeOnCabinet()");
	}

	private void mirrorClimateControlModeToCabinet(final Integer mirrorValue, final Coordinator tc)
			throws MoAccessException {
		logger.traceEnter(this.getClass(), "mirrorClimateControlModeToCabinet()");
		final ClimateHelper climateHelper = new ClimateHelper();
		// When no Cabinet is returned, nothing is mirrored and the method returns quietly.
		final ManagedObject cabiMo = climateHelper.getCabinetForClimate(this, tc);
		if (cabiMo != null) {
			// The Cabinet's current value must be non-null, because equals is called on it. The
			// Cabinet is written only when the values differ: for example, Climate set to 2 with
			// the Cabinet holding 2 causes no setAttribute call.
			final Integer cabinetClimateControlModel = (Integer) cabiMo.getAttribute(
					ATTRIBUTE_CLIMATE_CONTROL_MODE, tc);
			// If required change the cabinetClimateControlMode value
			if (!cabinetClimateControlModel.equals(mirrorValue)) {
				cabiMo.setAttribute(ATTRIBUTE_CLIMATE_CONTROL_MODE, mirrorValue, tc);
			}
		}
		logger.traceReturn(this.getClass(), "mirrorClimateControlModeToCabinet()");
	}

	private void postSetControlDomainRef(final Coordinator tc) throws MoAccessException {
		logger.traceEnter(this.getClass(), "postSetControlDomainRef()");
		// After the reference changes, the Climate's current mode is read and copied to whichever
		// Cabinet ClimateHelper now returns, so a newly referenced Cabinet takes on the Climate's
		// mode.
		final Integer currentClimateControlModeValue = (Integer) getAttribute(ATTRIBUTE_CLIMATE_CONTROL_MODE,
				tc);
		mirrorClimateControlModeToCabinet(currentClimateControlModeValue, tc);
		logger.traceReturn(THIS_CLASS, "postSetControlDomainRef()");

	}

	/**
	 * Attribute names are matched without regard to case. Any other attribute passes through with
	 * no follow-up work.
	 */
	public void postSet(final String attributeName, final Object changedTo, final Coordinator tc)
			throws MoAccessException {

		logger.traceEnter(THIS_CLASS, "postSet() -- parameter: " + attributeName);
		if (attributeName.equalsIgnoreCase(ATTRIBUTE_CLIMATE_CONTROL_MODE)) {
			postSetClimateControlMode((Integer) changedTo, tc);
		} else if (attributeName.equalsIgnoreCase(ATTRIBUTE_CONTROL_DOMAIN_REF)) {
			postSetControlDomainRef(tc);
		}
		logger.traceReturn(THIS_CLASS, "postSet()");
	}

	/**
	 * This method is called before an attribute is set.
	 * 
	 * @param attributeName
	 *            - name of the attribute
	 * @param moSpecificInformation
	 *            - MO specific information.
	 * @param candidateValue
	 *            - the new value of the attribute
	 * @param tc
	 *            - active transaction coordinator.
	 * @return candidateValue - the new value of the attribute. (The returned value
	 *         will replace the current value.)
	 * @throws ValueOutOfRangeException
	 * @throws MoAccessException
	 */
	public Object preSet(final String attributeName, final Map moSpecificInformation,
			final Object candidateValue, final Coordinator tc) throws MoAccessException,
			ValueOutOfRangeException {
		logger.traceEnter(THIS_CLASS, "preSet() -- parameter: " + attributeName);
		// Checks reject a value by throwing. When they pass, the candidate is returned unchanged
		// and becomes the stored value.
		if (attributeName.equalsIgnoreCase(ATTRIBUTE_CONTROL_DOMAIN_REF)) {
			final ManagedObject[] climateRefValue = (ManagedObject[]) candidateValue;
			preSetControlDomainRef(climateRefValue, tc);
		} else if (attributeName.equalsIgnoreCase(ATTRIBUTE_CLIMATE_CONTROL_MODE)) {
			preSetClimateControlMode(tc);
		}
		logger.traceReturn(THIS_CLASS, "preSet()");
		return candidateValue;
	}

	private void preSetClimateControlMode(final Coordinator tc) throws ValueOutOfRangeException,
			MoAccessException {

		logger.traceEnter(THIS_CLASS, "preSetClimateControlMode()");
		logger.traceGeneral(THIS_CLASS, "Attribute will be validated");

		// Rejecting here, before the value is stored, means the postSet mirroring to the Cabinet
		// never runs for a refused change.
		if (EquipmentSupportFunctionHelper.isSupportSystemControl(genericMaoContext, tc)) {
			// ok - this node has support system control, nothing to do
		} else {
			throw new ValueOutOfRangeException(ATTRIBUTE_CLIMATE_CONTROL_MODE, MO_TYPE_CLIMATE,
					"Attribute climateControlMode cannot be set in a Secondary Node.");
		}

		logger.traceReturn(THIS_CLASS, "preSetClimateControlMode()");
	}

	private void preSetControlDomainRef(final ManagedObject[] climateRefValue, final Coordinator tc)
			throws ValueOutOfRangeException, MoAccessException {
		logger.traceEnter(THIS_CLASS, "preSetControlDomainRef");
		validateControlDomainRef(climateRefValue, tc);
		logger.traceReturn(THIS_CLASS, "preSetControlDomainRef");
	}

	private void validateControlDomainRef(final ManagedObject[] climateRefValue, final Coordinator tc)
			throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "validateControlDomainRef");
		// Rules for the reference array: it must be non-null, since its length is read directly.
		// An empty array passes with no further checks, two or more entries are rejected, and
		// exactly one entry goes through the type and reservation checks below.
		if (climateRefValue.length > 1) {
			logger.traceGeneral(THIS_CLASS, "Attribute controlDomainRef cannot refer to more than one MO.");
			throw new ValueOutOfRangeException(ATTRIBUTE_CONTROL_DOMAIN_REF, MO_TYPE_CLIMATE,
					"Attribute controlDomainRef cannot refer to more than one MO.");
		} else if (climateRefValue.length == 1) {
			if (!climateRefValue[0].getType().equals(MO_TYPE_CABINET)) {
				logger.traceGeneral(THIS_CLASS,
						"Attribute controlDomainRef can only refer to MO of type Cabinet");
				throw new ValueOutOfRangeException(ATTRIBUTE_CONTROL_DOMAIN_REF, MO_TYPE_CLIMATE,
						"Attribute controlDomainRef can only refer to MO of type Cabinet");
			} else {
				// The Cabinet's reservedBy list must be non-null, since the loop reads its length.
				final ManagedObject[] reservedBy = (ManagedObject[]) climateRefValue[0].getAttribute(
						ATTRIBUTE_RESERVED_BY, tc);
				for (int i = 0; i < reservedBy.length; i++) {
					// Only other Climate MOs block the reference, compared by local distinguished
					// name, so re-setting the Cabinet this Climate already holds passes. For
					// example, if reservedBy holds this Climate and a non-Climate MO, the check
					// passes; if it holds a different Climate, the set is rejected.
					if (reservedBy[i].getType().equals(MO_TYPE_CLIMATE)
							&& !reservedBy[i].getLocalDistinguishedName().equals(
									this.getLocalDistinguishedName())) {
						logger.traceGeneral(
								THIS_CLASS,
								"The Cabinet MO cannot be referred to since it is already referred to from another Climate MO.");
						throw new ValueOutOfRangeException(
								ATTRIBUTE_CONTROL_DOMAIN_REF,
								MO_TYPE_CLIMATE,
								"The Cabinet MO cannot be referred to since it is already referred to from another Climate MO.");
					}
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "validateControlDomainRef");
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying the
	 * original cause, so the method can be called from a static field initializer.
	 */
	static Class classForName(final String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// initCause returns a Throwable, so the cast back to NoClassDefFoundError is needed
			// before it can be thrown as that type.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}

package se.elnolia.crbs.supsys.powersupply;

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

/**
 * MAO for the PowerSupply MO. It refuses creation unless
 * EquipmentSupportFunction.supportSystemControl is true. It also keeps controlDomainRef to at most
 * one Cabinet that no other PowerSupply already refers to.
 */
public class PowerSupplyMaoImpl extends GenericMao {
	// CLASS VARIABLES
	// SET UP LOGGING FOR THE CLASS
	private static final Class THIS_CLASS = classForName("se.elnolia.crbs.supsys.powersupply.PowerSupplyMaoImpl");

	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	// Type name of this MO
	private static final String MO_TYPE = "PowerSupply";
	// Type name for EquipmentSupportFunction MO
	private static final String EQUIPMENT_SUPPORT_FUNCTION = "EquipmentSupportFunction";
	// Type name for Cabinet MO
	private static final String MO_TYPE_CABINET = "Cabinet";
	// supportSystemControl parameter in EquipmentSupportFunction MO
	public static final String SUPPORT_SYSTEM_CONTROL = "supportSystemControl";
	// Attribute controlDomainRef in PowerSupply MO, representing the
	// relationship to Cabinet MO
	private static final String ATTRIBUTE_CONTROL_DOMAIN_REF = "controlDomainRef";
	// Attribute of the Cabinet MO listing the MOs that refer to it
	private static final String ATTRIBUTE_RESERVED_BY = "reservedBy";

	/* Public Instance Methods */


	/**
	 * Creates a PowerSupply MO. Creation is refused unless
	 * EquipmentSupportFunction.supportSystemControl is set to true. If
	 * controlDomainRef is among the initial values it is validated.
	 * 
	 * @param initializedMO
	 * @param initialValues
	 * @param typeName
	 * @param maoCtx
	 * @param transactionId
	 * @param transaction
	 * @param initialMaoCtx
	 * @throws MoAccessException
	 */
	public PowerSupplyMaoImpl(ManagedObject initializedMO, AttrList initialValues, String typeName, GenericMaoContext maoCtx, Integer transactionId, Coordinator transaction,
			InitialMaoContext initialMaoCtx) throws MoAccessException {
		// This is the short version of the constructor for creating power
		// supply mo
		super(initializedMO, initialValues, typeName, MO_TYPE, maoCtx, transactionId, transaction, initialMaoCtx);
		final String METHOD_NAME = "PowerSupplyMaoImpl() - constructor";

		logger.traceEnter(THIS_CLASS, METHOD_NAME);

		MoIterator equipmentIterator = null;
		// MoIterator contains the instances of EquipmentSupportFunction MO type
		equipmentIterator = getMaoContext().getMoAccessor().lookupType(EQUIPMENT_SUPPORT_FUNCTION);

		if (equipmentIterator == null) {
			logger.traceError(THIS_CLASS, "Couldn't find " + EQUIPMENT_SUPPORT_FUNCTION);
		}

		// Forbid creation of PowerSupply unless
		// ManagedElement>EquipmentSupportFunction.supportSystemControl
		// is set to true.
		Boolean supportSystemControl = (Boolean) equipmentIterator.nextMo().getAttribute(SUPPORT_SYSTEM_CONTROL, transaction);

		// supportSystemControl must be true
		if (!supportSystemControl) {
			throw new ProcessingFailureException("MO cannot be created unless " + EQUIPMENT_SUPPORT_FUNCTION + "." + SUPPORT_SYSTEM_CONTROL + " is set to true");
		}

		// check attribute list for the attribute controlDomainRef
		int index = initialValues.indexOf(ATTRIBUTE_CONTROL_DOMAIN_REF);
		// A negative index means controlDomainRef was not supplied, so creation goes ahead without
		// any reference check.
		if (index >= 0) {
			logger.traceGeneral(THIS_CLASS, "Handle attribute controlDomainRef at PowerSupply MO creation.");
			// This runs after super(), so getLocalDistinguishedName() already names this MO. The
			// check can then tell this MO's own reservedBy entry apart from another PowerSupply's.
			validateControlDomainRef((ManagedObject[]) initialValues.getValue(index), transaction);
		}
		logger.traceReturn(THIS_CLASS, METHOD_NAME);
	}

	/**
	 * This constructor method is invoked at MO Restore.
	 * 
	 * @param wrapper
	 * @param typeName
	 * @param maoCtx
	 * @param initialMaoCtx
	 * @throws MoNameAlreadyTakenException
	 * @throws MoAccessException
	 */
	public PowerSupplyMaoImpl(MoDataWrapper wrapper, String typeName, GenericMaoContext maoCtx, InitialMaoContext initialMaoCtx) throws MoNameAlreadyTakenException, MoAccessException {

		// Use the short form of the super constructor.
		super(wrapper, typeName, maoCtx, initialMaoCtx);

		final String METHOD_NAME = "Constructor used at restore";
		logger.traceEnter(THIS_CLASS, METHOD_NAME);

		logger.traceReturn(THIS_CLASS, METHOD_NAME);
	}

	/**
	 * Only controlDomainRef is checked, and its name is matched case-insensitively. The value is
	 * returned unchanged, so other attributes pass straight through.
	 */
	public Object preSet(String logicalName, Map states, Object nativeValue, Coordinator transaction) throws MoAccessException, ValueOutOfRangeException {

		final String METHOD_NAME = "preSet()";

		logger.traceEnter(THIS_CLASS, METHOD_NAME);
		if (logicalName.equalsIgnoreCase(ATTRIBUTE_CONTROL_DOMAIN_REF)) {
			// The framework delivers controlDomainRef as a ManagedObject array, even though at
			// most one element is accepted.
			ManagedObject[] powerSupplies = (ManagedObject[]) nativeValue;
			validateControlDomainRef(powerSupplies, transaction);
		}

		logger.traceReturn(THIS_CLASS, METHOD_NAME);
		return nativeValue;
	}

	/*
	 * Check that the Cabinet MO not already is referred to from another
	 * PowerSupply MO. Referring to it from this MO itself is allowed.
	 */
	private void validateControlDomainRef(ManagedObject[] refList, Coordinator transaction) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "validateControlDomainRef");

		// An empty array is accepted and skips every check, so clearing the reference is always
		// allowed.
		if (refList.length > 1) {
			logger.traceGeneral(THIS_CLASS, "Attribute controlDomainRef cannot refer to more than one MO.");
			throw new ValueOutOfRangeException(ATTRIBUTE_CONTROL_DOMAIN_REF, MO_TYPE, "Attribute controlDomainRef cannot refer to more than one MO.");
		} else if (refList.length == 1) {
			// Only a Cabinet may be referenced. Any other MO type is rejected before reservedBy is
			// read.
			if (refList[0].getType().equals(MO_TYPE_CABINET)) {
				// We have to check that the Cabinet MO not already is referred
				// to from another PowerSupply MO.
				ManagedObject[] powerSupplyRefsFromCabinet = (ManagedObject[]) refList[0].getAttribute(ATTRIBUTE_RESERVED_BY, transaction);
				// reservedBy can list MOs of several types. Only PowerSupply entries count, so a
				// Cabinet also reserved by other MO types stays acceptable.
				for (int i = 0, j = powerSupplyRefsFromCabinet.length; i < j; i++) {
					if (powerSupplyRefsFromCabinet[i].getType().equals(MO_TYPE)) {
						// An entry equal to this MO's own LDN is allowed. This lets a set repeat
						// the Cabinet already referenced without failing.
						if (!(powerSupplyRefsFromCabinet[i].getLocalDistinguishedName().equals(this.getLocalDistinguishedName()))) {
							logger.traceGeneral(THIS_CLASS, "The " + MO_TYPE_CABINET
									+ " MO cannot be referred to since it is already referred to from another " + MO_TYPE + " MO.");
							throw new ValueOutOfRangeException(ATTRIBUTE_CONTROL_DOMAIN_REF, MO_TYPE, "The " + MO_TYPE_CABINET
									+ " MO cannot be referred to since it is already referred to from another " + MO_TYPE + " MO.");
						}
					}
				}
			} else {
				logger.traceGeneral(THIS_CLASS, "Attribute controlDomainRef can only refer to MO of type " + MO_TYPE_CABINET);
				throw new ValueOutOfRangeException(ATTRIBUTE_CONTROL_DOMAIN_REF, MO_TYPE, "Attribute controlDomainRef can only refer to MO of type " + MO_TYPE_CABINET);

			}
		}
		logger.traceReturn(THIS_CLASS, "validateControlDomainRef");

	}


	/**
	 * For forName caching
	 */
	static Class cachedClass;

	/**
	 * Shadow java.lang.Class.forName to enable optimizations
	 */
	static Class classForName(String className) {
		try {
			// The cache is a single static field. After the first call it returns that class
			// whatever className is passed.
			return cachedClass != null ? cachedClass : (cachedClass = Class.forName(className));
		} catch (ClassNotFoundException e) {
			// Wraps the checked exception in an Error so the static initializer of THIS_CLASS can
			// call this without a throws clause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}

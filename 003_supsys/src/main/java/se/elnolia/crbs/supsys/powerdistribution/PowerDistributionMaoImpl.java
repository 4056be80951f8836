/*
 * Gives the framework access to PowerDistribution managed objects and checks the controlDomainRef
 * attribute. Creation requires the first EquipmentSupportFunction MO found to have
 * supportSystemControl true. Both that constructor and preSet pass any controlDomainRef value to
 * validateControlDomainRef. It allows at most one reference, which must be a Cabinet. It also
 * rejects a Cabinet whose reservedBy list holds a PowerDistribution MO other than this one. The
 * restore constructor does neither check and takes stored data as it is.
 */
package se.elnolia.crbs.supsys.powerdistribution;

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
 * Java MAO Impl class for the MO PowerDistribution
 * 
 */
public class PowerDistributionMaoImpl extends GenericMao {

    /** Used by logger for class name. */
    private static final Class THIS_CLASS = PowerDistributionMaoImpl.class;

    /** Used for logging. */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /** MO type. */
    private static final String MO_TYPE = "PowerDistribution";

    /** Standard foundation MO Cabinet. */
    private static final String MO_TYPE_CABINET = "Cabinet";

    /** MO Equipment Support Function. */
    private static final String EQUIPMENT_SUPPORT_FUNCTION = "EquipmentSupportFunction";

    /** Attribute supportSystemControl. */
    public static final String SUPPORT_SYSTEM_CONTROL = "supportSystemControl";

    /** Attribute controlDomainRef. */
    private static final String ATTRIBUTE_CONTROL_DOMAIN_REF = "controlDomainRef";

    /** Predefined attribute we reference on MO Cabinet. */
    private static final String ATTRIBUTE_RESERVED_BY = "reservedBy";

    /**
     * Constructor used when creating.
     * 
     * @param mo
     *            ManagedObject
     * @param attrs
     *            AttrList
     * @param mOClassName
     *            String
     * @param context
     *            GenericMaoContext
     * @param moId
     *            Integer
     * @param transaction
     *            Coordinator
     * @param initialContext
     *            InitialMaoContext
     * @throws MoAccessException
     *             MoAccessException
     */
    public PowerDistributionMaoImpl(final ManagedObject mo, final AttrList attrs, final String mOClassName,
            final GenericMaoContext context, final Integer moId, final Coordinator transaction,
            final InitialMaoContext initialContext) throws MoAccessException {

        // The base class is set up first with the fixed type name, because the checks below use
        // getMaoContext() and the validation compares against this MO's distinguished name.
        super(mo, attrs, mOClassName, MO_TYPE, context, moId, transaction, initialContext);
        logger.traceEnter(THIS_CLASS, "PowerDistributionMaoImpl() - constructor");
        // Only the first EquipmentSupportFunction MO the iterator yields is consulted.
        final MoIterator equipmentSupportIterator = getMaoContext().getMoAccessor().lookupType(EQUIPMENT_SUPPORT_FUNCTION);
        if (equipmentSupportIterator == null) {
            logger.traceError(THIS_CLASS, "Couldn't find " + EQUIPMENT_SUPPORT_FUNCTION);
        }
        final ManagedObject equipmentSupportFunctionMo = equipmentSupportIterator.nextMo();
        // The attribute is cast to Boolean and unboxed, so it must hold a non-null Boolean.
        final boolean isSupportSystemControl_On = ((Boolean) equipmentSupportFunctionMo.getAttribute(SUPPORT_SYSTEM_CONTROL,
                transaction)).booleanValue();
        // Creation is refused here before controlDomainRef is examined at all.
        if (!isSupportSystemControl_On) {
            throw new ProcessingFailureException(
                    "MO cannot be created unless EquipmentSupportFunction." + SUPPORT_SYSTEM_CONTROL + " is set to true");
        }

        // Only a controlDomainRef supplied among the create attributes is validated; a negative
        // position means it was not given, and construction finishes without that check.
        final int attrPos = attrs.indexOf(ATTRIBUTE_CONTROL_DOMAIN_REF);
        if (attrPos >= 0) {
            logger.traceGeneral(THIS_CLASS, "Handle attribute " + ATTRIBUTE_CONTROL_DOMAIN_REF + " at " + MO_TYPE + " MO creation.");
            // The value must be a ManagedObject array. Any ValueOutOfRangeException from the
            // validation ends construction.
            validateControlDomainRef((ManagedObject[]) attrs.getValue(attrPos), transaction);
        }
        logger.traceReturn(THIS_CLASS, "PowerDistributionMaoImpl() - constructor");
    }

    /**
     * Constructor used at restore.
     * 
     * @param moData
     *            MoDataWrapper
     * @param mOClassName
     *            String
     * @param context
     *            GenericMaoContext
     * @param initialContext
     *            InitialMaoContext
     * @throws MoNameAlreadyTakenException
     *             MoNameAlreadyTakenException
     */
    public PowerDistributionMaoImpl(final MoDataWrapper moData, final String mOClassName, final GenericMaoContext context,
            final InitialMaoContext initialContext) throws MoNameAlreadyTakenException, MoAccessException {
        // Restore skips both the supportSystemControl check and the controlDomainRef rules.
        super(moData, mOClassName, context, initialContext);
        logger.traceEnter(THIS_CLASS, "Constructor used at restore");

        logger.traceReturn(THIS_CLASS, "Constructor used at restore");
    }

    /**
     * @param attr
     *            String
     * @param obj
     *            Map
     * @param value
     *            Object
     * @param transaction
     *            Coordinator
     * @return Object
     * @throws MoAccessException
     *             MoAccessException
     * @throws ValueOutOfRangeException
     *             ValueOutOfRangeException
     */
    public Object preSet(final String attr, final Map obj, final Object value, final Coordinator transaction)
            throws MoAccessException, ValueOutOfRangeException {

        logger.traceEnter(THIS_CLASS, "preSet()");

        // The attribute name is matched ignoring case, so "ControlDomainRef" is validated too. The
        // value comes back unchanged, so this preSet only rejects and never rewrites.
        if (attr.equalsIgnoreCase(ATTRIBUTE_CONTROL_DOMAIN_REF)) {
            validateControlDomainRef((ManagedObject[]) value, transaction);
        }

        logger.traceReturn(THIS_CLASS, "preSet()");
        return value;
    }

    /**
     * Validate attribute controlDomainRef.
     * 
     * 1. controlDomainRef can refer to at most one MO, which must be of type Cabinet. 2. The
     * Cabinet MO can't already be referred to from another PowerDistribution MO.
     * 
     * @param refMos
     *            ManagedObject[]
     * @param transaction
     *            Coordinator
     * @throws MoAccessException
     *             MoAccessException
     * @throws ValueOutOfRangeException
     *             ValueOutOfRangeException
     */
    private void validateControlDomainRef(final ManagedObject[] refMos, final Coordinator transaction) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "validateControlDomainRef");
        // An array of two or more MOs is rejected outright, exactly one is checked further, and an
        // empty array passes with no checks.
        if (refMos.length > 1) {
            logger.traceGeneral(THIS_CLASS, "Attribute " + ATTRIBUTE_CONTROL_DOMAIN_REF + " cannot refer to more than one MO.");
            throw new ValueOutOfRangeException(ATTRIBUTE_CONTROL_DOMAIN_REF, MO_TYPE,
                    "Attribute " + ATTRIBUTE_CONTROL_DOMAIN_REF + " cannot refer to more than one MO.");
        } else if (refMos.length == 1) {

            // The type is compared by exact string equality, so only MOs whose type is exactly
            // "Cabinet" pass.
            if (!refMos[0].getType().equals(MO_TYPE_CABINET)) {
                logger.traceGeneral(THIS_CLASS,
                        "Attribute " + ATTRIBUTE_CONTROL_DOMAIN_REF + " can only refer to MO of type " + MO_TYPE_CABINET);
                throw new ValueOutOfRangeException(ATTRIBUTE_CONTROL_DOMAIN_REF, MO_TYPE,
                        "Attribute " + ATTRIBUTE_CONTROL_DOMAIN_REF + " can only refer to MO of type " + MO_TYPE_CABINET);
            }
            // The Cabinet's reservedBy value is cast to a ManagedObject array and scanned. Entries
            // that are not PowerDistribution MOs are ignored.
            final ManagedObject[] mosReservedBy = (ManagedObject[]) refMos[0].getAttribute(ATTRIBUTE_RESERVED_BY, transaction);
            for (int i = 0; i < mosReservedBy.length; i++) {
                if (mosReservedBy[i].getType().equals(MO_TYPE)) {
                    // An entry with this MO's own local distinguished name is allowed, so setting
                    // the same Cabinet again on the same MO passes. If reservedBy holds this MO
                    // and another PowerDistribution, the other one causes the rejection.
                    if (!mosReservedBy[i].getLocalDistinguishedName().equals(getLocalDistinguishedName())) {
                        logger.traceGeneral(
                                THIS_CLASS,
                                "The " + MO_TYPE_CABINET
                                        + " MO cannot be referred to since it is already referred to from another " + MO_TYPE
                                        + " MO.");
                        throw new ValueOutOfRangeException(
                                ATTRIBUTE_CONTROL_DOMAIN_REF,
                                MO_TYPE,
                                "The "
                                        + MO_TYPE_CABINET
                                        + " MO cannot be referred to since it is already referred to from another "
                                        + MO_TYPE + " MO.");
                    }
                }
            }
        }

        // Reached only when the array is empty, or when its single Cabinet is not reserved by any
        // other PowerDistribution MO.
        logger.traceReturn(THIS_CLASS, "validateControlDomainRef");
    }
}

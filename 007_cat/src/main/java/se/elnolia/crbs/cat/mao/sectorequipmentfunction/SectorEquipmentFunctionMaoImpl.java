package se.elnolia.crbs.cat.mao.sectorequipmentfunction;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.UndeletableMoException;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.validation.MoAttrNotSettableException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

/**
 *
 * CAT specific mao Add specific behavior to SectorEquipmentFunction managed
 * object <br>
 * The setAttribute method has been changed to <br>
 * * Map the "shutting down" administrativeState to locked <br>
 * * Guard configuredOutputPower and txPowerPersistentLock and propagate
 * txPowerPersistentLock to the referring SectorCarrier MOs.
 *
 *
 */

public class SectorEquipmentFunctionMaoImpl extends GenericMao implements SectorEquipmentFunctionMao
{
    private static final Class THIS_CLASS = SectorEquipmentFunctionMaoImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Name of SectorCarrierMO
     */
    public static final String MO_TYPE_SECTOR_CARRIER = "SectorCarrier";

    /**
     * Name of configuredOutputPower Attr
     */
    public static final String CONFIGURED_OUTPUT_POWER = "configuredOutputPower";

    /**
     * Name of availableSectorPower Attr
     */
    public static final String AVAILABLE_SECTOR_POWER = "availableSectorPower";

    /**
     * Name of txPowerPersistentLock Attr
     */
    public static final String TX_POWER_PERSISTENT_LOCK = "txPowerPersistentLock";

    /**
     * Name of sectorCarrier type Attr
     */
    public static final String SECTOR_CARRIER_TYPE = "SectorCarrier";

    /**
     * The name of the sector function ref.
     */
    public static final String SECTOR_FUNCTION_REF = "sectorFunctionRef";

    /**
     * The attribute name for the administrative state.
     */
    public static final String ADMINISTRATIVE_STATE_ATTR = "administrativeState";

    /**
     * Value stored instead of SHUTTING_DOWN, so a shutting down request is recorded as locked.
     */
    private static final Integer LOCK = new Integer(0);

    private static final int SHUTTING_DOWN = 2;

    /**
     * Shared by all instances, so every parameterChanged transaction for txPowerPersistentLock
     * runs one at a time across the whole class.
     */
    private static final Object MUTEX = new Object();

    /**
     * Constructor for creation of MO.
     */
    public SectorEquipmentFunctionMaoImpl(final ManagedObject parent,
                                          final AttrList attributes,
                                          final String identity,
                                          final GenericMaoContext inputGenericMaoContext,
                                          final Integer softwareRevision,
                                          final Coordinator coordinator,
                                          final InitialMaoContext initialmaocontext) throws MoAccessException
    {
        // The creation attributes are corrected before the super constructor stores them, so a new
        // MO never starts with the lock set while power is above 10000.
        super(parent,
              checkAndCorrectTxPowerPersistentLock(attributes),
              identity,
              SectorEquipmentFunctionMao.TYPE_NAME,
              inputGenericMaoContext,
              softwareRevision,
              coordinator,
              initialmaocontext);
        logger.traceEnter(THIS_CLASS, "SectorEquipmentFunctionMaoImpl() - constructor");
        logger.traceReturn(THIS_CLASS, "SectorEquipmentFunctionMaoImpl() - constructor");
    }

    /**
     * Constructor for recovery
     */
    public SectorEquipmentFunctionMaoImpl(final MoDataWrapper recoveredData,
                                          final String moType,
                                          final GenericMaoContext inputGenericMaoContext,
                                          InitialMaoContext initialmaocontext) throws MoNameAlreadyTakenException, MoAccessException
    {
        super(recoveredData, moType, inputGenericMaoContext, initialmaocontext);
        logger.traceEnter(THIS_CLASS, "SectorEquipmentFunctionMaoImpl() - reconstructor");
        logger.traceReturn(THIS_CLASS, "SectorEquipmentFunctionMaoImpl() - reconstructor");
    }

    /**
     * Method used to delete the SectorEquipmentFunction MO. Orphan
     * SectorCarrier MOs reserving this MO are deleted as well.
     *
     * @param coordinator
     *            The transaction coordinator.
     * @throws MoAccessException
     *             If an attribute cannot be accessed.
     * @throws ProcessingFailureException
     *             If the deletion fails.
     */
    @Override
    public void delete(final Coordinator coordinator) throws MoAccessException, ProcessingFailureException
    {
        logger.traceEnter(this.getClass(), "delete()");
        // Checked before anything is deleted, so a locked MO leaves its SectorCarriers untouched.
        // The cast assumes the attribute is a non-null Boolean.
        final boolean isTxPowerLockActivated = ((Boolean) super.getAttribute(TX_POWER_PERSISTENT_LOCK, coordinator)).booleanValue();
        if (isTxPowerLockActivated) {
            final String reason = "MO cannot be deleted, because txPowerPersistentLock is set as true";
            logger.traceDebug(THIS_CLASS, "Cannot delete MO. UndeletableMoException: " + reason);
            throw new UndeletableMoException(this, reason);
        }
        final ManagedObject[] reservedBy = (ManagedObject[]) this.getAttribute("reservedBy", coordinator);
        for (int i = 0; i < reservedBy.length; i++) {
            final ManagedObject currReservedBy = reservedBy[i];
            // Only SectorCarrier reservers are considered, and only those no other MO reserves are
            // deleted. Ones still reserved elsewhere stay in place.
            if (SECTOR_CARRIER_TYPE.equalsIgnoreCase(currReservedBy.getType())) {
                final ManagedObject[] reservedBySectorCarrier = (ManagedObject[]) currReservedBy.getAttribute("reservedBy",
                                                                                                                               coordinator);
                if (0 == reservedBySectorCarrier.length) {
                    // Delete the orphan SectorCarrier MO implicitly
                    logger.traceDebug(this.getClass(), "delete() delete orphan SectorCarrier Mo" + currReservedBy.getLocalDistinguishedName());
                    currReservedBy.delete(coordinator);
                }
            }
        }
        // Orphans are removed first, all under the same coordinator, so they belong to the same
        // transaction as this MO's deletion.
        super.delete(coordinator);

        logger.traceReturn(this.getClass(), "delete()");
    }

    /**
     * This method copies the signal parameters into a new attribute list.
     *
     * @param signalParameters
     *            is the list of attributes that follows the SIGNAL.
     * @param clientProvidedParameters
     *            is the list of parameters that the MO client wants to set.
     */
    @Override
    public AttrList addFroParametersAtCreate(final AttrList signalParameters,
                                             final AttrList clientProvidedParameters,
                                             final Coordinator coordinator) throws MoAccessException
    {
        logger.traceEnter(THIS_CLASS, "addFroParametersAtCreate()");
        // A fresh list is returned rather than signalParameters itself, keeping the caller's list
        // unchanged; the order of the attributes is preserved.
        final AttrListImpl result = new AttrListImpl(genericMaoContext.getMoRepositoryWrapper());

        for (int i = 0; i < signalParameters.size(); i++) {
            result.addAttribute(signalParameters.getName(i), signalParameters.getValue(i));
        }

        logger.traceReturn(THIS_CLASS, "addFroParametersAtCreate()");
        return result;
    }

    /**
     *
     * The method is overriden to set "administrativeState" to locked when it
     * is set to shutting down, and to guard the "configuredOutputPower" and
     * "txPowerPersistentLock" attributes.
     *
     * @param attributeName
     *            the identity of the attribute
     * @param attributeValue
     *            the value of the attribute to set.
     * @param coordinator
     *            the transaction coordinator.
     * @throws MoAccessException
     *             If no information about the attribute can be found.
     * @see se.elnolia.cello.moframework.ManagedObject#setAttribute(java.lang.String,
     *      java.lang.Object, se.elnolia.cello.transaction.Coordinator)
     */
    @Override
    public void setAttribute(final String attributeName, final Object attributeValue, final Coordinator coordinator) throws MoAccessException
    {
        logger.traceEnter(THIS_CLASS, "setAttribute()");

        if (ADMINISTRATIVE_STATE_ATTR.equals(attributeName)) {
            final int value = ((Integer) attributeValue).intValue();

            // Shutting down (2) is never stored; locked (0) is written instead. Other values pass
            // through unchanged.
            if (value == SHUTTING_DOWN) {
                super.setAttribute(ADMINISTRATIVE_STATE_ATTR, LOCK, coordinator);
            } else {
                super.setAttribute(attributeName, attributeValue, coordinator);
            }

        } else if (CONFIGURED_OUTPUT_POWER.equals(attributeName)) {
            // While the persistent lock is true, configuredOutputPower is frozen.
            boolean isTxPowerLockActivated = ((Boolean) super.getAttribute(TX_POWER_PERSISTENT_LOCK, coordinator)).booleanValue();
            if (isTxPowerLockActivated) {
                final String reason = "Attribute configuredOutputPower cannot be changed, because txPowerPersistentLock is set as true";
                logger.info(THIS_CLASS, "Cannot set configuredOutputPower. MoAttrNotSettableException: " + reason);
                throw new MoAttrNotSettableException(this.getType(), attributeName, reason);
            }
            super.setAttribute(attributeName, attributeValue, coordinator);
        } else if (TX_POWER_PERSISTENT_LOCK.equals(attributeName)) {
            // Both values are read before any change. Unboxing assumes neither attribute is null.
            int configuredOutputPower = ((Integer) super.getAttribute(CONFIGURED_OUTPUT_POWER, coordinator)).intValue();
            boolean isTxPowerLockActivated = ((Boolean) super.getAttribute(TX_POWER_PERSISTENT_LOCK, coordinator)).booleanValue();
            // The lock is one-way: once true it cannot be set back to false through this method.
            // Setting true again is allowed.
            if (isTxPowerLockActivated && Boolean.FALSE.equals(attributeValue)) {
                final String reason = "Attribute txPowerPersistentLock cannot be changed, because is set as true";
                logger.info(THIS_CLASS, "Cannot set txPowerPersistentLock. MoAttrNotSettableException: " + reason);
                throw new MoAttrNotSettableException(this.getType(), attributeName, reason);
            }
            // The lock may only be switched on when configuredOutputPower is at most 10000, e.g.
            // 10000 passes and 10001 is refused.
            if (attributeValue.equals(Boolean.TRUE) && configuredOutputPower > 10000) {
                final String reason = "Attribute txPowerPersistentLock cannot be set, because configuredOutputPower > 10000";
                logger.info(THIS_CLASS, "Cannot set txPowerPersistentLock. ProcessingFailureException: " + reason);
                throw new ProcessingFailureException(reason);
            }
            // The value is stored on this MO first and then copied to every SectorCarrier whose
            // sectorFunctionRef has the same LDN as this MO, all within the caller's coordinator.
            super.setAttribute(attributeName, attributeValue, coordinator);
            MoIterator sectorCarriers = genericMaoContext.getMoRepositoryWrapper().lookupType(MO_TYPE_SECTOR_CARRIER);
            if (sectorCarriers != null) {
                while (sectorCarriers.hasMoreElements()) {
                    ManagedObject sectorCarrier = sectorCarriers.nextMo();
                    Object object = sectorCarrier.getAttribute(SECTOR_FUNCTION_REF, coordinator);
                    if (object != null && object instanceof ManagedObject) {
                        ManagedObject mo = (ManagedObject) object;
                        if (mo.getLocalDistinguishedName().equals(this.getLocalDistinguishedName())) {
                            sectorCarrier.setAttribute(TX_POWER_PERSISTENT_LOCK, attributeValue, coordinator);
                        }
                    }
                }
            }
        } else {
            super.setAttribute(attributeName, attributeValue, coordinator);
        }

        logger.traceReturn(THIS_CLASS, "setAttribute()");
    }

    /**
     * The method overrides the default implementation of setAttributes.
     * The "administrativeState", "configuredOutputPower" and
     * "txPowerPersistentLock" attributes are set through
     * setAttribute(String, Object, Coordinator) of this class, all other
     * attributes directly through the super class.
     *
     * @param attributeNames
     * @param attributeValues
     * @param coordinator
     * @throws MoAccessException
     */
    @Override
    public void setAttributes(String[] attributeNames, Object[] attributeValues, Coordinator coordinator) throws MoAccessException
    {
        logger.traceEnter(THIS_CLASS, "setAttributes()");

        for (int i = 0; i < attributeNames.length; i++) {
            // Only the three guarded attributes go through this class's setAttribute; all others
            // bypass it and reach the super class directly.
            if (!ADMINISTRATIVE_STATE_ATTR.equals(attributeNames[i]) && !CONFIGURED_OUTPUT_POWER.equals(attributeNames[i]) &&
                !TX_POWER_PERSISTENT_LOCK.equals(attributeNames[i])) {
                super.setAttribute(attributeNames[i], attributeValues[i], coordinator);
            } else {
                setAttribute(attributeNames[i], attributeValues[i], coordinator);
            }
        }

        logger.traceReturn(THIS_CLASS, "setAttributes()");
    }

    /**
     *
     * The method is final such as to prevent overriding the default behaviour
     *
     * @param attributeName
     * @param coordinator
     * @throws MoAccessException
     * @return
     * @see se.elnolia.cello.moframework.ManagedObject#getAttribute(java.lang.String,
     *      se.elnolia.cello.transaction.Coordinator)
     */
    @Override
    public final Object getAttribute(final String attributeName, final Coordinator coordinator) throws MoAccessException
    {
        logger.traceEnter(THIS_CLASS, "getAttribute()");

        final Object result = super.getAttribute(attributeName, coordinator);

        logger.traceReturn(THIS_CLASS, "getAttribute()");

        return result;

    }

    /**
     *
     * The method is overriden to call preGetAttributes before the attributes
     * are read one at a time.
     *
     * @param attrNames
     * @param coordinator
     * @return
     * @throws MoAccessException
     * @see se.elnolia.cello.moframework.ManagedObject#getAttributes(java.lang.String[],
     *      se.elnolia.cello.transaction.Coordinator)
     */
    @Override
    public Object[] getAttributes(final String[] attrNames, final Coordinator coordinator) throws MoAccessException
    {
        logger.traceEnter(THIS_CLASS, "getAttributes()");

        // Runs once for the whole batch; the values are then read through super.getAttribute,
        // which skips this class's per-call tracing.
        preGetAttributes(attrNames, coordinator);

        final Object[] result = new Object[attrNames.length];

        for (int i = 0; i < attrNames.length; i++) {
            result[i] = super.getAttribute(attrNames[i], coordinator);
        }

        logger.traceReturn(THIS_CLASS, "getAttributes()");

        return result;
    }

    /**
     *
     * This method handles a changed attribute of the MO.
     *
     *
     * @param attributeName
     *            The name of the attribute that has been changed.
     * @param attributeValue
     *            the new attribute value.
     */
    @Override
    public void parameterChanged(final String attributeName, final Object attributeValue)
    {
        logger.traceEnter(THIS_CLASS, "parameterChanged()");
        if (ADMINISTRATIVE_STATE_ATTR.equals(attributeName)) {
            final int value = ((Integer) attributeValue).intValue();
            if (value == SHUTTING_DOWN) {
                // Mirrors setAttribute: a shutting down value is reported to the super class as
                // locked (0).
                super.parameterChanged(attributeName, new Integer(0));
            } else {
                super.parameterChanged(attributeName, attributeValue);
            }
        } else if (TX_POWER_PERSISTENT_LOCK.equals(attributeName)) {
            // Set the attribute directly on the MO in a separate transaction,
            // without the checks done in setAttribute.
            synchronized (MUTEX) {
                try {
                    Control control = getTranscationFactory();
                    if (control == null) {
                        return;
                    }
                    Coordinator coordinator = control.getCoordinator();

                    try {
                        super.setAttribute(attributeName, attributeValue, coordinator);
                    } catch (MoAccessException e) {
                        control.getTerminator().rollback();
                        throw e;
                    }
                    control.getTerminator().commit();
                } catch (MoAccessException e) {
                    logger.traceError(THIS_CLASS, e.getMessage());
                } catch (TransactionRolledBackException e) {
                    logger.traceError(THIS_CLASS, e.getMessage());
                } catch (InactiveTransactionException e) {
                    logger.traceError(THIS_CLASS, e.getMessage());
                }
            }
            // Returns early, so the traceReturn below is not logged on this path.
            return;
        } else {
            super.parameterChanged(attributeName, attributeValue);
        }

        logger.traceReturn(THIS_CLASS, "parameterChanged()");
    }

    /**
     * If the creation arguments hold txPowerPersistentLock set to true and a
     * configuredOutputPower above 10000, txPowerPersistentLock is reset to
     * false.
     *
     * @param arguments
     * @return
     *
     * @throws MoAccessException
     */
    private static AttrList checkAndCorrectTxPowerPersistentLock(final AttrList arguments) throws MoAccessException
    {
        if (arguments != null) {
            int indexOfTxPowerLock = arguments.indexOf(TX_POWER_PERSISTENT_LOCK);
            int indexConfiguredOutputPower = arguments.indexOf(CONFIGURED_OUTPUT_POWER);
            // Both attributes must be present. The casts assume the lock is a Boolean and the
            // power is an Integer. For a lock of true with a power of 12000, the lock is replaced
            // by false.
            if (indexOfTxPowerLock >= 0 && indexConfiguredOutputPower >= 0 && ((Boolean) arguments.getValue(indexOfTxPowerLock)).booleanValue() == true &&
                ((Integer) (arguments.getValue(indexConfiguredOutputPower))).intValue() > 10000) {
                logger.traceAbnormal(THIS_CLASS, "Attribute txPowerPersistentLock has been changed to false during creation of MO.");
                arguments.removeElementAt(indexOfTxPowerLock);
                // The old entry is removed even when the list is not an AttrListImpl; in that case
                // no false value is added back, and the lock is simply dropped from the creation
                // attributes.
                if (arguments instanceof AttrListImpl) {
                    ((AttrListImpl) arguments).addAttribute(TX_POWER_PERSISTENT_LOCK, Boolean.FALSE);
                }
            }
        }
        return arguments;
    }

    private Control getTranscationFactory()
    {
        Control control = null;
        try {
            TransactionFactory transFact = genericMaoContext.getTransactionServicesFactory().getCppTransactionFactory();
            // Returns null if creation is rolled back, and the caller then skips the change.
            control = transFact.create(0);
        } catch (TransactionRolledBackException trbe) {
            logger.traceError(THIS_CLASS, "Failed to create (temp) transaction. Reason: " + trbe.reason, trbe);
        }
        return control;
    }

}

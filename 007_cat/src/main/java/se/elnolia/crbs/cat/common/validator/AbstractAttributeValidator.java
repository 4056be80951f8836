package se.elnolia.crbs.cat.common.validator;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.PrepareFailedException;
import se.elnolia.crbs.cat.common.attributehandling.AttributeValueHandler;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Base of the attribute validators that an <code>AbstractGenericAttributeValidatorMao</code>
 * registers. A subclass implements <code>validate</code>; the three flags given at construction
 * tell at which occasions it runs: when the MO is created, when a transaction that touched it is
 * prepared, and when it is deleted.
 */
public abstract class AbstractAttributeValidator implements AttributeValidator {

    private static final Class THIS_CLASS = AbstractAttributeValidator.class;

    /**
     * Subclasses share this logger, and every trace names this base class rather than the
     * subclass.
     */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final String validatorName;

    private final String attributeName;

    private final boolean validateAtCreate;

    private final boolean validateAtPrepare;

    private final boolean validateAtDelete;

    /**
     * @param inputValidatorName
     *            name of the validator, used in traces
     * @param inputAttributeName
     *            the attribute that is validated
     * @param inputValidateAtCreate
     *            validate when the MO is created
     * @param inputValidateAtPrepare
     *            validate when a transaction is prepared
     * @param inputValidateAtDelete
     *            validate when the MO is deleted
     */
    protected AbstractAttributeValidator(final String inputValidatorName, final String inputAttributeName,
            final boolean inputValidateAtCreate, final boolean inputValidateAtPrepare,
            final boolean inputValidateAtDelete) {
        validatorName = inputValidatorName;
        attributeName = inputAttributeName;
        validateAtCreate = inputValidateAtCreate;
        validateAtPrepare = inputValidateAtPrepare;
        validateAtDelete = inputValidateAtDelete;
    }

    /**
     * The check itself.
     * 
     * @param moToValidate
     *            the MO to validate
     * @param coordinator
     *            the transaction
     * @throws MoAccessException
     *             if an attribute can not be read
     * @throws PrepareFailedException
     *             if the validation fails
     */
    public abstract void validate(ManagedObject moToValidate, Coordinator coordinator) throws MoAccessException,
            PrepareFailedException;

    /**
     * Does nothing unless the create flag was set at construction; a failed check aborts the
     * create as PrepareFailedException.
     */
    public void validateAtCreate(final ManagedObject mo, final Object attributeValue, final AttrList attributes,
            final Coordinator coordinator) throws PrepareFailedException {
        if (validateAtCreate) {
            runValidation(mo, coordinator);
        }
    }

    /**
     * Runs for every transaction that touched the MO, but only when the prepare flag is set.
     */
    public void validateAtPrepare(final ManagedObject mo, final Coordinator coordinator)
            throws PrepareFailedException {
        if (validateAtPrepare) {
            runValidation(mo, coordinator);
        }
    }

    /**
     * @param mo
     *            the MO being deleted
     * @param coordinator
     *            the transaction
     * @throws PrepareFailedException
     *             if the validation fails
     */
    public void validateAtDelete(final ManagedObject mo, final Coordinator coordinator) throws PrepareFailedException {
        // A validator built without the delete flag lets every delete through.
        if (validateAtDelete) {
            runValidation(mo, coordinator);
        }
    }

    /**
     * Called when the validated attribute has been set; the new value is already in the value
     * handler, and the check itself runs at prepare.
     * 
     * @param mo
     *            the MO that was changed
     * @param changedAttributeName
     *            the attribute that was set
     * @param attributeValueHandler
     *            the values set in this transaction
     * @param coordinator
     *            the transaction
     */
    public void handlePostSet(final ManagedObject mo, final String changedAttributeName,
            final AttributeValueHandler attributeValueHandler, final Coordinator coordinator) {
        // Only a trace: the new value is checked at prepare, and only if validateAtPrepare is set.
        logger.traceDebug(THIS_CLASS, validatorName + ": " + changedAttributeName + " set, validated at prepare");
    }

    /**
     * Turns a MoAccessException from validate into PrepareFailedException naming the attribute, so
     * callers see one failure type. A PrepareFailedException thrown by validate passes through
     * unchanged.
     */
    private void runValidation(final ManagedObject mo, final Coordinator coordinator) throws PrepareFailedException {
        try {
            validate(mo, coordinator);
        } catch (final MoAccessException e) {
            logAndThrowPrepareFailedException(new StringBuffer().append("Validation of attribute [")
                    .append(attributeName).append("] failed: ").append(e).toString());
        }
    }

    /**
     * Traces the reason and throws it as a <code>PrepareFailedException</code>.
     * 
     * @param errorMessage
     *            the reason
     * @throws PrepareFailedException
     *             always
     */
    protected void logAndThrowPrepareFailedException(final String errorMessage) throws PrepareFailedException {
        // Traced before throwing because the exception carries only the message, without the
        // validator's name.
        logger.traceAbnormal(THIS_CLASS, validatorName + ": " + errorMessage);
        throw new PrepareFailedException(errorMessage);
    }
}

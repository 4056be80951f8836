package se.elnolia.crbs.cat.common.validator;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.PrepareFailedException;

/**
 * Implement this interface to be able to add your own validator. The focus is
 * not for a specific MO type but for a specific type of attribute to validate.
 * 
 * Example of you want to validate a reference to node when adding, editing or
 * deleting a MO MOType1 then register MOType1Validator in the
 * <code>AbstractGenericAttributeValidatorMao</code>.
 * 
 * The methods in the registered validator will be called in
 * several occasions, it is important to inspect which parameter that is to be
 * validated.
 */
public interface AttributeValidator {

	/**
	 * 
	 * @param mo
	 *            The MO being created.
	 * @param attributeValue
	 *            The value of the attribute we want to validate.
	 * @param attributes
	 *            The original list of attribute that will be sent in to the
	 *            create.
	 * @param coordinator
	 *            the transaction
	 * @throws PrepareFailedException
	 *             if the validation failed.
	 */
	void validateAtCreate(ManagedObject mo, Object attributeValue, AttrList attributes, Coordinator coordinator) throws PrepareFailedException;

	/**
	 * 
	 * @param mo
	 *            The MO being prepared.
	 * @param coordinator
	 *            the transaction
	 * @throws PrepareFailedException
	 *             if the validation failed.
	 */
	void validateAtPrepare(ManagedObject mo, Coordinator coordinator) throws PrepareFailedException;

}

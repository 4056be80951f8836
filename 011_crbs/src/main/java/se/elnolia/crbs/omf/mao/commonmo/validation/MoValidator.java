package se.elnolia.crbs.omf.mao.commonmo.validation;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.AttrMissingAtCreateException;
import se.elnolia.cello.moframework.AttrNotSettableAtCreateException;
import se.elnolia.cello.moframework.AttrNotSettableException;
import se.elnolia.cello.moframework.IllegalParentException;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoCardinalityViolationException;
import se.elnolia.cello.moframework.MoHasChildrenException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.NotHandledAttributeTypeException;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.moframework.WrongAttributeTypeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.mo.GenericManagedObject;

/**
 * Interface to define a MoValidator.
 * 
 * 
 */
public interface MoValidator {

    /**
     * Verify if an attribute is unique in the node.
     * 
     * @param data_type
     * @param attribute
     * @param value
     * @param type
     * @param aCoordinator
     * @param dupAttrSearchCond
     * 
     * @return Whether the attribute is unique.
     * 
     * @exception NoSuchAttributeException
     * @exception MoAccessException
     */
    public boolean checkUniquenessInNode(String data_type, String attribute,
            Object value, String type, Coordinator aCoordinator,
            String dupAttrSearchCond)
            throws NoSuchAttributeException, MoAccessException;

    /**
     * Verify that the creation of this type of MO is allowed
     * 
     * @param parent
     *            ManagedObject holding the parent MO
     * @param a_list
     *            AttributeList holding the attributes and values
     * @param isAutoTriggered
     *            Whether this set operation is triggered by any ManagedObject implementation.
     * @throws IllegalParentException
     * @throws ValueOutOfRangeException
     * @throws AttrMissingAtCreateException
     * @throws NoSuchAttributeException
     * @throws WrongAttributeTypeException
     * @throws MoNotFoundException
     * @throws NotHandledAttributeTypeException
     * @throws MoCardinalityViolationException
     * @throws AttrNotSettableAtCreateException
     * @throws MoAccessException
     */
    public void verifyAtCreate(ManagedObject parent, AttrList a_list,
            boolean isAutoTriggered, Coordinator aCoordinator)
            throws IllegalParentException, ValueOutOfRangeException,
            AttrMissingAtCreateException, NoSuchAttributeException,
            WrongAttributeTypeException, MoNotFoundException,
            NotHandledAttributeTypeException, MoCardinalityViolationException,
            AttrNotSettableAtCreateException, MoAccessException;

    /**
	 * Verify that the deletion of this type of MO is allowed.
	 * 
	 * @param isAutoTriggered
	 *            Whether this set operation is triggered by any ManagedObject implementation.
	 * @param caller
	 * 			  ManagedObject on which delete was called
	 * 
	 * @throws ProcessingFailureException
	 * @throws MoHasChildrenException
	 */
    void verifyAtDelete(final boolean isAutoTriggered, final ManagedObject caller)
            throws ProcessingFailureException, MoHasChildrenException;

    /**
     * Verify the get request. all mo allow retrieval of their values.
     * 
     * @param data_type
     * @param attribute
     * 
     * @exception NoSuchAttributeException
     * @exception ProcessingFailureException
     */
    public void verifyAtGet(String data_type, String attribute)
            throws NoSuchAttributeException, ProcessingFailureException;

    /**
     * Verify the attribute of the set request of an implementation of MO
     * 
     * @param attribute
     * @param value
     * @param isAutoTriggered
     *            Whether this set operation is triggered by any ManagedObject implementation.
     * @param aMoVisitor
     * 
     * @throws ValueOutOfRangeException The attempted value is out of range
     * @throws NoSuchAttributeException The attempted attribute does not exist for this type of MO
     * @throws WrongAttributeTypeException The data type of the attempted value is wrong
     * @throws MoNotFoundException aMoVisitor is currently not able to process this request
     * @throws AttrNotSettableException The attribute is not settable
     * @throws ProcessingFailureException Other problems occurred during the set operation,
     * such as not able to read from MOM,
     * failed to make naming root
     * @throws MoAccessException When unexpected problems occur; see underlying exception
     * for details.
     */
    public void verifyAtSet(String attribute, Object value,
            boolean isAutoTriggered, GenericManagedObject aMoVisitor,
            Coordinator aCoordinator)
            throws ValueOutOfRangeException, NoSuchAttributeException,
            WrongAttributeTypeException, MoNotFoundException,
            AttrNotSettableException, ProcessingFailureException,
            MoAccessException;

}

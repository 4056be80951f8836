package se.elnolia.crbs.omf.mao.commonmo.metadata.supplier;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.IllegalParentException;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NotHandledAttributeTypeException;
import se.elnolia.cello.moframework.SourceMoWrongTypeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.StringHolder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Supplies the attribute data for create and set actions on one MO type. Create builds a new list
 * from the given attributes plus either source object values or optional defaults; set only fills
 * in missing members of optional struct values.
 */
public interface DataSupplier {

    /**
     * This method constructs the list of attributes used in invocation of create action on the
     * target MO. The supplied data consists of the given attribute list and, if a source object is
     * passed, the mandatory and optional attributes taken from it; otherwise default values of
     * the optional attributes that are not set are added.
     * 
     * @param sourceObject
     *            it is the object from which data should be taken to construct the attributes being
     *            supplied for create action. It can be null if there is no source object passed to
     *            the composer.
     * @param attributeList
     *            it is the list of attributes given for the create action; they are copied to the
     *            returned list.
     * @param parent
     *            it is managed object that will be set as parent of the newly created object (it is
     *            used in generating of the naming attribute value)
     * @param identity
     *            this is a holder (non-final string is required) of the identity of the target MO:
     *            when it is an empty string (not null) it means we should generate a value for
     *            naming attribute; on the other hand if there is a specific value set to its
     *            attribute, this value should be used for the target MO.
     * @param coordinator
     *            transaction coordinator used when reading attributes of the source object
     * @param moRepositoryWrapper
     *            repository wrapper used by the returned list
     * 
     * @return AttrList full set of data supplied for create action
     * 
     * @throws SourceMoWrongTypeException
     * @throws MoNotFoundException
     * @throws NotHandledAttributeTypeException
     * @throws IllegalParentException
     * @throws ProcessingFailureException
     * @throws MoAccessException
     */
    AttrList supplyDataAtCreate(final ManagedObject sourceObject, final AttrList attributeList,
            final ManagedObject parent, final StringHolder identity, final Coordinator coordinator,
            final MoRepositoryWrapper moRepositoryWrapper) throws SourceMoWrongTypeException,
            MoNotFoundException, NotHandledAttributeTypeException, IllegalParentException,
            ProcessingFailureException, MoAccessException;

    /**
     * This method constructs new value for Struct-type attribute in a case set action is invoked.
     * 
     * @param currentAttributeValue
     *            value being set
     * @param currentAttributeValueInDB
     *            value currently stored in the data base
     * @param attrMetaData
     *            meta data of the attribute
     * @param coordinator
     *            transaction coordinator
     * @return the value with missing struct members supplied
     * @throws MoAccessException
     */
    Object supplyStructDataAtSet(Object currentAttributeValue, Object currentAttributeValueInDB,
            final AttributeMetaData attrMetaData, final Coordinator coordinator)
            throws MoAccessException;

}

package se.elnolia.crbs.omf.mao.genericmo.attributes.type;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

/**
 * A transient companion to a persistent framework attribute: each implementation gets its backing
 * attribute from init when the parent MO is created, or from recover at startup, and every other
 * method assumes one of those two has run first.
 */
public interface LocalAttribute {
    /**
     * The delete method. It is used when the local attribute needs to deallocate resources (decrements utilization of
     * references) before it can be deleted.
     * 
     * @param myMo
     *            The parent MO
     * @param coord
     *            the used coordinator
     * @throws MoAccessException
     *             thrown if a reference can not be retrieved.
     */
    void delete(ManagedObject myMo, Coordinator coord) throws MoAccessException;

    /**
     * Get the value of an local attribute
     * 
     * @param aCoordinator
     *            The transaction coordinator
     * @return The value of the Attribute A value or a reference
     * @throws MoAccessException
     *             if something has happened to the underlying reference.
     */
    Object getValue(Coordinator aCoordinator) throws MoAccessException;

    /**
     * The init method is used to initilize the local attribute when the parent MO is created
     * 
     * @param attributes
     *            the attributes given at MO creation
     * @param mMoData
     *            different data regarding this managed object. Mainly internal use.
     * @param myMo
     *            the parent MO
     * @param coord
     *            the used coordinator
     * @throws MoAccessException
     *             thrown if a referenced MO could not be found at construction of the parent MO
     */
    void init(AttrList attributes, MoDataWrapper mMoData, ManagedObject myMo, Coordinator coord)
            throws MoAccessException;

    /**
     * The recover method is used at startup. In order for the local attribute to reuse a attribute created by the
     * framework for instance an integer attribute. This integer attribute is is a part of the mibdata of an MO and
     * while the local attribute is transient it is not part of the mibdat. The integer attribute is retrieved using the
     * MibData.internalGetAttr method. Then the reference to the integer attribute is delivered to the local attribute's
     * recover method
     * 
     * @param newValue
     *            The reference the framework created.
     */
    void recover(Attribute newValue);

    /**
     * Set the value of an attribute
     * 
     * @param newValue
     *            The value to be set for the attribute
     * @param coord
     *            The transaction coordinator
     * @param myMo
     *            the parent MO
     * @throws MoAccessException
     *             the given reference could not be found
     */
    void setValue(Object newValue, Coordinator coord, ManagedObject myMo) throws MoAccessException;
}

/*
 * Declares the checks run on managed-object attributes: existence on read, permission and type on
 * write, the single-reference limit, and uniqueness of a value among the MOs of one type. The
 * implementation in this package checks types by handing a visitor to the attribute's data type.
 * Its write check ends by calling checkAttribute, so verifyAtSet covers checkAttribute's rules
 * too.
 */
package se.elnolia.crbs.omf.mao.commonmo.validation;

import se.elnolia.cello.moframework.AttrNotSettableException;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.moframework.WrongAttributeTypeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.AttributeDataType;
import se.elnolia.crbs.omf.mao.commonmo.mo.GenericManagedObject;

public interface AttributeMetaDataValidator {

    /**
     * In the implementation here, unknown attributes and PM attributes both raise
     * NoSuchAttributeException.
     */
    void verifyAtGet(String moName, String attributeName) throws NoSuchAttributeException, ProcessingFailureException;


    /**
     * isSystemWriteableOnly is the caller's permission flag: true lets read-only, restricted and
     * system-writeable-only attributes be written.
     */
    void verifyAtSet(String moType, String attributeName, Object value, AttributeMetaData attributeMetaData, final boolean isSystemWriteableOnly) throws ValueOutOfRangeException,
                                                                                                                                                         NoSuchAttributeException,
                                                                                                                                                         WrongAttributeTypeException,
                                                                                                                                                         MoNotFoundException,
                                                                                                                                                         AttrNotSettableException,
                                                                                                                                                         ProcessingFailureException,
                                                                                                                                                         MoAccessException;


    /**
     * currentValue is the value already held; the implementation here rejects any non-null current
     * value before the new value is checked.
     */
    void checkSingleRefAttribute(AttributeDataType dataType, String attributeName, Object attributeValue, Object currentValue, boolean isMandatory) throws MoAccessException;


    void checkAttribute(AttributeDataType dataType, String attributeName, Object attributeValue, boolean mandatory) throws MoAccessException;


    /**
     * Returns false when another MO of moType holds an equal value, where "another" means its LDN
     * differs from ldn. dataType decides whether values are compared at all.
     */
    boolean checkUniquenessInNode(String moType, String attributeName, Object attributeValue, String dataType, Coordinator coord, String ldn) throws NoSuchAttributeException,
                                                                                                                                          MoAccessException;


    /**
     * Throws instead of returning a flag, and passes the MO's own LDN so the MO does not clash
     * with itself.
     */
    void checkUniqueInNode(String moType, String attributeName, Object attributeValue, AttributeMetaData meta, GenericManagedObject mo, Coordinator coord) throws NoSuchAttributeException,
                                                                                                                                                               ProcessingFailureException,
                                                                                                                                                               MoAccessException;
}

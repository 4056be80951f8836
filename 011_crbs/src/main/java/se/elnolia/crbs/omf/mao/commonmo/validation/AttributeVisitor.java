/*
 * Declares one validation callback per attribute data-type class, each receiving the attribute
 * name, the candidate value and the type's metadata object. Only the sequence and struct-reference
 * callbacks also receive the mandatory flag; the scalar and MO-reference callbacks do not.
 */
package se.elnolia.crbs.omf.mao.commonmo.validation;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.moframework.WrongAttributeTypeException;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.BooleanDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.EnumDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.IntegerDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.LongDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.MoRefType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.SeqDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.StringDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.StructRefType;

public interface AttributeVisitor {

    /**
     * The sequence, struct-reference and MO-reference callbacks declare MoAccessException. The
     * scalar callbacks below declare WrongAttributeTypeException, ProcessingFailureException and
     * ValueOutOfRangeException instead.
     */
    void visitSeq(String attributeName, Object attributeValue, boolean mandatory, SeqDataType aSeqTdmType) throws MoAccessException;


    /**
     * Also declares MoNotFoundException, the only callback that does.
     */
    void visitStructRef(String attributeName, Object attributeValue, boolean mandatory, StructRefType aStructRefType) throws MoAccessException, MoNotFoundException;


    /**
     * Receives no mandatory flag, so an implementation cannot tell from its arguments whether a
     * null reference is allowed.
     */
    void visitMoRef(String attributeName, Object attributeValue, MoRefType aMoRefType) throws MoAccessException;


    void visitEnum(String attributeName, Object attributeValue, EnumDataType aEnumType) throws WrongAttributeTypeException, ProcessingFailureException, ValueOutOfRangeException;


    void visitString(String attributeName, Object attributeValue, StringDataType aStringType) throws WrongAttributeTypeException, ProcessingFailureException, ValueOutOfRangeException;


    void visitInteger(String attributeName, Object attributeValue, IntegerDataType aIntType) throws WrongAttributeTypeException, ProcessingFailureException, ValueOutOfRangeException;


    /**
     * Paired with LongDataType; it declares the same exceptions as visitInteger.
     */
    void visitLong(String attributeName, Object attributeValue, LongDataType aIntType) throws WrongAttributeTypeException, ProcessingFailureException, ValueOutOfRangeException;


    void visitBoolean(String attributeName, Object attributeValue, BooleanDataType aBooleanType) throws WrongAttributeTypeException, ProcessingFailureException, ValueOutOfRangeException;
}

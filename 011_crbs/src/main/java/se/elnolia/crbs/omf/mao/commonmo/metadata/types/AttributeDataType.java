package se.elnolia.crbs.omf.mao.commonmo.metadata.types;

import java.util.List;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.WrongAttributeTypeException;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.validation.AttributeVisitor;

/**
 * Class to represent the meta data of an attribute and it's value. Note that
 * the Java datatypes are strings for uninitialized and singular types until
 * converted via converters like convertDefaultValueToInteger (for integer).
 * Note that the datatypes in the structs are already initialized but still
 * strings (as they could be in a sequence)
 */
public interface AttributeDataType {

    /**
     * Accept visitor.
     * 
     * @param validationVisitor
     *            validation visitor.
     * @param name
     *            the name of the attribute
     * @param value
     *            the value/values of the attribute
     * @param isSequence
     *            true if the attribute is a sequence type
     * @throws MoAccessException
     *             if it is not possible to access the attribute, e.g. if the
     *             attribute has not been initiated yet (a MO requested
     *             attribute value before it has been set)
     */
    void accept(AttributeVisitor validationVisitor, final String name,
            Object value, boolean isSequence) throws MoAccessException;

    /**
     * Converting the default value to a sequence.
     * 
     * @param seqValue
     *            sequences value
     * @return The default value as sequence
     * @throws ProcessingFailureException
     *             if the conversion is unsuccessful..
     */
    List convertDefaultValueToSequence(final String seqValue)
            throws ProcessingFailureException;

    /**
     * Converting a a primitive array to an object array.
     * 
     * @param primitiveArray
     *            the array to convert
     * @param name
     *            the name of the Struct
     * @return an object array
     * @exception WrongAttributeTypeException
     *                if the array is of wrong type
     */
    Object[] convertPrimArrayToObjArray(final Object primitiveArray,
            final String name) throws WrongAttributeTypeException;

    /**
     * Getting the name of the attribute
     * 
     * @return Attribute name
     */
    String getAttributeName();

    /**
     * Get default value.
     * 
     * @param aFinder
     *            a finder used when constructing values for the Enum, Select
     *            and Struct types...
     * @return The value as an object
     * @throws MoAccessException
     *             if the data could not be set.
     */
    Object getDefaultValue(final MoMetaDataFinder aFinder)
            throws MoAccessException;

    /**
     * Get default value as sequence.
     * 
     * @param aSystemInstancesFinder
     *            the finder
     * @return The value as an object
     * @throws ProcessingFailureException
     *             if the data could not be set.
     */
    Object getDefaultValueAsSequence(
            final MoMetaDataFinder aSystemInstancesFinder)
            throws ProcessingFailureException;

    /**
     * Getting the FRO data type of the attribute.
     * 
     * @return the name of the FRO data type
     */
    String getFroDataType();

    /**
     * Getting the java return type of the attribute
     * 
     * @return Java return type as string
     */
    String getJavaReturnType();

    /**
     * Getting the ranges for the attribute
     * 
     * @return List of AttributeRange
     */
    List getRanges();

    /**
     * Checking if default value is non null.
     * 
     * @return True if default value provided
     */
    boolean hasDefaultValue();

    /**
     * Checking if range/ranges are present.
     * 
     * @return true if range/ranges has been loaded
     */
    boolean hasRanges();

    /**
     * Decimal resolution, used only for Rational types.
     */
    int getResolution();

    /**
     * Sets the decimal resolution for Rational types.
     */
    void setResolution(int value);

}

package se.elnolia.crbs.omf.mao.commonmo.metadata.types;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.WrongAttributeTypeException;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeRange;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.validation.AttributeVisitor;

/**
 * Class to represent the meta data of an attribute and it's value. Note that
 * the Java datatypes are strings for uninitialized and singular types until
 * converted via converters like convertDefaultValueToInteger (for integer).
 * Note that the datatypes in the structs are already initialized but still
 * strings (as they could be in a sequence)
 */
public abstract class AbstractAttributeDataType implements AttributeDataType {

    /**
     * The default value
     */
    protected Object defaultValue;

    /**
     * List of ranges
     */
    protected List ranges;

    /**
     * The java return type of the attribute
     */
    protected String javaReturnType = null;

    /**
     * The FRO data type
     */
    protected String froDataType = "moo";

    /**
     * The MO subtype for the case the attribute is an enum, select or struct
     * type. Most enum and struct attributes are instantiated through a non
     * default constructor where the subtype is declared... The subtype is
     * basically a string holding the attributes java type for an enum, select
     * or struct attribute...
     */
    protected String moType = null;

    /**
     * Name of attribute
     */
    protected String attributeName = null;

    /**
     * Decimal resolution of Rational type.
     */
    protected int resolution = 0;

    /**
     * Subclasses dispatch to the visitor method for their own type, so validation depends on the
     * concrete data type.
     */
    public abstract void accept(AttributeVisitor validationVisitor,
            String name, Object value, boolean isSequence)
            throws MoAccessException;

    /**
     * Converting the default value to a sequence.
     * 
     * @return The default value as sequence
     * @throws ProcessingFailureException
     *             if the conversion is unsuccessful..
     */
    public List convertDefaultValueToSequence(final String seqValue)
            throws ProcessingFailureException {
        // Null input gives an empty list rather than null. Splitting is on commas only and empty
        // tokens are skipped: "a,,b" gives ["a", "b"], and spaces around items are kept.
        final List defaultValueAsSequence = new ArrayList();
        if (seqValue != null) {
            final StringTokenizer stringTokenizer = new StringTokenizer(
                    seqValue, ",");
            while (stringTokenizer.hasMoreElements()) {
                defaultValueAsSequence.add(stringTokenizer.nextToken());
            }
        }
        return defaultValueAsSequence;
    }

    /**
     * Converting a a primitive array to an object array.
     * 
     * @param primitiveArray
     *            the array to convert
     * @param name
     *            the name of the Struct
     * @return an object array
     * @exception WrongAttributeTypeException
     *                if the array is not an object array
     */
    public Object[] convertPrimArrayToObjArray(final Object primitiveArray,
            final String name) throws WrongAttributeTypeException {
        // Only reference arrays pass; the value is returned uncast and uncopied. A null argument
        // throws NullPointerException when the message is built.
        if (!(primitiveArray instanceof Object[])) {
            throw new WrongAttributeTypeException(name, "Parameter " + name
                    + " is of wrong type: " + primitiveArray.getClass());
        }
        return (Object[]) primitiveArray;
    }

    /**
     * Getting the name of the attribute
     * 
     * @return Attribute name
     */
    public String getAttributeName() {
        return attributeName;
    }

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
    public Object getDefaultValue(final MoMetaDataFinder aFinder)
            throws MoAccessException {
        // The base type ignores the finder; subclasses that resolve names through metadata
        // override this.
        return defaultValue;
    }

    /**
     * Get default value as sequence.
     * 
     * @param aSystemInstancesFinder
     *            the finder
     * @return The value as an object
     * @throws ProcessingFailureException
     *             if the data could not be set.
     */
    public Object getDefaultValueAsSequence(
            final MoMetaDataFinder aSystemInstancesFinder)
            throws ProcessingFailureException {
        // Types that support sequence defaults override this; the base returns null, not an empty
        // array.
        return null;
    }

    /**
     * Getting the FRO data type of the attribute.
     * 
     * @return the name of the FRO data type
     */
    public String getFroDataType() {
        return froDataType;
    }

    /**
     * Getting the java return type of the attribute
     * 
     * @return Java return type as string
     */
    public String getJavaReturnType() {
        return javaReturnType;
    }

    /**
     * Getting the ranges for the attribute
     * 
     * @return List of Range
     */
    public List getRanges() {
        return ranges;
    }

    /**
     * Checking if default value is non null.
     * 
     * @return True if default value provided
     */
    public boolean hasDefaultValue() {
        return (defaultValue != null);
    }

    /**
     * Checking if range/ranges are present.
     * 
     * @return true if range/ranges has been loaded
     */
    public boolean hasRanges() {
        // An empty range list counts as having no ranges.
        return ((ranges != null) && !ranges.isEmpty());
    }

    /**
     * Used only by Rational types; it is 0 unless set.
     */
    public int getResolution() {
        return resolution;
    }

    public void setResolution(final int value) {
        resolution = value;
    }

    /**
     * Ranges are concatenated with no separator between them.
     */
    public String toString() {
        String rangeString = " ";
        if (ranges != null) {
            for (final Iterator rangeIter = ranges.iterator(); rangeIter
                    .hasNext();) {
                final AttributeRange currentRange = (AttributeRange) rangeIter
                        .next();
                rangeString = rangeString + currentRange;
            }
        }
        return "default value: " + defaultValue + rangeString;
    }

}

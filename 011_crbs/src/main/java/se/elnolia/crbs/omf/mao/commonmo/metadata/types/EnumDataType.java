package se.elnolia.crbs.omf.mao.commonmo.metadata.types;

import java.util.List;
import java.util.Map;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.WrongAttributeTypeException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.EnumMemberMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.validation.AttributeVisitor;

/**
 * Class to represent the meta data of an attribute and it's value. Note that
 * the Java datatypes are strings for uninitialized and singular types until
 * converted via converters like convertDefaultValueToInteger (for integer).
 * Note that the datatypes in the structs are already initialized but still
 * strings (as they could be in a sequence)
 */
public class EnumDataType extends AbstractAttributeDataType {

    /**
     * Enum defaults are stored as member names and resolved to their integer values only through
     * the finder's enum map.
     */
    private static final Class THIS_CLASS = loadClass("se.elnolia.crbs.omf.mao.commonmo.metadata.types.EnumDataType");

    private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS
            .getName());

    /**
     * Enum name
     */
    private final String enumName;

    /**
     * Constructor.
     * 
     * @param name
     *            the name of the enum
     * @param defaultValue
     *            defValue to set
     * @param attributeName
     *            the name of the attribute
     */
    public EnumDataType(final String name, final String defaultValue,
            final String attributeName) {
        this.defaultValue = defaultValue;
        enumName = name;
        this.javaReturnType = "Integer";
        this.froDataType = "INT";
        this.attributeName = attributeName;
    }

    /**
     * Accept visitor.
     * 
     * @param inAttributeName
     *            the name
     * @param attributeValue
     *            the value/values of the attribute
     * @param isSequence
     *            true if the attribute is a sequence type
     * @throws MoAccessException
     *             if it is not possible to access the attribute, e.g. if the
     *             attribute has not been initiated yet (a MO requested
     *             attribute value before it has been set)
     */
    public void accept(final AttributeVisitor validationVisitor,
            final String inAttributeName, final Object attributeValue,
            final boolean isSequence) throws MoAccessException {
        validationVisitor.visitEnum(inAttributeName, attributeValue, this);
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
     *                if wrong attribute type
     */
    public Object[] convertPrimArrayToObjArray(final Object primitiveArray,
            final String name) throws WrongAttributeTypeException {
        Object[] objArray;

        // An int[] is boxed into an Object[], not an Integer[], while an Integer[] is returned as
        // it is.
        if (primitiveArray instanceof int[]) {
            final int[] intArray = (int[]) primitiveArray;
            objArray = new Object[intArray.length];
            for (int i = 0; i < intArray.length; i++) {
                objArray[i] = new Integer(intArray[i]);
            }
        } else if (primitiveArray instanceof Integer[]) {
            objArray = (Object[]) primitiveArray;
        } else {
            String type;
            // The component type is reported for array types, e.g. "long[]", to make the error
            // message readable.
            if (primitiveArray.getClass().isArray()) {
                type = primitiveArray.getClass().getComponentType().getName()
                        + "[]";
            } else {
                type = primitiveArray.getClass().getName();
            }
            final String msg = "Parameter " + name + " is of wrong type: "
                    + type;
            logger.traceAbnormal(THIS_CLASS, msg);
            throw new WrongAttributeTypeException(name, msg);
        }
        return objArray;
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
        // The enum name and the default member name must both exist in the finder's map, otherwise
        // a NullPointerException follows.
        final Map enums = aFinder.getEnumMap();
        final Map enumMembers = (Map) enums.get(enumName);
        final EnumMemberMetaData enumMem = (EnumMemberMetaData) enumMembers
                .get(defaultValue);
        return new Integer(enumMem.getValue());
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
        // The default is a comma-separated list of member names, each mapped to its integer value
        // in list order.
        final List defaultValueAsSequence = convertDefaultValueToSequence((String) defaultValue);
        final Integer[] integerSequence = new Integer[defaultValueAsSequence
                .size()];
        final Map enums = aSystemInstancesFinder.getEnumMap();
        final Map enumMembers = (Map) enums.get(enumName);
        final Object[] seqIterator = defaultValueAsSequence.toArray();
        for (int i = 0; i < defaultValueAsSequence.size(); i++) {
            final EnumMemberMetaData enumMem = (EnumMemberMetaData) enumMembers
                    .get(seqIterator[i]);
            integerSequence[i] = new Integer(enumMem.getValue());
        }
        return integerSequence;
    }

    /**
     * Getting the enum name.
     * 
     * @return the name
     */
    public String getEnumName() {
        return enumName;
    }

    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException notFound) {
            throw new NoClassDefFoundError(notFound.getMessage());
        }
    }
}

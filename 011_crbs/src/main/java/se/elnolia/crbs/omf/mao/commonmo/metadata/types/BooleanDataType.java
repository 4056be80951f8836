package se.elnolia.crbs.omf.mao.commonmo.metadata.types;

import java.util.List;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.WrongAttributeTypeException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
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
public class BooleanDataType extends AbstractAttributeDataType {

    private static final Class THIS_CLASS = loadClass("se.elnolia.crbs.omf.mao.commonmo.metadata.types.BooleanDataType");

    private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS
            .getName());

    /**
     * Constructor for boolean type
     * 
     * @param defaultValue
     *            defValue to set
     * @param attributeName
     *            the name of the attribute
     */
    public BooleanDataType(final Boolean defaultValue,
            final String attributeName) {
        this.defaultValue = defaultValue;
        this.javaReturnType = "Boolean";
        this.froDataType = "BOOL";
        this.attributeName = attributeName;
    }

    /**
     * Constructor for boolean type
     * 
     * @param defaultValue
     *            defValue to set
     * @param attributeName
     *            the name of the attribute
     */
    public BooleanDataType(final Object defaultValue,
            final String attributeName) {
        this.defaultValue = defaultValue;
        this.defaultValue = defaultValue;
        this.javaReturnType = "Boolean";
        this.froDataType = "BOOL";
        this.attributeName = attributeName;
    }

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
     */
    public void accept(final AttributeVisitor validationVisitor,
            final String name, final Object value, final boolean isSequence)
            throws MoAccessException {
        validationVisitor.visitBoolean(name, value, this);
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
     *                if the array is neither boolean[] nor Boolean[]
     */
    public Object[] convertPrimArrayToObjArray(final Object primitiveArray,
            final String name) throws WrongAttributeTypeException {
        Object[] objArray;

        // A boolean[] is boxed element by element into a new Boolean[]; a Boolean[] is returned as
        // it is.
        if (primitiveArray instanceof boolean[]) {
            final boolean[] booleanArray = (boolean[]) primitiveArray;
            objArray = new Boolean[booleanArray.length];
            for (int i = 0; i < booleanArray.length; i++) {
                objArray[i] = booleanArray[i];
            }
        } else if (primitiveArray instanceof Boolean[]) {
            objArray = (Object[]) primitiveArray;
        } else {
            final String msg = "Parameter " + name + " is of wrong type!";
            logger.traceAbnormal(THIS_CLASS, msg);
            throw new WrongAttributeTypeException(name, msg);
        }
        return objArray;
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
        Boolean[] booleanSequence;
        // A missing default gives an empty array. Otherwise the default must be a String such as
        // "true,false", and any token other than "true" (ignoring case) becomes false.
        if (defaultValue == null) {
            booleanSequence = new Boolean[0];
        } else {
            final List defaultValueAsSequence = convertDefaultValueToSequence((String) defaultValue);
            booleanSequence = new Boolean[defaultValueAsSequence.size()];
            final Object[] seqIterator = defaultValueAsSequence.toArray();
            for (int i = 0; i < defaultValueAsSequence.size(); i++) {
                booleanSequence[i] = Boolean.valueOf((String) seqIterator[i]);
            }
        }
        return booleanSequence;
    }

    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException notFound) {
            throw new NoClassDefFoundError(notFound.getMessage());
        }
    }
}

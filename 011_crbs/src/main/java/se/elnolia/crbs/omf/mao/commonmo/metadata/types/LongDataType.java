/*
 * Describes a long-valued managed-object attribute, mirroring the integer type with the Java
 * return type "Long" and the data type "LONG". The constructors fill the inherited default,
 * ranges, resolution and attribute name. accept routes validation to the visitor's visitLong. The
 * remaining methods normalise values into Long objects: primitive or boxed arrays become Object
 * arrays, and a default stored either as a Long or as text is returned as one Long or as a Long
 * array.
 */
package se.elnolia.crbs.omf.mao.commonmo.metadata.types;

import java.util.List;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.WrongAttributeTypeException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.validation.AttributeVisitor;

public class LongDataType extends AbstractAttributeDataType {
    private static final String JAVA_RETURN_TYPE = "Long";
    private static final String FRO_DATA_TYPE = "LONG";
    private static final Class THIS_CLASS = LongDataType.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    public LongDataType(Long defaultValue, List ranges, String attributeName) {
        this(defaultValue, ranges, 1, attributeName);
    }

    public LongDataType(Object defaultValue, List ranges, String attributeName) {
        this(defaultValue, ranges, 1, attributeName);
    }

    /**
     * The default may arrive as a Long or as a String; it is kept as given and only parsed when
     * read. The shorter constructors fix the resolution at 1.
     */
    public LongDataType(Object defaultValue, List ranges, int resolution, String attributeName) {
        this.defaultValue = defaultValue;
        this.ranges = ranges;
        this.resolution = resolution;
        this.attributeName = attributeName;
        javaReturnType = JAVA_RETURN_TYPE;
        froDataType = FRO_DATA_TYPE;
    }
    
    public void accept(AttributeVisitor visitor, String attribName, Object attribValue, boolean isMandatory)
            throws MoAccessException {
        visitor.visitLong(attribName, attribValue, this);
    }
    
    /**
     * A long[] such as {7L, 9L} is boxed into a new Object[] of two Longs. A Long[] is returned as
     * the same array without boxing. Anything else, including an int[], is logged and raised as
     * WrongAttributeTypeException.
     */
    public Object[] convertPrimArrayToObjArray(Object primitiveArray, String name) throws WrongAttributeTypeException {
        Object[] objArray;
        if (primitiveArray instanceof long[]) {
            long[] longArray = (long[]) primitiveArray;
            objArray = new Object[longArray.length];
            for (int i = 0; i < longArray.length; i++) {
                objArray[i] = new Long(longArray[i]);
            }
        }else if (primitiveArray instanceof Long[]) {
            objArray = (Object[]) primitiveArray;
        } else {
            String msg = "Parameter " + name + " is of wrong type: " + primitiveArray.getClass();
            logger.traceAbnormal(THIS_CLASS, msg);
            throw new WrongAttributeTypeException(name, msg);
        }
        return objArray;
    }

    public Object getDefaultValue(MoMetaDataFinder aFinder) throws MoAccessException {
        Long value = null;
        // A null default stays null; otherwise a stored Long is returned directly.
        if (defaultValue != null)
        {
            if (!(defaultValue instanceof Long))
            {
               // Any non-Long default is treated as text and trimmed first, so "  100 " gives
               // 100L. Non-numeric text makes Long.valueOf throw NumberFormatException.
               value = Long.valueOf(((String)defaultValue).trim());
            }
            else
            {
               value = (Long)defaultValue;
            }
        }
        return value;
    }
    
    public Object getDefaultValueAsSequence(MoMetaDataFinder aSystemInstancesFinder) throws ProcessingFailureException {
        Long[] longSequence;
        // An absent default yields a zero-length Long array rather than null.
        if (defaultValue == null)
        {
            longSequence = new Long[0];
        }
        else
        {
            // The default is read as text and split into a list. Each element is parsed with
            // Long.valueOf, keeping list order, so a three-element list becomes a Long[3].
            List defaultValueAsSequence = convertDefaultValueToSequence((String) defaultValue);
            longSequence = new Long[defaultValueAsSequence.size()];
            Object[] seqIterator = defaultValueAsSequence.toArray();
            for (int i = 0; i < defaultValueAsSequence.size(); i++)
            {
                longSequence[i] = Long.valueOf((String)seqIterator[i]);
            }
        }
        return longSequence;
    }
}

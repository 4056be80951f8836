/*
 * Describes an integer-valued managed-object attribute. It stores the default value, value ranges
 * and resolution in the inherited fields, and tags itself with the Java return type "Integer" and
 * the data type "INT". Validation goes to an AttributeVisitor through visitInteger. The conversion
 * methods turn raw values into Integer objects: a primitive or boxed array becomes an Object
 * array, and the stored default, held as an Integer or as text, is parsed into one Integer or into
 * an Integer array.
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

public class IntegerDataType extends AbstractAttributeDataType{
	private static final String JAVA_RETURN_TYPE = "Integer";
	private static final String FRO_DATA_TYPE = "INT";
	private static final Class THIS_CLASS = IntegerDataType.class;
	
	private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	public IntegerDataType(Integer defaultValue, List ranges, String attributeName) {
		this(defaultValue, ranges, 1, attributeName);
	}

	public IntegerDataType(Object defaultValue, List ranges, String attributeName) {
		this(defaultValue, ranges, 1, attributeName);
	}

	/**
	 * The default is taken as Object because it may be an Integer or a String that getDefaultValue
	 * parses later. Both shorter constructors delegate here with a resolution of 1.
	 */
	public IntegerDataType(Object defaultValue, List ranges,
			int resolution, String attributeName) {
		this.defaultValue = defaultValue;
		this.ranges = ranges;
		this.resolution = resolution;
		javaReturnType = JAVA_RETURN_TYPE;
		froDataType = FRO_DATA_TYPE;
		this.attributeName = attributeName;
	}

	public void accept(AttributeVisitor visitor, String attribName,
			Object attribValue, boolean isMandatory) throws MoAccessException {
		visitor.visitInteger(attribName, attribValue, this);
	}

	/**
	 * An Integer[] is handed back as the same array, while an int[] is boxed element by element,
	 * so {3, 5} becomes an Object[] holding 3 and 5. Any other array type is logged and rejected
	 * with WrongAttributeTypeException naming the parameter.
	 */
	public Object[] convertPrimArrayToObjArray(Object primitiveArray, String name) throws WrongAttributeTypeException {
		Object[] objArray;
		if (primitiveArray instanceof int[])
		{
			int[] intArray = (int[])primitiveArray;
			objArray = new Object[intArray.length];
			for (int i = 0; i < intArray.length; i++)
			{
				objArray[i] = new Integer(intArray[i]);
			}
		}
		else if (primitiveArray instanceof Integer[])
		{
			objArray = (Object[])primitiveArray;
		}
		else
		{
			
			String msg = "Parameter "+ name + " is of wrong type: " + primitiveArray.getClass();
			logger.traceAbnormal(THIS_CLASS, msg);
			throw new WrongAttributeTypeException(name, msg);
		}
		return objArray;
	}

public Object getDefaultValue(MoMetaDataFinder aFinder) throws MoAccessException {
	// A text default is trimmed before parsing, so " 42 " yields 42. Text that is not a decimal
	// integer makes Integer.valueOf throw NumberFormatException.
	return defaultValue == null ? null : defaultValue instanceof Integer ? (Integer)defaultValue : Integer.valueOf(((String)defaultValue).trim());
}

    public Object getDefaultValueAsSequence(MoMetaDataFinder aSystemInstancesFinder) throws ProcessingFailureException {
        Integer[] integerSequence;
        // With no default the result is an empty Integer array, never null, so callers can iterate
        // without a null check.
        if (defaultValue == null)
        {
            integerSequence = new Integer[0];
        }
        else
        {
            // For a sequence the default is always read as text. Each list element is parsed in
            // order into the matching array slot.
            List defaultValueAsSequence = convertDefaultValueToSequence((String) defaultValue);
            integerSequence = new Integer[defaultValueAsSequence.size()];
            Object[] seqIterator = defaultValueAsSequence.toArray();
            for (int i = 0; i < defaultValueAsSequence.size(); i++)
            {
                integerSequence[i] = Integer.valueOf((String)seqIterator[i]);
            }
        }
        return integerSequence;
    }
	
}
